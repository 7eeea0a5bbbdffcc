/*
 * Collects a credit-card transfer (outgoing account, card number, holder name and amount) and
 * opens the next page. onStartConn asks NP0001 for the user's accounts. handleAccountList fills
 * the selector and preselects a default, and either that preselection or the selector listener
 * sets the outgoing account fields and accountActive. onResult fills in the card and name when a
 * payee comes back from the payee list. submitTransfer packs everything into a ParceableMap and
 * opens the activation page when the account is not active, naming TransferCreditCardConfirm as
 * the page to open afterwards; otherwise it opens TransferCreditCardConfirm directly.
 */
package com.symetor.biz.transfer.creditcard;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonUtils;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.biz.transfer.ParceableMap;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.biz.transfer.fast.PayeeListActV2;
import com.symetor.biz.transfer.hzh.TransferHzhFirstActive;
import com.symetor.comm.ui.ButtonValidationBinder;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.R;
import com.symetor.common.log.Logger;
import com.symetor.common.param.CommonParam;
import com.symetor.common.ui.ViewUtil;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;
import com.symetor.utils.CardNumberFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransferCreditCardInput extends CcbBaseAct {

    /**
     * Parallel lists handed to the selector: the alias at index i belongs to the account at index
     * i.
     */
    private List<String> accountAliases = null; // 出账账户别名
    private List<Object> accountList = null; // 出账账户

    private EditText cardNoEdit; // 卡号
    private EditText recvNameEdit; // 开户姓名
    private TextView accountView; // 转出账账户


    private EditText amountEdit;
    /**
     * Maps each accNo to its account JSON; used to show the alias of the preselected account.
     */
    private Map<String, JSONObject> accountMap = new HashMap<String, JSONObject>();
    private String outBranchId, outAccNo, outAccTypeCode;
    /**
     * The card number last picked from the payee list, or "" until then. submitTransfer compares
     * it with the entered number to set inputflag.
     */
    private String lastCardNo = "";
    private String outBBranchId;

    private String cardNo;
    private TransferSelector accountSelector; // 选择出账账户的selector
    /**
     * Stays false until an account is chosen or preselected, so submitting without one takes the
     * activation path. An accCpwFlag of "1" also makes it false.
     */
    private boolean accountActive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this page in the application's activity list under the page title.
        CcbApplication.jsonResults().addActivity("向信用卡转账", this);
        setContentView(R.layout.transfer_creditcard_input);
        mContext = this;

        // 创建title
        super.useDefaultTitle("向信用卡转账", false, true);
        initViews();
    }

    private void initViews() {
        TextAlignHelper.applyTo(this);

        amountEdit = (EditText) findViewById(R.id.et_amount);
        // Amount and card number both take input through the secure keyboard.
        SecureKeyboard.attach(amountEdit, null, null, "");
        cardNoEdit = (EditText) findViewById(R.id.et_cardNo);
        SecureKeyboard.attach(cardNoEdit, null, null, "");
        recvNameEdit = (EditText) findViewById(R.id.et_recvName);

        final Button nextButton = (Button) findViewById(R.id.btn_next);
        Button historyButton = (Button) findViewById(R.id.btn_history);

        CardNumberFormatter f = new CardNumberFormatter();
        // Attaches the card number formatter to the input, so the typed text may contain spaces;
        // submitTransfer strips them.
        f.addFormatter(cardNoEdit);

        ViewUtil.linkViews(
                findViewById(R.id.ll_fragment_transfer),
                findViewById(R.id.et_cardNo)
        );

        // 跳转到常用收款人
        historyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(TransferCreditCardInput.this, PayeeListActV2.class);
                // Opens the frequent payee list with tranType "9". A picked payee comes back
                // through onResult.
                intent.putExtra("tranType", "9");
                startActivity(intent);
            }
        });

        // 转出账账户
        accountView = (TextView) findViewById(R.id.tv_account);
        accountSelector = new TransferSelector(false);
        // Copies the picked account's number, type and branch codes from its JSON. If a key is
        // missing, outAccNo is cleared, and any fields set before the failing key keep their new
        // values.
        accountSelector.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
            @Override
            public void onItemSelected(String text, Object obj) {
                JSONObject json = (JSONObject) obj;
                try {
                    Logger.debug("=================json : " + json);
                    outAccNo = json.getString("accNo").toString();
                    outAccTypeCode = json.getString("accType").toString();
                    outBranchId = json.getString("accBranchCode").toString();
                    outBBranchId = json.getString("accBBranchCode").toString();
                    accountView.setText(text);
                    String accountActiveFlag = json.getString("accCpwFlag").toString();
                    if (accountActiveFlag != null) {
                        // accCpwFlag "1" marks the account as not active, which later sends
                        // submitTransfer to the activation page.
                        if ("1".equals(accountActiveFlag)) {
                            accountActive = false;
                        } else {
                            accountActive = true;
                        }
                    }
                } catch (JSONException e) {
                    outAccNo = null;
                    Logger.error(e.toString());
                }
            }
        });

        findViewById(R.id.ll_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                accountSelector.show(mContext, accountView);
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitTransfer();
            }
        });

        // The next button starts disabled and is bound to all three inputs.
        ButtonValidationBinder b = new ButtonValidationBinder();
        b.setButtonEnabled(nextButton, false);
        b.bindEditText(amountEdit, nextButton);
        b.bindEditText(cardNoEdit, nextButton);
        b.bindEditText(recvNameEdit, nextButton);
    }

    private RequestInfo accountRequest = new RequestInfo();
    /**
     * isSuc is false for an error reply or an empty list, and doAfter200 reports it either way.
     */
    private EbsBaseHandler accountCallback = new EbsBaseHandler() {
        @Override
        protected void handleRightJson(JSONObject jsonObj) throws JSONException {
            boolean isSuc = handleAccountList(jsonObj);
            doAfter200(isSuc);

        }
    };

    @Override
    public void onStartConn() {
        accountRequest.handler = accountCallback;
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("txCode", "NP0001");
        body.put("id", "idNP0001");
        // Asks NP0001 for accounts of type "8".
        body.put("type", "8");
        accountRequest.body = body;
        RequestQueue.getInstance().submit(accountRequest);

    }

    /**
     * 解析我的账户列表
     */
    private boolean handleAccountList(JSONObject jsonObj) throws JSONException {
        boolean isSuc = false;
        Logger.info("");
        // Picks the NP0001 entry out of the response array before checking it.
        JSONObject json = CommonUtils.findTransactionJson("NP0001", null,
                jsonObj.getJSONArray("response"));
        // Any "errCode" in the entry's text sends the whole reply to the default error handling,
        // and isSuc stays false.
        if (json.toString().contains("errCode")) {
            accountCallback.handleDefaultErr(jsonObj);
        } else {
            JSONObject resultJson = json.getJSONObject("result");
            JSONArray accountArray = null;
            boolean isEmtry = true;
            if (resultJson.has("accList")) {
                accountArray = resultJson.getJSONArray("accList");
                if (accountArray.length() != 0) {
                    isEmtry = false;
                }
            }
            if (isEmtry) {
                // For an empty list, the CreditCardEmptyListTips parameter is used. If it parses
                // as JSON, the text under noSignedPaymentAccountForTransfer is shown; otherwise
                // the raw parameter text is shown. isSuc stays false.
                String emptyTips = CommonParam.getParamValue("CreditCardEmptyListTips");
                if (!TextUtils.isEmpty(emptyTips)) {
                    try {
                        JSONObject tips = new JSONObject(emptyTips);
                        emptyTips = tips.getString("noSignedPaymentAccountForTransfer");
                    } catch (JSONException e) {
                        Logger.error(e.toString());
                    }
                }
                AppHelper.showWarningDialog(accountRequest.context, emptyTips);
            } else {
                accountAliases = new ArrayList<String>();
                accountList = new ArrayList<Object>();
                int length = accountArray.length();
                boolean isGetDef = false;
                // Preselects the first account with isDefaultAcc "1", otherwise index 0. For flags
                // [0,1,0] on A, B and C: i=0 picks A, i=1 sets isGetDef and picks B, and i=2 is
                // skipped, so B wins.
                for (int i = 0; i < length; i++) {
                    JSONObject account = (JSONObject) accountArray.get(i);

                    String accountNo = account.getString("accNo");
                    // A duplicate accNo replaces the earlier entry in the map, but both copies
                    // stay in the selector lists.
                    accountMap.put(accountNo, account);
                    accountAliases.add(account.getString("accAlias"));
                    accountList.add(account);
                    if (!isGetDef) {
                        isGetDef = "1".equals(account.getString("isDefaultAcc"));
                        if (isGetDef || i == 0) {
                            outAccNo = accountNo;
                            outBranchId = account.getString("accBranchCode");
                            outAccTypeCode = account.getString("accType");
                            outBBranchId = account.getString("accBBranchCode");
                            String accountActiveFlag = account.getString("accCpwFlag").toString();
                            if (accountActiveFlag != null) {
                                if ("1".equals(accountActiveFlag)) {
                                    accountActive = false;
                                } else {
                                    accountActive = true;
                                }
                            }
                        }
                    }
                }
                accountSelector.setData(accountAliases, accountList);
                // Shows the alias of the account chosen by the loop above.
                accountView.setText(accountMap.get(outAccNo).getString("accAlias"));
                isSuc = true;
            }
        }
        return isSuc;
    }


    @Override
    public void onResult(Object data) {
        if (data != null) {
            // "active_success" is only logged; super.onResult is not called for it.
            if ("active_success".equals(data)) {
                Logger.info("");
            } else {
                if (data instanceof Intent) {
                    // A payee picked from the list arrives as JSON text in the "json" extra.
                    String json = ((Intent) data).getStringExtra("json");
                    if (json != null) {
                        Logger.debug("TransferCreditCardInput::onResult" + json);
                        try {
                            JSONObject jo = new JSONObject(json);
                            recvNameEdit.setText(jo.getString("inAccName"));
                            cardNo = jo.getString("inAccNo").toString().trim();
                            // Stores the picked number, so leaving it unchanged later yields
                            // inputflag "false".
                            lastCardNo = jo.getString("inAccNo").toString();
                            String cardNos = cardNo.replaceAll("\\d{4}(?!$)", "$0 ");
                            cardNoEdit.setText("");
                            cardNoEdit.setText(cardNos);
                        } catch (JSONException e) {
                            Logger.debug(e.toString());
                        }
                        // Switches both filled inputs to the small text size and the normal text
                        // color.
                        cardNoEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                                .getDimension(R.dimen.ccb_txt_size_small));
                        cardNoEdit.setTextColor(getResources().getColor(R.color.text_color));
                        recvNameEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                                .getDimension(R.dimen.ccb_txt_size_small));
                        recvNameEdit.setTextColor(getResources().getColor(R.color.text_color));
                    }
                }
                super.onResult(data);
            }
        }
    }

    /**
     * 提交转账
     */
    private void submitTransfer() {
        String cardNos = cardNoEdit.getText().toString().trim();
        // Spaces added by the formatter are removed. This local cardNo hides the field of the same
        // name.
        String cardNo = cardNos.replaceAll(" ", "");
        String recvName = recvNameEdit.getText().toString().trim();
        String amount;
        try {
            // The amount is formatted to two decimals. Unparsable input shows "金额输入有误" and stops
            // here.
            amount = AppHelper.formatTwoDecimals(amountEdit.getText().toString().trim());
        } catch (NumberFormatException e) {
            RequestHelper.showMessageDialog(null, "金额输入有误");
            return;
        }
        // 判断是否已经激活
        if (!accountActive) {
            // 出账账户未激活，进入激活页面
            Bundle extras = new Bundle();
            ParceableMap data = new ParceableMap();
            extras.putParcelable("data_to_send", data);
            Intent intent = new Intent(mContext, TransferHzhFirstActive.class);
            // Tells the activation page which class to open once activation succeeds, so the
            // confirm step follows it.
            data.putValue("act_after_active_succ", TransferCreditCardConfirm.class.getName());
            data.putValue("modelId", "addAccountDeposit");
            data.putValue("accNo", outAccNo);
            data.putValue("inAcc", cardNo);
            data.putValue("recvName", recvName);
            data.putValue("outAcc", outAccNo);
            // inputflag is "false" when the number equals the one picked from the payee list and
            // "true" when it was typed or edited. It is left out for an empty number, and then the
            // confirm page leaves the card label unset.
            if (cardNo != null && !"".equals(cardNo)) {
                if (!lastCardNo.equals(cardNo)) {
                    data.putValue("inputflag", "true");
                } else {
                    data.putValue("inputflag", "false");
                }
            }
            data.putValue("flagZb", "1");
            data.putValue("amount", amount);
            data.putValue("outAccType", outAccTypeCode);
            data.putValue("outBbranchId", outBranchId);
            // The activation path sends an empty inBbranchId; the direct path below sends
            // outBBranchId.
            data.putValue("inBbranchId", "");
            intent.putExtra("extra", extras);
            // 激活成功后进入转账确认页面
            startActivity(intent);
        } else {
            Bundle extras = new Bundle();
            ParceableMap data = new ParceableMap();
            extras.putParcelable("data_to_send", data);
            // With an active account, the confirm page is opened directly with the same fields and
            // flagZb "1".
            Intent intent = new Intent(mContext, TransferCreditCardConfirm.class);
            data.putValue("inAcc", cardNo);
            data.putValue("recvName", recvName);
            data.putValue("outAcc", outAccNo);
            data.putValue("flagZb", "1");
            if (cardNo != null && !"".equals(cardNo)) {
                if (!lastCardNo.equals(cardNo)) {
                    data.putValue("inputflag", "true");
                } else {
                    data.putValue("inputflag", "false");
                }
            }
            data.putValue("amount", amount);
            data.putValue("outBbranchId", outBranchId);
            data.putValue("inBbranchId", outBBranchId);
            data.putValue("outAccType", outAccTypeCode);
            intent.putExtra("extra", extras);
            startActivity(intent);
        }
    }

}
