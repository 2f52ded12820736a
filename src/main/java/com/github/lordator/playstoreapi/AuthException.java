/*
 * Signals an fdfe call refused for authorisation. It is raised by GooglePlayAPI for HTTP 401 and
 * 403. Because it extends GooglePlayException, a catch for it has to come before one for the
 * parent.
 */
package com.github.lordator.playstoreapi;

/**
 * The fdfe server refused the token (HTTP 401 or 403), or there is no token to send.
 */
public class AuthException extends GooglePlayException {

    public AuthException(String message) {
        super(message);
    }

    public AuthException(String message, Throwable cause) {
        super(message, cause);
    }

    public AuthException(String message, int code) {
        super(message, code);
    }
}
