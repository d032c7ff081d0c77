/*
 * Hosts a tempo-tapping gadget whose state sits in package-private fields, so the listener and
 * runnable classes, each given this fragment, can read and change it. onCreateView makes the
 * Handler. onActivityCreated sizes the view and wires three buttons. While tapping is true, player
 * pause and tempo-change callbacks make the shared runnable run again through that Handler.
 */
package com.lanvemex.temposlowmo.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvemex.temposlowmo.R;
import com.lanvemex.temposlowmo.service.AudioPlayerService;

import java.util.Date;

public class BPMTapperGadgetControl extends AbstractAudioPlayerFragment {
	/*package*/ Handler handler;
	/*package*/ boolean tapping;
	/*package*/ double tappedBpm;
	/*package*/ Date lastTapTime;
	/*package*/ long firstTapTime;
	/*package*/ int tapCount;
	/*package*/ Button startTapButton;
	/*package*/ RelativeLayout startTapContainer;
	private Button useBpmYesButton;
	private Button useBpmNoButton;
	private TextView useBpmText;
	/*package*/ ViewGroup useBpmContainer;
	/*package*/ ProgressBar progressSpinner;
	/*package*/ TextView startText;
	/*package*/ TextView instructionText;
	/*package*/ TextView bpmText;
	/*package*/ Runnable updateRunnable = new BpmTimeoutRunnable(this); 

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	// Created here, on the main thread, so updateRunnable runs on the UI thread. It must exist
    	// before onActivityCreated() wires the listeners and before any player callback arrives.
    	handler = new Handler();
        return inflater.inflate(R.layout.bpm_tapper_gadget_control_fragment, container, false);
    }

    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
 	    DisplayMetrics metrics = new DisplayMetrics();
	    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
      	// The fragment root takes the full screen width, with its height left to its content.
      	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(metrics.widthPixels, LinearLayout.LayoutParams.WRAP_CONTENT);
        getView().setLayoutParams(params);

	    // Each direct child gets half the screen width, for example 540 px each on a 1080 px wide
	    // display.
	    ViewGroup viewGroup = (ViewGroup) getView();
	    for (int i = 0; i < viewGroup.getChildCount(); i++) {
			View child = viewGroup.getChildAt(i);
			child.getLayoutParams().width = metrics.widthPixels / 2;
		}
      	
	  	startTapButton = getView().findViewById(R.id.bpmTapperStartTapButton);
	  	startTapContainer = getView().findViewById(R.id.bpmTapperStartTapButtonContainer);
	  	
	  	useBpmYesButton = getView().findViewById(R.id.bpmTapperUseBPMYESButton);
	  	useBpmNoButton = getView().findViewById(R.id.bpmTapperUseBPMNOButton);
	  	useBpmText = getView().findViewById(R.id.bpmTapperUseBPMText);
	  	useBpmContainer = getView().findViewById(R.id.bpmTapperUseBPMContainer);
	  	
	  	progressSpinner = getView().findViewById(R.id.bpmTapperActivitySpinner);
	  
	  	startText = getView().findViewById(R.id.bpmTapperStartText);
	  	instructionText = getView().findViewById(R.id.bpmTapperInstructionText);
	  	bpmText = getView().findViewById(R.id.bpmTapperBPMText);
	  	
	    // The tap button and the two answer buttons each get a listener holding this fragment,
	    // which is why the fields above are package-private.
	    startTapButton.setOnClickListener(new BpmTapListener(this));
	    useBpmNoButton.setOnClickListener(new BpmResetClickListener(this));
	    useBpmYesButton.setOnClickListener(new BpmStopClickListener(this));
    }
    
    
    /**
     * Nothing is needed when the service binds; this gadget only reacts to the player callbacks
     * below.
     */
    @Override
    protected void onAudioPlayerServiceBound(
    		AudioPlayerService audioPlayerService) {
    	// nop
	}


	@Override
	public void onAudioPlayerPause() {
    	// Removing before posting leaves at most one queued copy from this path, so the runnable
    	// runs again promptly rather than waiting on an earlier post. When tapping is false, the
    	// callback does nothing.
    	if (tapping){
        	handler.removeCallbacks(updateRunnable);
        	handler.post(updateRunnable);
    	}
	}

	@Override
	public void onAudioPlayerTempoChange(float tempo) {
    	if (tapping){
        	handler.removeCallbacks(updateRunnable);
        	handler.post(updateRunnable);
    	}
	}

	
}
