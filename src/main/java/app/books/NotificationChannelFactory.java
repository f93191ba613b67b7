/*
 * Wraps the NotificationChannel constructor in a static method and passes id, name and importance
 * through unchanged.
 */
package app.books;

import android.app.NotificationChannel;

public abstract class NotificationChannelFactory {

    public static NotificationChannel createChannel(String id, CharSequence name, int importance) {

        return new NotificationChannel(id, name, importance);
    }

}
