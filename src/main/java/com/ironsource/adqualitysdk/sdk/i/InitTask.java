/*
 * Delayed task that starts SDK initialization. When run, it sends a request through the
 * controller's init client under a name produced by the table decoder, and gives an
 * InitTaskCallback built on this task the result. The enabled, token and secure values are kept as
 * package-visible final fields; safeRun does not read them itself. The decoder uses charOffset 20
 * and shares DecryptLock with AdCheckTask, so decodes in both classes run one at a time.
 */
package com.ironsource.adqualitysdk.sdk.i;

import android.text.TextUtils;

final class InitTask extends DelayedTask {
    final SdkController outer;
    final boolean enabled;
    final String token;
    final boolean secure;

    InitTask(SdkController controller, boolean enabled, String token, boolean secure) {
        this.outer = controller;
        this.enabled = enabled;
        this.token = token;
        this.secure = secure;
    }

    private static int cycleState;
    private static int cycleCounter;
    private static boolean useByteInput;
    private static boolean useCharInput;
    private static int charOffset;
    private static char[] charTable;

    @Override
    public final void safeRun() {
        // The decoder offset is 127 plus a trimmed length from TextUtils, and the result is
        // interned before the request.
        SdkController.getInitClient(outer).request(decryptString(null, 127 + TextUtils.getTrimmedLength(""), null, "").intern(), new InitTaskCallback(this));
        // Taken modulo 128, so cycleState stays in 0 to 127.
        cycleState = (cycleCounter + 97) % 128;
    }

    // decodes an obfuscated string by reversed lookup in the character table
    private static String decryptString(String encoded, int offset, int[] codes, String rawText) {
        try {
            // A null rawText leaves bytes null; otherwise ISO-8859-1 gives one byte per character.
            byte[] bytes = (rawText != null) ? rawText.getBytes("ISO-8859-1") : null;
            char[] chars = (encoded != null) ? encoded.toCharArray() : null;
            // The shared position and length fields on DecryptLock are valid only while this lock
            // is held.
            synchronized (DecryptLock.lock) {
                char[] table = charTable;
                int shift = charOffset;
                // useByteInput is always true after the static block, so this branch returns and
                // the char and code paths are not reached.
                if (useByteInput) {
                    char[] decoded = new char[DecryptLock.length = bytes.length];
                    DecryptLock.position = 0;
                    while (DecryptLock.position < DecryptLock.length) {
                        // Slot i reads bytes[length - 1 - i], so a 2-byte input fills slot 0 from
                        // bytes[1]; the table entry at byte plus offset, minus shift, becomes the
                        // char.
                        decoded[DecryptLock.position] = (char) (table[bytes[DecryptLock.length - 1 - DecryptLock.position] + offset] - shift);
                        DecryptLock.position++;
                    }
                    return new String(decoded);
                }
                if (useCharInput) {
                    char[] decoded = new char[DecryptLock.length = chars.length];
                    DecryptLock.position = 0;
                    while (DecryptLock.position < DecryptLock.length) {
                        // Here the offset is subtracted from the char before indexing the table.
                        decoded[DecryptLock.position] = (char) (table[chars[DecryptLock.length - 1 - DecryptLock.position] - offset] - shift);
                        DecryptLock.position++;
                    }
                    return new String(decoded);
                }
                char[] decoded = new char[DecryptLock.length = codes.length];
                DecryptLock.position = 0;
                while (DecryptLock.position < DecryptLock.length) {
                    decoded[DecryptLock.position] = (char) (table[codes[DecryptLock.length - 1 - DecryptLock.position] - offset] - shift);
                    DecryptLock.position++;
                }
                return new String(decoded);
            }
        } catch (Throwable thrown) {
            // Rethrows checked exceptions such as UnsupportedEncodingException without declaring
            // them.
            throw rethrow(thrown);
        }
    }

    /**
     * The cast to the inferred T hides the checked type from the compiler; the return type lets
     * callers use throw.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        cycleState = 1;
        useByteInput = true;
        // charOffset 20 is subtracted from every table entry during decoding.
        charOffset = 20;
        useCharInput = true;
        charTable = new char[]{};
    }
}
