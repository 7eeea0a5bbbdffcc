/*
 * A dialog button listener that keeps a chat controller. onDialogButtonClicked receives the Dialog
 * whose button was pressed, which the listener can use or dismiss.
 */
package com.symetor.onlineservice.chat;

import android.app.Dialog;

import com.symetor.common.ui.DialogUtil.DialogButtonListener;
import com.edog.ELibrary;

class AClosure2 implements DialogButtonListener
{
    final BaseChatController controller;
    AClosure2(BaseChatController controller)
    {
        this.controller = controller;
    }
    public void onDialogButtonClicked(Dialog dialog)
    {
    }
    static
    {
        ELibrary.getLibrary().i1("MjY4NDM3MjY3");
    }
}
