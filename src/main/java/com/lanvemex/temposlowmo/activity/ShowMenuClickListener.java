/*
 * Click handler that asks the player service to show its menu.
 */
package com.lanvemex.temposlowmo.activity;

import android.view.View;

class ShowMenuClickListener implements View.OnClickListener {
    final MainActivity activity;

    ShowMenuClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.audioPlayerService.showMenu();
    }
}
