/*
 * Forwards a delete tap to the adapter's ItemSelectListener as onItemRemoved, using the row
 * position captured when the row was built.
 */
package com.lanvemex.temposlowmo.adapters;

import android.view.View;

class DeleteClickListener implements android.view.View.OnClickListener{

	final int position;
	final CustomDialogListAdapter adapter;

	DeleteClickListener(CustomDialogListAdapter adapter, int position){
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		adapter.listener.onItemRemoved(position);
	}
			
}
