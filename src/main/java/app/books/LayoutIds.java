package app.books;

/**
 * Layout resource id held as a plain int field.
 */
public abstract class LayoutIds {

    public static int LAYOUT_a = 2130903040;
}
