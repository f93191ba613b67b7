package app.ui;

import com.allero.hymnapps.R;

/**
 * Exposes the R.string ok and cancel ids through static ints that any code may overwrite.
 */
public abstract class ResourceStrings {
    public static int ok = R.string.ok;

    public static int cancel = R.string.cancel;
}
