/*
 * Loads an image stored as a raw resource by name, optionally scaled to a given width, either
 * directly or on an AsyncTask that hands the result to a listener on the UI thread. Both the
 * blocking and the async paths go through getImageRaw, and the forms without a width use 512.
 */
package com.ixmeno.tipsprotennis.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.InputStream;

public class ImageHelper
{
	Context ctx;
	public ImageHelper(Context c)
	{
		ctx = c;
	}
	public void getImageRawAsync(final String name, final ImageListeners listeners)
	{
		getImageRawAsync(name, 512, listeners);
	}


	class ExtractImg  extends AsyncTask<String, String, Bitmap> {
		String name;
		ImageListeners listeners;
		int desiredWidth;
		public ExtractImg(String name, int desiredWidth, ImageListeners listeners)
		{
			this.name = name;
			this.listeners = listeners;
			this.desiredWidth = desiredWidth;
		}
		@Override
		protected Bitmap doInBackground(String... params) {
			return getImageRaw(name,desiredWidth);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			super.onPostExecute(bitmap);
			// The listener receives null when the name is empty, no raw resource matches, or
			// decoding fails.
			if(listeners!=null)
				listeners.onBitmapExtracted(bitmap);
		}
	}
	/**
	 * Passing this as the width returns the decoded bitmap at its own size and skips the scaling
	 * step.
	 */
	public static final int DIMEN_ACTUAL= -1;

	public void getImageRawAsync(final String name, final int desiredWidth, final ImageListeners listeners)
	{
		new ExtractImg(name,desiredWidth,listeners)
				.execute();
	}


	public Bitmap getImageRaw(String name)
	{
		return getImageRaw(name,512);
	}
	public Bitmap getImageRaw(String name, int desiredWidth)
	{
		if(name == null)
			return null;
		if(name.length() == 0)
			return null;
		// raw resource names are lowercase, so lowercase the name before the lookup
		String lowerName = name.toLowerCase();
		try
		{

			int resId = ctx.getResources().getIdentifier(lowerName,
					"raw", ctx.getPackageName());
			if (resId != 0) {// if the resource exists
				InputStream is = ctx.getResources().openRawResource(resId);
				Bitmap img = BitmapFactory.decodeStream(new BufferedInputStream(is));
				is.close();
				if(desiredWidth == DIMEN_ACTUAL ) {
					return img;
				}
				// scale to the desired width, keeping the aspect ratio
				int desiredHeight = (int) (img.getHeight()* ((float)desiredWidth / img.getWidth()));
				// The height follows the width ratio, so a 1024x768 image at width 512 becomes
				// 512x384.
				return Bitmap.createScaledBitmap(img, desiredWidth,desiredHeight, true);
			} else
				return null;

		}
		catch (Exception e)
		{
			// Any failure ends here as null, including a stream that yields no bitmap.
			return null;
		}
	}
	public interface ImageListeners
	{
		void onBitmapExtracted(Bitmap bitmap);
	}
}
