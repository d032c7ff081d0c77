/*
 * Forwards a tap on a dialog list row to an ItemSelectListener as the row's position. When the
 * listener is null, taps do nothing.
 */
package com.lanvemex.temposlowmo.controls;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener
{
    final MessageDialog dialog;
    final ItemSelectListener listener;

    ItemClickListener(MessageDialog dialog, ItemSelectListener listener)
    {
        this.dialog = dialog;
        this.listener = listener;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null)
        {
            listener.onItemSelected(position);
        }
    }
}
