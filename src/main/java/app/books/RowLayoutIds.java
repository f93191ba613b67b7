/*
 * Gathers layout ids as static ints: a block of fixed literals, followed by bookRow and further
 * fields read from the generated R class.
 */
package app.books;

import com.allero.hymnapps.R;

/**
 * Layout resource ids for list rows; the adapter inflates bookRow for each book row.
 */
public abstract class RowLayoutIds {

    /**
     * These literals are not linked to R and keep their values whatever ids R generates, unlike
     * the named fields that read R at class load.
     */
    public static int ROW_LAYOUT_a = 2131558429;
    public static int ROW_LAYOUT_b = 2131558430;
    public static int ROW_LAYOUT_c = 2131558431;
    public static int ROW_LAYOUT_d = 2131558461;
    public static int ROW_LAYOUT_e = 2131558466;
    public static int ROW_LAYOUT_f = 2131558468;
    public static int ROW_LAYOUT_g = 2131558470;
    public static int ROW_LAYOUT_h = 2131558471;
    public static int ROW_LAYOUT_i = 2131558472;
    public static int ROW_LAYOUT_j = 2131558474;
    public static int ROW_LAYOUT_k = 2131558478;
    public static int ROW_LAYOUT_l = 2131558479;
    public static int bookRow = R.layout.book_row;
    public static int ROW_LAYOUT_n = 2131558487;
    public static int ROW_LAYOUT_o = 2131558488;
    public static int ROW_LAYOUT_p = 2131558562;
    public static int ROW_LAYOUT_q = 2131558565;

    /**
     * From here on, the fields name screen and popup layouts from R, such as the splash, about and
     * purchase popup layouts, alongside gridRow.
     */
    public static int activity_splash_screen = R.layout.activity_splash_screen;
    public static int activityAbout = R.layout.activity_about;
    public static int adsPurchasePopup = R.layout.ads_purchase_popup;
    public static int allFeaturesPopup = R.layout.all_features_popup;
    public static int choicePopup = R.layout.choice_popup;
    public static int gridRow = R.layout.grid_row;

}
