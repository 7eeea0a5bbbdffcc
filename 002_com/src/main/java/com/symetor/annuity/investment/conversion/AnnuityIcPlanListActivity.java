/*
 * Lists the portfolios from the rule-check reply so the user can enter target ratios, then passes
 * them on for confirmation. initViews parses the intentjson string carried in the ParceableMap
 * into one InvestmentConversionModel per PLAN_GROUP entry and has ConversionItemBuilder add rows
 * for them to the container. On Next, the ratios are summed by AnnuitySmsHelper. Only a sum of
 * exactly 100 opens the confirmation screen with the map and the model list.
 */
package com.symetor.annuity.investment.conversion;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.LinearLayout;

import com.symetor.android.mif.R;
import com.symetor.annuity.model.InvestmentConversionModel;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.biz.transfer.ParceableMap;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.setting.RequestHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示投资项目列表
 *
 */
public class AnnuityIcPlanListActivity extends CcbBaseAct implements View.OnClickListener {
    /** 容器 */
    private LinearLayout listContainer = null;
    /** 项目列表 */
    private List<InvestmentConversionModel> models = null;
    /** 解析的数据 */
    private ParceableMap intentData = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.annuity_ic_plan_list);
        initTitle();
        initViews();
    }

    /** 初始化标题栏 */
    private void initTitle() {
        String title = RequestHelper.getString2(R.string.title_my_plan_investment_conversion);
        /* 是否设置标题栏 */
        super.useDefaultTitle(title, false, true);
    }

    @Override
    public void onStartConn() {
        // This only defers to the base class; no request is sent from this screen.
        super.onStartConn();
    }

    /** 初始化页面 */
    private void initViews() {
        /* 2.下拉列表容器 */
        listContainer = (LinearLayout) findViewById(R.id.ll_item_container);
        models = new ArrayList<InvestmentConversionModel>();
        /* 接收 传递过来的对象 */
        intentData = (ParceableMap) this.getIntent().getParcelableExtra("intentdata");
        if (null == intentData) {
            new NullPointerException("The intent data is null");
        }
        // The map is the one filled by the main screen's SJYL10 callback, where intentjson holds
        // that reply as text.
        String json = intentData.getValue("intentjson");
        if (null == json) {
            new NullPointerException("The intent json is null");
        }
        /* 初始化 容器 */
        try {
            // A parse failure is logged and reported, and models is left empty.
            JSONObject jsonObj = new JSONObject(json);
            // Each entry needs IvsPrf_Nm, IvsPrf_Ivs_Pct and IvsPrf_ID. A single missing key sends
            // the whole loop to the catch below, so no partial list is shown.
            JSONArray jsonArray = jsonObj.getJSONArray("PLAN_GROUP");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jObj = jsonArray.getJSONObject(i);
                InvestmentConversionModel model = new InvestmentConversionModel();
                model.setPortfolioName(jObj.getString("IvsPrf_Nm"));
                model.setInvestmentPct(jObj.getString("IvsPrf_Ivs_Pct"));
                model.setPortfolioId(jObj.getString("IvsPrf_ID"));
                models.add(model);
            }
        } catch (JSONException e) {
            Logger.error(e.toString());
            models.clear();
            DialogUtil.showMessage(this, "数据有误，请稍后重试");
        }

        /* 3.初始化下拉内容构造器 */
        ConversionItemBuilder builder = new ConversionItemBuilder(models, this);
        /*  4.初始化完毕 */
        builder.setVerticalMargin(15);
        builder.addItemsTo(listContainer);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_next:
            /* 测试 */
            for (InvestmentConversionModel model : models) {
                System.out.println(model.toString());
            }
            /* 进入确认界面 */
            // 投资比例之和
            double sum = AnnuitySmsHelper.sumInvestmentAmounts(models);
            // The helper's result is checked for special values: -2.0 shows the prompt to fill in
            // ratios, and -1.0 shows the input-format message. Only an exact 100.0 proceeds. For
            // example, 60 + 40 opens the confirmation screen, while 60 + 39.5 = 99.5 shows the sum
            // message.
            if (-2.0 == sum) {
                DialogUtil.showMessage(CcbApplication.getInstance().currentActivity, "请填写投资比例");
            } else if (100.0 == sum) {
                Intent intent = new Intent(this, AnnuityIcComfirmActivity.class);
                intent.putExtra("intentdata", intentData);
                // models is created as an ArrayList in initViews, so the cast holds. The
                // confirmation screen reads the list back as intentlist and throws on an empty
                // list.
                intent.putParcelableArrayListExtra("intentlist", (ArrayList<? extends Parcelable>) models);
                startActivity(intent);
            } else if (-1.0 == sum) {
                DialogUtil.showMessage(CcbApplication.getInstance().currentActivity, "输入格式有误，请重新输入");
            } else {
                DialogUtil.showMessage(CcbApplication.getInstance().currentActivity, "您提交的申请中各目标比例之和不为100.00%。");
            }

            break;
        }

    }
}
