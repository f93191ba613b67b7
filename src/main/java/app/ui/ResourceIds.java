/*
 * Mirrors three R.id values in reassignable static ints set at class initialization.
 */
package app.ui;

import com.allero.hymnapps.R;

public abstract class ResourceIds {
    public static int title = R.id.title;

    public static int message = R.id.message;

    public static int icon = R.id.icon;
}
