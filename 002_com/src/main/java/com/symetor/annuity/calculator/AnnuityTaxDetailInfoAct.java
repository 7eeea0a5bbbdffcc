/*
 * Shows annuity tax rows parsed from a JSON array string passed in the "detail" extra. Query type
 * "01" keeps every element; any other type keeps only the elements whose Yr_YYYY falls within the
 * startTime to endTime extras, both ends included. Rows appear one page of ten at a time:
 * showNextPage raises shownCount and rebuilds the whole list. Pulling the header adds a page,
 * while pulling the footer only ends the refresh. onCreate must call loadItems before initViews,
 * because initViews renders the first page from items and totalCount.
 */
package com.symetor.annuity.calculator;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.base.CcbBaseAct;
import com.symetor.comm.ui.ViewLayoutParams;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.myacc.details.view.PullToRefreshView;
import com.symetor.utils.AppHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import com.brinolin.main.R;

/**
 * 描述：年金个税明细列表
 * 参数：无
 * 返回：无
 * 业务：明细查询
 */
public class AnnuityTaxDetailInfoAct extends CcbBaseAct implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    // 每次显示的条目数
    private final int pageSize = 10;
    // 数据集
    private ArrayList<AnnuityFormData> items;
    // 已显示条目数
    private int shownCount;
    // 查询返回结果
    private String detailJson;

    /**
     * queryType and the year bounds come from the intent. The bounds are parsed only when
     * queryType is not "01".
     */
    private String queryType;
    private int startYear, endYear;
    // 组件
    private PullToRefreshView refreshView;
    private LinearLayout listContainer;
    //数据总条数
    private int totalCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_annuitytaxdetailinfo);
        initTitle();
        loadItems();
        initViews();
    }

    /**
     * 描述：配置页面标题
     * 参数：
     * 返回：
     * 业务：使用默认的头部标题
     */
    private void initTitle() {
        super.useDefaultTitle("", false, true);
    }

    /**
     * 描述：数据载入
     * 参数：
     * 返回：
     * 业务：从上一页面获取并解析数据
     */
    private void loadItems() {
        // Resetting to zero makes the first showNextPage call show the first page.
        shownCount = 0;
        detailJson = getIntent().getStringExtra("detail");
        queryType = getIntent().getStringExtra("queryType");
        // 配置数据集
        try {
            items = new ArrayList<>();
            JSONArray array = new JSONArray(detailJson);
            if ("01".equals(queryType)) {
                for (int i = 0; i < array.length(); i++) {
                    AnnuityFormData annuityFormData = new AnnuityFormData();
                    // Each key is read with getString, so a missing key throws JSONException and
                    // ends the whole parse.
                    annuityFormData.setFirstValue(array.getJSONObject(i).getString("Yr_YYYY"));
                    annuityFormData.setSecondValue(array.getJSONObject(i).getString("Anuty_Drw_Amt"));
                    annuityFormData.setThirdValue(array.getJSONObject(i).getString("Acm_Drw_Amt"));
                    annuityFormData.setFourthValue(array.getJSONObject(i).getString("Taxbl_Amt"));
                    annuityFormData.setFifthValue(array.getJSONObject(i).getString("TaxPymt_Amt"));
                    annuityFormData.setSixthValue(array.getJSONObject(i).getString("Bal"));
                    items.add(annuityFormData);
                }
            } else {
                // The bounds are parsed as integers and compared inclusively. Example: start 2020
                // and end 2022 keep 2020, 2021 and 2022, drop 2019, and preserve the array order.
                startYear = Integer.valueOf(getIntent().getStringExtra("startTime"));
                endYear = Integer.valueOf(getIntent().getStringExtra("endTime"));
                for (int i = 0; i < array.length(); i++) {
                    int year = Integer.valueOf(array.getJSONObject(i).getString("Yr_YYYY"));
                    if (startYear <= year && year <= endYear) {
                        AnnuityFormData annuityFormData = new AnnuityFormData();
                        annuityFormData.setFirstValue(array.getJSONObject(i).getString("Yr_YYYY"));
                        annuityFormData.setSecondValue(array.getJSONObject(i).getString("Anuty_Drw_Amt"));
                        annuityFormData.setThirdValue(array.getJSONObject(i).getString("Acm_Drw_Amt"));
                        annuityFormData.setFourthValue(array.getJSONObject(i).getString("Taxbl_Amt"));
                        annuityFormData.setFifthValue(array.getJSONObject(i).getString("TaxPymt_Amt"));
                        annuityFormData.setSixthValue(array.getJSONObject(i).getString("Bal"));
                        items.add(annuityFormData);
                    }
                }
            }
            //配置数据条数
            totalCount = items.size();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 描述：配置组件
     * 参数：
     * 返回：
     * 业务：配置列表容器和刷新控件
     */
    private void initViews() {
        // 列表容器
        listContainer = (LinearLayout) findViewById(R.id.listContainer);
        // 配置刷新控件
        refreshView = (PullToRefreshView) findViewById(R.id.refreshView);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
        // Shows the first page, which needs the listContainer found above.
        showNextPage();
    }

    /**
     * 描述：加载条目
     * 参数：
     * 返回：无
     * 业务：每次多显示一页条目
     */
    private void showNextPage() {
        // 处理显示条数
        if (shownCount + pageSize > totalCount) {
            // 不满一页
            shownCount = totalCount;
        } else {
            // Example with 23 items: successive calls show 10, then 20, then 23 (capped), and
            // later calls stay at 23.
            shownCount += pageSize;
        }
        // 清除重新添加
        listContainer.removeAllViews();
        // 添加条目项
        for (int i = 0; i < shownCount; i++) {
            // Every call inflates and binds all shownCount rows again from index 0, not just the
            // new page. Rows are inflated without a parent and given ROW_PARAMS when added.
            View view = LayoutInflater.from(this).inflate(R.layout.viewitem_transfercard, null);
            TextView personYears = (TextView) view.findViewById(R.id.personYears);
            TextView personMonthly = (TextView) view.findViewById(R.id.personMonthly);
            TextView personCumulative = (TextView) view.findViewById(R.id.personCumulative);
            TextView taxMoney = (TextView) view.findViewById(R.id.taxMoney);
            TextView merchantsTax = (TextView) view.findViewById(R.id.merchantsTax);
            TextView state = (TextView) view.findViewById(R.id.state);
            personYears.setText(items.get(i).getFirstValue());
            // The five amount columns go through AppHelper.formatMoney; the year in the first
            // column is shown as-is.
            personMonthly.setText(AppHelper.formatMoney(items.get(i).getSecondValue()));
            personCumulative.setText(AppHelper.formatMoney(items.get(i).getThirdValue()));
            taxMoney.setText(AppHelper.formatMoney
                    (items.get(i).getFourthValue()));
            merchantsTax.setText(AppHelper.formatMoney(items.get(i).getFifthValue()));
            state.setText(AppHelper.formatMoney(items.get(i).getSixthValue()));
            TextAlignHelper.applyToView(view);
            listContainer.addView(view, ViewLayoutParams.ROW_PARAMS);
        }
    }

    /**
     * 描述：顶部刷新
     * 参数：view
     * 返回：无
     * 业务：结束刷新并显示下一页
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // The header indicator is closed first, then one more page is appended.
        refreshView.onHeaderRefreshComplete();
        showNextPage();
    }

    /**
     * 描述：底部刷新
     * 参数：view
     * 返回：无
     * 业务：结束刷新
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Footer pulls add no rows; they only close the indicator.
        refreshView.onFooterRefreshComplete();
    }
}
