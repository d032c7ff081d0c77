/*
 * Filter that FileChooserDirectoryFilter applies to a directory's children. Subdirectories always
 * pass, and a file passes only when its MIME type from the chooser is in supportedTypes; an
 * exception rejects the file.
 */
package com.lanvemex.temposlowmo.activity;

import android.util.Log;

import java.io.File;
import java.io.FileFilter;

class FileChooserNestedFileFilter implements FileFilter
{
	final FileChooserDirectoryFilter parent;
	
	FileChooserNestedFileFilter(final FileChooserDirectoryFilter parent)
	{
		this.parent = parent;
	}

	@Override
	public boolean accept(File file)
	{
		boolean result = true;
		
		if (!file.isDirectory())
		{
			try
			{
				String type = parent.chooser.getMimeType(file);
                Log.d("Moo", type + file.getPath());
				
				if (!parent.chooser.supportedTypes.contains(type))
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
