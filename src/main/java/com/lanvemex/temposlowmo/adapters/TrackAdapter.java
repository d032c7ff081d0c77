/*
 * Turns a Directory's sub-entries into rows. Tracks show title, artist, album and any album art,
 * while subdirectories show their name beside an orange folder icon. Each row is tagged with its
 * position.
 */
package com.lanvemex.temposlowmo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvemex.temposlowmo.R;
import com.lanvemex.temposlowmo.markers.Directory;
import com.lanvemex.temposlowmo.markers.FileEntry;
import com.lanvemex.temposlowmo.markers.Track;

public class TrackAdapter extends BaseAdapter {

	private Context context;
	private FileEntry[] tracks;
	private LayoutInflater inflater;
	
	public TrackAdapter(Context context, Directory fileTree) {
		super();
		this.context = context;
		// toArray copies the entries once, so later changes to the directory's sub-file list
		// appear only in a new adapter.
		this.tracks = (FileEntry[]) fileTree.getSubFiles().toArray(new FileEntry[fileTree.getSubFiles().size()]);
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return tracks.length;
	}

	@Override
	public Object getItem(int position) {
		// Always null; rows carry their position as a tag instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RelativeLayout generalLayout = (RelativeLayout)inflater.inflate(R.layout.track, parent, false);

		TextView titleTextView = generalLayout.findViewById(R.id.track_title);
		TextView artistTextView = generalLayout.findViewById(R.id.track_artist);
		TextView albumTextView = generalLayout.findViewById(R.id.track_album);
		ImageView albumArtImageView = generalLayout.findViewById(R.id.track_album_art);
		
		FileEntry trackEntry = tracks[position];

		// A non-directory entry is cast to Track, so each FileEntry here must be either a
		// directory or a Track.
		if( !trackEntry.isDirectory()){
			Track track = (Track)trackEntry;
			titleTextView.setText(track.getDisplayTitle());
			artistTextView.setText(track.getArtist());
			albumTextView.setText(track.getAlbum());
			// When a track has no art, the image view is left as inflated.
			if( track.getAlbumArt() != null){
				albumArtImageView.setImageBitmap(track.getAlbumArt());
			}
		} else {
			titleTextView.setText(trackEntry.getName());
			albumArtImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.folder_closed));
			// MULTIPLY blends the orange color into the folder drawable to tint it.
			albumArtImageView.setColorFilter(context.getResources().getColor(R.color.orange),
			        android.graphics.PorterDuff.Mode.MULTIPLY);
		}
		
		generalLayout.setTag(position);
		return generalLayout;
	}

}
