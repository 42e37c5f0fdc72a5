/*
 * Click listener tied to a TurnTask, attached to bidLabel whenever a seat bids.
 */
package com.quanebex.belote;

import android.view.View;

class TurnClickListener implements View.OnClickListener {
	final TurnTask turnTask;

	TurnClickListener(TurnTask turnTask) {
		this.turnTask = turnTask;
	}

	public void onClick(View v) {
	}
}
