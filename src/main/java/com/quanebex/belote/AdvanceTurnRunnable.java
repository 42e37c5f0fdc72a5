/*
 * Hands the bidding to the next seat after a pass, wrapping seat 3 back to seat 0.
 */
package com.quanebex.belote;

class AdvanceTurnRunnable implements Runnable {
	final TurnTask turnTask;

	AdvanceTurnRunnable(TurnTask turnTask) {
		this.turnTask = turnTask;
	}

	public void run() {
		this.turnTask.activity.updateBidButtons(this.turnTask.seat == 3 ? 0 : this.turnTask.seat + 1);
	}
}
