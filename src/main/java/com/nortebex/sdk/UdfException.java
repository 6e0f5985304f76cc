package com.nortebex.sdk;

/**
 * The error that SDK calls raise, and that a UDx throws to fail its statement. It is unchecked,
 * so calls that do not declare it may still throw it.
 */
public class UdfException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /** The error code reported with the message; 0 is the generic code. */
    public final int errorCode;

    public UdfException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    /**
     * The message becomes cause.toString(), or null when cause is null, as with
     * RuntimeException(Throwable).
     */
    public UdfException(int errorCode, Throwable cause) {
        super(cause);
        this.errorCode = errorCode;
    }
}
