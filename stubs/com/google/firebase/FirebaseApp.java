// Stand-in for the Firebase service: nothing is started or sent.
package com.google.firebase;

import android.content.Context;
import android.util.Log;

public class FirebaseApp {
    public static void initializeApp(Context context) {
        Log.i("FirebaseApp", "initialized");
    }
}
