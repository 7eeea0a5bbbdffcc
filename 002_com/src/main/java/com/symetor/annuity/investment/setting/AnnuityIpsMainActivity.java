/*
 * Lets the user pick an annuity plan and an enterprise under it, then fetches that pair's
 * investment schemes and opens the scheme list screen. onStartConn sends the plan query (SJYL04).
 * On success, planQuery fills the plan lists, and when exactly one plan comes back it selects that
 * plan and chains to loadUnits (SJYL05). unitQuery fills the enterprise lists and caches each
 * reply by planId, so a plan picked again later is served locally. The fields planId, planName,
 * entpCode, unitName and ruleFlag are shared by both pickers and the next button. The next button
 * sends SJYL10 only when ruleFlag is "1", and submitQuery then packs the selection and the reply
 * for AnnuityIpsPlanListActivity.
 */
package com.symetor.annuity.investment.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.symetor.annuity.OptionPopup;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.transfer.ParceableMap;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.setting.RequestHelper;
import com.symetor.android.mif.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投资方案设置界面
 */
public class AnnuityIpsMainActivity extends CcbBaseAct implements View.OnClickListener {


    /**
     * 计划标签
     */
    private TextView planText = null;
    /**
     * 企业标签
     */
    private TextView unitText = null;

    /**
     * One popup serves both the plan picker and the enterprise picker, and each tap swaps in that
     * picker's lists and callback. It is created only by a successful plan query, so a null value
     * here also means the lists below do not exist yet.
     */
    private OptionPopup programPicker = null;
    /**
     * planNames and planItems are parallel: index i holds the title and the JSON object of the
     * same plan, and the two are handed to the popup together.
     */
    private List<String> planNames = null;
    private List<Object> planItems = null;

    /**
     * These are parallel enterprise titles and JSON objects for the current plan. They are cleared
     * and refilled whenever a plan's enterprise reply arrives or is read back from planCache.
     */
    private List<String> unitNames = null;
    private List<Object> unitItems = null;

    /**
     * 计划下企业查询结果的缓存，其中key为planId
     */
    private HashMap<String, Object> planCache = null;

    /**
     * These hold the current selection, and empty strings mean nothing has been chosen. The
     * pickers, queryPlans and submitQuery all read them.
     */
    private String planId = "";
    private String planName = "";
    private String entpCode = "";
    private String unitName = "";
    /** 规则校验标志 */
    private String ruleFlag = null;

    /**
     * The three response handlers are created in initViews, and each one receives the reply to one
     * transaction code.
     */
    private EbsBaseHandler planQuery = null;
    private EbsBaseHandler unitQuery = null;
    private EbsBaseHandler submitQuery = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ips_main);

        setupTitle();
        // initViews builds the handlers, so it must run before any request passes them to
        // sendRequest.
        initViews();
    }

    private void setupTitle() {
        super.useDefaultTitle(RequestHelper.getString(R.string.title_investment_plan_setting), false, true);
    }

    @Override
    protected void onPageShow() {
        super.onPageShow();
        CcbApplication.jsonResults().trackPage("养老金-投资转换", this, true);
    }

    /**
     * 企业、计划查询
     */
    @Override
    public void onStartConn() {

        // The request is built inside doTransfer of the listener given to runWithLogin, and it
        // carries the transaction code, channel code and customer number.
        AnnuitySmsHelper.runWithLogin(new AnnuityLoginListener(this) {
            @Override
            protected void doTransfer() {

                HashMap<String, String> param = new HashMap<String, String>();
                param.put("TXCODE", "SJYL04");
                param.put("Chnl_TpCd", "0006");
                param.put("Acc_Cst_No", CcbApplication.jsonResults().getAccCstNo());
                AnnuitySmsHelper.sendRequest(AnnuityIpsMainActivity.this, planQuery, param,true, AnnuityUrls.ANNUITY_URL);
            }
        });

    }

    private void initViews() {

        planText = (TextView) findViewById(R.id.ips54_selplan_content);
        unitText = (TextView) findViewById(R.id.ips54_selcorp_content);

        planQuery = new CcbBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject json) throws JSONException {

                // getBoolean throws if SUCCESS is missing. A false value goes to handleDefaultErr,
                // and doAfter200 below is still called with the flag.
                boolean isSuccess = json.getBoolean("SUCCESS");
                if (!isSuccess){
                    handleDefaultErr(json);
                } else {
                    // Every successful plan query rebuilds the popup, both list pairs and the
                    // cache, which drops enterprise replies cached for earlier plans.
                    programPicker = new OptionPopup(false);
                    planNames = new ArrayList<String>();
                    planItems = new ArrayList<Object>();

                    unitNames = new ArrayList<String>();
                    unitItems = new ArrayList<Object>();
                    planCache = new HashMap<String, Object>();

                    JSONArray jsonArray = json.getJSONArray("PLAN_GROUP");
                    int count = jsonArray.length();
                    for (int i = 0; i < count; i++) {
                        // Null entries are skipped, but they still count toward count.
                        if (jsonArray.isNull(i)) continue;
                        JSONObject temp = jsonArray.getJSONObject(i);
                        String title = temp.getString("Anuty_EpA_Pln_Nm");
                        planNames.add(title);
                        planItems.add(temp);

                        // 只有一个计划时直接选中并查询其企业
                        if (0 == i && 1 == count) {
                            planText.setText(title);
                            // With two or more plans nothing is preselected, and the user must tap
                            // the plan picker, which triggers the enterprise query.
                            planId = temp.getString("BsPl_ID");
                            planName = temp.getString("Anuty_EpA_Pln_Nm");
                            loadUnits(planId, planName);
                        }
                    }
                }
                doAfter200(isSuccess);
            }
        };

        unitQuery = new CcbBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject json) throws JSONException {

                // Unlike planQuery, a failed reply returns early and does not reach doAfter200.
                boolean isSuccess = json.getBoolean("SUCCESS");
                if (!isSuccess) {
                    handleDefaultErr(json); return;
                }

                // The lists are cleared before the refill, so the enterprise picker shows only the
                // latest reply's entries.
                unitItems.clear();
                unitNames.clear();
                // The reply is keyed by the planId field at the moment it arrives, and onClick
                // looks it up with that same field.
                planCache.put(planId, json);

                JSONArray jsonArray = json.getJSONArray("PLAN_GROUP");
                int count = jsonArray.length();
                for (int i = 0; i < count; i ++) {
                    JSONObject temp = jsonArray.getJSONObject(i);
                    String title = temp.getString("Unit_Cst_Nm");
                    unitNames.add(title);
                    unitItems.add(temp);
                    // A single enterprise is selected automatically, which sets entpCode, ruleFlag
                    // and unitName so the next button can proceed without a tap. If a key is
                    // missing, the exception is logged, and any field assigned before that point
                    // keeps its new value.
                    if (0 == i && 1 == count) {
                        unitText.setText(title);
                        try {
                            entpCode = temp.getString("Entp_ECD");
                            /** 规则校验标志 */
                            ruleFlag = temp.getString("Rule_Chk_Ind_3");
                            unitName = title;
                        } catch (JSONException e) {
                            Logger.error(e.toString());
                        }
                    }
                }
            }
        };

        submitQuery = new CcbBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject json) throws JSONException {

                boolean isSuccess = json.getBoolean("SUCCESS");
                if(!isSuccess){
                    handleDefaultErr(json); return;
                }
                // The keys match the reply field names. The full SJYL10 reply travels as a string
                // under intentjson, which AnnuityIpsPlanListActivity parses for its PLAN_GROUP
                // schemes.
                ParceableMap datamap = new ParceableMap();
                //选中的计划
                datamap.putValue("BsPl_ID", planId);
                //选择的计划名称
                datamap.putValue("Anuty_EpA_Pln_Nm", planName);
                //选中的entpcode
                datamap.putValue("Entp_ECD", entpCode);
                //选中的企业名称
                datamap.putValue("Unit_Cst_Nm", unitName);
                //方案查询结果报文向list页传递
                datamap.putValue("intentjson", json.toString());

                // The map is attached under "intentdata", the key AnnuityIpsPlanListActivity
                // reads.
                startActivity(new Intent(AnnuityIpsMainActivity.this, AnnuityIpsPlanListActivity.class).putExtra("intentdata", datamap));
            }
        };
    }

    /**
     * Sends SJYL05 for one plan. The arguments are captured as finals for the anonymous listener,
     * and the reply goes to unitQuery.
     */
    private void loadUnits(final String planId, final String planName) {
        AnnuitySmsHelper.runWithLogin(new AnnuityLoginListener(this) {
            @Override
            protected void doTransfer() {

                HashMap<String, String> param = new HashMap<String, String>();
                param.put("TXCODE", "SJYL05");
                param.put("Chnl_TpCd", "0006");//交易渠道类别
                param.put("BsPl_ID", planId);
                param.put("Anuty_EpA_Pln_Nm", planName);
                param.put("Acc_Cst_No", CcbApplication.jsonResults().getAccCstNo());
                AnnuitySmsHelper.sendRequest(AnnuityIpsMainActivity.this, unitQuery, param,true, AnnuityUrls.ANNUITY_URL);
            }
        });
    }

    /**
     * Sends SJYL10 for the chosen plan and enterprise, and the reply goes to submitQuery.
     */
    private void queryPlans(final String planId, final String planName, final String entpCode) {
        AnnuitySmsHelper.runWithLogin(new AnnuityLoginListener(this) {
            @Override
            protected void doTransfer() {

                HashMap<String, String> param = new HashMap<String, String>();
                param.put("TXCODE", "SJYL10");
                param.put("Chnl_TpCd", "0006");
                param.put("BsPl_ID", planId);
                param.put("Anuty_EpA_Pln_Nm", planName);// 组合计划名称
                // Entp_ECD is read from the field at send time, not from the entpCode parameter.
                param.put("Entp_ECD", AnnuityIpsMainActivity.this.entpCode);
                // Every call sends these fixed year, month and process values and empty paging
                // fields.
                param.put("Yr_YYYY", "9999");
                param.put("Mo_MO", "13");
                param.put("PROCESS_FLAG", "1");
                param.put("PAGE_JUMP", "");
                param.put("REC_IN_PAGE", "");
                param.put("Acc_Cst_No", CcbApplication.jsonResults().getAccCstNo());
                AnnuitySmsHelper.sendRequest(AnnuityIpsMainActivity.this, submitQuery, param,true, AnnuityUrls.ANNUITY_URL);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ips54_selplan_layout:

                // programPicker is null until the first successful plan query, so a tap before
                // that does nothing.
                if (null == programPicker) break;
                // Items and callback are replaced on every tap, so a selection updates whichever
                // picker was opened last.
                programPicker.setItems(planNames, planItems);
                programPicker.showPopup(this, planText);
                programPicker.setCallback(new OptionPopup.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(String title, Object tag) {
                        planText.setText(title);

                        try {
                            // tag is the plan's JSON object from planItems, and it is reparsed
                            // from its string form before its fields are read.
                            JSONObject jsonObject = new JSONObject(tag.toString());
                            String newPlanId = jsonObject.getString("BsPl_ID");
                            // Choosing a different plan clears the enterprise selection and label.
                            // Choosing the same plan keeps it. For example, with plan "A" and an
                            // enterprise chosen, picking "A" again leaves entpCode and ruleFlag
                            // set.
                            if (!newPlanId.equals(planId)) {
                                entpCode = "";
                                unitName = "";
                                ruleFlag = null;
                                unitText.setText("");
                            }
                            planId = newPlanId;
                            planName = jsonObject.getString("Anuty_EpA_Pln_Nm");

                            // If this plan's enterprises are cached, the lists are rebuilt with no
                            // request. Otherwise loadUnits fetches them, and unitQuery caches the
                            // reply.
                            if (null != planCache.get(planId)) {
                                // Switching to a different plan has already cleared entpCode,
                                // unitName, ruleFlag and the enterprise label above.
                                unitItems.clear();
                                unitNames.clear();
                                JSONObject object = (JSONObject) planCache.get(planId);
                                JSONArray jsonArray = object.getJSONArray("PLAN_GROUP");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject objectJSON = jsonArray.getJSONObject(i);
                                    String unitTitle = objectJSON.getString("Unit_Cst_Nm");
                                    unitNames.add(unitTitle);
                                    unitItems.add(objectJSON);
                                }
                            } else {
                                loadUnits(planId, planName);
                            }
                        } catch (JSONException e) {
                            Logger.error(e.toString());
                        }
                    }
                });
                break;
            case R.id.ips54_selcorp_layout:

                // Before the first successful plan query, unitNames and unitItems are null as
                // well, so the tap is ignored.
                if (null == programPicker) break;
                programPicker.setItems(unitNames, unitItems);
                programPicker.showPopup(this, unitText);
                programPicker.setCallback(new OptionPopup.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(String title, Object tag) {
                        unitText.setText(title);

                        try {
                            // Choosing an enterprise sets entpCode, ruleFlag and unitName.
                            // ruleFlag alone decides what the next button does.
                            JSONObject jsonObject = new JSONObject(tag.toString());
                            entpCode = jsonObject.getString("Entp_ECD");
                            /** 规则校验标志 */
                            ruleFlag = jsonObject.getString("Rule_Chk_Ind_3");
                            unitName = title;
                        } catch (JSONException e) {
                            Logger.error(e.toString());
                        }
                    }
                });
                break;
            case R.id.ips_nextbtn:
                // A null or empty ruleFlag means no enterprise is selected, which includes after a
                // plan switch cleared it. "1" sends SJYL10, and any other value, such as "0",
                // shows the not-authorised message.
                if (TextUtils.isEmpty(ruleFlag)){
                    DialogUtil.showMessage(CcbApplication.jsonResults().currentActivity, "请选择计划和企业");
                } else {
                    if ("1".equals(ruleFlag)){
                        queryPlans(planId, planName, entpCode);
                    } else {
                        DialogUtil.showMessage(CcbApplication.jsonResults().currentActivity, "您的企业尚未向你授权投资方案设置权限，暂时无法进行该业务申请。");
                    }
                }
                break;
        }
    }
}
