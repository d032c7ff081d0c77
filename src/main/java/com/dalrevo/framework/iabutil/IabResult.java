package com.dalrevo.framework.iabutil;

/**
 * Result of an in-app billing operation: a response code (0 is success, negative codes are the
 * helper's own errors) and a message for the log or the user.
 */
public class IabResult {
    int response;
    String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public String getMessage() { return message; }
    public boolean isSuccess() { return response == IabHelper.BILLING_RESPONSE_RESULT_OK; }
    public boolean isFailure() { return !isSuccess(); }
}
