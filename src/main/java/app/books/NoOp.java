/*
 * Offers a static method with an empty body; calling it has no effect.
 */
package app.books;

public abstract class NoOp {

    public static void doNothing() {

    }

}
