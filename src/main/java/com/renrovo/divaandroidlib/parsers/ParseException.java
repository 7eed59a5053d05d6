package com.renrovo.divaandroidlib.parsers;

/** A document could not be parsed into its model. */
public class ParseException extends Exception {
    public ParseException(Throwable cause) {
        super(cause);
    }

    public ParseException(String message) {
        super(message);
    }
}
