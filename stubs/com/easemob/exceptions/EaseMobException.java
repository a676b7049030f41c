package com.easemob.exceptions;

/**
 * Stand-in for the Easemob IM SDK's checked exception. The error code tells the cause: -1001
 * network, -1005 wrong user name or password, -1015 user exists, -1021 no permission.
 */
public class EaseMobException extends Exception {

    private static final long serialVersionUID = 1L;

    private int errorCode = -1;

    public EaseMobException() {
    }

    public EaseMobException(String message) {
        super(message);
    }

    public EaseMobException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    /** The Easemob error code, or -1 when none was given. */
    public int getErrorCode() {
        return errorCode;
    }
}
