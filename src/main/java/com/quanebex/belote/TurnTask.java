/*
 * Plays one seat's turn in the bidding. It asks PlayActivity for a bid within a range that depends
 * on the shared state, and gets -1 when the seat passes. A bid updates statusLine, infoText, the
 * trump icon and the bidding seat's arrow, and in capotMode also logs the announcement. It then
 * posts DelayedTurnRunnable after 2000 ms, which either starts the round through bindCards or
 * moves on through updateBidButtons. A pass shows a message, increments passTurns and posts
 * AdvanceTurnRunnable after 1000 ms to move to the next seat. All state lives in PlayActivity
 * fields, chiefly bestBid, takerSeat, passTurns and targetScore, which later turns read.
 */
package com.quanebex.belote;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Random;

/**
 * Runs once per seat turn. The follow-up runnables read activity and seat from this instance, so
 * both fields must stay fixed after construction.
 */
class TurnTask implements Runnable {
    final PlayActivity activity;
    /**
     * Seat index. The follow-up runnables wrap from 3 to 0, so seats run from 0 to 3.
     */
    final int seat;

    TurnTask(PlayActivity activity, int seat) {
        this.activity = activity;
        this.seat = seat;
    }

    // Lets the given seat bid or pass, updates the UI, then schedules the next step
    public void run() {
        // Either -1 for a pass or the chosen index from 0 to 5. That index is passed to
        // getSuitName and getContractCode and picks the flag image.
        int result;
        // The range depends on state. With capotMode it is an announcement from 0 to 5. With no bid
        // yet it is 0 to 5 once allPassed, otherwise only suitIndex. After a bid it is bestBid + 1
        // up to 5, so each bid must top the last, e.g. after 2 only 3 to 5
        if (this.activity.capotMode) {
            result = this.activity.findMeldIndex(0, 5, this.seat);
            // Each announcement raises targetScore by 10 before it is shown, so two in a row
            // add 20
            if (result > -1) {
                // The level rises before the text below is built, so the shown and logged level
                // already includes this announcement, e.g. 80 becomes 90.
                this.activity.targetScore += 10;
            }
        } else if (this.activity.bestBid == -1) {
            if (this.activity.allPassed) {
                result = this.activity.findMeldEnd(0, 5, this.seat);
            } else {
                result = this.activity.findMeldEnd(this.activity.suitIndex, this.activity.suitIndex, this.seat);
            }
        } else {
            result = this.activity.findMeldEnd(this.activity.bestBid + 1, 5, this.seat);
        }
        if (result > -1) {
            // A bid resets passTurns, and each pass increments it, so it counts passes since the
            // last bid
            this.activity.passTurns = 0;
            if (this.activity.isOrdiCause) {
                // nextInt(8) yields 0 to 7, picking a phrasing at random
                int phrasing = new Random().nextInt(8);
                // Each phrasing is a format string given the seat number and getSuitName(result).
                // Only the wording differs.
                if (phrasing == 0) {
                    this.activity.statusLine.setText(this.activity.getString(2131624331, new Object[]{Integer.valueOf(this.seat), this.activity.getSuitName(result)}));
                } else if (phrasing == 1) {
                    this.activity.statusLine.setText(this.activity.getString(2131624332, new Object[]{Integer.valueOf(this.seat), this.activity.getSuitName(result)}));
                } else if (phrasing == 2) {
                    this.activity.statusLine.setText(this.activity.getString(2131624335, new Object[]{Integer.valueOf(this.seat), this.activity.getSuitName(result)}));
                } else if (phrasing == 3) {
                    this.activity.statusLine.setText(this.activity.getString(2131624336, new Object[]{Integer.valueOf(this.seat), this.activity.getSuitName(result)}));
                } else if (phrasing == 4) {
                    this.activity.statusLine.setText(this.activity.getString(2131624337, new Object[]{Integer.valueOf(this.seat), this.activity.getSuitName(result)}));
                } else if (phrasing == 5) {
                    this.activity.statusLine.setText(this.activity.getString(2131624338, new Object[]{Integer.valueOf(this.seat), this.activity.getSuitName(result)}));
                } else if (phrasing == 6) {
                    this.activity.statusLine.setText(this.activity.getString(2131624339, new Object[]{Integer.valueOf(this.seat), this.activity.getSuitName(result)}));
                } else if (phrasing == 7) {
                    this.activity.statusLine.setText(this.activity.getString(2131624340, new Object[]{Integer.valueOf(this.seat), this.activity.getSuitName(result)}));
                }
            } else {
                // Without isOrdiCause, a single fixed phrasing is used instead of a random one.
                this.activity.statusLine.setText(this.activity.getString(2131624341, new Object[]{Integer.valueOf(this.seat), this.activity.getSuitName(result)}));
            }
            // Appends the level, e.g. "<status> 90" when targetScore is 90
            if (this.activity.capotMode) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(this.activity.statusLine.getText());
                stringBuilder.append(" ");
                stringBuilder.append(this.activity.targetScore);
                this.activity.statusLine.setText(stringBuilder.toString());
            }
            if (this.activity.capotMode) {
                // An empty bidLogText marks the first announcement, and bidHistory starts as
                // "J<seat> <code> <level>". Later ones append " | J<seat> <code> <level>", e.g.
                // "J1 <code> 10 | J3 <code> 20"
                if (this.activity.bidLogText.getText().equals("")) {
                    this.activity.bidLogText.setText(this.activity.getString(2131624342, new Object[]{Integer.valueOf(this.seat), Integer.valueOf(this.activity.targetScore), this.activity.getSuitName(result)}));
                    StringBuilder stringBuilder2 = new StringBuilder();
                    stringBuilder2.append("J");
                    stringBuilder2.append(this.seat);
                    stringBuilder2.append(" ");
                    stringBuilder2.append(this.activity.getContractCode(result));
                    stringBuilder2.append(" ");
                    stringBuilder2.append(this.activity.targetScore);
                    this.activity.bidHistory = stringBuilder2.toString();
                } else {
                    // The previous bidLogText is passed in as the last format argument, so the log
                    // is rebuilt from its old content each time.
                    this.activity.bidLogText.setText(this.activity.getString(2131624333, new Object[]{Integer.valueOf(this.seat), Integer.valueOf(this.activity.targetScore), this.activity.getSuitName(result), this.activity.bidLogText.getText()}));
                    StringBuilder stringBuilder3 = new StringBuilder();
                    stringBuilder3.append(this.activity.bidHistory);
                    stringBuilder3.append(" | J");
                    stringBuilder3.append(this.seat);
                    stringBuilder3.append(" ");
                    stringBuilder3.append(this.activity.getContractCode(result));
                    stringBuilder3.append(" ");
                    stringBuilder3.append(this.activity.targetScore);
                    this.activity.bidHistory = stringBuilder3.toString();
                }
                // Only seats 1 to 3 record announcements into lists, and seat 0 adds nothing.
                // pendingCards gets 1 for seats 1 and 3 and 0 for seat 2. For example, seat 2
                // announcing index 3 at level 20 adds 0 to pendingCards, 3 to auctionCardIds and
                // 20 to allTricks.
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
            // bestBid now bounds the next seat's range in the after-a-bid case above; takerSeat
            // keeps which seat holds the bid
            this.activity.bestBid = result;
            this.activity.takerSeat = this.seat;
            int flagId;
            // infoText is the same in all three branches; only the flag image name differs. Index
            // 4 maps to "colorsa", 5 to "colorta", and any other index to "color" plus the index,
            // e.g. 2 gives "color2".
            if (result == 4) {
                this.activity.infoText.setText(this.activity.getString(2131624334, new Object[]{Integer.valueOf(this.seat)}) + "  ");
                flagId = this.activity.getResources().getIdentifier("colorsa", "mipmap", this.activity.getPackageName());
            } else if (result == 5) {
                this.activity.infoText.setText(this.activity.getString(2131624334, new Object[]{Integer.valueOf(this.seat)}) + "  ");
                flagId = this.activity.getResources().getIdentifier("colorta", "mipmap", this.activity.getPackageName());
            } else {
                this.activity.infoText.setText(this.activity.getString(2131624334, new Object[]{Integer.valueOf(this.seat)}) + "  ");
                StringBuilder stringBuilder4 = new StringBuilder();
                stringBuilder4.append("color");
                stringBuilder4.append(result);
                flagId = this.activity.getResources().getIdentifier(stringBuilder4.toString(), "mipmap", this.activity.getPackageName());
            }
            // In capotMode the level also follows infoText, e.g. "<info>   90  ".
            if (this.activity.capotMode) {
                StringBuilder stringBuilder5 = new StringBuilder();
                stringBuilder5.append(this.activity.infoText.getText());
                stringBuilder5.append(" ");
                stringBuilder5.append(this.activity.targetScore);
                stringBuilder5.append("  ");
                this.activity.infoText.setText(stringBuilder5.toString());
            }
            // flagId comes from getIdentifier, which returns 0 when no mipmap has that name.
            Drawable colorDraw = this.activity.getResources().getDrawable(flagId);
            // 35 by 35 is only a starting size. The height then follows statusLine, which reads 0
            // before that view has been laid out
            LinearLayout.LayoutParams flagLp = new LinearLayout.LayoutParams(35, 35);
            flagLp.height = this.activity.statusLine.getHeight();
            // The same drawable goes to trumpIcon and, below, to the bidding seat's arrow.
            this.activity.trumpIcon.setLayoutParams(flagLp);
            this.activity.trumpIcon.setImageDrawable(colorDraw);
            // A fresh listener replaces the previous one on each bid, so it always refers to the
            // latest bidding turn.
            this.activity.bidLabel.setOnClickListener(new TurnClickListener(this));
            // Only the arrow of the seat that just bid is shown, with the flag drawn square at
            // statusLine's height. The other two are hidden and cleared, so a bid from seat 0
            // hides all three.
            ImageView leftArrow = this.activity.findViewById(R.id.arrowLeft);
            ImageView topArrow = this.activity.findViewById(R.id.arrowTop);
            ImageView rightArrow = this.activity.findViewById(R.id.arrowRight);
            if (this.seat == 1) {
                leftArrow.setImageDrawable(colorDraw);
                leftArrow.setVisibility(View.VISIBLE);
                leftArrow.getLayoutParams().width = this.activity.statusLine.getHeight();
                leftArrow.getLayoutParams().height = this.activity.statusLine.getHeight();
                leftArrow.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            } else {
                leftArrow.setVisibility(View.GONE);
                leftArrow.setImageDrawable(null);
            }
            if (this.seat == 2) {
                topArrow.setImageDrawable(colorDraw);
                topArrow.setVisibility(View.VISIBLE);
                topArrow.getLayoutParams().width = this.activity.statusLine.getHeight();
                topArrow.getLayoutParams().height = this.activity.statusLine.getHeight();
                topArrow.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            } else {
                topArrow.setVisibility(View.GONE);
                topArrow.setImageDrawable(null);
            }
            if (this.seat == 3) {
                rightArrow.setImageDrawable(colorDraw);
                rightArrow.setVisibility(View.VISIBLE);
                rightArrow.getLayoutParams().width = this.activity.statusLine.getHeight();
                rightArrow.getLayoutParams().height = this.activity.statusLine.getHeight();
                rightArrow.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            } else {
                rightArrow.setVisibility(View.GONE);
                rightArrow.setImageDrawable(null);
            }
            // The no-argument Handler posts to the current thread's Looper, so run must execute on
            // a thread that has one. The 2000 ms pause keeps the bid visible before
            // DelayedTurnRunnable decides whether bidding ends.
            new Handler().postDelayed(new DelayedTurnRunnable(this), 2000);
            // Returning here keeps a bidding seat out of the pass handling below, so passTurns is
            // only incremented on a pass.
            return;
        }
        // Pass messages come from a different set when allPassed. nextInt(6) gives 0 to 5, and
        // nextInt(7) gives 0 to 6
        if (this.activity.allPassed) {
            // Each phrasing here is a format string given only the seat number.
            if (this.activity.isOrdiCause) {
                int phrasing = new Random().nextInt(6);
                if (phrasing == 0) {
                    this.activity.statusLine.setText(this.activity.getString(2131624280, new Object[]{Integer.valueOf(this.seat)}));
                } else if (phrasing == 1) {
                    this.activity.statusLine.setText(this.activity.getString(2131624281, new Object[]{Integer.valueOf(this.seat)}));
                } else if (phrasing == 2) {
                    this.activity.statusLine.setText(this.activity.getString(2131624287, new Object[]{Integer.valueOf(this.seat)}));
                } else if (phrasing == 3) {
                    this.activity.statusLine.setText(this.activity.getString(2131624288, new Object[]{Integer.valueOf(this.seat)}));
                } else if (phrasing == 4) {
                    this.activity.statusLine.setText(this.activity.getString(2131624289, new Object[]{Integer.valueOf(this.seat)}));
                } else if (phrasing == 5) {
                    this.activity.statusLine.setText(this.activity.getString(2131624290, new Object[]{Integer.valueOf(this.seat)}));
                }
            } else {
                // Without isOrdiCause, a single fixed pass message is used for the allPassed case.
                this.activity.statusLine.setText(this.activity.getString(2131624291, new Object[]{Integer.valueOf(this.seat)}));
            }
        } else if (this.activity.isOrdiCause) {
            // nextInt(7) gives 0 to 6, so all seven messages below can appear.
            int phrasing = new Random().nextInt(7);
            if (phrasing == 0) {
                this.activity.statusLine.setText(this.activity.getString(2131624292, new Object[]{Integer.valueOf(this.seat)}));
            } else if (phrasing == 1) {
                this.activity.statusLine.setText(this.activity.getString(2131624293, new Object[]{Integer.valueOf(this.seat)}));
            } else if (phrasing == 2) {
                this.activity.statusLine.setText(this.activity.getString(2131624294, new Object[]{Integer.valueOf(this.seat)}));
            } else if (phrasing == 3) {
                this.activity.statusLine.setText(this.activity.getString(2131624282, new Object[]{Integer.valueOf(this.seat)}));
            } else if (phrasing == 4) {
                this.activity.statusLine.setText(this.activity.getString(2131624283, new Object[]{Integer.valueOf(this.seat)}));
            } else if (phrasing == 5) {
                this.activity.statusLine.setText(this.activity.getString(2131624284, new Object[]{Integer.valueOf(this.seat)}));
            } else if (phrasing == 6) {
                this.activity.statusLine.setText(this.activity.getString(2131624285, new Object[]{Integer.valueOf(this.seat)}));
            }
        } else {
            // With neither allPassed nor isOrdiCause, a single fixed pass message is shown.
            this.activity.statusLine.setText(this.activity.getString(2131624286, new Object[]{Integer.valueOf(this.seat)}));
        }
        // The count rises on every pass, so after three passes in a row following a bid it reads
        // 3.
        this.activity.passTurns++;
        // A pass waits 1000 ms, half the delay after a bid, before the next seat takes its turn.
        new Handler().postDelayed(new AdvanceTurnRunnable(this), 1000);
    }
}
