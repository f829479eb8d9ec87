/*
 * Builds a Typeface from a font path under the app's assets, and throws a NullPointerException
 * with a message when the context is null.
 */
package com.ixmeno.tipsprotennis.util;

import android.content.Context;
import android.graphics.Typeface;

public class TTFaces
{
	public static Typeface getFont(Context ctx, String path)
	{
		if(ctx == null)
			throwExcNull();
		return Typeface.createFromAsset(ctx.getAssets(), path);
	}

	private static void throwExcNull()
	{
		throw new NullPointerException("TypeFace Context not set!");
	}
}
