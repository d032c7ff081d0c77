/*
 * Adapts a list of Dropbox entries to a list view, with one inflated row per entry showing its
 * file name.
 */
package com.lanvemex.temposlowmo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dropbox.client2.DropboxAPI.Entry;
import com.lanvemex.temposlowmo.R;

import java.util.List;

/**
 * Lists Dropbox entries by name. Every element must be a Dropbox entry; each row's tag is its
 * position, which DropboxActivity.dropboxFilePicked reads.
 */
public class DropboxFileAdapter extends BaseAdapter {

	private List files;
	private LayoutInflater inflater;

	public DropboxFileAdapter(Context context, List files) {
		super();
		this.files   = files;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return files.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null instead of throwing for a position at or past the end, e.g. position 3 of a
		// three-entry list.
		return (files != null && files.size() > position) ? files.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on each call and convertView is never reused.
		RelativeLayout generalLayout = (RelativeLayout)inflater.inflate(R.layout.dropbox_file, parent, false);

		TextView nameTextView = generalLayout.findViewById(R.id.dropbox_file_name);

		// The cast throws ClassCastException if an element is not an Entry.
		Entry file = (Entry)files.get(position);
		nameTextView.setText(file.fileName());

		generalLayout.setTag(position);
		return generalLayout;
	}

}
