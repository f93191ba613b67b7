package app.theme;

/**
 * These ids are non-final, so a change made at runtime is seen by every reader.
 */
public abstract class ThemeAttrs {
    public static int themeAttrA = 0x7f0403cb;

    public static int themeAttrB = 0x7f04043b;

    public static int themeAttrC = 0x7f040545;

    public static int themeAttrD = 0x7f040547;
}
