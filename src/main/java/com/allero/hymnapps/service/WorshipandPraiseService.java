/*
 * Shows one devotion reminder from a short-lived started service. onStartCommand first puts the
 * service in the foreground with a bare notification under id 1, then runs initializeRunnable on a
 * new thread. That thread checks the disableDevotionReminder preference, posts the reminder unless
 * it is true, and calls stopSelf. Ids and the channel come from string resources: uniqueRC for the
 * tap PendingIntent's request code, notifId for the reminder, and the channel prefix plus
 * "_Channel" for both notifications. Binding returns a LocalBinder that hands same-process callers
 * this instance.
 */
package com.allero.hymnapps.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.allero.hymnapps.WorshipandPraisesActivity;

import java.util.Random;

import app.books.DrawableIds;
import app.books.NoOp;
import app.books.NotificationChannelFactory;
import app.books.StringIds;

public class WorshipandPraiseService extends Service {
    private final String tag = "WPraiseService";
    Context serviceContext;
    private final LocalBinder binder = new LocalBinder();
    /**
     * Request code for the reminder's tap PendingIntent; overwritten from uniqueRC whenever that
     * parses.
     */
    private int devotionNotifyId = 2939;
    /**
     * Reminder id, separate from the foreground id 1, so the reminder does not replace the
     * foreground notification.
     */
    int notificationId = 1234359;
    boolean started = false;

    public WorshipandPraiseService() {
        super();
    }

    private void startForegroundWithNotification() {

        // Start foreground service to avoid unexpected kill
        try {
            String strUniqueRC = getString(StringIds.uniqueRC);
            // parseInt runs before startForeground in the same try, so a non-numeric uniqueRC also
            // skips the startForeground call.
            devotionNotifyId = Integer.parseInt(strUniqueRC.trim());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForeground(1, buildForegroundNotification());
            } else {
                startForeground(1, new Notification());
            }
        } catch (Exception ex) {
            Log.d(tag, "onCreate Exception " + ex.toString());
        }

    }

    private String getDevotionMsg() {
        String devotionMsg = getString(StringIds.defaultDevotionMsg);
        try {
            devotionMsg = getString(StringIds.devotionMessages);
            // Messages are separated by "~"; pick one at random
            if (devotionMsg.indexOf("~") > 0) {
                // Same selection as WPReminderWorker: "A~B~C" yields one of three messages, but a
                // string starting with "~" is returned whole.
                String[] msgArr = devotionMsg.split("~");
                int randomIndex = new Random().nextInt(msgArr.length);
                if (randomIndex < msgArr.length) {
                    return msgArr[randomIndex];
                }
            }
            return devotionMsg;
        } catch (Exception ex) {
            Log.d(tag, "getDevotionMsg() error: " + ex.toString());
        }
        return devotionMsg;
    }

    private void showNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);

        Intent resultIntent = new Intent(this, WorshipandPraisesActivity.class);
        resultIntent.setAction("timeToWorship");
        // With action "timeToWorship" and devotionNotifyId as request code, it matches the
        // PendingIntent WPReminderWorker.notificationBar builds from the same resources.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(this, devotionNotifyId, resultIntent, PendingIntent.FLAG_IMMUTABLE);
        Log.d(tag, "WPraiseService-notificationBar About to notify ");

        try {
            // Re-read on every call; a non-numeric notifId keeps the previous value, which is
            // 1234359 at first.
            notificationId = Integer.parseInt(this.getString(StringIds.notifId).trim());
            Log.d(tag, "NOTIF_ID = " + notificationId);
        } catch (Exception ex) {
            Log.d(tag, "UniqueRC code must be a number");
        }
        String channelId = getString(StringIds.channelPrefix) + "_Channel";
        String devotionMsg = getDevotionMsg();
        NotificationCompat.Builder notification = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(DrawableIds.notificationIcon)
                .setContentTitle(this.getText(StringIds.reminderTitle))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(devotionMsg))
                .setAutoCancel(true)
                .setContentText(devotionMsg);
        // The channel is created here on each call so it exists before notify on API 26 and above;
        // the call sits in a try so a failure still lets notify be attempted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            Log.d(tag, "Android O or later found creating channel.");
            try {
                NoOp.doNothing();
                NotificationChannel notiChannel = NotificationChannelFactory.createChannel(channelId, getString(StringIds.channelName),
                        NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(notiChannel);
            } catch (Exception ex) {
                Log.d(tag, "failed: " + ex.toString());
            }
        }
        notification.setContentIntent(pendingIntent);
        try {
            notificationManager.notify(notificationId, notification.build());
        } catch (Exception ex) {
            Log.d(tag, ex.toString());
        }
    }

    Notification buildForegroundNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);

        String channelId = getString(StringIds.channelPrefix) + "_Channel";
        // No title or text is set; this notification only keeps the service in the foreground
        // while the worker thread runs, and stopSelf removes it afterwards.
        NotificationCompat.Builder notification = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(DrawableIds.notificationIcon)
                .setStyle(new NotificationCompat.BigTextStyle());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            Log.d(tag, "Android O or later found creating channel.");
            try {
                NoOp.doNothing();
                NotificationChannel notiChannel = NotificationChannelFactory.createChannel(channelId, getString(StringIds.channelName),
                        NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(notiChannel);
                // The builder already has channelId from its constructor; this sets it again only
                // once the channel was created.
                notification.setChannelId(channelId);
            } catch (Exception ex) {
                Log.d(tag, "failed: " + ex.toString());
            }
        }
        return notification.build();
    }


    private Runnable initializeRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(tag, "WorshipandPraiseService-run Starting initializeAndRun()");
            try {
                initializeAndRun();
            } catch (Exception ex) {
                Log.d(tag, "Error calling initializeAndRun() " + ex.toString());
            }
            Log.d(tag, "Done with initializeAndRun()");
            // Runs on the worker thread after the reminder attempt, whatever its outcome, so the
            // service and its foreground notification end after each run.
            stopSelf();
        }
    };

    public void initializeAndRun() {
        try {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
            // Read from the default shared preferences; a missing key means the reminder is shown.
            boolean disableReminder = sp.getBoolean("disableDevotionReminder", false);
            Log.d(tag, "initilizeAndRun disableReminder: " + disableReminder);

            if (!disableReminder) {
                Log.d(tag, "initilizeAndRun disableReminder false calling notificationBar");
                try {
                    showNotification();
                } catch (Exception ex) {
                    Log.d(tag, "call to notificationBar fails. " + ex.toString());
                }
            } else {
                Log.d(tag, "initilizeAndRun reminder is disabled....");
            }
        } catch (Exception ex) {
            Log.d(tag, "initializeAndRun failed" + ex.toString());
        }
    }

    public class LocalBinder extends Binder {
        /**
         * Returns the running instance itself, so only callers in the same process can use this
         * binder.
         */
        public WorshipandPraiseService getService() {
            return WorshipandPraiseService.this;
        }
    }


    @Override
    public IBinder onBind(Intent arg0) {
        try {
            String strUniqueRC = getString(StringIds.uniqueRC);
            // Binding sets devotionNotifyId as well, so an instance that is only bound has it
            // before showNotification is called.
            devotionNotifyId = Integer.parseInt(strUniqueRC.trim());
        } catch (Exception ex) {
            Log.d(tag, "UniqueRC code must be a number");
        }
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onRebind(Intent intent) {

        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(tag, "OnStartCommand flags: " + flags + " startId: " + startId);
        serviceContext = this;
        // Must come first, since a service started with startForegroundService has to call
        // startForeground soon after starting; the preference read and notify then run on a new
        // thread so onStartCommand returns at once.
        startForegroundWithNotification();
        try {
            // On failure the value from the earlier parse, or 2939, stays.
            String strUniqueRC = getString(StringIds.uniqueRC);
            devotionNotifyId = Integer.parseInt(strUniqueRC.trim());
        } catch (Exception ex) {
            Log.d(tag, "UniqueRC code must be a number");
        }
        //Run in a background thread.
        new Thread(initializeRunnable).start();

        Log.d(tag, "OnStartCommand flags: " + flags + " startId: " + startId + " leaving");

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {

        return super.onUnbind(intent);
    }


}
