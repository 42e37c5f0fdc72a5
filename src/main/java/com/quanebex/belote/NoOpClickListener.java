/*
 * Click listener that ignores every click; it is put on the bid label once a seat takes.
 */
package com.quanebex.belote;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {

    NoOpClickListener(RevealCardTask task) {
        this.task = task;
    }

    final RevealCardTask task;

    @Override
    public void onClick(View v) {

    }
}
