// Stand-in for Amazon APS' AdError: the code and message of a failed bid request.
package com.amazon.device.ads;

public final class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
