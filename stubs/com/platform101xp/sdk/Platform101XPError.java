/*
 * Stand-in for the 101XP SDK's error (see Platform101XP): its type and a message.
 */
package com.platform101xp.sdk;

public class Platform101XPError {
    public enum ErrorType {
        ERROR_CANCELED, ERROR_CONNECTION
    }

    private final ErrorType errorType;
    private final String message;

    public Platform101XPError(ErrorType errorType, String message) {
        this.errorType = errorType;
        this.message = message;
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    @Override
    public String toString() {
        return errorType + ": " + message;
    }
}
