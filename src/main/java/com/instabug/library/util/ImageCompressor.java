package com.instabug.library.util;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Compresses bitmap images and stores them to a URI. 
 * 
 */
public class ImageCompressor {

	public static Bitmap compressImageToUri(ContentResolver cr, Uri uri) throws IOException {
		// check how much the original dimensions would have to be scaled down
		BitmapFactory.Options checkSizeOptions = new BitmapFactory.Options();
		// This first pass reads only the dimensions and builds no bitmap.
		checkSizeOptions.inJustDecodeBounds = true;
		// The stream is opened again below because this pass consumes it.
		InputStream boundsStream = cr.openInputStream(uri);
		BitmapFactory.decodeStream(boundsStream, null, checkSizeOptions);
		boundsStream.close();

		int scalingFactor;
		// A zero outHeight makes this division yield Infinity or NaN rather than throw.
		final float ratio = (float) checkSizeOptions.outWidth / checkSizeOptions.outHeight;
		final int maxSize = 900;
		if (ratio > 1) {
			// wider than high
			scalingFactor = checkSizeOptions.outWidth / maxSize;
		} else if (ratio < 1) {
			// higher than wide
			scalingFactor = checkSizeOptions.outHeight / maxSize;
		} else {
			// square
			scalingFactor = checkSizeOptions.outWidth / maxSize;
		}

		// decode image again, with suitable scaling factor
		BitmapFactory.Options decodeSizeOptions = new BitmapFactory.Options();
		// For example, 2700 px on the longer side gives 2700 / 900 = 3. Sides under 900 give 0,
		// which the decoder treats as no subsampling.
		decodeSizeOptions.inSampleSize = scalingFactor;
		InputStream imageStream = cr.openInputStream(uri);
		Bitmap bitmap = BitmapFactory.decodeStream(imageStream, null, decodeSizeOptions);
		imageStream.close();
		// This overwrites the source URI with the decoded image as JPEG at quality 100.
		OutputStream outputStream = cr.openOutputStream(uri);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
		outputStream.close();
		return bitmap;

	}
}
