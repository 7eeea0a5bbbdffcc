/*
 * Callback for results that come back to a share activity; nt_share_BaseActivity logs and swallows
 * anything it throws.
 */
package com.symetor.mbs.i_share_core.nt.android.share;

import android.content.Intent;

public interface ActivityResultListener {
    /**
     * 处理分享组件调用返回时的回调
     * @throws Exception 处理过程中的出错信息
     */
    void handleActivityResult(int requestCode, int resultCode, Intent data) throws Exception;

}
