/*
 * Runs after a pass and moves the bid buttons to the next seat, doing nothing after seat 3.
 */
package com.quanebex.belote;

class NextTurnRunnable implements Runnable {

    NextTurnRunnable(RevealCardTask task) {
        this.task = task;
    }

    final RevealCardTask task;

    @Override
    public void run() {
        if (task.playerIndex != 3) {
            task.multi.updateBidButtons(task.playerIndex + 1);
        }
    }
}
