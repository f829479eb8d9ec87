/*
 * Wraps a ListView that fills this frame and routes its item clicks through a SectionAdapter, so
 * handlers receive a section and row instead of a list position.
 */
package com.ixmeno.tipsprotennis.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * A ListView wrapper for SectionAdapter lists: row clicks go to the adapter's onRowItemClick.
 */
public class HeaderListView extends FrameLayout {
    private final ListView listView;

    public HeaderListView(Context context) {
        this(context, null);
    }

    public HeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ListView getListView() {
        return listView;
    }

    public void setAdapter(final SectionAdapter adapter) {
        listView.setAdapter(adapter);
        // The listener is the adapter's own onItemClick, so setting a new adapter also replaces
        // the click routing.
        listView.setOnItemClickListener(adapter::onItemClick);
    }
}
