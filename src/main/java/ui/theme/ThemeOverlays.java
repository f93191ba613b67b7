/*
 * Wraps a view's context in a theme overlay chosen through style attributes. wrapWithThemeOverlay
 * reads the themeOverlay attribute using the default style attribute and resource, wraps the
 * context in a ContextThemeWrapper with that overlay, and then reapplies the view's own
 * android:theme, or the fallback attribute, on top.
 */
package ui.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import app.theme.ThemeAttrs;

public abstract class ThemeOverlays
{
  private static final int[] THEME_ATTRS = {android.R.attr.theme, ThemeAttrs.theme};
  private static final int[] STYLE_ATTRS = {ThemeAttrs.themeOverlay};

  // Prefers android:theme and falls back to the second attribute when it is not set.
  private static int readThemeAttr(Context context, AttributeSet attrs)
  {
    TypedArray typedArray = context.obtainStyledAttributes(attrs, THEME_ATTRS);
    int themeId = typedArray.getResourceId(0, 0);
    int fallbackThemeId = typedArray.getResourceId(1, 0);
    // Both ids are read before recycle, since a recycled TypedArray must not be read again.
    typedArray.recycle();

    return themeId == 0 ? fallbackThemeId : themeId;
  }

  private static int readStyleAttr(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
  {
    TypedArray typedArray = context.obtainStyledAttributes(attrs, STYLE_ATTRS, defStyleAttr, defStyleRes);
    int styleId = typedArray.getResourceId(0, 0);
    typedArray.recycle();

    return styleId;
  }

  public static Context wrapWithThemeOverlay(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
  {
    int themeResId = readStyleAttr(context, attrs, defStyleAttr, defStyleRes);
    // Avoids adding a second wrapper when the context already wraps this exact overlay id.
    boolean wrappedExternally = context instanceof ContextThemeWrapper
      && ((ContextThemeWrapper) context).getThemeResId() == themeResId;

    // An unset overlay (id 0) returns the original context unchanged.
    if (themeResId != 0 && !wrappedExternally)
    {
      Context themedContext = new ContextThemeWrapper(context, themeResId);
      int themeId = readThemeAttr(context, attrs);

      if (themeId != 0)
      {
        // force set to true lets the view's own theme replace values the overlay already set.
        themedContext.getTheme().applyStyle(themeId, true);
      }

      return themedContext;
    }

    return context;
  }
}
