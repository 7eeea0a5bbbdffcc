package com.symetor.aapay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.symetor.aapay.device.AAPayHelper;
import com.symetor.aapay.model.AaPayInfo;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.common.log.Logger;
import com.symetor.login.LoginLauncher;
import com.symetor.shop.common.ShopUtils;
import com.symetor.utils.AppHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多人收款 AA 收款管理类
 */
public class AAPayManager {

    /**
     * Single shared instance; getInstance swaps in the latest context on every call, so callbacks
     * act on whichever activity called last.
     */
    public static AAPayManager instance = null;
    private JSONObject msgJson;
    private Context context = null;
    private String jsonString = null;
    private SharedPreferences sharedPrefs;
    //AA_ID
    private String aaId = "";
    //收款码密令
    private String secretCode = "";
    //userToken
    private String userToken = "";
    //　手机号
    private String mobile = "";
    //电子银行　ID
    private String custId = "";
    //客户姓名
    private String custName = "";
    private AaPayInfo aaModel = new AaPayInfo();
    //－－－－CALLBACKS－－－－－－
    //查询用户新的信息回调
    private EbsBaseHandler userInfoCallback = new EbsBaseHandler() {
        @Override
        protected void handleRightJson(final JSONObject jsonObject) throws JSONException {
            // 例外判断
            if (jsonObject.toString().contains("errCode")) {
                handleDefaultErr(jsonObject);
                // A blank host activity exists only for this flow, so it is closed when the query
                // fails.
                if ((CcbBaseAct) context instanceof AABlankActivity) {
                    ((CcbBaseAct) context).finish();
                }
            } else {
            	JSONArray array = jsonObject.getJSONArray("response");
            	JSONObject jsonResult = (JSONObject) array.get(0);
                JSONObject jsonLast = jsonResult.getJSONObject("result");
                mobile = jsonLast.getString("MOBILE");
                custId = jsonLast.getString("CUST_ID");
                custName = jsonLast.getString("CUST_NM");
                aaModel.setMobile(mobile);
                aaModel.setCustId(custId);
                aaModel.setCustName(custName);
                // A blank mobile means the session is not usable: the token is cleared and a login
                // prompt is shown instead of querying pay status.
                if (ShopUtils.isBlank(mobile)) {
                    userToken = "";
                    new LoginLauncher(context).promptLogin((Activity) context, false);//触发登陆
                }
                // 已登陆
                else {
                    // Starts a session when the login module reports not logged in, before the
                    // status query needs one.
                    if (!CcbApplication.loginModule()) {//未登陆
                        CcbApplication.jsonResults().startSession();
                    }
                    // Pay status query chains into payStatusCallback, which decides the next
                    // screen.
                    new AAMenu().queryPayStatus((CcbBaseAct) context, custName, mobile, custId,"","",secretCode, aaId, "2","0", payStatusCallback); 
                }
            }
        }
    };
    //查询支付状态回调
    private EbsBaseHandler payStatusCallback = new EbsBaseHandler() {
        @Override
        protected void handleRightJson(final JSONObject jsonObject) throws JSONException {
            // 例外判断
            if (jsonObject.toString().contains("errCode")) {
                handleDefaultErr(jsonObject);
                if ((CcbBaseAct) context instanceof AABlankActivity) {
                    ((CcbBaseAct) context).finish();
                }
            } else {
            	JSONArray array = jsonObject.getJSONArray("response");
                JSONObject jsonLast = (JSONObject) array.get(0);
                JSONObject jsonResult = jsonLast.getJSONObject("result");

                // PAY_STATUS 0:待领取；1:待支付；3:已完成
                String payStatus = jsonResult.optString("PAY_STATUS");

                //成功接受到　发起人信息
                aaModel.setAaId(jsonResult.optString("AA_ID"));
                aaModel.setTopicName(jsonResult.optString("TOPC_AVY_NM"));
                aaModel.setInitTime(jsonResult.optString("ITT_TM"));
                aaModel.setReceiveAccNo(jsonResult.optString("RCV_ACCNO"));
                aaModel.setReceiveAccNo434(jsonResult.optString("RCV_ACCNO434"));
                aaModel.setInitiatorName(jsonResult.optString("CUST_NM"));
                aaModel.setTotalPayAmount(jsonResult.optString("TOT_PYMT_AMT"));
                aaModel.setAvgPayAmount(jsonResult.optString("AVG_PYMT_AMT"));
                aaModel.setContributeAmount(jsonResult.optString("CTB_AMT"));
                aaModel.setTotalPayNum(jsonResult.optString("TOT_PAY_NUM"));
                aaModel.setAaStatus(jsonResult.optString("AA_STATUS"));
                //客户支付信息
                aaModel.setPayId(jsonResult.optString("PAY_ID"));
                aaModel.setPayStatus(jsonResult.optString("PAY_STATUS"));
                aaModel.setTotalRandomAmount(jsonResult.optString("TOT_RANDOM_AMT"));
                aaModel.setReceiveCustId(jsonResult.optString("RCV_CUST_ID"));
                aaModel.setPayTotalAmount(jsonResult.optString("TOT_PYMT_AMT"));
                aaModel.setAlreadyPayAmount(jsonResult.optString("ALPY_AMT"));
                // ALPY_AMT fills both the already-paid and paid amounts.
                aaModel.setPaidAmount(jsonResult.optString("ALPY_AMT"));
                // Pay mode is fixed to "0" for entries opened from a message.
                aaModel.setPayMode("0");
                aaModel.setReceiveEcifCustNo(jsonResult.optString("REV_ECIFCUST_NO"));
                // 付给发起人的金额为本人的份额
                aaModel.setPayeeName(jsonResult.optString("CUST_NM"));
                aaModel.setPayAmount(jsonResult.optString("CTB_AMT"));
                // Marks the model as coming from a message for the screens it is passed to.
                aaModel.setFromMessage(true);
                // 待领取跳转
                if (!AppHelper.isNullOrEmpty(payStatus) && "0".equals(payStatus)) {
                    Intent intent = new Intent(context, AAWaitForClaimShakeActivity.class);
                    intent.putExtra("model", aaModel);
                    // Tells the next screen whether it was reached through the blank host
                    // activity.
                    intent.putExtra("isFromAABlankActivity", (CcbBaseAct) context instanceof AABlankActivity);
                    context.startActivity(intent);
                    ((CcbBaseAct) context).finish();
                }
                // 待支付跳转
                else if (!AppHelper.isNullOrEmpty(payStatus) && "1".equals(payStatus)) {
                    Intent intent = new Intent(context, AAWaitForPayActivity.class);
                    intent.putExtra("model", aaModel);
                    intent.putExtra("isNeedSendP6Client", true);
                    intent.putExtra("isFromAABlankActivity", (CcbBaseAct) context instanceof AABlankActivity);
                    context.startActivity(intent);
                    ((CcbBaseAct) context).finish();
                }
                // 完成支付
                else if (!AppHelper.isNullOrEmpty(payStatus) && "3".equals(payStatus)) {
                    // Completed payments go straight to the success check; the current activity
                    // closes either way.
                    AAPayHelper.checkPaySuccess((CcbBaseAct) context, aaModel, "");
                    ((CcbBaseAct) context).finish();
                }
            }
        }
    };

    public static AAPayManager getInstance(Context context) {
        if (instance == null) {
            instance = new AAPayManager();
        }
        // Context is replaced on every call, including when the instance already exists.
        instance.context = context;
        return instance;
    }

    /**
     * 处理多人收款消息
     */
    public void handleAAMessage(String msg) {
        // Written through the static instance, which is this same object once getInstance has run.
        instance.jsonString = msg;
        secretCode = "";
        Logger.debug("===AA收款===");
        try {
        	//功能标识
            msgJson = new JSONObject(msg).getJSONObject("newmsg");
            //新的ＡＡ服务号
            aaId = msgJson.getJSONArray("btns").getJSONObject(0).getJSONObject("para").optString("AA_ID");
            Logger.debug("=YXCommonShowView mJsonObject="+msgJson.toString());
            sharedPrefs = context.getSharedPreferences("keychain", Context.MODE_PRIVATE);
            //读取持久化的用户登录的
            userToken = sharedPrefs.getString("UserToken", null);
            // With no stored token nothing is queried and the blank host activity stays open.
            if (!ShopUtils.isBlank(userToken)) {
            	//已登录
            	new AAMenu().queryUserInfo((CcbBaseAct) context, userToken, userInfoCallback);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Closing the blank host activity is wrapped separately so a failure there cannot
            // escape the handler.
            try {
                // 关闭绿化窗口
                if ((CcbBaseAct) context instanceof AABlankActivity) {
                    ((CcbBaseAct) context).finish(null);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * 处理扫描或输入的收款码密令：查询用户信息后按密令查询付款状态
     */
    public void handleCollectionCode(String code) {
        secretCode = code;
        aaId = "";
        sharedPrefs = context.getSharedPreferences("keychain", Context.MODE_PRIVATE);
        userToken = sharedPrefs.getString("UserToken", null);
        if (!ShopUtils.isBlank(userToken)) {
            new AAMenu().queryUserInfo((CcbBaseAct) context, userToken, userInfoCallback);
        } else {
            new LoginLauncher(context).promptLogin((Activity) context, false);
        }
    }

}
