package com.quanebex.belote;

import android.content.Intent;
import android.os.Handler;

import com.google.firebase.firestore.FirebaseFirestore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The solo game: MultiActivity's game against the three computer seats, with no server. Its two
 * network steps are made here: a bid or a card is applied at once instead of being posted and read
 * back. The computer seats bid through TurnTask, which goes on after a bid and wraps from seat 3
 * to 0.
 */
public class PlayActivity extends MultiActivity {
    // The coinche bid log TurnTask keeps: the history line, and per computer seat its contracts and
    // levels, entries of the same index matching
    String bidHistory = "";
    ArrayList<Integer> pendingCards = new ArrayList<>();
    ArrayList<Integer> pendingBids = new ArrayList<>();
    ArrayList<Integer> bidCards = new ArrayList<>();
    ArrayList<Integer> auctionCardIds = new ArrayList<>();
    ArrayList<Integer> allTricks = new ArrayList<>();
    ArrayList<Integer> firstSeatSuits = new ArrayList<>();
    ArrayList<Integer> savedCards = new ArrayList<>();

    // The contract's number, as the bid history writes it
    String getContractCode(int contract) {
        return String.valueOf(contract);
    }

    @Override
    protected void updateBidButtons(int action) {
        // Hands the bidding to a seat. The end of the bidding and the player's panel are
        // MultiActivity's; a computer seat bids through TurnTask instead of RevealCardTask
        if (action == 0 || passTurns > 2 && bestBid > -1 || passTurns > 3) {
            super.updateBidButtons(action);
        } else {
            new Handler().postDelayed(new TurnTask(this, action), delayMillis);
        }
    }

    @Override
    protected void sendGameAction(String action, int trump) {
        if (action.equals("ajoutJeu")) {
            // The deal goes through the same answer as the server's, made here from the cards
            // onCreate shuffled or the challenge's fixed deal
            gameAnswer(action).onResponse(dealAnswer());
        } else if (action.equals("ajoutAtout") && trump > -1 && lastAction == 0) {
            // The player's take: in coinche the others may still bid over it
            if (capotMode) {
                updateBidButtons(1);
            } else {
                bindCards(0);
            }
        }
    }

    // What beloteJeu.php answers to a new deal: the 32 cards, no trump yet, this seat awaited
    private String dealAnswer() {
        try {
            JSONObject game = new JSONObject().put("login0", playerName).put("login1", "").put("login2", "")
                    .put("login3", "").put("numMultiplayerWait", mode).put("numAtout", -1).put("numJoueurAtout", -1);
            for (int c = 0; c < 32; c++) {
                game.put(String.format(Locale.US, "c%02d", c), dealOrder.get(c));
            }
            return new JSONObject().put("cartes", new JSONArray().put(game)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void bindCards(int branch) {
        // The contract is the trump the play follows, as the server's answer gives it
        trumpSuit = bestBid;
        super.bindCards(branch);
    }

    @Override
    protected void playCard(final int num) {
        if (num == 0 || awaitingTurn) {
            super.playCard(num);
            return;
        }
        // No human can come to a computer seat: once the table holds the cards sent, the seat
        // chooses its card at once, and the card it sent is drawn at once, the read that follows
        // marking it as seen
        new Handler().post(new Runnable() {
            public void run() {
                trickStarted = tableCard == previousTableCard;
                if (!trickStarted) {
                    sendTableAction("lectureJeu", -11);
                    statusLine.setText("Joué par IA" + num);
                }
                awaitingTurn = true;
                PlayActivity.super.playCard(num);
            }
        });
    }

    @Override
    protected void sendTableAction(final String action, int atout) {
        final int card = chosenCard, seat = chosenPlayer, waited = lastPlayerId;
        // Applied once the caller has returned, as the server's answer is: a read leaves the table
        // as it is, so the card just drawn is no longer new; the computer seats answer quickly
        new Handler().post(new Runnable() {
            public void run() {
                previousTableCard = tableCard;
                if (action.equals("ajoutCarte")) {
                    tableCard = card;
                    tableWait = waited;
                    activePlayer = (seat + 1) % 4;
                } else if (action.equals("updateJeu")) {
                    activePlayer = mode;
                }
                previousTableWait = tableWait;
                passFlag1 = passFlag2 = passFlag3 = "0";
            }
        });
    }

    @Override
    protected void buildScoreboard() {
        super.buildScoreboard();
        // The deal's score for Nous joins the month's total of its variant, which RankMonthActivity
        // posts under the year followed by the zero-based month
        Calendar now = Calendar.getInstance();
        String month = "intTotalDonneNousSurMois" + (capotMode ? "Coinche" : "Classic") + now.get(Calendar.YEAR) + now.get(Calendar.MONTH);
        preferences.edit().putInt(month, preferences.getInt(month, 0) + ourTotal).commit();
        // The daily challenge N keeps each player's result in the collection "defi" + N
        int defiQ = getIntent().getIntExtra("defiQ", preferences.getInt("defiQ", -1));
        if (defiQ >= 1) {
            int id = preferences.getInt("prefId", 0);
            Map<String, Object> result = new HashMap<>();
            result.put("id", id);
            result.put("point", ourTotal);
            result.put("pseudo", playerName);
            result.put("avatar", preferences.getString("prefAvatar", "avatar0"));
            result.put("date", new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()));
            FirebaseFirestore.getInstance().collection("defi" + defiQ).document("" + id).set(result);
        }
    }

    @Override
    public void onBackPressed() {
        if (handler != null) handler.removeCallbacksAndMessages(null);
        preferences.edit().putInt("defi", 0).commit();
        // A challenge returns to DefiActivity, a solo game to the home screen
        startActivity(new Intent(this, defiLevel > 0 ? DefiActivity.class : MainActivity.class));
        finish();
    }
}
