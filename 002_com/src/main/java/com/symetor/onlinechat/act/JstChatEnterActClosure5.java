/*
 * Selection listener that casts the chosen value to a String manager id and passes it, with the
 * displayed text, to JstChatEnterAct.selectManager.
 */
package com.symetor.onlinechat.act;

import com.symetor.biz.transfer.TransferSelector;
import com.solvodor.framework.util.Logger;

class JstChatEnterActClosure5 implements TransferSelector.ItemSelectedListener {
    final JstChatEnterAct activity;

    JstChatEnterActClosure5(JstChatEnterAct act) {
        this.activity = act;
    }

    @Override
    public void onItemSelected(String text, Object value) {
        // The value must be a String; any other type throws ClassCastException at this cast.
        Logger.log("经理id=", (String) value);
        JstChatEnterAct.selectManager(activity, (String) value, text);
    }
}
