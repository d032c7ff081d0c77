/*
 * Keeps a directory only if it has an entry the nested filter accepts, and keeps a file only if
 * its MIME type is in supportedTypes.
 */
package com.lanvemex.temposlowmo.activity;

import android.util.Log;

import java.io.File;
import java.io.FileFilter;

class FileChooserDirectoryFilter implements FileFilter
{
	final FileChooser chooser;
	
	FileChooserDirectoryFilter(final FileChooser chooser)
	{
		this.chooser = chooser;
	}

	@Override
	public boolean accept(File file)
	{
		boolean result = true;
		
		if (file.isDirectory())
		{
			// The nested filter passes any subdirectory, so a folder holding only an empty
			// subfolder still passes.
			File[] files = file.listFiles(new FileChooserNestedFileFilter(this));
			
			if (files == null || files.length <= 0)
			{
				result = false;
			}
		}
		else
		{
			try
			{
				String type = chooser.getMimeType(file);
                Log.d("Moo", type + file.getPath());
				
				if (!chooser.supportedTypes.contains(type))
				{
					result = false;
				}
			}
			catch(Exception e)
			{
				result = false;
			}
		}
		
		return result;
	}
}
