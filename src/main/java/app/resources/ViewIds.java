/*
 * A single static id that is not final, so any code may reassign it.
 */
package app.resources;

public abstract class ViewIds {
    public static int viewIdA = 0x7f0a00ed;
}
