/*
 * Shows the pre-amp slider with its value text, plus two half-width buttons: one toggles a
 * separate equaliser panel, the other resets. Listener classes get this fragment and reach the
 * package-private slider fields. The panel comes in through setEqualiserPanel; until it is set,
 * toggling does nothing. Player equaliser updates move the pre-amp slider.
 */
package com.lanvemex.temposlowmo.fragment;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanvemex.temposlowmo.R;
import com.lanvemex.temposlowmo.markers.Equalizer;
import com.lanvemex.temposlowmo.service.AudioPlayerService;

public class EqualiserGadgetControl extends AbstractAudioPlayerFragment {

	/**
	 * Package-private so the seek and layout listener classes, which receive this fragment, can
	 * reach the slider, its value text and its background.
	 */
	SeekBar preAmpSlider;
	TextView preAmpValue;
	private View equaliserPanel;
	private Button showButton;
	private Button resetButton;
	private View preAmpSliderContainer;
	private View preAmpSliderContainerContainer;
	View preAmpSliderBackground;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.equaliser_gadget_control_fragment, container, false);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
 	    DisplayMetrics metrics = new DisplayMetrics();
	    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
      	// The root takes the full screen width, and each button container below takes half of it.
      	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(metrics.widthPixels, LinearLayout.LayoutParams.WRAP_CONTENT);
        getView().setLayoutParams(params);
        
    	preAmpSlider = getView().findViewById(R.id.equaliserPreAmpSlider);
    	preAmpSliderBackground = getView().findViewById(R.id.equaliserPreAmpSlider_background);
    	preAmpValue = getView().findViewById(R.id.equaliserPreAmpValue);


    	preAmpSliderContainer = getView().findViewById(R.id.equaliserPreAmpSliderContainer);
    	preAmpSliderContainerContainer = getView().findViewById(R.id.equaliserPreAmpSliderContainerContainer);
    
	  	resetButton = getView().findViewById(R.id.resetEqualiserButton);
	  	showButton = getView().findViewById(R.id.showEqualiserButton);
	  	
  		getView().findViewById(R.id.showEqualiserButtonContainer).getLayoutParams().width = metrics.widthPixels / 2;
  		getView().findViewById(R.id.resetEqualiserButtonContainer).getLayoutParams().width = metrics.widthPixels / 2;
  	    preAmpSlider.setOnSeekBarChangeListener(new EqualiserGadgetSeekListener(this));

    	ViewTreeObserver vto = getView().getViewTreeObserver();
    	if(vto.isAlive()) {
    	    vto.addOnGlobalLayoutListener(new EqualiserGadgetLayoutListener(this));
    	}
    	
    	resetButton.setOnClickListener(new EqualiserResetClickListener(this));
    	showButton.setOnClickListener(new EqualiserGadgetClickListener(this));
    }
    
    
	/**
	 * Flips the panel between VISIBLE and GONE and sets the button text to the matching action. A
	 * panel set to INVISIBLE counts as not visible, so it becomes VISIBLE.
	 */
	void toggleEqualiserPanel() {
		if (equaliserPanel != null){
			if (equaliserPanel.getVisibility() == View.VISIBLE){
				equaliserPanel.setVisibility(View.GONE);
				showButton.setText("Show Equaliser");
			} else {
				equaliserPanel.setVisibility(View.VISIBLE);
				showButton.setText("Hide Equaliser");
			}
		}
	}

	@Override
	protected void onAudioPlayerServiceBound(
			AudioPlayerService audioPlayerService) {
	}
	
	@Override
	public void onAudioPlayerSetVolumeEQ(Equalizer eq) {
        // Pre-amp from -15 to +15 maps linearly onto 0..max. With max 30, a pre-amp of -5 gives
        // round(10 / 30 * 30) = 10.
        int progress = (int) Math.round( ( (eq.getPreAmp() + 15.0) / 30.0 * preAmpSlider.getMax() ) );
        preAmpSlider.setProgress(progress);
	}



	/**
	 * Must be called before toggleEqualiserPanel can have any effect; the view is stored as given.
	 */
	public void setEqualiserPanel(View equaliserPanel) {
		this.equaliserPanel = equaliserPanel;
	}
	
	

}
