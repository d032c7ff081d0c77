/*
 * Shows a list of File objects as import rows that display only the file name, and tags each row
 * with its position.
 */
package com.lanvemex.temposlowmo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvemex.temposlowmo.R;

import java.io.File;
import java.util.List;

public class WifiImportFileAdapter extends BaseAdapter {

	private List files;
	private LayoutInflater inflater;
	
	public WifiImportFileAdapter(Context context, List files) {
		super();
		this.files   = files;
		this.inflater = LayoutInflater.from(context);
	}
	

	@Override
	public int getCount() {
		return files.size();
	}

	/**
	 * Replaces the list reference only; the list view redraws after the adapter is notified of the
	 * change.
	 */
	public void setFiles(List files){
		this.files = files;
	}
	
	@Override
	public Object getItem(int position) {
		// A position past the end gives null.
		return (files != null && files.size() > position) ? files.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RelativeLayout generalLayout = (RelativeLayout)inflater.inflate(R.layout.wifi_import_file, parent, false);

		TextView nameTextView = generalLayout.findViewById(R.id.wifi_import_file_name);
		
		// Elements are cast to File, so the list must hold only File objects.
		File file = (File)files.get(position);
		nameTextView.setText(file.getName());
		
		generalLayout.setTag(position);
		return generalLayout;
	}

}
