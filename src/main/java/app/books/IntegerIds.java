/*
 * Holds two fixed integer ids that are not read from the generated R class.
 */
package app.books;

public abstract class IntegerIds {

    public static int INTEGER_a = 2131689472;
    public static int INTEGER_b = 2131689473;

}
