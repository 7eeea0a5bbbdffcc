/*
 * Sends the SJBJ03 binding query for a supervised account or a customer and turns the JSON reply
 * into one QueryListener callback. query wraps a DialogErrorCallback around sendBindingRequest,
 * which passes the request map to AnnuitySmsHelper. The reply comes back into handleRightJson,
 * which reads the status and limit fields and may save USERID_BJ through AaLocalCache. It then
 * builds the bound-account list. A reply whose SUCCESS flag is false goes to handleDefaultErr
 * instead of onSuccess.
 */
package com.symetor.aapay.api;

import android.text.TextUtils;

import com.symetor.aapay.model.bean.AaAccount;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.btwapview.config.StringTable;
import com.symetor.common.config.UrlConfig;
import com.symetor.shop.common.ShopUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 业务简述：查询云额度监管账户绑定信息
 */
public class AaAccountLoader {
    /**
     * 查询云额度监管账户绑定信息单笔任务监听接口
     */
    public interface QueryListener {

        /**
         * 正常返回
         * 
         * @param userIdBj
         *            返回的USERID_BJ
         * @param clientStatus
         *            客户状态 (Y/N)
         * @param acctStatus
         *            账户状态 (Y/N)
         * @param availableLimit
         *            预留字段
         * @param noCheckLimit
         *            免验证码额度
         * @param singleLimit
         *            单笔额度
         * @param availableLimit2
         *            可用额度
         * @param smsRequired
         *            是否需要手机验证码（Y/N）
         * @param accountStatusList
         *            绑定的账户列表，无数据时为null
         */
        void onSuccess(String userIdBj, String clientStatus, String acctStatus,
                String availableLimit, int noCheckLimit, int singleLimit,
                int availableLimit2, String smsRequired,
                List<AaAccount> accountStatusList);

        /**
         * 异常返回
         */
        void onFail();

        /**
         * The callback in query forwards its own onDone here, so DialogErrorCallback decides when
         * this fires relative to onSuccess and onFail.
         */
        void onDone();
    }

    /**
     * 查询云额度监管账户绑定信息单笔任务
     * 
     * @param account
     *            监管账号
     * @param userId
     *            客户号
     * @param listener
     *            查询监听接口
     * @param needSave
     *            是否需要将userIdBj再次保存到SP中
     */
    public static void query(CcbBaseAct context, String userId,
            String account, final QueryListener listener, final boolean needSave) {
        // The userId argument goes out as the USERID_BJ request field, and APP_ID and APP_NAME_BJ
        // go out empty.
        sendBindingRequest(context, userId, account, "", "",
                new DialogErrorCallback() {

                    @Override
                    protected void onFail() {

                        listener.onFail();
                    }

                    @Override
                    protected void onDone() {
                        listener.onDone();
                    }

                    @Override
                    protected void handleRightJson(JSONObject json)
                            throws JSONException {
                        // getBoolean throws JSONException when SUCCESS is absent, so neither
                        // branch below runs in that case.
                        if (json.getBoolean("SUCCESS")) { 
                            // USERID_BJ, CLIENT_STATUS and ACCT_STATUS are read with getString, so
                            // each must be present in every successful reply.
                            String userIdBj = json.getString("USERID_BJ");
                            String clientStatus = json
                                    .getString("CLIENT_STATUS");
                            String acctStatus = json.getString("ACCT_STATUS");
                            // Never filled from the reply, so the listener always gets an empty
                            // string here; the usable limit comes through availableLimit2, read
                            // from AVAILABLE_LIMIT.
                            String availableLimit = "";

                            // These three limits stay 0 unless the client status is "Y", so an
                            // inactive client reaches the listener with zero limits.
                            int noCheckLimit = 0;
                            int singleLimit = 0;
                            int availableLimit2 = 0;

                            String smsRequired = "";
                            // Stays null, not an empty list, when the account group is skipped or
                            // has no entries.
                            List<AaAccount> accountStatusList = null;

                            // Only a non-empty USERID_BJ is stored, so an empty reply value never
                            // overwrites a saved number.
                            if (needSave && !TextUtils.isEmpty(userIdBj)) {
                                AaLocalCache.saveClientP6Num(context,
                                        userIdBj);
                            }

                            // 客户状态为"Y"时读取额度字段
                            if ("Y".equals(clientStatus)) {
                                noCheckLimit = json.getInt("NO_CHECK_LIMIT");
                                singleLimit = json.getInt("SINGLE_LIMIT");
                                availableLimit2 = json.getInt("AVAILABLE_LIMIT");
                            }

                            // 传监管账号且账户状态为"Y"，加载账户组信息
                            if ((!ShopUtils.isEmpty(account) && "Y".equals(acctStatus))
                                    ||
                            // 传客户号且客户状态为"Y"，加载账户组信息
                                    (!ShopUtils.isEmpty(userId) && "Y"
                                            .equals(clientStatus))) {
                                // SMS_REQUIRED and ACCT_GROUP are read only in this branch;
                                // otherwise smsRequired stays empty. Example: a non-empty account
                                // with ACCT_STATUS "N" and an empty userId skips the branch
                                // entirely.
                                smsRequired = json.getString("SMS_REQUIRED");
                                JSONArray acctGroup = json
                                        .getJSONArray("ACCT_GROUP");
                                int length = acctGroup.length();
                                if (length > 0) {
                                    accountStatusList = new ArrayList<AaAccount>();
                                    for (int i = 0; i < length; i++) {
                                        JSONObject acctItem = acctGroup
                                                .getJSONObject(i);
                                        AaAccount item = new AaAccount();
                                        // The account at index 0 starts selected and every later
                                        // one starts unselected.
                                        item.setSelected(i == 0);
                                        // 默认首个为选中状态
                                        String bindAcct = acctItem
                                                .getString("BINDING_ACCOUNT");
                                        item.setBindingAccount(bindAcct);
                                        item.setBindingAccountType(acctItem
                                                .getString("BINDING_ACCOUNT_TYPE"));
                                        item.setWalletAccount(acctItem
                                                .getString("WALLET_ACCOUNT"));
                                        // Keeps the first character and the last four, so
                                        // "6222001234567890" becomes "6***7890".
                                        item.setMaskedAccount(bindAcct.substring(0, 1)
                                                + "***"
                                                + bindAcct.substring(bindAcct
                                                        .length() - 4,
                                                        bindAcct.length()));
                                        accountStatusList.add(item);
                                    }
                                }
                            }

                            // Reached at most once per reply, after all parsing; a JSONException
                            // from any getter above leaves it uncalled.
                            listener.onSuccess(userIdBj, clientStatus,
                                    acctStatus, availableLimit, noCheckLimit,
                                    singleLimit, availableLimit2, smsRequired,
                                    accountStatusList);
                        } else {
                            handleDefaultErr(json);
                        }

                    }
                });
    }

    /**
     * 发送SJBJ03交易请求
     */
    public static void sendBindingRequest(CcbBaseAct context, String userIdBj,
            String account, String appId, String appNameBj,
            EbsBaseHandler handler) {
        Map param = new HashMap();

        // TXCODE selects the transaction, and the other four keys are its parameters.
        param.put("TXCODE", "SJBJ03");
        param.put("USERID_BJ", userIdBj);
        param.put("ACCOUNT", account);
        param.put("APP_ID", appId);
        param.put("APP_NAME_BJ", appNameBj);

        // The URL is the IBS base from UrlConfig followed by a path from StringTable.decode; the
        // handler and the true flag are passed to AnnuitySmsHelper unchanged.
        AnnuitySmsHelper.sendRequest(context, handler, param, true, UrlConfig.getIbsUrl()+StringTable.decode(StringTable.encodedTable1));
    }

}
