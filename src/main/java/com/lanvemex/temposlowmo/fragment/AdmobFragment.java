package com.lanvemex.temposlowmo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lanvemex.temposlowmo.R;

/**
 * The AdView only exists after onActivityCreated() has run, so every lifecycle method and hideAd/showAd check it
 * for null.
 */
public class AdmobFragment extends Fragment {
	private AdView adView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ad_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
  	  	adView = getView().findViewById(R.id.adView);
  	    AdRequest adRequest = new AdRequest.Builder()
    		.addTestDevice("TEST_DEVICE_ID_PLACEHOLDER")
    		.build();
  	    adView.loadAd(adRequest);
    }

    /**
     * Pauses before the superclass call; onResume() resumes after it and only when the ad is visible, so
     * an ad hidden by hideAd stays paused.
     */
    @Override
    public void onPause() {
        if (adView!=null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView!=null && adView.getVisibility()==View.VISIBLE) {
            adView.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (adView!=null) {
            adView.destroy();
        }
        super.onDestroy();
    }

	/**
	 * hideAd and showAd are a pair: pause with GONE, and resume with VISIBLE.
	 */
	public void hideAd() {
        if (adView!=null) {
            adView.pause();
        	adView.setVisibility(View.GONE);
        }
	}
	
	public void showAd() {
        if (adView!=null) {
            adView.resume();
        	adView.setVisibility(View.VISIBLE);
        }
	}
}
