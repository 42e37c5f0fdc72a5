/*
 * Builds the end-of-deal score screen for a belote game by filling a TableLayout one row at a
 * time: trump, trick points, belote, surcoinche, capot, the contract outcome, the deal score and
 * the running game totals. It then adds either the challenge-mode navigation rows or the next-deal
 * links, a per-trick breakdown and a set of statistics strings saved in the "UserInfo" shared
 * preferences. Finally it fills the action bar with one of five randomly chosen actions. Every
 * input is read from activity fields that must be set before buildScoreboard runs, and the method
 * writes several results back into those fields. Row backgrounds alternate between grey and white
 * according to the parity of a running row counter.
 */
package com.quanebex.belote;

import E1.g_2;
import E1.i_2;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.facebook.share.widget.ShareButton;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import m1.f_2;

/**
 * Activity whose fields hold the state of one deal and the running game, shared by buildScoreboard
 * and the rest of the activity. Seats 0 and 2 form "our" team and seats 1 and 3 the other team, as
 * every belote, taker and winner test below assumes.
 */
public class MultiActivity extends g.b_2 {

    /**
     * Reassigned from getSharedPreferences("UserInfo", 0) inside each click handler and before the
     * statistics block, so it holds whichever lookup ran last.
     */
    private SharedPreferences prefs;
    private TableLayout cardTable;
    private ImageView cardImage;
    private ImageView logoImage;
    private TextView statusText;
    /**
     * Selects the contract scoring mode. When true, the taker must reach targetScore, a won
     * contract adds targetScore on top of the points, capot is worth 250 or 500, and a detail row
     * with the sums is shown. When false, the taker only needs at least as many points as the
     * other side, and capot is worth 100.
     */
    boolean countingEnabled;
    /**
     * Card order used by the "next deal" link, which cuts it and passes it on. It needs at least
     * 32 entries, because subList(numShuffle, 32) throws on a shorter list; entries after index 31
     * are dropped from the cut deck.
     */
    private ArrayList deck;
    private TextView actionButton;
    private LinearLayout actionBar;
    /**
     * Read in the trick loop with the same index as cardValues2. When the list is not empty, its
     * value at a trick's first index (0 to 3) picks the one column drawn with style 1 instead of
     * 15.
     */
    private ArrayList bidValues;
    private i_2 adHelper;
    /**
     * Cards of each trick, flattened in groups of four: indexes i to i+3 belong to trick i/4 and
     * to the four columns J0 to J3. The loop reads indexes 0 to 31, so fewer entries throw.
     * Negative entries are shown as plain numbers instead of card views.
     */
    private ArrayList cardValues2;
    /**
     * For each trick, the player number 0 to 3 whose running total receives that trick's points
     * from cardValues3. Entries past its size leave the winner cell empty.
     */
    private ArrayList pendingCards;
    /**
     * Points of each trick, indexed by trick number. They are shown in the "Pts" column and added
     * to plScore0 to plScore3.
     */
    private ArrayList cardValues3;
    /**
     * Passed as the "cards" extra when the continue link restarts this activity with the saved
     * scores.
     */
    private ArrayList playedCards;
    /**
     * Working references reused for every row. After buildScoreboard they point at the last row
     * and cells it built, not at any particular row.
     */
    private TableRow tableRow;
    private TextView cellLabel;
    private TextView infoText;
    private TextView cellRight;
    /**
     * Chooses which belote pairs are tested: values 0 to 3 test one pair each and 5 tests all
     * four. Any other value adds no belote.
     */
    private int phase = 0;
    /**
     * Together with surcoinched, picks which bonuses count toward the contract check; see the
     * four-way branch that sets currentTurn and totalThem.
     */
    private boolean coinched = false;
    /**
     * When true, an extra row doubles the winning team's deal score and cuts the losing team down
     * to its belote bonus. The doubled values also replace ourTotal and roundScoreThem for the
     * totals and statistics that follow.
     */
    private boolean hasBonusRow = false;
    private String playerName = "";
    private String pendingMessage = "";
    /**
     * Trick points won by our team in this deal. A value of 0 gives the other team the capot
     * bonus, and pointsThem works the same way for us.
     */
    private int ourPoints = 0;
    private int pointsThem = 0;
    /**
     * Overwritten by buildScoreboard with the totals compared against each other (or against
     * targetScore) to decide whether the contract was made; totalThem is the other team's figure.
     */
    private int currentTurn = 0;
    private int totalThem = 0;
    /**
     * Trump selector. Value 4 shows the "colorsa" image and 5 the "colorta" image, and both select
     * the 120 and 258 point bases when fullPoints is false. Values 0 to 3 show "color" plus the
     * index, and -1 shows "color0".
     */
    int bestCardIndex = -1;
    /**
     * Seat of the player who took the contract. Values 0 and 2 put our team on the contract and 1
     * and 3 the other team. It is also passed as a format argument to the outcome strings and
     * saved in the taker statistics.
     */
    int coincheState = 0;
    /**
     * Cumulative game scores before this deal. The first table row appears only when their sum is
     * positive, and the totals row adds the deal scores to them.
     */
    private int gameScoreUs = 0;
    /**
     * Values the continue link saves as intTotalMancheNous and intTotalMancheEux, unchanged by
     * this method; the statistics block saves the newly computed totals under the same keys
     * instead.
     */
    private int totalMancheUs = 0;
    private int gameScoreThem = 0;
    private int totalMancheThem = 0;
    /**
     * Games won per team. Each is incremented here when that team's new total passes 1500 while
     * strictly ahead, and both are saved as intNbMancheNous and intNbMancheEux.
     */
    private int winsUs = 0;
    /**
     * Saved unchanged by the continue link under the same win-count keys that the statistics block
     * fills from winsUs and winsThem.
     */
    private int mancheWinsUs = 0;
    private int winsThem = 0;
    private int mancheWinsThem = 0;
    /**
     * Deal score per team. It is reset to 0 before the scoring branches, adjusted by the doubling
     * row, added to the game totals and saved in the statistics.
     */
    private int ourTotal = 0;
    private int roundScoreThem = 0;
    /**
     * The four pairs card5Player/card6Player, card13Player/card14Player, card21Player/card22Player
     * and selectedIndex/card30Player are compared for belote. When both members of a pair hold the
     * same seat, that seat's team gains 20.
     */
    private int card5Player = -1;
    private int card6Player = -1;
    private int card13Player = -1;
    private int card14Player = -1;
    private int card21Player = -1;
    private int card22Player = -1;
    private int selectedIndex = -1;
    private int card30Player = -1;
    /**
     * When positive, the method ends with challenge-mode navigation and submitDefiScore instead of
     * the next-deal links, statistics and persistence.
     */
    private int defiLevel = 0;
    /**
     * Belote bonus per team, raised by 20 for each matching pair. buildScoreboard adds to it
     * without resetting it first, so a second call on the same state counts belote again.
     */
    private int bonusUs = 0;
    private int bonusThem = 0;
    /**
     * Surcoinche points per team. They get their own row when either is positive and count toward
     * the contract check when coinched is set.
     */
    private int extraOurs = 0;
    private int extraTheirs = 0;
    /**
     * Belote points held by seat 0 alone, added to that player's personal score in the statistics.
     */
    private int belotePoints = 0;
    /**
     * Current seat number. Every save stores the next seat as playerIndex + 1, wrapping from 3
     * back to 0.
     */
    private int playerIndex = 0;
    private int playerChoice = 0;
    /**
     * Capot bonus per team. It is assigned rather than added when a team scored no trick points,
     * and it is not reset here, so a value set earlier survives.
     */
    private int capotUs = 0;
    private int capotThem = 0;
    /**
     * When false, a failed contract with bestCardIndex 4 or 5 gives the winning side a base of 120
     * or 258 instead of 162.
     */
    private boolean fullPoints = true;
    private boolean surcoinched = false;
    private int partiesPlayed = 0;
    /**
     * Contract value in counting mode. It is added to a made contract's score and shown in the
     * outcome label; the value 162 also raises our capot to 500 and gives the other team 250
     * whenever they scored.
     */
    int targetScore = 70;
    private String rowColor = "";
    /**
     * Used here as the padding, in pixels, on every side of each table row.
     */
    private int cardsPerRow = 8;
    /**
     * Set from isNetworkAvailable at the start of buildScoreboard; outside challenge mode it
     * decides whether loadRankInfo is called.
     */
    private boolean adsEnabled = false;
    private int lastLeadA = -1;
    private int lastLeadB = -1;

    /**
     * Fills the score table from the deal state and then wires the action bar. Rows are appended
     * to cardTable in order, so it must run once per deal: a second call adds belote bonuses again
     * and appends a second table below the first. Besides building views, it updates the bonus,
     * capot, contract, deal-score and win fields and, outside challenge mode, saves the new
     * totals, the next seat and the statistics history before the user taps anything.
     */
    protected void buildScoreboard() {
        // The network check runs first because its result later decides whether loadRankInfo is
        // called at the end.
        adsEnabled = isNetworkAvailable(this);
        TextView headerText = (TextView) findViewById(2131231227);
        ((LinearLayout) findViewById(2131231096)).setVisibility(View.INVISIBLE);
        // Tableau des scores
        LinearLayout scoreArea = (LinearLayout) findViewById(2131231104);
        // The score area and the scroll list are made visible before the rows are added; later
        // both are brought to the front so they cover the views beneath.
        scoreArea.setVisibility(View.VISIBLE);
        cardTable = (TableLayout) findViewById(2131231200);
        ScrollView liste = (ScrollView) findViewById(2131231150);
        liste.setVisibility(View.VISIBLE);
        // Titre tableau score
        TableRow trHead = new TableRow(this);
        trHead.setBackgroundColor(Color.BLACK);

        TextView label_date = new TextView(this);
        label_date.setText(getString(2131624090));
        label_date.setTextColor(Color.WHITE);
        label_date.setTextSize(22f);
        label_date.setTypeface(null, Typeface.BOLD);

        // Header columns have weights 0.5, 0.25 and 0.25 with zero width, and every data row
        // repeats this split so the label, our column and their column line up.
        trHead.addView(label_date, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f));

        TextView label_weight_kg = new TextView(this);
        label_weight_kg.setText(getString(2131624045));
        label_weight_kg.setTextSize(20f);
        label_weight_kg.setTypeface(null, Typeface.BOLD);
        label_weight_kg.setTextColor(Color.WHITE);
        label_weight_kg.setGravity(Gravity.CENTER);
        trHead.addView(label_weight_kg, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.25f));

        TextView label_weight_pounds = new TextView(this);
        label_weight_pounds.setText(getString(2131624010));
        label_weight_pounds.setTextSize(18f);
        label_weight_pounds.setTypeface(null, Typeface.BOLD);
        label_weight_pounds.setTextColor(Color.WHITE);
        label_weight_pounds.setGravity(Gravity.CENTER);

        trHead.addView(label_weight_pounds, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.25f));

        cardTable.addView(trHead);

        //-----------------------------------------------------------------------------------------
        // Ligne cumul au debut de manche
        int firstRow;
        // The cumulative row appears only when an earlier deal left a positive sum. firstRow then
        // becomes 2 instead of 1, which shifts the parity of every later row so the colours keep
        // alternating right after it.
        if ( gameScoreUs + gameScoreThem > 0 ) {
            rowColor = "#d9d5dc";
            tableRow = new TableRow(this);
            cellLabel = new TextView(this);
            cellLabel.setText(getString(2131623968));
            cellLabel.setTextColor(Color.GRAY);
            cellLabel.setGravity(Gravity.CENTER);
            tableRow.addView(cellLabel, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f));

            TextView cellLabel1 = new TextView(this);
            cellLabel1.setText("" + gameScoreUs);
            cellLabel1.setTextColor(Color.GRAY);
            cellLabel1.setGravity(Gravity.CENTER);
            tableRow.addView(cellLabel1, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.25f));

            cellRight = new TextView(this);
            cellRight.setText("" + gameScoreThem);
            cellRight.setTextColor(Color.GRAY);
            cellRight.setGravity(Gravity.CENTER);
            tableRow.addView(cellRight, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.25f));

            tableRow.setBackgroundColor(Color.parseColor(rowColor));
            tableRow.setPadding(cardsPerRow, cardsPerRow, cardsPerRow, cardsPerRow);
            cardTable.addView(tableRow);

            firstRow = 2;
        } else {
            firstRow = 1;
        }

        //-----------------------------------------------------------------------------------------
        // Ligne couleur atout
        if ( (firstRow + 1) % 2 == 0 ) {
            rowColor = "#d9d5dc";
        } else {
            rowColor = "#ffffff";
        }

        // The trump row uses firstRow + 1 for its colour: with firstRow 1 it gets 2 and is grey,
        // and with firstRow 2 it gets 3 and is white, so it always contrasts with the row above.
        tableRow = new TableRow(this);

        cellLabel = new TextView(this);
        cellLabel.setText(getString(2131623977));
        cellLabel.setTextColor(Color.BLACK);
        cellLabel.setGravity(Gravity.CENTER);
        tableRow.addView(cellLabel, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f));

        Resources res;
        int colorId;
        // Picks the trump image by name from the mipmap resources. For example, bestCardIndex 2
        // looks up "color2", 4 looks up "colorsa", and -1 falls through to "color0".
        if ( bestCardIndex == 4 ) {
            res = getResources();
            colorId = res.getIdentifier("colorsa", "mipmap", getPackageName());
        } else if (bestCardIndex == 5) {
            res = getResources();
            colorId = res.getIdentifier("colorta", "mipmap", getPackageName());
        } else if ( bestCardIndex > -1) {
            res = getResources();
            colorId = res.getIdentifier("color" + bestCardIndex, "mipmap", getPackageName());
        } else if (bestCardIndex != -1) {
            colorId = 0;
        } else {
            res = getResources();
            colorId = res.getIdentifier("color0", "mipmap", getPackageName());
        }
        Drawable colorTrump = getResources().getDrawable(colorId);
        ImageView logo = new ImageView(this);
        logo.setImageDrawable(colorTrump);

        cellRight = new TextView(this);

        // The trump image goes under our column when seat 0 or 2 took the contract and under
        // theirs otherwise, with an empty TextView filling the other column. Both cells are fixed
        // at a height of 45.
        if ( coincheState == 0 || coincheState == 2 ) {
            tableRow.addView(logo, new TableRow.LayoutParams(0, 45, 0.25f));
            tableRow.addView(cellRight, new TableRow.LayoutParams(0, 45, 0.25f));
        } else {
            tableRow.addView(cellRight, new TableRow.LayoutParams(0, 45, 0.25f));
            tableRow.addView(logo, new TableRow.LayoutParams(0, 45, 0.25f));
        }
        tableRow.setBackgroundColor(Color.parseColor(rowColor));
        tableRow.setPadding(cardsPerRow, cardsPerRow, cardsPerRow, cardsPerRow);
        cardTable.addView(tableRow);

        //-----------------------------------------------------------------------------------------
        // Ligne points atout
        int row = firstRow + 2;
        // The trick-points row takes parity firstRow + 2, and row is kept from here as the counter
        // that the optional rows below advance.
        if ( row % 2 == 0 ) {
            rowColor = "#d9d5dc";
        } else {
            rowColor = "#ffffff";
        }

        tableRow = new TableRow(this);

        cellLabel = new TextView(this);
        cellLabel.setText(getString(2131624063));
        cellLabel.setTextColor(Color.BLACK);
        cellLabel.setGravity(Gravity.CENTER);
        tableRow.addView(cellLabel, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f));

        infoText = new TextView(this);
        infoText.setText("" + ourPoints);
        infoText.setTextColor(Color.BLACK);
        infoText.setGravity(Gravity.CENTER);
        tableRow.addView(infoText, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.25f));

        cellRight = new TextView(this);
        cellRight.setText("" + pointsThem);
        cellRight.setTextColor(Color.BLACK);
        cellRight.setGravity(Gravity.CENTER);
        tableRow.addView(cellRight, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.25f));

        tableRow.setBackgroundColor(Color.parseColor(rowColor));
        tableRow.setPadding(cardsPerRow, cardsPerRow, cardsPerRow, cardsPerRow);
        cardTable.addView(tableRow);

        //-----------------------------------------------------------------------------------------
        // Calcul Belote/Rebelote
        if ( phase == 0 || phase == 5 ) {
            // With phase 0 and card5Player equal to card6Player equal to 2, bonusUs gains 20 but
            // belotePoints does not, because only seat 0 feeds it. Phase 5 tests all four pairs,
            // so up to 80 can be added in one call.
            if ( card5Player == card6Player) {     // Belote une couleur
                if (card5Player == 0) belotePoints = belotePoints + 20;
                if (card5Player == 0 || card5Player == 2) bonusUs = bonusUs + 20;
                else bonusThem = bonusThem + 20;
            }
        }
        if ( phase == 1 || phase == 5 ) {
            if(card13Player == card14Player) { // Belote deux couleur
                if (card13Player == 0) belotePoints = belotePoints + 20;
                if (card13Player == 0 || card13Player == 2) bonusUs = bonusUs + 20;
                else bonusThem = bonusThem + 20;
            }
        }

        if ( phase == 2 || phase == 5 ) {
            if(card21Player == card22Player ) {    // Belote trois couleur
                if (card21Player == 0) belotePoints = belotePoints + 20;
                if (card21Player == 0 || card21Player == 2) bonusUs = bonusUs + 20;
                else bonusThem = bonusThem+20;
            }
        }
        if ( phase == 3 || phase == 5 ) {
            if(selectedIndex == card30Player) { // Belote quatre couleur
                if (selectedIndex == 0) belotePoints = belotePoints + 20;
                if (selectedIndex == 0 || selectedIndex == 2) bonusUs = bonusUs + 20;
                else bonusThem = bonusThem + 20;
            }
        }

        // The belote row is shown only when either bonus is positive. It sets row to firstRow + 3;
        // if it is skipped, row stays at firstRow + 2, and the following row++ steps keep the
        // alternation either way.
        if ( bonusThem + bonusUs > 0 ) {
            //-------------------------------------------------------------------------------------
            // Ligne 3 = points bonus (belote / rebelote)
            row = firstRow + 3;
            if ( row % 2 == 0) {
                rowColor = "#d9d5dc";
            } else {
                rowColor = "#ffffff";
            }

            tableRow = new TableRow(this);

            cellLabel = new TextView(this);
            cellLabel.setText("Belote");
            cellLabel.setTextColor(Color.BLACK);
            cellLabel.setGravity(Gravity.CENTER);
            tableRow.addView(cellLabel, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f));

            infoText = new TextView(this);
            infoText.setText("" + bonusUs);
            infoText.setTextColor(Color.BLACK);
            infoText.setGravity(Gravity.CENTER);
            tableRow.addView(infoText, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.25f));

            cellRight = new TextView(this);
            cellRight.setText("" + bonusThem);
            cellRight.setTextColor(Color.BLACK);
            cellRight.setGravity(Gravity.CENTER);
            tableRow.addView(cellRight, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.25f));

            tableRow.setBackgroundColor(Color.parseColor(rowColor));
            tableRow.setPadding(cardsPerRow, cardsPerRow, cardsPerRow, cardsPerRow);
            cardTable.addView(tableRow);
        }

        //-----------------------------------------------------------------------------------------
        // Ligne 3 = points bonus surcoinche
        if ( extraOurs + extraTheirs > 0 ) {
            // Each optional row advances row by one, so the rows after it keep alternating whether
            // or not it is shown.
            row++;
            if ( row % 2 == 0 ) {
                rowColor = "#d9d5dc";
            } else {
                rowColor = "#ffffff";
            }

            tableRow = new TableRow(this);

            cellLabel = new TextView(this);
            cellLabel.setText(getString(2131623969));
            cellLabel.setTextColor(Color.BLACK);
            cellLabel.setGravity(Gravity.CENTER);
            tableRow.addView(cellLabel, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f));

            infoText = new TextView(this);
            infoText.setText("" + extraOurs);
            infoText.setTextColor(Color.BLACK);
            infoText.setGravity(Gravity.CENTER);
            tableRow.addView(infoText, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.25f));

            cellRight = new TextView(this);
            cellRight.setText("" + extraTheirs);
            cellRight.setTextColor(Color.BLACK);
            cellRight.setGravity(Gravity.CENTER);
            tableRow.addView(cellRight, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.25f));

            tableRow.setBackgroundColor(Color.parseColor(rowColor));
            tableRow.setPadding(cardsPerRow, cardsPerRow, cardsPerRow, cardsPerRow);
            cardTable.addView(tableRow);
        }

        //-----------------------------------------------------------------------------------------
        // Ligne 4 = compteur de capot
        if (countingEnabled) {
            // Counting mode: we scored nothing, so they get 250. If they scored nothing, we get
            // 500 when targetScore is 162 and 250 otherwise. With targetScore 162 and any points
            // for them, they get 250 as well. Classic mode simply gives 100 to the side whose
            // opponent scored nothing.
            if ( ourPoints == 0 ) {
                capotThem = 250;
            }
            if ( pointsThem == 0 ) {
                if (targetScore == 162) {
                    capotUs = 500;
                } else {
                    capotUs = 250;
                }
            }
            if (pointsThem > 0 && targetScore == 162) {
                capotThem = 250;
            }
        } else {
            if ( ourPoints == 0 ) {
                capotThem = 100;
            }
            if ( pointsThem == 0 ) {
                capotUs = 100;
            }
        }

        // Capot
        if ( capotUs + capotThem > 0 ) {
            row++;
            if ( row % 2 == 0) {
                rowColor = "#d9d5dc";
            } else {
                rowColor = "#ffffff";
            }

            tableRow = new TableRow(this);

            cellLabel = new TextView(this);
            cellLabel.setText("Capot");
            cellLabel.setTextColor(Color.BLACK);
            cellLabel.setGravity(Gravity.CENTER);
            tableRow.addView(cellLabel, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f));

            infoText = new TextView(this);
            infoText.setText("" + capotUs);
            infoText.setTextColor(Color.BLACK);
            infoText.setGravity(Gravity.CENTER);
            tableRow.addView(infoText, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.25f));

            cellRight = new TextView(this);
            cellRight.setText("" + capotThem);
            cellRight.setTextColor(Color.BLACK);
            cellRight.setGravity(Gravity.CENTER);
            tableRow.addView(cellRight, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.25f));

            tableRow.setBackgroundColor(Color.parseColor(rowColor));
            tableRow.setPadding(cardsPerRow, cardsPerRow, cardsPerRow, cardsPerRow);
            cardTable.addView(tableRow);
        }

        //-----------------------------------------------------------------------------------------
        // Ligne 5 = potentiel de gain
        if ( surcoinched && coinched ) {
            // The bonuses counted toward the contract depend on the flags: both flags count belote
            // and surcoinche points, surcoinched alone counts belote, coinched alone counts
            // surcoinche points, and neither counts trick points only. For example, with coinched
            // alone, ourPoints 90 and extraOurs 20, currentTurn is 110.
            currentTurn = ourPoints + bonusUs + extraOurs;
            totalThem = pointsThem + bonusThem + extraTheirs;
        } else if ( surcoinched ) {
            currentTurn = ourPoints + bonusUs;
            totalThem = pointsThem + bonusThem;
        } else if (!coinched) {
            currentTurn = ourPoints;
            totalThem = pointsThem;
        } else {
            currentTurn = ourPoints + extraOurs;
            totalThem = pointsThem + extraTheirs;
        }

        if ( (row + 1) % 2 == 0) {
            rowColor = "#d9d5dc";
        } else {
            rowColor = "#ffffff";
        }

        tableRow = new TableRow(this);
        cellLabel = new TextView(this);
        cellLabel.setText(getString(2131624002));
        // In counting mode the label is replaced by a formatted string that receives targetScore
        // as its argument.
        if (countingEnabled) {
            cellLabel.setText(getString(2131624003, targetScore));
        }
        cellLabel.setTextColor(Color.BLACK);
        cellLabel.setGravity(Gravity.CENTER);
        tableRow.addView(cellLabel, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f));

        TextView cellLabel2 = new TextView(this);
        infoText = cellLabel2;
        String winner;
        // Outcome for a contract taken by seat 0 or 2. Classic mode compares the two totals and
        // counting mode compares ours with targetScore. For example, 82 against 80 is a success
        // with a green row and winner "N", and a tie also counts as a success because the test is
        // >=. Seats 1 and 3 leave our cell empty.
        if ( coincheState != 0 && coincheState != 2 ) {
            winner = "";
        } else {
            if ( ((currentTurn >= totalThem) && !countingEnabled) || ((currentTurn >= targetScore) && countingEnabled) ) {
                cellLabel2.setText(getString(2131624083, coincheState));
                rowColor = "#ccffcc";
                winner = "N";
            } else {
                cellLabel2.setText(getString(2131623999, coincheState));
                rowColor = "#ffcccc";
                winner = "E";
            }
        }
        cellLabel2.setTextColor(Color.BLACK);
        cellLabel2.setGravity(Gravity.CENTER);
        tableRow.addView(cellLabel2, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.25f));

        cellRight = new TextView(this);
        // Mirror test for seats 1 and 3: the other team succeeds on a tie or better. winner stays
        // "" only when coincheState is outside 0 to 3, and that value feeds the doubling row and
        // the statistics.
        if ( coincheState == 1 || coincheState == 3 ) {

            if ( ((totalThem >= currentTurn) && !countingEnabled) || ((totalThem >= targetScore) && countingEnabled) ) {
                cellRight.setText(getString(2131624083, coincheState));
                rowColor = "#ccffcc";
                winner = "E";
            } else {
                cellRight.setText(getString(2131623999, coincheState));
                cellRight.setBackgroundColor(Color.parseColor("#ffcccc"));
                rowColor = "#ffcccc";
                winner = "N";
            }
        }
        cellRight.setTextColor(Color.BLACK);
        cellRight.setGravity(Gravity.CENTER);
        tableRow.addView(cellRight, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.25f));

        tableRow.setBackgroundColor(Color.parseColor(rowColor));
        tableRow.setPadding(cardsPerRow, cardsPerRow, cardsPerRow, cardsPerRow);
        cardTable.addView(tableRow);

        //-----------------------------------------------------------------------------------------
        // Ligne 6 = scores manche
        int scoreRow = row + 2;
        // The deal-score row uses parity row + 2, and scoreRow then becomes the base counter for
        // the rows after it.
        if ( scoreRow % 2 == 0 ) {
            rowColor = "#d9d5dc";
        } else {
            rowColor = "#ffffff";
        }

        tableRow = new TableRow(this);
        cellLabel = new TextView(this);
        cellLabel.setText(getString(2131624040));
        cellLabel.setTextColor(Color.BLACK);
        cellLabel.setGravity(Gravity.CENTER);
        tableRow.addView(cellLabel, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f));

        infoText = new TextView(this);
        // Both deal scores start at 0, so any case that no branch below matches leaves them at 0
        // and the row shows 0 against 0.
        ourTotal = 0;
        roundScoreThem = 0;
        String detailThem;
        String detailUs;

        // Counting mode, contract taken by seat 1 or 3. On success they score targetScore plus
        // their points and bonuses, and we keep our points and bonuses. On failure we score 162
        // plus targetScore plus our bonuses, and they keep only their bonuses. The detail strings
        // record each sum, with a "162 + " prefix on the failure side.
        if (countingEnabled) {
            if ( coincheState != 0 && coincheState != 2 ) {
                if (totalThem >= targetScore) {
                    roundScoreThem = targetScore + pointsThem + bonusThem + extraTheirs + capotThem;
                    detailThem = targetScore + " + " + pointsThem + " + " + bonusThem + " + " + extraTheirs + " + " + capotThem;
                    ourTotal = ourPoints + bonusUs + extraOurs + capotUs;
                    detailUs = ourPoints + " + " + bonusUs + " + " + extraOurs + " + " + capotUs;
                    infoText.setText("" + ourTotal);
                } else {
                    roundScoreThem = bonusThem + extraTheirs + capotThem;
                    ourTotal = targetScore + 162 + bonusUs + extraOurs + capotUs;
                    infoText.setText("" + ourTotal);
                    detailUs = "162 + " + targetScore + " + " + bonusUs + " + " + extraOurs + " + " + capotUs;
                    detailThem = "" + bonusThem + " + " + extraTheirs + " + " + capotThem;
                }
            } else {
                // Counting mode, contract taken by seat 0 or 2. For example, targetScore 100,
                // currentTurn 120, ourPoints 100, bonusUs 20 and no other bonus give ourTotal 100
                // + 100 + 20 = 220. On failure we keep only bonusUs + capotUs, while they get
                // targetScore + 162 plus their bonuses.
                if (currentTurn >= targetScore) {
                    ourTotal = targetScore + ourPoints + bonusUs + extraOurs + capotUs;
                    roundScoreThem = pointsThem + bonusThem + extraTheirs + capotThem;
                    infoText.setText("" + ourTotal);
                    detailUs = targetScore + " + " + ourPoints + " + " + bonusUs + " + " + extraOurs + " + " + capotUs;
                    detailThem = "" + pointsThem + " + " + bonusThem + " + " + extraTheirs + "  + " + capotThem + "";
                } else {
                    ourTotal = bonusUs + capotUs;
                    roundScoreThem = targetScore + 162 + bonusThem + extraTheirs + capotThem;
                    infoText.setText("" + ourTotal);
                    detailUs = bonusUs + " + " + extraOurs + " + " + capotUs;
                    detailThem = "162 + " + targetScore + " + " + bonusThem + " + " + extraTheirs + " + " + capotThem + "";
                }

            }
        } else {
            // Classic mode, contract taken by seat 1 or 3. If they made it, both sides keep their
            // points plus bonuses. If they failed with bestCardIndex below 4, we get 162 plus our
            // bonuses and they keep only their bonuses. Indexes 4 and 5 use 162 when fullPoints is
            // set, and otherwise 120 or 258. Any index above 5 matches no branch and leaves both
            // at 0.
            if ( coincheState != 0 && coincheState != 2 ) {
                if (totalThem >= currentTurn) {
                    ourTotal = ourPoints + bonusUs + capotUs + extraOurs;
                    roundScoreThem = pointsThem + bonusThem + capotThem + extraTheirs;
                    infoText.setText("" + ourTotal);
                } else if ((totalThem < currentTurn) && bestCardIndex < 4) {
                    roundScoreThem = bonusThem + capotThem + extraTheirs;
                    ourTotal = bonusUs + 162 + capotUs + extraOurs;
                    infoText.setText("" + ourTotal);
                } else if ((totalThem < currentTurn) && bestCardIndex == 4) {
                    int base;
                    if (fullPoints) {
                        roundScoreThem = bonusThem + capotThem + extraTheirs;
                        base = bonusUs + 162;
                    } else {
                        roundScoreThem = bonusThem + capotThem + extraTheirs;
                        base = bonusUs + 120;
                    }
                    ourTotal = base + capotUs + extraOurs;
                    infoText.setText("" + ourTotal);
                } else if ((totalThem < currentTurn) && bestCardIndex == 5) {
                    int base;
                    if (fullPoints) {
                        roundScoreThem = bonusThem + capotThem + extraTheirs;
                        base = bonusUs + 162;
                    } else {
                        roundScoreThem = bonusThem + capotThem + extraTheirs;
                        base = bonusUs + 258;
                    }
                    ourTotal = base + capotUs + extraOurs;
                    infoText.setText("" + ourTotal);
                }
            } else {
                // Classic mode, contract taken by seat 0 or 2, mirroring the branch above. For
                // example, a failed contract with bestCardIndex 5 and fullPoints false gives them
                // bonusThem + 258 + capotThem + extraTheirs, while we keep only our bonuses.
                if (currentTurn >= totalThem) {
                    ourTotal = ourPoints + bonusUs + capotUs + extraOurs;
                    roundScoreThem = pointsThem + bonusThem + capotThem + extraTheirs;
                    infoText.setText("" + ourTotal);
                } else if ((currentTurn < totalThem) && bestCardIndex < 4) {
                    ourTotal = bonusUs + capotUs + extraOurs;
                    roundScoreThem = bonusThem + 162 + capotThem + extraTheirs;
                    infoText.setText("" + ourTotal);
                } else if ((currentTurn < totalThem) && bestCardIndex == 4) {
                    int base;
                    if (fullPoints) {
                        ourTotal = bonusUs + capotUs + extraOurs;
                        base = bonusThem + 162;
                    } else {
                        ourTotal = bonusUs + capotUs + extraOurs;
                        base = bonusThem + 120;
                    }
                    roundScoreThem = base + capotThem + extraTheirs;
                    infoText.setText("" + ourTotal);
                } else if ((currentTurn < totalThem) && bestCardIndex == 5) {
                    int base;
                    if (fullPoints) {
                        ourTotal = bonusUs + capotUs + extraOurs;
                        base = bonusThem + 162;
                    } else {
                        ourTotal = bonusUs + capotUs + extraOurs;
                        base = bonusThem + 258;
                    }
                    roundScoreThem = base + capotThem + extraTheirs;
                    infoText.setText("" + ourTotal);
                }
            }
            // The detail strings are emptied in classic mode because the detail row that shows
            // them is built only in counting mode.
            detailThem = "";
            detailUs = "";
        }

        infoText.setTextColor(Color.BLACK);
        infoText.setGravity(Gravity.CENTER);
        tableRow.addView(infoText, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.25f));

        cellRight = new TextView(this);
        if (countingEnabled) {
            cellRight.setText("" + roundScoreThem);
        } else {
            cellRight.setText("" + roundScoreThem);
        }
        cellRight.setTextColor(Color.BLACK);
        cellRight.setGravity(Gravity.CENTER);
        tableRow.addView(cellRight, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.25f));

        tableRow.setBackgroundColor(Color.parseColor(rowColor));
        tableRow.setPadding(cardsPerRow, cardsPerRow, cardsPerRow, cardsPerRow);
        cardTable.addView(tableRow);

        // The detail row shows the sums built in the counting branches under a label chosen by the
        // coinche flags; with neither flag the label stays empty. Tapping the label opens
        // ParamActivity and finishes this screen.
        if (countingEnabled) {
            // Detail du calcul de la manche
            tableRow = new TableRow(this);
            cellLabel = new TextView(this);
            cellLabel.setTextSize(12f);
            if (coinched && surcoinched) {
                cellLabel.setText(getString(2131623975));
            } else if (coinched) {
                cellLabel.setText(getString(2131623974));
            } else if (surcoinched) {
                cellLabel.setText(getString(2131623985));
            }

            cellLabel.setGravity(Gravity.CENTER);
            tableRow.addView(cellLabel, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f));

            cellLabel.setOnClickListener
                    (
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    getIntent();
                                    Intent intent = new Intent(getApplicationContext(), ParamActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                    );

            TextView detailLeft = new TextView(this);
            infoText = detailLeft;
            detailLeft.setText("" + detailUs);
            detailLeft.setGravity(Gravity.CENTER);
            detailLeft.setTextSize(12f);
            tableRow.addView(detailLeft, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.25f));

            cellRight = new TextView(this);
            cellRight.setText("" + detailThem);
            cellRight.setTextSize(12f);
            cellRight.setGravity(Gravity.CENTER);
            tableRow.addView(cellRight, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.25f));

            tableRow.setBackgroundColor(Color.parseColor(rowColor));
            tableRow.setPadding(cardsPerRow, cardsPerRow, cardsPerRow, cardsPerRow);
            cardTable.addView(tableRow);
        }

        // Doubling row. When winner is "N", ourTotal doubles and roundScoreThem drops to
        // bonusThem; "E" mirrors this. With winner "" both drop to their bonuses. For example, 150
        // against 40 with winner "N" and bonusThem 20 becomes 300 against 20. The later rows and
        // statistics use these changed values.
        if ( hasBonusRow ) {
            //-------------------------------------------------------------------------------------
            // Ligne 7 = points doubles pour l'equipe gagnante
            scoreRow = row + 3;
            if ( scoreRow % 2 == 0 ) {
                rowColor = "#d9d5dc";
            } else {
                rowColor = "#ffffff";
            }

            tableRow = new TableRow(this);
            cellLabel = new TextView(this);
            cellLabel.setText( getString(2131624041));
            cellLabel.setTextColor(Color.BLACK);
            cellLabel.setGravity(Gravity.CENTER);
            tableRow.addView(cellLabel, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f));

            infoText = new TextView(this);
            if (winner.equals("N")) {
                ourTotal = ourTotal * 2;
            } else {
                ourTotal = bonusUs;
            }
            infoText.setText("" + ourTotal);
            infoText.setTextColor(Color.BLACK);
            infoText.setGravity(Gravity.CENTER);
            tableRow.addView(infoText, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.25f));

            cellRight = new TextView(this);
            if (winner.equals("E")) {
                roundScoreThem = roundScoreThem * 2;
            } else {
                roundScoreThem = bonusThem;
            }
            cellRight.setText("" + roundScoreThem);
            cellRight.setTextColor(Color.BLACK);
            cellRight.setGravity(Gravity.CENTER);
            tableRow.addView(cellRight, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.25f));

            tableRow.setBackgroundColor(Color.parseColor(rowColor));
            tableRow.setPadding(cardsPerRow, cardsPerRow, cardsPerRow, cardsPerRow);
            cardTable.addView(tableRow);
        }

        //-----------------------------------------------------------------------------------------
        if (defiLevel == 0) {
            // Ligne 8 = cumul
            int totalRow = scoreRow + 1;
            // The totals row shows the previous game score plus the deal score for each team and
            // bolds the team ahead; on a tie neither side is bold.
            if (totalRow % 2 == 0) {
                rowColor = "#d9d5dc";
            } else {
                rowColor = "#ffffff";
            }

            tableRow = new TableRow(this);

            cellLabel = new TextView(this);
            cellLabel.setText(getString(2131624096));
            cellLabel.setTextColor(Color.BLACK);
            cellLabel.setGravity(Gravity.CENTER);
            cellLabel.setTypeface(null, Typeface.BOLD);
            tableRow.addView(cellLabel, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f));

            infoText = new TextView(this);
            infoText.setText("" + (gameScoreUs + ourTotal) );
            infoText.setTextColor(Color.BLACK);
            infoText.setGravity(Gravity.CENTER);
            if (gameScoreUs + ourTotal > gameScoreThem + roundScoreThem) {
                infoText.setTypeface(null, Typeface.BOLD);
            }
            tableRow.addView(infoText, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.25f));

            cellRight = new TextView(this);
            cellRight.setText("" + (gameScoreThem + roundScoreThem) );
            cellRight.setTextColor(Color.BLACK);
            cellRight.setGravity(Gravity.CENTER);

            if (gameScoreUs + ourTotal < gameScoreThem + roundScoreThem) {
                cellRight.setTypeface(null, Typeface.BOLD);
            }
            tableRow.addView(cellRight, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.25f));

            tableRow.setBackgroundColor(Color.parseColor(rowColor));
            tableRow.setPadding(cardsPerRow, cardsPerRow, cardsPerRow, cardsPerRow);
            cardTable.addView(tableRow);

            // Partie terminee au-dela de 1500 points
            boolean weWon = false;
            // A team wins the game only when its new total is above 1500 and strictly ahead. For
            // example, 1520 against 1530 is a win for them, and two equal totals above 1500 count
            // for nobody. weWon and theyWon only change the labels of the win-count row.
            boolean theyWon = false;
            if ( ((gameScoreUs + ourTotal) > 1500) && (gameScoreUs + ourTotal) > (gameScoreThem + roundScoreThem)) {
                winsUs++;
                weWon = true;
            }
            if (((gameScoreThem + roundScoreThem) > 1500) && (gameScoreUs + ourTotal) < (gameScoreThem + roundScoreThem)) {
                winsThem++;
                theyWon = true;
            }

            // The win-count row appears once either team has won a game, and it moves scoreRow two
            // steps on. Without it, scoreRow takes totalRow so the next rows continue the
            // alternation from the totals row.
            if ( (winsUs+winsThem) > 0 ) {
                //---------------------------------------------------------------------------------
                // Ligne 9 Nombre de parties gagnees
                scoreRow += 2;
                if (scoreRow % 2 == 0) {
                    rowColor = "#d9d5dc";
                } else {
                    rowColor = "#ffffff";
                }

                tableRow = new TableRow(this);
                cellLabel = new TextView(this);
                cellLabel.setText(getString(2131624037));
                cellLabel.setTextColor(Color.BLACK);
                cellLabel.setGravity(Gravity.CENTER);
                tableRow.addView(cellLabel, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f));

                infoText = new TextView(this);
                if (weWon) {
                    infoText.setTextColor(Color.RED);
                    infoText.setText(winsUs + " BRAVO !!!");
                } else {
                    infoText.setText("" + winsUs);
                    infoText.setTextColor(Color.BLACK);
                }
                infoText.setGravity(Gravity.CENTER);
                tableRow.addView(infoText, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.25f));

                cellRight = new TextView(this);
                cellRight.setGravity(Gravity.CENTER);
                if (theyWon) {
                    cellRight.setText(winsThem + " Oups...");
                    cellRight.setTextColor(Color.RED);
                } else {
                    cellRight.setText("" + winsThem);
                    cellRight.setTextColor(Color.BLACK);
                }

                tableRow.addView(cellRight, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.25f));

                tableRow.setBackgroundColor(Color.parseColor(rowColor));
                tableRow.setPadding(cardsPerRow, cardsPerRow, cardsPerRow, cardsPerRow);
                cardTable.addView(tableRow);
            } else {
                scoreRow = totalRow;
            }
        }
        // Mode defi
        if (defiLevel > 0) {
            // Challenge mode builds its rows with the application context. The first row's two
            // cells have no text set here; they carry ids 500 and 501, which lets them be found
            // with findViewById.
            if ( (scoreRow+1) % 2 == 0) {
                rowColor = "#d9d5dc";
            } else {
                rowColor = "#ffffff";
            }

            tableRow = new TableRow(getApplicationContext());
            cellLabel = new TextView(getApplicationContext());
            cellLabel.setId(500);
            cellLabel.setTextColor(Color.BLACK);
            cellLabel.setGravity(Gravity.CENTER);
            cellLabel.setTextSize(14f);
            cellLabel.setOnClickListener
                    (
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Restarts this activity without a "cards" extra and finishes
                                    // the current one.
                                    Intent intentGame = new Intent(MultiActivity.this,MultiActivity.class);
                                    startActivity(intentGame);
                                    finish();
                                }

                            }
                    );

            tableRow.addView(cellLabel, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f));

            infoText = new TextView(getApplicationContext());
            infoText.setId(501);
            infoText.setTextColor(Color.BLACK);
            infoText.setTypeface(null, Typeface.BOLD);
            infoText.setGravity(Gravity.CENTER);
            infoText.setTextSize(14f);
            infoText.setOnClickListener
                    (
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                  // Opens DefiActivity and finishes this screen without saving
                                  // anything.
                                  Intent intentGame = new Intent(MultiActivity.this,DefiActivity.class);
                                  startActivity(intentGame);
                                  finish();
                                }

                            }
                    );
            tableRow.addView(infoText, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f));

            tableRow.setBackgroundColor(Color.parseColor(rowColor));
            tableRow.setPadding(cardsPerRow, cardsPerRow, cardsPerRow, cardsPerRow);
            cardTable.addView(tableRow);

            if ( (scoreRow+2) % 2 == 0) {
                rowColor = "#d9d5dc";
            } else {
                rowColor = "#ffffff";
            }

            tableRow = new TableRow(getApplicationContext());
            cellLabel = new TextView(getApplicationContext());
            cellLabel.setText(" < " + getString(2131624082));
            cellLabel.setTextColor(Color.BLACK);
            cellLabel.setGravity(Gravity.LEFT);
            cellLabel.setTextSize(18f);
            cellLabel.setOnClickListener
                    (
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Saves the next seat before restarting. For example,
                                    // playerIndex 1 stores 2 and playerIndex 3 wraps to 0. commit
                                    // writes synchronously, so the new activity reads the updated
                                    // value.
                                    prefs = getSharedPreferences("UserInfo", 0);
                                    SharedPreferences.Editor editor1 = prefs.edit();
                                    if (playerIndex == 3) {
                                        editor1.putInt("numPlayerChooseEdit", 0);
                                    } else {
                                        editor1.putInt("numPlayerChooseEdit", playerIndex + 1);
                                    }
                                    editor1.commit();
                                    Intent intentGame = new Intent(MultiActivity.this,MultiActivity.class);
                                    startActivity(intentGame);
                                    finish();
                                }

                            }
                    );

            tableRow.addView(cellLabel, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f));

            infoText = new TextView(getApplicationContext());
            infoText.setText(getString(2131624084) + " > ");
            infoText.setTextColor(Color.BLACK);
            infoText.setTypeface(null, Typeface.BOLD);
            infoText.setGravity(Gravity.RIGHT);
            infoText.setTextSize(18f);
            infoText.setOnClickListener
                    (
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    prefs = getSharedPreferences("UserInfo", 0);
                                    SharedPreferences.Editor editor1 = prefs.edit();
                                    if (playerIndex == 3) {
                                        editor1.putInt("numPlayerChooseEdit", 0);
                                    } else {
                                        editor1.putInt("numPlayerChooseEdit", playerIndex + 1);
                                    }
                                    // Selectionne le premier niveau de defi
                                    int defi = 0;
                                    // Besides the seat rotation, this link resets "defi" to 0
                                    // before opening DefiActivity.
                                    editor1.putInt("defi", defi);
                                    editor1.commit();
                                    Intent intentGame = new Intent(MultiActivity.this,DefiActivity.class);
                                    startActivity(intentGame);
                                    finish();
                                }

                            }
                    );

            tableRow.addView(infoText, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f));

            tableRow.setBackgroundColor(Color.parseColor(rowColor));
            tableRow.setPadding(cardsPerRow, cardsPerRow, cardsPerRow, cardsPerRow);
            cardTable.addView(tableRow);

            // In challenge mode this call is the last table step; the game totals, win counts and
            // statistics are not saved in this branch.
            submitDefiScore();
        } else {
            // Normal mode: a link that continues with the saved scores, a link that deals again,
            // the per-trick statistics and the share and info links.
            if ( (scoreRow+1) % 2 == 0) {
                rowColor = "#d9d5dc";
            } else {
                rowColor = "#ffffff";
            }

            tableRow = new TableRow(this);
            cellLabel = new TextView(this);
            cellLabel.setText(getString(2131624081));
            cellLabel.setTextColor(Color.BLACK);
            cellLabel.setGravity(Gravity.LEFT);
            cellLabel.setTextSize(16f);
            cellLabel.setOnClickListener
                    (
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Sauvegarde des scores avant la donne suivante
                                    prefs = getSharedPreferences("UserInfo", 0);
                                    // The continue link saves the fields totalMancheUs,
                                    // totalMancheThem, mancheWinsUs and mancheWinsThem rather than
                                    // the totals just computed, along with playerChoice as the
                                    // seat. It then restarts the activity with playedCards as the
                                    // "cards" extra.
                                    SharedPreferences.Editor editor1 = prefs.edit();
                                    editor1.putInt("intTotalMancheNous", totalMancheUs);
                                    editor1.putInt("intTotalMancheEux", totalMancheThem);
                                    editor1.putInt("intNbMancheNous", mancheWinsUs);
                                    editor1.putInt("intNbMancheEux", mancheWinsThem);
                                    editor1.putInt("prefNbParties", partiesPlayed + 1);
                                    editor1.putInt("numPlayerChooseEdit", playerChoice);
                                    editor1.commit();
                                    Intent intentGame = new Intent(MultiActivity.this,MultiActivity.class);
                                    intentGame.putExtra("cards",playedCards);
                                    startActivity(intentGame);
                                    finish();
                                }
                            }
                    );
            tableRow.addView(cellLabel, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f));

            infoText = new TextView(this);
            infoText.setText( getString(2131624020));
            infoText.setTextColor(Color.BLACK);
            infoText.setTypeface(null, Typeface.BOLD);
            infoText.setGravity(Gravity.RIGHT);
            infoText.setTextSize(24f);
            infoText.setOnClickListener
                    (
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intentGame = new Intent(MultiActivity.this,MultiActivity.class);
                                    // Cuts the deck before the next deal. numShuffle is between 3
                                    // and 26, and the first numShuffle cards move to the end. For
                                    // example, 5 gives cards 5 to 31 followed by cards 0 to 4.
                                    // This needs at least 32 cards in deck.
                                    Random rand = new Random();
                                    // Coupe du paquet
                                    int numShuffle = rand.nextInt(24) + 3;
                                    ArrayList progressive = new ArrayList(deck.subList(0, numShuffle));
                                    ArrayList deckNew = new ArrayList(deck.subList(numShuffle, 32));
                                    deckNew.addAll(progressive);
                                    intentGame.putExtra("cards",deckNew);
                                    startActivity(intentGame);
                                    finish();
                                }
                            }
                    );
            tableRow.addView(infoText, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f));

            tableRow.setBackgroundColor(Color.parseColor(rowColor));
            tableRow.setPadding(cardsPerRow, cardsPerRow, cardsPerRow, cardsPerRow);
            cardTable.addView(tableRow);

            // Statistiques
            if ( (scoreRow+2) % 2 == 0 ) {
                rowColor = "#d9d5dc";
            } else {
                rowColor = "#ffffff";
            }

            // Section header spanning the whole row with weight 1, so it ignores the three-column
            // split.
            tableRow = new TableRow(this);
            cellLabel = new TextView(this);
            cellLabel.setText(getString(2131624051));
            cellLabel.setTextColor(Color.WHITE);
            cellLabel.setTextSize(22f);
            cellLabel.setTypeface(null, Typeface.BOLD);
            tableRow.addView(cellLabel, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1f));
            tableRow.setBackgroundColor(Color.BLACK);
            tableRow.setPadding(cardsPerRow, cardsPerRow, cardsPerRow, cardsPerRow);
            cardTable.addView(tableRow);

            // statRow starts three past scoreRow and goes up once per trick row to keep their
            // colours alternating.
            int statRow = scoreRow + 3;
            if ( statRow % 2 == 0 ) {
                rowColor = "#d9d5dc";
            } else {
                rowColor = "#ffffff";
            }

            // The column header for the trick table uses weights 0.2 + 4 × 0.15 + 2 × 0.1 = 1.0:
            // the trick label, four seats, points and winner.
            tableRow = new TableRow(this);
            LinearLayout lines5, lines6;

            cellLabel = new TextView(this);
            cellLabel.setText("");
            cellLabel.setTextColor(Color.BLACK);
            cellLabel.setGravity(Gravity.CENTER);
            cellLabel.setTextSize(20f);
            tableRow.addView(cellLabel, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.2f));

            infoText = new TextView(this);
            infoText.setText(playerName);
            infoText.setTextColor(Color.BLACK);
            infoText.setGravity(Gravity.CENTER);
            infoText.setTextSize(12f);
            tableRow.addView(infoText, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.15f));

            cellRight = new TextView(this);
            cellRight.setText("J1");
            cellRight.setTextColor(Color.BLACK);
            cellRight.setGravity(Gravity.CENTER);
            cellRight.setTextSize(12f);
            tableRow.addView(cellRight, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.15f));

            TextView celLabel2 = new TextView(this);
            celLabel2.setText("J2");
            celLabel2.setTextColor(Color.BLACK);
            celLabel2.setGravity(Gravity.CENTER);
            celLabel2.setTextSize(12f);
            tableRow.addView(celLabel2, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.15f));

            TextView celLabel4 = new TextView(this);
            celLabel4.setText("J3");
            celLabel4.setTextColor(Color.BLACK);
            celLabel4.setGravity(Gravity.CENTER);
            celLabel4.setTextSize(12f);
            tableRow.addView(celLabel4, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.15f));

            TextView celLabel5 = new TextView(this);
            celLabel5.setText("Pts");
            celLabel5.setTextColor(Color.BLACK);
            celLabel5.setGravity(Gravity.CENTER);
            celLabel5.setTextSize(12f);
            tableRow.addView(celLabel5, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.1f));

            TextView celLabel6 = new TextView(this);
            celLabel6.setText("Gagne");
            celLabel6.setTextColor(Color.BLACK);
            celLabel6.setGravity(Gravity.CENTER);
            celLabel6.setTextSize(12f);
            tableRow.addView(celLabel6, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.1f));

            tableRow.setBackgroundColor(Color.parseColor(rowColor));
            tableRow.setPadding(cardsPerRow, cardsPerRow, cardsPerRow, cardsPerRow);
            cardTable.addView(tableRow);

            // Running trick points per seat, updated in trick order so each winner cell shows that
            // player's total up to and including that trick.
            int plScore0 = 0;
            int plScore1 = 0;
            int plScore2 = 0;
            int plScore3 = 0;

            // Une ligne par pli : les quatre cartes jouees, les points et le gagnant
            for ( int i = 0; i < 31; i +=4 ) {

                // The loop runs with i = 0, 4, ..., 28, which gives eight tricks numbered i/4 + 1.
                // Each pass reads cardValues2 at i to i+3.
                statRow++;
                if ( statRow % 2 == 0 ) {
                    rowColor = "#d9d5dc";
                } else {
                    rowColor = "#ffffff";
                }

                tableRow = new TableRow(this);
                cellLabel = new TextView(this);
				cellLabel.setText(" Pli " + (i/4 + 1));
				cellLabel.setTextColor(Color.BLACK);
				cellLabel.setGravity(Gravity.CENTER);
				cellLabel.setTextSize(14f);
				tableRow.addView(cellLabel, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.2f));

                infoText = new TextView(this);

                infoText.setText("" + cardValues2.get(i));
                infoText.setTextColor(Color.BLACK);
                infoText.setGravity(Gravity.CENTER);
                infoText.setTextSize(20f);

                lines5 = new LinearLayout(getApplicationContext());
                lines5.setGravity(Gravity.CENTER);

                // A negative card is shown as text. When bidValues is not empty and its entry
                // equals this column's seat, the card gets style 1, and every other card gets
                // style 15.
                if ( (int)cardValues2.get(i) > -1 ) {
                    if ( bidValues.size() > 0 && (int) bidValues.get(i) == 0 ) {
                        addCardView(lines5, (int) cardValues2.get(i), 1);
                    } else {
                        addCardView(lines5, (int) cardValues2.get(i), 15);
                    }
                    tableRow.addView(lines5, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.15f));
                } else {
                    tableRow.addView(infoText, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.15f));
                }

                cellRight = new TextView(this);
                cellRight.setText("" + cardValues2.get(i+1));
                cellRight.setTextColor(Color.BLACK);
				cellRight.setGravity(Gravity.RIGHT);
				cellRight.setTextSize(20f);

                lines6 = new LinearLayout(getApplicationContext());
                lines6.setGravity(Gravity.CENTER);

				if ( (int)cardValues2.get(i+1) > -1 ) {
                    // The same bidValues entry at the trick's first index is compared with 1, 2
                    // and 3 for the other columns, so at most one of the four cards in a trick
                    // gets style 1.
                    if ( bidValues.size() > 0 && (int) bidValues.get(i) == 1 ) {
                        addCardView(lines6,(int)cardValues2.get(i+1),1);
                    } else {
                        addCardView(lines6,(int)cardValues2.get(i+1),15);
                    }
                    tableRow.addView(lines6, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.15f));
                } else {
                    tableRow.addView(cellRight, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.15f));
                }

                TextView celLabel3 = new TextView(this);
				celLabel3.setText("" + cardValues2.get(i+2));
				celLabel3.setTextColor(Color.BLACK);
				celLabel3.setGravity(Gravity.RIGHT);
				celLabel3.setTextSize(20f);

                LinearLayout lines7 = new LinearLayout(getApplicationContext());
                lines7.setGravity(Gravity.CENTER);
				if ( (int)cardValues2.get(i+2) > -1 ) {
                    if ( bidValues.size() > 0 && (int) bidValues.get(i) == 2 ) {
                        addCardView(lines7, (int) cardValues2.get(i+2), 1);
                    } else {
                        addCardView(lines7, (int) cardValues2.get(i+2), 15);
                    }
                    tableRow.addView(lines7, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.15f));
                } else {
                    tableRow.addView(celLabel3, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.15f));
                }

                TextView celLabel9 = new TextView(this);
				celLabel9.setText("" + cardValues2.get(i+3));
				celLabel9.setTextColor(Color.BLACK);
				celLabel9.setGravity(Gravity.RIGHT);
				celLabel9.setTextSize(20f);

                LinearLayout lines9 = new LinearLayout(getApplicationContext());
                lines9.setGravity(Gravity.CENTER);
				if ( (int)cardValues2.get(i+3) > -1 ) {
                          if ( bidValues.size() > 0 && (int) bidValues.get(i) == 3 ) {
                              addCardView(lines9, (int) cardValues2.get(i + 3), 1);
                          } else {
                              addCardView(lines9, (int) cardValues2.get(i + 3), 15);
                          }
                          tableRow.addView(lines9, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.15f));
                } else {
                    tableRow.addView(celLabel9, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.15f));
                }

                TextView celLabel7 = new TextView(this);
                celLabel7.setTextColor(Color.BLACK);
                celLabel7.setGravity(Gravity.CENTER);
                celLabel7.setTextSize(14f);
                // The points cell is filled only when cardValues3 has an entry for this trick;
                // otherwise it stays empty.
                if ( cardValues3.size() > i/4 ) {
                    celLabel7.setText("" + cardValues3.get(i / 4));
                }
                tableRow.addView(celLabel7, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.1f));

                TextView celLabel8 = new TextView(this);
                // Adds the trick's points to the winning seat's running total and shows it. For
                // example, if seat 2 wins trick 1 for 20 and trick 3 for 15, the third row shows
                // "J2" over 35. Seat 0 is shown with playerName in bold. A value above 3 adds
                // nothing and leaves the cell empty.
                if (pendingCards.size() > i/4 ) {
                    if ((int) pendingCards.get(i / 4) == 0)
                        plScore0 = plScore0 + (int) cardValues3.get(i / 4);
                    if ((int) pendingCards.get(i / 4) == 1)
                        plScore1 = plScore1 + (int) cardValues3.get(i / 4);
                    if ((int) pendingCards.get(i / 4) == 2)
                        plScore2 = plScore2 + (int) cardValues3.get(i / 4);
                    if ((int) pendingCards.get(i / 4) == 3)
                        plScore3 = plScore3 + (int) cardValues3.get(i / 4);
                    if ((int) pendingCards.get(i / 4) > 0) {
                        if ((int) pendingCards.get(i / 4) == 1) {
                            celLabel8.setText("J" + pendingCards.get(i / 4) + "\n" + plScore1);
                        }
                        if ((int) pendingCards.get(i / 4) == 2) {
                            celLabel8.setText("J" + pendingCards.get(i / 4) + "\n" + plScore2);
                        }
                        if ((int) pendingCards.get(i / 4) == 3) {
                            celLabel8.setText("J" + pendingCards.get(i / 4) + "\n" + plScore3);
                       }
                    } else {
                        celLabel8.setText(playerName + "\n" + plScore0);
                        celLabel8.setTypeface(null, Typeface.BOLD);
                    }
                }
                celLabel8.setTextColor(Color.BLACK);
				celLabel8.setGravity(Gravity.CENTER);
				celLabel8.setTextSize(14f);
				tableRow.addView(celLabel8, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.1f));

				tableRow.setBackgroundColor(Color.parseColor(rowColor));
				tableRow.setPadding(cardsPerRow, cardsPerRow, cardsPerRow, cardsPerRow);
				cardTable.addView(tableRow);

			}
			// After the loop, the next header and link rows take their colours from statRow + 1
			// upward.
			if ( (statRow+1) % 2 == 0 ) {
				rowColor = "#d9d5dc";
			} else {
				rowColor = "#ffffff";
			}

			tableRow = new TableRow(this);

			cellLabel = new TextView(this);
			cellLabel.setText( getString(2131624056));
			cellLabel.setTextColor(Color.WHITE);
			cellLabel.setTypeface(null, Typeface.BOLD);
			cellLabel.setTextSize(22f);
			tableRow.addView(cellLabel, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1f));
			tableRow.setBackgroundColor(Color.BLACK);

			tableRow.setPadding(cardsPerRow, cardsPerRow, cardsPerRow, cardsPerRow);
			cardTable.addView(tableRow);

			if ( (statRow+2) % 2 == 0 ) {
				rowColor = "#d9d5dc";
			} else {
				rowColor = "#ffffff";
			}

			tableRow = new TableRow(this);


            cellLabel = new TextView(this);
            cellLabel.setText(getString(2131624012));
            cellLabel.setTextColor(Color.BLACK);
            cellLabel.setGravity(Gravity.CENTER);
            cellLabel.setTextSize(14f);
            cellLabel.setOnClickListener
                    (
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Tapping this row calls shareBoardScreenshot, the same action
                                    // the share branch of the action bar uses.
                                    shareBoardScreenshot();
                                }
                            }
                    );

            tableRow.addView(cellLabel, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1f));
            tableRow.setBackgroundColor(Color.parseColor(rowColor));
            tableRow.setPadding(cardsPerRow+5, cardsPerRow+5, cardsPerRow+5, cardsPerRow+5);
            cardTable.addView(tableRow);

            if ( (statRow+3) % 2 == 0 ) { rowColor = "#d9d5dc"; } else { rowColor = "#ffffff"; }

            tableRow = new TableRow(this);


            cellLabel = new TextView(this);
            cellLabel.setText(getString(2131624018));
            cellLabel.setTextColor(Color.BLACK);
            cellLabel.setGravity(Gravity.CENTER);
            cellLabel.setTextSize(14f);
            cellLabel.setOnClickListener
                    (
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Tapping this row calls showInfoDialog.
                                    showInfoDialog();
                                }
                            }
                    );

            tableRow.addView(cellLabel, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1f));
            tableRow.setBackgroundColor(Color.parseColor(rowColor));
            tableRow.setPadding(cardsPerRow+5, cardsPerRow+5, cardsPerRow+5, cardsPerRow+5);
            cardTable.addView(tableRow);

            //---------------------------------------------------------------------------------
            // Partage FB
            if ( (statRow+4) % 2 == 0 ) {
                rowColor = "#d9d5dc";
            } else {
                rowColor = "#ffffff";
            }

            tableRow = new TableRow(this);
            // The share button is taken from the layout and receives its text and store link.
            com.facebook.share.widget.a_2 shareButton = (ShareButton) findViewById(2131230935);
            com.facebook.l_2.a_2.a();

            shareButton.setShareContent(((f_2.a_2) new f_2.a_2()
                    .p("Voici une appli de belote sympa")
                    .h(Uri.parse("https://play.google.com/store/apps/details?id=com.quanebex.belote")))
                    .n());

            // Le bouton quitte sa zone d'origine pour entrer dans le tableau
            ((LinearLayout) findViewById(2131231088)).removeView(shareButton);

            tableRow.addView(shareButton, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1f));


            tableRow.setBackgroundColor(Color.parseColor(rowColor));
            tableRow.setPadding(cardsPerRow, cardsPerRow, cardsPerRow, cardsPerRow);
            cardTable.addView(tableRow);

            if ( (statRow + 5) % 2 == 0 ) {
                rowColor = "#d9d5dc";
            } else {
                rowColor = "#ffffff";
            }

			tableRow = new TableRow(this);
			cellLabel = new TextView(this);
			cellLabel.setText("");
			cellLabel.setTextColor(Color.BLACK);
			cellLabel.setGravity(Gravity.CENTER);
			label_weight_kg.setTypeface(null, Typeface.BOLD);
			cellLabel.setTextSize(5f);
			tableRow.addView(cellLabel, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1f));

			tableRow.setBackgroundColor(Color.parseColor(rowColor));
			tableRow.setPadding(cardsPerRow, cardsPerRow, cardsPerRow, cardsPerRow);
			cardTable.addView(tableRow);

            // Saves the new game state and the statistics in the "UserInfo" preferences through
            // one editor, committed at the end of this block.
            prefs = getSharedPreferences("UserInfo", 0);
            SharedPreferences.Editor editor = prefs.edit();
            // Ajout ou retrait de points
            if ( (gameScoreUs + ourTotal > 1500) && (gameScoreUs + ourTotal > (gameScoreThem + roundScoreThem))) {
                // Partie gagnee par nous
                editor.putInt("intTotalMancheNous",0);
                // Either team winning the game resets both saved totals to 0 so the next deal
                // starts a new game, using the same test as the win count above; otherwise the new
                // totals are saved.
                editor.putInt("intTotalMancheEux",0);
            } else if (((gameScoreThem + roundScoreThem) > 1500) && (gameScoreUs + ourTotal) < (gameScoreThem + roundScoreThem)) {
                // Partie gagnee par eux
                editor.putInt("intTotalMancheNous",0);
                editor.putInt("intTotalMancheEux",0);
            } else {
                editor.putInt("intTotalMancheNous", gameScoreUs + ourTotal);
                editor.putInt("intTotalMancheEux", gameScoreThem + roundScoreThem);
            }

            // Nombre de parties gagnees
            editor.putInt("intNbMancheNous", winsUs);
            // Saves the win counts, one more game played and the next seat, with seat 3 wrapping
            // to 0 as in the click handlers.
            editor.putInt("intNbMancheEux", winsThem);
            editor.putInt("prefNbParties", partiesPlayed + 1);
            if (playerIndex == 3) {
                editor.putInt("numPlayerChooseEdit", 0);
            } else {
                editor.putInt("numPlayerChooseEdit", playerIndex +1);
            }

            // Reads go through a separate handle on the same file. The editor's changes stay
            // invisible until commit, so each getString below returns the value saved before this
            // deal.
            SharedPreferences preferences2 = getSharedPreferences("UserInfo", 0);
            getIntent();

            //Calendrier pour dater les parties
            String cd2 = "yyMMdd";
            // Builds a six-digit two-digit-year, month and day string for today; adding 0 days
            // leaves the calendar unchanged.
            DateFormat formatter3 = new SimpleDateFormat(cd2);
            Date chrono = new Date();

            Calendar cal = Calendar.getInstance();
            cal.setTime(chrono);
            cal.add(Calendar.DATE,0);
            String dt = formatter3.format(cal.getTime());

            // Each statistic is a "/"-separated history with the newest value first. For example,
            // a stored "12/7" and a new value 30 become "30/12/7", and an empty history stores the
            // value alone. The five histories below grow by one entry per deal in the same order.
            String prefDate = preferences2.getString("prefStatDate", null);
            if (prefDate == null) {
                editor.putString("prefStatDate", "" + dt);
            } else {
                editor.putString("prefStatDate", dt + "/" + prefDate);
            }

            // Equipe gagnante
            String prefEqWin = preferences2.getString("prefStatEquipeGagne", null);
            if (prefEqWin == null) {
                editor.putString("prefStatEquipeGagne", "" + winner);
            } else {
                editor.putString("prefStatEquipeGagne", winner + "/" + prefEqWin);
            }

            // Stats perso
            String prefPlayer = preferences2.getString("prefStatPointJoueur0", null);
            // The personal score is seat 0's trick points plus its belote points, forced to 0 when
            // our deal score is 0.
            int scrJud = plScore0;
            if (ourTotal == 0) {
                scrJud = 0;
            }
            if (prefPlayer == null) {
                editor.putString("prefStatPointJoueur0", "" + (scrJud + belotePoints));
            } else {
                editor.putString("prefStatPointJoueur0", scrJud + belotePoints + "/" + prefPlayer);
            }
            // Stats nous
            String scrSpe = preferences2.getString("prefStatPointNous", null);
            if (scrSpe == null) {
                editor.putString("prefStatPointNous", "" + ourTotal);
            } else {
                editor.putString("prefStatPointNous", ourTotal + "/" + scrSpe);
            }

            // Stats points realises par toutes les equipes dans la partie
            String prefTotal = preferences2.getString("prefStatPointPartie", null);
            if (prefTotal == null) {
                editor.putString("prefStatPointPartie", "" + (ourTotal + roundScoreThem));
            } else {
                editor.putString("prefStatPointPartie", ourTotal + roundScoreThem + "/" + prefTotal);
            }
            // Joueur qui a pris
            String prefPris = preferences2.getString("prefStatJoueurPris", null);
            if (prefPris == null) {
                editor.putString("prefStatJoueurPris", "" + coincheState);
            } else {
                editor.putString("prefStatJoueurPris", coincheState + "/" + prefPris);
            }
            // Equipe qui a pris
            String gagnant="E";
            // The taking team is "N" for seats 0 and 2 and "E" otherwise, so a coincheState
            // outside 0 to 3 is recorded as "E".
            if ( coincheState == 0 || coincheState == 2) gagnant ="N";
            String prefEqPris = preferences2.getString("prefStatEquipePris", null);
            if (prefEqPris == null) {
                editor.putString("prefStatEquipePris", "" + gagnant);
            } else {
                editor.putString("prefStatEquipePris", gagnant + "/" + prefEqPris);
            }
           // One synchronous commit writes the totals, win counts, seat and all statistics
           // together.
           editor.commit();
        }

        // The score list fades in over 1000 ms, and fillAfter keeps it fully opaque when the
        // animation ends.
        AnimationSet animationSet = new AnimationSet(true);
        Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(1000);
        fadeIn.setFillAfter(true);
        animationSet.addAnimation(fadeIn);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        liste.animate().setDuration(1000);
        liste.startAnimation(animationSet);

        actionBar = (LinearLayout) findViewById(2131231088);
        rowColor = "#ffffff";
        actionButton = (TextView)findViewById(2131231112);
        liste.bringToFront();
        scoreArea.bringToFront();

        // A deal score above 1500 turns the action bar into a link to RankActivity. Below that,
        // rank info may load and a random action is chosen.
        if (ourTotal > 1500) {
            actionButton.setText(getString(2131624106));
            actionButton.setTextColor(Color.BLACK);
            actionBar.setOnClickListener
                    (
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getIntent();
                                    Intent intent = new Intent(getApplicationContext(), RankActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                    );
        } else {
            // rank info is loaded only when the network check succeeded and challenge mode is off.
            if (adsEnabled && defiLevel > 0) {
                // Pas davantage si mode Defi
            } else if (adsEnabled) {
                loadRankInfo();
            }

            Random genrateur = new Random();
            Random genrateur2 = new Random();
            // nextInt(5) already returns 0 to 4, so the modulo leaves the value unchanged and each
            // of the five actions is equally likely.
            int swi = genrateur.nextInt(5) % 5;

            // Action 0: a share icon and label, and tapping the bar calls shareBoardScreenshot.
            if ( swi == 0 ) {

                actionButton.setTextSize(25f);
                actionButton.setText(getString(2131624011));
                actionButton.setShadowLayer(1.5f, 3.0f, 3.0f,Color.WHITE);
                actionButton.setTextColor(Color.BLACK);

                int icon = getResources().getIdentifier("partager", "mipmap", getPackageName());
                Drawable imgIcon = getResources().getDrawable(icon);
                actionButton.setBackgroundDrawable(imgIcon);

                actionBar.setOnClickListener
                        (
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        shareBoardScreenshot();
                                    }
                                }
                        );

            } else if ( swi == 1 ) {
                int g;
                // Action 1 shows one of four labels at random over a store icon. Tapping opens the
                // app's store page through the market scheme, and if no activity handles it, the
                // ActivityNotFoundException falls back to a web address.
                g = genrateur2.nextInt(4);
                if ( g == 0) {
                    actionButton.setText(getString(2131624094));
                } else if ( g == 1) {
                    actionButton.setText(getString(2131624042));
                } else if ( g == 2) {
                    actionButton.setText(getString(2131624036));
                } else {
                    actionButton.setText(getString(2131624066));
                }

                int icon = getResources().getIdentifier("playstore", "mipmap", getPackageName());
                Drawable imgIcon = getResources().getDrawable(icon);
                actionButton.setBackgroundDrawable(imgIcon);

                actionButton.setTextSize(18f);
                actionButton.setShadowLayer(1.5f, 3.0f, 3.0f,Color.WHITE);
                actionButton.setTypeface(null, Typeface.BOLD);
                actionButton.setTextColor(Color.BLACK);

                actionBar.setOnClickListener
                        (
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                        try {
                                            startActivity(goToMarket);
                                        } catch (ActivityNotFoundException e) {
                                            startActivity(new Intent(Intent.ACTION_VIEW,
                                                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                                        }
                                    }
                                }
                        );

            } else if ( swi == 2 ) {
                // Action 2 waits 1000 ms before changing the bar. The HTML label replaces the text
                // only when pendingMessage is empty, so a message already shown stays; the icon
                // and the RankActivity link are set either way.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (pendingMessage.equals("")) {
                            actionButton.setTextSize(18f);
                            actionButton.setText(Html.fromHtml(getString(2131624001)));
                        }
                        actionButton.setShadowLayer(1.5f, 3.0f, 3.0f,Color.WHITE);
                        actionButton.setTextColor(Color.BLACK);
                        int icon = getResources().getIdentifier("rank","mipmap",getPackageName());
                        Drawable imgIcon = getResources().getDrawable(icon);
                        actionButton.setBackgroundDrawable(imgIcon);
                        actionBar.setOnClickListener
                                (
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                getIntent();
                                                Intent intent = new Intent(getApplicationContext(), RankActivity.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }
                                );
                    }
                }, 1000);
            } else if ( swi == 3 ) {
                // Action 3 hides the text and the share button, sets the bar's height to 110
                // pixels and adds adHelper to the bar as a child view. adHelper must already exist
                // and have no parent, or addView fails.
                actionButton.setVisibility(View.GONE);
                ShareButton shareButton = (ShareButton) findViewById(2131230935);
                shareButton.setVisibility(View.GONE);
                actionBar.getLayoutParams().height = 110;
                adHelper.b(new g_2.a_2().g());
                adHelper.setAdListener(new E1.d_2() {
                    @Override
                    public void onAdLoaded() {
                    }
                });
                actionBar.addView(adHelper);

            } else {
                // Action 4 shows a settings icon and label, and tapping the bar opens
                // ParamActivity and finishes this screen.
                actionButton.setTextSize(16f);
                actionButton.setText(getString(2131624061));
                actionButton.setShadowLayer(1.5f, 3.0f, 3.0f,Color.WHITE);
                actionButton.setTypeface(null, Typeface.BOLD);
                actionButton.setTextColor(Color.BLACK);
                int icon = getResources().getIdentifier("parameter","mipmap",getPackageName());
                Drawable imgIcon = getResources().getDrawable(icon);
                actionButton.setBackgroundDrawable(imgIcon);

                actionBar.setOnClickListener
                        (
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        getIntent();
                                        Intent intent = new Intent(getApplicationContext(), ParamActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                        );

            }
        }
    }

}
