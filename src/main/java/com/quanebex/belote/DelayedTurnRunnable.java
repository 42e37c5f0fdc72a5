package com.quanebex.belote;

class DelayedTurnRunnable implements Runnable {
	final TurnTask turnTask;

	DelayedTurnRunnable(TurnTask turnTask2) {
		this.turnTask = turnTask2;
	}

	public void run() {
		// A bid equal to contractLevel with no ad shown starts the round from this seat
		if (this.turnTask.activity.bidWinner == this.turnTask.activity.contractLevel && !this.turnTask.activity.adShown) {
			this.turnTask.activity.setupRound(this.turnTask.seat);
			return;
		}
		// Hand over to the next seat, wrapping from 3 back to 0
		this.turnTask.activity.refreshBidButtons(this.turnTask.seat == 3 ? 0 : this.turnTask.seat + 1);
	}
}
