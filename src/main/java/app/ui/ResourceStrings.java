package app.ui;

/**
 * These are non-final static ints, so each read fetches the current field value.
 */
public abstract class ResourceStrings {
    public static int ok = 0x7f12016c;

    public static int cancel = 0x7f120202;
}
