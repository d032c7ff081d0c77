/*
 * List adapter that renders FileChooserItem rows, filling the title, artist and album text views
 * from each item.
 */
package com.lanvemex.temposlowmo.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvemex.temposlowmo.R;

import java.util.List;

/**
 * Array adapter over FileChooserItem objects; items must hold only FileChooserItem, since getItem,
 * getTrack and getView cast.
 */
public class TrackListAdapter extends ArrayAdapter
{
	private Context context;
	private int layoutResource;
	/**
	 * Same list passed to the superclass; getTrack and getView read rows from it directly.
	 */
	private List items;

	/**
	 * Returns getTrack(position), so callers get a FileChooserItem; an element of another type
	 * throws ClassCastException.
	 */
	@Override
	public Object getItem(int position)
	{
		return this.getTrack(position);
	}
	
	public TrackListAdapter(Context context, int layoutResource, List items)
	{
		super(context, layoutResource, items);
		this.context = context;
		this.layoutResource = layoutResource;
		this.items = items;
	}
	
	public FileChooserItem getTrack(int position)
	{
		return (FileChooserItem)items.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = convertView;

		// Reuses a recycled row when one is offered; otherwise it inflates the layout with no
		// parent, so the root's layout parameters are not applied.
		if (view == null)
		{
			LayoutInflater layoutInflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(this.layoutResource, null);
		}
		
		FileChooserItem file = (FileChooserItem)items.get(position);

		// A null item returns the view untouched, so a recycled row keeps its previous texts.
		if (file != null)
		{
			TextView trackTitle = view.findViewById(R.id.track_title);
			TextView trackArtist = view.findViewById(R.id.track_artist);
			TextView trackAlbum = view.findViewById(R.id.track_album);
			ImageView albumArt = view.findViewById(R.id.track_album_art);
			String icon = "drawable/" + file.getIcon();

			// Each view is optional, so a layout lacking one of these ids still renders the
			// others.
			if (trackTitle != null)
			{
				trackTitle.setText(file.getTitle());
			}

			if (trackArtist != null)
			{
				trackArtist.setText(file.getArtist());
			}

			if (trackAlbum != null)
			{
				trackAlbum.setText(file.getAlbum());
			}
		}

		return view;
	}
}
