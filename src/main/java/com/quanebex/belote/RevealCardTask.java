/*
 * Plays one seat's bidding turn in MultiActivity and reads and writes that activity's shared
 * fields. capotMode, trumpReported, bestBid, allPassed and suitIndex decide how a bid is searched.
 * A found bid updates bestBid, takerSeat and passTurns, and in capot mode also targetScore. A take
 * is shown in the status line, info text and arrow icons and posted as "ajoutAtout" with the bid,
 * then ShowBidRunnable calls bindCards 2 s later. A pass shows a pass line, adds to passTurns and
 * posts -1, then NextTurnRunnable hands the buttons on after 1 s. It changes views, so it has to
 * run on the main thread.
 */
package com.quanebex.belote;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Random;

class RevealCardTask implements Runnable {

    RevealCardTask(MultiActivity activity, int playerIndex) {
        multi = activity;
        this.playerIndex = playerIndex;
    }

    /**
     * The activity whose fields and views this task reads and changes; the follow-up runnables
     * reach it through this field.
     */
    final MultiActivity multi;
    /**
     * Seat whose turn this is. Seats 1 to 3 each have an arrow icon, and after seat 3
     * NextTurnRunnable moves the buttons no further.
     */
    final int playerIndex;

    @Override
    public void run() {
        // -1 means a pass throughout; any value from 0 up is a take.
        int bid = -1;

        if(multi.capotMode) {
            // In capot mode any meld found over the full range 0 to 5 is a take and raises the
            // target by 10, for example from 80 to 90, so each later take in the same round aims
            // higher.
            bid = multi.findMeldIndex(0,5,playerIndex);
            if(bid > -1) {
                multi.targetScore += 10;
            }
        } else if(multi.trumpReported) {
            // Once trump is reported, the current best bid is repeated as it is, which counts as a
            // pass while bestBid is still -1.
            bid = multi.bestBid;
        } else
        {
            // With no bid yet, the whole range 0 to 5 is searched after everyone passed, otherwise
            // only suitIndex. With a bid standing, only higher values count: bestBid 2 searches 3
            // to 5, and bestBid 5 leaves the empty range 6 to 5.
            if(multi.bestBid == -1) {
                if(multi.allPassed) {
                    bid = multi.findMeldEnd(0,5,playerIndex);
                } else {
                    bid = multi.findMeldEnd(multi.suitIndex,multi.suitIndex,playerIndex);
                }
            } else {
                bid = multi.findMeldEnd(multi.bestBid+1,5,playerIndex);
            }
        }

        if (bid > -1) {
            // A take clears the run of passes counted in the pass branch.
            multi.passTurns = 0;

            if(multi.isOrdiCause) {
                // Varied text is used only when isOrdiCause is set. Otherwise the text is always
                // prendAtout_3.
                int randomText = new Random().nextInt(8);

                switch (randomText) {
                    case 0:
                        multi.statusLine.setText(multi.getString(R.string.prendAtout_1, playerIndex, multi.getSuitName(bid)));
                        break;
                    case 1:
                        multi.statusLine.setText(multi.getString(R.string.prendAtout_2, playerIndex, multi.getSuitName(bid)));
                        break;
                    case 2:
                        multi.statusLine.setText(multi.getString(R.string.prendAtout_5, playerIndex, multi.getSuitName(bid)));
                        break;
                    case 3:
                        multi.statusLine.setText(multi.getString(R.string.prendAtout_6, playerIndex, multi.getSuitName(bid)));
                        break;
                    case 4:
                        multi.statusLine.setText(multi.getString(R.string.prendAtout_7, playerIndex, multi.getSuitName(bid)));
                        break;
                    case 5:
                        multi.statusLine.setText(multi.getString(R.string.prendAtout_8, playerIndex, multi.getSuitName(bid)));
                        break;
                    case 6:
                        multi.statusLine.setText(multi.getString(R.string.prendAtout_9, playerIndex, multi.getSuitName(bid)));
                        break;
                    case 7:
                        multi.statusLine.setText(multi.getString(R.string.prendAtout_10, playerIndex, multi.getSuitName(bid)));
                        break;
                }
            } else {
                multi.statusLine.setText(multi.getString(R.string.prendAtout_3, playerIndex, multi.getSuitName(bid)));
            }

            //capot
            if(multi.capotMode) {
                // In capot mode the raised target is appended to the status line.
                multi.statusLine.setText(multi.statusLine.getText() + " " + multi.targetScore);
                String capText;
                // An empty log starts with prendAtout_12. Otherwise prendAtout_4 embeds the log so
                // far, so successive raises build up in one text.
                if(multi.bidLogText.getText().equals(""))
                    capText = multi.getString(R.string.prendAtout_12, playerIndex, multi.targetScore, multi.getSuitName(bid));
                else
                    capText = multi.getString(R.string.prendAtout_4, playerIndex, multi.targetScore, multi.getSuitName(bid), multi.bidLogText.getText());
                multi.bidLogText.setText(capText);
            }

            // Stored so that the next seat's search starts above this bid and the taking seat is
            // known.
            multi.bestBid = bid;
            multi.takerSeat = playerIndex;

            int resID;

            // Bids 4 and 5 have their own icon names, and the others use "color" plus the bid, so
            // 2 gives "color2". The info text is the same in all three branches.
            if(bid == 4) {
                multi.infoText.setText(multi.getString(R.string.texte_8, playerIndex) + "  ");
                resID = multi.getResources().getIdentifier("colorsa", "mipmap", multi.getPackageName());
            } else if (bid == 5) {
                multi.infoText.setText(multi.getString(R.string.texte_8, playerIndex) + "  ");
                resID = multi.getResources().getIdentifier("colorta", "mipmap", multi.getPackageName());
            } else {
                multi.infoText.setText(multi.getString(R.string.texte_8, playerIndex) + "  ");
                resID = multi.getResources().getIdentifier("color" + bid, "mipmap", multi.getPackageName());
            }

            // In capot mode the target follows the info text too.
            if(multi.capotMode){ multi.infoText.setText(multi.infoText.getText() + " " + multi.targetScore + "  "); }

            Drawable trumpIcon = multi.getResources().getDrawable(resID);
            // Height is set to match the status line and width stays at 35 px. getHeight() is 0 if
            // statusLine has not been laid out yet.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(35, 35);
            params.height = multi.statusLine.getHeight();
            multi.trumpIcon.setLayoutParams(params);
            multi.trumpIcon.setImageDrawable(trumpIcon);
            // From now on the bid label ignores clicks.
            multi.bidLabel.setOnClickListener(new NoOpClickListener(this));

            // Only the taker's arrow gets the trump icon, sized to a square of the status line's
            // height. The other two are hidden and cleared so that an earlier taker's icon does
            // not stay, and seat 0 hides all three.
            ImageView leftArrow = multi.findViewById(R.id.arrowLeft);
            ImageView topArrow = multi.findViewById(R.id.arrowTop);
            ImageView rightArrow = multi.findViewById(R.id.arrowRight);

            //Icône d'atout à côté du joueur qui annonce
            if(playerIndex == 1) {
                leftArrow.setImageDrawable(trumpIcon);
                leftArrow.setVisibility(View.VISIBLE);
                leftArrow.getLayoutParams().width = multi.statusLine.getHeight();
                leftArrow.getLayoutParams().height = multi.statusLine.getHeight();
                leftArrow.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            } else {
                leftArrow.setVisibility(View.GONE);
                leftArrow.setImageDrawable(null);
            }

            if(playerIndex == 2) {
                topArrow.setImageDrawable(trumpIcon);
                topArrow.setVisibility(View.VISIBLE);
                topArrow.getLayoutParams().width = multi.statusLine.getHeight();
                topArrow.getLayoutParams().height = multi.statusLine.getHeight();
                topArrow.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            } else {
                topArrow.setVisibility(View.GONE);
                topArrow.setImageDrawable(null);
            }

            if(playerIndex == 3) {
                rightArrow.setImageDrawable(trumpIcon);
                rightArrow.setVisibility(View.VISIBLE);
                rightArrow.getLayoutParams().width = multi.statusLine.getHeight();
                rightArrow.getLayoutParams().height = multi.statusLine.getHeight();
                rightArrow.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            } else {
                rightArrow.setVisibility(View.GONE);
                rightArrow.setImageDrawable(null);
            }

            // The take is sent with its bid so the other players' screens can show it.
            multi.sendGameAction("ajoutAtout",bid);

            // Leaves the announcement on screen for 2 s before ShowBidRunnable runs, on the
            // handler that also carries the server's answers, so the deal is made once.
            multi.handler.postDelayed(new ShowBidRunnable(this), 2000);
        } else {
            // The pass wording depends on allPassed and isOrdiCause.
            if(multi.allPassed) {
                if(multi.isOrdiCause) {
                    // Six lines after everyone passed, picked by 0 to 5; the other case has seven,
                    // picked by 0 to 6.
                    switch (new Random().nextInt(6)) {
                        case 0:
                            multi.statusLine.setText(multi.getString(R.string.pas_funds, playerIndex));
                            break;
                        case 1:
                            multi.statusLine.setText(multi.getString(R.string.pas_loser, playerIndex));
                            break;
                        case 2:
                            multi.statusLine.setText(multi.getString(R.string.pas_giveup, playerIndex));
                            break;
                        case 3:
                            multi.statusLine.setText(multi.getString(R.string.pas_affair1, playerIndex));
                            break;
                        case 4:
                            multi.statusLine.setText(multi.getString(R.string.pas_affair2, playerIndex));
                            break;
                        case 5:
                            multi.statusLine.setText(multi.getString(R.string.pas_affair3, playerIndex));
                            break;
                    }
                } else {
                    multi.statusLine.setText(multi.getString(R.string.pas_fear, playerIndex));
                }
            } else {
                if(multi.isOrdiCause) {
                    switch (new Random().nextInt(7)) {
                        case 0:
                            multi.statusLine.setText(multi.getString(R.string.pas_cheat, playerIndex));
                            break;
                        case 1:
                            multi.statusLine.setText(multi.getString(R.string.pas_cool1, playerIndex));
                            break;
                        case 2:
                            multi.statusLine.setText(multi.getString(R.string.pas_cool2, playerIndex));
                            break;
                        case 3:
                            multi.statusLine.setText(multi.getString(R.string.pas_gift, playerIndex));
                            break;
                        case 4:
                            multi.statusLine.setText(multi.getString(R.string.pas_forget1, playerIndex));
                            break;
                        case 5:
                            multi.statusLine.setText(multi.getString(R.string.pas_forget2, playerIndex));
                            break;
                        case 6:
                            multi.statusLine.setText(multi.getString(R.string.pas_forget3, playerIndex));
                            break;
                    }
                } else {
                    multi.statusLine.setText(multi.getString(R.string.pas_help, playerIndex));
                }
            }
            // Counts passes since the last take. The next seat is moved on after 1 s by a new
            // Handler on this thread's looper.
            multi.passTurns += 1;
            // Posted as a take is, so the other screens see the turn move on.
            multi.sendGameAction("ajoutAtout", -1);
            //Prochain Joueur

            new Handler().postDelayed(new NextTurnRunnable(this), 1000);
        }
    }
}
