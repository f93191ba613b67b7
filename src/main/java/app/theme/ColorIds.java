/*
 * Single public static int id, non-final and so reassignable at runtime.
 */
package app.theme;

public abstract class ColorIds {
    public static int colorIdA = 0x7f070342;
}
