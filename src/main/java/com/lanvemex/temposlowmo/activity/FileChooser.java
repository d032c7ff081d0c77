/*
 * Browses device storage starting at /sdcard/ and returns the picked file's directory and name to
 * the calling activity. listDirectory rebuilds the adapter for one folder: directory rows come
 * first, then file rows, each group sorted, with a ".." row for the parent. Tapping a directory
 * row updates currentDir and lists that folder again. Tapping a file row ends the activity with
 * RESULT_OK.
 */
package com.lanvemex.temposlowmo.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ListView;

import com.lanvemex.temposlowmo.R;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class FileChooser extends ListActivity{

	/**
	 * The folder currently listed; its path is returned as "GetPath".
	 */
	private File currentDir; 
	private TrackListAdapter adapter;
	
	@Override 
	public void onCreate(Bundle savedInstanceState) { 
		
		super.onCreate(savedInstanceState); 
		currentDir = new File("/sdcard/"); 
		listDirectory(currentDir); 
		
	}
	
	private void listDirectory(File file){ 
		
		// If listFiles returns null, the loop below throws and the empty catch leaves both lists
		// empty, so at most the parent row appears.
		File[] dirs = file.listFiles(new FileChooserDirectoryFilter(this)); 
		this.setTitle("Current Dir: "+file.getName()); 
		List<FileChooserItem> fileEntries = new ArrayList<FileChooserItem>(); 
		List<FileChooserItem> dirEntries = new ArrayList<FileChooserItem>();
		
		try{ 
		  for(File child:dirs){ 
		    Date lastModDate = new Date(child.lastModified()); 
		    DateFormat formater = DateFormat.getDateTimeInstance(); 
		    String date_modify = formater.format(lastModDate); 
		    if(child.isDirectory()){ 
		      
		      // Only children accepted by FileChooserAudioFileFilter are counted: 1 gives "1
		      // item", 3 gives "3 items", and a null result gives "0 items".
		      File[] fbuf = child.listFiles(new FileChooserAudioFileFilter(this));
		      int buf = 0;
		      if(fbuf != null){ 
		        buf = fbuf.length; 
		      } 
		      else buf = 0; 
		      String num_item = String.valueOf(buf); 
		      if(buf == 1) num_item += " item"; else num_item += " items"; 
		      
		      dirEntries.add(new FileChooserItem(child.getName(), num_item, date_modify, child.getAbsolutePath(), "directory_icon", true)); 
		    } 
		    else{ 
		      fileEntries.add(new FileChooserItem(child.getName(), child.length() + " Byte", date_modify, child.getAbsolutePath(), "file_icon", false)); 
		    } 
		  } 
		} 
		catch(Exception e){} 
		// Sorting each group separately keeps every directory above every file.
		Collections.sort(dirEntries); 
		Collections.sort(fileEntries); 
		dirEntries.addAll(fileEntries); 
		// The parent row goes at index 0 unless the folder is named sdcard in any letter case,
		// which stops upward navigation there. It is flagged as a directory, so tapping it lists
		// getParent().
		if(!file.getName().equalsIgnoreCase("sdcard"))
		  dirEntries.add(0,new FileChooserItem("..","Parent Directory","",file.getParent(),"directory_up",true)); 
		adapter = new TrackListAdapter(this, R.layout.track, dirEntries); 
		this.setListAdapter(adapter); 
		
	} 
	@Override 
	protected void onListItemClick(ListView l, View v, int position, long id) { 
		
		super.onListItemClick(l, v, position, id); 
		
		FileChooserItem o = adapter.getTrack(position); 
		if(o.isDirectory()){ 
		  currentDir = new File(o.getPath()); 
		  listDirectory(currentDir); 
		} 
		else 
		  onFileClick(o); 
		
	} 
	
	/**
	 * Only the folder and the bare name go back, and the caller joins them with "/".
	 */
	private void onFileClick(FileChooserItem o){
		  Intent intent = new Intent();
		  intent.putExtra("GetPath",currentDir.toString());
		  intent.putExtra("GetFileName",o.getName());
		  setResult(RESULT_OK, intent);
		  
		  finish();
	} 
	// The row layout's onClick takes the tap, so it is handed on as a list item click.
	public void trackPicked(View v){
		onListItemClick(getListView(), v, getListView().getPositionForView(v), 0);
	}
	
	/**
	 * MIME types for mp3, m4a and wav are looked up when the activity object is created, plus two
	 * literal audio types.
	 */
	List supportedTypes = Arrays.asList(
							MimeTypeMap.getSingleton().getMimeTypeFromExtension("mp3"),
							MimeTypeMap.getSingleton().getMimeTypeFromExtension("m4a"),
							MimeTypeMap.getSingleton().getMimeTypeFromExtension("wav"),
							"audio/3gpp",
							"audio/mp4");
	public String getMimeType(File f) {
	    String extension = getExtension(f);
	    String mimetype = null;
	    if (extension != null) {
	    	mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
	    }
	    return mimetype;
	}
	/**
	 * Returns the text after the last dot, so "song.mp3" gives "mp3". With no dot, lastIndexOf
	 * gives -1 and the whole name comes back, so "README" gives "README".
	 */
	private String getExtension(File f) {
	    String ext = "";
	    String s = f.getName();
	    try {
	    	int i = s.lastIndexOf(".");
	        ext = s.substring(i + 1);
	    } catch (Exception e) {
	    	
	    }
	    return ext;
	}
}
