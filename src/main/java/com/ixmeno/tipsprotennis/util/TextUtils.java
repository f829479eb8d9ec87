/*
 * Pads a number below 10 with one zero, so 7 gives "07" and 12 stays "12".
 */
package com.ixmeno.tipsprotennis.util;

public class TextUtils
{
	public static String intToDate(int date)
	{
		if(date >= 10)
			return date+"";
		else
			return "0"+date;
	}
}
