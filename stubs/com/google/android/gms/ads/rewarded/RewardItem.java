// Stand-in for the Google Mobile Ads service.
package com.google.android.gms.ads.rewarded;

public class RewardItem {
}
