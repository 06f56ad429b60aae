// Stand-in for the Facebook SDK's FacebookException (sign-in service; see README).
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }

    /** The SDK's error text, as the login shows it. */
    @Override
    public String toString() {
        return getMessage();
    }
}
