package app.ui;

/**
 * These ids are plain static ints that can be reassigned and are never inlined.
 */
public abstract class ResourceIds {
    public static int title = 0x7f0a0003;

    public static int message = 0x7f0a0004;

    public static int icon = 0x7f0a011d;
}
