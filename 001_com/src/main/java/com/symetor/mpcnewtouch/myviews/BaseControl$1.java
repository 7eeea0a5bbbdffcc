/*
 * Android Handler bound to the BaseControl passed to its constructor, which it keeps in a final
 * field; loading the class runs ELibrary's i1 call from the static block.
 */
package com.symetor.mpcnewtouch.myviews;

import android.os.Handler;
import android.os.Message;

import com.edog.ELibrary;

class BaseControl$1 extends Handler {
    final BaseControl control;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3MDg4");
    }

    BaseControl$1(BaseControl control) {
        this.control = control;
    }

    @Override
    public void handleMessage(Message msg) {
    }
}
