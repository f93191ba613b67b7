/*
 * Exposes R.style.AppTheme as the default theme id; the field is non-final, so it can be
 * reassigned.
 */
package app.resources;

import com.allero.hymnapps.R;

public abstract class ThemeIds
{
  public static int DEFAULT_THEME_ID = R.style.AppTheme;
}
