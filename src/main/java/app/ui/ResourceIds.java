package app.ui;

/**
 * These ids are plain static ints that can be reassigned and are never inlined.
 */
public abstract class ResourceIds {
    public static int widgetIdA = 0x7f0a0003;

    public static int widgetIdB = 0x7f0a0004;

    public static int widgetIdC = 0x7f0a011d;
}
