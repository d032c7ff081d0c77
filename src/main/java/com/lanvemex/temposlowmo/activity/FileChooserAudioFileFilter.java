/*
 * File filter that keeps every directory and keeps a plain file only when FileChooser.getMimeType
 * gives a type listed in supportedTypes.
 */
package com.lanvemex.temposlowmo.activity;

import android.util.Log;

import java.io.File;
import java.io.FileFilter;

class FileChooserAudioFileFilter implements FileFilter
{
	final FileChooser chooser;
	
	FileChooserAudioFileFilter(final FileChooser chooser)
	{
		this.chooser = chooser;
	}

	@Override
	public boolean accept(File file)
	{
		boolean result = true;
		
		if (!file.isDirectory())
		{
			try
			{
				String type = chooser.getMimeType(file);
                Log.d("Moo", type);
				
				if (!chooser.supportedTypes.contains(type))
				{
					result = false;
				}
			}
			catch(Exception e)
			{
				// Any exception while finding the type rejects the file instead of failing the
				// whole listing.
				result = false;
			}
		}
		
		return result;
	}
}
