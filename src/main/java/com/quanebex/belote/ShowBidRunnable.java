/*
 * Runs 2 s after a take is shown and calls bindCards for the seat that took.
 */
package com.quanebex.belote;

class ShowBidRunnable implements Runnable {

    ShowBidRunnable(RevealCardTask task) {
        this.task = task;
    }

    final RevealCardTask task;

    @Override
    public void run() {
        task.multi.bindCards(task.playerIndex);
    }
}
