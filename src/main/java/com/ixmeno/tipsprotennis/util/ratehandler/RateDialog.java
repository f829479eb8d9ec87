/*
 * Shows a five-star rating popup with a transparent window and reports the chosen rating to a
 * listener when the user submits or postpones. Tapping a star sets the rating to that star's
 * position and redraws the stars, and both buttons read that rating. setListeners must be called
 * before either button is pressed, since both handlers call the listener directly.
 */
package com.ixmeno.tipsprotennis.util.ratehandler;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.ixmeno.tipsprotennis.R;

public class RateDialog extends Dialog
{
	Context ctx;
	private RateDialogListeners listeners;
	public RateDialog(Context context)
	{
		super(context);
		this.ctx = context;
	}

	public RateDialog setListeners(RateDialogListeners listeners)
	{
		this.listeners = listeners;
		return this;
	}

	public interface RateDialogListeners
	{
		void onSubmit(int rating);
		void onCancel(int rating);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
		this.setContentView(R.layout.z_sy_rate_popup_w);
		final ImageView [] stars = new ImageView[5];
		stars[0] = this.findViewById(R.id.img_s1);
		stars[1] = this.findViewById(R.id.img_s2);
		stars[2] = this.findViewById(R.id.img_s3);
		stars[3] = this.findViewById(R.id.img_s4);
		stars[4] = this.findViewById(R.id.img_s5);

		// Starts with no stars filled and a rating of 0, so submit does nothing until a star is
		// tapped.
		refreshRatingStars(stars,0);
		for (int i = 0; i < 5; i++) {
			final int j = i;
			stars[i].setOnClickListener(view -> refreshRatingStars(stars, j + 1));
		}

		this.findViewById(R.id.btn_later).setOnClickListener(view -> {
			listeners.onCancel(currentRating);
			cancel();
		});
		this.findViewById(R.id.btn_submit).setOnClickListener(view -> {
			if(currentRating <= 0)
				return;
			listeners.onSubmit(currentRating);
			cancel();
		});
	}


	private int currentRating =-1 ;
	private void refreshRatingStars(ImageView [] stars, int position)
	{
		currentRating = position;
		for(int i=0; i< 5; i++)
		{
			stars[i].setVisibility(View.VISIBLE);
			// Stars before the position are filled, so position 3 fills indices 0 to 2 and empties
			// 3 and 4.
			if(i  >= position)
				stars[i].setImageResource(R.drawable.star_empty);
			else
				stars[i].setImageResource(R.drawable.star);
		}
	}

}
