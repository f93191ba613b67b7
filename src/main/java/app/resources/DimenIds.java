/*
 * Three static int ids, not final, so any code may reassign them.
 */
package app.resources;

public abstract class DimenIds {
    public static int dimenIdA = 0x7f0700a1;

    public static int dimenIdB = 0x7f0700a2;

    public static int dimenIdC = 0x7f0700b0;
}
