/*
 * A RelativeLayout whose height is forced to equal its measured width, so the view is always
 * square and sized by the width its parent allows.
 */
package com.ixmeno.tipsprotennis.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayoutW extends RelativeLayout {

    public SquareRelativeLayoutW(Context context) {
        super(context);
    }

    public SquareRelativeLayoutW(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareRelativeLayoutW(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height follows the measured width to keep the layout square
        int height = getMeasuredWidth();
        // The width is used for both dimensions, so a 300px-wide measure becomes 300x300 whatever
        // height spec was passed in.
        setMeasuredDimension(height, height);
    }
}
