/*
 * Query form where the user picks a credit card account and an installment business type, then
 * opens the installment list. onStartConn submits an NP0001 request with type 9 through
 * RequestQueue. Its handler fills the parallel lists accounts and accountAliases and preselects
 * the first account. An empty result shows a dialog with tip text read from CommonParam. The
 * account picker updates accNo and accBranchCode, the type picker updates the shown label, and the
 * query button turns that label back into its code through CodeTables before starting
 * CardInstallmentListActivity.
 */
package com.symetor.myacc.cardinstallmentquery;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.biz.MainActivity;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.R;
import com.symetor.common.log.Logger;
import com.symetor.common.param.CommonParam;
import com.symetor.common.ui.DialogUtil;
import com.symetor.myacc.codes.CodeTables;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardInstallmentQueryActivity extends CcbBaseAct {
    private CardInstallmentQueryActivity self;
    private RelativeLayout accountLayout, typeLayout;
    private TextView accountView;
    private TextView typeView;
    private Button queryButton;
    /**
     * accounts and accountAliases are filled together, so index i in each refers to the same
     * account. The picker receives them as its labels and its extend values.
     */
    private List<JSONObject> accounts = new ArrayList<JSONObject>();
    private List<String> accountAliases = new ArrayList<String>();
    private TransferSelector accountPicker, typePicker;
    /**
     * accNo stays null until the response or a picker selection sets it. The query button sends
     * whatever it holds at the moment of the click.
     */
    private String accNo;
    private String accBranchCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_account_card_installment_query);
        self = this;
        initTitle();
        initViews();
    }

    @Override
    public void onStartConn() {
        Logger.info(tag+" ::分期申请查询");
        RequestInfo reqInfo = new RequestInfo();

        reqInfo.handler = new EbsBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject json) throws JSONException {
                boolean success;
                String strJson = json.toString();
                // An error is detected by the text "errCode" appearing anywhere in the serialized
                // response, at any depth.
                if(strJson.contains("errCode")){
                    success = false;
                    handleDefaultErr(json);
                }else{
                    success = true;
                    // Only the result object of the first element of the response array is read.
                    JSONObject resultJson = ((JSONObject) json.getJSONArray("response").get(0)).getJSONObject("result");
                    // An empty result object means the user has no account to list. A dialog is
                    // shown and the picker is left empty.
                    if(resultJson.length()==0){
                        // The parameter is either a JSON object holding the message under
                        // noSignedCreditAccount or plain text. If parsing fails, the raw value is
                        // shown as it is.
                        String emptyListTips  = CommonParam.getParamValue("CreditCardEmptyListTips");
                        String emptyListTipsShow = emptyListTips;
                        if(!TextUtils.isEmpty(emptyListTips)){
                            try {
                                JSONObject obj = new JSONObject(emptyListTips);
                                emptyListTipsShow = obj.getString("noSignedCreditAccount");
                            } catch (JSONException e) {
                                Logger.error(e.toString());
                            }
                        }
                        showMessageDialog(emptyListTipsShow);
                        success = false;
                        // doAfter200 is called here and the handler then returns, so the later
                        // call is skipped and each path calls it only once.
                        doAfter200(success);
                        return;
                    }
                    JSONArray accountsJson = resultJson.getJSONArray("accList");
                    int count = accountsJson.length();
                    for(int i=0; i<count; i++){
                        JSONObject acc = (JSONObject)accountsJson.get(i);
                        String aliasValue = acc.getString("accAlias");
                        accountAliases.add(aliasValue);
                        accounts.add(acc);
                    }

                    // The first account becomes the default selection. An empty accList makes
                    // get(0) throw.
                    accNo = accounts.get(0).getString("accNo");
                    accBranchCode = accounts.get(0).getString("accBranchCode");

                    accountView.setText(accountAliases.get(0).toString());
                    // The aliases are passed as the labels and the account JSON objects as the
                    // extend values handed back on selection.
                    accountPicker.setData(accountAliases, accounts);
                }
                doAfter200(success);
            }
        };

        reqInfo.parserClass = CommonOperation.class.getName();
        HashMap<String,String> sendMap = new HashMap<String,String>();
        sendMap.put("txCode", "NP0001");
        sendMap.put("type", "9");
        reqInfo.body = sendMap;
        RequestQueue.getInstance().submit((Object) reqInfo);
    }

    private void initTitle() {
        super.useDefaultTitle(this.getResources().getString(R.string.instllmentDetailsTitle), false, true);
        View backBtn = this.findViewById(R.id.ccb_title_left_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CardInstallmentQueryActivity.this.finish(null);
            }
        });
    }

    private void initViews() {
        TextAlignHelper.apply(self);
        accountLayout = (RelativeLayout) findViewById(R.id.accountLayout);
        accountLayout.setClickable(true);
        accountView = (TextView) findViewById(R.id.accountView);
        accountPicker = new TransferSelector(false);//单列选择器
        accountPicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
            @Override
            public void onItemSelected(String select, Object extend) {
                accountView.setText(select);
                try {
                    // The extend value is rebuilt from its string form, so it has to serialize to
                    // JSON that contains accNo and accBranchCode.
                    JSONObject infoObj = new JSONObject(extend.toString());
                    accNo = infoObj.getString("accNo");
                    accBranchCode = infoObj.getString("accBranchCode");
                } catch (JSONException e) {
                    Logger.error(e.toString());
                }
            }
        });
        accountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountPicker.show(mContext, accountView);
            }
        });

        typeLayout = (RelativeLayout) findViewById(R.id.typeLayout);
        typeLayout.setClickable(true);
        typeView = (TextView) findViewById(R.id.typeView);
        typeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // typePicker is assigned only further down, but this listener reads it at click
                // time, after initViews has finished.
                typePicker.show(mContext, typeView);
            }
        });
        typePicker = new TransferSelector(false);//单列选择器
        typePicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
            @Override
            public void onItemSelected(String select, Object extend) {
                // The extend value here is the type code, but only the label is shown. The code is
                // looked up again from the label when the query runs.
                String extendValue = (String) extend;
                typeView.setText(select);
            }
        });
        // The keys are the display labels and the values are their codes, in matching order. The
        // first label is shown as the default.
        typePicker.setData(CodeTables.getBusinessTypes().getKeys(), CodeTables.getBusinessTypes().getValues());
        typeView.setText(CodeTables.getBusinessTypes().getKeys().get(0).toString());
        queryButton = (Button)findViewById(R.id.queryBtn);
        queryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CardInstallmentQueryActivity.this, CardInstallmentListActivity.class);
                intent.putExtra("accNoCard", accNo);
                // getValue turns the shown label back into its code. For example, picking 现金分期
                // sends the code stored under that label.
                intent.putExtra("instlType", CodeTables.getBusinessTypes().getValue(typeView.getText().toString()));
                startActivity(intent);
            }
        });
    }
    private void showMessageDialog(String msg) {
        // The dialog is shown on the MainActivity instance rather than on this screen. Its single
        // button only dismisses it.
        DialogUtil.showDialog(MainActivity.getInstance() ,false , null, this.getResources().getDrawable(com.symetor.android.mif.R.drawable.warning), msg,null, null, this.getResources().getString(R.string.invalidate_btn_text), new DialogUtil.DialogButtonListener() {
            @Override
            public void onDialogButtonClicked(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }
}
