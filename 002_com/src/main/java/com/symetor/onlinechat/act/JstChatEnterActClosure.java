/*
 * Broadcast receiver bound to a JstChatEnterAct. For an intent whose action is exactly action_rad
 * it reads the who extra, and it ignores every other action.
 */
package com.symetor.onlinechat.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 监听指定来源
 */
class JstChatEnterActClosure extends BroadcastReceiver {
    final JstChatEnterAct activity;

    JstChatEnterActClosure(JstChatEnterAct act) {
        this.activity = act;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("action_rad".equals(intent.getAction())) {
            intent.getStringExtra("who");
        }
    }
}
