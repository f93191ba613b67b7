/*
 * Static logging front end that writes to android.util.Log at debug, info, verbose and error
 * priorities. Every path first asks the SDK controller whether logging is forced. If it is, the
 * message is written under a tag built from forcedTag. Otherwise a message is written only when
 * its useLogLevel flag allows it and the controller's configured level admits its level. Tags are
 * a decoded prefix followed by the caller's tag. The static cycleCounter and cycleState fields are
 * updated modulo 128 around most calls and feed parity tests that choose some branches.
 */
package com.ironsource.adqualitysdk.sdk.i;

import android.util.Log;
import android.view.ViewConfiguration;

import com.ironsource.adqualitysdk.sdk.ISAdQualityLogLevel;

public final class AdQualityLogger {
    private static int cycleCounter;
    private static long cipherKey;
    private static int cycleState;

    /**
     * Passes null data to the three-argument overload, whose useLogLevel is false, so the message
     * appears only while logging is forced.
     */
    public static void logDebugIfForced(String tag, String message) {
        int next = cycleCounter + 47;
        cycleState = next % 128;
        // Parity is taken before the delegate call: if cycleCounter is 1, next is 48, parity is 0,
        // and a NullPointerException is thrown after logging.
        int parity = next % 2;
        logDebugIfForced(tag, message, (Object) null);
        if (parity == 0) {
            throw null;
        }
    }

    /**
     * The same tag is used for the forced and unforced paths, and useLogLevel is true, so the
     * message also appears when the configured level admits DEBUG.
     */
    public static void logDebug(String tag, String message) {
        cycleCounter = (cycleState + 75) % 128;
        logDebugInternal(tag, tag, message, null);
        int next = cycleState + 19;
        cycleCounter = next % 128;
        if (next % 2 != 0)
            throw null;
    }

    /**
     * The forced flag is read from the controller singleton on each call, so a change takes effect
     * on the next log.
     */
    private static boolean isLogForced() {
        cycleCounter = (cycleState + 77) % 128;
        boolean forced = SdkController.getInstance().isLoggingForced();
        cycleState = (cycleCounter + 71) % 128;
        return forced;
    }

    public static void logDebug(String tag, String message, Object data) {
        cycleCounter = (cycleState + 77) % 128;
        logDebugInternal(tag, tag, message, data);
        int next = cycleState + 75;
        cycleCounter = next % 128;
        if (next % 2 != 0)
            throw null;
    }

    private static String tagFor(String tag) {
        // The prefix is decoded with a seed of 44917 minus the thread id shifted right by 22 bits,
        // then concatenated with tag.
        String str = (new StringBuilder()).append(decryptString("", 44917 - (android.os.Process.myTid() >> 22)).intern()).append(tag).toString();
        int next = cycleCounter + 57;
        cycleState = next % 128;
        if (next % 2 == 0) {
            int failure = 99 / 0;
        }
        return str;
    }

    /**
     * Forcing takes precedence and uses forcedTag; otherwise useLogLevel must be true and the
     * level must admit INFO, and the plain tag is used.
     */
    private static void logInfoInternal(String forcedTag, String tag, String message, boolean useLogLevel) {
        cycleState = (cycleCounter + 61) % 128;
        if (isLogForced()) {
            int next = cycleCounter + 95;
            cycleState = next % 128;
            if (next % 2 == 0) {
                Log.i(tagFor(forcedTag), message);
                throw null;
            }
            Log.i(tagFor(forcedTag), message);
            return;
        }
        if (useLogLevel && getLogLevel().shouldPrintLog(ISAdQualityLogLevel.INFO)) {
            Log.i(tagFor(tag), message);
        }
    }

    /**
     * Unlike logInfo, this method updates only cycleState and has no parity check after the call.
     */
    public static void logInfoMessage(String tag, String message) {
        int next = cycleCounter + 99;
        cycleState = next % 128;
        logInfoInternal(tag, tag, message, true);
    }

    public static void logInfo(String tag, String message) {
        int next = cycleState + 95;
        cycleCounter = next % 128;
        logInfoInternal(tag, tag, message, true);
        int after = cycleState + 107;
        cycleCounter = after % 128;
        if (after % 2 != 0)
            throw null;
    }

    /**
     * Verbose has no useLogLevel flag, so when logging is not forced the configured level alone
     * decides.
     */
    private static void logVerbose(String forcedTag, String tag, String message) {
        cycleState = (cycleCounter + 61) % 128;
        if (isLogForced()) {
            cycleState = (cycleCounter + 107) % 128;
            Log.v(tagFor(forcedTag), message);
            cycleCounter = (cycleState + 41) % 128;
            return;
        }
        if (getLogLevel().shouldPrintLog(ISAdQualityLogLevel.VERBOSE)) {
            int next = cycleState + 51;
            cycleCounter = next % 128;
            if (next % 2 != 0) {
                Log.v(tagFor(tag), message);
                throw null;
            }
            Log.v(tagFor(tag), message);
        }
    }

    public static void logVerbose(String tag, String message) {
        cycleCounter = (cycleState + 99) % 128;
        logVerbose(tag, tag, message);
        cycleCounter = (cycleState + 123) % 128;
    }

    // XOR-decodes an obfuscated string with the given seed and the class key
    private static String decryptString(String encoded, int seed) {
        char[] chars = (encoded != null) ? encoded.toCharArray() : null;
        synchronized (CipherState.lock) {
            // The seed is stored in the shared CipherState fields, so the lock serializes every
            // decoder that uses that state.
            CipherState.seed = seed;
            char[] decoded = new char[chars.length];
            CipherState.position = 0;
            while (CipherState.position < chars.length) {
                // Each char is XORed with seed times its index and with cipherKey, and the cast to
                // char keeps the low 16 bits. At index 0, seed * 0 is 0, so only the key applies.
                decoded[CipherState.position] = (char) (chars[CipherState.position] ^ CipherState.seed * CipherState.position ^ cipherKey);
                CipherState.position++;
            }
            return new String(decoded);
        }
    }

    /**
     * useLogLevel is false, so this overload writes only while logging is forced.
     */
    public static void logDebugIfForced(String tag, String message, Object data) {
        int next = cycleCounter + 13;
        cycleState = next % 128;
        logMessage(tag, tag, message, data, false);
    }

    /**
     * Shared by both logDebug overloads; always passes useLogLevel true.
     */
    private static void logDebugInternal(String forcedTag, String tag, String message, Object data) {
        cycleState = (cycleCounter + 7) % 128;
        logMessage(forcedTag, tag, message, data, true);
        int next = cycleCounter + 45;
        cycleState = next % 128;
        if (next % 2 == 0)
            throw null;
    }

    /**
     * Goes through the Throwable overload with a null error, which passes useLogLevel false, so
     * unforced warnings are not printed.
     */
    public static void logWarning(String tag, String message) {
        cycleCounter = (cycleState + 27) % 128;
        logWarning(tag, message, (Throwable) null);
        int next = cycleCounter + 115;
        cycleState = next % 128;
        if (next % 2 == 0)
            throw null;
    }

    /**
     * Passes useLogLevel to the four-argument logInfo, which writes through Log.e with a null
     * throwable.
     */
    public static void logWarning(String tag, String message, boolean useLogLevel) {
        int next = cycleState + 93;
        cycleCounter = next % 128;
        int parity = next % 2;
        logInfo(tag, tag, message, useLogLevel);
        if (parity != 0)
            throw null;
    }

    /**
     * With useLogLevel true, an error prints when logging is forced or when the configured level
     * admits ERROR.
     */
    public static void logError(String tag, String message, Throwable error) {
        cycleCounter = (cycleState + 87) % 128;
        logThrowableInternal(tag, tag, message, error, true);
        int next = cycleState + 35;
        cycleCounter = next % 128;
        if (next % 2 != 0)
            throw null;
    }

    public static void logError(String tag, String message) {
        int next = cycleState + 67;
        cycleCounter = next % 128;
        int parity = next % 2;
        logError(tag, message, (Throwable) null);
        if (parity != 0) {
            int failure = 10 / 0;
        }
    }

    /**
     * The forced branch writes under forcedTag and returns before the trailing cycle update; the
     * unforced branch needs both useLogLevel and an ERROR-admitting level.
     */
    private static void logThrowableInternal(String forcedTag, String tag, String message, Throwable error, boolean useLogLevel) {
        if (isLogForced()) {
            Log.e(tagFor(forcedTag), message, error);
            cycleState = (cycleCounter + 27) % 128;
            return;
        }
        if (useLogLevel && getLogLevel().shouldPrintLog(ISAdQualityLogLevel.ERROR)) {
            int next = cycleState + 15;
            cycleCounter = next % 128;
            if (next % 2 != 0) {
                Log.e(tagFor(tag), message, error);
                throw null;
            }
            Log.e(tagFor(tag), message, error);
        }
        int after = cycleState + 19;
        cycleCounter = after % 128;
        if (after % 2 != 0)
            throw null;
    }

    /**
     * The level is read from the controller singleton on each call rather than cached.
     */
    private static ISAdQualityLogLevel getLogLevel() {
        cycleCounter = (cycleState + 57) % 128;
        ISAdQualityLogLevel logLevel = SdkController.getInstance().getLogLevel();
        int next = cycleCounter + 73;
        cycleState = next % 128;
        if (next % 2 == 0)
            throw null;
        return logLevel;
    }

    /**
     * Public entry that lets the caller choose useLogLevel; the same tag serves as both forcedTag
     * and tag.
     */
    public static void logThrowable(String tag, String message, Throwable error, boolean useLogLevel) {
        int next = cycleState + 43;
        cycleCounter = next % 128;
        int parity = next % 2;
        logThrowableInternal(tag, tag, message, error, useLogLevel);
        if (parity != 0)
            throw null;
        cycleCounter = (cycleState + 111) % 128;
    }

    /**
     * This logInfo goes through the error path rather than logInfoInternal, so it writes with
     * Log.e and a null throwable.
     */
    public static void logInfo(String forcedTag, String tag, String message, boolean useLogLevel) {
        int next = cycleState + 19;
        cycleCounter = next % 128;
        int parity = next % 2;
        logThrowableInternal(forcedTag, tag, message, (Throwable) null, useLogLevel);
        if (parity != 0)
            throw null;
        int after = cycleState + 71;
        cycleCounter = after % 128;
        if (after % 2 != 0)
            throw null;
    }

    /**
     * Passes useLogLevel false, so a warning with a throwable appears only while logging is
     * forced.
     */
    public static void logWarning(String tag, String message, Throwable error) {
        int next = cycleState + 85;
        cycleCounter = next % 128;
        logThrowableInternal(tag, tag, message, error, false);
        cycleState = (cycleCounter + 77) % 128;
    }

    public static void logMessage(String forcedTag, String tag, String message, Object data, boolean useLogLevel) {
        // The data is appended after a decoded separator before any check, so data.toString runs
        // even when nothing is printed.
        if (data != null)
            message = (new StringBuilder()).append(message).append(decryptString("", 2833 + (ViewConfiguration.getMinimumFlingVelocity() >> 16)).intern()).append(data.toString()).toString();
        // Forcing bypasses both the useLogLevel flag and the DEBUG level check.
        if (isLogForced()) {
            Log.d(tagFor(forcedTag), message);
            return;
        }
        if (useLogLevel) {
            int next = cycleState + 59;
            cycleCounter = next % 128;
            if (next % 2 != 0) {
                getLogLevel().shouldPrintLog(ISAdQualityLogLevel.DEBUG);
                throw null;
            }
            if (getLogLevel().shouldPrintLog(ISAdQualityLogLevel.DEBUG)) {
                cycleCounter = (cycleState + 17) % 128;
                Log.d(tagFor(tag), message);
            }
        }
    }

    static {
        cycleState = 1;
        // cipherKey is the XOR key that decryptString applies to every character.
        cipherKey = 4447868309609101430L;
    }
}
