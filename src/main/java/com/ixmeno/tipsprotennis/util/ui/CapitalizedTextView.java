/*
 * Text view that shows any text set on it in upper case, converting in setText so text set from
 * layouts and from code alike is affected.
 */
package com.ixmeno.tipsprotennis.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.TextView;

public class CapitalizedTextView extends TextView implements ViewTreeObserver.OnPreDrawListener {

    public CapitalizedTextView(Context context) {
        super(context);
    }

    public CapitalizedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CapitalizedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Uses the device's default locale. toString turns styled text into plain text, so spans
        // are dropped.
        text = text.toString().toUpperCase();
        super.setText(text, type);
    }

    @Override
    public boolean onPreDraw() {
        // Returning true lets the pending draw go ahead unchanged.
        return true;
    }

}
