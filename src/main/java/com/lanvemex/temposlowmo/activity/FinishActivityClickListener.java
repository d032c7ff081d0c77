/*
 * Click handler that closes the RecordingsLoadActivity without setting a result.
 */
package com.lanvemex.temposlowmo.activity;

import android.view.View;

class FinishActivityClickListener implements View.OnClickListener {
    final RecordingsLoadActivity activity;

    FinishActivityClickListener(RecordingsLoadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
