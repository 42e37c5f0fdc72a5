/*
 * Runs part of a card table screen: eight public slot image views, a deck image and a set of
 * parallel lists that describe the cards now shown on the table. The lists are filled elsewhere
 * and read together by index, so entry i of each list describes the same card. animateCardsAway
 * reads cardViews, scoreHistory, discardPile and cardValues, then empties every list, playedCards
 * included. unlockCards works on card numbers grouped in blocks of eight, where block b covers b*8
 * to b*8+7. It walks a block in a fixed order to decide whether clicks go to single tagged cards
 * or to every slot. The block comes from the phase field, except in phase 5, where it comes from
 * the first entry of cardIds.
 */
package com.quanebex.belote;

import android.util.DisplayMetrics;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import base.BaseActivity;
import java.util.ArrayList;

public class MultiActivity extends BaseActivity {
    private ImageView cardImage1;
    private ImageView cardImage2;
    public ImageView cardSlot1;
    public ImageView cardSlot2;
    public ImageView cardSlot3;
    public ImageView cardSlot4;
    public ImageView cardSlot5;
    public ImageView cardSlot6;
    public ImageView cardSlot7;
    public ImageView cardSlot8;
    private LinearLayout cardRowLayout;
    private TableLayout cardTable;
    private TextView infoText2;
    private String lastMessage;
    private int cardHeight;
    /**
     * Holds the views moved by animateCardsAway. scoreHistory, discardPile and cardValues are read
     * at the same index i, so each must hold at least as many entries as this list, or get throws
     * IndexOutOfBoundsException.
     */
    private ArrayList cardViews = new ArrayList<>();
    /**
     * Only entry 0 is read here, and only in phase 5, where it fixes the block of eight that
     * unlockCards walks.
     */
    private ArrayList cardIds = new ArrayList<>();
    /**
     * Read as the starting x of each card's slide; the slide ends offsetX further along.
     */
    private ArrayList scoreHistory = new ArrayList<>();
    /**
     * Read as the starting y of each card's slide; the slide ends offsetY further along.
     */
    private ArrayList discardPile = new ArrayList<>();
    /**
     * An entry of 0 makes the matching card take the deck image away with it. Entries are unboxed,
     * so a null entry throws NullPointerException.
     */
    private ArrayList cardValues = new ArrayList<>();
    private ArrayList playedCards = new ArrayList<>();
    private TranslateAnimation cardAnimation;
    public ImageView deckImage;
    private Integer lastCardIndex = 0;
    /**
     * Chooses the block of card numbers unlockCards checks, phase*8 to phase*8+7. The value 5
     * switches to the block of the first card in cardIds instead.
     */
    private int phase = 0;
    private int selectedIndex = -1;
    private int capotThem = 0;
    private int lastIndex2 = -1;

    // Slides the played cards off the screen towards the given side while fading them out,
    // then empties the lists that describe them.
    protected void animateCardsAway() {
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        final int widthPixels = displayMetrics.widthPixels;
        final int heightPixels = displayMetrics.heightPixels;
        // Only the values 0 to 3 move the cards. Any other value leaves both offsets at zero, so
        // the cards fade in place without sliding.
        final Integer direction = this.pickCardValue();
        // Example on a 1080 by 1920 screen: 0 gives offsetY 960, 2 gives -960, 1 gives offsetX 540
        // and 3 gives -540. At most one of the two offsets is nonzero.
        int baseOffsetY = 0;
        if (direction == 0) {
            baseOffsetY = heightPixels / 2;
        }
        int offsetY = baseOffsetY;
        if (direction == 2) {
            offsetY = -heightPixels / 2;
        }
        int baseOffsetX = 0;
        if (direction == 1) {
            baseOffsetX = widthPixels / 2;
        }
        int offsetX = baseOffsetX;
        if (direction == 3) {
            offsetX = -widthPixels / 2;
        }
        final int[] location = new int[2];
        if (this.cardViews.size() > 0) {
            for (int i = 0; i < this.cardViews.size(); ++i) {
                if (direction == 0) {
                    location[1] = 0;
                }
                if (direction == 2) {
                    location[1] = 0;
                }
                if (direction == 1) {
                    location[0] = 0;
                }
                if (direction == 3) {
                    location[0] = 0;
                }
                // A value of 0 marks the card that also carries the deck image away. The same
                // AnimationSet is started on both views and both are hidden; all other cards take
                // the plain branch below.
                if (((Integer) this.cardValues.get(i)).intValue() == 0) {
                    ((ImageView) this.cardViews.get(i)).getLocationOnScreen(location);
                    ((ImageView) this.cardViews.get(i)).clearAnimation();
                    this.deckImage.getLocationOnScreen(location);
                    final AnimationSet set = new AnimationSet(true);
                    (this.cardAnimation = new TranslateAnimation(((Integer) this.scoreHistory.get(i)).intValue(), ((Integer) this.scoreHistory.get(i)).intValue() + offsetX, ((Integer) this.discardPile.get(i)).intValue(), ((Integer) this.discardPile.get(i)).intValue() + offsetY)).setDuration(500L);
                    this.cardAnimation.setFillAfter(false);
                    // The fade lasts 400 ms against the 500 ms slide, so the card is fully
                    // transparent for the last 100 ms of its movement.
                    final AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                    alphaAnimation.setDuration(400L);
                    set.addAnimation(this.cardAnimation);
                    set.addAnimation(alphaAnimation);
                    ((ImageView) this.cardViews.get(i)).startAnimation(set);
                    this.deckImage.startAnimation(set);
                    // 8 is View.GONE. The deck image is hidden as soon as its animation starts.
                    this.deckImage.setVisibility(8);
                    ((ImageView) this.cardViews.get(i)).setVisibility(8);
                }
                else {
                    ((ImageView) this.cardViews.get(i)).getLocationOnScreen(location);
                    ((ImageView) this.cardViews.get(i)).clearAnimation();
                    final AnimationSet set2 = new AnimationSet(true);
                    (this.cardAnimation = new TranslateAnimation(((Integer) this.scoreHistory.get(i)).intValue(), ((Integer) this.scoreHistory.get(i)).intValue() + offsetX, ((Integer) this.discardPile.get(i)).intValue(), ((Integer) this.discardPile.get(i)).intValue() + offsetY)).setDuration(500L);
                    this.cardAnimation.setFillAfter(false);
                    final AlphaAnimation alphaAnimation2 = new AlphaAnimation(1.0f, 0.0f);
                    alphaAnimation2.setDuration(400L);
                    set2.addAnimation(this.cardAnimation);
                    set2.addAnimation(alphaAnimation2);
                    ((ImageView) this.cardViews.get(i)).startAnimation(set2);
                    ((ImageView) this.cardViews.get(i)).setVisibility(8);
                }
                ((ImageView) this.cardViews.get(i)).getLayoutParams().width = 0;
                ((ImageView) this.cardViews.get(i)).getLayoutParams().height = 0;
            }
        }
        // The lists are cleared only after the loop, because the loop reads them by index. All six
        // are emptied even when cardViews was already empty, so the next round starts with no
        // cards.
        this.cardViews.clear();
        this.scoreHistory.clear();
        this.discardPile.clear();
        this.cardIds.clear();
        this.cardValues.clear();
        this.playedCards.clear();
    }

    // Checks, in a fixed order, the cards of the suit that come after the given card; all checks
    // of a step are made, and the card slots are only enabled when none of them succeeds.
    protected void unlockCards(final int cardIndex) {
        // Any phase other than 5 uses the block phase*8 to phase*8+7. Phase 5 skips to the branch
        // after this one, which takes the block from the first card in play.
        final int phase = this.phase;
        if (phase != 5) {
            // Within a block the order is offset 0, 1, 5, 6, 3, 7, 2, 4, and each branch checks
            // only the offsets after cardIndex in that order. Example: with phase 2 and cardIndex
            // 17 (offset 1), tags 21, 22, 19, 23, 18 and 20 are all tried; if none returns true,
            // all eight slots get clicks. In phase 0 this branch wins over the next one, so tag 0
            // itself is checked too.
            if (cardIndex == 0) {
                // Each result is stored before the test, so every call runs and each tagged card
                // that passes gets its click, instead of stopping at the first match.
                final boolean has0 = this.attachClickForTag(phase * 8);
                final boolean has1 = this.attachClickForTag(this.phase * 8 + 1);
                final boolean has5 = this.attachClickForTag(this.phase * 8 + 5);
                final boolean has6 = this.attachClickForTag(this.phase * 8 + 6);
                final boolean has3 = this.attachClickForTag(this.phase * 8 + 3);
                final boolean has7 = this.attachClickForTag(this.phase * 8 + 7);
                final boolean has2 = this.attachClickForTag(this.phase * 8 + 2);
                final boolean has4 = this.attachClickForTag(this.phase * 8 + 4);
                if (has0 || has1 || has5 || has6 || has3 || has7 || has2 || has4) {
                    return;
                }
            }
            else if (cardIndex == this.phase * 8) {
                final boolean has1 = this.attachClickForTag(this.phase * 8 + 1);
                final boolean has5 = this.attachClickForTag(this.phase * 8 + 5);
                final boolean has6 = this.attachClickForTag(this.phase * 8 + 6);
                final boolean has3 = this.attachClickForTag(this.phase * 8 + 3);
                final boolean has7 = this.attachClickForTag(this.phase * 8 + 7);
                final boolean has2 = this.attachClickForTag(this.phase * 8 + 2);
                final boolean has4 = this.attachClickForTag(this.phase * 8 + 4);
                if (has1 || has5 || has6 || has3 || has7 || has2 || has4) {
                    return;
                }
            }
            else if (cardIndex == this.phase * 8 + 1) {
                final boolean has5 = this.attachClickForTag(this.phase * 8 + 5);
                final boolean has6 = this.attachClickForTag(this.phase * 8 + 6);
                final boolean has3 = this.attachClickForTag(this.phase * 8 + 3);
                final boolean has7 = this.attachClickForTag(this.phase * 8 + 7);
                final boolean has2 = this.attachClickForTag(this.phase * 8 + 2);
                final boolean has4 = this.attachClickForTag(this.phase * 8 + 4);
                if (has5 || has6 || has3 || has7 || has2 || has4) {
                    return;
                }
            }
            else if (cardIndex == this.phase * 8 + 5) {
                final boolean has6 = this.attachClickForTag(this.phase * 8 + 6);
                final boolean has3 = this.attachClickForTag(this.phase * 8 + 3);
                final boolean has7 = this.attachClickForTag(this.phase * 8 + 7);
                final boolean has2 = this.attachClickForTag(this.phase * 8 + 2);
                final boolean has4 = this.attachClickForTag(this.phase * 8 + 4);
                if (has6 || has3 || has7 || has2 || has4) {
                    return;
                }
            }
            else if (cardIndex == this.phase * 8 + 6) {
                final boolean has3 = this.attachClickForTag(this.phase * 8 + 3);
                final boolean has7 = this.attachClickForTag(this.phase * 8 + 7);
                final boolean has2 = this.attachClickForTag(this.phase * 8 + 2);
                final boolean has4 = this.attachClickForTag(this.phase * 8 + 4);
                if (has3 || has7 || has2 || has4) {
                    return;
                }
            }
            else if (cardIndex == this.phase * 8 + 3) {
                final boolean has7 = this.attachClickForTag(this.phase * 8 + 7);
                final boolean has2 = this.attachClickForTag(this.phase * 8 + 2);
                final boolean has4 = this.attachClickForTag(this.phase * 8 + 4);
                if (has7 || has2 || has4) {
                    return;
                }
            }
            else if (cardIndex == this.phase * 8 + 7) {
                final boolean has2 = this.attachClickForTag(this.phase * 8 + 2);
                final boolean has4 = this.attachClickForTag(this.phase * 8 + 4);
                if (has2 || has4) {
                    return;
                }
            }
            else if (cardIndex == this.phase * 8 + 2 && this.attachClickForTag(this.phase * 8 + 4)) {
                return;
            }
            // Reached only when no later card in the block was found. attachClickForRow is then
            // applied to all eight slots, whatever card they show.
            this.attachClickForRow(this.cardSlot1);
            this.attachClickForRow(this.cardSlot2);
            this.attachClickForRow(this.cardSlot3);
            this.attachClickForRow(this.cardSlot4);
            this.attachClickForRow(this.cardSlot5);
            this.attachClickForRow(this.cardSlot6);
            this.attachClickForRow(this.cardSlot7);
            this.attachClickForRow(this.cardSlot8);
            return;
        }
        // In this phase the suit is taken from the first card in play.
        final int suit = ((int) this.cardIds.get(0) - (int) this.cardIds.get(0) % 8) / 8;
        final int first = suit * 8;
        // Same order and same every-call rule as above, with first in place of phase*8. When the
        // block is 0, cardIndex 0 matches both this branch and first, and this branch wins.
        if (cardIndex == 0) {
            final boolean has0 = this.attachClickForTag(first);
            final boolean has1 = this.attachClickForTag(first + 1);
            final boolean has5 = this.attachClickForTag(first + 5);
            final boolean has6 = this.attachClickForTag(first + 6);
            final boolean has3 = this.attachClickForTag(first + 3);
            final boolean has7 = this.attachClickForTag(first + 7);
            final boolean has2 = this.attachClickForTag(first + 2);
            final boolean has4 = this.attachClickForTag(first + 4);
            if (has0 || has1 || has5 || has6 || has3 || has7 || has2 || has4) {
                return;
            }
        }
        else if (cardIndex == first) {
            final boolean has1 = this.attachClickForTag(first + 1);
            final boolean has5 = this.attachClickForTag(first + 5);
            final boolean has6 = this.attachClickForTag(first + 6);
            final boolean has3 = this.attachClickForTag(first + 3);
            final boolean has7 = this.attachClickForTag(first + 7);
            final boolean has2 = this.attachClickForTag(first + 2);
            final boolean has4 = this.attachClickForTag(first + 4);
            if (has1 || has5 || has6 || has3 || has7 || has2 || has4) {
                return;
            }
        }
        else if (cardIndex == first + 1) {
            final boolean has5 = this.attachClickForTag(first + 5);
            final boolean has6 = this.attachClickForTag(first + 6);
            final boolean has3 = this.attachClickForTag(first + 3);
            final boolean has7 = this.attachClickForTag(first + 7);
            final boolean has2 = this.attachClickForTag(first + 2);
            final boolean has4 = this.attachClickForTag(first + 4);
            if (has5 || has6 || has3 || has7 || has2 || has4) {
                return;
            }
        }
        else if (cardIndex == first + 5) {
            final boolean has6 = this.attachClickForTag(first + 6);
            final boolean has3 = this.attachClickForTag(first + 3);
            final boolean has7 = this.attachClickForTag(first + 7);
            final boolean has2 = this.attachClickForTag(first + 2);
            final boolean has4 = this.attachClickForTag(first + 4);
            if (has6 || has3 || has7 || has2 || has4) {
                return;
            }
        }
        else if (cardIndex == first + 6) {
            final boolean has3 = this.attachClickForTag(first + 3);
            final boolean has7 = this.attachClickForTag(first + 7);
            final boolean has2 = this.attachClickForTag(first + 2);
            final boolean has4 = this.attachClickForTag(first + 4);
            if (has3 || has7 || has2 || has4) {
                return;
            }
        }
        else if (cardIndex == first + 3) {
            final boolean has7 = this.attachClickForTag(first + 7);
            final boolean has2 = this.attachClickForTag(first + 2);
            final boolean has4 = this.attachClickForTag(first + 4);
            if (has7 || has2 || has4) {
                return;
            }
        }
        else if (cardIndex == first + 7) {
            final boolean has2 = this.attachClickForTag(first + 2);
            final boolean has4 = this.attachClickForTag(first + 4);
            if (has2 || has4) {
                return;
            }
        }
        else if (cardIndex == first + 2) {
            // Written as a nested test instead of the combined condition used above, with the same
            // effect: one call, returning if it succeeds.
            if (this.attachClickForTag(first + 4)) {
                return;
            }
        }
        // Unlike the other phases, each slot is also passed the block number taken from the first
        // card in cardIds.
        this.attachClickForSlot(this.cardSlot1, suit);
        this.attachClickForSlot(this.cardSlot2, suit);
        this.attachClickForSlot(this.cardSlot3, suit);
        this.attachClickForSlot(this.cardSlot4, suit);
        this.attachClickForSlot(this.cardSlot5, suit);
        this.attachClickForSlot(this.cardSlot6, suit);
        this.attachClickForSlot(this.cardSlot7, suit);
        this.attachClickForSlot(this.cardSlot8, suit);
    }
}
