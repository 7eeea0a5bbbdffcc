package com.symetor.mobilepay.dependent.channel;

import android.content.Context;

/**
 * Abstraction for sending APDU commands to a card.
 */
public interface ApduChannel {

    /** Returns the Android context associated with this channel. */
    Context getContext();

    /** Sends a raw APDU command and returns the response as a hex string. */
    String runScript(String apdu) throws Exception;

}
