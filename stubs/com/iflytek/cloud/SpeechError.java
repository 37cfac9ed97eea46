// Stand-in for the iFlytek MSC speech SDK (not served): why speaking ended with an error.
package com.iflytek.cloud;

public class SpeechError extends Exception {
    public SpeechError(int errorCode, String description) {
        super(errorCode + ": " + description);
    }
}
