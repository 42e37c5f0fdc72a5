/*
 * Runs one client's side of a four-seat online card game: it sends the player's action and the
 * full card table to the server, then reads the table state back. sendGameAction posts the action,
 * this client's seat and all card values held in cardValues3. The response handler writes the
 * returned values into cardValues3 and splits them into the four hand lists, turned so that the
 * local seat is always south. It then redraws the hands and, after a three-second delay, either
 * binds the cards once a trump is known, polls again while another seat is awaited, or re-enables
 * the bid buttons when it is this seat's turn. The lists, the trump fields and the shared handler
 * carry the state from one poll to the next.
 */
package com.quanebex.belote;

import H0.o_2;
import H0.t_2;

import I0.k_2;
import I0.l_2;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the table state between polls in instance fields, so each server response builds on the
 * values left by the previous one.
 */
public class MultiActivity extends g.b_2 {

    /**
     * Shows whose turn is awaited. It is filled from a string resource formatted with that
     * player's login and their seat offset from this client.
     */
    TextView statusText2;
    /**
     * Supplies idTable and idJoueur, which are read again each time the request parameters are
     * built; 0 is used when a key is absent.
     */
    private SharedPreferences prefs;
    /**
     * Sent as the login field that belongs to this client's seat only.
     */
    private String playerName = "";

    // Carte retournée
    public ImageView deckImage;
    /**
     * Flat list of card values, mirrored one-to-one with the server fields c00 to c31. Responses
     * overwrite it with set(), which replaces entries and never appends, so it must already hold
     * at least 22 entries (32 when the second block is sent).
     */
    private ArrayList cardValues3;
    /**
     * Scratch drawable reused for every card image loaded in the response handler.
     */
    private Drawable cardDrawable;

    // Cartes des mains de gauche, d'en face et de droite
    public ImageView westCard0, westCard1, westCard2, westCard3, westCard4, westCard5, westCard6, westCard7, northCard0, northCard1, northCard2, northCard3, northCard4, northCard5, northCard6, northCard7, eastCard0, eastCard1, eastCard2, eastCard3, eastCard4, eastCard5, eastCard6, eastCard7;

    // Tableau de stockage des cartes
    private ArrayList deck;
    /**
     * Each list is rebuilt from cardValues3 on every response for seats 1 to 3. It holds five
     * cards, or eight when capotMode adds the last three.
     */
    private ArrayList dealtHandSouth, handWest, handNorth, eastPileCards; // Mains de chaque joueur
    private ArrayList playedCards = new ArrayList();
    private ArrayList pendingCards;

    // Suivi du jeu
    private int currentTurn = 0;
    /**
     * Set to trumpSuit when a trump holder is first seen, or when the server is waiting on this
     * seat.
     */
    int bestCardIndex = -1;
    /**
     * Trump holder's seat relative to this client, in the range 0 to 3, passed to
     * updateBidButtons.
     */
    int coincheState = 0;
    /**
     * When true, the response handler draws the faces of the west, north and east hands and widens
     * those views to 100.
     */
    private boolean showCards = false; // Affichage des cartes des adversaires
    private int card13Player = -1;

    private int selectedIndex = -1;

    private int animationDelay = 700;

    private LinearLayout actionLayout;
    private LinearLayout bottomCardLayout;
    /**
     * Bid choice views. Their click listeners are removed while the server is waiting on another
     * seat, so no choice can be sent out of turn.
     */
    private ImageView choiceView0, choiceView1, choiceView2, choiceView3, choiceView4, allTrumpButton, choiceView7;
    private TextView actionButton;
    /**
     * Hidden together with the action layouts while another seat is awaited.
     */
    TextView bidLogText;
    private int bidRound;
    private ArrayList candidateList;

    // Envoi de l'action en cours de partie
    private Handler handler;
    private Runnable pendingRunnable;

    /**
     * Absolute seat, 0 to 3. It selects which loginN/idJoueurN pair is sent and how the incoming
     * card indices are turned into south, west, north and east.
     */
    private int mode = 0; // Position du joueur à la table
    /**
     * lastLeadA is the seat the server says it is waiting on (numMultiplayerWait). lastLeadB keeps
     * the previous value and stays -1 until the first delayed runnable has run, which marks the
     * first poll.
     */
    private int lastLeadA = -1;
    private int lastLeadB = -1;
    /**
     * Stays -1 until the server reports a trump; any value above -1 ends polling and starts
     * binding.
     */
    private int trumpSuit = -1; // Atout annoncé
    private int trumpPlayer = -1; // Joueur qui a annoncé l'atout
    private String lastMessage;
    /**
     * Copied from trumpSuit and trumpPlayer at the end of each delayed runnable.
     */
    private int lastIndex2 = -1, lastTrumpPlayer = -1; // Numéro d'atout et joueur d'atout lus précédemment
    /**
     * Sent as numJoueurAtout on every request; this method only reads it.
     */
    private int lastAction = -1;

    /**
     * Filled from login0 to login3 in the response; used to name the seat being waited on.
     */
    private String loginPlayer0 = "", loginPlayer1 = "", loginPlayer2 = "", loginPlayer3 = ""; // Noms des joueurs

    /**
     * Set true by the delayed runnable when it first sees a trump holder.
     */
    boolean isTrickRetained = false;
    /**
     * When true, the response extends each hand to eight cards from indices 20 to 31 instead of
     * showing index 20 as the face-up deck card.
     */
    boolean capotMode;

    /**
     * Posts action to the game endpoint, with interval sent under the name numAtout, and handles
     * the reply. When the reply says another seat is awaited, the handler calls this method again
     * with "lectureJeu" after three seconds, which forms the polling loop.
     */
    protected void sendGameAction(final String action, final int interval) {
        // Envoie l'action du joueur au serveur puis lit l'état de la table
        k_2 myReq = new k_2(1, "https://www.cards-server.example/beloteJeu.php", new o_2.b_2() {
            @Override
            public void a(Object response) {
                // The response object is handled as the raw JSON text.
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                try {
                    // Expects an array under "cartes". A missing key throws JSONException, which
                    // is caught below and stops this poll cycle.
                    JSONObject obj = new JSONObject(response);
                    JSONArray myList = obj.getJSONArray("cartes");
                    for (int i = 0; i < myList.length(); i++) {
                        try {
                            // Seat names, waited-on seat and trump come from a separate try. If
                            // any of these keys is missing, the trace is printed and the fields
                            // read before the failure keep their new values, the rest keep their
                            // old ones, and card parsing still goes on.
                            loginPlayer0 = myList.getJSONObject(i).getString("login0");

                            lastLeadA = myList.getJSONObject(i).getInt("numMultiplayerWait");
                            trumpSuit = myList.getJSONObject(i).getInt("numAtout");
                            trumpPlayer = myList.getJSONObject(i).getInt("numJoueurAtout");

                            loginPlayer1 = myList.getJSONObject(i).getString("login1");
                            loginPlayer2 = myList.getJSONObject(i).getString("login2");
                            loginPlayer3 = myList.getJSONObject(i).getString("login3");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Lecture des valeurs de cartes de la requête
                        int c00 = myList.getJSONObject(i).getInt("c00");
                        int c01 = myList.getJSONObject(i).getInt("c01");
                        int c02 = myList.getJSONObject(i).getInt("c02");
                        int c03 = myList.getJSONObject(i).getInt("c03");
                        int c04 = myList.getJSONObject(i).getInt("c04");
                        int c05 = myList.getJSONObject(i).getInt("c05");
                        int c06 = myList.getJSONObject(i).getInt("c06");
                        int c07 = myList.getJSONObject(i).getInt("c07");
                        int c08 = myList.getJSONObject(i).getInt("c08");
                        int c09 = myList.getJSONObject(i).getInt("c09");
                        int c10 = myList.getJSONObject(i).getInt("c10");
                        int c11 = myList.getJSONObject(i).getInt("c11");
                        int c12 = myList.getJSONObject(i).getInt("c12");
                        int c13 = myList.getJSONObject(i).getInt("c13");
                        int c14 = myList.getJSONObject(i).getInt("c14");
                        int c15 = myList.getJSONObject(i).getInt("c15");
                        int c16 = myList.getJSONObject(i).getInt("c16");
                        int c17 = myList.getJSONObject(i).getInt("c17");
                        int c18 = myList.getJSONObject(i).getInt("c18");
                        int c19 = myList.getJSONObject(i).getInt("c19");
                        int c20 = myList.getJSONObject(i).getInt("c20");
                        int c21 = myList.getJSONObject(i).getInt("c21");

                        // Overwrites positions 0 to 21 in place. This needs cardValues3.size() of
                        // at least 22, otherwise set() throws IndexOutOfBoundsException.
                        cardValues3.set(0, c00);
                        cardValues3.set(1, c01);
                        cardValues3.set(2, c02);
                        cardValues3.set(3, c03);
                        cardValues3.set(4, c04);
                        cardValues3.set(5, c05);
                        cardValues3.set(6, c06);
                        cardValues3.set(7, c07);
                        cardValues3.set(8, c08);
                        cardValues3.set(9, c09);
                        cardValues3.set(10, c10);
                        cardValues3.set(11, c11);
                        cardValues3.set(12, c12);
                        cardValues3.set(13, c13);
                        cardValues3.set(14, c14);
                        cardValues3.set(15, c15);
                        cardValues3.set(16, c16);
                        cardValues3.set(17, c17);
                        cardValues3.set(18, c18);
                        cardValues3.set(19, c19);
                        cardValues3.set(20, c20);
                        cardValues3.set(21, c21);

                        // The last ten cards are read only when c22 or c23 is non-zero. Otherwise
                        // positions 22 to 31 keep their values from earlier responses.
                        if (myList.getJSONObject(i).getInt("c22") != 0 || myList.getJSONObject(i).getInt("c23") != 0) {
                            int c22 = myList.getJSONObject(i).getInt("c22");
                            int c23 = myList.getJSONObject(i).getInt("c23");
                            int c24 = myList.getJSONObject(i).getInt("c24");
                            int c25 = myList.getJSONObject(i).getInt("c25");
                            int c26 = myList.getJSONObject(i).getInt("c26");
                            int c27 = myList.getJSONObject(i).getInt("c27");
                            int c28 = myList.getJSONObject(i).getInt("c28");
                            int c29 = myList.getJSONObject(i).getInt("c29");
                            int c30 = myList.getJSONObject(i).getInt("c30");
                            int c31 = myList.getJSONObject(i).getInt("c31");
                            cardValues3.set(22, c22);
                            cardValues3.set(23, c23);
                            cardValues3.set(24, c24);
                            cardValues3.set(25, c25);
                            cardValues3.set(26, c26);
                            cardValues3.set(27, c27);
                            cardValues3.set(28, c28);
                            cardValues3.set(29, c29);
                            cardValues3.set(30, c30);
                            cardValues3.set(31, c31);
                        }

                        // Positions 0 to 11 are four groups of three by absolute seat (seat s at
                        // 3s to 3s+2), and 12 to 19 are four pairs (seat s at 12+2s). South gets
                        // seat mode, west mode+1, north mode+2 and east mode+3, modulo 4. With
                        // mode 0, none of these branches runs and the lists keep their previous
                        // contents.
                        if (mode == 1) {
                            dealtHandSouth.clear();
                            handWest.clear();
                            handNorth.clear();
                            eastPileCards.clear();

                            // mode 1: south is seat 1, so it takes 3, 4, 5, then 14 and 15. West
                            // takes seat 2 (6 to 8, 16, 17), north seat 3 (9 to 11, 18, 19) and
                            // east seat 0 (0 to 2, 12, 13).
                            dealtHandSouth.add(0, cardValues3.get(3));
                            dealtHandSouth.add(1, cardValues3.get(4));
                            dealtHandSouth.add(2, cardValues3.get(5));
                            handWest.add(0, cardValues3.get(6));
                            handWest.add(1, cardValues3.get(7));
                            handWest.add(2, cardValues3.get(8));
                            handNorth.add(0, cardValues3.get(9));
                            handNorth.add(1, cardValues3.get(10));
                            handNorth.add(2, cardValues3.get(11));
                            eastPileCards.add(0, cardValues3.get(0));
                            eastPileCards.add(1, cardValues3.get(1));
                            eastPileCards.add(2, cardValues3.get(2));
                            dealtHandSouth.add(3, cardValues3.get(14));
                            dealtHandSouth.add(4, cardValues3.get(15));
                            handWest.add(3, cardValues3.get(16));
                            handWest.add(4, cardValues3.get(17));
                            handNorth.add(3, cardValues3.get(18));
                            handNorth.add(4, cardValues3.get(19));
                            eastPileCards.add(3, cardValues3.get(12));
                            eastPileCards.add(4, cardValues3.get(13));
                        } else if (mode == 2) {
                            dealtHandSouth.clear();
                            handWest.clear();
                            handNorth.clear();
                            eastPileCards.clear();

                            // mode 2: south is seat 2 (6 to 8, 16, 17). North wraps round to seat
                            // 0 (0 to 2, 12, 13) and east to seat 1 (3 to 5, 14, 15).
                            dealtHandSouth.add(0, cardValues3.get(6));
                            dealtHandSouth.add(1, cardValues3.get(7));
                            dealtHandSouth.add(2, cardValues3.get(8));
                            handWest.add(0, cardValues3.get(9));
                            handWest.add(1, cardValues3.get(10));
                            handWest.add(2, cardValues3.get(11));
                            handNorth.add(0, cardValues3.get(0));
                            handNorth.add(1, cardValues3.get(1));
                            handNorth.add(2, cardValues3.get(2));
                            eastPileCards.add(0, cardValues3.get(3));
                            eastPileCards.add(1, cardValues3.get(4));
                            eastPileCards.add(2, cardValues3.get(5));
                            dealtHandSouth.add(3, cardValues3.get(16));
                            dealtHandSouth.add(4, cardValues3.get(17));
                            handWest.add(3, cardValues3.get(18));
                            handWest.add(4, cardValues3.get(19));
                            handNorth.add(3, cardValues3.get(12));
                            handNorth.add(4, cardValues3.get(13));
                            eastPileCards.add(3, cardValues3.get(14));
                            eastPileCards.add(4, cardValues3.get(15));
                        } else if (mode == 3) {
                            dealtHandSouth.clear();
                            handWest.clear();
                            handNorth.clear();
                            eastPileCards.clear();

                            // mode 3: south is seat 3 (9 to 11, 18, 19), and west wraps to seat 0,
                            // so it takes positions 0 to 2, 12 and 13.
                            dealtHandSouth.add(0, cardValues3.get(9));
                            dealtHandSouth.add(1, cardValues3.get(10));
                            dealtHandSouth.add(2, cardValues3.get(11));
                            handWest.add(0, cardValues3.get(0));
                            handWest.add(1, cardValues3.get(1));
                            handWest.add(2, cardValues3.get(2));
                            handNorth.add(0, cardValues3.get(3));
                            handNorth.add(1, cardValues3.get(4));
                            handNorth.add(2, cardValues3.get(5));
                            eastPileCards.add(0, cardValues3.get(6));
                            eastPileCards.add(1, cardValues3.get(7));
                            eastPileCards.add(2, cardValues3.get(8));
                            dealtHandSouth.add(3, cardValues3.get(18));
                            dealtHandSouth.add(4, cardValues3.get(19));
                            handWest.add(3, cardValues3.get(12));
                            handWest.add(4, cardValues3.get(13));
                            handNorth.add(3, cardValues3.get(14));
                            handNorth.add(4, cardValues3.get(15));
                            eastPileCards.add(3, cardValues3.get(16));
                            eastPileCards.add(4, cardValues3.get(17));
                        }

                        // Each card image is found by name in the mipmap resources as "c" followed
                        // by the card value; for example, value 12 loads the resource named c12.
                        // The value is also stored as the view's tag.
                        if (showCards) { // Afficher les mains des autres joueurs
                            // Main de gauche
                            for (int z = 0; z < 5; z++) {
                                // Only the first five cards are drawn, which matches the five-card
                                // hands built above.
                                int identifier2 = getResources().getIdentifier("c" + String.valueOf(handWest.get(z)), "mipmap", getPackageName());
                                cardDrawable = getResources().getDrawable(identifier2);
                                if (z == 0) {
                                    westCard0.setImageDrawable(cardDrawable);
                                    westCard0.setTag(handWest.get(z));
                                    if (showCards) {
                                        westCard0.getLayoutParams().width = 100;
                                    }
                                }
                                if (z == 1) {
                                    westCard1.setImageDrawable(cardDrawable);
                                    westCard1.setTag(handWest.get(z));
                                    if (showCards) {
                                        westCard1.getLayoutParams().width = 100;
                                    }
                                }
                                if (z == 2) {
                                    westCard2.setImageDrawable(cardDrawable);
                                    westCard2.setTag(handWest.get(z));
                                    if (showCards) {
                                        westCard2.getLayoutParams().width = 100;
                                    }
                                }
                                if (z == 3) {
                                    westCard3.setImageDrawable(cardDrawable);
                                    westCard3.setTag(handWest.get(z));
                                    if (showCards) {
                                        westCard3.getLayoutParams().width = 100;
                                    }
                                }
                                if (z == 4) {
                                    westCard4.setImageDrawable(cardDrawable);
                                    westCard4.setTag(handWest.get(z));
                                    if (showCards) {
                                        westCard4.getLayoutParams().width = 100;
                                    }
                                }
                                if (z == 5) {
                                    westCard5.setImageDrawable(cardDrawable);
                                    westCard5.setTag(handWest.get(z));
                                    if (showCards) {
                                        westCard5.getLayoutParams().width = 100;
                                    }
                                }
                                if (z == 6) {
                                    westCard6.setImageDrawable(cardDrawable);
                                    westCard6.setTag(handWest.get(z));
                                    if (showCards) {
                                        westCard6.getLayoutParams().width = 100;
                                    }
                                }
                                if (z == 7) {
                                    westCard7.setImageDrawable(cardDrawable);
                                    westCard7.setTag(handWest.get(z));
                                    if (showCards) {
                                        westCard7.getLayoutParams().width = 100;
                                    }
                                }
                            }

                            // Main d'en face
                            for (int z = 0; z < 5; z++) {
                                // Same lookup and tagging for the north hand.
                                int identifier2 = getResources().getIdentifier("c" + String.valueOf(handNorth.get(z)), "mipmap", getPackageName());
                                cardDrawable = getResources().getDrawable(identifier2);
                                if (z == 0) {
                                    northCard0.setImageDrawable(cardDrawable);
                                    northCard0.setTag(handNorth.get(z));
                                    if (showCards) {
                                        northCard0.getLayoutParams().width = 100;
                                    }
                                }
                                if (z == 1) {
                                    northCard1.setImageDrawable(cardDrawable);
                                    northCard1.setTag(handNorth.get(z));
                                    if (showCards) {
                                        northCard1.getLayoutParams().width = 100;
                                    }
                                }
                                if (z == 2) {
                                    northCard2.setImageDrawable(cardDrawable);
                                    northCard2.setTag(handNorth.get(z));
                                    if (showCards) {
                                        northCard2.getLayoutParams().width = 100;
                                    }
                                }
                                if (z == 3) {
                                    northCard3.setImageDrawable(cardDrawable);
                                    northCard3.setTag(handNorth.get(z));
                                    if (showCards) {
                                        northCard3.getLayoutParams().width = 100;
                                    }
                                }
                                if (z == 4) {
                                    northCard4.setImageDrawable(cardDrawable);
                                    northCard4.setTag(handNorth.get(z));
                                    if (showCards) {
                                        northCard4.getLayoutParams().width = 100;
                                    }
                                }
                                if (z == 5) {
                                    northCard5.setImageDrawable(cardDrawable);
                                    northCard5.setTag(handNorth.get(z));
                                    if (showCards) {
                                        northCard5.getLayoutParams().width = 100;
                                    }
                                }
                                if (z == 6) {
                                    northCard6.setImageDrawable(cardDrawable);
                                    northCard6.setTag(handNorth.get(z));
                                    if (showCards) {
                                        northCard6.getLayoutParams().width = 100;
                                    }
                                }
                                if (z == 7) {
                                    northCard7.setImageDrawable(cardDrawable);
                                    northCard7.setTag(handNorth.get(z));
                                    if (showCards) {
                                        northCard7.getLayoutParams().width = 100;
                                    }
                                }
                            }

                            // Main de droite (réutilise l'indice i de la boucle principale)
                            for (i = 0; i < 5; i++) {
                                // The east hand is drawn with the same name lookup as the other
                                // two.
                                int identifier2 = getResources().getIdentifier("c" + String.valueOf(eastPileCards.get(i)), "mipmap", getPackageName());
                                cardDrawable = getResources().getDrawable(identifier2);
                                if (i == 0) {
                                    eastCard0.setImageDrawable(cardDrawable);
                                    eastCard0.setTag(eastPileCards.get(i));
                                    if (showCards) {
                                        eastCard0.getLayoutParams().width = 100;
                                    }
                                }
                                if (i == 1) {
                                    eastCard1.setImageDrawable(cardDrawable);
                                    eastCard1.setTag(eastPileCards.get(i));
                                    if (showCards) {
                                        eastCard1.getLayoutParams().width = 100;
                                    }
                                }
                                if (i == 2) {
                                    eastCard2.setImageDrawable(cardDrawable);
                                    eastCard2.setTag(eastPileCards.get(i));
                                    if (showCards) {
                                        eastCard2.getLayoutParams().width = 100;
                                    }
                                }
                                if (i == 3) {
                                    eastCard3.setImageDrawable(cardDrawable);
                                    eastCard3.setTag(eastPileCards.get(i));
                                    if (showCards) {
                                        eastCard3.getLayoutParams().width = 100;
                                    }
                                }
                                if (i == 4) {
                                    eastCard4.setImageDrawable(cardDrawable);
                                    eastCard4.setTag(eastPileCards.get(i));
                                    if (showCards) {
                                        eastCard4.getLayoutParams().width = 100;
                                    }
                                }
                                if (i == 5) {
                                    eastCard5.setImageDrawable(cardDrawable);
                                    eastCard5.setTag(eastPileCards.get(i));
                                    if (showCards) {
                                        eastCard5.getLayoutParams().width = 100;
                                    }
                                }
                                if (i == 6) {
                                    eastCard6.setImageDrawable(cardDrawable);
                                    eastCard6.setTag(eastPileCards.get(i));
                                    if (showCards) {
                                        eastCard6.getLayoutParams().width = 100;
                                    }
                                }
                                if (i == 7) {
                                    eastCard7.setImageDrawable(cardDrawable);
                                    eastCard7.setTag(eastPileCards.get(i));
                                    if (showCards) {
                                        eastCard7.getLayoutParams().width = 100;
                                    }
                                }
                            }
                        }
                    }

                    // The deck image and the south hand are updated only when the server returned
                    // at least one row.
                    if (myList.length() > 0) {
                        if (capotMode == false) {
                            // Position 20 is shown face up on the deck image outside capotMode.
                            int identifier = getResources().getIdentifier("c" + String.valueOf(cardValues3.get(20)), "mipmap", getPackageName());
                            cardDrawable = getResources().getDrawable(identifier);
                            deckImage.setImageDrawable(cardDrawable);
                        }

                        if (capotMode == true) {
                            // 6ème, 7ème et 8ème cartes de chaque main
                            dealtHandSouth.add(5, cardValues3.get(20));
                            dealtHandSouth.add(6, cardValues3.get(21));
                            dealtHandSouth.add(7, cardValues3.get(22));
                            handWest.add(5, cardValues3.get(23));
                            handWest.add(6, cardValues3.get(24));
                            handWest.add(7, cardValues3.get(25));
                            handNorth.add(5, cardValues3.get(26));
                            handNorth.add(6, cardValues3.get(27));
                            handNorth.add(7, cardValues3.get(28));
                            eastPileCards.add(5, cardValues3.get(29));
                            eastPileCards.add(6, cardValues3.get(30));
                            eastPileCards.add(7, cardValues3.get(31));
                        }

                        // The sorted result replaces the list reference before south's cards are
                        // drawn. setPlayer0Cards receives 5 even when capotMode has added eight
                        // cards.
                        dealtHandSouth = sortHand(dealtHandSouth, -1);
                        setPlayer0Cards(dealtHandSouth, 5);
                    }

                    // The delayed runnable below refers to this field, so its
                    // removeCallbacksAndMessages(null) clears this new handler.
                    handler = new Handler();

                    // Delay in milliseconds before the new state is acted on. Together with the
                    // request time, this sets the polling pace.
                    int time = 3000;

                    pendingRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // Runs once, on the first poll where a trump holder is reported, and
                            // is skipped when the triggering action was "ajoutAtout". Example:
                            // trumpPlayer 1 and mode 3 give 1-3 = -2, then +4 = 2, so the holder
                            // sits opposite.
                            if (lastLeadB == -1 && trumpPlayer != -1 && !action.equals("ajoutAtout")) {
                                bestCardIndex = trumpSuit;
                                isTrickRetained = true;
                                coincheState = trumpPlayer - mode < 0 ? trumpPlayer - mode + 4 : trumpPlayer - mode;

                                updateBidButtons(coincheState);
                            }

                            // Stores this poll's values so the next runnable can tell a first
                            // sighting from a repeat.
                            lastLeadB = lastLeadA;
                            lastIndex2 = trumpSuit;
                            lastTrumpPlayer = trumpPlayer;

                            // Once a trump exists, pending callbacks are cleared and no further
                            // poll is sent from here; control passes to bindCards with the
                            // holder's relative seat.
                            if (trumpSuit > -1) {
                                handler.removeCallbacksAndMessages(null);

                                // Same relative seat as coincheState, computed in two steps.
                                // Example: trumpPlayer 1 and mode 3 give 1-3 < 0, so 4+1 = 5, then
                                // 5-3 = 2. Trump player 3 and mode 1 give 3, then 3-1 = 2.
                                int numJoueurAtoutRetourDecalage = trumpPlayer - mode >= 0 ? trumpPlayer : 4 + trumpPlayer;
                                numJoueurAtoutRetourDecalage = numJoueurAtoutRetourDecalage - mode;
                                Log.i("SendMultiPlayer", "numJoueurAtoutRetourDecalage=" + numJoueurAtoutRetourDecalage);

                                bindCards(numJoueurAtoutRetourDecalage);
                            } else if (lastLeadA != mode) {
                                // Seat offset for the message. Example: lastLeadA 0 and mode 2
                                // give -2, then +4 = 2.
                                int intgam = lastLeadA - mode;
                                if (intgam < 0) {
                                    intgam = intgam + 4;
                                }

                                // The login is chosen by absolute seat. A value outside 0 to 3
                                // leaves the status text unchanged.
                                if (lastLeadA == 0) {
                                    statusText2.setText(getString(2131623978, loginPlayer0, intgam));
                                } else if (lastLeadA == 1) {
                                    statusText2.setText(getString(2131623978, loginPlayer1, intgam));
                                } else if (lastLeadA == 2) {
                                    statusText2.setText(getString(2131623978, loginPlayer2, intgam));
                                } else if (lastLeadA == 3) {
                                    statusText2.setText(getString(2131623978, loginPlayer3, intgam));
                                }

                                // Removing the listeners keeps the player from sending a bid while
                                // it is another seat's turn.
                                choiceView0.setOnClickListener(null);
                                choiceView1.setOnClickListener(null);
                                choiceView2.setOnClickListener(null);
                                choiceView3.setOnClickListener(null);
                                choiceView4.setOnClickListener(null);
                                allTrumpButton.setOnClickListener(null);
                                choiceView7.setOnClickListener(null);

                                // Hides the action areas and the bid log until this seat's turn
                                // comes back.
                                actionLayout.setVisibility(View.INVISIBLE);
                                bottomCardLayout.setVisibility(View.INVISIBLE);
                                bidLogText.setVisibility(View.INVISIBLE);

                                // Clears anything still queued on the handler before starting the
                                // next request, so only one poll chain stays active.
                                handler.removeCallbacksAndMessages(null);

                                // trumpSuit is still at most -1 here and is sent as numAtout. The
                                // reply will schedule the next check in the same way.
                                sendGameAction("lectureJeu", trumpSuit);
                            } else {
                                // lastLeadA equals mode, so the server is waiting on this seat. No
                                // new request is sent, and the bid buttons are reset after two
                                // seconds.
                                bestCardIndex = trumpSuit;

                                // This delayed call uses its own unstored Handler, so a later
                                // removeCallbacksAndMessages on the handler field does not cancel
                                // it.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        updateBidButtons(0);
                                    }
                                }, 2000);
                            }
                        }
                    };

                    // Nothing past parsing reacts to the reply until this delay ends.
                    handler.postDelayed(pendingRunnable, time);
                } catch (NullPointerException e) {
                    Toast toast = Toast.makeText(getApplicationContext(), "NullPointerException 1", Toast.LENGTH_LONG);
                    LinearLayout group = (LinearLayout) toast.getView();

                    // The toast text is enlarged to 18 and drawn centred in white by reaching into
                    // the toast's own view.
                    TextView messageTextView = (TextView) ((ViewGroup) toast.getView()).getChildAt(0);
                    messageTextView.setTextSize(18);
                    if (group.getChildCount() > 0) {
                        // recup TextView
                        TextView row = (TextView) group.getChildAt(0);
                        row.setGravity(Gravity.CENTER);
                        row.setTextColor(Color.WHITE);
                    }
                    toast.show();
                } catch (JSONException e) {
                    // Shown with the same centred white 18-size styling as the null-reference
                    // toast.
                    Toast toast = Toast.makeText(getApplicationContext(), "JSONException 1", Toast.LENGTH_LONG);
                    LinearLayout group = (LinearLayout) toast.getView();

                    TextView messageTextView = (TextView) ((ViewGroup) toast.getView()).getChildAt(0);
                    messageTextView.setTextSize(18);
                    if (group.getChildCount() > 0) {
                        // recup TextView
                        TextView row = (TextView) group.getChildAt(0);
                        row.setGravity(Gravity.CENTER);
                        row.setTextColor(Color.WHITE);
                    }
                    toast.show();
                }
            }
        }, new o_2.a_2() {
            // Any request failure shows a no-connection toast. No retry is scheduled, so the poll
            // chain stops here as well.
            @Override
            public void a(t_2 error) {
                // The message asks the user to turn on Wi-Fi or mobile data and try again; it is
                // drawn in black text at size 16.
                Toast toast = Toast.makeText(getApplicationContext(), "Aucune connexion internet.\nAssurez-vous que le Wifi / Les données mobiles soient actives et réessayez.", Toast.LENGTH_LONG);
                LinearLayout group = (LinearLayout) toast.getView();

                TextView messageTextView = (TextView) ((ViewGroup) toast.getView()).getChildAt(0);
                messageTextView.setTextSize(16);
                if (group.getChildCount() > 0) {
                    // recup TextView
                    TextView row = (TextView) group.getChildAt(0);
                    row.setGravity(Gravity.CENTER);
                    row.setTextColor(Color.BLACK);
                }
                toast.show();
            }
        }) {
            @Override
            protected Map s() {
                Map params = new HashMap();

                // Table and user ids default to 0 when not stored.
                int gameId = prefs.getInt("idTable", 0);
                int idUser = prefs.getInt("idJoueur", 0);
                params.put("idTable", "" + gameId);
                params.put("action", action);
                // interval travels under the name numAtout; for the polling calls above it carries
                // the current trumpSuit.
                params.put("numAtout", "" + interval);
                params.put("numJoueurAtout", "" + lastAction);

                // Only the entry for this client's own seat is sent, for example login2 and
                // idJoueur2 when mode is 2.
                if (mode == 0) {
                    params.put("login0", playerName);
                    params.put("idJoueur0", "" + idUser);
                }
                if (mode == 1) {
                    params.put("login1", playerName);
                    params.put("idJoueur1", "" + idUser);
                }
                if (mode == 2) {
                    params.put("login2", playerName);
                    params.put("idJoueur2", "" + idUser);
                }
                if (mode == 3) {
                    params.put("login3", playerName);
                    params.put("idJoueur3", "" + idUser);
                }
                // The whole local card list is echoed, so the server receives this client's copy
                // of every position.
                params.put("c00", "" + String.valueOf(cardValues3.get(0)));
                params.put("c01", "" + String.valueOf(cardValues3.get(1)));
                params.put("c02", "" + String.valueOf(cardValues3.get(2)));
                params.put("c03", "" + String.valueOf(cardValues3.get(3)));
                params.put("c04", "" + String.valueOf(cardValues3.get(4)));
                params.put("c05", "" + String.valueOf(cardValues3.get(5)));
                params.put("c06", "" + String.valueOf(cardValues3.get(6)));
                params.put("c07", "" + String.valueOf(cardValues3.get(7)));
                params.put("c08", "" + String.valueOf(cardValues3.get(8)));
                params.put("c09", "" + String.valueOf(cardValues3.get(9)));
                params.put("c10", "" + String.valueOf(cardValues3.get(10)));
                params.put("c11", "" + String.valueOf(cardValues3.get(11)));
                params.put("c12", "" + String.valueOf(cardValues3.get(12)));
                params.put("c13", "" + String.valueOf(cardValues3.get(13)));
                params.put("c14", "" + String.valueOf(cardValues3.get(14)));
                params.put("c15", "" + String.valueOf(cardValues3.get(15)));
                params.put("c16", "" + String.valueOf(cardValues3.get(16)));
                params.put("c17", "" + String.valueOf(cardValues3.get(17)));
                params.put("c18", "" + String.valueOf(cardValues3.get(18)));
                params.put("c19", "" + String.valueOf(cardValues3.get(19)));
                params.put("c20", "" + String.valueOf(cardValues3.get(20)));
                params.put("c21", "" + String.valueOf(cardValues3.get(21)));
                // Positions 22 to 31 are sent whenever the list holds more than 21 entries. These
                // are the same positions that a reply only overwrites when c22 or c23 is non-zero.
                if (cardValues3.size() > 21) {
                    params.put("c22", "" + String.valueOf(cardValues3.get(22)));
                    params.put("c23", "" + String.valueOf(cardValues3.get(23)));
                    params.put("c24", "" + String.valueOf(cardValues3.get(24)));
                    params.put("c25", "" + String.valueOf(cardValues3.get(25)));
                    params.put("c26", "" + String.valueOf(cardValues3.get(26)));
                    params.put("c27", "" + String.valueOf(cardValues3.get(27)));
                    params.put("c28", "" + String.valueOf(cardValues3.get(28)));
                    params.put("c29", "" + String.valueOf(cardValues3.get(29)));
                    params.put("c30", "" + String.valueOf(cardValues3.get(30)));
                    params.put("c31", "" + String.valueOf(cardValues3.get(31)));
                }

                // numMultiplayerWait in the request carries this client's seat; in the reply, the
                // same field names the seat being waited on.
                params.put("numMultiplayerWait", "" + mode);

                return params;
            }
        };

        // Hands the request to the queue returned by l_2.a for this activity; the listeners above
        // run when it completes.
        l_2.a(MultiActivity.this).a(myReq);
    }
}
