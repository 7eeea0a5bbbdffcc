/*
 * Chooses and wraps the concrete card channel for a terminal configuration: connect() builds a
 * delegate from PbocConfig.type and records the outcome in the config's enabled flag, and transmit
 * and close then forward to that delegate. Only types 0 and 4096 get a channel; 16, 16777216 and
 * any other value assign nothing and report false. transmit can only run after connect has
 * assigned a delegate, which is null until then.
 */
package com.symetor.mobilepay.dependent.pboc;

import com.symetor.mobilepay.dependent.a.a.c.pboc.PbocConfig;
import com.symetor.mobilepay.dependent.logging.Logger;
import com.symetor.nfc.CardChannel;
import com.symetor.nfc.NfcCardChannel;
import com.symetor.nfc.SmartSdkClient;

import java.io.IOException;

/**
 * 智能终端与IC卡的连接通道。
 */
public class ScriptConnector implements CardChannel {

    private PbocConfig terminalConfig;
    /**
     * Assigned by connect, and each successful branch of connect assigns a new instance.
     */
    private CardChannel delegate;

    public ScriptConnector(PbocConfig connection) {
        terminalConfig = connection;
    }

    @Override
    public String transmit(final byte[] apdu) throws Exception {
        // With no delegate yet assigned, this throws NullPointerException.
        return delegate.transmit(apdu);
    }

    @Override
    public boolean connect() throws Exception {
        boolean isConnected = false;

        // Any exception from the SDK client becomes false and clears enabled.
        if (terminalConfig.type == 0) {
            try {
                Logger.logInfo("SdTSP init");
                delegate = new SmartSdkClient();
                isConnected =  delegate.connect();
                terminalConfig.enabled = isConnected;
            } catch (Exception e) {
                e.printStackTrace();
                isConnected = false;
                terminalConfig.enabled = isConnected;
            }
        } else if (terminalConfig.type == 4096) {
            Logger.logInfo("NFCTSP init");
            // attachTag runs outside the try, so its exceptions propagate; only an IOException
            // from connect is turned into false.
            delegate = NfcCardChannel.getInstance()
                    .attachTag(
                            terminalConfig.tag);

            try {
                isConnected = delegate.connect();
                terminalConfig.enabled = isConnected;
            } catch (IOException e) {
                Logger.logInfo("nfc异常" + e.toString());
                terminalConfig.enabled = false;
                isConnected = false;
            }
        } else if (terminalConfig.type == 16) {
        } else if (terminalConfig.type == 16777216) {
        }

        return isConnected;
    }

    @Override
    public void close() throws Exception {
        if (delegate != null) {
            delegate.close();
        }
    }

}
