/*
 * Shows the purchasable features, each with an info button and a purchase button, and keeps the
 * purchase buttons in step with an InAppPurchaseService. The service is bound and started once in
 * onStart. Once the service is set, onResume asks it for the inventory if it has none, and results
 * come back through the InAppPurchaseListener callbacks. onGetInventory labels and enables the
 * buttons, while onGetOwnedItems and onSuccessfulPurchase mark SKUs installed. buttonsBySku,
 * filled in onCreate, links each SKU string to its purchase button.
 */
package com.lanvemex.temposlowmo.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;

import com.dalrevo.framework.iabutil.SkuDetails;
import com.lanvemex.temposlowmo.AndroidUtils;
import com.lanvemex.temposlowmo.R;
import com.lanvemex.temposlowmo.service.InAppPurchaseListener;
import com.lanvemex.temposlowmo.service.InAppPurchaseService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InAppPurchaseActivity extends Activity implements InAppPurchaseListener {
	/**
	 * Not assigned in this class; each use is guarded by a null check.
	 */
	InAppPurchaseService service;
	private Intent serviceIntent;
	boolean started = false;
	/**
	 * Maps each SKU string to its purchase Button; it is created in the constructor, so it exists
	 * before onCreate fills it.
	 */
	private Map buttonsBySku;
	Handler handler;

	private ServiceConnection serviceConnection = new InAppPurchaseServiceConnection(this);


	  public InAppPurchaseActivity(){
		 super();
		 buttonsBySku = new HashMap();
	  }
		
	  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.in_app_purchases_view);
		handler = new Handler();
		
	    findViewById(R.id.close_button).setOnClickListener(new InAppPurchaseCloseClickListener(this));

	    Typeface font = AndroidUtils.getIconTypeface(this);
	    ((Button)findViewById(R.id.pitch_changer_info_button)).setTypeface(font); 
	    ((Button)findViewById(R.id.playlist_info_button)).setTypeface(font); 
	    ((Button)findViewById(R.id.bpm_tapper_info_button)).setTypeface(font); 
	    ((Button)findViewById(R.id.balance_info_button)).setTypeface(font);
	    ((Button)findViewById(R.id.equaliser_info_button)).setTypeface(font);
	    ((Button)findViewById(R.id.advert_info_button)).setTypeface(font);
	    
	    
	    // Four purchase buttons start dimmed at 0.7 alpha until onGetInventory sets their final
	    // look.
	    AndroidUtils.setViewAlpha(findViewById(R.id.playlist_purchase_button), 0.7f);
	    AndroidUtils.setViewAlpha(findViewById(R.id.bpm_tapper_purchase_button), 0.7f);
	    AndroidUtils.setViewAlpha(findViewById(R.id.balance_purchase_button), 0.7f);
	    AndroidUtils.setViewAlpha(findViewById(R.id.equaliser_purchase_button), 0.7f);

	    
	    findViewById(R.id.pitch_changer_info_button).setOnClickListener(new PitchControlPurchaseClickListener(this));
	    findViewById(R.id.playlist_info_button).setOnClickListener(new PlaylistPurchaseClickListener(this));
	    findViewById(R.id.bpm_tapper_info_button).setOnClickListener(new BpmTapperPurchaseClickListener(this));
	    findViewById(R.id.balance_info_button).setOnClickListener(new BalanceControlPurchaseClickListener(this));
	    findViewById(R.id.equaliser_info_button).setOnClickListener(new EqualiserPurchaseClickListener(this));
	    findViewById(R.id.advert_info_button).setOnClickListener(new RemoveAdPurchaseClickListener(this));
		
	    this.buttonsBySku.put("com.lanvemex.temposlowmo.playlist", (Button)findViewById(R.id.playlist_purchase_button)); 
	    this.buttonsBySku.put("com.lanvemex.temposlowmo.equaliser", (Button)findViewById(R.id.equaliser_purchase_button)); 
	    this.buttonsBySku.put("com.lanvemex.temposlowmo.pitch_control", (Button)findViewById(R.id.pitch_changer_purchase_button));
	    this.buttonsBySku.put("com.lanvemex.temposlowmo.bpm_tapper", (Button)findViewById(R.id.bpm_tapper_purchase_button)); 
	    this.buttonsBySku.put("com.lanvemex.temposlowmo.remove_ad_1", (Button)findViewById(R.id.advert1_purchase_button));
	    this.buttonsBySku.put("com.lanvemex.temposlowmo.remove_ad_2", (Button)findViewById(R.id.advert2_purchase_button));
	    this.buttonsBySku.put("com.lanvemex.temposlowmo.remove_ad_3", (Button)findViewById(R.id.advert3_purchase_button));
	    
	    
	    Button button;
	    // findViewById returns null when the layout lacks an id, so such SKUs get no listener.
	    // Each listener receives its map entry, which holds both the SKU and the button.
	    for( Map.Entry<String,Button> entry : (Set<Map.Entry<String,Button>>)buttonsBySku.entrySet()){
	    	button = entry.getValue();
	    	if( button != null ){
	    		button.setOnClickListener(new ProductPurchaseClickListener(this, entry));
	    	}
	    }

	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Results are forwarded only while the service is set; otherwise they go no further than
	    // the superclass.
	    if( service != null ){	    
	    	service.handleActivityResult(requestCode, resultCode, data);
	    }
	}
    protected void onResume() {
		super.onResume();
		if( this.service != null ){
			// Refreshes only when the service holds no inventory yet, passing this activity as the
			// listener.
			if( !service.hasInventory() ){
				this.service.refreshInventory(this, false);
			}
		}
    }
    
   
	protected void onStart() {
		super.onStart();
		// The null guard binds and starts the service once per activity instance.
		if( serviceIntent == null ){
			serviceIntent = new Intent(this, InAppPurchaseService.class);
			bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
			startService(serviceIntent);
		}
	}
	
	protected void onDestroy() {
		super.onDestroy();
		// Stop and unbind happen only if the service was set; if it never arrived, nothing is
		// undone here.
		if( service != null ){
			stopService(serviceIntent);
			unbindService(serviceConnection);
		}
	}
	
	/**
	 * Walks the SKUs in buttonsBySku, not the reported map. A SKU found in skuDetails gets full
	 * alpha, clicks and text from that entry's b(). A missing SKU shows "unknown", is dimmed to
	 * 0.7 and is made unclickable. Extra SKUs in skuDetails are ignored.
	 */
	public void onGetInventory(Map skuDetails) {
		Set skus = buttonsBySku.keySet();
		Iterator i = skus.iterator();
		String sku;
		Button b;
		while(i.hasNext()){
			sku = (String)i.next();
			b = (Button)buttonsBySku.get(sku);
			if(skuDetails.containsKey(sku)){
				b.setText(((SkuDetails)skuDetails.get(sku)).b());
				AndroidUtils.setViewAlpha(b, 1.0f);
				b.setClickable(true);				
			}else{
				// item not available
				b.setText("unknown");
				AndroidUtils.setViewAlpha(b, 0.7f);
				b.setClickable(false);
			}
			
		}
	}


	/**
	 * Each owned SKU string is marked installed; an empty list changes nothing.
	 */
	public void onGetOwnedItems(List owned) {
		Iterator i = owned.iterator();
		String sku;
		while(i.hasNext()){
			sku = (String)i.next();
			markInstalled(sku);
		}
	}


	public void onSuccessfulPurchase(String sku) {
		markInstalled(sku);
	}
	
	private void markInstalled(String sku){
		Button button = (Button)buttonsBySku.get(sku);
		button.setText("installed");
		button.setClickable(false);
		
		// The three remove_ad SKUs act as one feature: owning or buying any of them marks all
		// three buttons installed.
		if(	sku.equals("com.lanvemex.temposlowmo.remove_ad_1") || 
				sku.equals("com.lanvemex.temposlowmo.remove_ad_2") ||
				sku.equals("com.lanvemex.temposlowmo.remove_ad_3") ){
			
			Button rd1button = (Button)buttonsBySku.get("com.lanvemex.temposlowmo.remove_ad_1");
			rd1button.setText("installed");
			rd1button.setClickable(false);

			Button rd2button = (Button)buttonsBySku.get("com.lanvemex.temposlowmo.remove_ad_2");
			rd2button.setText("installed");
			rd2button.setClickable(false);

			Button rd3button = (Button)buttonsBySku.get("com.lanvemex.temposlowmo.remove_ad_3");
			rd3button.setText("installed");
			rd3button.setClickable(false);
			
		}
		 
	}
}
