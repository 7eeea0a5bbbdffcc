/*
 * Collects the details needed to open a fund account and passes them to FundOpenConfirmAct. It
 * fetches the customer profile and account list with NOST01, lets the user pick an account and
 * edit the address, postcode and email. The query starts from onStartConn, and its handler fills
 * the read-only labels, seeds the editable fields and loads the account selector. One ParceableMap
 * gathers the values in three stages: sex and mobileNo from the query, accNo, accType and
 * accBranch from the selection listener, and address, postCode and email when the confirm button
 * passes validation. It travels as the "intentData" extra.
 */
package com.symetor.funds.open;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.transfer.ParceableMap;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.input.CharLayer;
import com.symetor.common.ui.input.InputControl;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基金开户信息
 */
public class FundOpenInputAct extends CcbBaseAct implements
        View.OnClickListener {

    private TransferSelector accSelector = null;

    private TextView nameView = null;
    private TextView certTypeView = null;
    private TextView certNoView = null;
    private TextView phoneView = null;
    private TextView accNoView = null;

    private EditText addressInput = null;
    private EditText postCodeInput = null;
    private EditText emailInput = null;

    /**
     * Parallel lists: the alias at index i labels the account object at the same index, and both
     * are rebuilt on each query reply.
     */
    private List<String> accAliases = null;
    private List<JSONObject> accInfoList = null;

    /**
     * The accNo of the account last chosen in the selector; it stays null until a selection
     * happens.
     */
    private String selectedAccNo = null;

    /**
     * Created in initViews so that the query handler and the selection listener have a map to
     * write into.
     */
    private ParceableMap paramMap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fund_open_input_act);
        initViews();
    }

    @Override
    public void onStartConn() {
        // Starts the account query, whose handler writes to paramMap and to the views that
        // initViews looks up.
        queryAccountInfo();
    }

    private void queryAccountInfo() {
        EbsBaseHandler handler = new EbsBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject json) throws JSONException {
                // Stays true unless the reply contains "errCode". The early returns for an empty
                // response or result skip doAfter200 entirely.
                boolean responseJump = true;
                if (json.toString().contains("errCode")) {
                    handleDefaultErr(json);
                    responseJump = false;
                } else {
                    JSONArray responseArray = json.optJSONArray("response");
                    JSONObject responseOb = responseArray.optJSONObject(0);
                    if (TextUtils.isEmpty(responseOb.toString())) {
                        return;
                    }
                    JSONObject resultOb = responseOb.optJSONObject("result");
                    if (TextUtils.isEmpty(resultOb.toString())) {
                        return;
                    }
                    // Fresh lists are made on every reply, so a repeated query replaces the
                    // selector data instead of appending to it.
                    accAliases = Collections.synchronizedList(new LinkedList<String>());
                    accInfoList = Collections.synchronizedList(new LinkedList<JSONObject>());

                    String address = resultOb.optString("address");
                    String postCode = resultOb.optString("postCode");
                    String email = resultOb.optString("email");

                    // sex and mobileNo are stored for the confirm page, which sends them with
                    // NOST03; the phone label shows only a masked copy.
                    paramMap.putValue("sex", resultOb.optString("sex"));

                    String mobileNo = resultOb.optString("mobileNo");
                    paramMap.putValue("mobileNo", mobileNo);

                    nameView.setText(resultOb.optString("custName"));
                    certTypeView.setText(resultOb.optString("cerTypeDes"));
                    certNoView.setText(resultOb.optString("cerNo434"));
                    phoneView.setText(AppHelper.maskMiddleDigits(mobileNo));

                    // Server values seed the editable fields, and onClick stores the user's edited
                    // text, not these values.
                    addressInput.setText(address);
                    postCodeInput.setText(postCode);
                    emailInput.setText(email);

                    JSONArray accList = resultOb.optJSONArray("accList");
                    // optJSONArray returns null when accList is absent; that counts as no accounts.
                    int accCount = accList == null ? 0 : accList.length();
                    JSONObject tempObj = null;
                    for (int i = 0; i < accCount; i++) {
                        tempObj = accList.optJSONObject(i);
                        accAliases.add(tempObj.optString("accAlias"));
                        accInfoList.add(tempObj);
                    }
                    // With zero accounts the selector gets empty lists and nothing is preselected,
                    // so accNo, accType and accBranch stay unset.
                    accSelector.setData(accAliases, accInfoList);

                    if (accCount > 0) {
                        // Preselects the first account so a default exists without the user
                        // opening the selector.
                        accSelector.selectPosition(0);
                    }
                }

                // Called after both a successful reply and errCode handling, with responseJump
                // telling which of the two happened.
                doAfter200(responseJump);
            }
        };
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("txCode", "NOST01");

        RequestHelper.sendRequest(this, handler, paramsMap);
    }

    private void initViews() {
        super.useDefaultTitle(RequestHelper.getString2(R.string.fund_open_confirm_title), false, true);
        RequestHelper.getString2(getId());

        paramMap = new ParceableMap();

        nameView = (TextView) findViewById(R.id.tv_tip_name);
        certTypeView = (TextView) findViewById(R.id.tv_tip_cert_type);
        certNoView = (TextView) findViewById(R.id.tv_tip_cert_no);
        phoneView = (TextView) findViewById(R.id.tv_tip_phone_no);
        accNoView = (TextView) findViewById(R.id.tv_acc_no);

        accSelector = new TransferSelector(false);
        // Each selection overwrites accNo, accType and accBranch in paramMap. On the confirm page,
        // accType decides whether a password is asked for.
        accSelector.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
            @Override
            public void onItemSelected(String text, Object info) {
                accNoView.setText(text);
                JSONObject acc = (JSONObject) info;
                selectedAccNo = acc.optString("accNo");

                paramMap.putValue("accNo", selectedAccNo);
                paramMap.putValue("accType", acc.optString("accType"));
                paramMap.putValue("accBranch", acc.optString("accBranch"));
            }
        });

        addressInput = (EditText) findViewById(R.id.et_fund_open_address);
        postCodeInput = (EditText) findViewById(R.id.et_fund_open_postcode);
        // The postcode field gets the secure keyboard with an input control, and the email field
        // gets it without one.
        SecureKeyboard.attach(postCodeInput, null, new InputControl(6, false, false, false,
                true, false, CharLayer.DIG));
        emailInput = (EditText) findViewById(R.id.et_fund_open_email);
        SecureKeyboard.attach(emailInput, null, null);

        TextAlignHelper.apply(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlt_acc: {
                // Opens the account picker for the tapped row.
                accSelector.show(this, v);
                break;
            }
            case R.id.btn_confirm: {
                // Checks run in order: address present, postcode present, postcode length, then
                // email format. The first failure shows a warning dialog and leaves the user on
                // this page.
                String address = addressInput.getText().toString();
                if (AppHelper.isNullOrEmpty(address)) {
                    DialogUtil.showDialog(CcbApplication.jsonResults().currentActivity, false, null, mContext
                            .getResources().getDrawable(R.drawable.warning), "联系地址不能为空", null, null,
                            RequestHelper.getString2(
                                    R.string.dialog_ok),
                            new DialogUtil.DialogButtonListener() {
                                @Override
                                public void onDialogButtonClicked(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                    break;
                }
                String postCode = postCodeInput.getText()
                        .toString();
                if (AppHelper.isNullOrEmpty(postCode)) {
                    DialogUtil.showDialog(CcbApplication.jsonResults().currentActivity, false, null, mContext
                            .getResources().getDrawable(R.drawable.warning), "邮政编码不能为空", null, null,
                            RequestHelper.getString2(
                                    R.string.dialog_ok),
                            new DialogUtil.DialogButtonListener() {
                                @Override
                                public void onDialogButtonClicked(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                    break;
                }
                // Only a minimum length is checked here; for example, the five-character "10008"
                // is rejected.
                if (postCode.length() < 6) {
                    DialogUtil.showDialog(CcbApplication.jsonResults().currentActivity, false, null, mContext
                            .getResources().getDrawable(R.drawable.warning), "请输入6位的邮政编码", null, null,
                            RequestHelper.getString2(
                                    R.string.dialog_ok),
                            new DialogUtil.DialogButtonListener() {
                                @Override
                                public void onDialogButtonClicked(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                    break;
                }
                String email = emailInput.getText()
                        .toString();
                // The email is optional. An empty value skips the pattern check and is still
                // stored as an empty string.
                if (!AppHelper.isNullOrEmpty(email)) {
                    Pattern pattern = Pattern
                            .compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
                    Matcher matcher = pattern.matcher(email);
                    if (!matcher.matches()) {
                        DialogUtil.showDialog(CcbApplication.jsonResults().currentActivity, false, null,
                                mContext.getResources().getDrawable(R.drawable.warning),
                                "请输入正确的邮箱格式", null, null,
                                RequestHelper.getString2(R.string.dialog_ok),
                                new DialogUtil.DialogButtonListener() {
                                    @Override
                                    public void onDialogButtonClicked(Dialog dialog) {
                                        dialog.dismiss();
                                    }
                                });
                        break;
                    }
                }

                Intent intent = new Intent(this, FundOpenConfirmAct.class);
                // The edited values are stored only here, after validation, so paramMap now holds
                // every key the confirm page reads; accNo, accType and accBranch are present only
                // if an account was selected.
                paramMap.putValue("address", address);
                paramMap.putValue("postCode", postCode);
                paramMap.putValue("email", email);
                intent.putExtra("intentData", paramMap);
                startActivity(intent);
                break;
            }
        }
    }

}
