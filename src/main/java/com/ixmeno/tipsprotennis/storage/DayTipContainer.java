/*
 * Holds one day's tips; setTips turns null into an empty list.
 */
package com.ixmeno.tipsprotennis.storage;

import java.util.ArrayList;

/**
 * The tips of one day, one list section.
 */
public class DayTipContainer {
    private ArrayList<Tip> tips = new ArrayList<>();

    public ArrayList<Tip> getTips() {
        return tips;
    }

    public void setTips(ArrayList<Tip> tips) {
        this.tips = tips != null ? tips : new ArrayList<>();
    }

    public Tip getLastTip() {
        // Needs a non-empty list, because with no tips get(-1) throws.
        return tips.get(tips.size() - 1);
    }
}
