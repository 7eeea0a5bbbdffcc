/*
 * Lets the user choose a consumption order for a loan's linked card and passes the choice on to
 * the confirm screen. onCreate parses the loan detail from the incoming extras. onStartConn then
 * chains two requests: SJD970 lists the customer's accounts, findMatchingAccount picks the main
 * account for this loan, and SJD975 with function code 2 loads the order currently saved. The
 * order picker and the next button both write into sendData, which starts as the received map and
 * gains CRD_NO and Con_Order before it is forwarded.
 */
package com.symetor.loan.mylimit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.transfer.ParceableMap;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.common.R;
import com.symetor.common.log.Logger;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoanConsumptionOrderMaintenanceSettingActivity extends CcbBaseAct {
    /**
     * Static handle set in onCreate and used by initViews to find every view. onDestroy clears it
     * only while it still points at this activity, so a newer instance keeps its handle.
     */
    private static LoanConsumptionOrderMaintenanceSettingActivity instance;
    private Button nextButton;
    /**
     * Replaced in readArrayDetail by the map received from the previous screen. Keys that came
     * with it, such as ARRAY_DETAIL, are therefore forwarded to the confirm screen along with
     * CRD_NO and Con_Order.
     */
    private ParceableMap sendData = new ParceableMap();
    private TransferSelector orderPicker;
    private TextView accountText;
    private TextView orderText;
    private JSONArray accountInfoList = new JSONArray();
    /**
     * Main account number returned by findMatchingAccount. It is sent as CRD_NO both in the SJD975
     * query and to the confirm screen.
     */
    private String repayAccount;
    private List<JSONObject> productInfoList = new ArrayList<>();
    /**
     * Loan detail parsed from ARRAY_DETAIL. findMatchingAccount compares account records against
     * its acct_no.
     */
    private JSONObject arrayDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Besides parsing the loan detail, this call replaces sendData with the map received from
        // the previous screen.
        arrayDetail = readArrayDetail();
        this.setContentView(R.layout.loan_consumption_order_maintenance_setting);
        // Must be set before initViews, which looks up all of its views through instance.
        instance = this;
        initTitle();
        initViews();
        RequestHelper.getString2(getId());
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onStartConn() {
        //查询卡信息，主要获取主账号等信息
        queryAccountInfo();
    }

    private void initTitle() {
        super.useDefaultTitle(RequestHelper.getString2(R.string.loan_order_setting_title), false, true);
    }

    private void initViews() {
        nextButton = (Button) instance.findViewById(R.id.next_button);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shown text doubles as the selection state: the unselected placeholder means
                // no order is chosen, whether the order came from the server or from the picker.
                String order = orderText.getText().toString();
                if (!order.equals(RequestHelper.getString2(R.string.loan_order_unselected))) {
                    Bundle bundle = new Bundle();
                    //放入用于传递的Map 内容为  消费顺序  卡号
                    sendData.putValue("CRD_NO", repayAccount);
                    // The code is derived from the label on screen. This way an order loaded by
                    // orderCallback is sent even when the user never opens the picker, since that
                    // path does not fire the picker listener.
                    sendData.putValue("Con_Order", LoanDisplayHelper.getRepaymentSourceMap().getValue(order));
                    bundle.putParcelable("data_to_send", sendData);

                    Intent intent = new Intent(mContext, LoanConsumptionOrderMaintenanceConfirmActivity.class);
                    intent.putExtra("extra", bundle);
                    Logger.info("传递数据:\n" + sendData.toString());
                    startActivity(intent);
                } else {
                    // Navigation stays blocked until an order label replaces the placeholder.
                    AppHelper.showWarningDialog(CcbApplication.jsonResults().context, CcbApplication.jsonResults().context.getResources().getString(R.string.loan_order_select_prompt));
                }
            }
        });
        accountText = (TextView) instance.findViewById(R.id.credit_detail_card_dcts_no_context);
        orderText = (TextView) instance.findViewById(R.id.credit_detail_account_order_context);
        instance.findViewById(R.id.credit_detail_account_order_red).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // orderPicker is created further down in initViews, so it exists by the time any
                // click can arrive.
                orderPicker.show(mContext, orderText);
            }
        });
        //初始化消费顺序选项
        orderPicker = new TransferSelector(false);
        // Stores the chosen code and shows its label. The colour goes back to black because
        // orderCallback draws the unselected placeholder in the index font colour.
        orderPicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
            @Override
            public void onItemSelected(String dispContent, Object realContent) {
                String pos = ((String) realContent);
                sendData.putValue("Con_Order", pos);
                orderText.setText(dispContent);
                if(!orderText.getTextColors().equals(CcbApplication.jsonResults().context.getResources().getColor(R.color.black))) {
                    orderText.setTextColor(CcbApplication.jsonResults().context.getResources().getColor(R.color.black));
                }
            }
        });
        //获得消费顺序
        orderPicker.setData(LoanDisplayHelper.getRepaymentSourceMap().getKeys(), LoanDisplayHelper.getRepaymentSourceMap().getValues());
    }

    /**
     * Returns null when the extras bundle or its map is missing, or when ARRAY_DETAIL is not valid
     * JSON. Otherwise it returns the parsed loan detail.
     */
    private JSONObject readArrayDetail() {
        //获得上一界面传递数据的Bundle
        Bundle bundle = getIntent().getBundleExtra("extra");

        //尝试获得键"data_to_send" 对应的值
        if (bundle != null) {
            //设置需要传递的数据
            sendData = bundle.getParcelable("data_to_send");
            JSONObject arrayDetail = null;
            if (sendData != null) {
                try {
                    // The stored value is turned into a string and parsed. A parse failure is only
                    // printed and leaves the result null.
                    arrayDetail = new JSONObject(sendData.getValue("ARRAY_DETAIL").toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Logger.info("传递过来的数据" + sendData.toString());
            } else {
                Logger.error("未传递过来的数据1");
            }
            return arrayDetail;
        } else {
            Logger.error("未传递过来的数据2");
        }
        return null;
    }

    //查询POS业务申请状态
    private void queryServiceStatus(final String funCode) {
        // The outer call receives a listener whose doTransfer builds and sends the actual SJD975
        // request. The reply is handled by orderCallback.
        AnnuitySmsHelper.sendRequest(new AnnuityLoginListener(this) {
            @Override
            protected void doTransfer() {
                HashMap<String, String> sendMap = new HashMap<>();
                sendMap.put("TXCODE", "SJD975");
                //功能代码：2-查询POS业务申请状态
                sendMap.put("FUN_CODE", funCode);
                //消费卡号
                sendMap.put("CRD_NO", repayAccount);
                AnnuitySmsHelper.sendRequest(LoanConsumptionOrderMaintenanceSettingActivity.this, orderCallback, sendMap, true, AnnuityUrls.url);
            }
        });
    }

    private void queryAccountInfo() {
        // Uses the same two-step send as queryServiceStatus, here for SJD970. The ID number and
        // customer name come from the cached CARD_ID and USERNAME values, and the reply goes to
        // accountCallback.
        AnnuitySmsHelper.sendRequest(new AnnuityLoginListener(this) {
            @Override
            protected void doTransfer() {
                HashMap<String, String> sendMap = new HashMap<>();
                sendMap.put("TXCODE", "SJD970");
                //主账号
                sendMap.put("PrmAcNo", "");
                //证件类型 全部填写A
                sendMap.put("Crdt_TpCd", "A");
                //证件号 缓存中的CARD_ID
                sendMap.put("Crdt_No", CcbApplication.jsonResults().getCachedValue("CARD_ID"));
                //客户姓名 缓存中的USERNAME
                sendMap.put("Cst_Nm", CcbApplication.jsonResults().getCachedValue("USERNAME"));
                //渠道ID
                sendMap.put("Chnl_Eng_ShrtNm", "04");
                //当前接入渠道ID 手机银行：0006
                sendMap.put("TXN_ITT_CHNL_ID", "0006");
                //交易接入渠道类别 手机银行：11010300
                sendMap.put("TXN_ITT_CHNL_CGY", "11010300");
                AnnuitySmsHelper.sendRequest(LoanConsumptionOrderMaintenanceSettingActivity.this, accountCallback, sendMap, true, AnnuityUrls.url);
            }
        });
    }

    //返回产品信息
    private EbsBaseHandler productCallback = new CcbBaseHandler() {
        @Override
        protected void handleRightJson(JSONObject result) throws JSONException {
            if (result != null) {
                boolean isSuccess = result.getBoolean("SUCCESS");
                if (!isSuccess) {
                    handleDefaultErr(result);
                    doAfter200(isSuccess);
                } else {
                    //保存返回信息至JSONArray中
                    JSONArray prodInfo = result.getJSONArray("PRODINFO");
                    //遍历获得每条账户的信息 存入List中
                    for (int i = 0; i < prodInfo.length(); i++) {
                        productInfoList.add(prodInfo.getJSONObject(i));
                    }
                    //取第一条记录的还款账号
                    repayAccount = productInfoList.get(0).getString("REPAY_ACC");
                    //显示脱敏后的账号
                    accountText.setText(LoanDisplayHelper.maskAccount(repayAccount));
                    //检查POS业务开通状态
                    queryServiceStatus("2");
                }
            }
        }
    };

    //返回POS状态
    private EbsBaseHandler orderCallback = new CcbBaseHandler() {
        @Override
        protected void handleRightJson(JSONObject result) throws JSONException {
            if (result != null) {
                boolean isSuccess = result.getBoolean("SUCCESS");
                if (!isSuccess) {
                    handleDefaultErr(result);
                    doAfter200(isSuccess);
                } else {
                    //若返回信息中不存在POS业务状态位，则错误
                    if (!TextUtils.isEmpty(result.getString("ALS_SIGN_FLAG")) && !("0".equals(result.getString("ALS_SIGN_FLAG")))) {
                        //消费顺序
                        String order = result.getString("CNSPN_SQ");
                        // A code that is not among the map's values leaves the placeholder on
                        // screen in the index font colour. The next button treats that as no
                        // selection.
                        if (LoanDisplayHelper.getRepaymentSourceMap().getValues().contains(order)) {
                            orderText.setText((CharSequence) LoanDisplayHelper.getRepaymentSourceMap().getKey(result.getString("CNSPN_SQ")));
                        } else {
                            orderText.setText(RequestHelper.getString2(R.string.loan_order_unselected));
                            orderText.setTextColor(CcbApplication.jsonResults().context.getResources().getColor(R.color.index_font_color));
                        }
                        // Keeps the picker's position in step with the code just received; for an
                        // unknown code indexOf yields -1.
                        orderPicker.setPosition(LoanDisplayHelper.getRepaymentSourceMap().getValues().indexOf(order));
                        doAfter200(isSuccess);
                    } else {
                        AppHelper.showWarningDialog(CcbApplication.jsonResults().context, CcbApplication.jsonResults().context.getResources().getString(R.string.loan_order_setting_failed));
                        doAfter200(false);
                    }
                }
            }
        }
    };

    private EbsBaseHandler accountCallback = new CcbBaseHandler() {
        @Override
        protected void handleRightJson(JSONObject result) throws JSONException {
            Logger.error(result.toString());
            boolean isSuccess = result.getBoolean("SUCCESS");
            if (!isSuccess) {
                handleDefaultErr(result);
                doAfter200(isSuccess);
            } else {
                try {
                    accountInfoList = result.getJSONArray("ACCT_INFO_LIST");
                    // The returned value selects one of three paths. "0" means the loan has no POS
                    // channel service, an empty value means no usable match, and anything else is
                    // the main account used for the SJD975 query.
                    String cardno = findMatchingAccount(accountInfoList);
                    if (!TextUtils.isEmpty(cardno)) {
                        if ("0".equalsIgnoreCase(cardno)) {
                            AppHelper.showWarningDialog(CcbApplication.jsonResults().context, "您的贷款未开通POS渠道服务，不能维护消费顺序");
                            doAfter200(false);
                        } else {
                            repayAccount = cardno;
                            accountText.setText(LoanDisplayHelper.maskAccount(repayAccount));
                            queryServiceStatus("2");
                        }
                    } else {
                        AppHelper.showWarningDialog(CcbApplication.jsonResults().context, CcbApplication.jsonResults().context.getResources().getString(R.string.loan_order_setting_failed));
                        doAfter200(false);
                    }
                } catch (Exception e) {
                    Logger.error(e.getMessage());
                    AppHelper.showWarningDialog(CcbApplication.jsonResults().context, "无法解析，请稍后再试");
                    doAfter200(false);
                }
            }
        }
    };

    /**
     * Only the first record whose Ctrl_Val_1 to Ctrl_Val_4 plus Loan_AccNo, joined, equals the
     * loan's acct_no ignoring case decides the result. For example, Ctrl_Val_1 "ab" with
     * Loan_AccNo "12" matches acct_no "AB12". For that record, PyIns_ID "001" returns its PrmAcNo,
     * while "010" or any PyIns_ID shorter than three characters returns "0". When no record
     * matches, the result is "".
     */
    private String findMatchingAccount(JSONArray accts) throws JSONException {
        JSONObject results = new JSONObject();
        String loanNoG = arrayDetail.optString("acct_no","");
        for (int i = 0; i < accts.length(); i++) {
            JSONObject acct = accts.getJSONObject(i);
            String currentCtrlVal = acct.optString("Ctrl_Val_1","")
                    + acct.optString("Ctrl_Val_2","")
                    + acct.optString("Ctrl_Val_3","")
                    + acct.optString("Ctrl_Val_4","")
                    + acct.optString("Loan_AccNo","");

            if (loanNoG.equalsIgnoreCase(currentCtrlVal)) {
                // 当前账户拼接的 Ctrl_Val 字段与目标 acct_no 一致
                // 检查当前记录的 PyIns_ID 字段值
                String pyInsId = acct.optString("PyIns_ID","");
                if (pyInsId.length() < 3) {
                    // 如果 PyIns_ID 字段长度小于 3，则记录结果为 0
                    return "0";
                } else {
                    // 检查 PyIns_ID 字段第三位是否为 1
                    String thirdChar = pyInsId.substring(2, 3);
                    if ("1".equalsIgnoreCase(thirdChar)) {
                        // 主账号条件满足
                        return acct.optString("PrmAcNo","");
                    } else {
                        return "0";
                    }
                }
            }
        }
        return "";
    }
}
