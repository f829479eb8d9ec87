/*
 * Text view that upper-cases only the first character of any text set on it and leaves the rest as
 * given.
 */
package com.ixmeno.tipsprotennis.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.TextView;

public class FCapitalizedTextView extends TextView implements ViewTreeObserver.OnPreDrawListener {

    public FCapitalizedTextView(Context context) {
        super(context);
    }

    public FCapitalizedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FCapitalizedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // empty text has no first letter to capitalize
        if (text.length() > 0) {
            // For example "hello world" becomes "Hello world". The concatenation yields a plain
            // String, so any styling spans on the text are dropped.
            text = text.subSequence(0, 1).toString().toUpperCase() + text.subSequence(1, text.length());
        }
        super.setText(text, type);
    }

    @Override
    public boolean onPreDraw() {
        // Returning true lets drawing continue unchanged.
        return true;
    }

}
