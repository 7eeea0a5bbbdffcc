/*
 * Shows the investment schemes from the SJYL10 reply passed by the main screen, and checks the
 * ratios the user enters before moving on. initViews reads the ParceableMap under intentdata and
 * parses its intentjson PLAN_GROUP into InvestmentProgramModel objects. ConversionItemBuilder then
 * adds one row per model to listLayout. On next, AnnuitySmsHelper.sumInvestmentAmounts totals the
 * models. Only a total equal to 100, with every entered ratio inside its limits, forwards the
 * original map and the model list to AnnuityIpsComfirmActivity.
 */
package com.symetor.annuity.investment.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.annuity.investment.conversion.ConversionItemBuilder;
import com.symetor.annuity.model.InvestmentProgramModel;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.biz.transfer.ParceableMap;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.setting.RequestHelper;
import com.symetor.android.mif.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投资方案设置-Step2
 */
public class AnnuityIpsPlanListActivity extends CcbBaseAct implements View.OnClickListener {

    private LinearLayout listLayout = null;
    /**
     * The same list is handed to ConversionItemBuilder, then summed and range-checked in onClick.
     */
    private List<InvestmentProgramModel> models = null;
    /**
     * The map from the main screen is kept so it can be forwarded unchanged to the confirm screen.
     */
    private ParceableMap params = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ips_plan_list);

        ((TextView)findViewById(R.id.ips53_title)).setText(getResources().getString(R.string.annuity_ips_plan_step_1_title));

        setupTitle();
        initViews();
    }

    private void setupTitle() {
        super.useDefaultTitle(RequestHelper.getString(R.string.title_investment_plan_setting), false, true);
    }

    /**
     * This only delegates to the base class, and no request is sent from this screen.
     */
    @Override
    public void onStartConn() {
        super.onStartConn();
    }

    private void initViews() {

        listLayout = (LinearLayout)findViewById(R.id.ips53_plan_list_layout);
        models = new ArrayList<InvestmentProgramModel>();

        params = getIntent().getParcelableExtra("intentdata");
        // Missing extras fail at creation with a NullPointerException instead of rendering an
        // empty screen.
        if (null == params) {
            throw new NullPointerException("The intent data is null");
        }

        String intentJson = params.getValue("intentjson");
        if (null == intentJson) {
            throw new NullPointerException("The intent json is null");
        }

        // A parse failure logs and discards every entry, so no partial scheme list is rendered
        // or submitted.
        try {
            JSONObject json = new JSONObject(intentJson);
            JSONArray jsonArray = json.getJSONArray("PLAN_GROUP");
            for (int i = 0; i < jsonArray.length(); i ++) {
                JSONObject object = jsonArray.getJSONObject(i);
                InvestmentProgramModel model = new InvestmentProgramModel();
                model.setName(object.getString("IvsPrf_Nm"));     //计划名称

                model.setRatio(object.getString("IvsPrf_Ivs_Pct")); //目标投资方案比例
                model.setId(object.getString("IvsPrf_ID"));

                model.setLowerLimit(object.getString("Fctr_LwrLmt_Val"));
                model.setUpperLimit(object.getString("Fctr_UpLm_Val"));
                //投资比例上下限
                model.setLimitRange(object.getString("Fctr_LwrLmt_Val") + "%-" + object.getString("Fctr_UpLm_Val") + "%");
                models.add(model);
            }
        } catch (JSONException e) {
            Logger.error(e.toString());
            models.clear();
        }

        ConversionItemBuilder builder = new ConversionItemBuilder(models, this);
        builder.setVerticalMargin(15);
        builder.addItemsTo(listLayout);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ips_nextbtn:
                //计算总计投资比例
                for (InvestmentProgramModel model: models) {
                    System.out.println(model.toString());
                }

                // The result is matched against fixed codes: -2 means missing input, -1 means bad
                // format, 100 lets the user proceed, and any other value shows the sum message.
                // The test is exact double equality, so a total of 99.5 gets the sum message.
                double total = AnnuitySmsHelper.sumInvestmentAmounts(models);
                if (-2 == total) {
                    DialogUtil.showMessage(CcbApplication.jsonResults().currentActivity, "请填写目标投资方案");
                } else if (100 == total) {
                    if (checkRatios(models)) {
                        Intent comfirmIntent = new Intent(this ,AnnuityIpsComfirmActivity.class);
                        comfirmIntent.putExtra("intentdata", params);   //上个页面的intent数据向下个页面传递
                        // The raw cast holds because initViews creates models as an ArrayList.
                        comfirmIntent.putParcelableArrayListExtra("intentlist", (ArrayList) models);  //填写后的方案列表向下个页面传递
                        startActivity(comfirmIntent);
                    } else {
                        DialogUtil.showMessage(CcbApplication.jsonResults().currentActivity, "各目标投资方案比例须大于等于投资比例下限，小于等于投资比例上限。");
                    }
                } else if (-1 == total) {
                    DialogUtil.showMessage(CcbApplication.jsonResults().currentActivity, "输入格式有误，请重新输入");
                } else {
                    DialogUtil.showMessage(CcbApplication.jsonResults().currentActivity, "您提交的申请中各投资组合目标投资方案比例之和不为100.00%。");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 比例上下限校验
     * @param list
     *            比例列表
     */
    private boolean checkRatios(List<?> list) {
        // An empty or null list fails the check, even though the sum step has already accepted it.
        if (list == null || list.size() == 0) {
            return false;
        }

        for (Object o : list) {
            // Non-model elements are skipped. The entered target ratio is checked against
            // inclusive bounds, so ratio 70 with limits 10 and 60 fails, while 60 passes. An
            // unparsable value also fails.
            if (o instanceof InvestmentProgramModel) {
                InvestmentProgramModel model = (InvestmentProgramModel) o;
                try {
                    double ratio = Double.valueOf(model.getTargetRatio());
                    double lower = Double.valueOf(model.getLowerLimit());
                    double upper = Double.valueOf(model.getUpperLimit());

                    if (ratio < lower || ratio > upper) {
                        return false;
                    }
                } catch (NumberFormatException e) {
                    return false;
                }
            }
        }
        return true;
    }
}
