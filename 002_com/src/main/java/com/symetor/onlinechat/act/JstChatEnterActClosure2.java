/*
 * Click listener that closes its JstChatEnterAct through the finish overload, passing null and the
 * camera_cross_out animator.
 */
package com.symetor.onlinechat.act;

import android.view.View;

import com.symetor.common.R;

/**
 * 点击关闭按钮
 */
class JstChatEnterActClosure2 implements View.OnClickListener {
    final JstChatEnterAct activity;

    JstChatEnterActClosure2(JstChatEnterAct act) {
        this.activity = act;
    }

    @Override
    public void onClick(View view) {
        activity.finish(null, R.animator.camera_cross_out);
    }
}
