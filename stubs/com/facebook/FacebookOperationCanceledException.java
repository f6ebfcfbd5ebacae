// Stand-in for the Facebook SDK 3 class of the same name: a login or dialog the user cancelled.
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {

    public FacebookOperationCanceledException(String message) {
        super(message);
    }
}
