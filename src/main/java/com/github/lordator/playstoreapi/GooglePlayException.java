/*
 * Carries an fdfe call failure with an optional HTTP status. Only the message-and-code constructor
 * sets the status; the other two leave it at 0.
 */
package com.github.lordator.playstoreapi;

import java.io.IOException;

/**
 * An fdfe call that failed; getCode gives the HTTP status of the answer, 0 when there was none.
 */
public class GooglePlayException extends IOException {

    private int code;

    public GooglePlayException(String message) {
        super(message);
    }

    public GooglePlayException(String message, Throwable cause) {
        super(message, cause);
    }

    public GooglePlayException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
