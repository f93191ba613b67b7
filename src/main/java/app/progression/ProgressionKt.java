/*
 * Both public methods branch on the step's sign and pull end back toward start by the distance
 * between them taken modulo the step's size; the long version repeats the int one step for step.
 */
package app.progression;

/*
 * Computes the last element of an arithmetic progression given its start, end and non-zero step.
 */
public abstract class ProgressionKt {
    public static final int getProgressionLastElement(int start, int end, int step) {
        if (step > 0) {
            // If start already reaches or passes end, end is returned; otherwise start 0, end 10,
            // step 3 gives differenceModulo 1, so the last element is 9.
            return start >= end ? end : end - differenceModulo(end, start, step);
        } else if (step < 0) {
            // Step -3 from 10 down to 0: differenceModulo(10, 0, 3) is 1, so the last element is 0
            // + 1 = 1.
            return start <= end ? end : end + differenceModulo(start, end, -step);
        } else {
            throw new IllegalArgumentException("Step is zero.");
        }
    }

    public static final long getProgressionLastElementLong(long start, long end, long step) {
        if (step > 0) {
            return start >= end ? end : end - differenceModuloLong(end, start, step);
        } else if (step < 0) {
            return start <= end ? end : end + differenceModuloLong(start, end, -step);
        } else {
            throw new IllegalArgumentException("Step is zero.");
        }
    }

    private static final int differenceModulo(int a, int b, int c) {
        // Reducing both operands first keeps the subtraction within (-c, c), so it cannot overflow
        // before the final modulo.
        return modulo(modulo(a, c) - modulo(b, c), c);
    }

    private static final long differenceModuloLong(long a, long b, long c) {
        return moduloLong(moduloLong(a, c) - moduloLong(b, c), c);
    }

    // Non-negative remainder of a divided by b.
    private static final int modulo(int a, int b) {
        int mod = a % b;
        return mod >= 0 ? mod : mod + b;
    }

    private static final long moduloLong(long a, long b) {
        long mod = a % b;
        return mod >= 0 ? mod : mod + b;
    }
}
