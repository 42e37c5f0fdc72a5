/*
 * Each refresh decides which of the eight card views the player may tap, or hands the choice to
 * choosePlayCard and unlockCards. The decision rests on three things: the group of the first id in
 * cardIds, the current phase, and which ids of those groups are still in dealtHandSouth. The
 * refresh then rebuilds a small help label under statusText2. Tapping that label opens an overlay
 * holding four cards taken from the deck, one or two rows of hand cards and the rules text. Slot
 * tags, deck and dealtHandSouth all hold card ids, and the overlay reads them when it is tapped,
 * not when it is built.
 */
package com.quanebex.belote;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import java.util.ArrayList;

import base.BaseActivity;

/**
 * Card ids are read throughout as group * 8 + index, so id / 8 names a group and the ids from
 * group * 8 up to group * 8 + 7 are its eight cards.
 */
public class MultiActivity extends BaseActivity {
    private android.widget.RelativeLayout gameLayout;
    /**
     * Anchor view: the help label is placed below and right-aligned to it, and it receives the
     * turn message at the end of each refresh.
     */
    TextView statusText2;
    private TextView infoText2;

    private android.widget.ImageView cardImage4;
    public ImageView cardSlot1;
    public ImageView cardSlot2;
    public ImageView cardSlot3;
    public ImageView cardSlot4;
    public ImageView cardSlot5;
    public ImageView cardSlot6;
    public ImageView cardSlot7;
    public ImageView cardSlot8;
    private android.graphics.Canvas canvas;
    /**
     * Ids still in this list are never raised or made clickable by the first branch, and its size
     * drives both the help label text and the overlay contents.
     */
    private java.util.ArrayList deck;
    /**
     * Tested one eight-id group at a time to choose a branch; when exactly one id is left, that id
     * is selected at once.
     */
    private java.util.ArrayList dealtHandSouth;
    private java.util.ArrayList candidateList;
    private LinearLayout cardRowLayout;
    private String lastMessage;
    /**
     * Replaced by a new TextView on every refresh, so any code reading it before the replacement
     * sees the previous call's label.
     */
    private TextView helpButton;
    private LinearLayout meldLayout;
    private int roundCount;
    /**
     * Compared with the group of the first card; the value 5 is treated separately, both when
     * choosing a branch and when picking rows in the overlay.
     */
    private int phase = 0;
    /**
     * Only element 0 is read here; its group becomes seatPlayer.
     */
    private ArrayList cardIds = new ArrayList<>();
    private int selectedIndex = -1;
    private int animationDelay = 700;
    /**
     * Only ever set to true in this method; nothing here resets it.
     */
    private boolean trumpPlayedFlag = false;
    private boolean cardPlayed = false;
    private int moveCount = 0;

    /**
     * Chooses one of five mutually exclusive branches, then applies the trump flag check and the
     * single-card shortcut, rebuilds the help label, and finally sets the status text.
     */
    protected void refreshBoard() {
        // Seat of the first card in cardIds, or 100 when there is none
        int seatPlayer;
        if (cardIds.size() > 0) {
            // Integer division of the id by eight, done by removing the remainder first: id 19
            // gives (19 - 3) / 8 = 2. For non-negative ids this equals 19 / 8.
            seatPlayer = ((Integer) cardIds.get(0) - (Integer) cardIds.get(0) % 8) / 8;

        } else {
            seatPlayer = 100;
        }
        // First branch: the lead group is another group, phase is not 5, and dealtHandSouth still
        // holds at least one id of that group.
        if (seatPlayer != phase && phase != 5 && (dealtHandSouth.contains(seatPlayer * 8) == true || dealtHandSouth.contains(seatPlayer * 8 + 1) == true || dealtHandSouth.contains(seatPlayer * 8 + 2) == true || dealtHandSouth.contains(seatPlayer * 8 + 3) == true || dealtHandSouth.contains(seatPlayer * 8 + 4) == true || dealtHandSouth.contains(seatPlayer * 8 + 5) == true || dealtHandSouth.contains(seatPlayer * 8 + 6) == true || dealtHandSouth.contains(seatPlayer * 8 + 7) == true)
                ) {
            // Accepts only tags within the lead group (seat 2 accepts 16 to 23) that are not still
            // in the deck. Slots that fail the test keep whatever listener they already had. Each
            // slot's tag must already be an Integer for the int cast.
            if ((int) cardSlot1.getTag() >= seatPlayer * 8 && (int) cardSlot1.getTag() < seatPlayer * 8 + 8 && deck.contains((int) cardSlot1.getTag()) == false) {
                slideViewUp(cardSlot1);
                cardSlot1.setOnClickListener(new OnClickListener() {
                    public void onClick(View field) {
                        selectCard(cardSlot1);
                    }
                });
            }
            if ((int) cardSlot2.getTag() >= seatPlayer * 8 && (int) cardSlot2.getTag() < seatPlayer * 8 + 8 && deck.contains((int) cardSlot2.getTag()) == false) {
                slideViewUp(cardSlot2);
                cardSlot2.setOnClickListener(new OnClickListener() {
                    public void onClick(View field) {
                        selectCard(cardSlot2);
                    }
                });
            }
            if ((int) cardSlot3.getTag() >= seatPlayer * 8 && (int) cardSlot3.getTag() < seatPlayer * 8 + 8 && deck.contains((int) cardSlot3.getTag()) == false) {
                slideViewUp(cardSlot3);
                cardSlot3.setOnClickListener(new OnClickListener() {
                    public void onClick(View field) {
                        selectCard(cardSlot3);
                    }
                });
            }
            if ((int) cardSlot4.getTag() >= seatPlayer * 8 && (int) cardSlot4.getTag() < seatPlayer * 8 + 8 && deck.contains((int) cardSlot4.getTag()) == false) {
                slideViewUp(cardSlot4);
                cardSlot4.setOnClickListener(new OnClickListener() {
                    public void onClick(View field) {
                        selectCard(cardSlot4);
                    }
                });
            }
            if ((int) cardSlot5.getTag() >= seatPlayer * 8 && (int) cardSlot5.getTag() < seatPlayer * 8 + 8 && deck.contains((int) cardSlot5.getTag()) == false) {
                slideViewUp(cardSlot5);
                cardSlot5.setOnClickListener(new OnClickListener() {
                    public void onClick(View field) {
                        selectCard(cardSlot5);
                    }
                });
            }
            if ((int) cardSlot6.getTag() >= seatPlayer * 8 && (int) cardSlot6.getTag() < seatPlayer * 8 + 8 && deck.contains((int) cardSlot6.getTag()) == false) {
                slideViewUp(cardSlot6);
                cardSlot6.setOnClickListener(new OnClickListener() {
                    public void onClick(View field) {
                        selectCard(cardSlot6);
                    }
                });
            }
            if ((int) cardSlot7.getTag() >= seatPlayer * 8 && (int) cardSlot7.getTag() < seatPlayer * 8 + 8 && deck.contains((int) cardSlot7.getTag()) == false) {
                slideViewUp(cardSlot7);
                cardSlot7.setOnClickListener(new OnClickListener() {
                    public void onClick(View field) {
                        selectCard(cardSlot7);
                    }
                });
            }
            if ((int) cardSlot8.getTag() >= seatPlayer * 8 && (int) cardSlot8.getTag() < seatPlayer * 8 + 8 && deck.contains((int) cardSlot8.getTag()) == false) {
                slideViewUp(cardSlot8);
                cardSlot8.setOnClickListener(new OnClickListener() {
                    public void onClick(View field) {
                        selectCard(cardSlot8);
                    }
                });
            }
        } else if (seatPlayer < 100 && seatPlayer != phase && dealtHandSouth.contains(seatPlayer * 8) == false && dealtHandSouth.contains(seatPlayer * 8 + 1) == false && dealtHandSouth.contains(seatPlayer * 8 + 2) == false && dealtHandSouth.contains(seatPlayer * 8 + 3) == false && dealtHandSouth.contains(seatPlayer * 8 + 4) == false && dealtHandSouth.contains(seatPlayer * 8 + 5) == false && dealtHandSouth.contains(seatPlayer * 8 + 6) == false && dealtHandSouth.contains(seatPlayer * 8 + 7) == false) {
            // Second branch: the lead group belongs to another group and has no id left in
            // dealtHandSouth.
            Integer cardValue = pickCardValue();
            // The choice goes to choosePlayCard only when pickCardValue returns 1 or 3 and the
            // phase group still has an id; any other value leaves all eight slots open to taps.
            if ((cardValue == 1 || cardValue == 3) && (dealtHandSouth.contains(phase * 8) == true || dealtHandSouth.contains(phase * 8 + 1) == true || dealtHandSouth.contains(phase * 8 + 2) == true || dealtHandSouth.contains(phase * 8 + 3) == true || dealtHandSouth.contains(phase * 8 + 4) == true || dealtHandSouth.contains(phase * 8 + 5) == true || dealtHandSouth.contains(phase * 8 + 6) == true || dealtHandSouth.contains(phase * 8 + 7) == true)) {
                unlockCards(choosePlayCard());
            } else {
                // Here every slot gets a listener, matching or not, and none is raised by
                // slideViewUp.
                cardSlot1.setOnClickListener(new OnClickListener() {
                    public void onClick(View field) {
                        selectCard(cardSlot1);
                    }
                });
                cardSlot2.setOnClickListener(new OnClickListener() {
                    public void onClick(View field) {
                        selectCard(cardSlot2);
                    }
                });
                cardSlot3.setOnClickListener(new OnClickListener() {
                    public void onClick(View field) {
                        selectCard(cardSlot3);
                    }
                });
                cardSlot4.setOnClickListener(new OnClickListener() {
                    public void onClick(View field) {
                        selectCard(cardSlot4);
                    }
                });
                cardSlot5.setOnClickListener(new OnClickListener() {
                    public void onClick(View field) {
                        selectCard(cardSlot5);
                    }
                });
                cardSlot6.setOnClickListener(new OnClickListener() {
                    public void onClick(View field) {
                        selectCard(cardSlot6);
                    }
                });
                cardSlot7.setOnClickListener(new OnClickListener() {
                    public void onClick(View field) {
                        selectCard(cardSlot7);
                    }
                });
                cardSlot8.setOnClickListener(new OnClickListener() {
                    public void onClick(View field) {
                        selectCard(cardSlot8);
                    }
                });
            }
        } else if (phase == 5 && (dealtHandSouth.contains(seatPlayer * 8) == true || dealtHandSouth.contains(seatPlayer * 8 + 1) == true || dealtHandSouth.contains(seatPlayer * 8 + 2) == true || dealtHandSouth.contains(seatPlayer * 8 + 3) == true || dealtHandSouth.contains(seatPlayer * 8 + 4) == true || dealtHandSouth.contains(seatPlayer * 8 + 5) == true || dealtHandSouth.contains(seatPlayer * 8 + 6) == true || dealtHandSouth.contains(seatPlayer * 8 + 7) == true)) {
            // Checked after the first two branches; the first branch excludes phase 5, so with
            // phase 5 and a remaining lead-group id the choice always comes here.
            unlockCards(choosePlayCard());
        } else if (seatPlayer == phase && (dealtHandSouth.contains(phase * 8) == true || dealtHandSouth.contains(phase * 8 + 1) == true || dealtHandSouth.contains(phase * 8 + 2) == true || dealtHandSouth.contains(phase * 8 + 3) == true || dealtHandSouth.contains(phase * 8 + 4) == true || dealtHandSouth.contains(phase * 8 + 5) == true || dealtHandSouth.contains(phase * 8 + 6) == true || dealtHandSouth.contains(phase * 8 + 7) == true)) {
            // Fourth branch: the lead card is from the phase group itself and that group still has
            // ids, so play is chosen automatically.
            unlockCards(choosePlayCard());
        } else {
            // An empty cardIds normally lands here. Seat 100 fails the < 100 test of the second
            // branch, and the other branches would need ids 800 to 807 in dealtHandSouth.
            cardSlot1.setOnClickListener(new OnClickListener() {
                public void onClick(View field) {
                    selectCard(cardSlot1);
                }
            });
            cardSlot2.setOnClickListener(new OnClickListener() {
                public void onClick(View field) {
                    selectCard(cardSlot2);
                }
            });
            cardSlot3.setOnClickListener(new OnClickListener() {
                public void onClick(View field) {
                    selectCard(cardSlot3);
                }
            });
            cardSlot4.setOnClickListener(new OnClickListener() {
                public void onClick(View field) {
                    selectCard(cardSlot4);
                }
            });
            cardSlot5.setOnClickListener(new OnClickListener() {
                public void onClick(View field) {
                    selectCard(cardSlot5);
                }
            });
            cardSlot6.setOnClickListener(new OnClickListener() {
                public void onClick(View field) {
                    selectCard(cardSlot6);
                }
            });
            cardSlot7.setOnClickListener(new OnClickListener() {
                public void onClick(View field) {
                    selectCard(cardSlot7);
                }
            });
            cardSlot8.setOnClickListener(new OnClickListener() {
                public void onClick(View field) {
                    selectCard(cardSlot8);
                }
            });
        }
        // Independent of the branch chain above: the flag is raised when the lead group equals
        // phase and that group has run out of ids.
        if (seatPlayer == phase && dealtHandSouth.contains(phase * 8) == false && dealtHandSouth.contains(phase * 8 + 1) == false && dealtHandSouth.contains(phase * 8 + 2) == false && dealtHandSouth.contains(phase * 8 + 3) == false && dealtHandSouth.contains(phase * 8 + 4) == false && dealtHandSouth.contains(phase * 8 + 5) == false && dealtHandSouth.contains(phase * 8 + 6) == false && dealtHandSouth.contains(phase * 8 + 7) == false) {
            trumpPlayedFlag = true;

        }
        // A single remaining entry is played right away on the slot holding it
        if (dealtHandSouth.size() == 1) {
            // At this point helpButton still refers to the label built by the previous refresh,
            // since the new one is created further down.
            helpButton.clearAnimation();
            helpButton.setText("");
            cardRowLayout = (android.widget.LinearLayout) findViewById(R.id.game_layout_row);
            // 8 is View.GONE; the overlay is hidden before the last card is selected
            // automatically.
            cardRowLayout.setVisibility(8);
            // Slots are checked in order, and the first slot whose tag matches the remaining entry
            // wins; if no slot matches, nothing is selected.
            if (dealtHandSouth.get(0) == cardSlot1.getTag()) {
                selectCard(cardSlot1);
            } else if (dealtHandSouth.get(0) == cardSlot2.getTag()) {
                selectCard(cardSlot2);
            } else if (dealtHandSouth.get(0) == cardSlot3.getTag()) {
                selectCard(cardSlot3);
            } else if (dealtHandSouth.get(0) == cardSlot4.getTag()) {
                selectCard(cardSlot4);
            } else if (dealtHandSouth.get(0) == cardSlot5.getTag()) {
                selectCard(cardSlot5);
            } else if (dealtHandSouth.get(0) == cardSlot6.getTag()) {
                selectCard(cardSlot6);
            } else if (dealtHandSouth.get(0) == cardSlot7.getTag()) {
                selectCard(cardSlot7);
            } else if (dealtHandSouth.get(0) == cardSlot8.getTag()) {
                selectCard(cardSlot8);
            }
        }
        // Wrap-content params that place the new label below statusText2, aligned to its right
        // edge, with a 30 px margin on every side.
        android.widget.RelativeLayout.LayoutParams lp12 = new android.widget.RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        lp12.addRule(android.widget.RelativeLayout.BELOW, statusText2.getId());
        lp12.addRule(android.widget.RelativeLayout.ALIGN_RIGHT, statusText2.getId());
        lp12.setMargins(30, 30, 30, 30);

        helpButton = new TextView(MultiActivity.this);
        helpButton.clearAnimation();
        // The label shows " ? " only when the deck holds fewer than 29 ids; with 29 or more it has
        // empty text but still gets the click listener below.
        if (deck.size() < 29) {
            helpButton.setText(" ? ");

        } else {
            helpButton.setText("");
        }

        helpButton.setTextSize((float) 30);
        // ARGB colour: white at alpha 0x59 (89 of 255, about 35 percent opaque).
        helpButton.setTextColor(Color.parseColor("#59FFFFFF"));
        LinearLayout linearLayoutHelp = new LinearLayout(MultiActivity.this);
        linearLayoutHelp.addView(helpButton);
        linearLayoutHelp.setLayoutParams(lp12);
        gameLayout.addView(linearLayoutHelp);
        // The listener reads deck and phase when it is tapped, so the overlay reflects the state
        // at that moment, not at refresh time.
        helpButton.setOnClickListener(new OnClickListener() {
            public void onClick(View case_gone) {
                // Shows the last dealt cards, the hands and the rules over the disabled menu
                android.widget.LinearLayout layoutMenu = (android.widget.LinearLayout) MultiActivity.this.findViewById(R.id.game_layout_menu);
                // Menu buttons stay disabled while the overlay is open; only the close links built
                // below enable them again.
                for (int gl = 0; gl < layoutMenu.getChildCount(); gl++) {
                    View button = layoutMenu.getChildAt(gl);
                    button.setEnabled(false);
                }
                cardRowLayout = (android.widget.LinearLayout) findViewById(R.id.game_layout_row);
                // 0 is View.VISIBLE; bringToFront keeps the overlay above the card views.
                cardRowLayout.setVisibility(0);
                cardRowLayout.bringToFront();
                cardRowLayout.setBackgroundResource(R.drawable.dropshadownoir);
                // A fresh meld row is created, and removeAllViews clears the previous tap's
                // contents, so repeated taps do not stack rows.
                meldLayout = new LinearLayout(getApplicationContext());
                cardRowLayout.removeAllViews();

                // The four-card block needs at least four ids in the deck; with fewer, the close
                // link moves to one of the hand-row labels instead.
                if (deck.size() >= 4) {
                    TextView meldTitle = new TextView(getApplicationContext());
                    meldTitle.setText(getString(R.string.string_atout));
                    meldTitle.setTextSize((float) 22);
                    meldTitle.setTextColor(Color.parseColor("#FFFFFF"));
                    RelativeLayout meldHeader = new RelativeLayout(getApplicationContext());
                    meldHeader.addView(meldTitle);
                    TextView closeMeld = new TextView(getApplicationContext());
                    closeMeld.setText(getString(R.string.string_fermer));
                    closeMeld.setTextSize((float) 15);
                    closeMeld.setTextColor(Color.parseColor("#FFFFFF"));
                    meldHeader.addView(closeMeld);
                    cardRowLayout.addView(meldHeader);
                    // The params are read after addView into a RelativeLayout, which gives the
                    // TextView RelativeLayout params; read before that they would be null and the
                    // cast and setMargins would fail.
                    RelativeLayout.LayoutParams rl1 = (RelativeLayout.LayoutParams) closeMeld.getLayoutParams();
                    rl1.setMargins(5, 5, 5, 5);
                    rl1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    closeMeld.setLayoutParams(rl1);
                    // Closing hides the overlay and enables every menu button again, undoing the
                    // loop at the top of the tap handler.
                    closeMeld.setOnClickListener(new OnClickListener() {
                        public void onClick(View case_gone) {
                            cardRowLayout.setVisibility(8);
                            android.widget.LinearLayout layoutMenu = (android.widget.LinearLayout) findViewById(R.id.game_layout_menu);
                            for (int gl = 0; gl < layoutMenu.getChildCount(); gl++) {
                                View button = layoutMenu.getChildAt(gl);
                                button.setEnabled(true);
                            }
                        }
                    });

                    // Index of the last card before size is rounded down to a multiple of four.
                    // Size 10 gives 10 - 1 - 2 = 7, so this block shows deck[4..7]; size 8 gives
                    // the same; size 4 gives deck[0..3]. The mipmap resource named "d" plus the id
                    // must exist, because getIdentifier returns 0 otherwise and getDrawable(0)
                    // throws.
                    int tempId1 = getResources().getIdentifier("d" + String.valueOf(deck.get(deck.size() - 1 - deck.size() % 4)), "mipmap", getPackageName());
                    Drawable image1 = getResources().getDrawable(tempId1);
                    ImageView cardImageTrump = new ImageView(getApplicationContext());
                    cardImageTrump.setImageDrawable(image1);
                    meldLayout.removeView(cardImageTrump);
                    meldLayout.addView(cardImageTrump);

                    int tempId2 = getResources().getIdentifier("d" + String.valueOf(deck.get(deck.size() - 2 - deck.size() % 4)), "mipmap", getPackageName());
                    Drawable image2 = getResources().getDrawable(tempId2);
                    cardImageTrump = new ImageView(getApplicationContext());
                    cardImageTrump.setImageDrawable(image2);
                    meldLayout.removeView(cardImageTrump);
                    // This view and the two after it are inserted at position 0, so the finished
                    // row runs left to right in ascending deck index, base - 3 up to base.
                    meldLayout.addView(cardImageTrump, 0);

                    int tempId3 = getResources().getIdentifier("d" + String.valueOf(deck.get(deck.size() - 3 - deck.size() % 4)), "mipmap", getPackageName());
                    Drawable image3 = getResources().getDrawable(tempId3);
                    cardImageTrump = new ImageView(getApplicationContext());
                    cardImageTrump.setImageDrawable(image3);
                    meldLayout.removeView(cardImageTrump);
                    meldLayout.addView(cardImageTrump, 0);

                    int tempId4 = getResources().getIdentifier("d" + String.valueOf(deck.get(deck.size() - 4 - deck.size() % 4)), "mipmap", getPackageName());
                    Drawable image4 = getResources().getDrawable(tempId4);
                    cardImageTrump = new ImageView(getApplicationContext());
                    cardImageTrump.setImageDrawable(image4);
                    meldLayout.removeView(cardImageTrump);
                    meldLayout.addView(cardImageTrump, 0);
                    meldLayout.setGravity(Gravity.CENTER);
                    LinearLayout.LayoutParams lpml = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // A 15 px bottom margin separates the card block from the hand rows below it.
                    lpml.setMargins(0, 0, 0, 15);
                    meldLayout.setLayoutParams(lpml);
                    cardRowLayout.addView(meldLayout);
                }

                android.widget.LinearLayout llc = new android.widget.LinearLayout(getApplicationContext());
                android.widget.LinearLayout llc2 = new android.widget.LinearLayout(getApplicationContext());
                // Shared by both hand rows: wrap-content width and a fixed height of 90 pixels.
                android.widget.LinearLayout.LayoutParams lp14 = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, 90);
                // Maps phase to the first row's group: below 5 it is phase itself, 5 gives 3, and
                // above 5 the value stays -1 because the middle branch is empty.
                int selectedRowDisplay = -1;
                if (phase < 5) {
                    selectedRowDisplay = phase;
                } else if (phase != 5) {
                } else {
                    selectedRowDisplay = 3;
                }

                // With phase 4 this first row is skipped entirely, and the second row carries the
                // close link instead.
                if (selectedRowDisplay != 4) {
                    TextView yourrow = new TextView(getApplicationContext());
                    yourrow.setText(getString(R.string.string_tourdevous));
                    yourrow.setTextSize((float) 15);
                    yourrow.setTextColor(Color.parseColor("#FFFFFF"));
                    RelativeLayout labelRowYou = new RelativeLayout(getApplicationContext());
                    labelRowYou.addView(yourrow);
                    // A close link is added here only when there is no card block, because the
                    // card block's header already has one.
                    if (deck.size() < 4) {
                        TextView closeRowYou = new TextView(getApplicationContext());
                        closeRowYou.setText(getString(R.string.string_fermer));
                        closeRowYou.setTextSize((float) 15);
                        closeRowYou.setTextColor(Color.parseColor("#FFFFFF"));
                        labelRowYou.addView(closeRowYou);
                        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) closeRowYou.getLayoutParams();
                        rl.setMargins(5, 5, 5, 5);
                        rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        closeRowYou.setLayoutParams(rl);
                        closeRowYou.setOnClickListener(new OnClickListener() {
                            public void onClick(View case_gone) {
                                cardRowLayout.setVisibility(8);
                                android.widget.LinearLayout layoutMenu = (android.widget.LinearLayout) findViewById(R.id.game_layout_menu);
                                for (int gl = 0; gl < layoutMenu.getChildCount(); gl++) {
                                    View button = layoutMenu.getChildAt(gl);
                                    button.setEnabled(true);
                                }
                            }
                        });
                    }
                    cardRowLayout.addView(labelRowYou);
                    // The call order sets the display order. With phase 2 the ids passed are 20,
                    // 18, 23, 19, 22, 21, 17, 16, each with 15 as the second argument.
                    addCardView(llc, selectedRowDisplay * 8 + 4, 15);
                    addCardView(llc, selectedRowDisplay * 8 + 2, 15);
                    addCardView(llc, selectedRowDisplay * 8 + 7, 15);
                    addCardView(llc, selectedRowDisplay * 8 + 3, 15);
                    addCardView(llc, selectedRowDisplay * 8 + 6, 15);
                    addCardView(llc, selectedRowDisplay * 8 + 5, 15);
                    addCardView(llc, selectedRowDisplay * 8 + 1, 15);
                    addCardView(llc, selectedRowDisplay * 8, 15);
                    llc.setLayoutParams(lp14);
                    llc.setGravity(Gravity.CENTER);
                    cardRowLayout.addView(llc);
                }

                // The second row appears only for phases below 5, so phase 5 shows just the
                // group-3 row.
                if (phase < 5) {
                    TextView thierrow = new TextView(getApplicationContext());
                    thierrow.setText(getString(R.string.string_tourdelautre));
                    thierrow.setTextSize((float) 15);
                    thierrow.setTextColor(Color.parseColor("#FFFFFF"));
                    RelativeLayout labelRowOpp1 = new RelativeLayout(getApplicationContext());
                    labelRowOpp1.addView(thierrow);
                    // A close link is needed here only when neither the card block nor the first
                    // row has one: a deck under four with phase 4.
                    if (deck.size() < 4 && selectedRowDisplay == 4) {
                        TextView closeRowOpp1 = new TextView(getApplicationContext());
                        closeRowOpp1.setText(getString(R.string.string_fermer));
                        closeRowOpp1.setTextSize((float) 15);
                        closeRowOpp1.setTextColor(Color.parseColor("#FFFFFF"));
                        labelRowOpp1.addView(closeRowOpp1);
                        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) closeRowOpp1.getLayoutParams();
                        rl.setMargins(5, 5, 5, 5);
                        rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        closeRowOpp1.setLayoutParams(rl);
                        closeRowOpp1.setOnClickListener(new OnClickListener() {
                            public void onClick(View case_gone) {
                                cardRowLayout.setVisibility(8);
                                android.widget.LinearLayout layoutMenu = (android.widget.LinearLayout) findViewById(R.id.game_layout_menu);
                                for (int gl = 0; gl < layoutMenu.getChildCount(); gl++) {
                                    View button = layoutMenu.getChildAt(gl);
                                    button.setEnabled(true);
                                }
                            }
                        });
                    }

                    cardRowLayout.addView(labelRowOpp1);
                    // The second row's group is 1 when phase is 0 or 4, and 0 otherwise. So phase
                    // 0 shows groups 0 then 1, phase 1 shows groups 1 then 0, and phase 4 shows
                    // group 1 alone.
                    int selectedRow1 = 0;
                    if (phase == 0) {
                        selectedRow1 = 1;
                    } else if (phase == 4) {
                        selectedRow1 = 1;
                    }

                    // This row uses its own fixed order, 7, 3, 6, 5, 4, 2, 1, 0 within the group,
                    // unlike the first row.
                    addCardView(llc2, selectedRow1 * 8 + 7, 15);
                    addCardView(llc2, selectedRow1 * 8 + 3, 15);
                    addCardView(llc2, selectedRow1 * 8 + 6, 15);
                    addCardView(llc2, selectedRow1 * 8 + 5, 15);
                    addCardView(llc2, selectedRow1 * 8 + 4, 15);
                    addCardView(llc2, selectedRow1 * 8 + 2, 15);
                    addCardView(llc2, selectedRow1 * 8 + 1, 15);
                    addCardView(llc2, selectedRow1 * 8, 15);
                    llc2.setLayoutParams(lp14);
                    llc2.setGravity(Gravity.CENTER);
                    cardRowLayout.addView(llc2);
                }

                TextView tvrules = new TextView(getApplicationContext());
                // -1 is 0xFFFFFFFF, opaque white.
                tvrules.setTextColor(-1);
                tvrules.setTextSize((float) 16);
                tvrules.setAlpha(1.0F);
                // Six string resources are joined first and then parsed as HTML, so markup may
                // span them.
                tvrules.setText(Html.fromHtml(
                        getString(R.string.string_rule_title)
                        + getString(R.string.string_rule_scoring)
                        + getString(R.string.string_rule_combat)
                        + getString(R.string.string_rule_brelan)
                        + getString(R.string.string_rule_belote)
                        + getString(R.string.string_rule_capot)
                ));
                // Added last, the ScrollView lets long rules text scroll below the card rows
                // inside the overlay.
                ScrollView svrules = new ScrollView(getApplicationContext());
                svrules.addView(tvrules);
                cardRowLayout.addView(svrules);
            }
        });
        // Set on every refresh, after whichever branch ran, including the branches that choose a
        // card automatically.
        statusText2.setText("A vous de jouer...");
    }
}
