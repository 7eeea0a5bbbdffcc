/*
 * A dialog button listener that keeps a chat controller; AClosure3x1 holds a reference back to it
 * so that dialog results can reach this listener.
 */
package com.symetor.onlineservice.chat;

import android.app.Dialog;

import com.symetor.common.ui.DialogUtil.DialogButtonListener;
import com.edog.ELibrary;

class AClosure3 implements DialogButtonListener
{
    final BaseChatController controller;
    AClosure3(BaseChatController controller)
    {
        this.controller = controller;
    }
    public void onDialogButtonClicked(Dialog dialog)
    {
    }
    static
    {
        ELibrary.getLibrary().i1("MjY4NDM3MjY5");
    }
}
