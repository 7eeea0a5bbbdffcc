/*
 * Base class for the PAA-code handlers that shows no error text. Its three display hooks are
 * empty, and onFail, onDone and onErrorMessage are empty defaults for subclasses to override.
 * ELibrary is called once when the class loads.
 */
package com.symetor.aapay.api;

import com.symetor.base.net.EbsBaseHandler;
import com.edog.ELibrary;

public abstract class BaseApiCallback extends EbsBaseHandler {
    static {
        ELibrary.getLibrary().i1("MTA0");
    }

    @Override
    protected void showErrMsgInHandleConnException(String errMsg) {

    }

    @Override
    protected void showErrMsgInHandle200(String errMsg) {

    }

    @Override
    protected void showErrMsgInHandleDefaultErr(String message) {

    }


    protected void onFail() {

    }

    protected void onDone() {

    }

    protected void onErrorMessage(String msg) {

    }
}
