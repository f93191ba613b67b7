/*
 * Receives Firebase Cloud Messaging messages and keeps their content for the app to read later.
 * The notification part's body and title go into the default shared preferences and are committed
 * before the data payload is read. The data payload can switch the showIntertitialAd setting and
 * carry its own FirebaseMessage and FirebaseMsgTitle, which are saved through NetUtils. Any
 * exception is logged and the rest of that message is dropped.
 */
package com.allero.hymnapps.service;

import app.download.NetUtils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            Log.d("FMService", "FCM Message Id: " + remoteMessage.getMessageId());
            Log.d("FMService", "FCM Notification Message: " + remoteMessage.getNotification());
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = sp.edit();
            // Data-only messages carry no notification part
            if (remoteMessage.getNotification() != null) {
                editor.putString("FirebaseMessage", remoteMessage.getNotification().getBody());
                editor.putString("FirebaseMsgTitle", remoteMessage.getNotification().getTitle());
            }
            // commit() writes synchronously, so the notification fields are already stored even if
            // the data handling below throws.
            editor.commit();

            // Check if message contains a data payload.
            Map<String, String> data = remoteMessage.getData();
            if (data != null) {
                Log.d("FMService", "FCM Data Message: " + data);
                if (data.containsKey("showIntertitialAd")) {
                    String strValue = data.get("showIntertitialAd");
                    // Only the text "false", in any letter case, turns the setting off; any other
                    // value, such as "0" or "no", saves true.
                    if (strValue.equalsIgnoreCase("false")) {
                        NetUtils.saveBoolean(this, "showIntertitialAd", false);
                    } else {
                        NetUtils.saveBoolean(this, "showIntertitialAd", true);
                    }
                }
                // Handle data payload of FCM messages.
                if (data.containsKey("FirebaseMessage")) {
                    // The data payload's copies are written after the notification ones, through
                    // NetUtils rather than the editor above.
                    String firebaseMsg = data.get("FirebaseMessage");
                    NetUtils.saveString(this, "FirebaseMessage", firebaseMsg);
                }
                if (data.containsKey("FirebaseMsgTitle")) {
                    String firebaseMsgTitle = data.get("FirebaseMsgTitle");
                    NetUtils.saveString(this, "FirebaseMsgTitle", firebaseMsgTitle);
                }
            }
        } catch (Exception e) {
            Log.d("FMService", "Firebase onMessageReceived failed " + e.toString());
        }
    }

    // Called when the registration token is refreshed
    @Override
    public void onNewToken(String token) {
        // The token itself is neither logged nor stored.
        Log.d("FMService", "Refreshed token received");
    }

}
