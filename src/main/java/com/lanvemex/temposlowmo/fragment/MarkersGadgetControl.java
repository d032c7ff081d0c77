/*
 * Builds a strip of six marker buttons stretched to the screen width. Each button gets its own
 * click listener holding this fragment: position, loop start, loop end, track start, track end and
 * delete all. The fragment keeps no state of its own and does nothing when the service binds.
 */
package com.lanvemex.temposlowmo.fragment;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lanvemex.temposlowmo.R;
import com.lanvemex.temposlowmo.service.AudioPlayerService;

public class MarkersGadgetControl extends AbstractAudioPlayerFragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.markers_gadget_control_fragment, container, false);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
 	    DisplayMetrics metrics = new DisplayMetrics();
	    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
      	// Full screen width, with the height left to the content, matching the other gadget
      	// controls.
      	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(metrics.widthPixels, LinearLayout.LayoutParams.WRAP_CONTENT);
        getView().setLayoutParams(params);
      	
      	Button positionMarkerButton = getView().findViewById(R.id.markerGadgetPositionMarkerButton); 
      	Button loopStartMarkerButton= getView().findViewById(R.id.markerGadgetLoopStartMarkerButton);
      	Button loopEndMarkerButton = getView().findViewById(R.id.markerGadgetLoopEndMarkerButton);
      	Button startTrackMarkerButton = getView().findViewById(R.id.markerGadgetTrackStartMarkerButton);
      	Button endTrackMarkerButton = getView().findViewById(R.id.markerGadgetTrackEndMarkerButton);
      	Button deleteAllMarkersButton = getView().findViewById(R.id.markerGadgetDeleteAllMarkersButton);

      	// Each button is only held as a local; the listener holding this fragment is what keeps
      	// the link to it.
      	positionMarkerButton.setOnClickListener(new MarkersPositionClickListener(this));
      	loopStartMarkerButton.setOnClickListener(new MarkersLoopStartClickListener(this));
      	loopEndMarkerButton.setOnClickListener(new MarkersLoopEndClickListener(this));
      	startTrackMarkerButton.setOnClickListener(new MarkersStartTrackClickListener(this));
      	endTrackMarkerButton.setOnClickListener(new EndTrackClickListener(this));
      	deleteAllMarkersButton.setOnClickListener(new ClearMarkersClickListener(this));

    }
    
	/**
	 * Nothing happens when the service binds.
	 */
	@Override
	protected void onAudioPlayerServiceBound(
			AudioPlayerService audioPlayerService) {

	}
	
}
