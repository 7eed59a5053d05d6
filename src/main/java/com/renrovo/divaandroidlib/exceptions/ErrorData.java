/*
 * Carries an error's title, message, OK-button text and a translation flag, read through getters.
 * The constructor and fields are package-private, so only code in this package can create or
 * change one.
 */
package com.renrovo.divaandroidlib.exceptions;

public class ErrorData {

    String title;
    String message;
    String buttonOk;
    boolean needsTranslation;

    ErrorData(String title, String message, String buttonOk, boolean needsTranslation)
    {
        this.title = title;
        this.message = message;
        this.buttonOk = buttonOk;
        this.needsTranslation = needsTranslation;
    }

    public String getButtonOk() {
        return buttonOk;
    }

    public String getMessage() {
        return message;
    }

    public boolean getNeedsTranslation() {
        return needsTranslation;
    }

    public String getTitle() {
        return this.title;
    }
}
