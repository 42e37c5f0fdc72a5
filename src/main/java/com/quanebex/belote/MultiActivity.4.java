/*
 * Runs the bidding phase of a card round on one screen. updateBidButtons receives an action value
 * and decides whether bidding ends, restarts or goes on, then rebuilds the choice buttons. The
 * fields bestCardIndex, passTurns, allPassed, capotMode, targetScore and coincheState carry the
 * bidding state between calls and between the click listeners the method installs. For action 0 it
 * shows the choice panel and wires one listener per choice; each one records the choice, reports
 * it through sendGameAction("ajoutAtout", index) and detaches every listener. A pass increments
 * passTurns and calls updateBidButtons(1) again; any other action is deferred to DelayedBidTask
 * after delayMillis.
 */
package com.quanebex.belote;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import app.BaseActivity;
import java.util.ArrayList;

public class MultiActivity extends BaseActivity {
    TextView infoText;
    ImageView trumpIcon;
    private LinearLayout actionLayout;
    private LinearLayout bottomCardLayout;
    private ImageView choiceView7;
    private ImageView choiceView4;
    private ImageView allTrumpButton;
    private ImageView choiceView3;
    private ImageView choiceView2;
    private ImageView choiceView1;
    private ImageView choiceView0;
    private int roundState;
    private ImageView coincheButton;
    /**
     * Switches to the numeric bid mode: taking listeners read a bid value from bidValueText, every
     * choice stays offered, and four passes with no taker restart the deal without a second round.
     */
    boolean capotMode;
    TextView statusText2;
    private TextView bidValueText;
    /**
     * Passed as the "cards" extra when a tap on infoText restarts the screen.
     */
    private ArrayList cardValues3;
    TextView bidLogText;
    private ArrayList candidateList;
    private String playerName = "";
    /**
     * While nobody has taken and allPassed is false, only the choice whose index equals suitIndex
     * (0 to 3) is offered next to pass.
     */
    int suitIndex = 0;
    /**
     * Counts passes since the latest take; every taking listener resets it to 0 and the pass
     * listener increments it.
     */
    int passTurns = 0;
    /**
     * -1 while nobody has taken; 0 to 4 for choiceView0 to choiceView4 and 5 for allTrumpButton.
     * Outside capot mode, only choices with a higher index are offered.
     */
    int bestCardIndex = -1;
    /**
     * Reset to 0 by every taking listener; in capot mode coincheButton is shown only when this is
     * 1 or 3.
     */
    int coincheState = 0;
    /**
     * Set once after a full round of four passes with no taker; from then on every choice is
     * offered for a second round.
     */
    boolean allPassed = false;
    /**
     * Delay in milliseconds before DelayedBidTask runs for a non-zero action.
     */
    private int delayMillis = 1000;
    /**
     * Read by the choiceView3 listener: at 3 that listener goes straight to bindCards(0).
     */
    private int passCount = 0;
    /**
     * The bid button shows targetScore + 10, so the default 70 offers 80. A take in capot mode
     * replaces it with the parsed button value, or 162 for CAPOT.
     */
    int targetScore = 70;
    /**
     * Last text read from bidValueText by a take in capot mode; it is appended to the log, status
     * and info texts.
     */
    private String bidValue = "";
    private int turnCount = 0;
    private int lastAction = -1;

    /**
     * Each call first clears all listeners and hides the panels, then picks one outcome: restart
     * the deal, hand off to bindCards, or show the state for the given action.
     */
    protected void updateBidButtons(int action) {
        this.lastAction = action;
        // Stripping every listener and hiding the panels at entry means a listener left from an
        // earlier call cannot fire while the new state is decided. Visibility 4 is INVISIBLE, so
        // the layouts keep their space.
        this.choiceView0.setOnClickListener(null);
        this.choiceView1.setOnClickListener(null);
        this.choiceView2.setOnClickListener(null);
        this.choiceView3.setOnClickListener(null);
        this.choiceView4.setOnClickListener(null);
        this.allTrumpButton.setOnClickListener(null);
        this.choiceView7.setOnClickListener(null);
        this.actionLayout.setVisibility(4);
        this.bottomCardLayout.setVisibility(4);
        this.bidLogText.setVisibility(4);
        // End of the first round: for example, passTurns 4, bestCardIndex -1, allPassed false and
        // capotMode false set allPassed to true and passTurns to 0. The next test then fails
        // because passTurns is 0, so control reaches the final branch and the second round starts.
        if (this.bestCardIndex == -1 && this.passTurns > 3 && !this.allPassed && !this.capotMode) {
            this.allPassed = true;
            this.passTurns = 0;
        }

        // Reached on four passes with no taker either in capot mode or once allPassed is already
        // true, so a second round that also gets four passes ends here.
        if (this.passTurns > 3 && this.bestCardIndex == -1 && (this.allPassed || this.capotMode)) {
            // Nobody took a trump: restart the deal after a short pause
            this.choiceView7.setVisibility(8);
            this.allTrumpButton.setVisibility(8);
            this.choiceView4.setVisibility(8);
            this.choiceView3.setVisibility(8);
            this.choiceView2.setVisibility(8);
            this.choiceView1.setVisibility(8);
            this.choiceView0.setVisibility(8);
            this.statusText2.setText(getString(2131624095));
            (new Handler()).postDelayed(new Runnable() {
                public void run() {
                    // Starting a new instance of this activity and finishing the current one
                    // begins the deal again with the field initial values: bestCardIndex -1,
                    // passTurns 0, targetScore 70. Unlike the infoText restart, no "cards" extra
                    // is passed.
                    Intent intent = new Intent(MultiActivity.this, MultiActivity.class);
                    MultiActivity.this.startActivity(intent);
                    MultiActivity.this.finish();
                }
            }, 2000L);
        } else if (this.passTurns > 2 && this.bestCardIndex > -1) {
            this.bindCards(action);
        } else {
            // Every choice is first set to GONE (8); the steps below add back the allowed ones
            // only when action is 0, so for other actions none stay visible.
            this.choiceView7.setVisibility(8);
            this.allTrumpButton.setVisibility(8);
            this.choiceView4.setVisibility(8);
            this.choiceView3.setVisibility(8);
            this.choiceView2.setVisibility(8);
            this.choiceView1.setVisibility(8);
            this.choiceView0.setVisibility(8);
            // Three indicator images track actions 1, 2 and 3: the one matching the action is
            // shown at full opacity and the others at 0.3. Action 0 dims all three.
            ImageView imageView1 = (ImageView)this.findViewById(2131231024);
            ImageView imageView2 = (ImageView)this.findViewById(2131231027);
            ImageView imageView3 = (ImageView)this.findViewById(2131231030);
            if (action == 1) {
                imageView1.setAlpha(1.0F);
            } else {
                imageView1.setAlpha(0.3F);
            }

            if (action == 2) {
                imageView2.setAlpha(1.0F);
            } else {
                imageView2.setAlpha(0.3F);
            }

            if (action == 3) {
                imageView3.setAlpha(1.0F);
            } else {
                imageView3.setAlpha(0.3F);
            }

            // Only action 0 shows the panel and installs listeners. Any other action schedules
            // DelayedBidTask(this, action) after delayMillis and leaves the panel hidden.
            if (action == 0) {
                this.actionLayout.setVisibility(0);
                this.bottomCardLayout.setVisibility(0);
                this.bidLogText.setVisibility(0);
                // coincheButton is touched only in capot mode; outside it, the button keeps
                // whatever visibility it already had.
                if (this.capotMode) {
                    if (this.coincheState != 1 && this.coincheState != 3) {
                        this.coincheButton.setVisibility(8);
                    } else {
                        this.coincheButton.setVisibility(0);
                    }
                }

                // For example, targetScore 70 shows "80". In capot mode a take parses this text
                // back into targetScore, so each take raises the next offer by 10.
                this.bidValueText.setText(targetScore + 10 + "");
                // Pass is offered every time the panel is shown.
                this.choiceView7.setVisibility(0);
                // In the second round every choice is shown, whatever suitIndex is.
                if (this.bestCardIndex == -1 && this.allPassed) {
                    this.choiceView7.setVisibility(0);
                    this.allTrumpButton.setVisibility(0);
                    this.choiceView4.setVisibility(0);
                    this.choiceView3.setVisibility(0);
                    this.choiceView2.setVisibility(0);
                    this.choiceView1.setVisibility(0);
                    this.choiceView0.setVisibility(0);
                }

                // Capot mode offers choices 0 to 4 and all trump whatever bestCardIndex is; the
                // level of the bid is carried by bidValueText instead.
                if (this.capotMode) {
                    this.allTrumpButton.setVisibility(0);
                    this.choiceView4.setVisibility(0);
                    this.choiceView3.setVisibility(0);
                    this.choiceView2.setVisibility(0);
                    this.choiceView1.setVisibility(0);
                    this.choiceView0.setVisibility(0);
                } else {
                    // Only choices above the current best bid stay available
                    if (this.bestCardIndex != -1) {
                        // Each case keeps only the choices above the best one: bestCardIndex 2
                        // leaves choiceView3, choiceView4 and allTrumpButton. For bestCardIndex 5
                        // no case matches, so all stay GONE and only pass remains.
                        if (this.bestCardIndex == 0) {
                            this.allTrumpButton.setVisibility(0);
                            this.choiceView4.setVisibility(0);
                            this.choiceView3.setVisibility(0);
                            this.choiceView2.setVisibility(0);
                            this.choiceView1.setVisibility(0);
                            this.choiceView0.setVisibility(8);
                        } else if (this.bestCardIndex == 1) {
                            this.allTrumpButton.setVisibility(0);
                            this.choiceView4.setVisibility(0);
                            this.choiceView3.setVisibility(0);
                            this.choiceView2.setVisibility(0);
                            this.choiceView1.setVisibility(8);
                            this.choiceView0.setVisibility(8);
                        } else if (this.bestCardIndex == 2) {
                            this.allTrumpButton.setVisibility(0);
                            this.choiceView4.setVisibility(0);
                            this.choiceView3.setVisibility(0);
                            this.choiceView2.setVisibility(8);
                            this.choiceView1.setVisibility(8);
                            this.choiceView0.setVisibility(8);
                        } else if (this.bestCardIndex == 3) {
                            this.allTrumpButton.setVisibility(0);
                            this.choiceView4.setVisibility(0);
                            this.choiceView3.setVisibility(8);
                            this.choiceView2.setVisibility(8);
                            this.choiceView1.setVisibility(8);
                            this.choiceView0.setVisibility(8);
                        } else if (this.bestCardIndex == 4) {
                            this.allTrumpButton.setVisibility(0);
                            this.choiceView4.setVisibility(8);
                            this.choiceView3.setVisibility(8);
                            this.choiceView2.setVisibility(8);
                            this.choiceView1.setVisibility(8);
                            this.choiceView0.setVisibility(8);
                        }
                    } else if (this.suitIndex == 0) {
                        this.choiceView0.setVisibility(0);
                    } else if (this.suitIndex == 1) {
                        this.choiceView1.setVisibility(0);
                    } else if (this.suitIndex == 2) {
                        this.choiceView2.setVisibility(0);
                    } else if (this.suitIndex == 3) {
                        this.choiceView3.setVisibility(0);
                    }
                }

                // choiceView0 to choiceView4 follow the same steps with their own index, string
                // resource, mipmap and log word. The later ones note only how they differ.
                this.choiceView0.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The leading and trailing spaces frame the name; in capot mode the bid
                        // value is appended after it below.
                        infoText.setText(" " + playerName + " ");
                        statusText2.setText(getString(2131624154, playerName));
                        // The mipmap is looked up by name. getIdentifier returns 0 when no such
                        // resource exists, and getDrawable then throws
                        // Resources.NotFoundException, so "color0" must be present.
                        int drawableId = getResources().getIdentifier("color0", "mipmap", getPackageName());
                        Drawable icon = getResources().getDrawable(drawableId);
                        // Width is fixed at 40 pixels and height is matched to statusText2 so the
                        // icon lines up with the status line. getHeight returns 0 until
                        // statusText2 has been laid out.
                        android.widget.LinearLayout.LayoutParams iconParams = new android.widget.LinearLayout.LayoutParams(40, 40);
                        iconParams.height = statusText2.getHeight();
                        trumpIcon.setLayoutParams(iconParams);
                        trumpIcon.setImageDrawable(icon);
                        // Recording the take and resetting coincheState together means a coinche
                        // on an earlier bid does not carry over to this one.
                        bestCardIndex = 0;
                        coincheState = 0;
                        // The three ivpt images are hidden and their drawables dropped on every
                        // take, so images from before the take do not stay on screen.
                        ImageView ivptAv = (ImageView) findViewById(R.id.ivptAv);
                        ImageView ivptAx = (ImageView) findViewById(R.id.ivptAx);
                        ImageView ivptAy = (ImageView) findViewById(R.id.ivptAy);
                        ivptAv.setVisibility(8);
                        ivptAx.setVisibility(8);
                        ivptAy.setVisibility(8);
                        ivptAv.setImageDrawable(null);
                        ivptAx.setImageDrawable(null);
                        ivptAy.setImageDrawable(null);
                        // Resetting passTurns means three new passes are needed before the
                        // bindCards branch is reached.
                        passTurns = 0;
                        if (capotMode) {
                            // bidValueText must read "CAPOT" or a decimal integer, otherwise
                            // parseInt throws NumberFormatException; "90" gives targetScore 90.
                            bidValue = bidValueText.getText().toString();
                            if (bidValue.equals("CAPOT")) {
                                targetScore = 162;
                            } else {
                                targetScore = Integer.parseInt(bidValueText.getText().toString());
                            }
                            // The log lists the newest take first. The first entry is written
                            // alone, and later ones are put in front with a newline.
                            if (bidLogText.getText().equals("")) {
                                bidLogText.setText(playerName + " a pris " + bidValue + " Trèfle");
                            } else {
                                bidLogText.setText(playerName + " a pris " + bidValue + " Trèfle\n" + bidLogText.getText());
                            }
                            // The bid value goes after the text already shown, so the status reads
                            // the resource message followed by the value.
                            statusText2.setText(statusText2.getText() + " " + bidValue);
                            infoText.setText(infoText.getText() + " " + bidValue + " ");
                        }
                        // The take is reported before the listeners are detached, carrying
                        // bestCardIndex, here 0.
                        sendGameAction("ajoutAtout", bestCardIndex);
                        // Detaching every listener and hiding the panel stops a second tap from
                        // sending another action before the next updateBidButtons call installs
                        // new ones.
                        choiceView0.setOnClickListener(null);
                        choiceView1.setOnClickListener(null);
                        choiceView2.setOnClickListener(null);
                        choiceView3.setOnClickListener(null);
                        choiceView4.setOnClickListener(null);
                        allTrumpButton.setOnClickListener(null);
                        choiceView7.setOnClickListener(null);
                        actionLayout.setVisibility(4);
                        bottomCardLayout.setVisibility(4);
                        bidLogText.setVisibility(4);
                    }
                });
                // Same steps as choiceView0 with index 1 and mipmap "color1". Here passTurns is
                // reset before bestCardIndex is set; neither is read in between, so the order has
                // no effect.
                this.choiceView1.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        infoText.setText(" " + playerName + " ");
                        statusText2.setText(getString(2131624149, playerName));
                        int drawableId = getResources().getIdentifier("color1", "mipmap", getPackageName());
                        Drawable icon = getResources().getDrawable(drawableId);
                        android.widget.LinearLayout.LayoutParams iconParams = new android.widget.LinearLayout.LayoutParams(40, 40);
                        iconParams.height = statusText2.getHeight();
                        trumpIcon.setLayoutParams(iconParams);
                        trumpIcon.setImageDrawable(icon);
                        ImageView ivptAv = (ImageView) findViewById(R.id.ivptAv);
                        ImageView ivptAx = (ImageView) findViewById(R.id.ivptAx);
                        ImageView ivptAy = (ImageView) findViewById(R.id.ivptAy);
                        ivptAv.setVisibility(8);
                        ivptAx.setVisibility(8);
                        ivptAy.setVisibility(8);
                        ivptAv.setImageDrawable(null);
                        ivptAx.setImageDrawable(null);
                        ivptAy.setImageDrawable(null);
                        passTurns = 0;
                        bestCardIndex = 1;
                        coincheState = 0;
                        if (capotMode) {
                            bidValue = bidValueText.getText().toString();
                            if (bidValue.equals("CAPOT")) {
                                targetScore = 162;
                            } else {
                                targetScore = Integer.parseInt(bidValueText.getText().toString());
                            }
                            if (bidLogText.getText().equals("")) {
                                bidLogText.setText(playerName + " a pris " + bidValue + " Carreau");
                            } else {
                                bidLogText.setText(playerName + " a pris " + bidValue + " Carreau\n" + bidLogText.getText());
                            }
                            statusText2.setText(statusText2.getText() + " " + bidValue);
                            infoText.setText(infoText.getText() + " " + bidValue + " ");
                        }
                        sendGameAction("ajoutAtout", bestCardIndex);
                        choiceView0.setOnClickListener(null);
                        choiceView1.setOnClickListener(null);
                        choiceView2.setOnClickListener(null);
                        choiceView3.setOnClickListener(null);
                        choiceView4.setOnClickListener(null);
                        allTrumpButton.setOnClickListener(null);
                        choiceView7.setOnClickListener(null);
                        actionLayout.setVisibility(4);
                        bottomCardLayout.setVisibility(4);
                        bidLogText.setVisibility(4);
                    }
                });
                // Same steps with index 2 and mipmap "color2"; the capot log line is always put in
                // front of the current log text.
                this.choiceView2.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        infoText.setText(" " + playerName + " ");
                        statusText2.setText(getString(2131624150, playerName));
                        int drawableId = getResources().getIdentifier("color2", "mipmap", getPackageName());
                        Drawable icon = getResources().getDrawable(drawableId);
                        android.widget.LinearLayout.LayoutParams iconParams = new android.widget.LinearLayout.LayoutParams(40, 40);
                        iconParams.height = statusText2.getHeight();
                        trumpIcon.setLayoutParams(iconParams);
                        trumpIcon.setImageDrawable(icon);
                        bestCardIndex = 2;
                        coincheState = 0;
                        passTurns = 0;
                        ImageView ivptAv = (ImageView) findViewById(R.id.ivptAv);
                        ImageView ivptAx = (ImageView) findViewById(R.id.ivptAx);
                        ImageView ivptAy = (ImageView) findViewById(R.id.ivptAy);
                        ivptAv.setVisibility(8);
                        ivptAx.setVisibility(8);
                        ivptAy.setVisibility(8);
                        ivptAv.setImageDrawable(null);
                        ivptAx.setImageDrawable(null);
                        ivptAy.setImageDrawable(null);
                        if (capotMode) {
                            bidValue = bidValueText.getText().toString();
                            if (bidValue.equals("CAPOT")) {
                                targetScore = 162;
                            } else {
                                targetScore = Integer.parseInt(bidValueText.getText().toString());
                            }
                            statusText2.setText(statusText2.getText() + " " + bidValue);
                            bidLogText.setText(playerName + " a pris " + bidValue + " Coeur\n" + bidLogText.getText());
                            infoText.setText(infoText.getText() + " " + bidValue + " ");
                        }
                        sendGameAction("ajoutAtout", bestCardIndex);
                        choiceView0.setOnClickListener(null);
                        choiceView1.setOnClickListener(null);
                        choiceView2.setOnClickListener(null);
                        choiceView3.setOnClickListener(null);
                        choiceView4.setOnClickListener(null);
                        allTrumpButton.setOnClickListener(null);
                        choiceView7.setOnClickListener(null);
                        actionLayout.setVisibility(4);
                        bottomCardLayout.setVisibility(4);
                        bidLogText.setVisibility(4);
                    }
                });
                // Same steps with index 3 and mipmap "color3", plus a passCount branch outside
                // capot mode.
                this.choiceView3.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        infoText.setText(" " + playerName + " ");
                        statusText2.setText(getString(2131624151, playerName));
                        int drawableId = getResources().getIdentifier("color3", "mipmap", getPackageName());
                        Drawable icon = getResources().getDrawable(drawableId);
                        android.widget.LinearLayout.LayoutParams iconParams = new android.widget.LinearLayout.LayoutParams(40, 40);
                        iconParams.height = statusText2.getHeight();
                        trumpIcon.setLayoutParams(iconParams);
                        trumpIcon.setImageDrawable(icon);
                        bestCardIndex = 3;
                        coincheState = 0;
                        passTurns = 0;
                        ImageView ivptAv = (ImageView) findViewById(R.id.ivptAv);
                        ImageView ivptAx = (ImageView) findViewById(R.id.ivptAx);
                        ImageView ivptAy = (ImageView) findViewById(R.id.ivptAy);
                        ivptAv.setVisibility(8);
                        ivptAx.setVisibility(8);
                        ivptAy.setVisibility(8);
                        ivptAv.setImageDrawable(null);
                        ivptAx.setImageDrawable(null);
                        ivptAy.setImageDrawable(null);
                        if (capotMode) {
                            bidValue = bidValueText.getText().toString();
                            if (bidValue.equals("CAPOT")) {
                                targetScore = 162;
                            } else {
                                targetScore = Integer.parseInt(bidValueText.getText().toString());
                            }
                            bidLogText.setText(playerName + " a pris " + bidValue + " Pique\n" + bidLogText.getText());
                            statusText2.setText(statusText2.getText() + " " + bidValue);
                            infoText.setText(infoText.getText() + " " + bidValue + " ");
                        } else if (passCount == 3) {
                            bindCards(0);
                            return;
                        }
                        sendGameAction("ajoutAtout", bestCardIndex);
                        choiceView0.setOnClickListener(null);
                        choiceView1.setOnClickListener(null);
                        choiceView2.setOnClickListener(null);
                        choiceView3.setOnClickListener(null);
                        choiceView4.setOnClickListener(null);
                        allTrumpButton.setOnClickListener(null);
                        choiceView7.setOnClickListener(null);
                        actionLayout.setVisibility(4);
                        bottomCardLayout.setVisibility(4);
                        bidLogText.setVisibility(4);
                    }
                });
                // Same steps with index 4 and mipmap "colorsa".
                this.choiceView4.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        infoText.setText(" " + playerName + " ");
                        statusText2.setText(getString(2131624152, playerName));
                        int drawableId = getResources().getIdentifier("colorsa", "mipmap", getPackageName());
                        Drawable icon = getResources().getDrawable(drawableId);
                        android.widget.LinearLayout.LayoutParams iconParams = new android.widget.LinearLayout.LayoutParams(40, 40);
                        iconParams.height = statusText2.getHeight();
                        trumpIcon.setLayoutParams(iconParams);
                        trumpIcon.setImageDrawable(icon);
                        bestCardIndex = 4;
                        coincheState = 0;
                        passTurns = 0;
                        ImageView ivptAv = (ImageView) findViewById(R.id.ivptAv);
                        ImageView ivptAx = (ImageView) findViewById(R.id.ivptAx);
                        ImageView ivptAy = (ImageView) findViewById(R.id.ivptAy);
                        ivptAv.setVisibility(8);
                        ivptAx.setVisibility(8);
                        ivptAy.setVisibility(8);
                        ivptAv.setImageDrawable(null);
                        ivptAx.setImageDrawable(null);
                        ivptAy.setImageDrawable(null);
                        if (capotMode) {
                            bidValue = bidValueText.getText().toString();
                            if (bidValue.equals("CAPOT")) {
                                targetScore = 162;
                            } else {
                                targetScore = Integer.parseInt(bidValueText.getText().toString());
                            }
                            bidLogText.setText(playerName + " a pris " + bidValue + " Sans Atout\n" + bidLogText.getText());
                            statusText2.setText(statusText2.getText() + " " + bidValue);
                            infoText.setText(infoText.getText() + " " + bidValue + " ");
                        }
                        sendGameAction("ajoutAtout", bestCardIndex);
                        choiceView0.setOnClickListener(null);
                        choiceView1.setOnClickListener(null);
                        choiceView2.setOnClickListener(null);
                        choiceView3.setOnClickListener(null);
                        choiceView4.setOnClickListener(null);
                        allTrumpButton.setOnClickListener(null);
                        choiceView7.setOnClickListener(null);
                        actionLayout.setVisibility(4);
                        bottomCardLayout.setVisibility(4);
                        bidLogText.setVisibility(4);
                    }
                });
                // All trump takes index 5. Unlike the other choices, it neither sets a status
                // message nor clears the ivpt images.
                this.allTrumpButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        infoText.setText(" " + playerName + " ");
                        int drawableId = getResources().getIdentifier("colorta", "mipmap", getPackageName());
                        Drawable icon = getResources().getDrawable(drawableId);
                        android.widget.LinearLayout.LayoutParams iconParams = new android.widget.LinearLayout.LayoutParams(40, 40);
                        iconParams.height = statusText2.getHeight();
                        trumpIcon.setLayoutParams(iconParams);
                        trumpIcon.setImageDrawable(icon);
                        bestCardIndex = 5;
                        coincheState = 0;
                        passTurns = 0;
                        // Only in capot mode does this take send the action and detach the
                        // listeners. Otherwise it calls bindCards(0) at once with bestCardIndex
                        // already 5 and the listeners still attached.
                        if (capotMode) {
                            bidValue = bidValueText.getText().toString();
                            if (bidValue.equals("CAPOT")) {
                                targetScore = 162;
                            } else {
                                targetScore = Integer.parseInt(bidValueText.getText().toString());
                            }
                            bidLogText.setText(playerName + " a pris " + bidValue + " Tout Atout\n" + bidLogText.getText());
                            statusText2.setText(statusText2.getText() + " " + bidValue);
                            infoText.setText(infoText.getText() + " " + bidValue + " ");
                            sendGameAction("ajoutAtout", bestCardIndex);
                            choiceView0.setOnClickListener(null);
                            choiceView1.setOnClickListener(null);
                            choiceView2.setOnClickListener(null);
                            choiceView3.setOnClickListener(null);
                            choiceView4.setOnClickListener(null);
                            allTrumpButton.setOnClickListener(null);
                            choiceView7.setOnClickListener(null);
                            actionLayout.setVisibility(4);
                            bottomCardLayout.setVisibility(4);
                            bidLogText.setVisibility(4);
                        } else {
                            bindCards(0);
                        }
                    }
                });
                // Pass: counts the pass, reports it and moves bidding on without changing
                // bestCardIndex.
                this.choiceView7.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The message chosen depends on allPassed, so a pass in the second round
                        // reads differently from a pass in the first.
                        if (allPassed) {
                            statusText2.setText(getString(2131624325, playerName));
                        } else {
                            statusText2.setText(getString(2131624324, playerName));
                        }
                        // For example, the third pass after a take makes passTurns 3, and the
                        // updateBidButtons(1) call below then reaches bindCards.
                        passTurns++;
                        // -1 reports a pass, the same value bestCardIndex holds while nobody has
                        // taken.
                        sendGameAction("ajoutAtout", -1);
                        choiceView0.setOnClickListener(null);
                        choiceView1.setOnClickListener(null);
                        choiceView2.setOnClickListener(null);
                        choiceView3.setOnClickListener(null);
                        choiceView4.setOnClickListener(null);
                        allTrumpButton.setOnClickListener(null);
                        choiceView7.setOnClickListener(null);
                        actionLayout.setVisibility(4);
                        bottomCardLayout.setVisibility(4);
                        bidLogText.setVisibility(4);
                        // Calling back in with action 1 checks the end conditions at once. If none
                        // holds, action 1 lights its indicator and schedules DelayedBidTask.
                        updateBidButtons(1);
                    }
                });
                // A tap on infoText restarts the screen and carries cardValues3 as the "cards"
                // extra. The listener is installed again each time the panel opens.
                this.infoText.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(MultiActivity.this, MultiActivity.class);
                        intent.putExtra("cards", cardValues3);
                        MultiActivity.this.startActivity(intent);
                        MultiActivity.this.finish();
                    }
                });
                // Prompt shown when the panel opens; whichever choice listener fires next replaces
                // it with its own message.
                statusText2.setText(getString(2131624244, playerName));
            } else {
                (new Handler()).postDelayed(new MultiActivity.DelayedBidTask(this, action), (long)this.delayMillis);
            }
        }
    }
}
