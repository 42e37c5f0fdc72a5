/*
 * Runs a belote game screen that scores each finished trick, shows a fading running score, and
 * exchanges results with two web endpoints through Volley. showRoundScore reads the card ids in
 * cardIds, with id % 8 as the rank and phase choosing the point table, and credits the points to
 * seats 0/2 or 1/3. It also adds 20-point bonuses when one seat held both cards of a tracked pair.
 * submitDefiScore posts the totals for the current challenge level and can unlock the next level
 * by restarting this activity, while loadRankInfo posts totals and shows the returned ranking in
 * the action button. The challenge level lives in the "defi" entry of the UserInfo preferences,
 * which onBackPressed resets to 0.
 */
package com.quanebex.belote;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import compat.BaseActivity;

import invitations.InvitationResult;

/**
 * Game state is kept in mutable fields that showRoundScore, the two request callbacks and the back
 * handler all read and write, so every method here expects to run on the main thread.
 */
public class MultiActivity extends BaseActivity {
    /**
     * Its id is passed as the subject of the alignment rule for each floating score label built in
     * showRoundScore.
     */
    TextView statusText2;
    private RelativeLayout gameLayout;
    /**
     * Replaced by a fresh TextView on every showRoundScore call, so this field holds only the most
     * recent label.
     */
    private TextView statusText;

    /**
     * Used with a null check nowhere, so it must be assigned before either request builds its
     * parameters, because getParams reads counters from it.
     */
    private SharedPreferences prefs;
    /**
     * The value "GUEST" is swapped for a name taken from the device's Google account the first
     * time a request builds its parameters, and the new name then stays in this field for later
     * requests.
     */
    private String playerName = "";
    /**
     * The current challenge level, where 0 means no challenge; it is sent to the server, chooses
     * where Back leads, and is capped at 10 for unlocking.
     */
    private int defiLevel = 0;


    private Handler handler;

    private LinearLayout actionBar;
    private TextView actionButton;

    /**
     * Filled from the ranking response in loadRankInfo and passed in order as the nine format
     * arguments of the position_ string.
     */
    private String pendingMessage = "", playerTwoName = "", dayName0 = "",
            dayPts0 = "", bidWinnerName = "", dayPts1 = "", dayName2 = "", dayPts2 = "", dealerName = "";
    /**
     * bestScore and lastCard hold the maxReturn and maxJoueur values of the challenge response and
     * are compared with each other to decide an unlock.
     */
    private int bestScore, lastCard;
    private String isNewBest, lastMessage;

    /**
     * Its size is checked against 32 when a trick is scored, so it must be set before
     * showRoundScore runs.
     */
    private ArrayList deck;
    /**
     * Each scored trick appends its point total here, in step with pendingCards, which receives
     * the winning seat.
     */
    private ArrayList animationQueue;
    private ArrayList pendingCards;
    /**
     * Selects the scoring rules: 0 to 3 name the block of eight card ids that gets the raised
     * values (id == phase*8+4 scores 20, id == phase*8+2 scores 14), while 4 and 5 use their own
     * fixed tables.
     */
    private int phase = 0;
    private boolean isFirstTurn = true;
    /**
     * Card ids of the trick being scored; each id's rank is id % 8.
     */
    private ArrayList cardIds = new ArrayList<>();
    private ArrayList cardList = new ArrayList<>();
    private int ourPoints = 0;
    private int pointsThem = 0;
    private int roundPoints = 0;
    private int ourTotal = 0;
    private int roundScoreThem = 0;
    /**
     * These fields hold the seat, 0 to 3, that played the card with the matching id, or -1 if it
     * has not been played; two equal values mean one seat held both cards of a pair.
     */
    private int card5Player = -1;
    private int card6Player = -1;
    private int card13Player = -1;
    private int card14Player = -1;
    private int card21Player = -1;
    private int card22Player = -1;
    /**
     * In phase 3 this is compared with card30Player in the same way the other pairs are compared.
     */
    private int selectedIndex = -1;
    private int card30Player = -1;
    /**
     * Scratch bonus totals, rebuilt and then cleared to 0 inside each showRoundScore call.
     */
    private int bonusUs = 0;
    private int bonusThem = 0;
    /**
     * Added to the bonus figure shown in brackets, but never to ourPoints or pointsThem.
     */
    private int extraOurs = 0;
    private int extraTheirs = 0;
    private int belotePoints = 0;
    private boolean animationEnabled = true;
    /**
     * When false, phases 4 and 5 fall through to the trump-style table in showRoundScore instead
     * of their own tables.
     */
    private boolean countingEnabled = true;
    private int moveCount = 0;
    private int pendingIndex = -1;
    private int targetIndex = -1;
    private int sourceIndex = -1;


    /**
     * Moves the view 20 pixels up over 250 ms and keeps it there through fillAfter; when
     * animationEnabled is false the view does not move.
     */
    protected void slideViewUp(final ImageView v) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        Animation anim = new TranslateAnimation(0, 0, 0, -20);
        anim.setDuration(250);
        anim.setFillAfter(true);
        if (animationEnabled) v.startAnimation(anim);
    }

    /**
     * Posts the player's totals for the current challenge level and updates the views with ids 500
     * and 501 from the server's reply. A new Volley request queue is created on every call.
     */
    protected void submitDefiScore() {
        // Создание нового запроса
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://www.cardgame.example/beloteDefi.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The reply must be a JSON object whose "positions" array has at least
                            // one object; if it does not, the JSONException is logged and the
                            // views keep their text.
                            JSONObject abc = new JSONObject(response);
                            JSONArray positions = abc.getJSONArray("positions");
                            bestScore = positions.getJSONObject(0).getInt("maxReturn");
                            lastMessage = positions.getJSONObject(0).getString("nomMaxReturn");
                            lastCard = positions.getJSONObject(0).getInt("maxJoueur");
                            isNewBest = positions.getJSONObject(0).getString("isNouveauMaxJoueur");
                            // These views are looked up by the fixed ids 500 and 501; if either is
                            // absent, the NullPointerException is caught below and only logged.
                            TextView msg = findViewById(500);
                            TextView challengeBt = findViewById(501);
                            // An unlock happens when the score is positive and at most 40 below
                            // the best score. For example, with a best of 200 a score of 165
                            // unlocks (165 >= 160), but 155 does not.
                            if (lastCard >= bestScore - 40 && lastCard > 0) {
                                // Levels below 10 offer the next level; level 10 or above only
                                // shows a congratulation.
                                if (defiLevel < 10) {
                                    msg.setTextColor(Color.RED);
                                    msg.setText("Bravo, grace à vos " + lastCard + " pts, " +
                                            "vous venez de débloquer le Défi" + (defiLevel + 1) + " ! Essayez-le maintenant >");
                                    msg.setTypeface(null, Typeface.BOLD);
                                    // Tapping the message stores level + 1 under "defi" and
                                    // restarts this activity. commit() writes synchronously, so
                                    // the new instance reads the updated level.
                                    msg.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(MultiActivity.this, MultiActivity.class);
                                            prefs = getSharedPreferences("UserInfo", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = prefs.edit();
                                            editor.putInt("defi", defiLevel + 1);
                                            editor.commit();
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                                } else {
                                    msg.setText("Bravo, avec " + lastCard + " pts vous venez de débloquer le dernier défi " + defiLevel + " !!!");
                                    msg.setTypeface(null, Typeface.BOLD);
                                }
                            } else
                                msg.setText((isNewBest.equals("O")) ?
                                        (lastCard + " pts est votre meilleur score pour le défi " + defiLevel) :
                                        ("Vous ne battez pas votre meilleur score de " + lastCard + " pts pour le défi " + defiLevel));
                            // The holder line is written only when the best score holder's name is
                            // present.
                            if (lastMessage != null)
                                challengeBt.setText("Meilleur score défi " + defiLevel + ": " + bestScore + " pts\ndétenu par " + lastMessage + ".");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //This code is executed if there is an error.
                        ((TextView)findViewById(500)).setText("Connexion à Internet indisponible. Impossible d'enregistrer votre score.");
                        error.printStackTrace();
                    }
                }
        ) {
            // Volley calls this when it builds the request body, so the guest renaming below runs
            // at send time and not when the request is created.
            @Override
            protected Map<String, String> getParams() {
                // A guest takes the first part of the device's Google account name
                if (playerName.equals("GUEST")) {
                    try {
                        Account[] accounts = AccountManager.
                                get(getApplicationContext()).getAccountsByType("com.google");
                        List<String> emails = new LinkedList<>();
                        for (Account account : accounts) {
                            emails.add(account.name);
                        }
                        // Only the first Google account is used. Its part before "@" gets a
                        // capital first letter, so "abc@x" becomes "Abc". An empty local part
                        // makes substring throw, and that exception is caught and logged, which
                        // leaves the name as "GUEST".
                        if (!emails.isEmpty() && emails.get(0) != null) {
                            String[] email = emails.get(0).split("@");
                            if (email.length > 0 && email[0] != null) {
                                playerName = email[0].substring(0, 1).toUpperCase() + email[0].substring(1);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // prefs must already be set here, or getInt throws before the parameters are
                // returned.
                int intTotalMancheNous = prefs.getInt("intTotalMancheNous", 0),
                        intTotalMancheEux = prefs.getInt("intTotalMancheEux", 0), intNbMancheNous = prefs.getInt("intNbMancheNous", 0),
                        intNbMancheEux = prefs.getInt("intNbMancheEux", 0);
                Map<String, String> params = new HashMap<>();
                params.put("defi", "" + defiLevel);
                params.put("name", playerName);
                // ourTotal and roundScoreThem are sent as decimal strings built by concatenation
                // with an empty string.
                params.put("ptsNous", "" + ourTotal);
                params.put("ptsEux", "" + roundScoreThem);
                return params;
            }
        };
        // Добавляем запрос в очередь запросов, чтобы мы получили ответ от сервера
        Volley.newRequestQueue(this).add(postRequest);
    }

    /**
     * Posts round counts, totals and the app version, then turns the action button into a ranking
     * summary that leads to RankActivity. Failures are logged and leave the button unchanged.
     */
    protected void loadRankInfo() {
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://www.cardgame.example/puzzle.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject abc = new JSONObject(response);
                            JSONArray positions = abc.getJSONArray("positions");
                            // All nine fields are read from the first object of "positions", and a
                            // missing key stops the update at that point.
                            pendingMessage = positions.getJSONObject(0).getString("position");
                            dealerName = positions.getJSONObject(0).getString("positionTotal");
                            playerTwoName = positions.getJSONObject(0).getString("positionJour");
                            dayName0 = positions.getJSONObject(0).getString("nameJour0");
                            dayPts0 = positions.getJSONObject(0).getString("ptsJour0");
                            bidWinnerName = positions.getJSONObject(0).getString("nameJour1");
                            dayPts1 = positions.getJSONObject(0).getString("ptsJour1");
                            dayName2 = positions.getJSONObject(0).getString("nameJour2");
                            dayPts2 = positions.getJSONObject(0).getString("ptsJour2");
                            actionButton.setTextSize(16);
                            // An empty position shows the generic messageRank text. Otherwise
                            // position_ is filled with the nine returned values and rendered as
                            // HTML.
                            actionButton.setText(pendingMessage.equals("") ?
                                    Html.fromHtml(getString(R.string.messageRank)) :
                                    Html.fromHtml(getString(R.string.position_, pendingMessage, dealerName, playerTwoName,
                                            dayName0, dayPts0, bidWinnerName, dayPts1, dayName2, dayPts2)));
                            actionButton.setShadowLayer(1.5f, 3.0f, 3.0f, Color.WHITE);
                            actionButton.setTextColor(Color.BLACK);
                            // The background is looked up by resource name "rank" in mipmap at run
                            // time, not through a generated id.
                            int resID = getResources().getIdentifier("rank", "mipmap", getPackageName());
                            Drawable res = getResources().getDrawable(resID);
                            actionButton.setBackgroundDrawable(res);

                            // The listener goes on the whole action bar, not only the button, and
                            // opening RankActivity also finishes this screen.
                            actionBar.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent myIntent = getIntent();
                                    Intent browserIntent = new Intent(getApplicationContext(), RankActivity.class);
                                    startActivity(browserIntent);
                                    finish();
                                }
                            });

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //This code is executed if there is an error.
                        error.printStackTrace();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // A guest takes the first part of the device's Google account name
                if (playerName.equals("GUEST")) {
                    try {
                        Account[] accounts = AccountManager.
                                get(getApplicationContext()).getAccountsByType("com.google");
                        List<String> emails = new LinkedList<>();
                        for (Account account : accounts) {
                            emails.add(account.name);
                        }
                        if (!emails.isEmpty() && emails.get(0) != null) {
                            String[] email = emails.get(0).split("@");
                            if (email.length > 0 && email[0] != null) {
                                playerName = email[0].substring(0, 1).toUpperCase() + email[0].substring(1);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                int intTotalMancheNous = prefs.getInt("intTotalMancheNous", 0),
                        intTotalMancheEux = prefs.getInt("intTotalMancheEux", 0),
                        intNbMancheNous = prefs.getInt("intNbMancheNous", 0),
                        intNbMancheEux = prefs.getInt("intNbMancheEux", 0);
                Map<String, String> params = new HashMap<>();
                params.put("fb_id", "");
                params.put("fb_name", playerName);
                params.put("fb_uri", "");
                // p3 and p4 come from the stored round counts, p23 and p24 from this game's
                // totals, and p5 and p25 are always 0.
                params.put("p3", "" + intNbMancheNous);
                params.put("p4", "" + intNbMancheEux);
                params.put("p5", "" + 0);
                params.put("p23", "" + ourTotal);
                params.put("p24", "" + roundScoreThem);
                params.put("p25", "" + 0);
                params.put("fb_orig", "MaBelote");
                params.put("flavor", "MaBelote");
                String version = "";
                // If the package cannot be found, version stays the empty string and is still
                // sent.
                try {
                    PackageInfo pInfo =
                            getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
                    version = pInfo.versionName;
                } catch (PackageManager.NameNotFoundException ex) {
                    ex.printStackTrace();
                }
                params.put("version", version);

                return params;
            }
        };
        // Errors raised while creating the queue or adding the request are caught and logged, so
        // the game keeps running without a ranking.
        try {
            // Добавляем запрос в очередь запросов, чтобы мы получили ответ от сервера
            Volley.newRequestQueue(this).add(postRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scores the trick in cardIds for the winning seat given by position, where 0 and 2 count for
     * us and 1 and 3 for them. It then records the result in pendingCards and animationQueue, adds
     * any pair bonuses, and floats a fading score label.
     */
    protected void showRoundScore(int position) {

        int pointsToAdd = 0;
        ImageView row2a = findViewById(R.id.imageView41),
                row2 = findViewById(R.id.imageView42),
                row2b = findViewById(R.id.imageView43);
        // The three image views are dimmed to 30% opacity on every call and are not restored here.
        row2a.setAlpha((float) 0.3);
        row2.setAlpha((float) 0.3);
        row2b.setAlpha((float) 0.3);
        //sets the alpha value on the range of [0.0 - 1.0].
        if (countingEnabled && phase == 4) {
            for (int k = 0; k < cardIds.size(); k++) {
                int temp_points = 0;
                if (((int) cardIds.get(k)) % 8 == 7) temp_points = 19;//As
                else if (((int) cardIds.get(k)) % 8 == 3) temp_points = 10;//10
                else if (((int) cardIds.get(k)) % 8 == 6) temp_points = 4;//Roi
                else if (((int) cardIds.get(k)) % 8 == 5) temp_points = 3;//Dame
                else if (((int) cardIds.get(k)) % 8 == 4) temp_points = 2;//Valet
                // With a 32-entry deck, the fourth card of the trick (k == 3) carries 10 extra
                // points. For example, a rank-7 card there scores 19 + 10 = 29 in phase 4.
                if (deck.size() == 32 && k == 3) temp_points += 10;
                if (position == 0 || position == 2) ourPoints += temp_points;
                else pointsThem += temp_points;
                pointsToAdd += temp_points;
            }
        } else if (countingEnabled && phase == 5) {
            for (int k = 0; k < cardIds.size(); k++) {
                int temp_points = 0;
                if (((int) cardIds.get(k)) % 8 == 4) temp_points = 14;
                else if (((int) cardIds.get(k)) % 8 == 2) temp_points = 9;
                else if (((int) cardIds.get(k)) % 8 == 7) temp_points = 6;
                else if (((int) cardIds.get(k)) % 8 == 3) temp_points = 5;
                else if (((int) cardIds.get(k)) % 8 == 6) temp_points = 3;
                else if (((int) cardIds.get(k)) % 8 == 5) temp_points = 1;
                if (deck.size() == 32 && k == 3) temp_points += 10;
                if (position == 0 || position == 2) ourPoints += temp_points;
                else pointsThem += temp_points;
                pointsToAdd += temp_points;
            }
        } else {
            // The exact-id checks come before the rank checks, so only the phase's block gets 20
            // and 14. For example, in phase 1 id 12 (1*8+4) scores 20, while id 4 has the same
            // rank but scores 2.
            for (int k = 0; k < cardIds.size(); k++) {
                int temp_points;
                // These two phase-5 lines are reached only when countingEnabled is false, because
                // otherwise phase 5 takes the branch above.
                if (phase == 5 && ((int) cardIds.get(k)) % 8 == 4) temp_points = 20;
                else if (phase == 5 && ((int) cardIds.get(k)) % 8 == 2) temp_points = 14;
                else if (((int) cardIds.get(k)) == phase * 8 + 4) temp_points = 20;
                else if (((int) cardIds.get(k)) == phase * 8 + 2) temp_points = 14;
                else if (((int) cardIds.get(k)) % 8 == 7) temp_points = 11;//As autre
                else if (((int) cardIds.get(k)) % 8 == 3) temp_points = 10;//10 autre
                else if (((int) cardIds.get(k)) % 8 == 6) temp_points = 4;//Roi autre
                else if (((int) cardIds.get(k)) % 8 == 5) temp_points = 3;//Dame autre
                else if (((int) cardIds.get(k)) % 8 == 4) temp_points = 2;//Valet autre
                else temp_points = 0;
                if (deck.size() == 32 && k == 3) temp_points += 10;
                if (position == 0 || position == 2) ourPoints += temp_points;
                else pointsThem += temp_points;
                pointsToAdd += temp_points;
            }
        }
        // Seat and points are appended together, so entries at the same index in the two lists
        // belong to the same trick.
        pendingCards.add(position);
        animationQueue.add(pointsToAdd);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, statusText2.getId());
        statusText = new TextView(this);
        statusText.clearAnimation();
        statusText.setText("");
        bonusUs = 0;
        bonusThem = 0;
        // Each phase checks the pair of ids with ranks 5 and 6 in its own block (5/6, 13/14,
        // 21/22, and selectedIndex against card30Player in phase 3), and phase 5 checks all four
        // pairs. A pair earns 20 only if one seat played both cards.
        if (phase == 0 || phase == 5) {
            if (card5Player == card6Player && card6Player > -1) {
                // belotePoints rises by 20 whenever card5Player is 0, and each of the four pair
                // checks does this.
                if (card5Player == 0) belotePoints += 20;
                if (card5Player == 0 || card5Player == 2) bonusUs = 20;
                else bonusThem = 20;
            }
        }
        if (phase == 1 || phase == 5) {
            if (card13Player == card14Player && card14Player > -1) {
                if (card5Player == 0) belotePoints += 20;
                if (card13Player == 0 || card13Player == 2) bonusUs += 20;
                else bonusThem += 20;
            }
        }
        if (phase == 2 || phase == 5) {
            if (card21Player == card22Player && card22Player > -1) {
                if (card5Player == 0) belotePoints += 20;
                if (card21Player == 0 || card21Player == 2) bonusUs += 20;
                else bonusThem += 20;
            }
        }
        if (phase == 3 || phase == 5) {
            if (selectedIndex == card30Player && card30Player > -1) {
                if (card5Player == 0) belotePoints += 20;
                if (selectedIndex == 0 || selectedIndex == 2) bonusUs += 20;
                else bonusThem += 20;
            }
        }
        // The label gets text only while isFirstTurn is true; otherwise an empty label is still
        // added and animated.
        if (isFirstTurn) {
            // Brackets appear only for a side whose bonus plus extra is above 0. For example,
            // bonusUs 20 and extraOurs 0 show "(20)" after our points, with no bracket for them.
            if (bonusUs + extraOurs > 0 && bonusThem + extraTheirs > 0)
                statusText.setText(getString(R.string.nous) + " = " + ourPoints + " (" + (bonusUs + extraOurs) + ") | " + getString(R.string.eux) + " = " + pointsThem + " (" + (bonusThem + extraTheirs) + ")");
            else if (bonusUs + extraOurs > 0)
                statusText.setText(getString(R.string.nous) + " = " + ourPoints + " (" + (bonusUs + extraOurs) + ") | " + getString(R.string.eux) + " = " + pointsThem + " ");
            else if (bonusThem + extraTheirs > 0)
                statusText.setText(getString(R.string.nous) + " = " + ourPoints + " | " + getString(R.string.eux) + " = " + pointsThem + " (" + (bonusThem + extraTheirs) + ")");
            else
                statusText.setText(getString(R.string.nous) + " = " + ourPoints + " | " + getString(R.string.eux) + " = " + pointsThem + " ");
        }
        // The bonuses are cleared after display, so they affect only the label and never the
        // running totals.
        bonusUs = 0;
        bonusThem = 0;
        statusText.setBackgroundColor(Color.parseColor("#00000000"));
        statusText.setTextColor(Color.parseColor("#FFFFFF"));
        LinearLayout linearLayout = new LinearLayout(MultiActivity.this);
        linearLayout.addView(statusText);
        linearLayout.setLayoutParams(params);
        linearLayout.bringToFront();
        // A new layout is added to gameLayout on every call and is not removed here, so faded
        // labels build up in the view tree.
        gameLayout.addView(linearLayout);
        AnimationSet animationSet = new AnimationSet(true);
        Animation verMove = new TranslateAnimation(0, 0, 0, -15);
        verMove.setDuration(300);
        verMove.setFillAfter(true);
        // This alpha fade over 5000 ms is the only animation in the set, and fillAfter leaves the
        // label fully transparent when it ends.
        Animation horMove = new AlphaAnimation(1, 0);
        horMove.setDuration(5000);
        horMove.setFillAfter(true);
        animationSet.addAnimation(horMove);
        animationSet.setFillAfter(true);
        statusText.startAnimation(animationSet);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("onActivityResult", "onActivityResult: requestCode=" + requestCode + ", resultCode=" + resultCode);
        // Only request code 0 with RESULT_OK is handled, and it only logs each invitee returned by
        // InvitationResult.
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                // get the invitee list
                String[] invitees = InvitationResult.getInvitees(resultCode, data);
                int l = invitees.length;
                for (int i = 0; i < l; i++) {
                    Log.d("onActivityResult", "onActivityResult: sent invitation " + invitees[i]);
                }
            }
        }
    }

    @Override
    public void onBackPressed () {
        // A null token removes every pending callback and message, so scheduled game steps cannot
        // run after the screen is left.
        if(handler!=null)handler.removeCallbacksAndMessages(null);
        Intent myIntent = getIntent();
        prefs = getSharedPreferences("UserInfo", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Resets the stored challenge level so the next start of this activity is not a challenge.
        // commit() finishes writing before the next screen starts.
        editor.putInt("defi", 0);
        editor.commit();
        // The target depends on this instance's level and not on the stored value just reset: a
        // challenge returns to DefiActivity, and a normal game returns to TableActivity.
        Intent browserIntent = (defiLevel > 0)?new Intent(this, DefiActivity.class):new Intent(this, TableActivity.class);
        startActivity(browserIntent);
        finish();
    }
}
