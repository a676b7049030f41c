/*
 * Checked exception carrying either an HTTP status with a message, or a wrapped cause with the
 * status left at UNKNOW_STATUS, which is -1.
 */
package com.weltevan.cn.protocol;

public class NetworkException extends Exception {

    private static final long serialVersionUID = 8740567601464736005L;

    public static final int UNKNOW_STATUS = -1;

    private int mNetworkStatus = UNKNOW_STATUS;

    public NetworkException(int httpStatus, String message) {
        super(message);
        this.mNetworkStatus = httpStatus;
    }

    public NetworkException(Exception e) {
        super(e);
    }

    public int getNetworkStatus() {
        return mNetworkStatus;
    }
}
