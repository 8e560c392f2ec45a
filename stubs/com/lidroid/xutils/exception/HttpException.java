/* Replacement for xUtils 2's HttpException: a failed request, with its HTTP status when known. */
package com.lidroid.xutils.exception;

public class HttpException extends java.io.IOException {
    private int exceptionCode;

    public HttpException(int exceptionCode, String message) {
        super(message);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(Throwable cause) {
        super(cause);
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
