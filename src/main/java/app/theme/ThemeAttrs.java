/*
 * Two fields copy R.attr values at class initialization; the other two are fixed literals.
 */
package app.theme;

import com.allero.hymnapps.R;

public abstract class ThemeAttrs {
    public static int theme = R.attr.theme;

    public static int themeOverlay = R.attr.themeOverlay;

    public static int themeAttrC = 0x7f040545;

    public static int themeAttrD = 0x7f040547;
}
