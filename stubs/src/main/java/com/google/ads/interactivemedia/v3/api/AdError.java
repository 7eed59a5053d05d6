// Stand-in for the IMA ad SDK's error: a message and a numbered code (a plain class: the Kotlin callers call
// getMessage(), which Kotlin would not allow on a Throwable).
package com.google.ads.interactivemedia.v3.api;

public class AdError {
    public enum AdErrorCode {
        VAST_EMPTY_RESPONSE(1009);

        private final int errorNumber;

        AdErrorCode(int errorNumber) { this.errorNumber = errorNumber; }

        public int getErrorNumber() { return errorNumber; }
    }

    private final AdErrorCode errorCode;
    private final String message;

    public AdError(AdErrorCode errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public AdErrorCode getErrorCode() { return errorCode; }
    public String getMessage() { return message; }

    @Override public String toString() { return "AdError " + errorCode.getErrorNumber() + ": " + getMessage(); }
}
