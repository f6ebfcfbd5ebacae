// Stand-in for the Facebook SDK 3 class of the same name: the error the sign-in service reports.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
