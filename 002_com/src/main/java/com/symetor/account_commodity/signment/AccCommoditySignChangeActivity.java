/*
 * Lets the user change the signed account, the mobile number, or both. onStartConn requests the
 * user's accounts (NP0001, type 17). parseAccounts keeps those with accSignStatus "C" in three
 * index-aligned collections, and fillInfo shows customer details and enables the picker when more
 * than one account qualifies. Picker selections update newAcctNo and newBranchCode, and the mobile
 * field's text watcher updates newMobile. On submit, an 11-character mobile field leads to
 * checkModifyType, and any real change opens the confirmation screen with old and new values as
 * extras.
 */
package com.symetor.account_commodity.signment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.account_commodity.CommodityFormatter;
import com.symetor.android.mif.R;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.btwapview.config.StringTable;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.input.CharLayer;
import com.symetor.common.ui.input.InputControl;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccCommoditySignChangeActivity extends CcbBaseAct implements View.OnClickListener{
    CcbApplication app;
    private TextView nameText;
    private TextView certTypeText;
    private TextView certNoText;
    private TextView acctNoText;
    private EditText mobileInput;
    
    private ImageView arrowIcon;
    private LinearLayout accountSelector;
    /**
     * Created in initViews and filled by fillInfo. It is shown only when more than one account
     * qualifies.
     */
    private TransferSelector accountPicker = null;
    
    private Context context;
    /**
     * aliases, accountNos and accounts are parallel: index i in each refers to the same qualifying
     * account, which is how a picker position maps to an account number and branch.
     */
    private List<String> aliases;
    private List<String> accountNos;
    private JSONArray accounts;
    
    private String userName;
    private String cardType;
    private String cardId;
    
    /**
     * The old values come from the intent, and the new ones start equal to them. checkModifyType
     * therefore sees no change until the picker or the text watcher overwrites them.
     */
    private String oldAcctNo;
    private String newAcctNo;
    /**
     * Set when the old account is found in the response or an account is picked. It stays null if
     * neither happens.
     */
    private String newBranchCode;
    private String oldMobile;
    private String newMobile;
    /**
     * "0" means nothing changed. checkModifyType sets "01" for a changed mobile, "00" for a
     * changed account and "02" for both.
     */
    private String modifyType;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acc_commodity_sign_change);
        initTitle();
        initViews();
        setListeners();
    }
    
    private void initTitle() {
        super.useDefaultTitle(RequestHelper.getString2(R.string.commodity_sign_change_title), false, true);
    }

    private void initViews() {
        context = this;
        app = CcbApplication.getInstance();
        
        accountPicker = new TransferSelector(false);
        
        nameText = (TextView) findViewById(R.id.tv_name);
        certTypeText = (TextView) findViewById(R.id.tv_id_type);
        certNoText = (TextView) findViewById(R.id.tv_id_number);
        acctNoText = (TextView) findViewById(R.id.tv_account);
        mobileInput = (EditText) findViewById(R.id.et_mobile);
        
        accountSelector = (LinearLayout) findViewById(R.id.ll_account);
        arrowIcon = (ImageView) findViewById(R.id.iv_arrow);
        
        aliases = new ArrayList<String>();
        accountNos = new ArrayList<String>();
        accounts = new JSONArray();
        
        // The mobile field uses the secure keyboard with an InputControl set to the digit
        // character layer.
        SecureKeyboard.attach(mobileInput, null, new InputControl(-1, false, false, false, true, false, CharLayer.DIG));
        TextAlignHelper.apply(this, true);
        
        Intent intent = getIntent();
        oldAcctNo = intent.getStringExtra("ACCT_NO");
        newAcctNo = oldAcctNo;
        oldMobile = intent.getStringExtra("MOBILE");
        newMobile = oldMobile;
        modifyType = "0";
        
        // Shows the masked intent account until parseAccounts replaces it with the alias or number
        // from the response.
        acctNoText.setText(AppHelper.maskMiddleDigits(oldAcctNo));
    }

    @Override
    public void onStartConn() {
        queryAccounts();
    }
    
    private void queryAccounts() {
        // The request URL is the app key followed by an entry decoded from StringTable.
        String requestUrl = StringTable.getAppKey() + StringTable.decode(StringTable.encodedTable3);
        Map<String, String> params = new HashMap<String, String>();
        
        params.put("txCode", "NP0001");
        params.put("USERID", app.getLoginUserId());
        params.put("BRANCHID", app.getBranchId());
        params.put("SKEY", app.getSessionKey());
        params.put("MBSKEY", app.getMbsSessionKey());
        params.put("type", "17");
        
        AnnuitySmsHelper.sendJsonRequest(context, params, 0, requestCallback, true, requestUrl);
    }
    
    private EbsBaseHandler requestCallback = new EbsBaseHandler() {

        @Override
        protected void handleRightJson(JSONObject data) throws JSONException {
            // Failure is detected by the text "errCode" appearing anywhere in the serialized
            // response. Parsing and filling run only when it is absent.
            boolean error = data.toString().contains("errCode");
            if (error) {
                handleDefaultErr(data);
            } else {
                parseAccounts(data);
                fillInfo();
            }
            
            doAfter200(!error);
        }

    };
    
    /**
     * Walks response[i].result.accList and keeps only accounts whose accSignStatus is "C". The
     * outer loop stops at the first result without accList, so later entries are skipped. Each
     * kept account adds its alias, or its number when the alias is empty, to aliases, its number
     * to accountNos and the object to accounts. Missing keys throw JSONException to the caller.
     */
    private void parseAccounts(JSONObject data) throws JSONException {
        JSONArray response = data.getJSONArray("response");
        
        for (int i = 0; i < response.length(); i++) {
            JSONObject obj = (JSONObject) response.get(i);
            JSONObject result = obj.getJSONObject("result");
            
            if (!result.has("accList")) {
                break;
            } else {
                JSONArray accList = result.getJSONArray("accList");
                for (int j = 0; j < accList.length(); j++) {
                    JSONObject acct = (JSONObject) accList.get(j);
                    if (acct.getString("accSignStatus").equals("C")) {
                        
                        // When the intent's old account is found, its branch code becomes the
                        // default newBranchCode and the header shows its alias or unmasked number.
                        if (acct.getString("accNo").equals(oldAcctNo)) {
                            newBranchCode = acct.getString("accBranchCode");
                            
                            acctNoText.setText(acct.getString("accAlias").equals("")
                                    ? acct.getString("accNo") : acct.getString("accAlias"));
                        }
                        
                        if (!acct.getString("accAlias").equals("")) {
                            aliases.add(acct.getString("accAlias"));
                        } else {
                            aliases.add(acct.getString("accNo"));
                        }
                        accountNos.add(acct.getString("accNo"));
                        accounts.put(acct);
                    }
                }
            }
        }
    }

    private void fillInfo() {
        // With no qualifying accounts, only the warning dialog appears and the customer fields
        // stay empty.
        if (aliases == null || aliases.isEmpty()) {
            showWarningDialog(app.context);
            return;
        }
        
        userName = app.getInfo("USERNAME").toString();
        cardType = app.getInfo("CARD_TYPE").toString();
        cardId = app.getInfo("CARD_ID").toString();
        
        nameText.setText(userName);
        if (cardType.equals("01")) {
            certTypeText.setText("身份证");
        }
        certNoText.setText(AppHelper.maskMiddleDigits(cardId));
        // The field starts with the masked old mobile. The focus listener clears it, and the
        // watcher ignores text containing "*", so the masked value never becomes newMobile.
        mobileInput.setText(AppHelper.maskMiddleDigits(oldMobile));

        if (aliases.size() > 1) {
            accountPicker.setData(aliases, null);
            // The picker starts on the old account's index; indexOf gives -1 when the old account
            // did not qualify.
            int currentPosition = accountNos.indexOf(oldAcctNo);
            accountPicker.selectPosition(currentPosition);
            arrowIcon.setVisibility(View.VISIBLE);
        } else {
            arrowIcon.setVisibility(View.GONE);
        }
    }
    
    /**
     * The single listener passed only dismisses the dialog, and the screen stays open.
     */
    private void showWarningDialog(Context context) {
        DialogUtil.showDialog(context, true, null,
                context.getResources().getDrawable(R.drawable.warning),
                RequestHelper.getString2(R.string.commodity_sign_change_confirm), 
                RequestHelper.getString2(R.string.commodity_sign_change_cancel),
                new DialogUtil.DialogButtonListener() {

                    @Override
                    public void onDialogButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                    }

                }, null, null);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        if (viewId == R.id.ll_account) { //选择签约账户
            // The picker opens only when there is a choice; with one account a tap does nothing.
            if (aliases.size() > 1) {
                accountPicker.show(context, acctNoText);
                
                accountPicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {

                    @Override
                    public void onItemSelected(String account, Object extra) {
                        // The picker's position indexes accountNos and aliases; the account string
                        // argument is not used.
                        newAcctNo = accountNos.get(accountPicker.getPosition()).toString();
                        acctNoText.setText(aliases.get(accountPicker.getPosition()).toString());

                        // Scans the raw accounts for the chosen number. Each non-matching entry
                        // resets newBranchCode to "", and a match sets it and stops. Example: for
                        // accounts A, B and C with B chosen, A sets "" and B sets B's branch code.
                        for (int i = 0; i < accounts.length(); i++) {
                            try {
                                JSONObject obj = (JSONObject) accounts.get(i);
                                String acctStr = obj.getString("accNo");
                                if (newAcctNo.equals(acctStr)) {
                                    newBranchCode = obj.getString("accBranchCode");
                                    break;
                                } else {
                                    newBranchCode="";
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        } else if (viewId == R.id.deposit_detail_inquire_submit_button) { //提交变更申请
            // Only the length is checked. A field still holding 11 masked characters also passes,
            // and newMobile then keeps the last unmasked text or the old mobile.
            if (mobileInput.getText().length() == 11){
                checkModifyType();
                // "0" (nothing changed) is excluded, so the same-mobile error from checkModifyType
                // ends the submit.
                if(modifyType.equals("01") || modifyType.equals("02") || modifyType.equals("00")) { //提交信息
                    goToConfirm();
                }
            } else {
                CommodityFormatter.showErrorDialog(context.getString(R.string.commodity_sign_change_failed));
            }
        }
    }
    
    private void setListeners() {
        // Any focus change, gained or lost, clears the field. Clearing fires the watcher, so
        // newMobile becomes empty until digits are typed.
        mobileInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mobileInput.setText("");
            }
        });
        
        mobileInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
                if (!cs.toString().contains("*")) {
                    newMobile = cs.toString();
                }

            }

            @Override
            public void beforeTextChanged(CharSequence cs, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable arg0) {}
        });
    }
    
    /**
     * Compares old and new values with equals. Same account with a new mobile gives "01"; a picked
     * account with an untouched mobile gives "00"; both changed gives "02". No change gives "0"
     * and an error dialog.
     */
    private void checkModifyType() {
        if (oldAcctNo.equals(newAcctNo)) {
            if (oldMobile.equals(newMobile)) {
                modifyType = "0";
                CommodityFormatter.showErrorDialog(context.getString(R.string.commodity_sign_change_same_mobile));
            } else {
                modifyType = "01"; //只更换手机号
            }
        } else {
            if (oldMobile.equals(newMobile)) {
                modifyType = "00"; //只更换账户
            } else {
                modifyType = "02"; //同时更换以上两项
            }
        }
    }
    
    /**
     * The extras carry old and new values together with the customer fields that fillInfo read;
     * newBranchCode travels under the key "newBranchId".
     */
    private void goToConfirm() {
        Intent intent = new Intent(context, AccCommoditySignChangeConfirmActivity.class);
        
        intent.putExtra("modifyType", modifyType);
        intent.putExtra("oldAcctNo", oldAcctNo);
        intent.putExtra("oldMobile", oldMobile);
        intent.putExtra("newAcctNo", newAcctNo);
        intent.putExtra("newMobile", newMobile);
        intent.putExtra("newBranchId", newBranchCode);
        intent.putExtra("userName", userName);
        intent.putExtra("cardType", cardType);
        intent.putExtra("cardId", cardId);
        
        context.startActivity(intent);
    }
}
