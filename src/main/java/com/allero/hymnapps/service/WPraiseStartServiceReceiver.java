/*
 * Handles the reminder alarm broadcast by starting the reminder work in the way the API level
 * permits. On API 31 and above it enqueues a one-time WPReminderWorker, on API 26 to 30 it starts
 * WorshipandPraiseService in the foreground, and below that it starts the service plainly. Start
 * failures are logged and dropped.
 */
package com.allero.hymnapps.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

public class WPraiseStartServiceReceiver extends BroadcastReceiver {

    private static String TAG = "wpraiseSvcReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent serviceIntent = new Intent(context, WorshipandPraiseService.class);

        Log.d(TAG, "About to start the HymnService...");
        //Calling the service
        try {
            // Check if the device runs Android 12 (API level 31) or higher
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                Log.d(TAG, "Android 12 or higher Starting Worker...");
                OneTimeWorkRequest.Builder workRequest =
                        new OneTimeWorkRequest.Builder(WPReminderWorker.class).addTag("WPReminderWorker_TAG");
                // No initial delay is set, so the work runs right away
                OneTimeWorkRequest request = workRequest.build();
                // Each alarm enqueues a new request; a plain enqueue does not replace earlier
                // pending work that has the same tag.
                WorkManager.getInstance(context).enqueue(request);
                return; // Exit after enqueuing the WorkRequest
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Log.d(TAG, "Android O, so starting service in Forground.");
                // The service must call startForeground shortly after this, which its
                // onStartCommand does first.
                context.startForegroundService(serviceIntent);
            } else {
                Log.d(TAG, "Avoiding Android 8 to start service");
                context.startService(serviceIntent);
            }
        } catch (Exception ex) {
            Log.d(TAG, "onReceive ex: " + ex.toString());
        }
    }
}
