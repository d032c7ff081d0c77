/*
 * Drives a ten-band equaliser screen, from 32 Hz to 16 kHz, through four parallel lists of
 * sliders, value texts, backgrounds and labels, where index i names the same band in every list.
 * onActivityCreated fills the lists in band order, gives each slider a seek listener that knows
 * its value text and band index, and registers a global layout listener carrying the thumb
 * drawable. alignSlider sets one band's margins and padding from the thumb and label sizes. When
 * the player reports an equaliser change, each band gain is turned into a slider position.
 */
package com.lanvemex.temposlowmo.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanvemex.temposlowmo.R;
import com.lanvemex.temposlowmo.markers.Equalizer;
import com.lanvemex.temposlowmo.service.AudioPlayerService;

import java.util.ArrayList;
import java.util.List;

public class EqualiserFragment extends AbstractAudioPlayerFragment {
	
	/**
	 * Kept in step with the other three lists: all are filled in the same band order, so a band
	 * index read from one list is valid for the others.
	 */
	List<SeekBar> sliders = new ArrayList<SeekBar>();
	List<TextView> sliderValues = new ArrayList<TextView>();
	List<TextView> sliderLabels = new ArrayList<TextView>();
	List<View> sliderBackgrounds = new ArrayList<View>();
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.equaliser_fragment, container, false);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
  	  	sliders.add(getView().findViewById(R.id.equaliserView32HzSlider));
  	  	sliders.add(getView().findViewById(R.id.equaliserView63HzSlider));
  	  	sliders.add(getView().findViewById(R.id.equaliserView125HzSlider));
  	  	sliders.add(getView().findViewById(R.id.equaliserView250HzSlider));
  	  	sliders.add(getView().findViewById(R.id.equaliserView500HzSlider));
  	  	sliders.add(getView().findViewById(R.id.equaliserView1000HzSlider));
  	  	sliders.add(getView().findViewById(R.id.equaliserView2000HzSlider));
  	  	sliders.add(getView().findViewById(R.id.equaliserView4000HzSlider));
  	  	sliders.add(getView().findViewById(R.id.equaliserView8000HzSlider));
  	  	sliders.add(getView().findViewById(R.id.equaliserView16000HzSlider));
  	  	
  	  	sliderValues.add(getView().findViewById(R.id.equaliserView32HzValue));
  	  	sliderValues.add(getView().findViewById(R.id.equaliserView63HzValue));
  	  	sliderValues.add(getView().findViewById(R.id.equaliserView125HzValue));
  	  	sliderValues.add(getView().findViewById(R.id.equaliserView250HzValue));
  	  	sliderValues.add(getView().findViewById(R.id.equaliserView500HzValue));
  	  	sliderValues.add(getView().findViewById(R.id.equaliserView1000HzValue));
  	  	sliderValues.add(getView().findViewById(R.id.equaliserView2000HzValue));
  	  	sliderValues.add(getView().findViewById(R.id.equaliserView4000HzValue));
  	  	sliderValues.add(getView().findViewById(R.id.equaliserView8000HzValue));
  	  	sliderValues.add(getView().findViewById(R.id.equaliserView16000HzValue));
  	  	
  	  	sliderBackgrounds.add(getView().findViewById(R.id.equaliserView32HzSliderBackground));
  	  	sliderBackgrounds.add(getView().findViewById(R.id.equaliserView63HzSliderBackground));
  	  	sliderBackgrounds.add(getView().findViewById(R.id.equaliserView125HzSliderBackground));
  	  	sliderBackgrounds.add(getView().findViewById(R.id.equaliserView250HzSliderBackground));
  	  	sliderBackgrounds.add(getView().findViewById(R.id.equaliserView500HzSliderBackground));
  	  	sliderBackgrounds.add(getView().findViewById(R.id.equaliserView1000HzSliderBackground));
  	  	sliderBackgrounds.add(getView().findViewById(R.id.equaliserView2000HzSliderBackground));
  	  	sliderBackgrounds.add(getView().findViewById(R.id.equaliserView4000HzSliderBackground));
  	  	sliderBackgrounds.add(getView().findViewById(R.id.equaliserView8000HzSliderBackground));
  	  	sliderBackgrounds.add(getView().findViewById(R.id.equaliserView16000HzSliderBackground));
  	  	
  	  	sliderLabels.add(getView().findViewById(R.id.equaliserView32HzLabel));
  	  	sliderLabels.add(getView().findViewById(R.id.equaliserView63HzLabel));
  	  	sliderLabels.add(getView().findViewById(R.id.equaliserView125HzLabel));
  	  	sliderLabels.add(getView().findViewById(R.id.equaliserView250HzLabel));
  	  	sliderLabels.add(getView().findViewById(R.id.equaliserView500HzLabel));
  	  	sliderLabels.add(getView().findViewById(R.id.equaliserView1000HzLabel));
  	  	sliderLabels.add(getView().findViewById(R.id.equaliserView2000HzLabel));
  	  	sliderLabels.add(getView().findViewById(R.id.equaliserView4000HzLabel));
  	  	sliderLabels.add(getView().findViewById(R.id.equaliserView8000HzLabel));
  	  	sliderLabels.add(getView().findViewById(R.id.equaliserView16000HzLabel));
  	  	
  	  	
  	    // The loop is bounded by sliders.size(), so sliderValues must hold at least as many
  	    // entries, which the matching add calls above ensure.
  	    for (int i = 0; i < sliders.size(); i++) {
			SeekBar equaliserSlider = (SeekBar) sliders.get(i);
  	    	TextView value = (TextView) sliderValues.get(i);
  	    	// The band index i goes to the listener, so a seek on this slider is tied to its own
  	    	// band and value text.
  	    	equaliserSlider.setOnSeekBarChangeListener(new EqualiserBandSeekListener(this, value, i));

		}
  	    
		// The thumb is loaded once here and handed to the layout listener. The listener is only
		// added while the observer is alive, because a dead observer throws on
		// addOnGlobalLayoutListener.
		Drawable thumb = getResources().getDrawable(R.drawable.slider_thumb);
    	ViewTreeObserver vto = getView().getViewTreeObserver();
    	if(vto.isAlive()) {
    	    vto.addOnGlobalLayoutListener(new EqualiserLayoutListener(this, thumb));
    	}
  	    
    }
    
    
    
	/**
	 * Does nothing unless isAdded() is true and getActivity() is not null. thumbHeightAdjust is half the thumb
	 * height minus 1. If the label is taller, the slider moves down by the difference and the
	 * background starts below the label. With a 30 px thumb (adjust 14) and a 40 px label, the
	 * slider margin is 26 and the background margin 40. With a 10 px label, they are 0 and 14.
	 */
	void alignSlider(SeekBar equaliserSlider, View sliderBackground, TextView sliderValue, TextView sliderLabel){
		
		
		// alignSlider can run from a layout callback after the fragment has left its activity;
		// getResources() would then throw, so the work is skipped.
		FragmentActivity act = getActivity();
		if (isAdded() && act != null ){
			Drawable thumb = getResources().getDrawable(R.drawable.slider_thumb);
			int thumbHeight = thumb.getIntrinsicHeight();

	    	int thumbHeightAdjust = thumb.getIntrinsicHeight() / 2 - 1;

	    	int sliderTopMargin = 0;
	    	int backgroundTopMargin = thumbHeightAdjust;
	    	
	    	if (sliderLabel.getHeight() > thumbHeightAdjust){
	    		// label takes most of the space
	    		sliderTopMargin = sliderLabel.getHeight() - thumbHeightAdjust;
	    		backgroundTopMargin = sliderLabel.getHeight();
	    	}
			
	    	// Only the top margin changes; left, right and bottom margins are copied from the
	    	// current params. Setting the params again makes the view lay out once more.
	    	RelativeLayout.LayoutParams bgParams = (RelativeLayout.LayoutParams) sliderBackground.getLayoutParams();
	    	bgParams.setMargins(bgParams.leftMargin, backgroundTopMargin,  bgParams.rightMargin, bgParams.bottomMargin);
	    	sliderBackground.setLayoutParams(bgParams);
	    	
			RelativeLayout.LayoutParams sliderParams = (RelativeLayout.LayoutParams) equaliserSlider.getLayoutParams();
			sliderParams.setMargins(sliderParams.leftMargin, sliderTopMargin, sliderParams.rightMargin, sliderParams.bottomMargin);
			equaliserSlider.setLayoutParams(sliderParams);
			
			// Left and right padding become half the thumb height, 15 px each for a 30 px thumb,
			// while top and bottom padding are kept.
			equaliserSlider.setPadding(thumbHeight/2, equaliserSlider.getPaddingTop(), thumbHeight/2, equaliserSlider.getPaddingBottom());
			
		}
		
	}

	/**
	 * No setup is needed when the service binds; updates arrive through onAudioPlayerEQChange.
	 */
	@Override
	protected void onAudioPlayerServiceBound(
			AudioPlayerService audioPlayerService) {
		// nop
		
	}
	
	@Override
	public void onAudioPlayerEQChange(Equalizer eq) {
        // The loop runs over the equaliser's band count, so more than ten bands would make
        // sliders.get(i) throw IndexOutOfBoundsException.
        for (int i = 0; i < eq.getBands().length; i++) {
            float b = eq.getBand(i);
            SeekBar slider = (SeekBar) sliders.get(i);
            // A gain from -15 to +15 maps linearly onto 0..max. With max 100: -15 gives 0, 0 gives
            // 50, +3 gives 60, +15 gives 100. A gain out of range gives a value that setProgress
            // clamps to the slider's bounds.
            int progress = (int) Math.round( ( (b + 15.0) / 30.0 * slider.getMax() ) );
			slider.setProgress(progress);
        }
	}
	
}
