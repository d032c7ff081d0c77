package com.lanvemex.temposlowmo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanvemex.temposlowmo.R;
import com.lanvemex.temposlowmo.markers.Track;

import java.util.ArrayList;
import java.util.Arrays;

public class FileExplorerActivity extends Activity {
	String selectedFileName;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.music_library_track_picker);


		// The chooser opens immediately on creation.
		getfile(null);
		
	}
	public void getfile(View view){
		
		Intent intent = new Intent(this, FileChooser.class);
		startActivityForResult(intent,1);//pass an intent to open with the file chooser as a child activity
		
	}
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		
		// Request code 1 matches getfile. The picked file goes back as the other pickers return a
		// track: result code 100 with "selectedTracks".
		if(requestCode == 1){
			if(resultCode == RESULT_OK){
				selectedFileName = data.getStringExtra("GetFileName");//keep the file name picked in the file chooser activity
				Intent result = new Intent();
				result.putExtra("selectedTracks", new ArrayList(Arrays.asList(new Track(0L, data.getStringExtra("GetPath") + "/" + selectedFileName, selectedFileName, null, null, null))));
				setResult(100, result);
				finish();
			}
		}
		
		
	}
	
	
}
