/*
 * NanoHTTPD server that takes browser uploads into the activity's import directory. Every request
 * is answered with a page from buildPage. An upload is checked by extension, then moved or copied
 * from NanoHTTPD's temporary file into the import directory. On success, a
 * WiFiImportUploadRefreshRunnable is posted so the list rebuilds on the activity's handler.
 */
package com.lanvemex.temposlowmo.activity;

import android.util.Log;

import fi.iki.elonen.NanoHTTPD;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

class WiFiImportServer extends NanoHTTPD
{
	final WiFiImportActivity activity;
	
	public WiFiImportServer(final WiFiImportActivity activity, final int port)
	{
		// A port of zero or less falls back to 8080.
		super(port <= 0 ? 8080 : port);
		this.activity = activity;
	}

    @Override
    public Response serve(final String uri, final Method method, final Map<String, String> headers, final Map<String, String> parms, final Map<String, String> files)
    {
       	Response result;
        
       	Log.i("WIFI_IMPORT_ACTIVITY", "serve uri: " + uri + ", method: " + method + ", files: " + files.size());

       	// Only a request to /upload, matched in any case, that carries at least one file counts as
       	// an upload; every other request gets the plain page.
       	if (uri.equalsIgnoreCase("/upload") && files.size() > 0)
       	{
       		// parms holds the client's original file name, while files maps the same field to the
       		// temporary file NanoHTTPD saved.
       		String source = parms.get("file");
       		
       		// The check uses the extension of the client-supplied name, not the content of the
       		// upload.
       		if (!activity.getSupportedExtensions().contains(activity.getFileExtension(source).toLowerCase()))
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
               		
               		// renameTo returns false across file systems; the file is then copied, and
               		// only a failed copy yields the error page.
               		if (temp.renameTo(new File(file)) || copyFile(temp, new File(file)))
               		{
   	            		// The list refresh is posted to the activity's handler rather than done on
   	            		// the server's request thread.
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

    /**
     * Copies the upload where renameTo can't move it. NanoHTTPD deletes the temporary file after
     * the response.
     */
    private boolean copyFile(final File source, final File target)
    {
        // Try-with-resources closes both streams on every path, and FileOutputStream replaces any
        // existing content of the target.
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target))
        {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0)
            {
                out.write(buffer, 0, read);
            }
            return true;
        }
        catch (IOException e)
        {
            // Any read or write failure returns false, and serve then answers with the error page.
            return false;
        }
    }
}
