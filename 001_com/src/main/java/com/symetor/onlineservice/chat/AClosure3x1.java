/*
 * A ChatInfoDialog result listener that keeps the AClosure3 button listener it was made for. Each
 * result arrives as a map from string keys to string values.
 */
package com.symetor.onlineservice.chat;

import com.symetor.onlinechat.act.ChatInfoDialog;
import com.edog.ELibrary;

import java.util.HashMap;

class AClosure3x1 implements ChatInfoDialog.ResultListener
{
    final AClosure3 dialogListener;
    AClosure3x1(AClosure3 dialogListener)
    {
        this.dialogListener = dialogListener;
    }
    @Override
    public void onResult(HashMap<String, String> map)
    {
    }
    static
    {
        ELibrary.getLibrary().i1("MjY4NDM3MjY4");
    }
}
