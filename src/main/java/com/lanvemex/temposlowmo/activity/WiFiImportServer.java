package com.lanvemex.temposlowmo.activity;

import android.util.Log;

import fi.iki.elonen.NanoHTTPD;

import java.io.File;
import java.util.Map;

class WiFiImportServer extends NanoHTTPD
{
	final WiFiImportActivity activity;
	
	public WiFiImportServer(final WiFiImportActivity activity, final int port)
	{
		// A port of zero or below falls back to 8080, so port -1 listens on 8080.
		super(port <= 0 ? 8080 : port);
		this.activity = activity;
	}

    @Override
    public Response serve(final String uri, final Method method, final Map<String, String> headers, final Map<String, String> parms, final Map<String, String> files)
    {
       	Response result;
        
       	Log.i("WIFI_IMPORT_ACTIVITY", "serve uri: " + uri + ", method: " + method + ", files: " + files.size());

       	// Only /upload (any case, any method) with at least one uploaded file is handled; anything
       	// else gets the plain page.
       	if (uri.equalsIgnoreCase("/upload") && files.size() > 0)
       	{
       		// In NanoHTTPD, parms "file" holds the client's file name, and files "file" holds the
       		// temporary upload path.
       		String source = parms.get("file");
       		
       		if (!activity.getSupportedExtensions().contains(activity.getExtension(source).toLowerCase()))
       		{
       			result = new Response(activity.buildPage("The imported file did not matche the supported types: mp3, m4a, aiff, caf, wav"));
       		}
       		else
       		{
           		File directory = activity.getImportDirectory();
           		
           		if (directory != null)
           		{
               		// keep only the name part of the client-supplied file name
               		String file = directory.getAbsolutePath() + "/" + new File(source).getName();
               		
               		File temp = new File(files.get("file"));
               		
               		// renameTo can return false, for example across file systems, and that yields
               		// the error page.
               		if (temp.renameTo(new File(file)))
               		{
   	            		// serve runs on a NanoHTTPD thread, so the list refresh is posted to the
   	            		// handler.
   	            		activity.handler.post(new WiFiImportUploadRefreshRunnable(this));
   	            		result = new Response(activity.buildPage(null));
               			
               		}
               		else
               		{
   	            		result = new Response(activity.buildPage("There was a problem importing your file"));
               		}
           		}
           		else
           		{
               		result = new Response(activity.buildPage("There was a problem importing your file"));
           		}
       		}
       	}
       	else
       	{
       		result = new Response(activity.buildPage(null));
       	}
        
        return result;
    }
}
