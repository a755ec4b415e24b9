// Stand-in for the Baidu OCR Android SDK's com.baidu.ocr.sdk.exception.OCRError: an error code and message.
package com.baidu.ocr.sdk.exception;

public class OCRError extends Exception {
    /** No answer from the server (the code the app checks for a network problem). */
    public static final int NETWORK_ERROR = 283504;
    /** The server's answer was an error or could not be read. */
    public static final int SERVICE_ERROR = 283505;

    private final int errorCode;

    public OCRError(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
