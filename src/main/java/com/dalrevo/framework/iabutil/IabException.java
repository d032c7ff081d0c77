package com.dalrevo.framework.iabutil;

/**
 * Exception thrown when something went wrong with in-app billing.
 * An IabException has an associated IabResult (an error).
 * To get the IAB result that caused this exception to be thrown,
 * call {@link #getResult()}.
 */
public class IabException extends Exception {
    /**
     * Never null: every constructor dereferences the result before storing it.
     */
    IabResult result;

    public IabException(IabResult r) {
        // No cause, so getCause() returns null.
        this(r, null);
    }
    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }
    public IabException(IabResult r, Exception cause) {
        // The exception message is the result's message.
        super(r.getMessage(), cause);
        result = r;
    }
    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    /** Returns the IAB result (error) that this exception signals. */
    public IabResult getResult() { return result; }
}
