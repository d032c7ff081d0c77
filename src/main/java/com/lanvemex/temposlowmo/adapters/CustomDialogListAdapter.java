/*
 * Adapts a list of strings for a dialog list. Each row has a name label and a delete button whose
 * taps reach the ItemSelectListener through DeleteClickListener.
 */
package com.lanvemex.temposlowmo.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvemex.temposlowmo.AndroidUtils;
import com.lanvemex.temposlowmo.R;
import com.lanvemex.temposlowmo.controls.ItemSelectListener;

import java.util.List;

public class CustomDialogListAdapter extends BaseAdapter {

	private Context context;
	private List items;
	private LayoutInflater inflater;
	/**
	 * Package-private so that DeleteClickListener can reach it.
	 */
	ItemSelectListener listener;
	
	public CustomDialogListAdapter(Context context, List items, ItemSelectListener itemSelectListener) {
		super();
		this.items = items;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.listener = itemSelectListener;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// A position past the end gives null instead of throwing.
		return (items != null && items.size() > position) ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, and convertView is not reused.
		RelativeLayout generalLayout = (RelativeLayout)inflater.inflate(R.layout.custom_dialog_list_item, parent, false);

		TextView nameTextView = generalLayout.findViewById(R.id.custom_dialog_list_item_name);
		Button deleteButton = generalLayout.findViewById(R.id.custom_dialog_list_delete);
		// The listener captures this row's position, so a removal reports the index the row had
		// when it was built.
		deleteButton.setOnClickListener(new DeleteClickListener(this,position));
		Typeface font = AndroidUtils.getIconTypeface(context);
		deleteButton.setTypeface(font);
		
		// Each item is cast to String.
		String item = (String)items.get(position);
		nameTextView.setText(item);
		
		generalLayout.setTag(position);
		return generalLayout;
	}

}
