/*
 * Static factory for a platform Notification.Builder tied to a notification channel ID; that
 * two-argument constructor exists only from API level 26.
 */
package app.notification;

import android.app.Notification;
import android.content.Context;

import androidx.annotation.NonNull;

public abstract class NotificationHelper {


    public static Notification.Builder createBuilder(@NonNull Context context, @NonNull String channelID) {
        return new Notification.Builder(context, channelID);
    }

}
