/*
 * Six public static ints; not final, so any code may reassign them, and they cannot be switch case
 * labels.
 */
package app.resources;

public abstract class ConfigIds {
    public static int configIdA = 0x7f01001d;

    public static int configIdB = 0x7f01001e;

    public static int configIdC = 0x7f01001f;

    public static int configIdD = 0x7f010020;

    public static int configIdE = 0x7f010021;

    public static int configIdF = 0x7f010022;
}
