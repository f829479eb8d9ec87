// Stand-in for the Google Mobile Ads service: only names the adapter for network extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
