/*
 * Builds playlist rows from an AudioPlayerService. Each row shows the track title, a state icon
 * and a delete button tagged with its row position.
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
import com.lanvemex.temposlowmo.markers.Track;
import com.lanvemex.temposlowmo.service.AudioPlayerService;

import java.util.List;

public class PlaylistAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Taken once from getPlaylist in the constructor; the count and the rows follow whatever that
	 * list holds.
	 */
	private List<Track> tracks;
	private LayoutInflater inflater;
	private AudioPlayerService playerService;
	
	public PlaylistAdapter(Context context, AudioPlayerService playerService) {
		super();
		this.tracks = playerService.getPlaylist();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.playerService = playerService; 
	}
	
	@Override
	public int getCount() {
		return tracks.size();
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
		RelativeLayout generalLayout = (RelativeLayout)inflater.inflate(R.layout.playlist_entry, parent, false);

		// The playing index and state are read on each getView call, so a redraw reflects the
		// service's current state.
		int playlistIndex = playerService.getPlaylistIndex();
		boolean isPlaying = playerService.isPlaying();
		TextView playingIndicatorTextView = generalLayout.findViewById(R.id.playlist_track_playing_indicator);
		TextView trackTextView = generalLayout.findViewById(R.id.playlist_track_name);
		// The icon typeface renders the icon strings set on the indicator and on the delete
		// button.
		Typeface font = AndroidUtils.getIconTypeface(context);
		playingIndicatorTextView.setTypeface(font);
		Button deleteButton = generalLayout.findViewById(R.id.playlist_track_delete_button);
		deleteButton.setTypeface(font);
		// The delete button's tag is the row position, so its click handler can tell which track
		// was meant.
		deleteButton.setTag(position);
		
		Track track = tracks.get(position);
		
		// A track being downloaded shows the download icon in any row. Otherwise the current row shows
		// play or pause depending on playback state, and other rows get no icon text.
		if( position == playlistIndex ){
			if( track.isDownloading()){
				playingIndicatorTextView.setText(context.getResources().getString(R.string.fa_cloud_download));
			} else if( isPlaying ){
				playingIndicatorTextView.setText(context.getResources().getString(R.string.fa_play));
			} else {
				playingIndicatorTextView.setText(context.getResources().getString(R.string.fa_pause));
			}
		} else if( track.isDownloading()){
			playingIndicatorTextView.setText(context.getResources().getString(R.string.fa_cloud_download));
		}
		trackTextView.setText(track.getDisplayTitle());
		
		generalLayout.setTag(position);
		return generalLayout;
	}

}
