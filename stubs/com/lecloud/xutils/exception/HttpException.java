// Stand-in for the xUtils 2 HTTP download bundled with the LeCloud SDK (not served): a failed download.
package com.lecloud.xutils.exception;

public class HttpException extends Exception {
    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
