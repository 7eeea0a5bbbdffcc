/*
 * Builds the search form for foreign-exchange deals and passes the chosen criteria to
 * AccForeignDealInquireResultListActivity. bindViews wires four TransferSelector pickers (product,
 * deal type, direction, period) and two date popups, all of which write into text views.
 * onStartConn fetches the branch's currency pairs to fill productMap, which backs the product
 * picker. On the query button, the shown texts are mapped back to codes through productMap and
 * ForeignAccountManager's maps. The period code is turned into a yyyyMMdd start and end date
 * before the result screen is started.
 */
package com.symetor.accforeign.comprehensiveinquire;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.accforeign.ForeignAccountManager;
import com.symetor.accforeign.ForeignAccountService;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.comm.collection.BiMap;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.mbs.personalassert.data.OrderPopupHelper;
import com.symetor.utils.DateUtils;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.exception.FrameworkException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.brinolin.main.R;

public class AccForeignDealInquireActivity extends CcbBaseAct {

    /**
     * Assigned in onCreate and used as the context for the product query.
     */
    private static AccForeignDealInquireActivity instance;

    private Button queryButton;

    private Button startDateButton;
    private Button endDateButton;

    private TextView startDateText;
    private TextView endDateText;

    private TextView productText;
    private TransferSelector productPicker;

    private TextView typeText;
    private TransferSelector typePicker;

    private TextView directionText;
    private TransferSelector directionPicker;

    private TextView periodText;
    private TransferSelector periodPicker;

    private LinearLayout customLayout;

    /**
     * Currency-pair groups from the last successful product query; each entry's CcyPair_EngShtNm
     * becomes one product option.
     */
    private JSONArray groupArray;
    /**
     * Receives the date picked in the popup opened by button1 and shows it; the query reads this
     * text back only when the period is custom.
     */
    protected FrameworkCallbacks.FieldListener startDateListener = new FrameworkCallbacks.FieldListener() {
        @Override
        public void onResult(Object selected, FrameworkException exception) {
            startDateText.setText((String) selected);
        }
    };
    /**
     * Works like startDateListener for the end date, fed by the popup from button2.
     */
    protected FrameworkCallbacks.FieldListener endDateListener = new FrameworkCallbacks.FieldListener() {
        @Override
        public void onResult(Object selected, FrameworkException exception) {
            endDateText.setText((String) selected);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_foreign_dealinquire);

        instance = this;

        // Registers this screen with the application object under the same transaction-detail
        // string that the title uses.
        CcbApplication.jsonResults().registerActivity(mContext.getString(R.string.foreign_transaction_detail), this);

        setupTitle();

        bindViews();
    }

    @Override
    public void onStartConn() {
        ForeignAccountService dataHelper = new ForeignAccountService();
        // doAfter200 is called whether or not SUCCESS is true, after the error has been handled or
        // the products have been filled in.
        dataHelper.queryFxBranchProducts(instance, ForeignAccountManager.productCode, new CcbBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject results) throws JSONException {
                boolean success = results.getBoolean("SUCCESS");
                if (!success) {
                    handleDefaultErr(results);
                } else {
                    groupArray = results.getJSONArray("HbdSel_Group");
                    //加上全部
                    productMap.put("全部", "00");
                    // Each pair's display name from nameToCodePair is the key and its English
                    // short name is the value, so the query button can look up the name to send
                    // from the text the picker shows.
                    for (int i = 0; i < AccForeignDealInquireActivity.this.groupArray.length(); i++) {
                        //根据产品码获取产品名称
                        productMap.put(
                                ForeignAccountManager.nameToCodePair(
                                        AccForeignDealInquireActivity.this.groupArray.getJSONObject(i).getString("CcyPair_EngShtNm")
                                )
                                , groupArray.getJSONObject(i).getString("CcyPair_EngShtNm"));
                    }

                    // Selects the first product once the map has been filled in this handler.
                    productPicker.selectPosition(0);
                }
                doAfter200(success);
            }
        });
    }

    private void setupTitle() {
        super.useDefaultTitle(CcbApplication.jsonResults().getResources().getString(R.string.foreign_transaction_detail), false,
                true);
    }

    private void bindViews() {
        TextAlignHelper.alignInView(findViewById(R.id.linearLayout4));

        queryButton = (Button) findViewById(R.id.button4);
        queryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Criteria are taken from the label texts, not from picker positions, and turned
                // back into codes with the same BiMaps that supplied the labels.
                Intent intent = new Intent(mContext, AccForeignDealInquireResultListActivity.class);

                intent.putExtra("Selected_CcyPair_EngShtNm", productMap.getValue(productText.getText().toString()));
                intent.putExtra("Acc_FxTn_Insn_TpCd", ForeignAccountManager.getOpenTypeMap().getValue(typeText.getText().toString()));

                //根据所选期限计算起止日期
                if (ForeignAccountManager.getExpiryMap().getValue(periodText.getText().toString()).equals("00")) {//当天
                    intent.putExtra("StDt", DateUtils.getCurrentDate("yyyyMMdd"));
                    intent.putExtra("EdDt", DateUtils.getCurrentDate("yyyyMMdd"));
                } else if (ForeignAccountManager.getExpiryMap().getValue(periodText.getText().toString()).equals("01")) {//最近7天
                    // For "01" the start is seven days before today via getDateByDayOffset(-7) and
                    // the end is today, both in yyyyMMdd. Codes "02" and "03" do the same with
                    // month offsets of -1 and -3.
                    intent.putExtra("StDt", DateUtils.getDateByDayOffset(-7, "yyyyMMdd"));
                    intent.putExtra("EdDt", DateUtils.getCurrentDate("yyyyMMdd"));
                } else if (ForeignAccountManager.getExpiryMap().getValue(periodText.getText().toString()).equals("02")) {//最近1个月
                    intent.putExtra("StDt", DateUtils.getDateByMonthOffset(-1, "yyyyMMdd"));
                    intent.putExtra("EdDt", DateUtils.getCurrentDate("yyyyMMdd"));
                } else if (ForeignAccountManager.getExpiryMap().getValue(periodText.getText().toString()).equals("03")) {//最近3个月
                    intent.putExtra("StDt", DateUtils.getDateByMonthOffset(-3, "yyyyMMdd"));
                    intent.putExtra("EdDt", DateUtils.getCurrentDate("yyyyMMdd"));
                } else if (ForeignAccountManager.getExpiryMap().getValue(periodText.getText().toString()).equals("04")) {//自定义
                    // For the custom code "04" the dates come from the popup text with every "/"
                    // removed. A period code that matches none of the five branches puts no StDt
                    // or EdDt extra into the intent.
                    intent.putExtra("StDt", startDateText.getText().toString().replaceAll("/", ""));
                    intent.putExtra("EdDt", endDateText.getText().toString().replaceAll("/", ""));
                }
                startActivity(intent);
            }
        });

        startDateText = (TextView) findViewById(R.id.textView87);
        endDateText = (TextView) findViewById(R.id.textView89);

        startDateButton = (Button) findViewById(R.id.button1);
        startDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderPopupHelper.getInstance().showPopup(AccForeignDealInquireActivity.this, startDateListener, "起始日期");
            }
        });

        endDateButton = (Button) findViewById(R.id.button2);
        endDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderPopupHelper.getInstance().showPopup(AccForeignDealInquireActivity.this, endDateListener, "终止日期");
            }
        });

        productText = (TextView) findViewById(R.id.textView4);
        // Each picker is built with false and fills its text view from onItemSelected; the text
        // views, not the pickers, are what the query button reads.
        productPicker = new TransferSelector(false);
        productPicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
            @Override
            public void onItemSelected(String text, Object position) {
                productText.setText(text);
            }
        });
        // productMap gets its currency-pair entries in the onStartConn response handler, which
        // calls selectPosition(0) once they are in.
        productPicker.setData(productMap.getKeyList(), productMap.getValueList());
        final LinearLayout productLayout = (LinearLayout) findViewById(R.id.linearLayout26);
        productLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                productPicker.show(mContext, productLayout);
            }
        });

        typeText = (TextView) findViewById(R.id.textView2);
        typePicker = new TransferSelector(false);
        typePicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
            @Override
            public void onItemSelected(String text, Object position) {
                typeText.setText(text);
            }
        });


        //移除指定的
        List<String> entryList = new ArrayList<>();
        // The type picker pairs labels and codes by list position. The labels removed here and the
        // codes removed below must therefore leave both lists the same length and in matching
        // order.
        entryList.addAll(ForeignAccountManager.getOpenTypeMap().getKeyList());
        entryList.removeAll(
                new ArrayList<String>() {
                    {
                        // Removal is by value, so each string must match a label from
                        // getOpenTypeMap exactly to be dropped.
                        add("限价实时平仓");
                        add("获利开仓");
                        add("止损开仓");
                    }
                }
        );

        List<String> codeList = new ArrayList<>();
        codeList.addAll(ForeignAccountManager.getOpenTypeMap().getValueList());
        codeList.removeAll(
                new ArrayList<String>() {
                    {
                        // Codes are likewise removed by exact value from the open-type code list.
                        add("05");
                        add("08");
                        add("09");
                    }
                }
        );

        typePicker.setData(entryList
                , codeList);
        final LinearLayout typeLayout = (LinearLayout) findViewById(R.id.linearLayout27);
        typeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typePicker.show(mContext, typeLayout);
            }
        });
        typePicker.selectPosition(0);


        directionText = (TextView) findViewById(R.id.textView9);
        directionPicker = new TransferSelector(false);
        directionPicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
            @Override
            public void onItemSelected(String text, Object position) {
                directionText.setText(text);
            }
        });
        // Direction labels and codes come straight from getDirectionMap, with no entries removed.
        directionPicker.setData(ForeignAccountManager.getDirectionMap().getKeyList(), ForeignAccountManager.getDirectionMap().getValueList());
        final LinearLayout directionLayout = (LinearLayout) findViewById(R.id.linearLayout28);
        directionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                directionPicker.show(mContext, directionLayout);
            }
        });
        directionPicker.selectPosition(0);

        periodText = (TextView) findViewById(R.id.textView36);
        // customLayout holds the start and end date controls and is shown only for the custom
        // period.
        customLayout = (LinearLayout) findViewById(R.id.linearLayout31);
        periodPicker = new TransferSelector(false);
        periodPicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
            @Override
            public void onItemSelected(String text, Object position) {
                periodText.setText(text);
                // Only the label "自定义" shows the custom date row; picking any other period hides
                // it again.
                if (text.equals("自定义")) {
                    customLayout.setVisibility(View.VISIBLE);
                } else {
                    customLayout.setVisibility(View.GONE);
                }
            }
        });
        periodPicker.setData(ForeignAccountManager.getExpiryMap().getKeyList(), ForeignAccountManager.getExpiryMap().getValueList());
        final LinearLayout periodLayout = (LinearLayout) findViewById(R.id.linearLayout30);
        periodLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                periodPicker.show(mContext, periodLayout);
            }
        });
        periodPicker.selectPosition(0);
    }

    /**
     * Maps display name to pair name for the product picker. Field initialisers run when the
     * instance is constructed, so the map already exists when onCreate calls bindViews.
     */
    private BiMap<String, String> productMap = new BiMap<String, String>();
}
