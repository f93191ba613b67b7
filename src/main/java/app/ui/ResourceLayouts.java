/*
 * Copies two R.layout ids into non-final static ints when the class initializes.
 */
package app.ui;

import com.allero.hymnapps.R;

public abstract class ResourceLayouts {
    public static int listItem = R.layout.list_item;

    public static int adView = R.layout.ad_view;
}
