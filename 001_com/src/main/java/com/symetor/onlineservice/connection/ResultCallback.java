package com.symetor.onlineservice.connection;

/**
 * Receives the result string the chat page reports for one command ("-99" when it timed out).
 */
public interface ResultCallback {

    void onResult(String result);

}
