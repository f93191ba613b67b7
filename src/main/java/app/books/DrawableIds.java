/*
 * Collects drawable ids as public static ints in an abstract class. It mixes fixed numeric
 * literals with ids read from the generated R class.
 */
package app.books;

import com.allero.hymnapps.R;

/**
 * Drawable resource ids; the adapter uses bookIcon and favoritesIcon as its default row icons.
 */
public abstract class DrawableIds {

    /**
     * These literals are not linked to R and keep their values whatever ids R generates; the named
     * fields read R when the class loads.
     */
    public static int DRAWABLE_a = 2131230852;
    public static int DRAWABLE_b = 2131230853;
    public static int DRAWABLE_c = 2131230861;
    public static int bookIcon = R.drawable.book_icon;
    public static int DRAWABLE_e = 2131230908;
    public static int DRAWABLE_f = 2131230911;
    public static int DRAWABLE_g = 2131230918;
    public static int DRAWABLE_h = 2131230920;
    public static int DRAWABLE_i = 2131230921;
    public static int favoritesIcon = R.drawable.favorites_icon;
    public static int DRAWABLE_k = 2131230946;
    public static int DRAWABLE_l = 2131230969;
    public static int DRAWABLE_m = 2131230970;
    public static int DRAWABLE_n = 2131231039;
    public static int DRAWABLE_o = 2131231068;

    public static int notificationIcon = R.drawable.notification_icon;
    public static int popupBackground = R.drawable.popup_background;
    public static int sheetsIcon = R.drawable.sheets_icon;
    public static int songRowIcon = R.drawable.song_row_icon;

}
