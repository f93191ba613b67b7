package app.theme;

import android.app.Activity;

import com.allero.hymnapps.R;

import app.ads.WpUtil;
import app.resources.ThemeIds;

/**
 * Sets an activity's theme before its views are made: the dark theme when themes are enabled
 * and the user chose dark, otherwise the default theme.
 */
public abstract class ThemeHelper {

    /**
     * Must be called before super.onCreate and setContentView, as WorshipandPraisesActivity does,
     * or the views come up in the old theme.
     */
    public static void apply(Activity activity) {
        // Dark needs both flags. With themes disabled, a dark choice is ignored.
        if (WpUtil.themeEnabled && WpUtil.isDarkTheme)
            activity.setTheme(R.style.AppTheme_Dark);
        else
            activity.setTheme(ThemeIds.DEFAULT_THEME_ID);
    }
}
