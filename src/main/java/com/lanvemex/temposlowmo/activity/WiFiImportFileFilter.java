/*
 * Accepts a file only when the result of getFileExtension, lower-cased, is in the activity's
 * supported extensions; directories are judged by the same name test.
 */
package com.lanvemex.temposlowmo.activity;

import java.io.File;
import java.io.FileFilter;

class WiFiImportFileFilter implements FileFilter
{
	final WiFiImportActivity activity;
	
	WiFiImportFileFilter(final WiFiImportActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean accept(File file)
	{
		return activity.getSupportedExtensions().contains(activity.getFileExtension(file).toLowerCase());
	}
}
