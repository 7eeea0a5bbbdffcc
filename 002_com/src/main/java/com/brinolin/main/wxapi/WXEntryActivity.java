/*
 * Receives callbacks from the Weixin SDK and passes them on to the rest of the app as broadcasts.
 * Every incoming intent is handed to the IWXAPI handler, both at creation and on later delivery,
 * and the activity then finishes, so it never shows a screen of its own. Requests become a bare
 * "ishare.weixin.REQUEST" broadcast. Responses become an "ishare.weixin.RESPONSE" broadcast that
 * carries a ShareException or null.
 */
package com.brinolin.main.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.symetor.mbs.i_share_core.nt.android.share.api.ShareError;
import com.symetor.mbs.i_share_core.nt.android.share.api.ShareException;
import com.solvodor.framework.util.LogUtil;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = WXEntryActivity.class.getSimpleName();

    /**
     * Set in onCreate; onNewIntent uses it only if onCreate has already assigned it.
     */
    private IWXAPI api = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.debug(TAG, "onCreate()...");

        api = WXAPIFactory.createWXAPI(this, "");
        api.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent for anything that reads it
        // later.
        setIntent(intent);
        if (api != null) {
            api.handleIntent(intent, this);
        }
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
        LogUtil.debug(TAG, "onReq()...");

        Intent i = new Intent("ishare.weixin.REQUEST");
        sendBroadcast(i);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtil.debug(TAG, "onResp()...");

        // A null response is only logged and no broadcast goes out, so listeners hear nothing for
        // it.
        if (resp == null) {
            LogUtil.error(TAG, "Weixin return null response.");
        } else {
            LogUtil.debug(TAG, String.format("Weixin response code[%s], info[%s]", resp.errCode, resp.errStr));

            // This stays null for errCode 0, and that null "error" extra is what marks success in
            // the broadcast. For example, errCode -2 gives USER_CANCEL, -4 gives AUTH_DENIED built
            // from its code and display message, and any other value such as -1 or -3 falls to
            // SYSTEM_ERROR.
            ShareException exception = null;
            switch (resp.errCode) {
                case 0:
                    //分享成功
                    break;
                case -2:
                    exception = new ShareException(ShareError.USER_CANCEL);
                    break;
                case -4:
                    //授权被拒绝
                    ShareError error = ShareError.AUTH_DENIED;
                    exception = new ShareException(error.getCode(), error.getDisplayMessage());
                    break;
                default:
                    exception = new ShareException(ShareError.SYSTEM_ERROR);
                    break;
            }

            Intent i = new Intent("ishare.weixin.RESPONSE");
            i.putExtra("error", exception);
            sendBroadcast(i);
        }
    }
}
