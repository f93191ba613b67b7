/*
 * Holds six fixed style ids as literals, none of them read from the generated R class.
 */
package app.books;

public abstract class StyleIds {

    public static int STYLE_a = 2131820544;
    public static int STYLE_b = 2131820545;
    public static int STYLE_c = 2131820546;
    public static int STYLE_d = 2131820547;
    public static int STYLE_e = 2131820548;
    public static int STYLE_f = 2131820551;

}
