package com.mivitra.taxi.client.core.model.response;

import android.util.Log;

/**
 * The common part of the server's answers: a return code and a message.
 */
public class AppResponse {

    private String returnCode;
    private String message;

    public String getReturnCode() {
        return returnCode;
    }

    public String getMessage() {
        return message;
    }

    /** Reports a request that failed before the server answered. */
    public static void error(Throwable throwable) {
        Log.e("AppResponse", "request failed", throwable);
    }
}
