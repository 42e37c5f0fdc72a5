/*
 * Handles the local player's turn in a four-player trick game. selectCard records the tapped card
 * in the table lists, makes all eight hand slots ignore taps, and then runs the rest of the trick
 * through nested Handler delays. Those delays run on the thread that called selectCard. After 400
 * ms the card leaves the hand. Play then either continues, or, once four cards are down, the trick
 * is scored. After delayBeforeNext the cards are animated away, and one second later either the
 * scoreboard is built or the next trick starts. The nested callbacks share their data through the
 * mutable fields.
 */
package com.quanebex.belote;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.ArrayList;

public class MultiActivity extends g.b_2 {

    int targetScore = 70;
    private int cardsPerRow = 8;

    private ArrayList handNorth;
    private ArrayList handWest;
    private ArrayList dealtHandSouth;
    private ArrayList eastPileCards;
    private ArrayList deck;
    private ArrayList cardViews = new ArrayList();
    //La liste des ID des cartes pos√©es sur la table
    private ArrayList cardIds = new ArrayList();
    private ArrayList roundScores;
    private ArrayList bidValues;
    private ArrayList pendingCards;

    private int trumpSuit = -1;
    private int cardHeight;
    private int activePlayer = -1;
    private int chosenCard = -1;
    private int lastPlayerId = -1;
    private int lastIndex = -1;
    private int phase = 0;

    private boolean isGameOver = false;
    private boolean stateFlag = false;
    /**
     * Compared with "0" in the delayed callback for activePlayer 1, 2 and 3 respectively, to
     * choose between the short and the long wait.
     */
    private String passFlag1 = "";
    private String passFlag2 = "";
    private String passFlag3 = "";
    private String isNewBest;

    private Integer currentCardId;
    private Integer lastCardIndex = 0;

    private Drawable cardDrawable;
    private ImageView dealerImage;
    private ImageView cardImage5;

    /**
     * minWait and longTurnCount are the two values the delayed callback copies into turnCount,
     * short for a player whose pass flag is "0" and long otherwise.
     */
    private int minWait = 2;
    private int turnCount = 2;
    private int longTurnCount = 6;

    private TextView cellLabel;
    private TextView helpButton;
    TextView statusText2;
    private TextView infoText2;

    private int mode = 0;
    /**
     * Milliseconds between scoring a completed trick and animating its cards away.
     */
    private int delayBeforeNext = 1500;
    private Canvas canvas;

    public ImageView cardSlot1;
    public ImageView cardSlot2;
    public ImageView cardSlot3;
    public ImageView cardSlot4;
    public ImageView cardSlot5;
    public ImageView cardSlot6;
    public ImageView cardSlot7;
    public ImageView cardSlot8;

    /**
     * Each field is set to 0 when the local player plays the card with that ID; selectedIndex
     * plays this role for card 29. The IDs are offsets 5 and 6 within each block of eight, e.g. 13
     * % 8 = 5 and 14 % 8 = 6.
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
     * The view's tag must be a non-null Integer card ID, because the tag is cast and then used in
     * arithmetic. With a timeline starting at the tap, the next trick or the scoreboard begins at
     * 400 + 1500 + 1000 = 2900 ms when the defaults are used.
     */
    protected void selectCard(ImageView imageView) {

        dealerImage = imageView;

        helpButton.setText("");

        // Première carte posée : on estompe les trois emplacements
        if (cardViews.size() == 0) {
            // Runs only when the table was empty, that is when the local player leads the trick.
            ImageView imageView26 = (ImageView) findViewById(R.id.imageView26);
            ImageView imageView27 = (ImageView) findViewById(R.id.imageView27);
            ImageView imageView28 = (ImageView) findViewById(R.id.imageView28);
            imageView26.setAlpha(0.3f);
            imageView27.setAlpha(0.3f);
            imageView28.setAlpha(0.3f);
        }

        // Dernière carte de la main : on retire le fond du layout
        if (dealtHandSouth.size() == 1) {
            // A hand of size one here means the card being played is the last one.
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayout13);
            linearLayout.setBackground(null);
        }

        // Stops every slot's animation except the tapped card's, so the played card keeps its own
        // animation.
        if (imageView != cardSlot1) cardSlot1.clearAnimation();
        if (imageView != cardSlot2) cardSlot2.clearAnimation();
        if (imageView != cardSlot3) cardSlot3.clearAnimation();
        if (imageView != cardSlot4) cardSlot4.clearAnimation();

        if (imageView != cardSlot5) cardSlot5.clearAnimation();
        if (imageView != cardSlot6) cardSlot6.clearAnimation();
        if (imageView != cardSlot7) cardSlot7.clearAnimation();
        if (imageView != cardSlot8) cardSlot8.clearAnimation();

        // Empty listeners stop a second tap from playing another card while this trick resolves;
        // the slots stay inert until new listeners are set.
        cardSlot1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        cardSlot2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        cardSlot3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        cardSlot4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        cardSlot5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        cardSlot6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        cardSlot7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        cardSlot8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // The card is added before the size checks in the callback, so there a cardViews size of 4
        // means the trick is complete.
        cardViews.add(imageView);
        cardIds.add((Integer) imageView.getTag());
        currentCardId = (Integer) imageView.getTag();
        String dname = "c" + currentCardId;
        String pname = getPackageName();
        // The drawable is looked up by name, e.g. ID 13 gives "c13" in mipmap. An unknown name
        // yields 0, and getDrawable then throws Resources.NotFoundException.
        int resID = getResources().getIdentifier(dname, "mipmap", pname);
        cardDrawable = getResources().getDrawable(resID);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = this.getWindowManager();
        Display display = wm.getDefaultDisplay();
        display.getMetrics(displayMetrics);
        // deck and bidValues grow in parallel: the card ID and a 0 are added together.
        deck.add(currentCardId);
        bidValues.add(0);

        setHandTag(currentCardId, 0);
        // This is integer block index id / 8, e.g. (13 - 5) / 8 = 1; the card joins roundScores
        // only when its block equals phase.
        if ((((currentCardId - currentCardId % 8) / 8) == phase))
            roundScores.add(currentCardId);

        if (currentCardId == 5) card5Player = 0;
        if (currentCardId == 6) card6Player = 0;
        if (currentCardId == 13) card13Player = 0;
        if (currentCardId == 14) card14Player = 0;
        if (currentCardId == 21) card21Player = 0;
        if (currentCardId == 22) card22Player = 0;
        if (currentCardId == 29) selectedIndex = 0;
        if (currentCardId == 30) card30Player = 0;

        statusText2.setText("");

        // lastIndex and lastPlayerId both take the current mode.
        chosenCard = currentCardId;
        lastIndex = mode;
        lastPlayerId = mode;

        sendTableAction("ajoutCarte", -11);

        // Lets the card placement show for 400 ms before the hand and the turn state change.
        new Handler().postDelayed(new Runnable() {
            public void run() {

                // currentCardId is an Integer, so remove(Object) deletes the element equal to the
                // ID, not the element at that index; card 13 removes the value 13.
                dealtHandSouth.remove(currentCardId);

                if (cardViews.size() < 4) {

                    // 1) Cas de fin de partie
                    if (deck.size() == 5 && isGameOver == true) {
                        showRoundDialog(-1);
                    } else {

                        // S'il y a moins de 4 cartes sur la table
                        // 2) Cas court pour les joueurs qui viennent de passer.
                        if ((activePlayer == 1 && passFlag1.equals("0")) || (activePlayer == 2 && passFlag2.equals("0")) || (activePlayer == 3 && passFlag3.equals("0")))
                            turnCount = minWait;

                            // 3) Cas long pour les autres
                        else {
                            turnCount = longTurnCount;
                        }
                        playCard(0);
                    } // Fin du test sur la taille la main
                } else {

                    // 4) Quatre cartes sur la table : fin du pli
                    playCard(0);

                    // Held in a field so that the nested callbacks can still read it later: a
                    // positive value resumes play from that index, and any other value refreshes
                    // the board.
                    lastCardIndex = pickCardValue();
                    showRoundScore(lastCardIndex);

                    // The outer delay uses delayBeforeNext (default 1500 ms), and the inner one is
                    // a fixed 1000 ms after animateCardsAway.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {

                            animateCardsAway();

                            new Handler().postDelayed(new Runnable() {
                                public void run() {

                                    // 5) Cas de la fin de partie
                                    if (dealtHandSouth.size() == 0 && handWest.size() == 0 && handNorth.size() == 0 && eastPileCards.size() == 0) {
                                        buildScoreboard();
                                    }

                                    // 6) Sinon, on enchaîne le pli suivant
                                    else {
                                        if (lastCardIndex > 0) playCard(lastCardIndex);
                                        else refreshBoard();
                                    }
                                }
                            }, 1000);
                        }
                    }, delayBeforeNext);

                }
            }
        }, 400);

    }

}
