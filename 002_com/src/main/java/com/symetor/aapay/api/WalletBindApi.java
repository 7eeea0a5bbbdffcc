/*
 * Binds a wallet to an account with transaction code SJBJ02 and reports the result as a
 * PaySuccessEvent. bindWallet wraps the caller's callback in a DialogErrorCallback that checks
 * SUCCESS, copies USERID_BJ, ERRCODE and ERRMSG, and relays onFail and onDone. postWalletBind
 * copies thirteen fields from AaPayModel into the request map and sends it through
 * AnnuitySmsHelper.
 */
package com.symetor.aapay.api;

import com.symetor.aapay.model.entity.AaPayModel;
import com.symetor.aapay.model.entity.PaySuccessEvent;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.btwapview.config.StringTable;
import com.symetor.common.config.UrlConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletBindApi {

    public static void bindWallet(final CcbBaseAct act,
                                  final AaPayModel model, final WalletBindCallback callback) {

        DialogErrorCallback handler = new DialogErrorCallback() {

            @Override
            protected void handleRightJson(JSONObject json) throws JSONException {
                // getBoolean throws JSONException when SUCCESS is absent; a false flag takes the
                // dialog error path.
                boolean success = json.getBoolean("SUCCESS");
                if (!success) {
                    handleDefaultErr(json);
                } else {
                    // ERRCODE and ERRMSG are copied even on success, so the caller can inspect
                    // them.
                    PaySuccessEvent successEvent = new PaySuccessEvent();
                    successEvent.setUserIdBj(json.optString("USERID_BJ"));
                    successEvent.setErrCode(json.optString("ERRCODE"));
                    successEvent.setErrMsg(json.optString("ERRMSG"));

                    callback.onSuccess(successEvent);
                }
            }

            @Override
            protected void onFail() {
                callback.onFail();
            }

            @Override
            protected void onDone() {
                callback.onDone();
            }
        };

        postWalletBind(act, model, handler);
    }

    private static void postWalletBind(final CcbBaseAct act,
                                       AaPayModel model, EbsBaseHandler handler) {
        // There is no try/catch here, unlike postPayment, so a null model throws
        // NullPointerException out to bindWallet's caller.
        Map<String, String> map = new HashMap<String, String>();
        map.put("TXCODE", "SJBJ02");

        //钱包绑定请求参数
        map.put("USERID_BJ", model.getUserIdBj());
        map.put("APP_ID", model.getAppId());
        map.put("APP_NAME_BJ", model.getAppNameBj());
        map.put("NAME", model.getName());
        map.put("ID_NUMBER", model.getIdNumber());
        map.put("ID_TYPE_CODE", model.getIdTypeCode());
        map.put("CURR_IDEN", model.getCurrIden());
        map.put("BINDING_ACCOUNT", model.getBindingAccount());
        map.put("BINDING_ACCOUNT_TYPE", model.getBindingAccountType());
        map.put("WALLET_ACCOUNT", model.getWalletAccount());
        map.put("SMSCODE", model.getSmsCode());
        map.put("CHECKTYPE", model.getCheckType());
        map.put("CHECKPARAM", model.getCheckParam());

        String url = UrlConfig.getIbsUrl() + StringTable.decode(StringTable.encodedTable1);
        AnnuitySmsHelper.sendRequest(act, handler, map, true, url);
    }

    public interface WalletBindCallback {
        void onSuccess(PaySuccessEvent event);

        void onFail();

        void onDone();
    }
}
