/*
 * Shows a follow-up feedback popup with a transparent window and a submit button. Submitting
 * passes currentChoice, which starts at 0, to the listener and then closes the dialog. The
 * listener has to be set first, because the click handler calls it with no null check.
 */
package com.ixmeno.tipsprotennis.util.ratehandler;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

import com.ixmeno.tipsprotennis.R;

public class RateDialogChoices extends Dialog
{
	Context ctx;
	private RateDialogChoicesListeners listeners;
	public RateDialogChoices(Context context)
	{
		super(context);
		this.ctx = context;
	}

	public RateDialogChoices setListeners(RateDialogChoicesListeners listeners)
	{
		this.listeners = listeners;
		return this;
	}

	public interface RateDialogChoicesListeners
	{
		void onSubmit(int choice);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
		this.setContentView(R.layout.z_sy_rate_dialog_choices_b);

		this.findViewById(R.id.btn_submit).setOnClickListener(view -> {
			listeners.onSubmit(currentChoice);
			cancel();
		});

	}
	private int currentChoice =0 ;
}
