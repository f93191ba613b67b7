/*
 * Holds index constants and two id arrays, all as public static non-final fields, so any code can
 * reassign them and none can be a switch case label. The upper-letter constants rise by one from 5
 * (constA) to 0x1e (constZ), and constA0 through constH0 carry on from 0x1f to 0x26. The
 * lower-letter series covers its own values plus 1, 2 and 4, so several names share a value with
 * another field.
 */
package app.resources;

public abstract class StyleableIds {
    public static int constA = 0x5;

    public static int constA0 = 0x1f;

    public static int constB = 0x6;

    public static int constB0 = 0x20;

    public static int constC = 0x7;

    public static int constC0 = 0x21;

    public static int constD = 0x8;

    public static int constD0 = 0x22;

    public static int constE = 0x9;

    public static int constE0 = 0x23;

    public static int constF = 0xa;

    public static int constF0 = 0x24;

    public static int constG = 0xb;

    public static int constG0 = 0x25;

    public static int constH = 0xc;

    public static int constH0 = 0x26;

    public static int constI = 0xd;

    public static int constJ = 0xe;

    public static int constK = 0xf;

    public static int constL = 0x10;

    /**
     * constLowerB through constLowerU rise by one from 8; each equals the upper-letter constant
     * two letters on, for example constLowerB and constD are both 8.
     */
    public static int constLowerB = 0x8;

    public static int constLowerC = 0x9;

    public static int constLowerD = 0xa;

    public static int constLowerE = 0xb;

    public static int constLowerF = 0xc;

    public static int constLowerG = 0xd;

    public static int constLowerH = 0xe;

    public static int constLowerI = 0xf;

    public static int constLowerJ = 0x10;

    public static int constLowerK = 0x11;

    public static int constLowerL = 0x12;

    public static int constLowerM = 0x13;

    public static int constLowerN = 0x14;

    public static int constLowerO = 0x15;

    public static int constLowerP = 0x16;

    public static int constLowerQ = 0x17;

    public static int constLowerR = 0x18;

    public static int constLowerS = 0x19;

    public static int constLowerT = 0x1a;

    public static int constLowerU = 0x1b;

    /**
     * Has no initializer, so Java gives this field the default 0.
     */
    public static int constLowerW;

    public static int constLowerX = 0x1;

    public static int constLowerY = 0x2;

    public static int constLowerZ = 0x4;

    public static int constM = 0x11;

    public static int constN = 0x12;

    public static int constO = 0x13;

    public static int constP = 0x14;

    public static int constQ = 0x15;

    public static int constR = 0x16;

    public static int constS = 0x17;

    public static int constT = 0x18;

    public static int constU = 0x19;

    public static int constV = 0x1a;

    public static int constW = 0x1b;

    public static int constX = 0x1c;

    public static int constY = 0x1d;

    public static int constZ = 0x1e;

    /**
     * Holds 37 ids in ascending numeric order, so valid indexes into it run from 0 to 0x24.
     */
    public static int[] attrIds = { 0x101000e, 0x7f040057, 0x7f040058, 0x7f04007a, 0x7f0401a7, 0x7f0401b9, 0x7f0401e0, 0x7f0401e1, 0x7f0401e2, 0x7f0401e3, 0x7f0401e4, 0x7f0401e5, 0x7f0401e6, 0x7f0401e7, 0x7f0401e8, 0x7f0401e9, 0x7f0401ea, 0x7f0401eb, 0x7f0401ec, 0x7f0401ed, 0x7f0401ee, 0x7f0401ef, 0x7f0401f0, 0x7f0401f1, 0x7f0401f2, 0x7f0401f3, 0x7f0401f4, 0x7f0401f5, 0x7f040240, 0x7f04024c, 0x7f040329, 0x7f0403da, 0x7f0403ed, 0x7f04040e, 0x7f040416, 0x7f040421, 0x7f040527 };

    /**
     * Holds 39 ids, each one above the last, so valid indexes run from 0 to 0x26, the largest
     * index constant above; the trailing comma is legal Java.
     */
    public static int[] extraAttrIds = { 0x7f040332, 0x7f040333, 0x7f040334, 0x7f040335, 0x7f040336, 0x7f040337, 0x7f040338, 0x7f040339, 0x7f04033a, 0x7f04033b, 0x7f04033c, 0x7f04033d, 0x7f04033e, 0x7f04033f, 0x7f040340, 0x7f040341, 0x7f040342, 0x7f040343, 0x7f040344, 0x7f040345, 0x7f040346, 0x7f040347, 0x7f040348, 0x7f040349, 0x7f04034a, 0x7f04034b, 0x7f04034c, 0x7f04034d, 0x7f04034e, 0x7f04034f, 0x7f040350, 0x7f040351, 0x7f040352, 0x7f040353, 0x7f040354, 0x7f040355, 0x7f040356, 0x7f040357, 0x7f040358, };
}
