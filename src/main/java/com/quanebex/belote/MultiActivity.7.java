/*
 * Builds and scores the meld-announcement panel at the start of a round of four-player play.
 * showRoundDialog gathers the four hands into hands and calls findMelds for each meld size in
 * turn: four of a kind (10), then runs of 5, 4 and 3 cards. At each size a first pass over all
 * four hands picks the side with the best meld, and a second pass with lowestOne true lays out and
 * scores only that side's melds. The passes share state through fields: cardRowLayout receives
 * every view built, announced0..announced3 remember cards already used, extraOurs and extraTheirs
 * add up meld points, and isDealing records that a meld matched. Once the panel is dismissed, or
 * at once when isDealing is still false, control goes on to playCard or refreshBoard as
 * pendingAction says.
 */
package com.quanebex.belote;

import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import compat.BaseActivity;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Card values in the hand lists are ints 0 to 31: value / 8 picks a block of eight (a suit, since
 * runs are kept inside one block) and value % 8 the rank in it, so one rank across the four blocks
 * is r, r+8, r+16, r+24.
 */
public class MultiActivity extends BaseActivity {
    private LinearLayout meldLayout;
    private Canvas canvas;
    /**
     * hand0..hand3 must be filled before showRoundDialog runs; their index in hands is the player
     * number. Hands 0 and 2 form side "N", whose points go to extraOurs, and hands 1 and 3 form
     * side "E", whose points go to extraTheirs.
     */
    private ArrayList hand0;
    private ArrayList hand1;
    private ArrayList hand2;
    private ArrayList hand3;
    private LinearLayout cardRowLayout;
    private ArrayList pendingCards;
    private int turnIndex;
    /**
     * Read only by findMelds' tie break, where it selects the block of card values phase*8 to
     * phase*8+6; on a tie, a value of 4 or more always gives "".
     */
    private int phase = 0;
    private String playerName = "";
    /**
     * findMelds sets this to true whenever any meld matches, and showRoundDialog reads it to
     * decide whether to show the panel; nothing shown here sets it back to false.
     */
    private boolean isDealing = false;
    /**
     * Cards already placed in a meld during a scoring pass, one list per player; findMelds skips
     * any run whose first card is in any of the four lists.
     */
    private ArrayList announced0 = new ArrayList<>();
    private ArrayList announced1 = new ArrayList<>();
    private ArrayList announced2 = new ArrayList<>();
    private ArrayList announced3 = new ArrayList<>();
    private ArrayList hands = new ArrayList<>();
    private int selectedIndex = -1;
    /**
     * Meld points gained in this dialog by side N (extraOurs) and side E (extraTheirs); they are
     * only ever added to here.
     */
    private int extraOurs = 0;
    private int extraTheirs = 0;
    int targetScore = 70;
    private String statusText = "";
    private int cardsPerHand = 8;

    /**
     * pendingAction chooses what runs after the panel: -1 calls playCard(1), 0 calls
     * refreshBoard(), 1 or 2 calls playCard(pendingAction + 1), and any other value runs nothing.
     */
    protected void showRoundDialog(int pendingAction) {
        // The bottom grid's children are disabled so the board takes no input while melds are
        // resolved; each exit path enables them again.
        ViewGroup layout = (ViewGroup) findViewById(R.id.layoutgridbottom);
        LinearLayout meldPanel = new LinearLayout(getApplicationContext());
        for (int i = 0; i < layout.getChildCount(); i++) {
            layout.getChildAt(i).setEnabled(false);
        }
        // Emptied first so the views from an earlier call don't pile up under the new title.
        cardRowLayout = (LinearLayout) findViewById(2131230905);
        cardRowLayout.removeAllViews();
        TextView titre = new TextView(getApplicationContext());
        titre.setText(getString(2131623964));
        titre.setTextSize(25.0f);
        titre.setGravity(17);
        titre.setTextColor(Color.parseColor("#FFFFFF"));
        cardRowLayout.addView(titre);
        // Rebuilt on each call so findMelds always sees the current hand lists, with list index
        // equal to player number.
        hands = new ArrayList<>();
        hands.add(hand0);
        hands.add(hand1);
        hands.add(hand2);
        hands.add(hand3);
        // The four blocks below follow one pattern per size: a non-scoring pass over all four
        // players returns the winning side, then a scoring pass for that side's two players.
        String team = findMelds(hands, 10, false, 0, 1, 2, 3);
        if (team.equals("N")) {
            findMelds(hands, 10, true, 0, 2, -1, -1);
        }
        if (team.equals("E")) {
            findMelds(hands, 10, true, 1, 3, -1, -1);
        }
        // team is only reassigned while it is still "", so once a side wins at one size, its melds
        // at every smaller size are scored too, and the other side's are never scored. For
        // example, if size 10 gives "" and size 5 gives "N", players 0 and 2 then get scoring
        // passes for sizes 5, 4 and 3.
        if (team.equals("")) {
            team = findMelds(hands, 5, false, 0, 1, 2, 3);
        }
        if (team.equals("N")) {
            findMelds(hands, 5, true, 0, 2, -1, -1);
        }
        if (team.equals("E")) {
            findMelds(hands, 5, true, 1, 3, -1, -1);
        }
        if (team.equals("")) {
            team = findMelds(hands, 4, false, 0, 1, 2, 3);
        }
        if (team.equals("N")) {
            findMelds(hands, 4, true, 0, 2, -1, -1);
        }
        if (team.equals("E")) {
            findMelds(hands, 4, true, 1, 3, -1, -1);
        }
        if (team.equals("")) {
            team = findMelds(hands, 3, false, 0, 1, 2, 3);
        }
        if (team.equals("N")) {
            findMelds(hands, 3, true, 0, 2, -1, -1);
        }
        if (team.equals("E")) {
            findMelds(hands, 3, true, 1, 3, -1, -1);
        }
        // When any meld matched, the panel is shown in front and the next step waits for a tap.
        // Otherwise the grid is enabled and pendingAction is handled right away, though the
        // listeners below are still attached.
        if (isDealing) {
            cardRowLayout.setVisibility(0);
            cardRowLayout.bringToFront();
        } else {
            for (int i = 0; i < layout.getChildCount(); i++) {
                layout.getChildAt(i).setEnabled(true);
            }
            if (pendingAction == -1) {
                playCard(1);
            } else if (pendingAction == 0) {
                refreshBoard();
            } else if (pendingAction > 0 && pendingAction < 3) {
                playCard(pendingAction + 1);
            }
        }
        // This message is appended after the meld rows, so it sits at the bottom of the panel.
        TextView message = new TextView(getApplicationContext());
        message.setText(getString(2131624013));
        message.setTextSize(20.0f);
        message.setTextColor(Color.parseColor("#FFFFFF"));
        message.setGravity(17);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
        params.setMargins(5, 5, 5, 5);
        meldPanel.setLayoutParams(params);
        cardRowLayout.addView(message);
        cardRowLayout.setBackgroundResource(2131165277);
        // A final copy lets the two anonymous listeners below read the parameter.
        final int finalPendingAction = pendingAction;
        message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the panel (8 is View.GONE), enables the grid again, then runs the same
                // pendingAction dispatch as the no-meld path.
                cardRowLayout.setVisibility(8);
                ViewGroup layout = (ViewGroup) findViewById(R.id.layoutgridbottom);
                for (int i = 0; i < layout.getChildCount(); i++) {
                    layout.getChildAt(i).setEnabled(true);
                }
                if (finalPendingAction == -1) {
                    playCard(1);
                } else if (finalPendingAction == 0) {
                    refreshBoard();
                } else if (finalPendingAction > 0 && finalPendingAction < 3) {
                    playCard(finalPendingAction + 1);
                }
            }
        });
        // A tap anywhere on the panel has the same effect as a tap on the message, so either one
        // dismisses it.
        cardRowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardRowLayout.setVisibility(8);
                ViewGroup layout = (ViewGroup) findViewById(R.id.layoutgridbottom);
                for (int i = 0; i < layout.getChildCount(); i++) {
                    layout.getChildAt(i).setEnabled(true);
                }
                if (finalPendingAction == -1) {
                    playCard(1);
                } else if (finalPendingAction == 0) {
                    refreshBoard();
                } else if (finalPendingAction > 0 && finalPendingAction < 3) {
                    playCard(finalPendingAction + 1);
                }
            }
        });
    }

    // Looks for melds of the given size (10 means four of a kind) in every hand.
    // Returns "N" when players 0/2 hold the best one, "E" for players 1/3, "" when undecided.
    protected String findMelds(ArrayList hands, int cardsPerMeld, boolean lowestOne, int playerOne, int playerTwo, int playerThree, int playerFour) {
        LinearLayout announce = new LinearLayout(getApplicationContext());
        // Side strength slots: competitor1 and competitor2 belong to hands 0 and 2, player1 and
        // player2 to hands 1 and 3, and -1 means no meld seen yet. For four of a kind they hold 2
        // for rank index 4, 1 for index 2 and 0 for 3, 5, 6 or 7; for runs they hold value % 8 of
        // the run's top card.
        int competitor1 = -1;
        int player1 = -1;
        int player2 = -1;
        int competitor2 = -1;
        // The card behind each hand's best meld, used only in the tie break: the rank index for
        // four of a kind, or the full card value of the top card for a run.
        int p0HighestCard = -1;
        int p1HighestCard = -1;
        int p2HighestCard = -1;
        int p3HighestCard = -1;
        for (int h = 0; h < hands.size(); h++) {
            // A fresh row for each hand; because it is a field, only the current hand's row is
            // reachable once the loop moves on.
            meldLayout = new LinearLayout(getApplicationContext());
            boolean announceMeld;
            if (cardsPerMeld == 10) {
                announceMeld = false;
                // The rank loop starts at 2, so ranks 0 and 1 never form a four-of-a-kind meld
                // here.
                for (int rank = 2; rank < 8; rank++) {
                    if (((ArrayList) hands.get(h)).contains(rank) && ((ArrayList) hands.get(h)).contains(rank + 8)
                            && ((ArrayList) hands.get(h)).contains(rank + 16)
                            && ((ArrayList) hands.get(h)).contains(rank + 24)) {
                        // announceMeld makes the header text go in only once per hand, before that
                        // hand's first meld.
                        if (!announceMeld) {
                            TextView meldType = new TextView(getApplicationContext());
                            meldType.setText(h == 0 ? getString(2131623973, playerName)
                                    : getString(2131624025, Integer.valueOf(h)));
                            meldType.setTextSize(14.0f);
                            meldType.setTextColor(Color.parseColor("#FFFFFF"));
                            LinearLayout.LayoutParams h1 = new LinearLayout.LayoutParams(-2, -2);
                            h1.setMargins(5, 5, 5, 5);
                            announce.setLayoutParams(h1);
                            // The first pass lists all four players, so every header shows; the
                            // scoring pass passes -1 for the last two, so only the scoring side's
                            // headers show.
                            if (h == playerOne || h == playerTwo || h == playerThree || h == playerFour) {
                                cardRowLayout.addView(meldType);
                            }
                        }
                        // Walks the four copies of the rank, one per block; for example rank 4
                        // gives 4, 12, 20 and 28.
                        for (int cards = rank; cards < rank + 32; cards += 8) {
                            ImageView imageView = new ImageView(getApplicationContext());
                            imageView.setImageDrawable(getResources().getDrawable(getResources().getIdentifier("c" + cards, "mipmap", getPackageName())));
                            imageView.setLayoutParams(new FrameLayout.LayoutParams(83, 121));
                            meldLayout.removeView(imageView);
                            if (lowestOne && (h == playerOne || h == playerTwo)) {
                                meldLayout.addView(imageView);
                            }
                            // On a scoring pass the cards are recorded for every hand, including
                            // hands outside the two named players, whose images and points are not
                            // added.
                            if (h == 0 && lowestOne) {
                                announced0.add(Integer.valueOf(cards));
                            }
                            if (h == 1 && lowestOne) {
                                announced1.add(Integer.valueOf(cards));
                            }
                            if (h == 2 && lowestOne) {
                                announced2.add(Integer.valueOf(cards));
                            }
                            if (h == 3 && lowestOne) {
                                announced3.add(Integer.valueOf(cards));
                            }
                        }
                        // Ranks are tried in ascending order, so the last overwrite keeps the
                        // highest matching rank index for this hand.
                        if (h == 0) {
                            p0HighestCard = rank;
                        }
                        if (h == 1) {
                            p1HighestCard = rank;
                        }
                        if (h == 2) {
                            p2HighestCard = rank;
                        }
                        if (h == 3) {
                            p3HighestCard = rank;
                        }
                        // Priority: rank 4 always sets 2, rank 2 raises a slot only from 0 or -1
                        // to 1, and other ranks only from -1 to 0. Both slots of a side are set
                        // together, so one four of a kind counts for the whole side.
                        if (rank == 4) {
                            if (h != 0 && h != 2) {
                                player2 = 2;
                                player1 = 2;
                            } else {
                                competitor1 = 2;
                                competitor2 = 2;
                            }
                        } else if (rank == 2) {
                            if (h != 0 && h != 2) {
                                if (player1 < 2) {
                                    player1 = 1;
                                    player2 = 1;
                                }
                            } else if (competitor1 < 2) {
                                competitor1 = 1;
                                competitor2 = 1;
                            }
                        } else if (rank == 5 || rank == 6 || rank == 3 || rank == 7) {
                            if (h != 0 && h != 2) {
                                if (player1 < 1) {
                                    player1 = 0;
                                    player2 = 0;
                                }
                            } else if (competitor1 < 1) {
                                competitor1 = 0;
                                competitor2 = 0;
                            }
                        }
                        TextView points = new TextView(getApplicationContext());
                        // Scoring pass only: rank 4 is worth 200, rank 2 is 150, ranks 3, 5, 6, 7
                        // are 100. For example, player 1 holding 2, 10, 18, 26 adds 150 to
                        // extraTheirs.
                        if (lowestOne && (h == playerOne || h == playerTwo)) {
                            if (rank == 4) {
                                points.setText("+200 ");
                                if (h != 0 && h != 2) {
                                    extraTheirs += 200;
                                    player1 = 2;
                                    player2 = 2;
                                } else {
                                    extraOurs += 200;
                                    competitor1 = 2;
                                    competitor2 = 2;
                                }
                            } else if (rank == 2) {
                                points.setText("+150 ");
                                if (h != 0 && h != 2) {
                                    extraTheirs += 150;
                                    player1 = 1;
                                    player2 = 1;
                                } else {
                                    extraOurs += 150;
                                    competitor1 = 1;
                                    competitor2 = 1;
                                }
                            } else if (rank == 5 || rank == 6 || rank == 3 || rank == 7) {
                                points.setText("+100 ");
                                if (h != 0 && h != 2) {
                                    extraTheirs += 100;
                                    player1 = 0;
                                    player2 = 0;
                                } else {
                                    extraOurs += 100;
                                    competitor1 = 0;
                                    competitor2 = 0;
                                }
                            }
                            points.setTextSize(40.0f);
                            points.setTextColor(-1);
                            meldLayout.addView(points);
                        }
                        // On the non-scoring pass the row instead gets a label made from
                        // getRankName of the hand's highest four-of-a-kind rank.
                        if (!lowestOne) {
                            if (h == 0 && competitor1 > -1) {
                                points.setText(getString(2131623993, getRankName(p0HighestCard)));
                            }
                            if (h == 1 && player1 > -1) {
                                points.setText(getString(2131623993, getRankName(p1HighestCard)));
                            }
                            if (h == 2 && competitor2 > -1) {
                                points.setText(getString(2131623993, getRankName(p2HighestCard)));
                            }
                            if (h == 3 && player2 > -1) {
                                points.setText(getString(2131623993, getRankName(p3HighestCard)));
                            }
                            meldLayout.addView(points);
                        }
                        isDealing = true;
                        announceMeld = true;
                    }
                }
            } else {
                announceMeld = false;
                // Each card value is tried as the start of a run; the conditions keep the whole
                // run inside one block of eight and require the start card not to have been
                // announced yet.
                for (int card = 0; card < 32; card++) {
                    // A run of cardsPerMeld consecutive cards within one suit, not already announced
                    if (((ArrayList) hands.get(h)).contains(card) && ((ArrayList) hands.get(h)).contains(card + 1)
                            && ((ArrayList) hands.get(h)).contains(card + 2) && ((((ArrayList) hands.get(h))
                            .contains(card + 3) || cardsPerMeld == 3)
                            && (((ArrayList) hands.get(h)).contains(card + 4) || cardsPerMeld == 3 || cardsPerMeld == 4) && card != 6
                            && card != 7 && (card != 5 || cardsPerMeld == 3) && (card != 4 || cardsPerMeld == 3 || cardsPerMeld == 4) && card != 14
                            && card != 15 && (card != 13 || cardsPerMeld == 3) && (card != 12 || cardsPerMeld == 3 || cardsPerMeld == 4) && card != 22
                            && card != 23 && (card != 21 || cardsPerMeld == 3) && (card != 20 || cardsPerMeld == 3 || cardsPerMeld == 4) && card != 30
                            && card != 31 && (card != 29 || cardsPerMeld == 3) && (card != 28 || cardsPerMeld == 3 || cardsPerMeld == 4)
                            && !announced0.contains(card) && !announced1.contains(card) && !announced2.contains(card) && !announced3.contains(card))) {
                        if (!announceMeld) {
                            TextView meldType = new TextView(getApplicationContext());
                            if (cardsPerMeld == 3) {
                                meldType.setText(h == 0 ? getString(2131623972, playerName)
                                        : getString(2131624026, Integer.valueOf(h)));
                            }
                            if (cardsPerMeld == 4) {
                                meldType.setText(h == 0 ? getString(2131623971, playerName)
                                        : getString(2131624024, Integer.valueOf(h)));
                            }
                            if (cardsPerMeld == 5) {
                                meldType.setText(h == 0 ? getString(2131623970, playerName)
                                        : getString(2131624023, Integer.valueOf(h)));
                            }
                            meldType.setTextSize(14.0f);
                            meldType.setTextColor(Color.parseColor("#FFFFFF"));
                            LinearLayout.LayoutParams layoutMeld = new LinearLayout.LayoutParams(-2, -2);
                            layoutMeld.setMargins(5, 5, 5, 5);
                            announce.setLayoutParams(layoutMeld);
                            if (h == playerOne || h == playerTwo || h == playerThree || h == playerFour) {
                                cardRowLayout.addView(meldType);
                            }
                        }
                        // end is exclusive, so the run is card .. end-1; for example card 9 at
                        // size 3 covers 9, 10 and 11.
                        int end = card + cardsPerMeld;
                        for (int cards = card; cards < end; cards++) {
                            ImageView imageView = new ImageView(getApplicationContext());
                            imageView.setImageDrawable(getResources().getDrawable(getResources().getIdentifier("c" + cards, "mipmap", getPackageName())));
                            imageView.setLayoutParams(new FrameLayout.LayoutParams(83, 121));
                            meldLayout.removeView(imageView);
                            if (lowestOne && (h == playerOne || h == playerTwo)) {
                                meldLayout.addView(imageView);
                            }
                            if (h == 0 && lowestOne) {
                                announced0.add(Integer.valueOf(cards));
                            }
                            if (h == 1 && lowestOne) {
                                announced1.add(Integer.valueOf(cards));
                            }
                            if (h == 2 && lowestOne) {
                                announced2.add(Integer.valueOf(cards));
                            }
                            if (h == 3 && lowestOne) {
                                announced3.add(Integer.valueOf(cards));
                            }
                            // Only the run's top card updates the slots, and only if its rank
                            // beats the current one. For example, hand 1 with 9, 10, 11 at size 3
                            // gives cardRank 11 % 8 = 3, so player1 becomes 3 and p1HighestCard
                            // becomes 11.
                            if (h == 0) {
                                int last = end - 1;
                                if (cards == last) {
                                    int cardRank = cards % 8;
                                    if (cardRank > competitor1) {
                                        p0HighestCard = last;
                                        competitor1 = cardRank;
                                    }
                                }
                            }
                            if (h == 1) {
                                int last = end - 1;
                                if (cards == last) {
                                    int cardRank = cards % 8;
                                    if (cardRank > player1) {
                                        p1HighestCard = last;
                                        player1 = cardRank;
                                    }
                                }
                            }
                            if (h == 2) {
                                int last = end - 1;
                                if (cards == last) {
                                    int cardRank = cards % 8;
                                    if (cardRank > competitor2) {
                                        p2HighestCard = last;
                                        competitor2 = cardRank;
                                    }
                                }
                            }
                            if (h == 3) {
                                int last = end - 1;
                                if (cards == last) {
                                    int cardRank = cards % 8;
                                    if (cardRank > player2) {
                                        player2 = cardRank;
                                        p3HighestCard = last;
                                    }
                                }
                            }
                        }
                        // Scoring pass only: a run of 3 is worth 20, of 4 is 50, of 5 is 100,
                        // added to the hand's side.
                        TextView points = new TextView(getApplicationContext());
                        if (lowestOne && (h == playerOne || h == playerTwo)) {
                            if (cardsPerMeld == 3) {
                                points.setText("+20 ");
                                if (h != 0 && h != 2) {
                                    extraTheirs += 20;
                                } else {
                                    extraOurs += 20;
                                }
                            }
                            if (cardsPerMeld == 4) {
                                points.setText("+50 ");
                                if (h != 0 && h != 2) {
                                    extraTheirs += 50;
                                } else {
                                    extraOurs += 50;
                                }
                            }
                            if (cardsPerMeld == 5) {
                                points.setText("+100 ");
                                if (h != 0 && h != 2) {
                                    extraTheirs += 100;
                                } else {
                                    extraOurs += 100;
                                }
                            }
                            points.setTextSize(40.0f);
                            points.setTextColor(-1);
                            meldLayout.addView(points);
                        }
                        // Jumps the loop past the run just taken so its cards aren't reused at
                        // this size. For example, run 0..6 at size 5 matches at 0 and resumes at
                        // 5, which can't start a 5-run, so 5 and 6 go unused here.
                        card = end - 1;
                        isDealing = true;
                        announceMeld = true;
                    }
                    // A TextView is appended for every card value tried, but it gets text only on
                    // the last value (31) of a non-scoring pass, where it names the rank of the
                    // hand's best run.
                    TextView rankText = new TextView(getApplicationContext());
                    if (!lowestOne) {
                        if (h == 0 && card == 31 && competitor1 > -1) {
                            rankText.setText(getString(2131623995, getRankName(competitor1)));
                        }
                        if (h == 1 && card == 31 && player1 > -1) {
                            rankText.setText(getString(2131623995, getRankName(player1)));
                        }
                        if (h == 2 && card == 31 && competitor2 > -1) {
                            rankText.setText(getString(2131623995, getRankName(competitor2)));
                        }
                        if (h == 3 && card == 31 && player2 > -1) {
                            rankText.setText(getString(2131623995, getRankName(player2)));
                        }
                    }
                    meldLayout.addView(rankText);
                }
            }
            // A hand's row is attached only if that hand had a meld and is one of the listed
            // players.
            if (announceMeld) {
                meldLayout.setGravity(17);
                LinearLayout.LayoutParams h12 = new LinearLayout.LayoutParams(-2, -2);
                h12.setMargins(0, 0, 0, 15);
                meldLayout.setLayoutParams(h12);
                if (h == playerOne || h == playerTwo || h == playerThree || h == playerFour) {
                    cardRowLayout.addView(meldLayout);
                }
            }
        }
        if ((competitor1 <= player1 || competitor1 <= player2) && (competitor2 <= player1 || competitor2 <= player2)) {
            if (player1 > competitor1 && player1 > competitor2 || player2 > competitor1 && player2 > competitor2) {
                return "E";
            }
            // A tie on the best slot ends here. All four slots at -1 means no meld at this size,
            // so "" is returned; with melds, the tie break runs only while phase is below 4.
            if ((competitor1 != -1 || player1 != -1 || competitor2 != -1 || player2 != -1) && phase < 4) {
                ArrayList<Integer> playerswithmelds = new ArrayList<>();
                playerswithmelds.add(Integer.valueOf(p0HighestCard));
                playerswithmelds.add(Integer.valueOf(p1HighestCard));
                playerswithmelds.add(Integer.valueOf(p2HighestCard));
                playerswithmelds.add(Integer.valueOf(p3HighestCard));
                // After sorting, the last entry is the largest highest-card value among the four
                // hands.
                Collections.sort(playerswithmelds);
                int cards = playerswithmelds.get(playerswithmelds.size() - 1);
                // The hand holding that largest value wins for its side only if the value lies in
                // phase*8 .. phase*8+6. For example, with phase 1, p0HighestCard 12 and
                // p3HighestCard 28, the largest is 28, which lies outside 8..14, so no check
                // matches and "" is returned.
                if (cards == p0HighestCard && p0HighestCard >= phase * 8 && p0HighestCard < (phase * 8) + 7) {
                    return "N";
                }
                if (cards == p2HighestCard && p2HighestCard >= phase * 8 && p2HighestCard < (phase * 8) + 7) {
                    return "N";
                }
                if (cards == p1HighestCard && p1HighestCard >= phase * 8 && p1HighestCard < (phase * 8) + 7) {
                    return "E";
                }
                if (cards == p3HighestCard && p3HighestCard >= phase * 8 && p3HighestCard < (phase * 8) + 7) {
                    return "E";
                }
            }
            // A tie that the block check can't break leaves both sides unscored at this size.
            return "";
        }
        return "N";
    }
}
