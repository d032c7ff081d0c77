/*
 * Shows the playlist as a list view and hides the whole fragment when the playlist is off. Each
 * playlist change, play, pause and ready callback replaces the list's adapter with a new
 * PlaylistAdapter built from the activity and the inherited audioService, so the rows reflect the
 * service's current state. Track save failure, track ready and track load failure are posted
 * instead, through a Handler made in onCreateView, to runnables that receive this fragment.
 * Visibility is set once from isPlaylistActive when the service binds, and afterwards by the
 * playlist-enabled callback.
 */
package com.lanvemex.temposlowmo.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lanvemex.temposlowmo.R;
import com.lanvemex.temposlowmo.adapters.PlaylistAdapter;
import com.lanvemex.temposlowmo.markers.Track;
import com.lanvemex.temposlowmo.service.AudioPlayerService;

import java.util.List;

public class PlaylistControl extends AbstractAudioPlayerFragment {

	ListView trackList;

    private Handler handler;

	public PlaylistControl() {
	}

    @Override public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // A Handler built without a looper uses the calling thread's looper, which is the main
        // thread here, so the runnables posted below run there.
        handler = new Handler();
		View rootView = inflater.inflate(
				R.layout.playlist_control_fragment,
				container,
				false);

		return rootView;
	}

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager()
                .getDefaultDisplay()
                .getMetrics(metrics);

        // Change the width to the width of the screen and the height to wrap the content
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(metrics.widthPixels, LinearLayout.LayoutParams.WRAP_CONTENT);
        getView().setLayoutParams(params);

        // The list is looked up in the whole activity hierarchy, not only in this fragment's view.
        // The adapter callbacks below need this to have run first.
        trackList = getActivity().findViewById(R.id.playlist_track_list);
    }

    @Override public void onAudioPlayerPlaylistChange(String playlistName, List playlist) {
		// The adapter is rebuilt from audioService, not from the playlistName or playlist
		// arguments.
		PlaylistAdapter tracks = new PlaylistAdapter(getActivity(), audioService);
		trackList.setAdapter(tracks);
	}
	
	@Override public void onAudioPlayerPause() {
		PlaylistAdapter tracks = new PlaylistAdapter(getActivity(), audioService);
		trackList.setAdapter(tracks);		
	}

    @Override public void onAudioPlayerPlay() {
        PlaylistAdapter tracks = new PlaylistAdapter(getActivity(), audioService);
		trackList.setAdapter(tracks);
	}

    @Override public void onAudioPlayerReady(Track track) {
        PlaylistAdapter tracks = new PlaylistAdapter(getActivity(), audioService);
        trackList.setAdapter(tracks);
    }

    @Override public void onTrackSaveFailed(Track track, Exception e) {
        super.onTrackSaveFailed(track, e);

        handler.post(new PlaylistAdapterUpdater(this));
    }

    @Override public void onTrackReady(Track track) {
        super.onTrackReady(track);

        handler.post(new PlaylistAdapterRefresher(this));
    }

    @Override public void onTrackLoadFailed(Track track, Exception e) {
        super.onTrackLoadFailed(track, e);

        handler.post(new PlaylistAdapterSetter(this));
    }

    @Override public void onTrackProgress(long progress, Track track) {
        super.onTrackProgress(progress, track);
    }

    @Override public void onAudioPlayerPlaylistEnabled(boolean enabled) {
        if (enabled) {
            getView().setVisibility(View.VISIBLE);
        }
        else {
            // GONE also frees the space the view took in the layout, which INVISIBLE would not.
            getView().setVisibility(View.GONE);
        }
    }

    @Override
    protected void onAudioPlayerServiceBound(AudioPlayerService audioService) {

        if (audioService.isPlaylistActive()) {
            getView().setVisibility(View.VISIBLE);
        }
        else {
            getView().setVisibility(View.GONE);
        }
    }
}
