/*
 * Flattens sections into list positions for a ListView. A subclass supplies section and row counts
 * and their views, and each BaseAdapter method maps its position back to a section and row through
 * locate, which walks the sections from the first. Headers get view types after the single row
 * type and are disabled, so only rows can be clicked.
 */
package com.ixmeno.tipsprotennis.util.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/**
 * A list adapter over sections of rows, each section optionally led by a header view. Positions
 * run header, rows, header, rows...
 */
public abstract class SectionAdapter extends BaseAdapter {

    public abstract int numberOfSections();

    public abstract int numberOfRows(int section);

    public abstract View getRowView(int section, int row, View convertView, ViewGroup parent);

    public abstract Object getRowItem(int section, int row);

    public boolean hasSectionHeaderView(int section) {
        return false;
    }

    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        return null;
    }

    public int getSectionHeaderViewTypeCount() {
        return 1;
    }

    public int getSectionHeaderItemViewType(int section) {
        return 0;
    }

    public void onRowItemClick(AdapterView<?> parent, View view, int section, int row, long id) {
    }

    /**
     * Section and row of a list position; row -1 is the section header.
     */
    private int[] locate(int position) {
        // Example: section 0 has a header and 2 rows, section 1 has a header and 3 rows. Position
        // 4 skips header 0 (3 left) and its 2 rows (1 left), then header 1 (0 left), and lands on
        // {1, 0}.
        for (int section = 0; section < numberOfSections(); section++) {
            if (hasSectionHeaderView(section)) {
                if (position == 0) return new int[]{section, -1};
                position--;
            }
            int rows = numberOfRows(section);
            if (position < rows) return new int[]{section, position};
            position -= rows;
        }
        // Positions at or past getCount have no section and give null.
        return null;
    }

    @Override
    public int getCount() {
        int count = 0;
        for (int section = 0; section < numberOfSections(); section++) {
            count += numberOfRows(section) + (hasSectionHeaderView(section) ? 1 : 0);
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        int[] at = locate(position);
        return at[1] == -1 ? null : getRowItem(at[0], at[1]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Header types must lie between 0 and getSectionHeaderViewTypeCount() - 1, because they
        // are shifted up by one behind row type 0.
        return 1 + getSectionHeaderViewTypeCount();
    }

    /**
     * Rows are type 0, headers 1 + their header type.
     */
    @Override
    public int getItemViewType(int position) {
        int[] at = locate(position);
        return at[1] == -1 ? 1 + getSectionHeaderItemViewType(at[0]) : 0;
    }

    @Override
    public boolean isEnabled(int position) {
        return locate(position)[1] != -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] at = locate(position);
        if (at[1] == -1) return getSectionHeaderView(at[0], convertView, parent);
        return getRowView(at[0], at[1], convertView, parent);
    }

    void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int[] at = locate(position);
        // Skips a null from locate and skips header positions.
        if (at != null && at[1] != -1) onRowItemClick(parent, view, at[0], at[1], id);
    }
}
