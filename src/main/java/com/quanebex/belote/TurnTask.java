package com.quanebex.belote;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Random;

/**
 * One bidding turn for one seat, posted as a Runnable. The follow-up runnables read activity and
 * seat from it to decide what comes next
 */
class TurnTask implements Runnable {
    final PlayActivity activity;
    final int seat;

    TurnTask(PlayActivity activity2, int seat2) {
        this.activity = activity2;
        this.seat = seat2;
    }

    // Lets the given seat bid or pass, updates the UI, then schedules the next step
    public void run() {
        int result;
        // The range depends on state. With capotMode it is an announcement from 0 to 5. With no bid
        // yet it is 0 to 5 once allPassed, otherwise only suitIndex. After a bid it is bestCardIndex + 1
        // up to 5, so each bid must top the last, e.g. after 2 only 3 to 5
        if (this.activity.capotMode) {
            result = this.activity.findMeldIndex(0, 5, this.seat);
            // Each announcement raises targetScore by 10 before it is shown, so two in a row
            // add 20
            if (result > -1) {
                PlayActivity playActivity = this.activity;
                playActivity.targetScore += 10;
            }
        } else if (this.activity.bestCardIndex == -1) {
            if (this.activity.allPassed) {
                result = this.activity.findMeldEnd(0, 5, this.seat);
            } else {
                result = this.activity.findMeldEnd(this.activity.suitIndex, this.activity.suitIndex, this.seat);
            }
        } else {
            result = this.activity.findMeldEnd(this.activity.bestCardIndex + 1, 5, this.seat);
        }
        // Any result above -1 is a bid; anything else falls through to the pass handling
        if (result > -1) {
            PlayActivity playActivity2;
            TextView textView;
            Resources resources;
            String type;
            LinearLayout.LayoutParams flagLp;
            PlayActivity playActivity3;
            // A bid resets passTurns, and each pass increments it, so it counts passes since the
            // last bid
            this.activity.passTurns = 0;
            if (this.activity.isOrdiCause) {
                // nextInt(8) yields 0 to 7, picking a phrasing at random
                int saynr = new Random().nextInt(8);
                if (saynr == 0) {
                    this.activity.statusText2.setText(this.activity.getString(2131624331, new Object[]{Integer.valueOf(this.seat), this.activity.getSuitName(result)}));
                } else if (saynr == 1) {
                    textView = this.activity.statusText2;
                    Integer valueOf = Integer.valueOf(this.seat);
                    textView.setText(this.activity.getString(2131624332, new Object[]{valueOf, this.activity.getSuitName(result)}));
                } else if (saynr == 2) {
                    this.activity.statusText2.setText(this.activity.getString(2131624335, new Object[]{Integer.valueOf(this.seat), this.activity.getSuitName(result)}));
                } else if (saynr == 3) {
                    this.activity.statusText2.setText(this.activity.getString(2131624336, new Object[]{Integer.valueOf(this.seat), this.activity.getSuitName(result)}));
                } else if (saynr == 4) {
                    this.activity.statusText2.setText(this.activity.getString(2131624337, new Object[]{Integer.valueOf(this.seat), this.activity.getSuitName(result)}));
                } else if (saynr == 5) {
                    this.activity.statusText2.setText(this.activity.getString(2131624338, new Object[]{Integer.valueOf(this.seat), this.activity.getSuitName(result)}));
                } else if (saynr == 6) {
                    textView = this.activity.statusText2;
                    Integer valueOf2 = Integer.valueOf(this.seat);
                    textView.setText(this.activity.getString(2131624339, new Object[]{valueOf2, this.activity.getSuitName(result)}));
                } else if (saynr == 7) {
                    this.activity.statusText2.setText(this.activity.getString(2131624340, new Object[]{Integer.valueOf(this.seat), this.activity.getSuitName(result)}));
                }
            } else {
                this.activity.statusText2.setText(this.activity.getString(2131624341, new Object[]{Integer.valueOf(this.seat), this.activity.getSuitName(result)}));
            }
            // Appends the level, e.g. "<status> 90" when targetScore is 90
            if (this.activity.capotMode) {
                textView = this.activity.statusText2;
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(this.activity.statusText2.getText());
                stringBuilder.append(" ");
                stringBuilder.append(this.activity.targetScore);
                textView.setText(stringBuilder.toString());
            }
            if (this.activity.capotMode) {
                // An empty bidLogText marks the first announcement, and bidHistory starts as
                // "J<seat> <code> <level>". Later ones append " | J<seat> <code> <level>", e.g.
                // "J1 <code> 10 | J3 <code> 20"
                if (this.activity.bidLogText.getText().equals("")) {
                    this.activity.bidLogText.setText(this.activity.getString(2131624342, new Object[]{Integer.valueOf(this.seat), Integer.valueOf(this.activity.targetScore), this.activity.getSuitName(result)}));
                    PlayActivity playActivity4 = this.activity;
                    StringBuilder stringBuilder2 = new StringBuilder();
                    stringBuilder2.append("J");
                    stringBuilder2.append(this.seat);
                    stringBuilder2.append(" ");
                    stringBuilder2.append(this.activity.getContractCode(result));
                    stringBuilder2.append(" ");
                    stringBuilder2.append(this.activity.targetScore);
                    playActivity4.bidHistory = stringBuilder2.toString();
                } else {
                    textView = this.activity.bidLogText;
                    // The previous text is the last format argument, so earlier announcements stay
                    // in the view
                    textView.setText(this.activity.getString(2131624333, new Object[]{Integer.valueOf(this.seat), Integer.valueOf(this.activity.targetScore), this.activity.getSuitName(result), this.activity.bidLogText.getText()}));
                    playActivity3 = this.activity;
                    StringBuilder stringBuilder3 = new StringBuilder();
                    stringBuilder3.append(this.activity.bidHistory);
                    stringBuilder3.append(" | J");
                    stringBuilder3.append(this.seat);
                    stringBuilder3.append(" ");
                    stringBuilder3.append(this.activity.getContractCode(result));
                    stringBuilder3.append(" ");
                    stringBuilder3.append(this.activity.targetScore);
                    playActivity3.bidHistory = stringBuilder3.toString();
                }
                // Seats 1 to 3 each fill their own pair of lists with the contract and the level,
                // added together so same-index entries match. pendingCards gets 1, 0 or 1 by seat,
                // and seat 0 records nothing
                if (this.seat == 1) {
                    this.activity.pendingCards.add(Integer.valueOf(1));
                    this.activity.pendingBids.add(Integer.valueOf(result));
                    this.activity.bidCards.add(Integer.valueOf(this.activity.targetScore));
                }
                if (this.seat == 2) {
                    this.activity.pendingCards.add(Integer.valueOf(0));
                    this.activity.auctionCardIds.add(Integer.valueOf(result));
                    this.activity.allTricks.add(Integer.valueOf(this.activity.targetScore));
                }
                if (this.seat == 3) {
                    this.activity.pendingCards.add(Integer.valueOf(1));
                    this.activity.firstSeatSuits.add(Integer.valueOf(result));
                    this.activity.savedCards.add(Integer.valueOf(this.activity.targetScore));
                }
            }
            // bestCardIndex now bounds the next seat's range in the after-a-bid case above; coincheState
            // keeps which seat holds the bid
            this.activity.bestCardIndex = result;
            this.activity.coincheState = this.seat;
            int imagesa;
            // Contracts 4 and 5 use the mipmaps "colorsa" and "colorta", and others use "color"
            // plus the number, e.g. 2 gives "color2". getIdentifier returns 0 when no such
            // resource exists, and getDrawable below then throws
            if (result == 4) {
                this.activity.infoText.setText(this.activity.getString(2131624334, new Object[]{Integer.valueOf(this.seat)}) + "  ");
                resources = this.activity.getResources();
                playActivity2 = this.activity;
                imagesa = resources.getIdentifier("colorsa", "mipmap", playActivity2.getPackageName());
            } else if (result == 5) {
                this.activity.infoText.setText(this.activity.getString(2131624334, new Object[]{Integer.valueOf(this.seat)}) + "  ");
                resources = this.activity.getResources();
                playActivity2 = this.activity;
                imagesa = resources.getIdentifier("colorta", "mipmap", playActivity2.getPackageName());
            } else {
                TextView textView2 = this.activity.infoText;
                Object[] formatArgs = new Object[1];
                formatArgs[0] = Integer.valueOf(this.seat);
                textView2.setText(this.activity.getString(2131624334, formatArgs) + "  ");
                resources = this.activity.getResources();
                StringBuilder stringBuilder4 = new StringBuilder();
                stringBuilder4.append("color");
                stringBuilder4.append(result);
                type = "mipmap";
                imagesa = resources.getIdentifier(stringBuilder4.toString(), type, this.activity.getPackageName());
            }
            if (this.activity.capotMode) {
                TextView textView3 = this.activity.infoText;
                StringBuilder stringBuilder5 = new StringBuilder();
                stringBuilder5.append(this.activity.infoText.getText());
                stringBuilder5.append(" ");
                stringBuilder5.append(this.activity.targetScore);
                stringBuilder5.append("  ");
                textView3.setText(stringBuilder5.toString());
            }
            Drawable colorDraw = this.activity.getResources().getDrawable(imagesa);
            // 35 by 35 is only a starting size. The height then follows statusText2, which reads 0
            // before that view has been laid out
            flagLp = new LinearLayout.LayoutParams(35, 35);
            flagLp.height = this.activity.statusText2.getHeight();
            this.activity.trumpIcon.setLayoutParams(flagLp);
            this.activity.trumpIcon.setImageDrawable(colorDraw);
            this.activity.bidLabel.setOnClickListener(new TurnClickListener(this));
            ImageView rateFlagSlot2 = this.activity.findViewById(R.id.arrowLeft);
            ImageView rateFlagSlot3 = this.activity.findViewById(R.id.arrowTop);
            ImageView rateFlagSlot4 = this.activity.findViewById(R.id.arrowRight);
            // Only the bidding seat's slot shows the flag, and the other slots are hidden and
            // emptied, so at most one flag shows. Seat 0 leaves all three hidden
            if (this.seat == 1) {
                rateFlagSlot2.setImageDrawable(colorDraw);
                rateFlagSlot2.setVisibility(View.VISIBLE);
                // Width and height both take the text height, giving a square flag
                rateFlagSlot2.getLayoutParams().width = this.activity.statusText2.getHeight();
                rateFlagSlot2.getLayoutParams().height = this.activity.statusText2.getHeight();
                rateFlagSlot2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            } else {
                rateFlagSlot2.setVisibility(View.GONE);
                rateFlagSlot2.setImageDrawable(null);
            }
            if (this.seat == 2) {
                rateFlagSlot3.setImageDrawable(colorDraw);
                rateFlagSlot3.setVisibility(View.VISIBLE);
                rateFlagSlot3.getLayoutParams().width = this.activity.statusText2.getHeight();
                rateFlagSlot3.getLayoutParams().height = this.activity.statusText2.getHeight();
                rateFlagSlot3.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            } else {
                rateFlagSlot3.setVisibility(View.GONE);
                rateFlagSlot3.setImageDrawable(null);
            }
            if (this.seat == 3) {
                rateFlagSlot4.setImageDrawable(colorDraw);
                rateFlagSlot4.setVisibility(View.VISIBLE);
                rateFlagSlot4.getLayoutParams().width = this.activity.statusText2.getHeight();
                rateFlagSlot4.getLayoutParams().height = this.activity.statusText2.getHeight();
                rateFlagSlot4.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            } else {
                rateFlagSlot4.setVisibility(View.GONE);
                rateFlagSlot4.setImageDrawable(null);
            }
            // After a bid the next step waits 2 s, and after a pass 1 s. The no-argument Handler
            // uses the calling thread's Looper, so run must execute on a Looper thread such as the
            // main one
            new Handler().postDelayed(new DelayedTurnRunnable(this), 2000);
            // Returning here keeps the pass handling below from also running
            return;
        }
        // Pass messages come from a different set when allPassed. nextInt(6) gives 0 to 5, and
        // nextInt(7) gives 0 to 6
        if (this.activity.allPassed) {
            if (this.activity.isOrdiCause) {
                int saynr2 = new Random().nextInt(6);
                if (saynr2 == 0) {
                    this.activity.statusText2.setText(this.activity.getString(2131624280, new Object[]{Integer.valueOf(this.seat)}));
                } else if (saynr2 == 1) {
                    this.activity.statusText2.setText(this.activity.getString(2131624281, new Object[]{Integer.valueOf(this.seat)}));
                } else if (saynr2 == 2) {
                    this.activity.statusText2.setText(this.activity.getString(2131624287, new Object[]{Integer.valueOf(this.seat)}));
                } else if (saynr2 == 3) {
                    this.activity.statusText2.setText(this.activity.getString(2131624288, new Object[]{Integer.valueOf(this.seat)}));
                } else if (saynr2 == 4) {
                    this.activity.statusText2.setText(this.activity.getString(2131624289, new Object[]{Integer.valueOf(this.seat)}));
                } else if (saynr2 == 5) {
                    this.activity.statusText2.setText(this.activity.getString(2131624290, new Object[]{Integer.valueOf(this.seat)}));
                }
            } else {
                this.activity.statusText2.setText(this.activity.getString(2131624291, new Object[]{Integer.valueOf(this.seat)}));
            }
        } else if (this.activity.isOrdiCause) {
            int saynr3 = new Random().nextInt(7);
            if (saynr3 == 0) {
                this.activity.statusText2.setText(this.activity.getString(2131624292, new Object[]{Integer.valueOf(this.seat)}));
            } else if (saynr3 == 1) {
                this.activity.statusText2.setText(this.activity.getString(2131624293, new Object[]{Integer.valueOf(this.seat)}));
            } else if (saynr3 == 2) {
                this.activity.statusText2.setText(this.activity.getString(2131624294, new Object[]{Integer.valueOf(this.seat)}));
            } else if (saynr3 == 3) {
                this.activity.statusText2.setText(this.activity.getString(2131624282, new Object[]{Integer.valueOf(this.seat)}));
            } else if (saynr3 == 4) {
                this.activity.statusText2.setText(this.activity.getString(2131624283, new Object[]{Integer.valueOf(this.seat)}));
            } else if (saynr3 == 5) {
                this.activity.statusText2.setText(this.activity.getString(2131624284, new Object[]{Integer.valueOf(this.seat)}));
            } else if (saynr3 == 6) {
                this.activity.statusText2.setText(this.activity.getString(2131624285, new Object[]{Integer.valueOf(this.seat)}));
            }
        } else {
            this.activity.statusText2.setText(this.activity.getString(2131624286, new Object[]{Integer.valueOf(this.seat)}));
        }
        PlayActivity playActivity3 = this.activity;
        // This count is kept until the next bid resets it at the start of the bid branch
        playActivity3.passTurns++;
        new Handler().postDelayed(new AdvanceTurnRunnable(this), 1000);
    }
}
