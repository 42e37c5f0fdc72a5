/*
 * Runs one seat of a four-seat card game in which every card is an int suit * 8 + rank, polling
 * shared table state until that seat's card shows up or a wait runs out. playCard switches between
 * modes through the flags awaitingTurn and trickStarted. With awaitingTurn false it only schedules
 * a 3-second poll, which calls sendTableAction("lectureJeu") and compares tableCard with
 * previousTableCard. When the poll sees a new card or its countdown ends, it sets the flags and
 * calls playCard again. With trickStarted true that call picks a card from rule tables over the
 * seat hands, the cards on the table and the drawn-card list deck, then sends the pick with
 * sendTableAction("ajoutCarte"). With trickStarted false it draws tableCard, slides it to the
 * table, updates hands and counters, and after fixed delays passes the turn on, scores a full
 * trick or ends the round.
 */
package com.quanebex.belote;
import E1.i_2;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.util.ArrayList;
import java.util.Random;

/**
 * Every mutable field below is shared by playCard, the runnables it posts and the helpers it
 * calls, so changing what one field means requires changing every reader together.
 */
public class MultiActivity extends g.b_2 {
    private ImageView deckImage;
    public ImageView player1Card1;
    public ImageView player1Card2;
    public ImageView player1Card3;
    private Handler handler;
    public ImageView player1Card4;
    private int tableOffsetY;
    public ImageView player1Card5;
    public ImageView player1Card6;
    public ImageView player1Card7;
    private Canvas canvas;
    public ImageView player1Card8;
    public ImageView player2Card1;
    public ImageView player2Card2;
    /**
     * Hand of seat 0, index 0 of playedCards; playCard never removes from it, unlike the other
     * three hands.
     */
    private ArrayList<Integer> dealtHandSouth;
    public ImageView player2Card3;
    public ImageView player2Card4;
    public ImageView player2Card5;
    private ImageView playerImage;
    public ImageView player2Card6;
    public ImageView player2Card7;
    public ImageView player2Card8;
    private int dealCount;
    public ImageView player3Card1;
    public ImageView player3Card2;
    public ImageView player3Card3;
    /**
     * Hand of seat 1, index 1 of playedCards; a card drawn for seat 1 is removed from it by value.
     */
    private ArrayList<Integer> handWest;
    public ImageView player3Card4;
    /**
     * Hand of seat 2, index 2 of playedCards; a card drawn for seat 2 is removed from it by value.
     */
    private ArrayList<Integer> handNorth;
    public ImageView player3Card5;
    /**
     * Hand of seat 3, index 3 of playedCards; a card drawn for seat 3 is removed from it by value.
     */
    private ArrayList<Integer> eastPileCards;
    public ImageView player3Card6;
    /**
     * Each card drawn on the table is appended here. The choice rules read deck.contains(c) as
     * "card c can no longer win". Its size being exactly five, together with isGameOver, also
     * sends play to showRoundDialog.
     */
    private ArrayList<Integer> deck;
    public ImageView player3Card7;
    /**
     * Cards of suit phase drawn so far. Added to the count of trumps in one hand, it shows whether
     * any of the eight cards of that suit are still held by other seats.
     */
    private ArrayList<Integer> playedTrumps;
    public ImageView player3Card8;
    /**
     * Seat number of each card appended to deck, kept in the same order as deck.
     */
    private ArrayList<Integer> roundValues;
    private i_2 adView;
    public ImageView dealerImage;
    private FirebaseAnalytics mFirebaseAnalytics;
    private Drawable cardDrawable;
    private ArrayList savedCards;
    private String infoText1;
    TextView statusText2;
    private String infoText2;
    private ArrayList otherCards;
    private int scoreTotal;
    private TableRow scoreRow;
    private TranslateAnimation cardAnimation;
    private TextView scoreText1;
    private TextView scoreText2;
    /**
     * Compared with suit numbers 0 to 3 to name the trump suit; the values 4 and 5 never equal a
     * suit and select their own leading and discard tables.
     */
    private int phase = 0;
    /**
     * groupA, groupB, groupC and dealerIndex are used in playCard only as suit numbers, tried in
     * that order when a master card is led.
     */
    private int groupA = 0;
    private int groupB = 0;
    private int groupC = 0;
    private int dealerIndex = 0;
    private boolean isGameOver = false;
    /**
     * Views of the cards on the table in play order. cardIds and cardValues run parallel to it.
     * Its size, 0 to 4, tells whether a trick is starting, under way or complete.
     */
    private ArrayList<ImageView> cardViews = new ArrayList<>();
    /**
     * Ids of the cards on the table; index 0 is the led card, whose suit is the one to follow.
     */
    private ArrayList<Integer> cardIds = new ArrayList<>();
    /**
     * Translation given to each animated card, one x here and one y in animY per card, in play
     * order.
     */
    private ArrayList<Integer> animX = new ArrayList<>();
    private ArrayList<Integer> animY = new ArrayList<>();
    /**
     * Seat that played each entry of cardIds. findPreferredCardIndex returns an index into these
     * lists, and this list turns that index into a seat.
     */
    private ArrayList<Integer> cardValues = new ArrayList<>();
    /**
     * Rebuilt before each decision as the four hands in seat order, so get(num) is the hand of the
     * seat choosing, not cards already played.
     */
    private ArrayList<ArrayList<Integer>> playedCards = new ArrayList<>();
    private int sequenceCount = 0;
    int playerTurn = -1;
    /**
     * Compared with seat numbers when choosing whether to lead trumps: the seat equal to it and
     * the seat across from it, (num + 2) % 4, are the ones that lead trumps.
     */
    int coincheState = 0;
    /**
     * Seat returned by pickCardValue for a finished trick. Above 0 that seat leads next through
     * playCard; 0 goes to refreshBoard instead.
     */
    private Integer lastCardIndex = 0;
    /**
     * Length in milliseconds of each card translation; it is also added to the pause before the
     * next seat acts.
     */
    private int animDuration = 300;
    /**
     * card5Player through card30Player keep the seat that played rank 5 or rank 6 of each suit
     * (ids 5, 6, 13, 14, 21, 22, 29, 30); each stays -1 until that card is drawn.
     */
    private int card5Player = -1;
    private int card6Player = -1;
    private int card13Player = -1;
    private int card14Player = -1;
    private int card21Player = -1;
    private int card22Player = -1;
    private int card29Player = -1;
    private int card30Player = -1;
    /**
     * Milliseconds between showing a finished trick's score and sweeping its cards away.
     */
    private int delay = 1500;
    /**
     * Extra milliseconds before the next seat acts. It drops to animDuration once seat 3 plays
     * into an unfinished trick and is never raised again in this code.
     */
    private int wait = 700;
    private int stateValue = 0;
    /**
     * Pixel width, and cardHeight the height, forced on a card view before its translation is
     * measured, so every offset below uses 167 by 243.
     */
    private int cardWidth = 167;
    private int cardHeight = 243;
    /**
     * Set for a seat that could not follow a trump lead. The trump-leading rule keeps leading
     * trumps only while some opposing seat is not flagged; seat 0's flag is only read in playCard.
     */
    private boolean outOfTrumpPlayer0 = false;
    private boolean outOfTrumpPlayer1 = false;
    private boolean outOfTrumpPlayer2 = false;
    private boolean outOfTrumpPlayer3 = false;
    int offsetStep = 70;
    private int handSize = 8;
    /**
     * A poll can run out into a card chosen here only while this is 0; otherwise the wait goes on.
     */
    private int mode = 0;
    private int pendingIndex = -1;
    /**
     * Seat named in the waiting message and copied into lastPlayerId before each table read; its
     * passFlag decides the length of the wait.
     */
    private int activePlayer = -1;
    /**
     * The poll compares this with tableCard: equal values, or tableCard -1, mean nothing new;
     * different values mean a card arrived and must be drawn.
     */
    private int previousTableCard = -1;
    private int lastPlayerId = -1;
    /**
     * Seat whose card was just read, used only to pick the "Joué par" message.
     */
    private int previousTableWait = -1;
    private int tableCard = -1;
    /**
     * chosenCard and chosenPlayer hold the pick made in playCard and are set just before
     * sendTableAction("ajoutCarte").
     */
    private int chosenCard = -1;
    private int chosenPlayer = -1;
    /**
     * An empty login makes the status messages show that seat as "IA n".
     */
    private String loginPlayer0 = "";
    private String loginPlayer1 = "";
    private String loginPlayer2 = "";
    private String loginPlayer3 = "";
    /**
     * The value "0" for the active seat gives the short wait minWait; any other value gives
     * longTurnCount.
     */
    private String passFlag1 = "";
    private String passFlag2 = "";
    private String passFlag3 = "";
    /**
     * When false, playCard only schedules a poll; when true, playCard acts once and clears it.
     */
    boolean awaitingTurn = false;
    /**
     * When awaitingTurn is true, true means choose a card and false means draw tableCard.
     */
    boolean trickStarted = false;
    /**
     * minWait and longTurnCount are the starting values of turnCount; polls run 3 seconds apart,
     * so each unit adds about 3 seconds.
     */
    private int minWait = 2;
    private int longTurnCount = 6;
    /**
     * Polls left before the wait runs out. The poll clamps it at 0 and shows it as
     * turnCount/minWait.
     */
    private int turnCount = 2;

    // num = joueur qui joue; cards are numbered suit * 8 + rank
    protected void playCard(int num) {
        // Kept boxed so that hand.remove(cardPlayed) below removes by value and
        // getTag().equals(cardPlayed) compares two Integers; as an int, remove would take it as an
        // index.
        Integer cardPlayed = -1;
        // Waiting mode: post one poll and do nothing else. The poll calls playCard again, either
        // still waiting or after setting awaitingTurn.
        if (!awaitingTurn) {

            // Posted on the shared handler, so removeCallbacksAndMessages(null) inside can drop
            // polls still pending. For seats 1 to 3, starting from minWait 2, the polls show 2, 1
            // and 0 and run out on the third, about 9 s; from longTurnCount 6 it takes seven
            // polls, about 21 s.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Keeps the shown count and the zero test from going negative after extra
                    // decrements.
                    if (turnCount < 0)
                        turnCount = 0;

                    // The waiting message names the active seat by login, or as "IA n" when the
                    // login is empty.
                    if (activePlayer == 1) {
                        if (loginPlayer1.equals(""))
                            statusText2.setText("En attente de IA 1 : " + turnCount + "/" + minWait);
                        else
                            statusText2.setText("En attente de " + loginPlayer1 + " 1 : " + turnCount + "/" + minWait);
                    }
                    if (activePlayer == 2) {
                        if (loginPlayer2.equals(""))
                            statusText2.setText("En attente de IA 2 : " + turnCount + "/" + minWait);
                        else
                            statusText2.setText("En attente de " + loginPlayer2 + " 1 : " + turnCount + "/" + minWait);
                    }
                    if (activePlayer == 3) {
                        if (loginPlayer3.equals(""))
                            statusText2.setText("En attente de IA 3 : " + turnCount + "/" + minWait);
                        else
                            statusText2.setText("En attente de " + loginPlayer3 + " 1 : " + turnCount + "/" + minWait);
                    }
                    // Dimmed while waiting; set back to 1 once a card arrives or the wait runs
                    // out.
                    statusText2.setAlpha((float) 0.5);
                    // lastPlayerId is set before the read so that sendTableAction sees the seat
                    // being waited on.
                    lastPlayerId = activePlayer;
                    // The comparisons just below use previousTableCard, tableCard and
                    // previousTableWait as they stand once this call returns.
                    sendTableAction("lectureJeu", -11);
                    Log.d("playCardOrdi", "tapisCarteM : " + previousTableCard + "/tapisCarte : " + tableCard + "/ctWaitJoueur : " + turnCount);
                    // Wait ran out in mode 0. Every pending callback is cleared first so that an
                    // older poll cannot start a second decision for the same turn.
                    if (turnCount == 0 && mode == 0) {

                        if (handler != null) {
                            handler.removeCallbacksAndMessages(null);
                        }

                        // Both flags set: the re-entry goes straight to choosing a card for seat
                        // num.
                        awaitingTurn = true;
                        trickStarted = true;
                        statusText2.setAlpha((float) 1);
                        playCard(num);
                    }
                    else if(previousTableCard==tableCard || tableCard==-1) {

                        Log.d("playCardOrdi", "num : " + num);
                        if (num == 0) {
                            refreshBoard();
                        } else {
                            playCard(num);
                        }
                    }
                    else
                    {
                        // A new card arrived: pending polls are dropped so that only this re-entry
                        // handles it.
                        if (handler != null) {
                            handler.removeCallbacksAndMessages(null);
                        }

                        statusText2.setAlpha((float) 1);

                        // previousTableWait names who played. Seat 0 always shows its login; seats
                        // 1 to 3 fall back to "IA n" when the login is empty.
                        if(previousTableWait==0) {
                            statusText2.setText("Joué par " + loginPlayer0);
                        }
                        else if(previousTableWait==1) {
                            if(loginPlayer1.equals(""))
                                statusText2.setText("Joué par IA1");
                            else
                                statusText2.setText("Joué par " + loginPlayer1);
                        }
                        else if(previousTableWait==2) {
                            if(loginPlayer2.equals(""))
                                statusText2.setText("Joué par IA2");
                            else
                                statusText2.setText("Joué par " + loginPlayer2);
                        }
                        else if(previousTableWait==3) {
                            if(loginPlayer3.equals(""))
                                statusText2.setText("Joué par IA3");
                            else
                                statusText2.setText("Joué par " + loginPlayer3);
                        }

                        Log.d("playCardOrdi", "tapisCarteM : "+previousTableCard+"/tapisCarte : "+tableCard);
                        // awaitingTurn is set but trickStarted stays false, so the re-entry draws
                        // tableCard instead of choosing.
                        awaitingTurn = true;

                        playCard(num);
                    }
                    // Runs after the nested playCard has returned, so a countdown reset inside
                    // that call is already one lower when the next poll reads it. For example, a
                    // reset to 6 is first seen as 5.
                    turnCount--;
                }
            }, 3000);
        }
        // Acting mode. The flag is cleared first, so every playCard call made from here goes back
        // to waiting.
        if(awaitingTurn) {
            awaitingTurn = false;

            // Restarts the countdown for the next wait: minWait when the active seat's passFlag is
            // "0", otherwise longTurnCount.
            if((activePlayer==1 && passFlag1.equals("0")) || (activePlayer==2 && passFlag2.equals("0")) || (activePlayer==3 && passFlag3.equals("0")))
                turnCount = minWait;
            else
                turnCount = longTurnCount;

            // Drawing path only: the card to show is the one read from the table. In the choosing
            // path cardPlayed stays -1.
            if (!trickStarted)
                cardPlayed = tableCard;

            // Rebuilt each time because the hand lists lose cards as they are drawn; the list
            // index is the seat number.
            playedCards.clear();
            playedCards.add(dealtHandSouth);
            playedCards.add(handWest);
            playedCards.add(handNorth);
            playedCards.add(eastPileCards);

            // At the start of a trick the image for seat num is shown at full opacity and the
            // other two at 0.3. num 0 leaves all three as they are.
            if (cardViews.size() == 0) {
                ImageView imgWest = findViewById(2131231024);
                ImageView imgSouth = findViewById(2131231027);
                ImageView imgEast = findViewById(2131231030);
                if (num == 1) {
                    imgWest.setAlpha(1);
                    imgSouth.setAlpha((float) 0.3);
                    imgEast.setAlpha((float) 0.3);
                } else if (num == 2) {
                    imgWest.setAlpha((float) 0.3);
                    imgSouth.setAlpha(1);
                    imgEast.setAlpha((float) 0.3);
                } else if (num == 3) {
                    imgWest.setAlpha((float) 0.3);
                    imgSouth.setAlpha((float) 0.3);
                    imgEast.setAlpha(1);
                }
            }

            // Choosing path. trickStarted is cleared, so the call to playCard at the end of this
            // block waits again instead of choosing twice.
            if (trickStarted) {
                trickStarted = false;
                Integer playCard1=-1;
                // Following: at least one card is already on the table.
                if (cardIds.size() > 0) {
                    // Suit of the led card. For id 21, 21 % 8 = 5 and (21 - 5) / 8 = 2, so the
                    // suit is 2 and the rank is 5.
                    int deckSuit = (int) ((cardIds.get(0) - cardIds.get(0) % 8) / 8);
                    // The value -1 is read as "no trump on the table"; any other value is matched
                    // below against trump ids phase * 8 + rank.
                    Integer trumpOnTable = getTableTrump();
                    // Index into cardValues of the card currently preferred on the table, or -1;
                    // only its seat is used below.
                    int playerWithBestCardSuit = findPreferredCardIndex();
                    Log.d("playCardOrdi", "PlayerWithBestCardCouleurTapis(" + num + ")= " + playerWithBestCardSuit);

                    int numPlayerWithBestCardSuit = -1;
                    if (playerWithBestCardSuit > -1) {
                        numPlayerWithBestCardSuit = cardValues.get(playerWithBestCardSuit);
                    }

                    Log.d("playCardOrdi", "numPlayerWithBestCardCouleurTapis(" + num + ")= " + numPlayerWithBestCardSuit);

                    // In phase 5 the led suit, whichever it is, is handed to findNeededCard.
                    if(phase==5) {
                        int couleurPlayerDemande = (int) ((cardIds.get(0) - cardIds.get(0) % 8) / 8);
                        playCard1 = findNeededCard(couleurPlayerDemande,num);
                    }
                    else if (phase < 4 && deckSuit == phase) {
                        playCard1 = findNeededCard(phase,num);
                        if(playCard1==-1) {
                            if (num == 1) {
                                outOfTrumpPlayer1=true;
                            }
                            if (num == 2) {
                                outOfTrumpPlayer2=true;
                            }
                            if (num == 3) {
                                outOfTrumpPlayer3=true;
                            }
                        }
                    } else if ((playedCards.get(num).contains(((deckSuit) * 8) + 7)) && trumpOnTable == -1) {
                        playCard1 = ((deckSuit) * 8) + 7;
                    } else if ((playedCards.get(num).contains(((deckSuit) * 8) + 3)) && !cardIds.contains(((deckSuit) * 8) + 7) && trumpOnTable == -1 && ((deck.contains(((deckSuit) * 8) + 7) || (cardIds.size() == 3)))) {
                        playCard1 = ((deckSuit) * 8) + 3;
                    } else if ((playedCards.get(num).contains(((deckSuit) * 8) + 6)) && !cardIds.contains(((deckSuit) * 8) + 7) && !cardIds.contains(((deckSuit) * 8) + 3) && trumpOnTable == -1 && ((deck.contains(((deckSuit) * 8) + 7) && deck.contains(((deckSuit) * 8) + 3)) || (cardIds.size() == 3))) {
                        playCard1 = ((deckSuit) * 8) + 6;
                    } else if ((playedCards.get(num).contains(((deckSuit) * 8) + 5)) && !cardIds.contains(((deckSuit) * 8) + 7) && !cardIds.contains(((deckSuit) * 8) + 3) && !cardIds.contains(((deckSuit) * 8) + 6) && trumpOnTable == -1 && ((deck.contains(((deckSuit) * 8) + 7) && deck.contains(((deckSuit) * 8) + 3) && deck.contains(((deckSuit) * 8) + 6)) || (cardIds.size() == 3))) {
                        playCard1 = ((deckSuit) * 8) + 5;
                    } else if ((playedCards.get(num).contains(((deckSuit) * 8) + 4)) && !cardIds.contains(((deckSuit) * 8) + 7) && !cardIds.contains(((deckSuit) * 8) + 3) && !cardIds.contains(((deckSuit) * 8) + 6) && !cardIds.contains(((deckSuit) * 8) + 5) && trumpOnTable == -1 && ((deck.contains(((deckSuit) * 8) + 7) && deck.contains(((deckSuit) * 8) + 3) && deck.contains(((deckSuit) * 8) + 6) && deck.contains(((deckSuit) * 8) + 5)) || (cardIds.size() == 3))) {
                        playCard1 = ((deckSuit) * 8) + 4;
                    } else if ((playedCards.get(num).contains(((deckSuit) * 8) + 2)) && !cardIds.contains(((deckSuit) * 8) + 7) && !cardIds.contains(((deckSuit) * 8) + 3) && !cardIds.contains(((deckSuit) * 8) + 6) && !cardIds.contains(((deckSuit) * 8) + 5) && !cardIds.contains(((deckSuit) * 8) + 4) && trumpOnTable == -1 && ((deck.contains(((deckSuit) * 8) + 7) && deck.contains(((deckSuit) * 8) + 3) && deck.contains(((deckSuit) * 8) + 6) && deck.contains(((deckSuit) * 8) + 5) && deck.contains(((deckSuit) * 8) + 4)) || (cardIds.size() == 3))) {
                        playCard1 = ((deckSuit) * 8) + 2;
                    } else if (playedCards.get(num).contains(((deckSuit) * 8))) {
                        playCard1 = ((deckSuit) * 8);
                    } else if (playedCards.get(num).contains(((deckSuit) * 8) + 1)) {
                        playCard1 = ((deckSuit) * 8) + 1;
                    } else if (playedCards.get(num).contains(((deckSuit) * 8) + 2)) {
                        playCard1 = ((deckSuit) * 8) + 2;
                    } else if (playedCards.get(num).contains(((deckSuit) * 8) + 4)) {
                        playCard1 = ((deckSuit) * 8) + 4;
                    } else if (playedCards.get(num).contains(((deckSuit) * 8) + 5)) {
                        playCard1 = ((deckSuit) * 8) + 5;
                    } else if (playedCards.get(num).contains(((deckSuit) * 8) + 6)) {
                        playCard1 = ((deckSuit) * 8) + 6;
                    } else if (playedCards.get(num).contains(((deckSuit) * 8) + 3)) {
                        playCard1 = ((deckSuit) * 8) + 3;
                    } else if (playedCards.get(num).contains(((deckSuit) * 8) + 7)) {
                        playCard1 = ((deckSuit) * 8) + 7;
                    } else {
                        // A trump is already on the table. Each case tries first the trumps that
                        // beat it, from the nearest up, using the trump order 0, 1, 5, 6, 3, 7, 2,
                        // 4, and then falls back to the lowest trumps held. For example, rank 6 on
                        // the table tries 3, 7, 2, 4 and then 0, 1, 5.
                        if (trumpOnTable > -1) {
                            Log.d("playCardOrdi", "PLI COULEUR MAIS CONTIENT DE L'ATOUT (" + num + ") " + trumpOnTable);
                            // Rank 4 tops the trump order, so nothing can beat it and the cheapest
                            // trump held is thrown.
                            if (trumpOnTable == phase * 8 + 4) {
                                if (playedCards.get(num).contains((phase * 8))) {
                                    playCard1 = ((phase) * 8);
                                } else if (playedCards.get(num).contains((phase * 8) + 1)) {
                                    playCard1 = ((phase) * 8) + 1;
                                } else if (playedCards.get(num).contains((phase * 8) + 5)) {
                                    playCard1 = ((phase) * 8) + 5;
                                } else if (playedCards.get(num).contains((phase * 8) + 6)) {
                                    playCard1 = ((phase) * 8) + 6;
                                } else if (playedCards.get(num).contains((phase * 8) + 3)) {
                                    playCard1 = ((phase) * 8) + 3;
                                } else if (playedCards.get(num).contains((phase * 8) + 3)) {
                                    playCard1 = ((phase) * 8) + 7;
                                } else if (playedCards.get(num).contains((phase * 8) + 7)) {
                                    playCard1 = ((phase) * 8) + 7;
                                } else if (playedCards.get(num).contains((phase * 8) + 2)) {
                                    playCard1 = ((phase) * 8) + 2;
                                }
                            } else if (trumpOnTable == phase * 8 + 2) {
                                if (playedCards.get(num).contains((phase * 8) + 4)) {
                                    playCard1 = ((phase) * 8) + 4;
                                } else if (playedCards.get(num).contains((phase * 8))) {
                                    playCard1 = ((phase) * 8);
                                } else if (playedCards.get(num).contains((phase * 8) + 1)) {
                                    playCard1 = ((phase) * 8) + 1;
                                } else if (playedCards.get(num).contains((phase * 8) + 5)) {
                                    playCard1 = ((phase) * 8) + 5;
                                } else if (playedCards.get(num).contains((phase * 8) + 6)) {
                                    playCard1 = ((phase) * 8) + 6;
                                } else if (playedCards.get(num).contains((phase * 8) + 3)) {
                                    playCard1 = ((phase) * 8) + 3;
                                } else if (playedCards.get(num).contains((phase * 8) + 7)) {
                                    playCard1 = ((phase) * 8) + 7;
                                }
                            } else if (trumpOnTable == phase * 8 + 7) {
                                if (playedCards.get(num).contains((phase * 8) + 2)) {
                                    playCard1 = ((phase) * 8) + 2;
                                } else if (playedCards.get(num).contains((phase * 8) + 4)) {
                                    playCard1 = ((phase) * 8) + 4;
                                } else if (playedCards.get(num).contains((phase * 8))) {
                                    playCard1 = ((phase) * 8);
                                } else if (playedCards.get(num).contains((phase * 8) + 1)) {
                                    playCard1 = ((phase) * 8) + 1;
                                } else if (playedCards.get(num).contains((phase * 8) + 5)) {
                                    playCard1 = ((phase) * 8) + 5;
                                } else if (playedCards.get(num).contains((phase * 8) + 6)) {
                                    playCard1 = ((phase) * 8) + 6;
                                } else if (playedCards.get(num).contains((phase * 8) + 3)) {
                                    playCard1 = ((phase) * 8) + 3;
                                }
                            } else if (trumpOnTable == phase * 8 + 3) {
                                if (playedCards.get(num).contains((phase * 8) + 7)) {
                                    playCard1 = ((phase) * 8) + 7;
                                } else if (playedCards.get(num).contains((phase * 8) + 2)) {
                                    playCard1 = ((phase) * 8) + 2;
                                } else if (playedCards.get(num).contains((phase * 8) + 4)) {
                                    playCard1 = ((phase) * 8) + 4;
                                } else if (playedCards.get(num).contains((phase * 8))) {
                                    playCard1 = ((phase) * 8);
                                } else if (playedCards.get(num).contains((phase * 8) + 1)) {
                                    playCard1 = ((phase) * 8) + 1;
                                } else if (playedCards.get(num).contains((phase * 8) + 5)) {
                                    playCard1 = ((phase) * 8) + 5;
                                } else if (playedCards.get(num).contains((phase * 8) + 6)) {
                                    playCard1 = ((phase) * 8) + 6;
                                }
                            } else if (trumpOnTable == phase * 8 + 6) {
                                if (playedCards.get(num).contains((phase * 8) + 3)) {
                                    playCard1 = ((phase) * 8) + 3;
                                } else if (playedCards.get(num).contains((phase * 8) + 7)) {
                                    playCard1 = ((phase) * 8) + 7;
                                } else if (playedCards.get(num).contains((phase * 8) + 2)) {
                                    playCard1 = ((phase) * 8) + 2;
                                } else if (playedCards.get(num).contains((phase * 8) + 4)) {
                                    playCard1 = ((phase) * 8) + 4;
                                } else if (playedCards.get(num).contains((phase * 8))) {
                                    playCard1 = ((phase) * 8);
                                } else if (playedCards.get(num).contains((phase * 8) + 1)) {
                                    playCard1 = ((phase) * 8) + 1;
                                } else if (playedCards.get(num).contains((phase * 8) + 5)) {
                                    playCard1 = ((phase) * 8) + 5;
                                }
                            } else if (trumpOnTable == phase * 8 + 5) {
                                if (playedCards.get(num).contains((phase * 8) + 6)) {
                                    playCard1 = ((phase) * 8) + 6;
                                } else if (playedCards.get(num).contains((phase * 8) + 3)) {
                                    playCard1 = ((phase) * 8) + 3;
                                } else if (playedCards.get(num).contains((phase * 8) + 7)) {
                                    playCard1 = ((phase) * 8) + 7;
                                } else if (playedCards.get(num).contains((phase * 8) + 2)) {
                                    playCard1 = ((phase) * 8) + 2;
                                } else if (playedCards.get(num).contains((phase * 8) + 4)) {
                                    playCard1 = ((phase) * 8) + 4;
                                } else if (playedCards.get(num).contains((phase * 8))) {
                                    playCard1 = ((phase) * 8);
                                } else if (playedCards.get(num).contains((phase * 8) + 1)) {
                                    playCard1 = ((phase) * 8) + 1;
                                }
                            } else if (trumpOnTable == phase * 8 + 1) {
                                if (playedCards.get(num).contains((phase * 8) + 5)) {
                                    playCard1 = ((phase) * 8) + 5;
                                } else if (playedCards.get(num).contains((phase * 8) + 6)) {
                                    playCard1 = ((phase) * 8) + 6;
                                } else if (playedCards.get(num).contains((phase * 8) + 3)) {
                                    playCard1 = ((phase) * 8) + 3;
                                } else if (playedCards.get(num).contains((phase * 8) + 7)) {
                                    playCard1 = ((phase) * 8) + 7;
                                } else if (playedCards.get(num).contains((phase * 8) + 2)) {
                                    playCard1 = ((phase) * 8) + 2;
                                } else if (playedCards.get(num).contains((phase * 8) + 4)) {
                                    playCard1 = ((phase) * 8) + 4;
                                } else if (playedCards.get(num).contains((phase * 8))) {
                                    playCard1 = ((phase) * 8);
                                }
                            } else if (trumpOnTable == phase * 8) {
                                if(playedCards.get(num).contains((phase * 8) + 1))
                                    playCard1 = ((phase) * 8) + 1;
                                else if(playedCards.get(num).contains((phase * 8) + 5))
                                    playCard1 = ((phase) * 8) + 5;
                                else if(playedCards.get(num).contains((phase * 8) + 6))
                                    playCard1 = ((phase) * 8) + 6;
                                else if(playedCards.get(num).contains((phase * 8) + 3))
                                    playCard1 = ((phase) * 8) + 3;
                                else if(playedCards.get(num).contains((phase * 8) + 7))
                                    playCard1 = ((phase) * 8) + 7;
                                else if(playedCards.get(num).contains((phase * 8) + 2))
                                    playCard1 = ((phase) * 8) + 2;
                                else if(playedCards.get(num).contains((phase * 8) + 4))
                                    playCard1 = ((phase) * 8) + 4;
                            }
                            Log.d("playCardOrdi", "PLI COULEUR MAIS CONTIENT DE L'ATOUT (" + num + ") " + playCard1);
                        } else if (((num == 1 && numPlayerWithBestCardSuit != 3) || (num == 2 && numPlayerWithBestCardSuit != 0) || (num == 3 && numPlayerWithBestCardSuit != 1))) {
                            // The lowest trump held is used, in the order 0, 1, 5, 6, 3, 7, 2, 4.
                            // With no trump held, playCard1 stays -1 and the discard rules below
                            // decide.
                            if (playedCards.get(num).contains((phase) * 8)) {
                                playCard1 = ((phase) * 8);
                            } else if (playedCards.get(num).contains((phase * 8) + 1)) {
                                playCard1 = ((phase) * 8) + 1;
                            } else if (playedCards.get(num).contains((phase * 8) + 5)) {
                                playCard1 = ((phase) * 8) + 5;
                            } else if (playedCards.get(num).contains((phase * 8) + 6)) {
                                playCard1 = ((phase) * 8) + 6;
                            } else if (playedCards.get(num).contains((phase * 8) + 3)) {
                                playCard1 = ((phase) * 8) + 3;
                            } else if (playedCards.get(num).contains((phase * 8) + 7)) {
                                playCard1 = ((phase) * 8) + 7;
                            } else if (playedCards.get(num).contains((phase * 8) + 2)) {
                                playCard1 = ((phase) * 8) + 2;
                            } else if (playedCards.get(num).contains((phase * 8) + 4)) {
                                playCard1 = (phase * 8) + 4;
                            }
                        }
                    }
                }

                // Leading in phases 0 to 3 with nothing chosen yet: first consider leading trumps.
                if(phase<4 && playCard1 == -1 && cardIds.size()==0) {
                    // Number of trumps in this hand, counting each of the eight trump ids held.
                    int nFA = 0;
                    if(playedCards.get(num).contains((phase * 8)+4))
                        nFA= nFA + 1;
                    if(playedCards.get(num).contains((phase * 8)+2))
                        nFA= nFA + 1;
                    if(playedCards.get(num).contains((phase * 8)+7))
                        nFA= nFA + 1;
                    if(playedCards.get(num).contains((phase * 8)+3))
                        nFA= nFA + 1;
                    if(playedCards.get(num).contains((phase * 8)+6))
                        nFA= nFA + 1;
                    if(playedCards.get(num).contains((phase * 8)+5))
                        nFA= nFA + 1;
                    if(playedCards.get(num).contains((phase * 8)+1))
                        nFA= nFA + 1;
                    if(playedCards.get(num).contains((phase * 8)))
                        nFA= nFA + 1;

                    Log.d("playCardOrdi", "Fais tomber atouts s'il en reste : "+ outOfTrumpPlayer0 + " " + outOfTrumpPlayer1 + " " + outOfTrumpPlayer2 + " " + outOfTrumpPlayer3);

                    // Leads trumps only when seat num or the seat across from it equals
                    // coincheState, the hand holds a trump, and some trump is still out. For
                    // example, 3 trumps drawn plus 4 held gives 7, which is less than 8, so one is
                    // still out. An opposing seat must also not be flagged as out of trumps.
                    if((num==coincheState || (num==1 && coincheState==3)||(num==2 && coincheState==0) || (num==3 && coincheState==1)) && nFA>0 && (playedTrumps.size()+nFA)<8 && ((num == 1 && (!outOfTrumpPlayer0 || !outOfTrumpPlayer2)) || (num == 2 && ((!outOfTrumpPlayer1 || !outOfTrumpPlayer3))) || (num == 3 && (!outOfTrumpPlayer0 || !outOfTrumpPlayer2)))) {
                        Log.d("playCardOrdi", "Fais tomber atouts s'il en reste : " + playedTrumps.size()+" "+nFA);
                        // The strongest trump is led when it is the master: rank 4, then 2 once 4
                        // is drawn, then 7 once 4 and 2 are drawn. Otherwise the lowest trump held
                        // is led.
                        if(playedCards.get(num).contains((phase * 8)+4))
                            playCard1=(phase * 8)+4;
                        else if(playedCards.get(num).contains((phase * 8)+2) && deck.contains((phase * 8)+4))
                            playCard1=(phase * 8)+2;
                        else if(playedCards.get(num).contains((phase * 8)+7) && deck.contains((phase * 8)+4) && deck.contains((phase * 8)+2))
                            playCard1=(phase * 8)+7;
                        else if(playedCards.get(num).contains((phase * 8)))
                            playCard1=(phase * 8);
                        else if(playedCards.get(num).contains((phase * 8)+1))
                            playCard1=(phase * 8)+1;
                        else if(playedCards.get(num).contains((phase * 8)+5))
                            playCard1=(phase * 8)+5;
                        else if(playedCards.get(num).contains((phase * 8)+6))
                            playCard1=(phase * 8)+6;
                        else if(playedCards.get(num).contains((phase * 8)+3))
                            playCard1=(phase * 8)+3;
                        else if(playedCards.get(num).contains((phase * 8)+7))
                            playCard1=(phase * 8)+7;
                        else if(playedCards.get(num).contains((phase * 8)+2))
                            playCard1=(phase * 8)+2;

                        Log.d("playCardOrdi", "Fais tomber atouts s'il en reste : " + playCard1);
                    }
                }
                // Phase 5 lead. Each loop scans suits 0 to 3, and later matches overwrite earlier
                // ones, so the last matching loop and suit decide. Ranks 4, 2, 7, 3, 6 qualify
                // once every rank before them in that list is in deck. For example, holding cards
                // 4 and 10 with card 12 in deck, the first loop sets 4, the second sets 10, and 10
                // is led.
                if(playCard1 == -1 && cardIds.size()==0 && phase==5) {
                    for (int hi = 0; hi < 4; hi++) {
                        if (playedCards.get(num).contains(((hi) * 8) + 4))
                            playCard1 = ((hi) * 8) + 4;
                    }
                    for (int hi = 0; hi < 4; hi++) {
                        if (playedCards.get(num).contains(((hi) * 8) + 2) && deck.contains(((hi) * 8) + 4))
                            playCard1 = ((hi) * 8) + 2;
                    }
                    for (int hi = 0; hi < 4; hi++) {
                        if (playedCards.get(num).contains(((hi) * 8) + 7) && deck.contains(((hi) * 8) + 4) && deck.contains(((hi) * 8) + 2))
                            playCard1 = ((hi) * 8) + 7;
                    }
                    for (int hi = 0; hi < 4; hi++) {
                        if (playedCards.get(num).contains(((hi) * 8) + 3) && deck.contains(((hi) * 8) + 4) && deck.contains(((hi) * 8) + 2) && deck.contains(((hi) * 8) + 7))
                            playCard1 = ((hi) * 8) + 3;
                    }
                    for (int hi = 0; hi < 4; hi++) {
                        if (playedCards.get(num).contains(((hi) * 8) + 6) && deck.contains(((hi) * 8) + 4) && deck.contains(((hi) * 8) + 2) && deck.contains(((hi) * 8) + 7) && deck.contains(((hi) * 8) + 3))
                            playCard1 = ((hi) * 8) + 6;
                    }
                }
                // Phase 4 lead with the same overwrite pattern, ranks 7, 3, 6, 5, 4, 2, each
                // needing every rank before it in deck.
                if(playCard1 == -1 && cardIds.size()==0 && phase==4) {
                    for (int hi = 0; hi < 4; hi++) {
                        if (playedCards.get(num).contains(((hi) * 8) + 7))
                            playCard1 = ((hi) * 8) + 7;
                    }
                    for (int hi = 0; hi < 4; hi++) {
                        if (playedCards.get(num).contains(((hi) * 8) + 3) && deck.contains(((hi) * 8) + 7))
                            playCard1 = ((hi) * 8) + 3;
                    }
                    for (int hi = 0; hi < 4; hi++) {
                        if (playedCards.get(num).contains(((hi) * 8) + 6) && deck.contains(((hi) * 8) + 7) && deck.contains(((hi) * 8) + 3))
                            playCard1 = ((hi) * 8) + 6;
                    }
                    for (int hi = 0; hi < 4; hi++) {
                        if (playedCards.get(num).contains(((hi) * 8) + 5) && deck.contains(((hi) * 8) + 7) && deck.contains(((hi) * 8) + 3) && deck.contains(((hi) * 8) + 6))
                            playCard1 = ((hi) * 8) + 5;
                    }
                    for (int hi = 0; hi < 4; hi++) {
                        if (playedCards.get(num).contains(((hi) * 8) + 4) && deck.contains(((hi) * 8) + 7) && deck.contains(((hi) * 8) + 3) && deck.contains(((hi) * 8) + 6)&& deck.contains(((hi) * 8) + 5))
                            playCard1 = ((hi) * 8) + 4;
                    }
                    for (int hi = 0; hi < 4; hi++) {
                        if (playedCards.get(num).contains(((hi) * 8) + 2) && deck.contains(((hi) * 8) + 7) && deck.contains(((hi) * 8) + 3) && deck.contains(((hi) * 8) + 6)&& deck.contains(((hi) * 8) + 5)&& deck.contains(((hi) * 8) + 4))
                            playCard1 = ((hi) * 8) + 2;
                    }
                }

                // Still nothing chosen for a lead below phase 5, which includes phase 4 when its
                // loops found nothing. A master card is led, trying suits groupA, groupB, groupC,
                // dealerIndex for each rank in the order 7, 3, 6, 5, 4, 2, 1, 0. A rank needs
                // every rank before it in that order in deck.
                if (playCard1 == -1 && cardIds.size()==0 && phase<5) {
                    if(playedCards.get(num).contains((groupA*8) + 7))
                        playCard1=(groupA*8) + 7;
                    else if(playedCards.get(num).contains((groupB*8) + 7))
                        playCard1=(groupB*8) + 7;
                    else if(playedCards.get(num).contains((groupC*8) + 7))
                        playCard1=(groupC*8) + 7;
                    else if(playedCards.get(num).contains((dealerIndex*8) + 7))
                        playCard1=(dealerIndex*8) + 7;
                    else if(playedCards.get(num).contains((groupA*8) + 3) && deck.contains((groupA*8) + 7))
                        playCard1=(groupA*8) + 3;
                    else if(playedCards.get(num).contains((groupB*8) + 3) && deck.contains((groupB*8) + 7))
                        playCard1=(groupB*8) + 3;
                    else if(playedCards.get(num).contains((groupC*8) + 3) && deck.contains((groupC*8) + 7))
                        playCard1=(groupC*8) + 3;
                    else if((playedCards.get(num).contains((dealerIndex*8) + 3) && deck.contains((dealerIndex*8) + 7)))
                        playCard1=(dealerIndex*8) + 3;
                    else if(playedCards.get(num).contains((groupA*8) + 6) && deck.contains((groupA*8) + 7) && deck.contains((groupA*8) + 3))
                        playCard1=(groupA*8) + 6;
                    else if(playedCards.get(num).contains((groupB*8) + 6) && deck.contains((groupB*8) + 7) && deck.contains((groupB*8) + 3))
                        playCard1=(groupB*8) + 6;
                    else if(playedCards.get(num).contains((groupC*8) + 6) && deck.contains((groupC*8) + 7) && deck.contains((groupC*8) + 3))
                        playCard1=(groupC*8) + 6;
                    else if((playedCards.get(num).contains((dealerIndex*8) + 6) && deck.contains((dealerIndex*8) + 7) && deck.contains((dealerIndex*8) + 3)))
                        playCard1=(dealerIndex*8) + 6;
                    else if(playedCards.get(num).contains((groupA*8) + 5) && deck.contains((groupA*8) + 7) && deck.contains((groupA*8) + 3) && deck.contains((groupA*8) + 6))
                        playCard1=(groupA*8) + 5;
                    else  if(playedCards.get(num).contains((groupB*8) + 5) && deck.contains((groupB*8) + 7) && deck.contains((groupB*8) + 3) && deck.contains((groupB*8) + 6))
                        playCard1=(groupB*8) + 5;
                    else if(playedCards.get(num).contains((groupC*8) + 5) && deck.contains((groupC*8) + 7) && deck.contains((groupC*8) + 3) && deck.contains((groupC*8) + 6))
                        playCard1=(groupC*8) + 5;
                    else  if((playedCards.get(num).contains((dealerIndex*8) + 5) && deck.contains((dealerIndex*8) + 7) && deck.contains((dealerIndex*8) + 3) && deck.contains((dealerIndex*8) + 6)))
                        playCard1=(dealerIndex*8) + 5;
                    else if(playedCards.get(num).contains((groupA*8) + 4) && deck.contains((groupA*8) + 7) && deck.contains((groupA*8) + 3) && deck.contains((groupA*8) + 6)&& deck.contains((groupA*8) + 5))
                        playCard1=(groupA*8) + 4;
                    else  if(playedCards.get(num).contains((groupB*8) + 4) && deck.contains((groupB*8) + 7) && deck.contains((groupB*8) + 3) && deck.contains((groupB*8) + 6)&& deck.contains((groupB*8) + 5))
                        playCard1=(groupB*8) + 4;
                    else if(playedCards.get(num).contains((groupC*8) + 4) && deck.contains((groupC*8) + 7) && deck.contains((groupC*8) + 3) && deck.contains((groupC*8) + 6)&& deck.contains((groupC*8) + 5))
                        playCard1=(groupC*8) + 4;
                    else  if((playedCards.get(num).contains((dealerIndex*8) + 4) && deck.contains((dealerIndex*8) + 7) && deck.contains((dealerIndex*8) + 3) && deck.contains((dealerIndex*8) + 6)&& deck.contains((dealerIndex*8) + 5)))
                        playCard1=(dealerIndex*8) + 4;
                    else   if(playedCards.get(num).contains((groupA*8) + 2) && deck.contains((groupA*8) + 7) && deck.contains((groupA*8) + 3) && deck.contains((groupA*8) + 6)&& deck.contains((groupA*8) + 5) && deck.contains((groupA*8) + 4))
                        playCard1=(groupA*8) + 2;
                    else   if(playedCards.get(num).contains((groupB*8) + 2) && deck.contains((groupB*8) + 7) && deck.contains((groupB*8) + 3) && deck.contains((groupB*8) + 6)&& deck.contains((groupB*8) + 5) && deck.contains((groupB*8) + 4))
                        playCard1=(groupB*8) + 2;
                    else   if(playedCards.get(num).contains((groupC*8) + 2) && deck.contains((groupC*8) + 7) && deck.contains((groupC*8) + 3) && deck.contains((groupC*8) + 6)&& deck.contains((groupC*8) + 5) && deck.contains((groupC*8) + 4))
                        playCard1=(groupC*8) + 2;
                    else   if((playedCards.get(num).contains((dealerIndex*8) + 2) && deck.contains((dealerIndex*8) + 7) && deck.contains((dealerIndex*8) + 3) && deck.contains((dealerIndex*8) + 6)&& deck.contains((dealerIndex*8) + 5) && deck.contains((dealerIndex*8) + 4)))
                        playCard1=(dealerIndex*8) + 2;
                    else   if(playedCards.get(num).contains((groupA*8) + 1) && deck.contains((groupA*8) + 7) && deck.contains((groupA*8) + 3) && deck.contains((groupA*8) + 6)&& deck.contains((groupA*8) + 5) && deck.contains((groupA*8) + 4) && deck.contains((groupA*8) + 2))
                        playCard1=(groupA*8) + 1;
                    else  if(playedCards.get(num).contains((groupB*8) + 1) && deck.contains((groupB*8) + 7) && deck.contains((groupB*8) + 3) && deck.contains((groupB*8) + 6)&& deck.contains((groupB*8) + 5) && deck.contains((groupB*8) + 4) && deck.contains((groupB*8) + 2))
                        playCard1=(groupB*8) + 1;
                    else if(playedCards.get(num).contains((groupC*8) + 1) && deck.contains((groupC*8) + 7) && deck.contains((groupC*8) + 3) && deck.contains((groupC*8) + 6)&& deck.contains((groupC*8) + 5) && deck.contains((groupC*8) + 4) && deck.contains((groupC*8) + 2))
                        playCard1=(groupC*8) + 1;
                    else  if((playedCards.get(num).contains((dealerIndex*8) + 1) && deck.contains((dealerIndex*8) + 7) && deck.contains((dealerIndex*8) + 3) && deck.contains((dealerIndex*8) + 6)&& deck.contains((dealerIndex*8) + 5) && deck.contains((dealerIndex*8) + 4) && deck.contains((dealerIndex*8) + 2)))
                        playCard1=(dealerIndex*8) + 1;
                    else   if( playedCards.get(num).contains((groupA*8)) && deck.contains((groupA*8) + 7) && deck.contains((groupA*8) + 3) && deck.contains((groupA*8) + 6)&& deck.contains((groupA*8) + 5) && deck.contains((groupA*8) + 4) && deck.contains((groupA*8) + 2) && deck.contains((groupA*8) + 1))
                        playCard1=(groupA*8);
                    else if(playedCards.get(num).contains((groupB*8)) && deck.contains((groupB*8) + 7) && deck.contains((groupB*8) + 3) && deck.contains((groupB*8) + 6)&& deck.contains((groupB*8) + 5) && deck.contains((groupB*8) + 4) && deck.contains((groupB*8) + 2) && deck.contains((groupB*8) + 1))
                        playCard1=(groupB*8);
                    else if(playedCards.get(num).contains((groupC*8)) && deck.contains((groupC*8) + 7) && deck.contains((groupC*8) + 3) && deck.contains((groupC*8) + 6)&& deck.contains((groupC*8) + 5) && deck.contains((groupC*8) + 4) && deck.contains((groupC*8) + 2) && deck.contains((groupC*8) + 1))
                        playCard1=(groupC*8);
                    else  if((playedCards.get(num).contains((dealerIndex*8)) && deck.contains((dealerIndex*8) + 7) && deck.contains((dealerIndex*8) + 3) && deck.contains((dealerIndex*8) + 6)&& deck.contains((dealerIndex*8) + 5) && deck.contains((dealerIndex*8) + 4) && deck.contains((dealerIndex*8) + 2) && deck.contains((dealerIndex*8) + 1)))
                        playCard1=(dealerIndex*8);
                }


                // No rule chose a card, so a low card is discarded, taken in hand order within
                // each rank.
                if(playCard1 ==-1) {
                    // Phase 5 tries ranks 0, 1, 5, 6, 3, 7, 2 and never rank 4.
                    if (phase == 5) {
                        for (int i55 = 0; i55 < playedCards.get(num).size(); i55++) {
                            if ((playedCards.get(num).get(i55) % 8) == 0) {
                                playCard1 = playedCards.get(num).get(i55);
                                break;
                            }
                        }
                        if (playCard1 == -1) {
                            for (int i55 = 0; i55 < playedCards.get(num).size(); i55++) {
                                if ((playedCards.get(num).get(i55) % 8) == 1) {
                                    playCard1 = playedCards.get(num).get(i55);
                                    break;
                                }
                            }
                        }
                        if (playCard1 == -1) {
                            for (int i55 = 0; i55 < playedCards.get(num).size(); i55++) {
                                if ((playedCards.get(num).get(i55) % 8) == 5) {
                                    playCard1 = playedCards.get(num).get(i55);
                                    break;
                                }
                            }
                        }
                        if (playCard1 == -1) {
                            for (int i55 = 0; i55 < playedCards.get(num).size(); i55++) {
                                if ((playedCards.get(num).get(i55) % 8) == 6) {
                                    playCard1 = playedCards.get(num).get(i55);
                                    break;
                                }
                            }
                        }
                        if (playCard1 == -1) {
                            for (int i55 = 0; i55 < playedCards.get(num).size(); i55++) {
                                if ((playedCards.get(num).get(i55) % 8) == 3) {
                                    playCard1 = playedCards.get(num).get(i55);
                                    break;
                                }
                            }
                        }
                        if (playCard1 == -1) {
                            for (int i55 = 0; i55 < playedCards.get(num).size(); i55++) {
                                if ((playedCards.get(num).get(i55) % 8) == 7) {
                                    playCard1 = playedCards.get(num).get(i55);
                                    break;
                                }
                            }
                        }
                        if (playCard1 == -1) {
                            for (int i55 = 0; i55 < playedCards.get(num).size(); i55++) {
                                if ((playedCards.get(num).get(i55) % 8) == 2) {
                                    playCard1 = playedCards.get(num).get(i55);
                                    break;
                                }
                            }
                        }
                        Log.d("playCardOrdi", "DEFAUSSE TA= " + playCard1);
                    }
                    else {
                        // Other phases try ranks 0, 1, 2, 4, 5, 6, 3 and skip the card of suit
                        // phase at each rank, so neither a trump nor a rank 7 card is picked here.
                        for (int i55 = 0; i55 < playedCards.get(num).size(); i55++) {
                            if ((playedCards.get(num).get(i55) % 8) == 0 && playedCards.get(num).get(i55) != phase * 8) {
                                playCard1 = playedCards.get(num).get(i55);
                                break;
                            }
                        }
                        if (playCard1 == -1) {
                            for (int i55 = 0; i55 < playedCards.get(num).size(); i55++) {
                                if ((playedCards.get(num).get(i55) % 8) == 1 && playedCards.get(num).get(i55) != (phase * 8) + 1) {
                                    playCard1 = playedCards.get(num).get(i55);
                                    break;
                                }
                            }
                        }
                        if (playCard1 == -1) {
                            for (int i55 = 0; i55 < playedCards.get(num).size(); i55++) {
                                if ((playedCards.get(num).get(i55) % 8) == 2 && playedCards.get(num).get(i55) != (phase * 8) + 2) {
                                    playCard1 = playedCards.get(num).get(i55);
                                    break;
                                }
                            }
                        }
                        if (playCard1 == -1) {
                            for (int i55 = 0; i55 < playedCards.get(num).size(); i55++) {
                                if ((playedCards.get(num).get(i55) % 8) == 4 && playedCards.get(num).get(i55) != (phase * 8) + 4) {
                                    playCard1 = playedCards.get(num).get(i55);
                                    break;
                                }
                            }
                        }
                        if (playCard1 == -1) {
                            for (int i55 = 0; i55 < playedCards.get(num).size(); i55++) {
                                if ((playedCards.get(num).get(i55) % 8) == 5 && playedCards.get(num).get(i55) != (phase * 8) + 5) {
                                    playCard1 = playedCards.get(num).get(i55);
                                    break;
                                }
                            }
                        }
                        if (playCard1 == -1) {
                            for (int i55 = 0; i55 < playedCards.get(num).size(); i55++) {
                                if ((playedCards.get(num).get(i55) % 8) == 6 && playedCards.get(num).get(i55) != (phase * 8) + 6) {
                                    playCard1 = playedCards.get(num).get(i55);
                                    break;
                                }
                            }
                        }
                        if (playCard1 == -1) {
                            for (int i55 = 0; i55 < playedCards.get(num).size(); i55++) {
                                if ((playedCards.get(num).get(i55) % 8) == 3 && playedCards.get(num).get(i55) != (phase * 8) + 3) {
                                    playCard1 = playedCards.get(num).get(i55);
                                    break;
                                }
                            }
                        }
                        Log.d("playCardOrdi", "DEFAUSSE NON TA ET NON ATOUT(" + num + ")= " + playCard1);
                    }
                }
                // Last resort is a random card from the hand. An empty hand relaunches this
                // activity. Random.nextInt(0) throws IllegalArgumentException, which the catch
                // turns into the same relaunch.
                if(playCard1 ==-1) {
                    if (playedCards.get(num).size() <= 0) {
                        Intent intent = new Intent(MultiActivity.this, MultiActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    try {
                        Random rand = new Random();
                        int rand_int1 = rand.nextInt(playedCards.get(num).size());
                        playCard1 = playedCards.get(num).get(rand_int1);
                    } catch (Exception e) {
                        Intent intent = new Intent(MultiActivity.this, MultiActivity.class);
                        startActivity(intent);
                        finish();
                    }

                    Log.d("playCardOrdi", "CAS ULTIME= " + playCard1);
                }

                // The pick is handed on through these fields; nothing is drawn at this point.
                chosenCard=playCard1;
                chosenPlayer=num;
                lastPlayerId=num;
                sendTableAction("ajoutCarte",-11);

                // awaitingTurn is false again, so this call only posts a poll. The card reaches
                // the screen only when a poll finds it in tableCard and takes the drawing path.
                playCard(num);
            }
            else {
                // Drawing path. getIdentifier returns 0 when no mipmap named "c" plus the id
                // exists; getDrawable then throws, and that relaunches the activity.
                Resources resources = getResources();
                int resID = resources.getIdentifier("c" + cardPlayed, "mipmap", getPackageName());
                try {
                    cardDrawable = getResources().getDrawable(resID);
                } catch (Exception e) {
                    Intent intent = new Intent(MultiActivity.this, MultiActivity.class);
                    startActivity(intent);
                    finish();
                }
                // Finds the view of seat num whose tag equals the card. Seat 1 checks all eight
                // views, so a repeated tag would add more than one; seats 2 and 3 stop at the
                // first match. Seat 0 is not searched here.
                if (num == 1) {
                    if (player1Card1.getTag().equals(cardPlayed)) {
                        cardViews.add(player1Card1);
                        cardIds.add((Integer) player1Card1.getTag());
                    }
                    if (player1Card2.getTag().equals(cardPlayed)) {
                        cardViews.add(player1Card2);
                        cardIds.add((Integer) player1Card2.getTag());
                    }
                    if (player1Card3.getTag().equals(cardPlayed)) {
                        cardViews.add(player1Card3);
                        cardIds.add((Integer) player1Card3.getTag());
                    }
                    if (player1Card4.getTag().equals(cardPlayed)) {
                        cardViews.add(player1Card4);
                        cardIds.add((Integer) player1Card4.getTag());
                    }
                    if (player1Card5.getTag().equals(cardPlayed)) {
                        cardViews.add(player1Card5);
                        cardIds.add((Integer) player1Card5.getTag());
                    }
                    if (player1Card6.getTag().equals(cardPlayed)) {
                        cardViews.add(player1Card6);
                        cardIds.add((Integer) player1Card6.getTag());
                    }
                    if (player1Card7.getTag().equals(cardPlayed)) {
                        cardViews.add(player1Card7);
                        cardIds.add((Integer) player1Card7.getTag());
                    }
                    if (player1Card8.getTag().equals(cardPlayed)) {
                        cardViews.add(player1Card8);
                        cardIds.add((Integer) player1Card8.getTag());
                    }
                } else if (num == 2) {
                    if (player2Card1.getTag().equals(cardPlayed)) {
                        cardViews.add(player2Card1);
                        cardIds.add((Integer) player2Card1.getTag());
                    } else if (player2Card2.getTag().equals(cardPlayed)) {
                        cardViews.add(player2Card2);
                        cardIds.add((Integer) player2Card2.getTag());
                    } else if (player2Card3.getTag().equals(cardPlayed)) {
                        cardViews.add(player2Card3);
                        cardIds.add((Integer) player2Card3.getTag());
                    } else if (player2Card4.getTag().equals(cardPlayed)) {
                        cardViews.add(player2Card4);
                        cardIds.add((Integer) player2Card4.getTag());
                    } else if (player2Card5.getTag().equals(cardPlayed)) {
                        cardViews.add(player2Card5);
                        cardIds.add((Integer) player2Card5.getTag());
                    } else if (player2Card6.getTag().equals(cardPlayed)) {
                        cardViews.add(player2Card6);
                        cardIds.add((Integer) player2Card6.getTag());
                    } else if (player2Card7.getTag().equals(cardPlayed)) {
                        cardViews.add(player2Card7);
                        cardIds.add((Integer) player2Card7.getTag());
                    } else if (player2Card8.getTag().equals(cardPlayed)) {
                        cardViews.add(player2Card8);
                        cardIds.add((Integer) player2Card8.getTag());
                    }
                } else if (num == 3) {
                    if (player3Card1.getTag().equals(cardPlayed)) {
                        cardViews.add(player3Card1);
                        cardIds.add((Integer) player3Card1.getTag());
                    } else if (player3Card2.getTag().equals(cardPlayed)) {
                        cardViews.add(player3Card2);
                        cardIds.add((Integer) player3Card2.getTag());
                    } else if (player3Card3.getTag().equals(cardPlayed)) {
                        cardViews.add(player3Card3);
                        cardIds.add((Integer) player3Card3.getTag());
                    } else if (player3Card4.getTag().equals(cardPlayed)) {
                        cardViews.add(player3Card4);
                        cardIds.add((Integer) player3Card4.getTag());
                    } else if (player3Card5.getTag().equals(cardPlayed)) {
                        cardViews.add(player3Card5);
                        cardIds.add((Integer) player3Card5.getTag());
                    } else if (player3Card6.getTag().equals(cardPlayed)) {
                        cardViews.add(player3Card6);
                        cardIds.add((Integer) player3Card6.getTag());
                    } else if (player3Card7.getTag().equals(cardPlayed)) {
                        cardViews.add(player3Card7);
                        cardIds.add((Integer) player3Card7.getTag());
                    } else if (player3Card8.getTag().equals(cardPlayed)) {
                        cardViews.add(player3Card8);
                        cardIds.add((Integer) player3Card8.getTag());
                    }
                }

                // One seat per drawn card, keeping cardValues parallel to cardIds for
                // findPreferredCardIndex.
                cardValues.add(num);

                // No view carried the card's tag, so there is nothing to animate and the activity
                // is relaunched.
                if (cardViews.size() == 0) {
                    Intent intent = new Intent(MultiActivity.this, MultiActivity.class);
                    Log.e("Error", "tapis.size() == 0 / cardPlayer1=" + cardPlayed + "/num=" + num);
                    startActivity(intent);
                    finish();
                }


                // The size is forced before measuring, so the offsets below are computed for 167
                // by 243 whatever the layout gave.
                cardViews.get(cardViews.size() - 1).getLayoutParams().width = cardWidth;
                cardViews.get(cardViews.size() - 1).getLayoutParams().height = cardHeight;

                // Full display size; half of each dimension is used to aim cards at the centre.
                Display display = getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int width = size.x;
                int height = size.y;

                // Window position of the card just added, the starting point every translation
                // below is measured from.
                int[] locationImg1 = new int[2];
                cardViews.get(cardViews.size() - 1).getLocationInWindow(locationImg1);

                int[] location_on_screen = new int[2];
                cardViews.get(cardViews.size() - 1).getLocationOnScreen(location_on_screen);

                // Seat 0: x lands one card width left of centre; y lands three quarters of a card
                // below tableOffsetY.
                if (num == 0) {
                    LinearLayout imgAnimNorth2 = findViewById(2131231096);
                    LinearLayout imgNorth = findViewById(2131231092);

                    int[] locationImg = new int[2];
                    dealerImage.getLocationOnScreen(locationImg);

                    cardViews.get(cardViews.size() - 1).getLocationInWindow(locationImg1);

                    int imgCardWidth = cardViews.get(cardViews.size() - 1).getLayoutParams().width;
                    int imgCardHeight = cardViews.get(cardViews.size() - 1).getLayoutParams().height;
                    int int1, int2;
                    if (deck.size() < 5) {
                        int1 = -locationImg1[0] + (width / 2) - imgCardWidth;
                        int2 = locationImg1[1];
                    } else {
                        int1 = -locationImg1[0] + (width / 2) - imgCardWidth;
                        int2 = locationImg1[1];
                    }
                    // Turns the view's y into a delta. With height 243 this is -y + tableOffsetY +
                    // 182, using integer division of 729 by 4.
                    int2 = -int2 + tableOffsetY + imgCardHeight * 3 / 4;
                    animX.add(int1);
                    animY.add(int2);

                    // Starts at the view's own position (0, 0) and ends at the computed delta.
                    Animation animate = new TranslateAnimation(0, int1, 0, int2);

                    animate.setDuration(animDuration);
                    // A TranslateAnimation moves only the drawing, not the layout, so fill-after
                    // is what keeps the card at the table position once it ends.
                    animate.setFillAfter(true);

                    // The containers are raised so that the moving card draws above sibling
                    // layouts.
                    imgAnimNorth2.setVisibility(View.VISIBLE);
                    imgAnimNorth2.bringToFront();
                    cardViews.get(cardViews.size() - 1).startAnimation(animate);
                    imgNorth.bringToFront();
                    deckImage.setVisibility(View.GONE);
                    dealerImage.setVisibility(View.GONE);
                }

                // Seat 1: lands one card width right of centre, a quarter card below tableOffsetY.
                if (num == 1) {
                    int[] locationImg = new int[2];
                    dealerImage.getLocationOnScreen(locationImg);


                    int imgCardWidth = cardViews.get(cardViews.size() - 1).getLayoutParams().width;
                    int imgCardHeight = cardViews.get(cardViews.size() - 1).getLayoutParams().height;
                    // For example, a view at x 100 on a 1080-pixel screen gives -100 + 540 + 167 =
                    // 607.
                    int int1 = -locationImg1[0] + (width / 2) + (imgCardWidth);
                    int int2 = -locationImg1[1] + tableOffsetY + (imgCardHeight / 4);

                    animX.add(int1);
                    animY.add(int2);

                    cardAnimation = new TranslateAnimation(0, int1, 0, int2);
                    cardAnimation.setDuration(animDuration);
                    cardAnimation.setFillAfter(true);
                    LinearLayout imgEast2 = findViewById(2131231093);
                    imgEast2.bringToFront();
                    LinearLayout imgEast2_1 = findViewById(2131231094);
                    imgEast2_1.bringToFront();
                    cardViews.get(cardViews.size() - 1).startAnimation(cardAnimation);
                }
                // Seat 2: centred horizontally, top edge at tableOffsetY.
                if (num == 2) {
                    int imgCardWidth = cardViews.get(cardViews.size() - 1).getLayoutParams().width;
                    int imgCardHeight = cardViews.get(cardViews.size() - 1).getLayoutParams().height;
                    // For example, a view at x 300 on a 1080-pixel screen gives -300 + 540 - 83 =
                    // 157, where 83 is 167 / 2 in integer division.
                    int int1 = -locationImg1[0] + ((width / 2) - (imgCardWidth / 2));
                    int int2 = -locationImg1[1] + tableOffsetY;

                    animX.add(int1);
                    animY.add(int2);

                    // Starts from a fixed offset (width / 2 - 100, -200) instead of the view's own
                    // position, then slides to the same end point.
                    cardAnimation = new TranslateAnimation(((width / 2) - 100), int1, -200, int2);
                    cardAnimation.setDuration(animDuration);
                    cardAnimation.setFillAfter(true);

                    LinearLayout imgNorth2 = findViewById(2131231087);
                    imgNorth2.bringToFront();
                    cardViews.get(cardViews.size() - 1).startAnimation(cardAnimation);
                }
                // Seat 3: lands one card width left of centre, a quarter card below tableOffsetY.
                if (num == 3) {
                    int imgCardWidth = cardViews.get(cardViews.size() - 1).getLayoutParams().width;
                    int imgCardHeight = cardViews.get(cardViews.size() - 1).getLayoutParams().height;
                    int int1 = -locationImg1[0] + (width / 2) - (imgCardWidth);
                    int int2 = -locationImg1[1] + tableOffsetY + (imgCardHeight / 4);
                    animX.add(int1);
                    animY.add(int2);

                    // Starts vertically at half the screen height minus 150, measured from the
                    // view, and horizontally at the view itself.
                    cardAnimation = new TranslateAnimation(0, int1, (-locationImg1[1] + (height / 2) - 150), int2);
                    cardAnimation.setDuration(animDuration);
                    cardAnimation.setFillAfter(true);
                    LinearLayout imgWest2_1 = findViewById(2131231090);
                    imgWest2_1.bringToFront();
                    imgWest2_1 = findViewById(2131231091);
                    imgWest2_1.bringToFront();
                    cardViews.get(cardViews.size() - 1).startAnimation(cardAnimation);
                }

                playedCards.get(num).contains(cardPlayed);

                // Removes by value because cardPlayed is an Integer; seat 0's hand is not changed
                // here.
                if (num == 1) {
                    handWest.remove(cardPlayed);
                }
                if (num == 2) {
                    handNorth.remove(cardPlayed);
                }
                if (num == 3) {
                    eastPileCards.remove(cardPlayed);
                }

                // From now on this card counts as gone for every master-card test, and its seat is
                // recorded alongside it.
                deck.add(cardPlayed);
                roundValues.add(num);
                // setHandTag receives the drawn card and its seat after the hand lists are
                // updated.
                setHandTag(cardPlayed, num);

                // Suit of the drawn card, for example card 30 gives (30 - 6) / 8 = 3.
                int couleurCarte = (int) ((cardPlayed - cardPlayed % 8) / 8);

                // Phases 4 and 5 never equal a suit number, so playedTrumps grows only in phases 0
                // to 3.
                if (couleurCarte == phase) {
                    playedTrumps.add(cardPlayed);
                }

                // Records which seat drew rank 5 or rank 6 of each suit; nothing else here reads
                // these fields.
                if (cardPlayed == 5)
                    card5Player = num;
                if (cardPlayed == 6) {
                    card6Player = num;
                }
                if (cardPlayed == 13)
                    card13Player = num;
                if (cardPlayed == 14)
                    card14Player = num;
                if (cardPlayed == 21)
                    card21Player = num;
                if (cardPlayed == 22)
                    card22Player = num;
                if (cardPlayed == 29)
                    card29Player = num;
                if (cardPlayed == 30)
                    card30Player = num;

                // After seat 3 plays into an unfinished trick, later pauses shrink from 700 + 300
                // to 300 + 300 milliseconds.
                if (cardViews.size() < 4 && num == 3) {
                    wait = animDuration;
                }

                // Runs once the slide is over, after wait + animDuration, 1000 ms by default.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Trick not finished: pass the turn to the next seat in order 0, 1, 2, 3.
                        if (cardViews.size() < 4) {
                            if (num < 3) {
                                // With exactly five cards in deck and isGameOver set, the round
                                // dialog is shown instead of the next turn.
                                if ((deck.size() == 5 && isGameOver)) {
                                    showRoundDialog(num);
                                } else {
                                    playCard(num + 1);
                                }
                            } else {
                                if ((deck.size() == 5 && isGameOver)) {
                                    showRoundDialog(0);
                                } else {
                                    refreshBoard();
                                }
                            }
                        } else {
                            // Four cards are down, so pickCardValue names the seat that leads next
                            // and showRoundScore shows the result.
                            lastCardIndex = pickCardValue();
                            showRoundScore(lastCardIndex);


                            // After delay (1500 ms) the cards are swept away, and 1000 ms later
                            // the next step runs, about 2.5 s in all.
                            new Handler().postDelayed(new Runnable()

                            {
                                @Override
                                public void run() {
                                    animateCardsAway();

                                    new Handler().postDelayed(new Runnable()

                                    {
                                        @Override
                                        public void run() {
                                            // All four hands empty ends the deal with the
                                            // scoreboard; otherwise the seat from pickCardValue
                                            // leads.
                                            if ((dealtHandSouth.size() == 0 && handWest.size() == 0 && handNorth.size() == 0 && eastPileCards.size() == 0)) {
                                                buildScoreboard();
                                            } else {
                                                // Seats above 0 lead through playCard, starting
                                                // again in waiting mode; seat 0 goes to
                                                // refreshBoard.
                                                if (lastCardIndex > 0)
                                                    playCard(lastCardIndex);
                                                else {
                                                    refreshBoard();
                                                }
                                            }
                                        }
                                    }, 1000);
                                }
                            }, delay);

                        }
                    }
                }, wait + animDuration);
            }
        }
    }

}
