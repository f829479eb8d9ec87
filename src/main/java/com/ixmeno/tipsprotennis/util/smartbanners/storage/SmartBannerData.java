/*
 * Holds one banner slot's padding margins in dp and the weighted list of candidate banner
 * settings.
 */
package com.ixmeno.tipsprotennis.util.smartbanners.storage;

import java.util.List;

public class SmartBannerData {
    public int id;

    public int margin_top = 0;
    public int margin_left = 0;
    public int margin_right = 0;
    public int margin_bottom = 0;

    public List<SmartBannerItemSettings> content = null;

    public SmartBannerData() {
    }
}
