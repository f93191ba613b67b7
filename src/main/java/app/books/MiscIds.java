package app.books;

/**
 * Resource id held as a plain int field.
 */
public abstract class MiscIds {

    public static int MISC_a = 2131099791;

}
