package com.ixmeno.tipsprotennis.util.smartbanners.storage;

/**
 * One candidate banner. percent is its pick weight, and percent_apps and percent_click adjust that
 * weight.
 */
public class SmartBannerItemSettings {
    public float ratio;
    public int percent; // selection weight
    public String type; // img, admob or hidden
    public String content; //if img = image_local=name   image_url=link_to image
    public String action; // app=sofa, app=rate, or starts with "dev=", "url=" or "market="
    public int track = 0;
    public String app_to_track;

    public String[] apps;
    public int percent_apps;

    public int percent_click;
}
