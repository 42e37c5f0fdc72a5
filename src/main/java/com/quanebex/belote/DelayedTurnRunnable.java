package com.quanebex.belote;

class DelayedTurnRunnable implements Runnable {
	final TurnTask turnTask;

	DelayedTurnRunnable(TurnTask turnTask) {
		this.turnTask = turnTask;
	}

	public void run() {
		// A bid equal to maxAtout outside capotMode starts the round from this seat
		if (this.turnTask.activity.bestBid == this.turnTask.activity.maxAtout && !this.turnTask.activity.capotMode) {
			this.turnTask.activity.bindCards(this.turnTask.seat);
			return;
		}
		// Hand over to the next seat, wrapping from 3 back to 0
		this.turnTask.activity.updateBidButtons(this.turnTask.seat == 3 ? 0 : this.turnTask.seat + 1);
	}
}
