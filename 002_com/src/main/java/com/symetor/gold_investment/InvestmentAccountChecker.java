/*
 * Queries the customer's account with transaction SJ1229 as soon as a subclass is constructed, and
 * routes the reply: an error message goes to default error handling, a non-empty ACCT_NO goes to
 * the subclass's handleAccountInfo, and anything else prompts the user to open or register a gold
 * account. The request waits behind an AnnuityLoginListener, so it is only sent when doTransfer
 * runs.
 */
package com.symetor.gold_investment;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;

import com.symetor.android.mif.R;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.biz.MainActivity;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.gold_investment.integrated_query.IntegratedSignManagement.IntegratedSignAccActivity;
import com.symetor.gold_investment.integrated_query.IntegratedSignManagement.IntegratedSignAgreeActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定投交易功能查询账户信息帮助类
 * 1.判断是否能定投交易，返回账号信息
 * 2.提示出错信息
 * 3.提示开通或者登记易存金账户
 */
public abstract class InvestmentAccountChecker {
    private CcbBaseAct activity;//所依附的Activity

    public InvestmentAccountChecker(CcbBaseAct activity){
        this.activity=activity;
        // The query starts at construction, so creating an instance is enough to trigger it;
        // calling queryAccount again repeats the whole flow.
        queryAccount();
    }

    /**账号查询登陆*/
    public void queryAccount(){
        AnnuitySmsHelper.setPendingTransfer( new AnnuityLoginListener(activity){
            @Override
            protected void doTransfer() {
                Map<String, String> params = null;
                params = new HashMap<String, String>();
                params.put("TXCODE","SJ1229");
                CcbBaseHandler ccbBaseHandler = new CcbBaseHandler() {
                    @Override
                    protected void handleRightJson(JSONObject json)
                            throws JSONException {
                        // Checks the whole reply text, so ERRORMSG appearing anywhere, as a key or
                        // inside a value, counts as an error and takes precedence over ACCT_NO.
                        if(json.toString().contains("ERRORMSG")){
                            super.handleDefaultErr(json);
                            doAfter200(false);
                        }
                        else if(!TextUtils.isEmpty(json.getString("ACCT_NO"))){//账号不为空
                            Logger.info("进入定投查询交易");
                            handleAccountInfo(json);
                        }
                        else{
                            // An empty ACCT_NO leads to the choice dialog instead of to the
                            // subclass.
                            doAfter200(false);
                            Logger.info("未能进入定投查询交易"+json.toString());
                            showOpenAccountDialog();
                        }
                    }
                };
                AnnuitySmsHelper.sendRequest(InvestmentAccountChecker.this.activity,
                        ccbBaseHandler, params, true, AnnuityUrls.url);
            }
        });

    }

    /**
     * 提示对话框，可选择开通或登记易存金账户
     */
    public void showOpenAccountDialog(){
        // The dialog is built on MainActivity.getInstance() and the current context from
        // jsonResults rather than on the attached activity, while both buttons start their screens
        // from activity.
        DialogUtil.showChoiceAlert(MainActivity.getInstance(),CcbApplication.jsonResults().currentContext, true,
            null, activity.getResources().getDrawable(R.drawable.warning),
            "\n" + "如果您还没有我行易存金交易账户，可点击“开通”按钮开通易存金交易功能；\n" +
                    "如果您已拥有我行易存金交易账户，可点击“登记”按钮登记易存金账户信息。", "开通", new DialogUtil.DialogButtonListener() {
                @Override
                public void onDialogButtonClicked(Dialog dialog) {
                    dialog.dismiss();
                    // The two target screens are told apart by flag: "1" for opening through
                    // IntegratedSignAgreeActivity, "2" for registering through
                    // IntegratedSignAccActivity.
                    Intent intent=new Intent(activity, IntegratedSignAgreeActivity.class);
                    intent.putExtra("flag","1");
                    activity.startActivity(intent);
                }
            }, "登记", new DialogUtil.DialogButtonListener() {
                @Override
                public void onDialogButtonClicked(Dialog dialog) {
                    dialog.dismiss();
                    Intent intent=new Intent(activity,IntegratedSignAccActivity.class);
                    intent.putExtra("flag", "2");
                    activity.startActivity(intent);
                }
            });
    }

    /**
     * 解析和处理定投信息
     * @param json
     */
    protected abstract void handleAccountInfo(JSONObject json) throws JSONException;

}
