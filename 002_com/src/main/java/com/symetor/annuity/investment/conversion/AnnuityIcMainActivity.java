/*
 * Drives the first step of an investment conversion: choosing a plan and an enterprise, then
 * checking that conversion is allowed. onStartConn sends SJYL04 to load the plans. planCallback
 * fills the plan picker lists and, when exactly one plan comes back, selects it and loads its
 * enterprises with SJYL05. Enterprise replies are cached per plan ID in groupCache, so choosing a
 * plan again reuses the stored reply. The Next button needs ruleChkInd to equal "1" before SJYL10
 * is sent. The successful SJYL10 reply is packed with the chosen plan and enterprise into a
 * ParceableMap for the plan list screen.
 */
package com.symetor.annuity.investment.conversion;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.symetor.android.mif.R;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 养老金投资转换页面
 *
 */
public class AnnuityIcMainActivity extends CcbBaseAct implements View.OnClickListener {
    /* 选择计划 */
    private TextView planText = null;
    /* 选择企业 */
    private TextView groupText = null;
    /* 选择器 */
    private OptionPopup picker = null;
    /* 计划名称 */
    private List<String> planNames = null;
    /* 计划对象 */
    private List<Object> planObjects = null;
    /* 企业名称 */
    private List<String> groupNames = null;
    /* 企业对象 */
    private List<Object> groupObjects = null;
    /* 请求的企业返回结果-计划ID+JSON对象 */
    private HashMap<String, Object> groupCache = null;;
    /* 计划 _id */
    private String bsPlId = "";
    /* 计划名称 */
    private String planName = "";
    /* 企业编码 */
    private String entpEcd = "";
    /* 企业名称 */
    private String unitName = "";
    /* 投资转换授权 1 代表可以 , 其他代表不行 */
    private String ruleChkInd = null;
    /* 计划回调 */
    private EbsBaseHandler planCallback = null;
    /* 企业回调 */
    private EbsBaseHandler groupCallback = null;
    /* 规则校验回调 */
    private EbsBaseHandler submitCallback = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_annuity_investment_conversion);
        initTitle();
        initViews();
    }

    /** 初始化标题 */
    private void initTitle() {
        /* 是否设置标题栏 */
        super.useDefaultTitle(
                RequestHelper.getString2(R.string.title_my_plan_investment_conversion),
                false, true);
    }

    @Override
    protected void onPageShow() {
        super.onPageShow();
        // Records a page view each time onPageShow runs.
        CcbApplication.getInstance().trackPageView("养老金-投资转换", AnnuityIcMainActivity.this, true);
    }

    /**
     * Requests the plan list with SJYL04. The reply is handled by planCallback, which creates the
     * picker, so the plan and enterprise rows ignore taps until that reply succeeds.
     */
    @Override
    public void onStartConn() {
        /* 登录验证并执行交易 */
        AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(AnnuityIcMainActivity.this) {

            @SuppressWarnings("unchecked")
            @Override
            protected void doTransfer() {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("TXCODE", "SJYL04");
                params.put("Chnl_TpCd", "0006");
                params.put("Acc_Cst_No", CcbApplication.getInstance().getAccCstNo());
                AnnuitySmsHelper.sendRequest(AnnuityIcMainActivity.this, planCallback, params, true,
                        AnnuityUrls.url);
            }
        });
    }

    /** 初始化页面 */
    private void initViews() {
        planText = (TextView) findViewById(R.id.tv_plan);
        groupText = (TextView) findViewById(R.id.tv_group);

        /* 加载方案回调 */
        planCallback = new CcbBaseHandler() {

            @Override
            protected void handleRightJson(JSONObject json) throws JSONException {
                boolean success = json.getBoolean("SUCCESS");
                if (!success) {
                    handleDefaultErr(json);
                } else {
                    // The picker, all four lists and the cache are recreated on each successful
                    // plan reply, so enterprise replies cached for earlier plans are dropped.
                    picker = new OptionPopup(false);
                    planNames = new ArrayList<String>();
                    planObjects = new ArrayList<Object>();
                    groupNames = new ArrayList<String>();
                    groupObjects = new ArrayList<Object>();
                    groupCache = new HashMap<String, Object>();

                    JSONArray jsonArray = json.getJSONArray("PLAN_GROUP");
                    int length = jsonArray.length();
                    /* 批量将计划名称加入到列表中 */
                    for (int i = 0; i < length; i++) {
                        // Null entries are skipped. A name and its object are always added
                        // together, so position i in planNames matches position i in planObjects.
                        if (!jsonArray.isNull(i)) {
                            JSONObject jsonObj = jsonArray.getJSONObject(i);
                            String planName = jsonObj.getString("Anuty_EpA_Pln_Nm");
                            planNames.add(planName);
                            planObjects.add(jsonObj);
                            /* 如果只有一条计划 */
                            if (0 == i && 1 == length) {
                                planText.setText(planName);
                                bsPlId = jsonObj.getString("BsPl_ID");//设置ID和计划名称
                                AnnuityIcMainActivity.this.planName = jsonObj.getString("Anuty_EpA_Pln_Nm");
                                loadGroups(bsPlId, AnnuityIcMainActivity.this.planName);
                            }
                        }
                    }
                }
                /* 结束sendreqeust数据解析 */
                this.doAfter200(success);
            }
        };

        /* 加载方案下的企业回调 */
        groupCallback = new CcbBaseHandler() {

            @Override
            protected void handleRightJson(JSONObject json) throws JSONException {
                boolean success = json.getBoolean("SUCCESS");
                if (!success) {
                    handleDefaultErr(json);
                } else {
                    /* 将企业对象和名称对象清空 */
                    groupObjects.clear();
                    groupNames.clear();
                    // ruleChkInd is reset on every successful reply, so Next shows the selection
                    // prompt again until an enterprise with a rule flag is chosen. The reply is
                    // then cached under the current bsPlId, so choosing this plan again later
                    // rebuilds the enterprise lists from the cache without a request.
                    ruleChkInd = null;
                    /* 将当前企业COPY 到缓存中 */
                    groupCache.put(bsPlId, json);

                    JSONArray jsonArray = json.getJSONArray("PLAN_GROUP");
                    int length = jsonArray.length();
                    /* 批量将企业名称加入到列表中 */
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonObj = jsonArray.getJSONObject(i);
                        String groupName = jsonObj.getString("Unit_Cst_Nm");
                        // entpEcd is overwritten on each pass, so after the loop it holds the code
                        // of the last enterprise in the reply even when none has been selected.
                        entpEcd = jsonObj.getString("Entp_ECD");
                        groupNames.add(groupName);
                        groupObjects.add(jsonObj);
                        /* 如果只有一个企业 */
                        if (0 == i && 1 == length) {
                            groupText.setText(groupName);
                            try {
                                entpEcd = jsonObj.getString("Entp_ECD");
                                ruleChkInd = jsonObj.getString("Rule_Chk_Ind_4");
                                unitName = groupName;
                            } catch (JSONException e) {
                                Logger.error(e.toString());
                            }
                        }
                    }
                }
            }
        };
        /* 规则校验提交回调 */
        submitCallback = new CcbBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject json) throws JSONException {
                // On success, the chosen plan ID and name and the enterprise code and name are
                // copied into a new ParceableMap, along with the whole SJYL10 reply as a JSON
                // string under intentjson. The plan list screen parses its PLAN_GROUP array from
                // that string.
                boolean success = json.getBoolean("SUCCESS");
                if (!success) {
                    handleDefaultErr(json);
                } else {
                    /* 将通用参数加入ParceableMap */
                    ParceableMap intentData = new ParceableMap();
                    /* 保存计划参数 */
                    intentData.putValue("BsPl_ID", bsPlId);
                    intentData.putValue("Anuty_EpA_Pln_Nm", planName);
                    intentData.putValue("Entp_ECD", entpEcd);
                    intentData.putValue("Unit_Cst_Nm", unitName);
                    /* 保存本次请求的参数 */
                    intentData.putValue("intentjson", json.toString());
                    startActivity(new Intent(AnnuityIcMainActivity.this,
                            AnnuityIcPlanListActivity.class).putExtra(
                            "intentdata", intentData));
                }
            }

        };
    }

    /**
     * 加载计划下的所有企业
     */
    private void loadGroups(final String bsPlId, final String planName) {
        /* 登录验证并执行交易 */
        AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(AnnuityIcMainActivity.this) {

            @SuppressWarnings("unchecked")
            @Override
            protected void doTransfer() {
                // The plan ID and name are final parameters so the anonymous listener can capture
                // them. groupCallback stores the reply under the bsPlId field as it stands when
                // the reply arrives.
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("TXCODE", "SJYL05");
                params.put("Chnl_TpCd", "0006");
                params.put("BsPl_ID", bsPlId);
                params.put("Anuty_EpA_Pln_Nm", planName);
                params.put("Acc_Cst_No", CcbApplication.getInstance().getAccCstNo());
                AnnuitySmsHelper.sendRequest(AnnuityIcMainActivity.this, groupCallback, params, true,
                        AnnuityUrls.url);
            }
        });
    }

    /**
     * 投资转换授权及相关规则校验，若校验通过，显示选择投资转换的目标项目页面。
     */
    private void checkConversionRule(final String bsPlId, final String planName, final String Entp_ECD) {
        /* 登录验证并执行交易 */
        AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(AnnuityIcMainActivity.this) {

            @SuppressWarnings("unchecked")
            @Override
            protected void doTransfer() {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("TXCODE", "SJYL10");
                params.put("Chnl_TpCd", "0006");
                params.put("BsPl_ID", bsPlId);
                params.put("Anuty_EpA_Pln_Nm", planName);
                params.put("Entp_ECD", entpEcd);
                params.put("Yr_YYYY", "9999");// 可以转换的年限
                params.put("Mo_MO", "13");// 月份
                params.put("PROCESS_FLAG", "1");
                params.put("PAGE_JUMP", "");
                params.put("REC_IN_PAGE", "");
                params.put("Acc_Cst_No", CcbApplication.getInstance().getAccCstNo());
                // The SJYL10 reply goes to submitCallback, which opens the plan list screen on
                // success.
                AnnuitySmsHelper.sendRequest(AnnuityIcMainActivity.this, submitCallback, params, true,
                        AnnuityUrls.url);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.annuity_ic_account_row:
            // picker is created only after the plan request succeeds, so taps before then are
            // ignored.
            if (null == picker) {
                break;
            }
            // One picker serves both rows. Its items and callback are replaced on each tap, so a
            // selection is handled by the listener of the row last tapped.
            picker.setItems(planNames, planObjects);
            picker.showPopup(AnnuityIcMainActivity.this, planText);
            picker.setCallback(new OptionPopup.OnItemSelectedListener() {

                @Override
                public void onItemSelected(String value, Object object) {
                    planText.setText(value);
                    try {
                        // The picker hands back the stored plan object, and parsing its string
                        // form gives a JSONObject with the same BsPl_ID and plan name fields.
                        JSONObject jsonObj = new JSONObject(object.toString());
                        // Choosing a different plan clears the enterprise choice and the rule
                        // flag, so Next cannot reuse an enterprise from another plan. Choosing the
                        // same plan again keeps them.
                        if (!jsonObj.getString("BsPl_ID").equals(bsPlId)) {
                            ruleChkInd = null;
                            entpEcd = "";
                            groupText.setText("");
                        }
                        bsPlId = jsonObj.getString("BsPl_ID");//设置ID和计划名称
                        planName = jsonObj.getString("Anuty_EpA_Pln_Nm");
                        // A cached enterprise response is reused; otherwise the enterprises are
                        // requested. Another plan's enterprise selection is cleared first.
                        if (null != groupCache.get(bsPlId)) {
                            groupObjects.clear();
                            groupNames.clear();
                            // For example, choosing plan A, then plan B, then plan A again: B
                            // sends an SJYL05 request, while the second choice of A finds A's
                            // reply in groupCache and refills the lists locally.
                            JSONObject cacheJson = (JSONObject) groupCache.get(bsPlId);
                            JSONArray jsonArray = cacheJson.getJSONArray("PLAN_GROUP");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jObj = jsonArray.getJSONObject(i);
                                String groupName = jObj.getString("Unit_Cst_Nm");
                                groupNames.add(groupName);
                                groupObjects.add(jObj);
                            }
                        } else {
                            loadGroups(bsPlId, planName);
                        }
                    } catch (JSONException e) {
                        Logger.error(e.toString());
                    }

                }
            });
            break;
        case R.id.annuity_ic_group_row:
            // As with the plan row, nothing happens before the plan reply has created the picker.
            // Until an enterprise reply arrives, the list shown is empty.
            if (null == picker) {
                break;
            }
            picker.setItems(groupNames, groupObjects);
            picker.showPopup(AnnuityIcMainActivity.this, groupText);
            picker.setCallback(new OptionPopup.OnItemSelectedListener() {

                @Override
                public void onItemSelected(String value, Object object) {
                    groupText.setText(value);
                    try {
                        JSONObject jsonObj = new JSONObject(object.toString());
                        // Choosing an enterprise sets its code, the rule flag that gates Next, and
                        // the name that is passed on to the later screens.
                        entpEcd = jsonObj.getString("Entp_ECD");
                        ruleChkInd = jsonObj.getString("Rule_Chk_Ind_4");
                        unitName = value;
                    } catch (JSONException e) {
                        Logger.error(e.toString());
                    }

                }
            });
            break;
        case R.id.btn_next:
            // An empty flag means no enterprise with a rule flag has been chosen for the current
            // plan. Only the value "1" sends SJYL10; any other value shows the not-authorised
            // message.
            if (TextUtils.isEmpty(ruleChkInd)) {
                DialogUtil.showMessage(CcbApplication.getInstance().currentActivity, "请选择计划和企业");
                return;
            }
            if ("1".equals(ruleChkInd)) {
                checkConversionRule(bsPlId, planName, entpEcd);
            } else {
                DialogUtil.showMessage(CcbApplication.getInstance().currentActivity, "您的企业尚未向你授权投资转换权限，暂时无法进行该业务申请。");
            }

            break;
        }
    }
}
