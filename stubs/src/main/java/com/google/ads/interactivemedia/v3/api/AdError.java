// Stand-in for the IMA ad SDK's error: a message and a numbered code.
package com.google.ads.interactivemedia.v3.api;

public class AdError extends Exception {
    public enum AdErrorCode {
        VAST_EMPTY_RESPONSE(1009);

        private final int errorNumber;

        AdErrorCode(int errorNumber) { this.errorNumber = errorNumber; }

        public int getErrorNumber() { return errorNumber; }
    }

    private final AdErrorCode errorCode;

    public AdError(AdErrorCode errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public AdErrorCode getErrorCode() { return errorCode; }

    @Override public String toString() { return "AdError " + errorCode.getErrorNumber() + ": " + getMessage(); }
}
