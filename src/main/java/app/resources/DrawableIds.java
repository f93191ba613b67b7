/*
 * One public static non-final int id, reassignable by any code.
 */
package app.resources;

public abstract class DrawableIds {
    public static int drawableIdA = 0x7f0800c4;
}
