/*
 * Checks the devotion reminder paths end to end. A boot broadcast leads to a posted reminder and a
 * repeating alarm aimed at WPraiseStartServiceReceiver. WorshipandPraiseService posts its own
 * reminder in the foreground and stops itself. WPReminderWorker and the service fall back to
 * defaults when the StringIds entries point at unusable strings. MyFirebaseMessagingService saves
 * message payloads into default preferences. The fields read the expected ids and messages from
 * the same resources the app uses. Background work is awaited by alternating main-looper idling
 * with thread yields.
 */
package com.allero.hymnapps.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.startup.InitializationProvider;
import androidx.work.Data;
import androidx.work.WorkerParameters;

import com.allero.hymnapps.R;
import com.allero.hymnapps.WorshipandPraisesActivity;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;

import app.books.StringIds;

@RunWith(RobolectricTestRunner.class)
public class RemindersTest {
    /**
     * One hour in milliseconds, 3,600,000, used to build the expected alarm times.
     */
    private static final long HOUR = AlarmManager.INTERVAL_HOUR;
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * A non-numeric resource would make the test instance's construction throw
     * NumberFormatException, failing every test. trim lets surrounding whitespace in the resource
     * pass.
     */
    private final int RC = Integer.parseInt(app.getString(R.string.uniqueRC).trim());
    private final int ID = Integer.parseInt(app.getString(R.string.notifId).trim());
    /**
     * The resource holds all messages in one string, split at each "~". Any reminder text must
     * equal one of the parts.
     */
    private final List<String> messages = Arrays.asList(app.getString(R.string.devotionMessages).split("~"));

    /**
     * StringIds fields are static and some tests point them at other strings, so they are reset
     * after each test. Without the reset, a later test would read the swapped ids.
     */
    @After
    public void restoreIds() {
        StringIds.uniqueRC = R.string.uniqueRC;
        StringIds.notifId = R.string.notifId;
        StringIds.devotionMessages = R.string.devotionMessages;
    }

    @Test
    public void bootCompletedRunsWorkerThatPostsReminderAndRearmsAlarm() {
        // Hour 5 is what the trigger-time check below expects, as 5 * HOUR after the broadcast.
        prefs.edit().putInt("devotionHour", 5).commit();
        Robolectric.setupContentProvider(InitializationProvider.class); // as the manifest's provider starts WorkManager
        // before and after bracket the broadcast and wait, so the trigger check tolerates the time
        // the work took. With before = 1000 and after = 1500, the trigger must fall between
        // 18,001,000 and 18,001,500.
        long before = System.currentTimeMillis();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Waits for both the notification and exactly one reminder alarm, since the worker does
        // these steps in the background.
        await(() -> notifications().getNotification(RC) != null && reminderAlarms().size() == 1);
        long after = System.currentTimeMillis();

        Notification n = notifications().getNotification(RC);
        assertEquals("WorshipPraise_CHANNELID", n.getChannelId());
        assertNotNull(nm().getNotificationChannel("WorshipPraise_CHANNELID"));
        assertReminder(n);
        ScheduledAlarm alarm = reminderAlarms().get(0);
        assertEquals(AlarmManager.RTC, alarm.type);
        // The alarm repeats every 12 hours, 43,200,000 ms.
        assertEquals(12 * HOUR, alarm.interval);
        assertTrue(alarm.triggerAtTime >= before + 5 * HOUR && alarm.triggerAtTime <= after + 5 * HOUR);
        assertEquals(RC, shadowOf(alarm.operation).getRequestCode());
    }

    @Test
    public void serviceGoesForegroundPostsReminderAndStopsItself() {
        // startService returns only after the service has stopped itself, so its notifications are
        // already posted.
        ServiceController<WorshipandPraiseService> c = startService();
        WorshipandPraiseService svc = c.get();
        // The foreground notification uses id 1 and channel "WorshipPraise_Channel", unlike the
        // worker's "WorshipPraise_CHANNELID".
        assertEquals(1, shadowOf(svc).getLastForegroundNotificationId());
        assertEquals("WorshipPraise_Channel", shadowOf(svc).getLastForegroundNotification().getChannelId());
        Notification n = notifications().getNotification(ID);
        assertEquals("WorshipPraise_Channel", n.getChannelId());
        assertReminder(n);
        assertEquals("timeToWorship", shadowOf(n.contentIntent).getSavedIntent().getAction());
        assertEquals(RC, shadowOf(n.contentIntent).getRequestCode());
    }

    @Test
    public void disabledReminderPostsNothingButServiceStillStops() {
        prefs.edit().putBoolean("disableDevotionReminder", true).commit();
        // The loop allows a foreground notification but none may carry the reminder title. No
        // notification may sit under the reminder id either.
        startService();
        for (Notification n : notifications().getAllNotifications())
            assertNotEquals(app.getString(R.string.reminderTitle), n.extras.getCharSequence(Notification.EXTRA_TITLE));
        assertNull(notifications().getNotification(ID));
    }

    @Test
    public void devotionMessageIsOneEntryOrWholeStringOrDefault() {
        assertTrue(messages.size() > 1);
        runWorker();
        assertTrue(messages.contains(text(notifications().getNotification(RC))));

        StringIds.devotionMessages = R.string.channelName; // no "~": returned whole
        runWorker();
        assertEquals(app.getString(R.string.channelName), text(notifications().getNotification(RC)));
        // The service is set up once and initializeAndRun is called directly, without a start
        // command, so it can be run again after the id changes.
        WorshipandPraiseService svc = Robolectric.setupService(WorshipandPraiseService.class);
        svc.initializeAndRun();
        assertEquals(app.getString(R.string.channelName), text(notifications().getNotification(ID)));

        StringIds.devotionMessages = 0; // lookup throws: the default message
        runWorker();
        assertEquals(app.getString(R.string.defaultDevotionMsg), text(notifications().getNotification(RC)));
        svc.initializeAndRun();
        assertEquals(app.getString(R.string.defaultDevotionMsg), text(notifications().getNotification(ID)));
    }

    @Test
    public void nonNumericUniqueRcAndNotifIdFallBackToDefaults() {
        // reminderTitle serves as a string that cannot be parsed as a number. The expected
        // fallbacks are 2939 for the request code and 1234359 for the notification id.
        StringIds.uniqueRC = R.string.reminderTitle;
        StringIds.notifId = R.string.reminderTitle;
        runWorker();
        assertNotNull(notifications().getNotification(2939));
        assertEquals(2939, shadowOf(reminderAlarms().get(0).operation).getRequestCode());

        Robolectric.setupService(WorshipandPraiseService.class).initializeAndRun();
        Notification n = notifications().getNotification(1234359);
        assertReminder(n);
        assertEquals(2939, shadowOf(n.contentIntent).getRequestCode());
    }

    @Test
    public void messagingServiceStoresNotificationAndDataPayloads() {
        MyFirebaseMessagingService svc = Robolectric.setupService(MyFirebaseMessagingService.class);
        svc.onMessageReceived(new RemoteMessage("1", Collections.emptyMap(), new RemoteMessage.Notification("T1", "B1")));
        assertEquals("T1", prefs.getString("FirebaseMsgTitle", null));
        assertEquals("B1", prefs.getString("FirebaseMessage", null));
        assertFalse(prefs.contains("showIntertitialAd"));

        // The test expects "FALSE" to be read as false here and "yes" as true below.
        svc.onMessageReceived(new RemoteMessage("2", data("showIntertitialAd", "FALSE", "FirebaseMessage", "B2", "FirebaseMsgTitle", "T2"), null));
        assertEquals("T2", prefs.getString("FirebaseMsgTitle", null));
        assertEquals("B2", prefs.getString("FirebaseMessage", null));
        assertFalse(prefs.getBoolean("showIntertitialAd", true));

        // both: the data payload is saved after the notification, so its values stay
        svc.onMessageReceived(new RemoteMessage("3", data("showIntertitialAd", "yes", "FirebaseMessage", "B3"), new RemoteMessage.Notification("T4", "B4")));
        assertEquals("T4", prefs.getString("FirebaseMsgTitle", null));
        assertEquals("B3", prefs.getString("FirebaseMessage", null));
        assertTrue(prefs.getBoolean("showIntertitialAd", false));

        // A null data value and a null message each end in a logged failure and save nothing, so
        // "B5" never replaces "B3". This gives exactly two failure logs.
        svc.onMessageReceived(new RemoteMessage("4", data("showIntertitialAd", null, "FirebaseMessage", "B5"), null));
        svc.onMessageReceived(null);
        assertEquals("B3", prefs.getString("FirebaseMessage", null));
        assertEquals(2, ShadowLog.getLogsForTag("FMService").stream()
                .filter(l -> l.msg.startsWith("Firebase onMessageReceived failed")).count());
    }

    private ServiceController<WorshipandPraiseService> startService() {
        // Creates the service and delivers one start command with flags 0 and start id 1.
        ServiceController<WorshipandPraiseService> c = Robolectric.buildService(WorshipandPraiseService.class).create().startCommand(0, 1);
        await(() -> shadowOf(c.get()).isStoppedBySelf());
        return c;
    }

    private void runWorker() {
        // Calls doWork directly on the test thread with a random work id and empty input, so no
        // WorkManager scheduling is involved. The call must return Success.
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, null, null, null, null, null);
        assertTrue(new WPReminderWorker(app, params).doWork() instanceof androidx.work.ListenableWorker.Result.Success);
    }

    private void assertReminder(Notification n) {
        // A reminder must carry the reminder title and one of the split messages, and its content
        // intent must open WorshipandPraisesActivity.
        assertEquals(app.getString(R.string.reminderTitle), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertTrue(messages.contains(text(n)));
        assertTrue(shadowOf(n.contentIntent).isActivity());
        assertEquals(WorshipandPraisesActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    private static String text(Notification n) {
        // Throws NullPointerException if the notification has no EXTRA_TEXT.
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private static Map<String, String> data(String... kv) {
        Map<String, String> m = new HashMap<>();
        // Arguments are read as key-value pairs. An odd count throws
        // ArrayIndexOutOfBoundsException, while null values are kept as entries.
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    private NotificationManager nm() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private org.robolectric.shadows.ShadowNotificationManager notifications() {
        return shadowOf(nm());
    }

    /** Alarms aimed at the reminder receiver (WorkManager arms its own as well). */
    private List<ScheduledAlarm> reminderAlarms() {
        List<ScheduledAlarm> all = new ArrayList<>(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms());
        // Alarms without a PendingIntent are dropped. A saved intent with no component becomes the
        // string "null" and is dropped as well.
        all.removeIf(a -> a.operation == null || !String.valueOf(shadowOf(a.operation).getSavedIntent().getComponent())
                .contains(WPraiseStartServiceReceiver.class.getName()));
        return all;
    }

    /** Runs the main looper until work on the app's own background threads has done its part. */
    private static void await(BooleanSupplier done) {
        // The limit is 20 seconds of real time, measured in nanoseconds. Thread.yield gives the
        // app's background threads a chance to run between idles.
        long deadline = System.nanoTime() + 20_000_000_000L;
        while (!done.getAsBoolean()) {
            if (System.nanoTime() > deadline) fail("background work did not finish");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }
}
