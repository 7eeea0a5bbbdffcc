/*
 * Lets the user pick a query type and, for types other than "01", a start and end year taken from
 * the "detail" JSON array, then opens AnnuityTaxDetailInfoAct with the unchanged detail string and
 * these choices. initData must build the year lists before initViews gives them to the start and
 * end pickers. The start and end years begin empty and are filled either from a picker or, when
 * the type row reveals the year rows, with the first and last entries of the list. validateRange
 * checks the years only for query type "02"; every other type passes.
 */
package com.symetor.annuity.calculator;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.base.CcbBaseAct;
import com.symetor.biz.MainActivity;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.utils.AppHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import com.brinolin.main.R;

/**
 * 描述：年金个税明细查询主页
 * 参数：无
 * 返回：无
 */
public class AnnuityTaxDetailMainAct extends CcbBaseAct {
    // 年份选项
    private ArrayList<String> startLabels, startValues;
    private LinearLayout queryTypeRow;
    private LinearLayout startRow;
    private LinearLayout endRow;
    // 文本
    private TextView queryTypeText;
    private TextView startText;
    private TextView endText;
    private Button queryButton;
    // picker
    private TransferSelector queryTypePicker;
    private TransferSelector startPicker;
    private TransferSelector endPicker;

    private View topDivider;
    private View bottomDivider;
    /**
     * queryType, startTime and endTime are the values that get sent; startLabel and endLabel are
     * only the displayed texts.
     */
    private String queryType, startTime, endTime;
    private String startLabel, endLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_annuitytaxdetailmain);
        initTitle();
        initData();
        initViews();
    }

    /**
     * 描述：标题
     * 参数：无
     * 返回：无
     * 业务：默认头部标题
     */
    private void initTitle() {
        super.useDefaultTitle("", false, true);
    }

    /**
     * 描述：数据初始化
     * 参数：无
     * 返回：无
     * 业务：日期和类型
     */
    private void initData() {
        queryType = "01";
        startTime = "";
        endTime = "";
        startLabel = "";
        endLabel = "";
        // The label and value lists are parallel, one entry per array element in array order, and
        // both year pickers share them.
        startLabels = new ArrayList<String>();
        startValues = new ArrayList<String>();
        try {
            JSONArray array = new JSONArray(getIntent().getStringExtra("detail"));
            int length = array.length();
            for (int i = 0; i < length; i++) {
                // The label and the value are built from the same Yr_YYYY field of each element.
                startLabels.add(array.getJSONObject(i).getString("Yr_YYYY")
                         + "");
                startValues.add(array.getJSONObject(i).getString("Yr_YYYY"));
            }
        } catch (JSONException e) {
            // On a parse error, the lists keep the entries read before the failure.
            e.printStackTrace();
        }
    }

    /**
     * 描述：主页
     * 参数：
     * 返回：无
     * 业务：根据所选类型显示或隐藏起止年份
     */
    private void initViews() {
        // Views are found before the pickers are built, because the listeners below write into
        // these rows and texts.
        queryTypeRow = (LinearLayout) findViewById(R.id.queryTypeRow);
        startRow = (LinearLayout) findViewById(R.id.startRow);
        endRow = (LinearLayout) findViewById(R.id.endRow);
        queryTypeText = (TextView) findViewById(R.id.queryTypeText);
        startText = (TextView) findViewById(R.id.startText);
        endText = (TextView) findViewById(R.id.endText);

        queryButton = (Button) findViewById(R.id.queryButton);

        topDivider = findViewById(R.id.topDivider);
        bottomDivider = findViewById(R.id.bottomDivider);
        queryTypeRow.setOnClickListener(clickListener);
        startRow.setOnClickListener(clickListener);
        endRow.setOnClickListener(clickListener);
        queryButton.setOnClickListener(clickListener);
        queryTypePicker = new TransferSelector(false);
        queryTypePicker.setData(AnnuityOptions.getBalanceOptions(), AnnuityOptions.getOptionCodes());
        queryTypePicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
            @Override
            public void onItemSelected(String label, Object value) {
                queryTypeText.setText(label);
                queryType = (String) value;
                // Code "01" hides the year rows and both dividers. Any other code shows them and
                // fills an empty start or end with the first or last entry, but only when the list
                // is not empty. Years picked earlier are kept. Example: list [2018, 2019, 2020]
                // gives a default start of 2018 and end of 2020. "First" and "last" follow the
                // array order, not the numeric order.
                if ("01".equals(queryType)) {
                    startRow.setVisibility(View.GONE);
                    endRow.setVisibility(View.GONE);
                    topDivider.setVisibility(View.GONE);
                    bottomDivider.setVisibility(View.GONE);
                } else {
                    startRow.setVisibility(View.VISIBLE);
                    endRow.setVisibility(View.VISIBLE);
                    topDivider.setVisibility(View.VISIBLE);
                    bottomDivider.setVisibility(View.VISIBLE);
                    if (("".equals(startTime) || startTime == null) && !startValues.isEmpty()) {
                        startTime = startValues.get(0);
                        startLabel = startLabels.get(0);
                    }
                    if (("".equals(endTime) || endTime == null) && !startValues.isEmpty()) {
                        endTime = startValues.get(startValues.size() - 1);
                        endLabel = startLabels.get(startLabels.size() - 1);
                    }
                    // When the list is empty, these texts are set to the empty labels from
                    // initData.
                    startText.setText(startLabel);
                    endText.setText(endLabel);
                }
            }
        });
        startPicker = new TransferSelector(false);
        // The start picker keeps its default position while the end picker is moved to the last
        // entry below, matching the defaults chosen in the type listener.
        startPicker.setData(startLabels, startValues);
        startPicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
            @Override
            public void onItemSelected(String label, Object value) {
                // A pick only stores the value and label; the order of start and end is checked
                // later in validateRange.
                startTime = (String) value;
                startLabel = label;
                startText.setText(startLabel);
            }
        });
        endPicker = new TransferSelector(false);
        endPicker.setData(startLabels, startValues);
        endPicker.setPosition(startValues.size() - 1);
        endPicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
            @Override
            public void onItemSelected(String label, Object value) {
                endTime = (String) value;
                endLabel = label;
                endText.setText(endLabel);
            }
        });
    }

    /**
     * 描述：点击监听器
     * 参数：无
     * 返回：无
     * 业务：展示对应的选择器或提交查询
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.queryTypeRow:
                    queryTypePicker.show(AnnuityTaxDetailMainAct.this, queryTypeText);
                    break;
                case R.id.startRow:
                    startPicker.show(AnnuityTaxDetailMainAct.this, startText);
                    break;
                case R.id.endRow:
                    endPicker.show(AnnuityTaxDetailMainAct.this, endText);
                    break;
                case R.id.queryButton:
                    if (validateRange()) {
                        Intent intent = new Intent(AnnuityTaxDetailMainAct.this, AnnuityTaxDetailInfoAct.class);
                        // The original detail string is forwarded unchanged; the next screen
                        // parses it again and does its own year filtering.
                        intent.putExtra("detail", getIntent().getStringExtra("detail"));
                        intent.putExtra("queryType", queryType);
                        // The start and end years are sent even for type "01", where they may be
                        // empty. The next screen parses them only for other types.
                        intent.putExtra("startTime", startTime);
                        intent.putExtra("endTime", endTime);
                        startActivity(intent);
                    }
                    break;
            }
        }
    };

    /**
     * 描述：结果查询验证
     * 参数：无
     * 返回：验证结果 box
     * 业务：时间起始有值，且起始时间早于结束时间
     */
    private boolean validateRange() {
        // Only type "02" is checked, and years are compared as integers. Example: start 2021 and
        // end 2019 shows the warning, while equal years pass.
        boolean box = false;
        if ("02".equals(queryType)) {
            if ("".equals(startTime) || startTime == null) {
                AppHelper.showWarningDialog(MainActivity.getInstance(),
                        "请选择起始时间");
            } else if ("".equals(endTime) || endTime == null) {
                AppHelper.showWarningDialog(MainActivity.getInstance(),
                        "请选择结束时间");
            } else {
                if (Integer.valueOf(startTime) > Integer.valueOf(endTime)) {
                    AppHelper.showWarningDialog(MainActivity.getInstance(),
                            "起始时间必须早于结束时间");
                } else {
                    box = true;
                }
            }
        } else {
            box = true;
        }
        return box;
    }
}
