/*
 * Android screen where the user picks an annuity plan and then a company under it before moving on
 * to a payment application. onStartConn queues a plan-list request whose reply planHandler turns
 * into an OptionList; choosing a plan, or receiving only one, leads to a company-list request
 * through queryCompanies, and companyHandler caches that reply per plan id. One TransferSelector
 * serves both lists, and selectedKind records which list it is showing so the selection listener
 * knows which fields to update. Submit requires a plan id, an enterprise code and a passed rule
 * flag, then starts the next activity with them as extras.
 */
package com.symetor.annuity.apply.pay;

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
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.log.Logger;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;
import com.symetor.android.mif.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PensionPayApplyMainActivity extends CcbBaseAct implements View.OnClickListener {

    /**
     * Handles replies to the SJYL04 plan query; companyHandler handles the SJYL05 company query.
     */
    private EbsBaseHandler planHandler;
    private EbsBaseHandler companyHandler;
    /**
     * Shared by both lists; its data and position are reset with setData and setPosition before
     * every show.
     */
    private TransferSelector picker;

    /**
     * Keys are "plan" and "company"; the "company" entry always points at the company list of the
     * plan currently chosen.
     */
    private Map<String, OptionList> groupsByKind = new HashMap<String, OptionList>();
    /**
     * Company lists cached by BsPl_ID, so choosing a plan again reuses the list instead of sending
     * another SJYL05 request.
     */
    private Map<String, OptionList> companiesByPlan = new HashMap<String, OptionList>();

    /**
     * Set to "plan" or "company" before the picker opens; the selection listener branches on it.
     */
    private String selectedKind;

    /**
     * planId and enterpriseCode stay null or empty until chosen, and submit refuses to continue
     * while either is empty.
     */
    private String planId;
    private String planName;
    private String enterpriseCode;
    /**
     * True only when the chosen company's Rule_Chk_Ind_5 is exactly "1".
     */
    private boolean ruleCheckPassed = false;

    private TextView planView;
    private TextView companyView;
    private Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pension_pay_apply_main);
        super.useDefaultTitle(getResources().getString(R.string.pension_pay_apply_title), false, true);
        // Registers this activity with the shared results object under a screen label.
        CcbApplication.jsonResults().registerActivity("养老金-支付申请", this);
        // Views and the picker are created before the handlers, since both handlers write to them
        // when replies arrive.
        initViews();
        initHandlers();
    }


    private void initHandlers() {
        planHandler = new CcbBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject json) throws JSONException {
                // The server reports failure in the SUCCESS field; failures go to the default
                // error handling and leave the lists untouched.
                boolean success = json.getBoolean("SUCCESS");
                if (!success) {
                    handleDefaultErr(json);
                } else {
                    JSONArray planGroup = json.getJSONArray("PLAN_GROUP");
                    // With no plans, nothing is stored under "plan", so tapping the plan field
                    // later opens nothing.
                    if (planGroup.length() == 0) {
                        doAfter200(false);
                        return;
                    }

                    OptionList planList = new OptionList();
                    for (int i = 0; i < planGroup.length(); i++) {
                        JSONObject obj = planGroup.getJSONObject(i);
                        String value = obj.getString("Anuty_EpA_Pln_Nm");
                        planList.getNames().add(value);
                        planList.getItems().add(obj);
                    }
                    groupsByKind.put("plan", planList);
                    // A single plan is filled in automatically and its companies loaded; with
                    // several plans the user must tap the field to choose.
                    if (planGroup.length() == 1) {
                        planView.setText(planList.getNames().get(0));
                        AppHelper.applySmallTextStyle(planView);
                        companyView.setText("");
                        enterpriseCode = "";
                        try {
                            JSONObject itemPick = (JSONObject) planGroup.get(0);
                            planId = itemPick.getString("BsPl_ID");
                            planName = itemPick.getString("Anuty_EpA_Pln_Nm");
                            // A cached list only updates the "company" key here; the company field
                            // stays empty until the user picks one.
                            if (companiesByPlan.get(planId) != null) {
                                OptionList groupItem = companiesByPlan.get(planId);
                                groupsByKind.put("company", groupItem);
                            } else {
                                queryCompanies();
                            }
                        } catch (JSONException e) {
                            Logger.error(e.toString());
                        }
                    }
                }
                // Reached for both success and failure, but not for the empty list, which already
                // called doAfter200 and returned.
                doAfter200(success);
            }
        };


        companyHandler = new CcbBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject json) throws JSONException {
                boolean success = json.getBoolean("SUCCESS");
                if (!success) {
                    handleDefaultErr(json);
                } else {
                    // The company reply reuses the PLAN_GROUP key, but its entries carry
                    // Unit_Cst_Nm, Entp_ECD and Rule_Chk_Ind_5.
                    JSONArray planGroup = json.getJSONArray("PLAN_GROUP");

                    OptionList sysChrList = new OptionList();
                    // Keeps the whole reply on the list.
                    sysChrList.setValue(json);
                    for (int i = 0; i < planGroup.length(); i++) {
                        JSONObject obj = planGroup.getJSONObject(i);
                        String value = obj.getString("Unit_Cst_Nm");
                        sysChrList.getNames().add(value);
                        sysChrList.getItems().add(obj);
                    }
                    // Set here so that, if the picker opens below, the listener treats the choice
                    // as a company.
                    selectedKind = "company";

                    // Cached under the planId current when the reply arrives.
                    companiesByPlan.put(planId, sysChrList);
                    groupsByKind.put("company", sysChrList);
                    picker.setData(sysChrList.getNames(), sysChrList.getItems());

                    // After a plan change the company field is empty, so indexOf gives -1 and the
                    // picker starts at position 0.
                    int i = sysChrList.getNames().indexOf(companyView.getText());
                    picker.setPosition(i > -1 ? i : 0);
                    if (planGroup.length() == 1) {
                        companyView.setText(planGroup.getJSONObject(0).getString("Unit_Cst_Nm"));
                        AppHelper.applySmallTextStyle(companyView);
                        try {
                            enterpriseCode = planGroup.getJSONObject(0).getString("Entp_ECD");
                            // If a key is missing, the exception is logged and the fields after
                            // the failing read keep their previous values.
                            ruleCheckPassed = "1".equals(planGroup.getJSONObject(0).getString("Rule_Chk_Ind_5"));
                        } catch (Exception e) {
                            Logger.error(e.toString());
                        }
                    } else {
                        // 多个公司时弹出选择框
                        picker.show(mContext, companyView);
                    }
                }
            }
        };
    }

    /**
     * The label and the value of each field share one click target, so tapping either opens the
     * same list.
     */
    private void initViews() {
        planView = (TextView) findViewById(R.id.plan_tv);
        companyView = (TextView) findViewById(R.id.group_tv);
        TextView planLabel = (TextView) findViewById(R.id.plan_tv_label);

        TextView companyLabel = (TextView) findViewById(R.id.group_tv_label);
        companyLabel.setOnClickListener(this);
        submitButton = (Button) findViewById(R.id.com_submit_btn);
        submitButton.setOnClickListener(this);
        companyView.setOnClickListener(this);
        planLabel.setOnClickListener(this);
        planView.setOnClickListener(this);
        TextAlignHelper.apply(this);
        picker = new TransferSelector(false);
        picker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
            @Override
            public void onItemSelected(String value, Object json) {
                // Ignores a selection that lacks a display value or its JSON item.
                if (value == null || json == null) {
                    return;
                }
                if ("company".equals(selectedKind)) {
                    // 用户选择的公司
                    companyView.setText(value);
                    AppHelper.applySmallTextStyle(companyView);
                    try {
                        JSONObject itemPick = (JSONObject) json;
                        enterpriseCode = itemPick.getString("Entp_ECD");
                        ruleCheckPassed = "1".equals(itemPick.getString("Rule_Chk_Ind_5"));
                    } catch (Exception e) {
                        Logger.error(e.toString());
                    }
                } else if ("plan".equals(selectedKind)) {

                    // Picking the same plan again keeps the current company choice.
                    if (TextUtils.equals(value, planView.getText())) {
                        // 没有选择新的 plan
                    } else {
                        // 选择新的 plan, 清空公司企业名称，清除相关id
                        planView.setText(value);
                        AppHelper.applySmallTextStyle(planView);
                        companyView.setText("");
                        enterpriseCode = "";
                        try {
                            JSONObject itemPick = (JSONObject) json;
                            planId = itemPick.getString("BsPl_ID");
                            planName = itemPick.getString("Anuty_EpA_Pln_Nm");

                            // Cached companies are reused: one company is auto-selected, several
                            // open the picker, and an uncached plan triggers a network query.
                            if (companiesByPlan.get(planId) != null) {
                                OptionList obj = companiesByPlan.get(planId);
                                groupsByKind.put("company", obj);
                                //判断该企业返回的公司，是否只有一个，若只有一个，则自动选中，否则弹框显示
                                if (obj.getNames() != null && obj.getNames().size() == 1) {
                                    companyView.setText(obj.getNames().get(0));
                                    AppHelper.applySmallTextStyle(companyView);
                                    try {
                                        JSONObject companyObj = (JSONObject) obj.getItems().get(0);
                                        enterpriseCode = companyObj.getString("Entp_ECD");
                                        ruleCheckPassed = "1".equals(companyObj.getString("Rule_Chk_Ind_5"));
                                    } catch (Exception e) {
                                        Logger.error(e.toString());
                                    }
                                } else {
                                    // Goes through onClick, which sets selectedKind to "company"
                                    // and shows the cached list just stored under that key.
                                    companyView.performClick();
                                }
                            } else {
                                queryCompanies();
                            }
                        } catch (JSONException e) {
                            Logger.error(e.toString());
                        }
                    }


                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.plan_tv:
            case R.id.plan_tv_label: {
                selectedKind = "plan";
                OptionList obj = groupsByKind.get(selectedKind);

                if (obj != null) {
                    picker.setData(obj.getNames(), obj.getItems());
                    // When the displayed text is not in the list, such as before any choice, the
                    // picker opens at the first entry.
                    int i = obj.getNames().indexOf(planView.getText());
                    picker.setPosition(i > -1 ? i : 0);
                    picker.show(mContext, planView);

                }
                break;
            }
            case R.id.group_tv:
            case R.id.group_tv_label: {
                selectedKind = "company";
                OptionList obj = groupsByKind.get(selectedKind);
                if (obj != null) {
                    picker.setData(obj.getNames(), obj.getItems());
                    int i = obj.getNames().indexOf(companyView.getText());
                    picker.setPosition(i > -1 ? i : 0);
                    picker.show(mContext, companyView);
                }
                break;
            }
            case R.id.com_submit_btn: {
                // An empty plan id or enterprise code means no complete choice exists, so a
                // message is shown instead.
                if (TextUtils.isEmpty(planId) || TextUtils.isEmpty(enterpriseCode)) {
                    RequestHelper.showMessageDialog(null, getResources().getString(R.string.pension_pay_apply_no_plan));
                } else {
                    // The break skips the navigation below when the chosen company failed the rule
                    // check.
                    if (!ruleCheckPassed) {
                        RequestHelper.showMessageDialog(null, getResources()
                                .getString(R.string.pension_pay_apply_rule_failed));
                        break;
                    }
                    // The next screen receives the enterprise code, plan id, plan name and the
                    // displayed company name.
                    Intent intentAccount = new Intent(this, PensionPayApplyMain_v1_Activity.class);
                    intentAccount.putExtra("mEntp_ECD", enterpriseCode);
                    intentAccount.putExtra("mBsPl_ID", planId);
                    intentAccount.putExtra("mAnuty_EpA_Pln_Nm", planName);
                    intentAccount.putExtra("mEntp_ECD_NAME", companyView.getText().toString());

                    startActivity(intentAccount);
                }
            }
        }

    }

    @Override
    public void onStartConn() {
        // The SJYL04 request is built inside doTransfer, so it is sent when AnnuitySmsHelper runs
        // the pending transfer, with the customer number read at that moment.
        AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(PensionPayApplyMainActivity.this) {
            @Override
            protected void doTransfer() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("TXCODE", "SJYL04");
                map.put("Chnl_TpCd", "0006");
                map.put("Acc_Cst_No", CcbApplication.jsonResults().getAccCstNo());
                AnnuitySmsHelper.sendRequest(PensionPayApplyMainActivity.this, planHandler, map, true, AnnuityUrls.url);
            }
        });
    }

    /**
     * planId and planName are read when doTransfer runs, so callers must set them first; both
     * callers assign them just before calling.
     */
    private void queryCompanies() {
        AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(PensionPayApplyMainActivity.this) {
            @Override
            protected void doTransfer() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("TXCODE", "SJYL05");
                map.put("BsPl_ID", planId);
                map.put("Anuty_EpA_Pln_Nm", planName);
                map.put("Acc_Cst_No", CcbApplication.jsonResults().getAccCstNo());
                AnnuitySmsHelper.sendRequest(PensionPayApplyMainActivity.this, companyHandler, map, true, AnnuityUrls.url);
            }

        });
    }
}
