/*
 * A callback that receives an integer status through its single method, onStatus.
 */
package com.symetor.onlineservice.chat;

public interface StatusListener
{
    void onStatus(int status);
}
