package com.renrovo.juventus.jtv.data;

/**
 * A failed request as it reaches the presenters: what went wrong (errorType), the HTTP status
 * when the server answered, and the answer's body text (or the custom message).
 */
public class ErrorResponse extends RuntimeException {

    public enum ErrorType {
        CUSTOM, NO_NETWORK, SERVER_TIMEOUT, CONVERSION, HTTP, UNEXPECTED
    }

    public final ErrorType errorType;
    public final Integer httpStatus;
    public final String rawMessage;

    public ErrorResponse(ErrorType errorType, Integer httpStatus, String rawMessage, Throwable cause) {
        super(rawMessage, cause);
        this.errorType = errorType;
        this.httpStatus = httpStatus;
        this.rawMessage = rawMessage;
    }
}
