/*
 * Manages a card table screen where cards are the integers 0 to 31 in four blocks of eight (0–7,
 * 8–15, 16–23, 24–31), each block handled as one suit. buildCandidates reads trumpSuit, copies it
 * into phase and sets the group fields, then fills candidateList by calling collectCandidates once
 * per block, in an order set by trumpSuit and by which blocks the given hand holds. The
 * attachClick methods arm ImageViews whose Integer tag is a card missing from the deck field: they
 * call slideViewUp and make a click call selectCard. drawCardBitmap and addCardView render the
 * images named "c" plus the card number. setHandTag writes a card into cardValues2 at an index
 * derived from the sizes of deck and cardViews.
 */
package com.quanebex.belote;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import base.BaseActivity;
import java.util.ArrayList;

/**
 * Fields here are shared across methods; buildCandidates overwrites phase, and attachClickForRow
 * then uses it as the card block to arm.
 */
public class MultiActivity extends BaseActivity {

    /**
     * The eight hand slots that attachClickForTag checks in order against a card value.
     */
    public ImageView cardSlot1;
    public ImageView cardSlot2;
    public ImageView cardSlot3;
    public ImageView cardSlot4;
    public ImageView cardSlot5;
    public ImageView cardSlot6;
    public ImageView cardSlot7;
    public ImageView cardSlot8;
    public ImageView extraCardView1;
    public ImageView extraCardView2;

    private Canvas canvas;
    private TableLayout cardTable;

    private ImageView sideView1;
    private ImageView sideView2;
    private ImageView sideView3;
    private ImageView sideView4;
    private ImageView sideView5;

    /**
     * Pixel size every card bitmap is scaled to in drawCardBitmap; addCardView uses the width and
     * a quarter of the height (243 / 4 = 60 px) for its strip.
     */
    private int cardWidth = 167;
    private int cardHeight2 = 243;

    /**
     * Card block index: attachClickForRow arms tags phase*8 to phase*8+7, and buildCandidates sets
     * it to trumpSuit, so a trumpSuit of -1 gives the range -8 to -1.
     */
    private int phase = 0;
    /**
     * Set with dealerIndex by buildCandidates for each handled trumpSuit; for example trumpSuit 2
     * gives 0, 1, 3 and -1.
     */
    private int groupA = 0;
    private int groupB = 0;
    private int groupC = 0;
    private int dealerIndex = 0;

    /**
     * Cards absent from this list count as playable for the attachClick methods; its size also
     * anchors the index setHandTag writes to.
     */
    private ArrayList<Integer> deck;
    /**
     * Written by setHandTag with List.set, so it must already hold an element at the computed
     * index.
     */
    private ArrayList<Integer> cardValues2;

    /**
     * Shared result list: buildCandidates replaces it, then each collectCandidates call appends to
     * this same list and returns it.
     */
    private ArrayList<Integer> candidateList;

    /**
     * Its size, 1 to 4, selects the setHandTag branch; any other size writes nothing.
     */
    private ArrayList cardViews = new ArrayList<>();

    private String lastMessage;
    private boolean adsEnabled = false;
    private int dealerIndex2 = 0;

    int bestCardIndex = -1;
    /**
     * buildCandidates multiplies this by 8 to get the value collectCandidates compares against
     * each block; 5 gives 40, which every block treats as a match.
     */
    private int trumpSuit = -1;

    /**
     * Picks the width subtracted before centring in drawCardBitmap: 800 when set, 500 otherwise.
     */
    boolean capotMode;



    // Adds the cards of the suit starting at 24 - offset that are in the given hand.
    // The order depends on whether that suit is the one at offset2 (or offset2 is 40).
    protected ArrayList collectCandidates(ArrayList deck, int offset, int offset2) {
        // offset2 matches when it falls in this block or equals 40; for example offset 8 covers 16
        // to 23, so offset2 16 (trumpSuit 2) matches there. The matching order takes the block's
        // fifth card first, then the third, eighth, fourth, seventh, sixth, second and first.
        if ((offset2 >= 24 - offset && offset2 < 32 - offset) || offset2 == 40) {

            // The check on candidateList keeps a card already added by an earlier call from
            // appearing twice.
            if ((deck.contains(28 - offset)) && (!candidateList.contains(28 - offset)))
                candidateList.add(28 - offset);


            if ((deck.contains(26 - offset)) && (!candidateList.contains(26 - offset)))
                candidateList.add(26 - offset);

            if ((deck.contains(31 - offset)) && (!candidateList.contains(31 - offset)))
                candidateList.add(31 - offset);

            if ((deck.contains(27 - offset)) && (!candidateList.contains(27 - offset)))
                candidateList.add(27 - offset);

            if ((deck.contains(30 - offset)) && (!candidateList.contains(30 - offset)))
                candidateList.add(30 - offset);

            if ((deck.contains(29 - offset)) && (!candidateList.contains(29 - offset)))
                candidateList.add(29 - offset);

            if ((deck.contains(25 - offset)) && (!candidateList.contains(25 - offset)))
                candidateList.add(25 - offset);

            if ((deck.contains(24 - offset)) && (!candidateList.contains(24 - offset)))
                candidateList.add(24 - offset);

        } else {

            // A non-matching block is taken as eighth, fourth, seventh, sixth, fifth, third,
            // second, first card, so 28 and 26 minus offset move behind 29.
            if ((deck.contains(31 - offset)) && (!candidateList.contains(31 - offset)))
                candidateList.add(31 - offset);

            if ((deck.contains(27 - offset)) && (!candidateList.contains(27 - offset)))
                candidateList.add(27 - offset);

            if ((deck.contains(30 - offset)) && (!candidateList.contains(30 - offset)))
                candidateList.add(30 - offset);

            if ((deck.contains(29 - offset)) && (!candidateList.contains(29 - offset)))
                candidateList.add(29 - offset);
            if ((deck.contains(28 - offset)) && (!candidateList.contains(28 - offset)))
                candidateList.add(28 - offset);


            if ((deck.contains(26 - offset)) && (!candidateList.contains(26 - offset)))
                candidateList.add(26 - offset);

            if ((deck.contains(25 - offset)) && (!candidateList.contains(25 - offset)))
                candidateList.add(25 - offset);

            if ((deck.contains(24 - offset)) && (!candidateList.contains(24 - offset)))
                candidateList.add(24 - offset);

        }
        // Returns the shared field itself, so callers assigning the result only reassign the same
        // list.
        return candidateList;
    }




    /**
     * Tag must be a non-null Integer, or the cast or unboxing throws.
     */
    protected void attachClickForRow(final ImageView cardView) {

        // Arms only a card in the phase block that is not in deck; phase 1 accepts tags 8 to 15. A
        // failed test leaves the view untouched, and a passing one replaces any earlier click
        // listener.
        if ((Integer) cardView.getTag()>= phase*8 && (Integer) cardView.getTag()< phase*8+8 && (!deck.contains((Integer) cardView.getTag())) ){

        slideViewUp(cardView);

        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCard(cardView);
            }
        });
    }}

    /**
     * The hand parameter shadows the deck field, so only it is searched. Each handled trumpSuit
     * collects one block first, then two more in an order chosen by whether a probe block is
     * empty, then the rest; with trumpSuit 0 and no cards 16 to 23 the blocks come 0–7, 8–15,
     * 24–31, and with any of them present 0–7, 16–23, 24–31, 8–15. An unhandled trumpSuit returns
     * the fresh empty list and leaves phase and groups as they were.
     */
    protected ArrayList buildCandidates(ArrayList deck, int phase2) {
        candidateList = new ArrayList<>();

        // trumpSuit 0 to 3 gives 0, 8, 16 or 24; 4 gives 32 and -1 gives -8, which lie in no
        // block, so every block then uses the high-first order.
        int offset = trumpSuit * 8;

        bestCardIndex = trumpSuit;


        if (trumpSuit ==4)
        {
            phase = trumpSuit;
            groupA = 0;
            groupB = 1;
            groupC = 2;
            dealerIndex = 3;

            boolean wasFound1 = false;

            candidateList = collectCandidates(deck, 0, offset);

            // With none of cards 16 to 23 in the hand, block 8–15 is collected before 0–7;
            // otherwise 16–23 is collected here and 8–15 goes last. The flag records which path
            // ran so 8–15 is requested at the end only when it was skipped here.
            if ((!deck.contains(16)) && (!deck.contains(17)) && (!deck.contains(18)) && (!deck.contains(19)) &&
                    (!deck.contains(20)) && (!deck.contains(21)) && (!deck.contains(22)) && (!deck.contains(23))) {
                candidateList = collectCandidates(deck, 16, offset);
                wasFound1 = true;
            }

            else
            {
                candidateList = collectCandidates(deck, 8, offset);
                wasFound1 = false;
            }


            candidateList = collectCandidates(deck, 24, offset);

            if (!wasFound1)
                candidateList = collectCandidates(deck, 16, offset);

        }
        else
        if (trumpSuit ==3)
        {
            phase = trumpSuit;
            groupA = 0;
            groupB = 1;
            groupC = 2;
            // Collection order is the same as for trumpSuit 4; only the groups and dealerIndex
            // differ.
            dealerIndex = -1;

            boolean wasFound1 = false;

            candidateList = collectCandidates(deck, 0, offset);

            if ((!deck.contains(16)) && (!deck.contains(17)) && (!deck.contains(18)) && (!deck.contains(19)) &&
                    (!deck.contains(20)) && (!deck.contains(21)) && (!deck.contains(22)) && (!deck.contains(23))) {
                candidateList = collectCandidates(deck, 16, offset);
                wasFound1 = true;
            }

            else
            {
                candidateList = collectCandidates(deck, 8, offset);
                wasFound1 = false;
            }


            candidateList = collectCandidates(deck, 24, offset);

            if (!wasFound1)
                candidateList = collectCandidates(deck, 16, offset);

        }
        else
        if (trumpSuit ==2)
        {
            phase = trumpSuit;
            groupA = 0;
            groupB = 1;
            groupC = 3;
            dealerIndex = -1;

            boolean wasFound3 = false;

            candidateList = collectCandidates(deck, 8, offset);

            // The probe here is block 24–31: with none of it, 0–7 follows 16–23 and 8–15 comes
            // last; otherwise 24–31, 8–15 and 0–7 follow.
            if ((!deck.contains(24)) && (!deck.contains(25)) && (!deck.contains(26)) && (!deck.contains(27)) &&
                    (!deck.contains(28)) && (!deck.contains(29)) && (!deck.contains(30)) && (!deck.contains(31))) {
                candidateList = collectCandidates(deck, 24, offset);
                wasFound3 = true;
            }

            else
            {
                candidateList = collectCandidates(deck, 0, offset);
                wasFound3 = false;
            }


            candidateList = collectCandidates(deck, 16, offset);

            if (!wasFound3)
                candidateList = collectCandidates(deck, 24, offset);
        }
        else
        if (trumpSuit ==1)
        {
            phase = trumpSuit;
            groupA = 0;
            groupB = 2;
            groupC = 3;
            dealerIndex = -1;

            boolean wasFound4 = false;

            candidateList = collectCandidates(deck, 16, offset);

            // Starting from 8–15, no cards 24 to 31 leads to 0–7 then 16–23; otherwise 24–31,
            // 16–23 and 0–7 follow.
            if ((!deck.contains(24)) && (!deck.contains(25)) && (!deck.contains(26)) && (!deck.contains(27)) &&
                    (!deck.contains(28)) && (!deck.contains(29)) && (!deck.contains(30)) && (!deck.contains(31))) {
                candidateList = collectCandidates(deck, 24, offset);
                wasFound4 = true;
            }

            else
            {
                candidateList = collectCandidates(deck, 0, offset);
                wasFound4 = false;
            }


            candidateList = collectCandidates(deck, 8, offset);

            if (!wasFound4)
                candidateList = collectCandidates(deck, 24, offset);

        }
        else
        if (trumpSuit ==0)
        {
            phase = trumpSuit;
            groupA = 1;
            groupB = 2;
            groupC = 3;
            dealerIndex = -1;

            boolean wasFound6 = false;

            candidateList = collectCandidates(deck, 24, offset);

            // Starting from 0–7, the probe on 16–23 decides whether 8–15 comes second or last,
            // with 24–31 between.
            if ((!deck.contains(16)) && (!deck.contains(17)) && (!deck.contains(18)) && (!deck.contains(19)) &&
                    (!deck.contains(20)) && (!deck.contains(21)) && (!deck.contains(22)) && (!deck.contains(23))) {
                candidateList = collectCandidates(deck, 16, offset);
                wasFound6 = true;
            }

            else
            {
                candidateList = collectCandidates(deck, 8, offset);
                wasFound6 = false;
            }


            candidateList = collectCandidates(deck, 0, offset);

            if (!wasFound6)
                candidateList = collectCandidates(deck, 16, offset);

        }
        else
            if (trumpSuit==5 || trumpSuit==-1)
            {
                // Groups drop to -1; the block order matches trumpSuit 3 and 4, but offset 40
                // (trumpSuit 5) gives every block the fifth-card-first order while -8 gives
                // high-first.
                phase = trumpSuit;
                groupA = -1;
                groupB = -1;
                groupC = -1;
                dealerIndex = -1;

                boolean wasFound7 = false;

                candidateList = collectCandidates(deck, 0, offset);

                if ((!deck.contains(16)) && (!deck.contains(17)) && (!deck.contains(18)) && (!deck.contains(19)) &&
                        (!deck.contains(20)) && (!deck.contains(21)) && (!deck.contains(22)) && (!deck.contains(23))) {
                    candidateList = collectCandidates(deck, 16, offset);
                    wasFound7 = true;
                }

                else
                {
                    candidateList = collectCandidates(deck, 8, offset);
                    wasFound7 = false;
                }


                candidateList = collectCandidates(deck, 24, offset);

                if (!wasFound7)
                    candidateList = collectCandidates(deck, 16, offset);

            }

        return candidateList;

    }



    /**
     * Same test as attachClickForRow but on the block chosen by playerNo; playerNo 3 accepts tags
     * 24 to 31, and phase is not read.
     */
    protected void attachClickForSlot(final ImageView cardView, int playerNo) {
        if ((Integer) cardView.getTag() >= playerNo*8 && (Integer) cardView.getTag() < playerNo*8+8 && (!deck.contains((Integer) cardView.getTag())) ){

        slideViewUp(cardView);


        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCard(cardView);
            }
        });
    }}


    /**
     * Arms every slot whose tag equals cardValue and is not in deck, so two slots with that tag
     * are both armed; true means at least one was. cardValue is boxed to an Integer, so only an
     * Integer tag can match, and a null tag throws.
     */
    protected boolean attachClickForTag(int cardValue){

        boolean wasFound = false;

        if (cardSlot1.getTag().equals(cardValue) && (!deck.contains((Integer) cardSlot1.getTag()) ) ) {

            slideViewUp(cardSlot1);
            wasFound = true;
            // Each listener captures its own slot, so a click passes that exact view to
            // selectCard.
            cardSlot1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectCard(cardSlot1);
                }
            });

        }


        if (cardSlot2.getTag().equals(cardValue)&& (!deck.contains((Integer) cardSlot2.getTag())) ){

            slideViewUp(cardSlot2);
            wasFound=true;
            cardSlot2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectCard(cardSlot2);
                }
            });
        }

        if (cardSlot3.getTag().equals(cardValue) && (!deck.contains((Integer) cardSlot3.getTag())) ) {

            wasFound=true;

            slideViewUp(cardSlot3);

            cardSlot3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectCard(cardSlot3);
                }
            });
        }


        if (cardSlot4.getTag().equals(cardValue) && (!deck.contains((Integer) cardSlot4.getTag())) ) {

            wasFound=true;
            slideViewUp(cardSlot4);

            cardSlot4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectCard(cardSlot4);
                }
            });
        }


        if (cardSlot5.getTag().equals(cardValue) && (!deck.contains((Integer) cardSlot5.getTag())) ) {

            wasFound=true;

            slideViewUp(cardSlot5);


            cardSlot5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectCard(cardSlot5);
                }
            });
        }


        if (cardSlot6.getTag().equals(cardValue) && (!deck.contains((Integer) cardSlot6.getTag())) ) {

            wasFound=true;

            slideViewUp(cardSlot6);


            cardSlot6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectCard(cardSlot6);
                }
            });
        }

        if (cardSlot7.getTag().equals(cardValue) && (!deck.contains((Integer) cardSlot7.getTag())) ) {

            wasFound=true;

            slideViewUp(cardSlot7);


            cardSlot7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectCard(cardSlot7);
                }
            });
        }



        if (cardSlot8.getTag().equals(cardValue) && (!deck.contains((Integer) cardSlot8.getTag())) ) {

            wasFound=true;

            slideViewUp(cardSlot8);


            cardSlot8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectCard(cardSlot8);
                }
            });
        }

        // false means no slot holds that card or it is already in deck.
        return wasFound;

    }


    /**
     * Loads mipmap c plus cardId, scales it to 167 by 243 px, crops the top-left 100 by 100 px and
     * draws that at y 60.
     */
    public void drawCardBitmap(int cardId, int scrollX, int scrollY2) {

        int offset = 100;

        try {
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());
            // Decoding and scaling run even when canvas is null; only the draw is skipped.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("c" + cardId, "mipmap", getPackageName()));
            Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, cardWidth, cardHeight2, true);
            int width = bitmap.getWidth();
            Bitmap bitmapToDraw = Bitmap.createBitmap(
                    newBitmap, 0, 0, offset, offset);
            int xpos;

            // x centres a strip 500 px wide (800 in capotMode) within the table and steps 100 px
            // per scrollX; table width 1000 and scrollX 2 give 50 + 250 + 200 = 500.
            if (canvas != null) {
                if (capotMode)
                    xpos = 50+(cardTable.getWidth()-800)/2;
                else
                    xpos = 50+(cardTable.getWidth()-500)/2;

                canvas.drawBitmap(bitmapToDraw, xpos + scrollX * offset, 60, null);
            }
        } catch (Exception e) {

            Log.e("Err", "Error writing bitmap", e);

        }

    }

    /**
     * Appends a 167 by 60 px strip showing card n to layout, with a 2 px bottom gap and the
     * selborder background when targeted is 1.
     */
    protected void addCardView(LinearLayout layout, int n, int targeted) {

        // getIdentifier returns 0 for an unknown name, and getDrawable then throws; this method
        // does not catch it.
        int drawableImageId = getResources().getIdentifier("c" + n, "mipmap", getPackageName());
        Drawable myImage = getResources().getDrawable(drawableImageId);
        ImageView imageView = new ImageView(getApplicationContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        imageView.setImageDrawable(myImage);

        if (targeted == 1)
            imageView.setBackgroundResource(R.drawable.selborder);

        ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(
                cardWidth, cardHeight2/4);

        layoutParams.setMargins(0, 0, 0, 2);

        imageView.setLayoutParams(layoutParams);

        // Scrolls the content by -(60 + 30) = -90 px, so the image is drawn 90 px below the
        // strip's top.
        imageView.scrollBy(0, -cardHeight2/4-cardHeight2/8);

      layout.addView(imageView);

    }

    /**
     * Every branch writes n at index deck.size() - cardViews.size() + playerNo; deck size 10,
     * three views and playerNo 2 give index 9. Sizes outside 1 to 4 write nothing, branches 2 to 4
     * ignore playerNo outside 0 to 3, and List.set throws if the index is outside cardValues2.
     */
    protected void setHandTag(int n, int playerNo)
    {
        if (cardViews.size()==1)
            cardValues2.set((deck.size()+playerNo-1),  n);
        else
        if (cardViews.size()==2)
        {
            if (playerNo==0)
                cardValues2.set((deck.size()-2),  n);
            else
            if (playerNo==1)
                cardValues2.set(deck.size()-1,  n);
            else
            if (playerNo==2)
                cardValues2.set(deck.size(),  n);
            else
            if (playerNo==3)
                cardValues2.set(deck.size()+1,  n);

        }
        else
        if (cardViews.size()==3)
        {
            if (playerNo==0)
                cardValues2.set((deck.size()-3),  n);
            else
            if (playerNo==1)
                cardValues2.set(deck.size()-2,  n);
            else
            if (playerNo==2)
                cardValues2.set(deck.size()-1,  n);
            else
            if (playerNo==3)
                cardValues2.set(deck.size(),  n);
        }
        else
        if (cardViews.size()==4)
        {
            if (playerNo==0)
                cardValues2.set((deck.size()-4),  n);
            else
            if (playerNo==1)
                cardValues2.set(deck.size()-3,  n);
            else
            if (playerNo==2)
                cardValues2.set(deck.size()-2,  n);
            else
            if (playerNo==3)
                cardValues2.set(deck.size()-1,  n);
        }
    }

}
