// Stand-in for Huawei HMS 2.x (not served): why a connection to HMS Core failed.
package com.huawei.hms.api;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    /** HMS Core is not on this device. */
    public static final int SERVICE_MISSING = 1;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
