/*
 * Decides when to ask for a rating by counting calls to checkForRate in shared preferences and
 * showing RateDialog on the seventh call. A rating above 3 marks the app as rated, which stops
 * later prompts from checkForRate, and calls AppUtils.rateUs. Lower ratings open RateDialogChoices
 * instead. Giving feedback or postponing stores a negative counter, which pushes the next prompt
 * further out.
 */
package com.ixmeno.tipsprotennis.util.ratehandler;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.ixmeno.tipsprotennis.Constants;
import com.ixmeno.tipsprotennis.storage.events.RateRefreshClickEvent;
import com.ixmeno.tipsprotennis.util.AppUtils;

import org.greenrobot.eventbus.EventBus;

public class RateWrapper
{
	public static final int delta_opens_rate = 7;

	public static final int getRateCounter(Context ctx)
	{
		return ctx.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE).getInt(Constants.key_rate_count, 0);
	}

	public static void checkForRate(Context ctx)
	{
		SharedPreferences prefs = ctx.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE);
		if(prefs.getBoolean(Constants.KEY_RATE, false))
			return;// rate already submitted

		int currentRate = getRateCounter(ctx);
		currentRate++;
		if(currentRate == delta_opens_rate)
		{
			showRate(ctx);
			// The reset runs as soon as the dialog is shown, and the dialog's callbacks later
			// overwrite the counter with a negative value.
			prefs.edit().putInt(Constants.key_rate_count, 0).apply();
		}
		else
		{
			prefs.edit().putInt(Constants.key_rate_count, currentRate).apply();
		}
	}

	public static void showRate(final Context ctx)
	{
		new RateDialog(ctx).setListeners(new RateDialog.RateDialogListeners()
		{
			@Override
			public void onSubmit(int rating)
			{
				if(rating > 3)
				{
					ctx.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE).edit()
							.putBoolean(Constants.KEY_RATE, true).apply();
					AppUtils.rateUs(ctx);
				}
				else
				{
					(new RateDialogChoices(ctx)).setListeners(new RateDialogChoices.RateDialogChoicesListeners()
					{
						@Override
						public void onSubmit(int choice)
						{
							Toast.makeText(ctx,"Thank you for your feedback!", Toast.LENGTH_LONG).show();
							// Storing -15 means the next prompt comes after 22 more calls, since
							// the counter must climb back to 7.
							ctx.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE).edit()
									.putInt(Constants.key_rate_count, -a_few_times_opens).apply();
						}
					}).show();
				}

				EventBus.getDefault().post(new RateRefreshClickEvent());
			}

			@Override
			public void onCancel(int rating)
			{
				// Postponing stores -5, so the prompt returns after 12 more calls.
				ctx.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE).edit()
						.putInt(Constants.key_rate_count, -delta_opens_rate_after_reject).apply();
				EventBus.getDefault().post(new RateRefreshClickEvent());
			}
		}).show();
	}
	private static final int a_few_times_opens = 15;

	private static final int delta_opens_rate_after_reject = 5;
}
