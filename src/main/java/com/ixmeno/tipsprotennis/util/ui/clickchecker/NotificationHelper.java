package com.ixmeno.tipsprotennis.util.ui.clickchecker;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import java.util.Calendar;

public class NotificationHelper {
    private static void createNotificationChannel(Context ctx) {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "Ixmeno Test Notifications";
            String description = "Channel used for sending Test notifications";
            String CHANNEL_ID = "test_tips";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = ctx.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    public static void postLocalNotificationDebug(String message, Context ctx) {
    }

    private static String getTimeFormatted(){

        Long tsLong = System.currentTimeMillis();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(tsLong);

        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);

        String time = hour < 10 ? "0" + hour : hour + "";
        time += ":";
        time += minute < 10 ? "0" + minute : minute + "";
        time += ":";
        time += second < 10 ? "0" + second : second + "";
        time = " | " + time;

        return time;
    }
}
