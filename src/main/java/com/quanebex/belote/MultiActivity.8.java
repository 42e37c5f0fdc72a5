/*
 * Chooses calls and cards for computer players in a card game where each card is an int id equal
 * to suit * 8 plus an offset from 0 to 7, and cards rank by offset in the order 4, 2, 7, 3, 6, 5,
 * 1, 0. findMeldEnd and findMeldIndex scan the list at playedCards[playerIndex] for offset
 * combinations and return a call number from 0 to 5, the numbering getSuitName turns into text, or
 * -1 when nothing fits. pickCardToPlay finds the strongest card of one suit in cardIds.
 * findNeededCard feeds that card into its choice of a card of a given suit from the player's list.
 * All of them read the shared fields phase, passCount, targetScore, isSoundOn, cardIds and deck.
 */
package com.quanebex.belote;
import ads.AdHelper;
import android.widget.LinearLayout;
import android.widget.TextView;
import base.BaseActivity;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.util.ArrayList;

public class MultiActivity extends BaseActivity {

    /**
     * Starting value of targetScore; findMeldIndex applies every rule while targetScore is below
     * SCORE_SMALL, only the stricter ones below SCORE_BIG, and none at SCORE_BIG or above.
     */
    private static final int SCORE_PASS = 70;
    private static final int SCORE_SMALL = 100;
    private static final int SCORE_BIG = 110;
    /**
     * When phase equals this, pickCardToPlay takes its suit from the first card in cardIds; any
     * other phase value is used directly as the suit.
     */
    private static final int PHASE_PLAY = 5;
    /**
     * When passCount equals this, both call-finding methods cap the highest call they scan at 3,
     * so only the four suit calls 0 to 3 can come back.
     */
    private static final int PASS_ALL = 3;
    /**
     * Call numbers that getSuitName maps to text; the call-finding methods return values in this
     * same 0 to 5 range.
     */
    private static final int CALL_SPADES = 0;
    private static final int CALL_HEARTS = 1;
    private static final int CALL_DIAMONDS = 2;
    private static final int CALL_CLUBS = 3;
    private static final int CALL_NO_TRUMP = 4;
    private static final int CALL_ALL_TRUMP = 5;

    /**
     * Card ids are suit * 8 + offset, so this is the width of one suit in the id space; id 29 is
     * suit 3, offset 5.
     */
    private static final int CARDS_PER_PLAYER = 8;
    /**
     * findNeededCard compares cardIds.size() with this; with exactly three cards in cardIds, the
     * beat-the-strongest branch and the size-based shortcuts apply.
     */
    private static final int CARDS_TO_DEAL = 3;

    /**
     * Used as plain numbers: 5 is both the CALL_ALL_TRUMP result and the bound on the range start
     * before call 4 is tried; 6 and 7 are used as card offsets; 3 is both an offset and the
     * highest suit index.
     */
    private static final int MELD_HEART_LOWER = 5;
    private static final int MELD_CLUB_UPPER = 6;
    private static final int MELD_SPADE_UPPER = 3;
    private static final int MELD_SPADE_LOWER = 7;

    private FirebaseAnalytics analytics;

    private int phase = 0;
    /**
     * Read only by findMeldIndex; the starting value 70 passes both the below-100 and below-110
     * tests, so every rule there is live.
     */
    int targetScore = SCORE_PASS;

    private LinearLayout actionBar;
    private TextView actionButton;
    private AdHelper adHelper;
    private String lastMessage;

    /**
     * When true, player index 2 skips several of the weaker combinations in both call-finding
     * methods.
     */
    private boolean isSoundOn = false;

    /**
     * pickCardToPlay reads element 0 when phase is PHASE_PLAY, so the list must hold at least one
     * id then.
     */
    private ArrayList cardIds = new ArrayList();
    /**
     * Points at the list of the player last scanned by a call-finding method; it is the same list
     * object held in playedCards, not a copy, so changes through it change that player's cards.
     */
    private ArrayList candidateList;
    /**
     * Has no initializer, so it must be assigned before findNeededCard reaches its deck tests.
     */
    private ArrayList deck;
    /**
     * One ArrayList of card ids per player index; every method here treats
     * playedCards.get(playerIndex) as the cards that player can choose from.
     */
    private ArrayList playedCards = new ArrayList();

    private int selectedIndex = -1;
    private int passCount = 0;

    /**
     * findMeldEnd counts element 20 as held by the scanned player for the length of its scan.
     */
    private ArrayList cardValues3;

    /**
     * Applies the same kinds of combinations as findMeldIndex, but with no targetScore gating and
     * with cardValues3[20] counted as held. It returns the first suit j from spoilerStart to
     * meldSuit whose cards pair offset 4 with 2, 7 or 3, or pair 2 with 7. It then tries calls 4
     * and 5 by counting one offset across all four suits, and otherwise returns -1.
     */
    protected int findMeldEnd(int spoilerStart, int othersFound, int playerIndex) {
        // meldSuit is the highest call tried; forcing it to 3 when passCount is 3 also rules out
        // calls 4 and 5, which need meldSuit above 3 or equal to 5.
        int meldSuit = othersFound;
        if (passCount == PASS_ALL)
            meldSuit = PASS_ALL;

        // Because this is the player's own list, the temporary add is visible through playedCards
        // until the matching remove.
        candidateList = (ArrayList) playedCards.get(playerIndex);
        // The hand is evaluated as if it also held this card; it is removed again before every return.
        candidateList.add((Integer) cardValues3.get(20));
        // Suits are tried lowest first; with spoilerStart 0, cards 12 and 10 (suit 1, offsets 4
        // and 2) give 1 unless suit 0 already matched.
        for (int j = spoilerStart; j <= meldSuit; j++) {
            if (candidateList.contains(j * CARDS_PER_PLAYER + 4)
                    && candidateList.contains(j * CARDS_PER_PLAYER + 2)) {
                // The argument is an Integer, so remove deletes by value, not by position; only
                // the first equal id goes, so the list holds the same ids as before even if that
                // card was already held.
                candidateList.remove((Integer) cardValues3.get(20));
                return j;
            }

            if (candidateList.contains(j * CARDS_PER_PLAYER + 4) && candidateList
                    .contains(j * CARDS_PER_PLAYER + 7)) {
                candidateList.remove((Integer) cardValues3.get(20));
                return j;
            }

            if (candidateList.contains(j * CARDS_PER_PLAYER + 4) && candidateList
                    .contains(j * CARDS_PER_PLAYER + 3)) {
                candidateList.remove((Integer) cardValues3.get(20));
                return j;
            }

            // For player index 2 with isSoundOn true, the pairs that lack offset 4 are not
            // accepted.
            if (playerIndex != 2 ||
                    !isSoundOn) {
                if (candidateList.contains(j * CARDS_PER_PLAYER + 2) && candidateList
                        .contains(j * CARDS_PER_PLAYER + 7)) {
                    candidateList.remove((Integer) cardValues3.get(20));
                    return j;
                }

                if (candidateList.contains(j * CARDS_PER_PLAYER + 2) && candidateList
                        .contains(j * CARDS_PER_PLAYER + 7) && candidateList
                        .contains(j * CARDS_PER_PLAYER + MELD_CLUB_UPPER)) {
                    candidateList.remove((Integer) cardValues3.get(20));
                    return j;
                }
            }
        }


        // Call 4 is tried only when the range starts below 5 and reaches past 3; count holds how
        // many offset-7 cards are held (ids 7, 15, 23, 31).
        if (spoilerStart < MELD_HEART_LOWER &&
                meldSuit > MELD_SPADE_UPPER) {
            int count = 0;
            if (candidateList.contains(MELD_SPADE_LOWER))
                count = count + 1;
            if (candidateList.contains(MELD_SPADE_LOWER + CARDS_PER_PLAYER))
                count = count + 1;

            if (candidateList.contains(MELD_SPADE_LOWER + 2 * CARDS_PER_PLAYER))
                count = count + 1;

            if (candidateList.contains(MELD_SPADE_LOWER + 3 * CARDS_PER_PLAYER))
                count = count + 1;
            // Two offset-7 cards give call 4; failing that, three offset-3 cards (ids 3, 11, 19,
            // 27) plus one offset-7 card do, for example ids 3, 11, 19 and 15.
            if (count > 1) {
                candidateList.remove((Integer) cardValues3.get(20));
                return 4;
            } else {
                int count1 = 0;
                if (candidateList.contains(MELD_SPADE_UPPER))
                    count1 = count1 + 1;
                if (candidateList.contains(MELD_SPADE_UPPER + CARDS_PER_PLAYER))
                    count1 = count1 + 1;

                if (candidateList.contains(MELD_SPADE_UPPER + 2 * CARDS_PER_PLAYER))
                    count1 = count1 + 1;

                if (candidateList.contains(MELD_SPADE_UPPER + 3 * CARDS_PER_PLAYER))
                    count1 = count1 + 1;
                if ((count1 > 2) && (count > 0)) {
                    candidateList.remove((Integer) cardValues3.get(20));
                    return 4;
                }
            }
        }
        // Call 5 is tried only when meldSuit is exactly 5, counting offset-4 cards (4, 12, 20, 28)
        // and then offset-2 cards (2, 10, 18, 26).
        if (meldSuit == MELD_HEART_LOWER
        ) {
            int count = 0;
            if (candidateList.contains(4))
                count = count + 1;
            if (candidateList.contains(12))
                count = count + 1;

            if (candidateList.contains(20))
                count = count + 1;

            if (candidateList.contains(28))
                count = count + 1;
            if (count > 1) {
                candidateList.remove((Integer) cardValues3.get(20));
                return MELD_HEART_LOWER;
            } else {
                int count1 = 0;
                if (candidateList.contains(2))
                    count1 = count1 + 1;
                if (candidateList.contains(10))
                    count1 = count1 + 1;
                if (candidateList.contains(18))
                    count1 = count1 + 1;
                if (candidateList.contains(26))
                    count1 = count1 + 1;


                // The fallback of three offset-2 cards plus one offset-4 card is not open to
                // player index 2 while isSoundOn is true.
                if ((playerIndex != 2 ||
                        !isSoundOn) && (count1 > 2) && (count > 0)) {
                    candidateList.remove((Integer) cardValues3.get(20));
                    return MELD_HEART_LOWER;

                }
            }
        }

        // This remove matches the add on the path where nothing fits, so the list is restored on
        // every way out of the method.
        candidateList.remove((Integer) cardValues3.get(20));
        return -1;
    }

    /**
     * Chooses a call from the player's cards as they are, with each combination gated by
     * targetScore. Below 100 every rule applies, from 100 to 109 only the stricter ones do, and at
     * 110 or more every check is skipped, so the result is always -1.
     */
    protected int findMeldIndex(int minimum, int current, int playerIndex) {
        // i is the highest call scanned; passCount equal to 3 caps it at 3 and so rules out calls
        // 4 and 5.
        int i = current;
        if (passCount == PASS_ALL)

            i = PASS_ALL;

        candidateList = (ArrayList) playedCards.get(playerIndex);
        for (int j = minimum; j <= i; j++) {

            // Below 100, offset 4 with 2 or with 7 returns at once for any player; the same pairs
            // are tested again below under the 110 limit.
            if (targetScore < SCORE_SMALL) {

                if (candidateList.contains(j * CARDS_PER_PLAYER + 4) && candidateList
                        .contains(j * CARDS_PER_PLAYER + 2))
                    return j;

                if (candidateList.contains(j * CARDS_PER_PLAYER + 4))
                    if (candidateList.contains(j * CARDS_PER_PLAYER + 7))
                        return j;

            }

            // Below 100, offset 4 with 3 and offset 2 with 7 also qualify, but not for player
            // index 2 while isSoundOn is true.
            if (playerIndex != 2 ||
                    !isSoundOn) {
                if (targetScore < SCORE_SMALL) {
                    if (candidateList.contains(j * CARDS_PER_PLAYER + 4) && candidateList
                            .contains(j * CARDS_PER_PLAYER + 3)) {
                        return j;
                    }

                    if (candidateList.contains(j * CARDS_PER_PLAYER + 2) && candidateList
                            .contains(j * CARDS_PER_PLAYER + 7)) {
                        return j;
                    }
                    if (candidateList.contains(j * CARDS_PER_PLAYER + 2) && candidateList
                            .contains(j * CARDS_PER_PLAYER + 7) && candidateList
                            .contains(j * CARDS_PER_PLAYER + 6))
                        return j;

                }
            }


            // From 100 to 109, only offset 4 with 2 or with 7 still returns, and not for player
            // index 2 while isSoundOn is true.
            if (playerIndex != 2 ||
                    !isSoundOn) {
                if (targetScore < SCORE_BIG) {
                    if (candidateList.contains(j * CARDS_PER_PLAYER + 4) && candidateList
                            .contains(j * CARDS_PER_PLAYER + 2))
                        return j;

                    if (candidateList.contains(j * CARDS_PER_PLAYER + 4)) {
                        if (candidateList.contains(j * CARDS_PER_PLAYER + 7)) {
                            return j;
                        }
                    }
                }
            }
        }
        // Call 4 from offset-7 counts needs two cards below 100 and three below 110; ids 7 and 23
        // alone give 4 at targetScore 70 but not at 105.
        if (minimum < MELD_HEART_LOWER && i > MELD_SPADE_UPPER) {
            int count = 0;
            if (candidateList.contains(MELD_SPADE_LOWER))
                count = count + 1;
            if (candidateList.contains(MELD_SPADE_LOWER + CARDS_PER_PLAYER))
                count = count + 1;

            if (candidateList.contains(MELD_SPADE_LOWER + 2 * CARDS_PER_PLAYER))
                count = count + 1;

            if (candidateList.contains(MELD_SPADE_LOWER + 3 * CARDS_PER_PLAYER))
                count = count + 1;

            if (targetScore < SCORE_SMALL) {
                if (count > 1) {
                    return 4;
                }
            }
            if (targetScore < SCORE_BIG) {
                if (count > 2) {
                    return 4;
                }
            }

            // Offset-3 fallback for call 4: below 100, three offset-3 cards plus one offset-7
            // card, not for player index 2 with isSoundOn; below 110, three offset-3 cards plus
            // two offset-7 cards.
            int count1 = 0;
            if (candidateList.contains(MELD_SPADE_UPPER))
                count1 = count1 + 1;
            if (candidateList.contains(MELD_SPADE_UPPER + CARDS_PER_PLAYER))
                count1 = count1 + 1;

            if (candidateList.contains(MELD_SPADE_UPPER + 2 * CARDS_PER_PLAYER))
                count1 = count1 + 1;

            if (candidateList.contains(MELD_SPADE_UPPER + 3 * CARDS_PER_PLAYER))
                count1 = count1 + 1;


            if (playerIndex != 2 ||
                    !isSoundOn) {
                if (targetScore < SCORE_SMALL) {
                    if (count1 > 2) {
                        if (count > 0) {
                            return 4;
                        }
                    }
                }
            }
            if (targetScore < SCORE_BIG) {
                if (count1 > 2) {
                    if (count > 1) {
                        return 4;
                    }
                }
            }

        }
        // Call 5 needs more than one offset-4 card below 100, or more than two below 110.
        if (i == MELD_HEART_LOWER
        ) {
            int count = 0;
            if (candidateList.contains(4))
                count = count + 1;
            if (candidateList.contains(12))
                count = count + 1;

            if (candidateList.contains(20))
                count = count + 1;

            if (candidateList.contains(28))
                count = count + 1;

            if (targetScore < SCORE_SMALL) {
                if (count > 1) {

                    return MELD_HEART_LOWER;
                }
            }
            if (targetScore < SCORE_BIG) {
                if (count > 2) {

                    return MELD_HEART_LOWER;
                }
            }

            // Offset-2 fallback for call 5: below 100, three offset-2 cards with one offset-4
            // card, not for player index 2 with isSoundOn; below 110, two offset-2 cards with two
            // offset-4 cards.
            int count1 = 0;
            if (candidateList.contains(2))
                count1 = count1 + 1;
            if (candidateList.contains(10))
                count1 = count1 + 1;

            if (candidateList.contains(18))
                count1 = count1 + 1;

            if (candidateList.contains(26))
                count1 = count1 + 1;


            if (playerIndex != 2 ||
                    !isSoundOn) {
                if (targetScore < SCORE_SMALL) {
                    if (count1 > 2) {
                        if (count > 0) {
                            return MELD_HEART_LOWER;
                        }
                    }
                }
            }
            if (targetScore < SCORE_BIG) {
                if (count1 > 1) {
                    if (count > 1) {
                        return MELD_HEART_LOWER;
                    }
                }
            }

        }

        return -1;
    }


    /**
     * Returns the strongest id in cardIds for one suit, testing offsets in the order 4, 2, 7, 3,
     * 6, 5, 1, 0, or -1 when cardIds holds no card of that suit.
     */
    protected Integer pickCardToPlay() {
        if (phase == PHASE_PLAY) {
            // The suit comes from the first id: (id - id % 8) / 8, so id 13 gives (13 - 5) / 8 =
            // 1.
            int suit = ((Integer) cardIds.get(0) - (Integer) cardIds.get(0) % CARDS_PER_PLAYER) / CARDS_PER_PLAYER;
            for (int j = 0; j < cardIds.size(); j++) {
                // Each loop scans all of cardIds for one offset before the next loop starts, so
                // offset order rather than list order decides; cardIds [10, 13, 11] gives suit 1
                // and returns 10.
                if (((Integer) cardIds.get(j)) == suit * CARDS_PER_PLAYER + 4)
                    return suit * CARDS_PER_PLAYER + 4;
            }
            for (int j = 0; j < cardIds.size(); j++) {
                if (((Integer) cardIds.get(j)) == suit * CARDS_PER_PLAYER + 2)
                    return suit * CARDS_PER_PLAYER + 2;
            }
            for (int j = 0; j < cardIds.size(); j++) {
                if (((Integer) cardIds.get(j)) == suit * CARDS_PER_PLAYER + 7)
                    return suit * CARDS_PER_PLAYER + 7;
            }
            for (int j = 0; j < cardIds.size(); j++) {
                if (((Integer) cardIds.get(j)) == suit * CARDS_PER_PLAYER + 3)
                    return suit * CARDS_PER_PLAYER + 3;
            }
            for (int j = 0; j < cardIds.size(); j++) {
                if (((Integer) cardIds.get(j)) == suit * CARDS_PER_PLAYER + 6)
                    return suit * CARDS_PER_PLAYER + 6;
            }
            for (int j = 0; j < cardIds.size(); j++) {
                if (((Integer) cardIds.get(j)) == suit * CARDS_PER_PLAYER + 5)
                    return suit * CARDS_PER_PLAYER + 5;
            }
            for (int j = 0; j < cardIds.size(); j++) {
                if (((Integer) cardIds.get(j)) == suit * CARDS_PER_PLAYER + 1)
                    return suit * CARDS_PER_PLAYER + 1;
            }

            for (int j = 0; j < cardIds.size(); j++) {
                if (((Integer) cardIds.get(j)) == suit * CARDS_PER_PLAYER)
                    return suit * CARDS_PER_PLAYER;
            }
        } else {
            // Outside PHASE_PLAY the phase value itself is the suit, with the same offset order.
            for (int j = 0; j < cardIds.size(); j++) {
                if (((Integer) cardIds.get(j)) == phase * CARDS_PER_PLAYER + 4)
                    return phase * CARDS_PER_PLAYER + 4;
            }
            for (int j = 0; j < cardIds.size(); j++) {
                if (((Integer) cardIds.get(j)) == phase * CARDS_PER_PLAYER + 2)
                    return phase * CARDS_PER_PLAYER + 2;
            }
            for (int j = 0; j < cardIds.size(); j++) {
                if (((Integer) cardIds.get(j)) == phase * CARDS_PER_PLAYER + 7)
                    return phase * CARDS_PER_PLAYER + 7;
            }
            for (int j = 0; j < cardIds.size(); j++) {
                if (((Integer) cardIds.get(j)) == phase * CARDS_PER_PLAYER + 3)
                    return phase * CARDS_PER_PLAYER + 3;
            }
            for (int j = 0; j < cardIds.size(); j++) {
                if (((Integer) cardIds.get(j)) == phase * CARDS_PER_PLAYER + 6)
                    return phase * CARDS_PER_PLAYER + 6;
            }
            for (int j = 0; j < cardIds.size(); j++) {
                if (((Integer) cardIds.get(j)) == phase * CARDS_PER_PLAYER + 5)
                    return phase * CARDS_PER_PLAYER + 5;
            }
            for (int j = 0; j < cardIds.size(); j++) {
                if (((Integer) cardIds.get(j)) == phase * CARDS_PER_PLAYER + 1)
                    return phase * CARDS_PER_PLAYER + 1;
            }

            for (int j = 0; j < cardIds.size(); j++) {
                if (((Integer) cardIds.get(j)) == phase * CARDS_PER_PLAYER)
                    return phase * CARDS_PER_PLAYER;
            }
        }
        return -1;
    }

    /**
     * Picks an id of the given suit from the player's list, or -1 when the player holds no card of
     * that suit. It calls pickCardToPlay to learn the strongest card in cardIds, then reads
     * cardIds and deck to decide whether to spend a high card.
     */
    protected int findNeededCard(int suit, int playerIndex) {
        int value = -1;
        Integer card = pickCardToPlay();
        // With three cards on the table, take the first card of the suit held in the given order.
        if ((cardIds.size() == CARDS_TO_DEAL) && (card > -1)) {
            // card is compared with the plain ids 0, 1, 5, 6, 3, 7 and 2, which are offsets of
            // suit 0. Each branch tries only the offsets ranked above that one, weakest first;
            // card 3 with suit*8+2 held but not suit*8+7 gives suit*8+2.
            if (card == 0) {
                if (((ArrayList) playedCards.get(playerIndex)).contains(suit * CARDS_PER_PLAYER + 1))
                    value = suit * CARDS_PER_PLAYER + 1;
                else if (((ArrayList) playedCards.get(playerIndex)).contains(suit * CARDS_PER_PLAYER + 5))
                    value = suit * CARDS_PER_PLAYER + 5;
                else if (((ArrayList) playedCards.get(playerIndex)).contains(suit * CARDS_PER_PLAYER + 6))
                    value = suit * CARDS_PER_PLAYER + 6;
                else if (((ArrayList) playedCards.get(playerIndex)).contains(suit * CARDS_PER_PLAYER + 3))
                    value = suit * CARDS_PER_PLAYER + 3;
                else if (((ArrayList) playedCards.get(playerIndex)).contains(suit * CARDS_PER_PLAYER + 7))
                    value = suit * CARDS_PER_PLAYER + 7;
                else if (((ArrayList) playedCards.get(playerIndex)).contains(suit * CARDS_PER_PLAYER + 2))
                    value = suit * CARDS_PER_PLAYER + 2;
                else if (((ArrayList) playedCards.get(playerIndex)).contains(suit * CARDS_PER_PLAYER + 4))
                    value = suit * CARDS_PER_PLAYER + 4;
            } else if (card == 1) {
                if (((ArrayList) playedCards.get(playerIndex)).contains(suit * CARDS_PER_PLAYER + 5))
                    value = suit * CARDS_PER_PLAYER + 5;
                else if (((ArrayList) playedCards.get(playerIndex)).contains(suit * CARDS_PER_PLAYER + 6))
                    value = suit * CARDS_PER_PLAYER + 6;
                else if (((ArrayList) playedCards.get(playerIndex)).contains(suit * CARDS_PER_PLAYER + 3))
                    value = suit * CARDS_PER_PLAYER + 3;
                else if (((ArrayList) playedCards.get(playerIndex)).contains(suit * CARDS_PER_PLAYER + 7))
                    value = suit * CARDS_PER_PLAYER + 7;
                else if (((ArrayList) playedCards.get(playerIndex)).contains(suit * CARDS_PER_PLAYER + 2))
                    value = suit * CARDS_PER_PLAYER + 2;
                else if (((ArrayList) playedCards.get(playerIndex)).contains(suit * CARDS_PER_PLAYER + 4))
                    value = suit * CARDS_PER_PLAYER + 4;
            } else if (card == MELD_HEART_LOWER) {
                if (((ArrayList) playedCards.get(playerIndex)).contains(suit * CARDS_PER_PLAYER + 6))
                    value = suit * CARDS_PER_PLAYER + 6;
                else if (((ArrayList) playedCards.get(playerIndex)).contains(suit * CARDS_PER_PLAYER + 3))
                    value = suit * CARDS_PER_PLAYER + 3;
                else if (((ArrayList) playedCards.get(playerIndex)).contains(suit * CARDS_PER_PLAYER + 7))
                    value = suit * CARDS_PER_PLAYER + 7;
                else if (((ArrayList) playedCards.get(playerIndex)).contains(suit * CARDS_PER_PLAYER + 2))
                    value = suit * CARDS_PER_PLAYER + 2;
                else if (((ArrayList) playedCards.get(playerIndex)).contains(suit * CARDS_PER_PLAYER + 4))
                    value = suit * CARDS_PER_PLAYER + 4;
            } else if (card == MELD_CLUB_UPPER) {
                if (((ArrayList) playedCards.get(playerIndex)).contains(suit * CARDS_PER_PLAYER + 3))
                    value = suit * CARDS_PER_PLAYER + 3;
                else if (((ArrayList) playedCards.get(playerIndex)).contains(suit * CARDS_PER_PLAYER + 7))
                    value = suit * CARDS_PER_PLAYER + 7;
                else if (((ArrayList) playedCards.get(playerIndex)).contains(suit * CARDS_PER_PLAYER + 2))
                    value = suit * CARDS_PER_PLAYER + 2;
                else if (((ArrayList) playedCards.get(playerIndex)).contains(suit * CARDS_PER_PLAYER + 4))
                    value = suit * CARDS_PER_PLAYER + 4;
            } else if (card == 3) {
                if (((ArrayList) playedCards.get(playerIndex)).contains(suit * CARDS_PER_PLAYER + 7))
                    value = suit * CARDS_PER_PLAYER + 7;
                else if (((ArrayList) playedCards.get(playerIndex)).contains(suit * CARDS_PER_PLAYER + 2))
                    value = suit * CARDS_PER_PLAYER + 2;
                else if (((ArrayList) playedCards.get(playerIndex)).contains(suit * CARDS_PER_PLAYER + 4))
                    value = suit * CARDS_PER_PLAYER + 4;
            } else if (card == MELD_SPADE_LOWER) {
                if (((ArrayList) playedCards.get(playerIndex)).contains(suit * CARDS_PER_PLAYER + 2))
                    value = suit * CARDS_PER_PLAYER + 2;
                else if (((ArrayList) playedCards.get(playerIndex)).contains(suit * CARDS_PER_PLAYER + 4))
                    value = suit * CARDS_PER_PLAYER + 4;
            } else if (card == 2) {
                // Only offset 4 ranks above offset 2; a card equal to 4 has no branch, so value
                // stays -1 and the chain below decides.
                if (((ArrayList) playedCards.get(playerIndex)).contains(suit * CARDS_PER_PLAYER + 4))
                    value = suit * CARDS_PER_PLAYER + 4;
            }
        }

        // One if-else chain sets value. It tries offset 4, then 2 or 7 when cardIds lacks the
        // higher offsets and deck holds them (&& binds before ||, so three cards in cardIds also
        // suffice). Then it tries the next held offset above card's, comparing card with whole
        // ids; for suit 1, card 13 and 14 held but not 12, 10 or 15, it gives 14. Last comes the
        // weakest held card.
        if (value == -1)
            if (((ArrayList) playedCards.get(playerIndex)).contains(suit * CARDS_PER_PLAYER + 4))
                value = suit * CARDS_PER_PLAYER + 4;
            else if (((ArrayList) playedCards.get(playerIndex)).contains(suit * CARDS_PER_PLAYER + 2) &&
                    !cardIds.contains(suit * CARDS_PER_PLAYER + 4) &&
                    (deck.contains(suit * CARDS_PER_PLAYER + 4)
                            || cardIds.size() == CARDS_TO_DEAL))
                value = suit * CARDS_PER_PLAYER + 2;
            else if (((ArrayList) playedCards.get(playerIndex)).contains(suit * CARDS_PER_PLAYER + 7) &&
                    !cardIds.contains(suit * CARDS_PER_PLAYER + 2) &&
                    !cardIds.contains(suit * CARDS_PER_PLAYER + 4) &&
                    (deck.contains(suit * CARDS_PER_PLAYER + 2) && deck.contains(suit * CARDS_PER_PLAYER + 4)
                            || cardIds.size() == CARDS_TO_DEAL))
                value = suit * CARDS_PER_PLAYER + 7;
            else if (((card == suit *
                    CARDS_PER_PLAYER + 7) && ((ArrayList) playedCards.get(playerIndex)).contains(suit * CARDS_PER_PLAYER + 2)))
                value = suit * CARDS_PER_PLAYER + 2;
            else if ((card == suit *
                    CARDS_PER_PLAYER + 3) && ((ArrayList) playedCards.get(playerIndex)).contains(suit * CARDS_PER_PLAYER + 7))
                value = suit * CARDS_PER_PLAYER + 7;
            else if ((card == suit *
                    CARDS_PER_PLAYER + 3) && ((ArrayList) playedCards.get(playerIndex)).contains(suit * CARDS_PER_PLAYER + 2))
                value = suit * CARDS_PER_PLAYER + 2;
            else if ((card == suit *
                    CARDS_PER_PLAYER + 6) && ((ArrayList) playedCards.get(playerIndex)).contains(suit * CARDS_PER_PLAYER + 3))
                value = suit * CARDS_PER_PLAYER + 3;
            else if ((card == suit *
                    CARDS_PER_PLAYER + 6) && ((ArrayList) playedCards.get(playerIndex)).contains(suit * CARDS_PER_PLAYER + 7))
                value = suit * CARDS_PER_PLAYER + 7;
            else if ((card == suit *
                    CARDS_PER_PLAYER + 6) && ((ArrayList) playedCards.get(playerIndex)).contains(suit * CARDS_PER_PLAYER + 2))
                value = suit * CARDS_PER_PLAYER + 2;
            else if ((card == suit *
                    CARDS_PER_PLAYER + 5) && ((ArrayList) playedCards.get(playerIndex)).contains(suit * CARDS_PER_PLAYER + 6))
                value = suit * CARDS_PER_PLAYER + 6;
            else if ((card == suit *
                    CARDS_PER_PLAYER + 5) && ((ArrayList) playedCards.get(playerIndex)).contains(suit * CARDS_PER_PLAYER + 3))
                value = suit * CARDS_PER_PLAYER + 3;
            else if ((card == suit *
                    CARDS_PER_PLAYER + 5) && ((ArrayList) playedCards.get(playerIndex)).contains(suit * CARDS_PER_PLAYER + 7))
                value = suit * CARDS_PER_PLAYER + 7;
            else if ((card == suit *
                    CARDS_PER_PLAYER + 5) && ((ArrayList) playedCards.get(playerIndex)).contains(suit * CARDS_PER_PLAYER + 2))
                value = suit * CARDS_PER_PLAYER + 2;
            else if ((card == suit *
                    CARDS_PER_PLAYER + 1) && ((ArrayList) playedCards.get(playerIndex)).contains(suit * CARDS_PER_PLAYER + 5))
                value = suit * CARDS_PER_PLAYER + 5;
            else if ((card == suit *
                    CARDS_PER_PLAYER + 1) && ((ArrayList) playedCards.get(playerIndex)).contains(suit * CARDS_PER_PLAYER + 6))
                value = suit * CARDS_PER_PLAYER + 6;
            else if ((card == suit *
                    CARDS_PER_PLAYER + 1) && ((ArrayList) playedCards.get(playerIndex)).contains(suit * CARDS_PER_PLAYER + 3))
                value = suit * CARDS_PER_PLAYER + 3;
            else if ((card == suit *
                    CARDS_PER_PLAYER + 1) && ((ArrayList) playedCards.get(playerIndex)).contains(suit * CARDS_PER_PLAYER + 7))
                value = suit * CARDS_PER_PLAYER + 7;
            else if ((card == suit *
                    CARDS_PER_PLAYER + 1) && ((ArrayList) playedCards.get(playerIndex)).contains(suit * CARDS_PER_PLAYER + 2))
                value = suit * CARDS_PER_PLAYER + 2;

            else if (((ArrayList) playedCards.get(playerIndex)).contains(suit * CARDS_PER_PLAYER))
                value = suit * CARDS_PER_PLAYER;
            else if (((ArrayList) playedCards.get(playerIndex)).contains(suit * CARDS_PER_PLAYER + 1))
                value = suit * CARDS_PER_PLAYER + 1;
            else if (((ArrayList) playedCards.get(playerIndex)).contains(suit * CARDS_PER_PLAYER + 5))
                value = suit * CARDS_PER_PLAYER + 5;
            else if (((ArrayList) playedCards.get(playerIndex)).contains(suit * CARDS_PER_PLAYER + 6))
                value = suit * CARDS_PER_PLAYER + 6;
            else if (((ArrayList) playedCards.get(playerIndex)).contains(suit * CARDS_PER_PLAYER + 3))
                value = suit * CARDS_PER_PLAYER + 3;
            else if (((ArrayList) playedCards.get(playerIndex)).contains(suit * CARDS_PER_PLAYER + 7))
                value = suit * CARDS_PER_PLAYER + 7;
            else if (((ArrayList) playedCards.get(playerIndex)).contains(suit * CARDS_PER_PLAYER + 2))
                value = suit * CARDS_PER_PLAYER + 2;
        // value is -1 only when the player holds no card of the suit, since the last checks cover
        // every offset but 4, which the chain tries first.
        return value;
    }

    /**
     * Maps call numbers 0 to 5 to string resources; any other value, including the -1 the
     * call-finding methods return when nothing fits, gives an empty string.
     */
    protected String getSuitName(int suit) {
        if (suit == CALL_SPADES) {
            return getString(R.string.spades);
        } else if (suit == CALL_HEARTS) {
            return getString(R.string.hearts);
        } else if (suit == CALL_DIAMONDS) {
            return getString(R.string.diamonds);
        } else if (suit == CALL_CLUBS) {
            return getString(R.string.clubs);
        } else if (suit == CALL_NO_TRUMP) {
            return getString(R.string.dix_sept);
        } else if (suit == CALL_ALL_TRUMP) {
            return getString(R.string.belote_bulote);
        } else
            return "";
    }
}
