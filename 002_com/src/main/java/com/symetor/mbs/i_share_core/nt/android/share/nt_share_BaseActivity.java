/*
 * Base activity for share screens; it routes activity results to an ActivityResultListener when
 * one is held, and otherwise to NTActivity's own handling.
 */
package com.symetor.mbs.i_share_core.nt.android.share;

import android.content.Intent;

import com.solvodor.framework.util.Logger;
import com.solvodor.framework.NTActivity;

/**
 * 分享的Activity的父类，负责在分享时回调使用
 */
public class nt_share_BaseActivity extends NTActivity {

    protected final String tag2 = "nt_share_BaseActivity";
    
    private ActivityResultListener listener = null;
	
    /**
     * When a listener is present, super is not called, and anything the listener throws, including
     * errors, is logged as a warning and swallowed.
     */
    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		
        ActivityResultListener listener = getListener();
        if (listener == null) {
            super.handleActivityResult(requestCode, resultCode, data);
        } else {
            try {
                listener.handleActivityResult(requestCode, resultCode, data);
            } catch (Throwable e) {
                Logger.warn("nt_share_BaseActivity", "处理ActivityResult出错[" + e.getMessage() + "]");
            }
        }
    }

    private synchronized ActivityResultListener getListener() {
        return listener;
    }


}
