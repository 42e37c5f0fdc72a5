/*
 * Deals and shows the four hands of a card game with thirty-two cards in an Android activity.
 * bindCards first reports the table in mode 0 and resets the bidding and choice widgets, the
 * status texts and the deck image. Unless capotMode is set, it then builds the south, west, north
 * and east hands from cardValues3 in packets of three, then two, then three. The mode picks which
 * hand receives the first packet, and branch picks which hand takes card 20 in the last round. The
 * hands are then drawn, the south hand is passed through pickCards, and play continues through
 * refreshBoard or playCard, depending on playerIndex.
 */
package com.quanebex.belote;

import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import base.BaseActivity;
import java.util.ArrayList;

/**
 * Keeps the table state as instance fields shared across calls: the four hand lists, the dealt
 * card list cardValues3, the phase and turn counters, and the views that bindCards hides, dims or
 * resets before every deal.
 */
public class MultiActivity extends BaseActivity {
    public ImageView cardSlot6;
    public ImageView cardSlot7;
    /**
     * Container hidden at the start of every deal, together with bottomCardLayout, bidLog and the
     * choice views.
     */
    private LinearLayout actionLayout;
    public ImageView cardSlot8;
    private LinearLayout bottomCardLayout;
    private TextView statusText;
    public ImageView cardSlot1;
    public ImageView cardSlot2;
    public ImageView cardSlot3;
    public ImageView cardSlot4;
    private Canvas canvas;
    private ImageView choiceView7;
    public ImageView cardSlot5;
    private ImageView choiceView4;
    /**
     * South hand for the current deal. bindCards replaces it with a new list unless capotMode is
     * set, and afterwards with the list returned by pickCards.
     */
    private ArrayList dealtHandSouth;
    private ImageView allTrumpButton;
    private ImageView choiceView3;
    private ImageView choiceView2;
    private ImageView choiceView1;
    private ImageView choiceView0;
    private ArrayList handWest;
    /**
     * When true, bindCards keeps the four existing hand lists and only redraws them. The lists
     * must then already have been built by an earlier deal, or null reaches the show methods.
     */
    boolean capotMode;
    private ArrayList handNorth;
    /**
     * East hand, built in the same way as the other three hands.
     */
    private ArrayList eastPileCards;
    public ImageView deckImage;
    TextView statusText2;
    private String currentBid;
    /**
     * Dealt cards read by position. Indices 0 to 19 make up the first two rounds. Indices 20 to 31
     * are read only when the list holds more than 21 entries, and index 20 is always read again at
     * the end of bindCards.
     */
    private ArrayList cardValues3;
    TextView bidLog;
    private ArrayList cardValues4;
    private int dealingPlayer;
    private TextView infoText;
    /**
     * Overwritten with resetPhase at every deal, so its starting value of 0 holds only until the
     * first bindCards call.
     */
    private int phase = 0;
    private ArrayList playedCards = new ArrayList();
    /**
     * Value copied into phase when a deal starts. It stays at -1 unless other code changes it.
     */
    int resetPhase = -1;
    private int bestCardIndex = -1;
    private int animationDelay = 700;
    private int trickStarter = 0;
    private int playerIndex = 0;
    private int cardsPerRow = 8;
    /**
     * Selects the dealing layout in bindCards (0 to 3). Only 0 also triggers the "updateJeu" table
     * action. Any other value leaves the fresh hand lists empty.
     */
    private int mode = 0;
    /**
     * Copied into lastPlayerId just before the mode-0 table action is sent.
     */
    private int activePlayer = -1;
    private int lastPlayerId = -1;

    /**
     * Resets the board for a new deal, fills the four hands from cardValues3 according to mode and
     * branch, draws them, and then starts play. Branch 0 to 3 decides which hand gets card 20 in
     * the last round. Any other branch, or a list of 21 cards or fewer, leaves every hand at five
     * cards. The method must run after cardValues3 is filled, because every deal layout indexes it
     * directly.
     */
    protected void bindCards(int branch) {
        // Only mode 0 records the active player and sends the "updateJeu" action with -10. Other
        // modes deal without sending anything.
        if (this.mode == 0) {
            // The activePlayer value is saved before the action is sent, so lastPlayerId already
            // holds it while that call runs.
            lastPlayerId = activePlayer;
            sendTableAction("updateJeu", -10);
        }
        // Hides every bidding and choice widget so that nothing from the previous deal stays
        // clickable while the new hands are laid out.
        actionLayout.setVisibility(View.GONE);
        bottomCardLayout.setVisibility(View.GONE);
        bidLog.setVisibility(View.GONE);
        choiceView7.setVisibility(View.GONE);
        choiceView4.setVisibility(View.GONE);
        allTrumpButton.setVisibility(View.GONE);
        choiceView3.setVisibility(View.GONE);
        choiceView2.setVisibility(View.GONE);
        choiceView1.setVisibility(View.GONE);
        choiceView0.setVisibility(View.GONE);
        // The three images are looked up by id on every call rather than kept in fields. They are
        // hidden and then have their animations cleared.
        ImageView imageView = (ImageView) this.findViewById(R.id.images0);
        ImageView imageView2 = (ImageView) this.findViewById(R.id.images3);
        ImageView imageView3 = (ImageView) this.findViewById(R.id.images6);
        imageView.setVisibility(View.GONE);
        imageView2.setVisibility(View.GONE);
        imageView3.setVisibility(View.GONE);
        // clearAnimation removes any animation still attached to these views, so a running one
        // cannot keep drawing over the new deal.
        imageView.clearAnimation();
        imageView2.clearAnimation();
        imageView3.clearAnimation();
        ImageView imageView4 = (ImageView) this.findViewById(R.id.text0);
        ImageView imageView5 = (ImageView) this.findViewById(R.id.text3);
        ImageView imageView6 = (ImageView) this.findViewById(R.id.text5);
        // Lowers the opacity of the three text images to 0.3, so they show faintly instead of
        // disappearing.
        imageView4.setAlpha(0.3f);
        imageView5.setAlpha(0.3f);
        imageView6.setAlpha(0.3f);
        // Both status lines are emptied, and between them phase is set back to resetPhase, so
        // whatever phase the last deal reached is dropped.
        statusText.setText("");
        phase = resetPhase;
        statusText2.setText("");
        // Removing the click listener as well as the drawable stops taps on the empty deck area
        // from firing the old handler.
        deckImage.setOnClickListener(null);
        deckImage.setImageDrawable(null);
        // Slots 6 to 8 get wrap-content size with weight 1.0 again, so each takes an equal share
        // of the row's spare width whatever layout they had before.
        cardSlot6.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        cardSlot7.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        cardSlot8.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        // With capotMode off, four fresh lists are created, so no card from the previous deal can
        // remain in a hand.
        if (!capotMode) {
            this.dealtHandSouth = new ArrayList();
            this.handWest = new ArrayList();
            this.handNorth = new ArrayList();
            this.eastPileCards = new ArrayList();
            // Mode 0 deals south, west, north, east in turn. For example, cards 0 to 2 go to
            // south, 3 to 5 to west, 6 to 8 to north and 9 to 11 to east. Cards 12 to 19 then go
            // out in pairs in the same order.
            if (this.mode == 0) {
                // add(index, ...) is always called with the next free index (0, 1, 2, then 3, 4,
                // then 5 to 7), so each call simply appends. An index past the current size would
                // throw.
                this.dealtHandSouth.add(0, this.cardValues3.get(0));
                this.dealtHandSouth.add(1, this.cardValues3.get(1));
                this.dealtHandSouth.add(2, this.cardValues3.get(2));
                this.handWest.add(0, this.cardValues3.get(3));
                this.handWest.add(1, this.cardValues3.get(4));
                this.handWest.add(2, this.cardValues3.get(5));
                this.handNorth.add(0, this.cardValues3.get(6));
                this.handNorth.add(1, this.cardValues3.get(7));
                this.handNorth.add(2, this.cardValues3.get(8));
                this.eastPileCards.add(0, this.cardValues3.get(9));
                this.eastPileCards.add(1, this.cardValues3.get(10));
                this.eastPileCards.add(2, this.cardValues3.get(11));
                this.dealtHandSouth.add(3, this.cardValues3.get(12));
                this.dealtHandSouth.add(4, this.cardValues3.get(13));
                this.handWest.add(3, this.cardValues3.get(14));
                this.handWest.add(4, this.cardValues3.get(15));
                this.handNorth.add(3, this.cardValues3.get(16));
                this.handNorth.add(4, this.cardValues3.get(17));
                this.eastPileCards.add(3, this.cardValues3.get(18));
                this.eastPileCards.add(4, this.cardValues3.get(19));
                // cards 20 to 31 are handed out according to branch
                if (this.cardValues3.size() > 21) {
                    // In mode 0, branch 0 to 3 hands card 20 to south, west, north or east
                    // respectively. The other hands take their three cards in order from 21
                    // upward. For example, branch 2 gives south 21 to 23, west 24 to 26, north 20,
                    // 27 and 28, and east 29 to 31.
                    if (branch == 0) {
                        this.dealtHandSouth.add(5, this.cardValues3.get(20));
                        this.dealtHandSouth.add(6, this.cardValues3.get(21));
                        this.dealtHandSouth.add(7, this.cardValues3.get(22));
                        this.handWest.add(5, this.cardValues3.get(23));
                        this.handWest.add(6, this.cardValues3.get(24));
                        this.handWest.add(7, this.cardValues3.get(25));
                        this.handNorth.add(5, this.cardValues3.get(26));
                        this.handNorth.add(6, this.cardValues3.get(27));
                        this.handNorth.add(7, this.cardValues3.get(28));
                        this.eastPileCards.add(5, this.cardValues3.get(29));
                        this.eastPileCards.add(6, this.cardValues3.get(30));
                        this.eastPileCards.add(7, this.cardValues3.get(31));
                    } else if (branch == 1) {
                        this.dealtHandSouth.add(5, this.cardValues3.get(21));
                        this.dealtHandSouth.add(6, this.cardValues3.get(22));
                        this.dealtHandSouth.add(7, this.cardValues3.get(23));
                        this.handWest.add(5, this.cardValues3.get(20));
                        this.handWest.add(6, this.cardValues3.get(24));
                        this.handWest.add(7, this.cardValues3.get(25));
                        this.handNorth.add(5, this.cardValues3.get(26));
                        this.handNorth.add(6, this.cardValues3.get(27));
                        this.handNorth.add(7, this.cardValues3.get(28));
                        this.eastPileCards.add(5, this.cardValues3.get(29));
                        this.eastPileCards.add(6, this.cardValues3.get(30));
                        this.eastPileCards.add(7, this.cardValues3.get(31));
                    } else if (branch == 2) {
                        this.dealtHandSouth.add(5, this.cardValues3.get(21));
                        this.dealtHandSouth.add(6, this.cardValues3.get(22));
                        this.dealtHandSouth.add(7, this.cardValues3.get(23));
                        this.handWest.add(5, this.cardValues3.get(24));
                        this.handWest.add(6, this.cardValues3.get(25));
                        this.handWest.add(7, this.cardValues3.get(26));
                        this.handNorth.add(5, this.cardValues3.get(20));
                        this.handNorth.add(6, this.cardValues3.get(27));
                        this.handNorth.add(7, this.cardValues3.get(28));
                        this.eastPileCards.add(5, this.cardValues3.get(29));
                        this.eastPileCards.add(6, this.cardValues3.get(30));
                        this.eastPileCards.add(7, this.cardValues3.get(31));
                    } else if (branch == 3) {
                        this.dealtHandSouth.add(5, this.cardValues3.get(21));
                        this.dealtHandSouth.add(6, this.cardValues3.get(22));
                        this.dealtHandSouth.add(7, this.cardValues3.get(23));
                        this.handWest.add(5, this.cardValues3.get(24));
                        this.handWest.add(6, this.cardValues3.get(25));
                        this.handWest.add(7, this.cardValues3.get(26));
                        this.handNorth.add(5, this.cardValues3.get(27));
                        this.handNorth.add(6, this.cardValues3.get(28));
                        this.handNorth.add(7, this.cardValues3.get(29));
                        this.eastPileCards.add(5, this.cardValues3.get(20));
                        this.eastPileCards.add(6, this.cardValues3.get(30));
                        this.eastPileCards.add(7, this.cardValues3.get(31));
                    }
                }
            } else if (this.mode == 1) {
                this.dealtHandSouth.add(0, this.cardValues3.get(3));
                this.dealtHandSouth.add(1, this.cardValues3.get(4));
                this.dealtHandSouth.add(2, this.cardValues3.get(5));
                this.handWest.add(0, this.cardValues3.get(6));
                this.handWest.add(1, this.cardValues3.get(7));
                this.handWest.add(2, this.cardValues3.get(8));
                this.handNorth.add(0, this.cardValues3.get(9));
                this.handNorth.add(1, this.cardValues3.get(10));
                this.handNorth.add(2, this.cardValues3.get(11));
                this.eastPileCards.add(0, this.cardValues3.get(0));
                this.eastPileCards.add(1, this.cardValues3.get(1));
                this.eastPileCards.add(2, this.cardValues3.get(2));
                this.dealtHandSouth.add(3, this.cardValues3.get(14));
                this.dealtHandSouth.add(4, this.cardValues3.get(15));
                this.handWest.add(3, this.cardValues3.get(16));
                this.handWest.add(4, this.cardValues3.get(17));
                this.handNorth.add(3, this.cardValues3.get(18));
                this.handNorth.add(4, this.cardValues3.get(19));
                this.eastPileCards.add(3, this.cardValues3.get(12));
                this.eastPileCards.add(4, this.cardValues3.get(13));
                if (this.cardValues3.size() > 21) {
                    // Branch 0 in mode 1 lets east take cards 20 to 22 and then deals south, west
                    // and north three each, from 23 to 31.
                    if (branch == 0) {
                        this.dealtHandSouth.add(5, this.cardValues3.get(23));
                        this.dealtHandSouth.add(6, this.cardValues3.get(24));
                        this.dealtHandSouth.add(7, this.cardValues3.get(25));
                        this.handWest.add(5, this.cardValues3.get(26));
                        this.handWest.add(6, this.cardValues3.get(27));
                        this.handWest.add(7, this.cardValues3.get(28));
                        this.handNorth.add(5, this.cardValues3.get(29));
                        this.handNorth.add(6, this.cardValues3.get(30));
                        this.handNorth.add(7, this.cardValues3.get(31));
                        this.eastPileCards.add(5, this.cardValues3.get(20));
                        this.eastPileCards.add(6, this.cardValues3.get(21));
                        this.eastPileCards.add(7, this.cardValues3.get(22));
                    } else if (branch == 1) {
                        this.dealtHandSouth.add(5, this.cardValues3.get(20));
                        this.dealtHandSouth.add(6, this.cardValues3.get(25));
                        this.dealtHandSouth.add(7, this.cardValues3.get(26));
                        this.handWest.add(5, this.cardValues3.get(20));
                        this.handWest.add(6, this.cardValues3.get(27));
                        this.handWest.add(7, this.cardValues3.get(28));
                        this.handNorth.add(5, this.cardValues3.get(29));
                        this.handNorth.add(6, this.cardValues3.get(30));
                        this.handNorth.add(7, this.cardValues3.get(31));
                        this.eastPileCards.add(5, this.cardValues3.get(21));
                        this.eastPileCards.add(6, this.cardValues3.get(22));
                        this.eastPileCards.add(7, this.cardValues3.get(23));
                    } else if (branch == 2) {
                        this.dealtHandSouth.add(5, this.cardValues3.get(24));
                        this.dealtHandSouth.add(6, this.cardValues3.get(25));
                        this.dealtHandSouth.add(7, this.cardValues3.get(26));
                        this.handWest.add(5, this.cardValues3.get(20));
                        this.handWest.add(6, this.cardValues3.get(27));
                        this.handWest.add(7, this.cardValues3.get(28));
                        this.handNorth.add(5, this.cardValues3.get(29));
                        this.handNorth.add(6, this.cardValues3.get(30));
                        this.handNorth.add(7, this.cardValues3.get(31));
                        this.eastPileCards.add(5, this.cardValues3.get(21));
                        this.eastPileCards.add(6, this.cardValues3.get(22));
                        this.eastPileCards.add(7, this.cardValues3.get(23));
                    } else if (branch == 3) {
                        this.dealtHandSouth.add(5, this.cardValues3.get(24));
                        this.dealtHandSouth.add(6, this.cardValues3.get(25));
                        this.dealtHandSouth.add(7, this.cardValues3.get(26));
                        this.handWest.add(5, this.cardValues3.get(27));
                        this.handWest.add(6, this.cardValues3.get(28));
                        this.handWest.add(7, this.cardValues3.get(29));
                        this.handNorth.add(5, this.cardValues3.get(20));
                        this.handNorth.add(6, this.cardValues3.get(30));
                        this.handNorth.add(7, this.cardValues3.get(31));
                        this.eastPileCards.add(5, this.cardValues3.get(21));
                        this.eastPileCards.add(6, this.cardValues3.get(22));
                        this.eastPileCards.add(7, this.cardValues3.get(23));
                    }
                }
            } else if (this.mode == 2) {
                this.dealtHandSouth.add(0, this.cardValues3.get(6));
                this.dealtHandSouth.add(1, this.cardValues3.get(7));
                this.dealtHandSouth.add(2, this.cardValues3.get(8));
                this.handWest.add(0, this.cardValues3.get(9));
                this.handWest.add(1, this.cardValues3.get(10));
                this.handWest.add(2, this.cardValues3.get(11));
                this.handNorth.add(0, this.cardValues3.get(0));
                this.handNorth.add(1, this.cardValues3.get(1));
                this.handNorth.add(2, this.cardValues3.get(2));
                this.eastPileCards.add(0, this.cardValues3.get(3));
                this.eastPileCards.add(1, this.cardValues3.get(4));
                this.eastPileCards.add(2, this.cardValues3.get(5));
                this.dealtHandSouth.add(3, this.cardValues3.get(16));
                this.dealtHandSouth.add(4, this.cardValues3.get(17));
                this.handWest.add(3, this.cardValues3.get(18));
                this.handWest.add(4, this.cardValues3.get(19));
                this.handNorth.add(3, this.cardValues3.get(12));
                this.handNorth.add(4, this.cardValues3.get(13));
                this.eastPileCards.add(3, this.cardValues3.get(14));
                this.eastPileCards.add(4, this.cardValues3.get(15));
                if (this.cardValues3.size() > 21) {
                    // Branch 0 in mode 2 gives north cards 20 to 22, then east 23 to 25, south 26
                    // to 28 and west 29 to 31.
                    if (branch == 0) {
                        this.dealtHandSouth.add(5, this.cardValues3.get(26));
                        this.dealtHandSouth.add(6, this.cardValues3.get(27));
                        this.dealtHandSouth.add(7, this.cardValues3.get(28));
                        this.handWest.add(5, this.cardValues3.get(29));
                        this.handWest.add(6, this.cardValues3.get(30));
                        this.handWest.add(7, this.cardValues3.get(31));
                        this.handNorth.add(5, this.cardValues3.get(20));
                        this.handNorth.add(6, this.cardValues3.get(21));
                        this.handNorth.add(7, this.cardValues3.get(22));
                        this.eastPileCards.add(5, this.cardValues3.get(23));
                        this.eastPileCards.add(6, this.cardValues3.get(24));
                        this.eastPileCards.add(7, this.cardValues3.get(25));
                    } else if (branch == 1) {
                        this.dealtHandSouth.add(5, this.cardValues3.get(26));
                        this.dealtHandSouth.add(6, this.cardValues3.get(27));
                        this.dealtHandSouth.add(7, this.cardValues3.get(28));
                        this.handWest.add(5, this.cardValues3.get(29));
                        this.handWest.add(6, this.cardValues3.get(30));
                        this.handWest.add(7, this.cardValues3.get(31));
                        this.handNorth.add(5, this.cardValues3.get(21));
                        this.handNorth.add(6, this.cardValues3.get(22));
                        this.handNorth.add(7, this.cardValues3.get(23));
                        this.eastPileCards.add(5, this.cardValues3.get(20));
                        this.eastPileCards.add(6, this.cardValues3.get(24));
                        this.eastPileCards.add(7, this.cardValues3.get(25));
                    } else if (branch == 2) {
                        this.dealtHandSouth.add(5, this.cardValues3.get(20));
                        this.dealtHandSouth.add(6, this.cardValues3.get(27));
                        this.dealtHandSouth.add(7, this.cardValues3.get(28));
                        this.handWest.add(5, this.cardValues3.get(29));
                        this.handWest.add(6, this.cardValues3.get(30));
                        this.handWest.add(7, this.cardValues3.get(31));
                        this.handNorth.add(5, this.cardValues3.get(21));
                        this.handNorth.add(6, this.cardValues3.get(22));
                        this.handNorth.add(7, this.cardValues3.get(23));
                        this.eastPileCards.add(5, this.cardValues3.get(24));
                        this.eastPileCards.add(6, this.cardValues3.get(25));
                        this.eastPileCards.add(7, this.cardValues3.get(26));
                    } else if (branch == 3) {
                        this.dealtHandSouth.add(5, this.cardValues3.get(27));
                        this.dealtHandSouth.add(6, this.cardValues3.get(28));
                        this.dealtHandSouth.add(7, this.cardValues3.get(29));
                        this.handWest.add(5, this.cardValues3.get(20));
                        this.handWest.add(6, this.cardValues3.get(30));
                        this.handWest.add(7, this.cardValues3.get(31));
                        this.handNorth.add(5, this.cardValues3.get(21));
                        this.handNorth.add(6, this.cardValues3.get(22));
                        this.handNorth.add(7, this.cardValues3.get(23));
                        this.eastPileCards.add(5, this.cardValues3.get(24));
                        this.eastPileCards.add(6, this.cardValues3.get(25));
                        this.eastPileCards.add(7, this.cardValues3.get(26));
                    }
                }
            } else if (this.mode == 3) {
                this.dealtHandSouth.add(0, this.cardValues3.get(3));
                this.dealtHandSouth.add(1, this.cardValues3.get(4));
                this.dealtHandSouth.add(2, this.cardValues3.get(5));
                this.handWest.add(0, this.cardValues3.get(6));
                this.handWest.add(1, this.cardValues3.get(7));
                this.handWest.add(2, this.cardValues3.get(8));
                this.handNorth.add(0, this.cardValues3.get(9));
                this.handNorth.add(1, this.cardValues3.get(10));
                this.handNorth.add(2, this.cardValues3.get(11));
                this.eastPileCards.add(0, this.cardValues3.get(0));
                this.eastPileCards.add(1, this.cardValues3.get(1));
                this.eastPileCards.add(2, this.cardValues3.get(2));
                this.dealtHandSouth.add(3, this.cardValues3.get(14));
                this.dealtHandSouth.add(4, this.cardValues3.get(15));
                this.handWest.add(3, this.cardValues3.get(16));
                this.handWest.add(4, this.cardValues3.get(17));
                this.handNorth.add(3, this.cardValues3.get(18));
                this.handNorth.add(4, this.cardValues3.get(19));
                this.eastPileCards.add(3, this.cardValues3.get(12));
                this.eastPileCards.add(4, this.cardValues3.get(13));
                if (this.cardValues3.size() > 21) {
                    // Branch 0 in mode 3 matches mode 1, with east taking 20 to 22 and the others
                    // taking 23 to 31 in order.
                    if (branch == 0) {
                        this.dealtHandSouth.add(5, this.cardValues3.get(23));
                        this.dealtHandSouth.add(6, this.cardValues3.get(24));
                        this.dealtHandSouth.add(7, this.cardValues3.get(25));
                        this.handWest.add(5, this.cardValues3.get(26));
                        this.handWest.add(6, this.cardValues3.get(27));
                        this.handWest.add(7, this.cardValues3.get(28));
                        this.handNorth.add(5, this.cardValues3.get(29));
                        this.handNorth.add(6, this.cardValues3.get(30));
                        this.handNorth.add(7, this.cardValues3.get(31));
                        this.eastPileCards.add(5, this.cardValues3.get(20));
                        this.eastPileCards.add(6, this.cardValues3.get(21));
                        this.eastPileCards.add(7, this.cardValues3.get(22));
                    } else if (branch == 1) {
                        this.dealtHandSouth.add(5, this.cardValues3.get(20));
                        this.dealtHandSouth.add(6, this.cardValues3.get(24));
                        this.dealtHandSouth.add(7, this.cardValues3.get(25));
                        this.handWest.add(5, this.cardValues3.get(26));
                        this.handWest.add(6, this.cardValues3.get(27));
                        this.handWest.add(7, this.cardValues3.get(28));
                        this.handNorth.add(5, this.cardValues3.get(29));
                        this.handNorth.add(6, this.cardValues3.get(30));
                        this.handNorth.add(7, this.cardValues3.get(31));
                        this.eastPileCards.add(5, this.cardValues3.get(21));
                        this.eastPileCards.add(6, this.cardValues3.get(22));
                        this.eastPileCards.add(7, this.cardValues3.get(23));
                    } else if (branch == 2) {
                        this.dealtHandSouth.add(5, this.cardValues3.get(24));
                        this.dealtHandSouth.add(6, this.cardValues3.get(25));
                        this.dealtHandSouth.add(7, this.cardValues3.get(26));
                        this.handWest.add(5, this.cardValues3.get(20));
                        this.handWest.add(6, this.cardValues3.get(27));
                        this.handWest.add(7, this.cardValues3.get(28));
                        this.handNorth.add(5, this.cardValues3.get(29));
                        this.handNorth.add(6, this.cardValues3.get(30));
                        this.handNorth.add(7, this.cardValues3.get(31));
                        this.eastPileCards.add(5, this.cardValues3.get(21));
                        this.eastPileCards.add(6, this.cardValues3.get(22));
                        this.eastPileCards.add(7, this.cardValues3.get(23));
                    } else if (branch == 3) {
                        this.dealtHandSouth.add(5, this.cardValues3.get(24));
                        this.dealtHandSouth.add(6, this.cardValues3.get(25));
                        this.dealtHandSouth.add(7, this.cardValues3.get(26));
                        this.handWest.add(5, this.cardValues3.get(27));
                        this.handWest.add(6, this.cardValues3.get(28));
                        this.handWest.add(7, this.cardValues3.get(29));
                        this.handNorth.add(5, this.cardValues3.get(20));
                        this.handNorth.add(6, this.cardValues3.get(30));
                        this.handNorth.add(7, this.cardValues3.get(31));
                        this.eastPileCards.add(5, this.cardValues3.get(21));
                        this.eastPileCards.add(6, this.cardValues3.get(22));
                        this.eastPileCards.add(7, this.cardValues3.get(23));
                    }
                }
            }
        }
        // All four hands are drawn here, including when capotMode reused the old lists. The 8
        // matches the eight cards each hand holds after a full deal.
        showSouthHand(this.dealtHandSouth, 8);
        showWestHand(this.handWest, 8);
        showNorthHand(this.handNorth, 8);
        showEastHand(this.eastPileCards, 8);
        // Passes the south hand and card 20, cast to Integer, to pickCards, stores the returned
        // list as the new south hand and draws it again over the first drawing. The read of index
        // 20 happens whatever mode or branch was used.
        showSouthHand(this.dealtHandSouth = pickCards(this.dealtHandSouth, (Integer) this.cardValues3.get(20)), 8);
        // Play continues according to playerIndex: 0 goes to refreshBoard, and any other value is
        // passed on to playCard.
        if (this.playerIndex == 0) {
            refreshBoard();
        } else {
            playCard(this.playerIndex);
        }
    }

}
