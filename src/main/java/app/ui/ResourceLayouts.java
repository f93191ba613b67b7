package app.ui;

/**
 * These are non-final, so callers see runtime reassignment rather than baked-in values.
 */
public abstract class ResourceLayouts {
    public static int listItem = 0x7f0d004b;

    public static int adView = 0x7f0d004d;
}
