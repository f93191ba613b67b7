/*
 * Posts a devotion reminder notification when WorkManager runs it, then re-arms a repeating alarm
 * that fires WPraiseStartServiceReceiver. The constructor reads the channel prefix, request code
 * and notification id from string resources, keeping the built-in defaults when a value is "none"
 * or not a number. doWork picks createNotificationAndNotify on API 26 and above and
 * notificationBar below it; both take a random message from getDevotionMsg. Once the alarm is
 * scheduled it returns success, so WorkManager does not retry a run whose notification failed.
 */
package com.allero.hymnapps.service;

import app.download.NetUtils;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.notification.NotificationHelper;

import com.allero.hymnapps.WorshipandPraisesActivity;

import java.util.Calendar;
import java.util.Random;

import app.books.DrawableIds;
import app.books.NoOp;
import app.books.NotificationChannelFactory;
import app.books.StringIds;

public class WPReminderWorker extends Worker {
    private final String tag = "WPReminderWorker";
    /**
     * Static, so each constructor call overwrites it for every instance; it becomes the resource
     * prefix plus "_CHANNELID".
     */
    public static String channelId = "com.example.apps.HymnReminder.service";
    /**
     * Request code for the alarm PendingIntent and the id createNotificationAndNotify posts under;
     * replaced by StringIds.uniqueRC when that is numeric.
     */
    private int requestCode = 2939;
    private int notificationId = 1234359;
    private NotificationManager notificationManager;
    private Context context;


    public WPReminderWorker(Context context, WorkerParameters params) {
        super(context, params);
        this.context = context;
        channelId = context.getString(StringIds.channelPrefix) + "_CHANNELID";
        try {
            String StrUniqueRC = context.getString(StringIds.uniqueRC);
            // A value of "none", in any letter case, keeps 2939; a non-numeric value throws
            // NumberFormatException, which the empty catch also turns into keeping 2939.
            if (StrUniqueRC != null && !StrUniqueRC.equalsIgnoreCase("none"))
                requestCode = Integer.parseInt(StrUniqueRC.trim());
        } catch (Exception ex) {
        }
        try {
            // Id used by notificationBar; stays 1234359 when the notifId string does not parse.
            notificationId = Integer.parseInt(this.context.getString(StringIds.notifId).trim());
            Log.d(tag, "NOTIF_ID = " + notificationId);
        } catch (Exception ex) {
            Log.d(tag, "UniqueRC code must be a number");
        }
    }

    /**
     * Acts only on API 26+. The notification is posted under requestCode, not notificationId, on
     * the "_CHANNELID" channel rather than the "_Channel" one used by notificationBar.
     */
    private void createNotificationAndNotify() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NoOp.doNothing();
            // Registered on every run, because on API 26 and above a channel must exist before a
            // notification can be posted to it.
            NotificationChannel channel = NotificationChannelFactory.createChannel(channelId, "Health and Wellness Tracker CHANNEL",
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
            Intent resultIntent = new Intent(context, WorshipandPraisesActivity.class);
            // Request code 0 and no action, unlike notificationBar, which uses requestCode and the
            // "timeToWorship" action.
            PendingIntent pendingIntent =
                    PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_IMMUTABLE);
            Log.d(tag, "in createNotificationChannel()");
            NoOp.doNothing();

            Notification.Builder builder = NotificationHelper.createBuilder(getApplicationContext(), channelId)
                    .setContentTitle(context.getText(StringIds.reminderTitle))
                    .setContentText(getDevotionMsg())
                    .setSmallIcon(DrawableIds.notificationIcon)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent);
            notificationManager.notify(requestCode, builder.build());
        }

    }

    private String getDevotionMsg() {
        // Falls back to defaultDevotionMsg only if reading devotionMessages throws.
        String devotionMsg = context.getString(StringIds.defaultDevotionMsg);
        try {
            devotionMsg = context.getString(StringIds.devotionMessages);
            // Messages are separated by "~"; pick one at random
            if (devotionMsg.indexOf("~") > 0) {
                // Only reached when the first "~" is past index 0, so a string starting with "~"
                // is returned whole; "A~B~C" splits into three parts and nextInt(3) picks 0, 1 or
                // 2, and split drops trailing empties, so "A~B~" gives two.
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

    private void notificationBar() {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);

        Intent resultIntent = new Intent(context, WorshipandPraisesActivity.class);
        // The action and requestCode make this PendingIntent distinct from the one
        // createNotificationAndNotify builds for the same activity.
        resultIntent.setAction("timeToWorship");
        PendingIntent pendingIntent =
                PendingIntent.getActivity(context, requestCode, resultIntent, PendingIntent.FLAG_IMMUTABLE);
        Log.d(tag, "WPraiseService-notificationBar About to notify ");
        // Local id ending in "_Channel", shadowing the static "_CHANNELID" field; it matches the
        // channel WorshipandPraiseService uses.
        String channelId = context.getString(StringIds.channelPrefix) + "_Channel";
        String devotionMsg = getDevotionMsg();
        // Below API 26 NotificationCompat ignores the channel id, and BigTextStyle shows the full
        // message when the notification is expanded.
        NotificationCompat.Builder notification = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(DrawableIds.notificationIcon)
                .setContentTitle(context.getText(StringIds.reminderTitle))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(devotionMsg))
                .setAutoCancel(true)
                .setContentText(devotionMsg);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            Log.d(tag, "Android O or later found creating channel.");
            try {
                NoOp.doNothing();
                NotificationChannel notiChannel = NotificationChannelFactory.createChannel(channelId, context.getString(StringIds.channelName),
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


    @Override
    public androidx.work.ListenableWorker.Result doWork() {
        Log.d(tag, "DoWork() started");
        // notificationBar is wrapped in its own try/catch; createNotificationAndNotify is called
        // without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // We need to show a notification.
            Log.d(tag, "DoWork() calling createNotificationAndNotify()");
            createNotificationAndNotify();
        } else {
            Log.d(tag, "DoWork() calling notificationBar()");
            try {
                notificationBar();
            } catch (Exception ex) {
                Log.d(tag, "Exception occurred calling notificationBar() " + ex);
            }

        }
        // Reschedule the reminder alarm
        scheduleAlarm(context);
        return androidx.work.ListenableWorker.Result.success();
    }

    public void scheduleAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, WPraiseStartServiceReceiver.class);
        // FLAG_UPDATE_CURRENT with the same requestCode and target reuses one PendingIntent, so
        // the cancel below removes the alarm set by a previous run before a new one is armed.
        PendingIntent pIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        int alarmHour = NetUtils.getIntSetting(this.context, "devotionHour", 23);
        Calendar cal = Calendar.getInstance();
        // Adds alarmHour hours to the current time rather than setting the hour of day; with the
        // default 23, the first alarm falls 23 hours after this run.
        cal.add(Calendar.HOUR, alarmHour);
        // Repeat every 12 hours
        alarmManager.cancel(pIntent);
        Log.d(tag, "schedule() cal.getTimeInMillis() " + cal.getTimeInMillis());
        // RTC does not wake the device, and inexact repeating lets the system shift each 12-hour
        // delivery.
        alarmManager.setInexactRepeating(AlarmManager.RTC, cal.getTimeInMillis(), 12 * AlarmManager.INTERVAL_HOUR, pIntent);
    }

}
