// Stand-in for the ad consent service: the status is only logged.
package com.google.ads.consent;

import android.content.Context;
import android.util.Log;

public class ConsentInformation {
    private static final ConsentInformation INSTANCE = new ConsentInformation();

    public static ConsentInformation getInstance(Context context) {
        return INSTANCE;
    }

    public void setConsentStatus(ConsentStatus status) {
        Log.i("ConsentInformation", "status " + status);
    }
}
