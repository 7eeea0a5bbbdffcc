/*
 * Builds the foreign exchange pending-order search form, which has four pickers (currency pair,
 * transaction type, buy/sell direction, expiry) and a start/end date pair. On search it hands the
 * chosen codes to AccForeignPendingOrderInquireResultListActivity as intent extras. onCreate sets
 * the layout and wires every picker in initViews, while onStartConn asks ForeignAccountService for
 * the branch's currency pairs and fills currencyPairMap. Each picker writes only its label into a
 * TextView. The search click turns those labels back into codes through the matching BiMap, so
 * every label shown must be a key of its map.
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
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.exception.FrameworkException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.brinolin.main.R;

public class AccForeignPendingOrderInquireActivity extends CcbBaseAct {
    /**
     * Static handle to the live screen, set in onCreate and used as the request context in
     * onStartConn. onDestroy clears it only while it still points at this object, so destroying an
     * older screen cannot wipe the reference held for a newer one.
     */
    private static AccForeignPendingOrderInquireActivity instance;
    private Button searchButton;
    private Button startDateButton;
    private Button endDateButton;
    private TextView startDateView;//起始日期
    private TextView endDateView;//终止日期

    private TextView currencyPairView;//币种对
    private TransferSelector currencyPairPicker;

    private TextView transactionTypeView;//交易类型
    private TransferSelector transactionTypePicker;

    private TextView directionView;//买卖方向
    private TransferSelector directionPicker;

    private TextView orderTypeView;//期限
    private TransferSelector orderTypePicker;
    private LinearLayout customRangeLayout;

    /**
     * Raw currency-pair group from the last successful branch-products reply; each element
     * supplies a CcyPair_EngShtNm.
     */
    private JSONArray currencyPairs;

    /**
     * Receives the date picked in the popup opened by the start-date button. The result object is
     * cast to String and shown, and the exception argument is not examined.
     */
    protected FrameworkCallbacks.FieldListener startDateListener =  new FrameworkCallbacks.FieldListener() {
        @Override
        public void onResult(Object o, FrameworkException e) {
            startDateView.setText((String) o);
        }
    };

    /**
     * Same as startDateListener, but writes the picked end date into endDateView.
     */
    protected FrameworkCallbacks.FieldListener endDateListener =  new FrameworkCallbacks.FieldListener() {
        @Override
        public void onResult(Object o, FrameworkException e) {
            endDateView.setText((String) o);
        }
    };

    /**
     * Label-to-code maps: currencyPairMap maps a shown pair label to the pair name sent on search,
     * and directionMap maps the direction labels to B, S or the empty string for all.
     */
    private BiMap<String, String> currencyPairMap = new BiMap<String, String>();
    private BiMap<String, String> directionMap = new BiMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceSate) {
        super.onCreate(savedInstanceSate);
        setContentView(R.layout.activity_foreign_pending_order_inquire);

        instance = this;
        CcbApplication.jsonResults().registerActivity(mContext.getString(R.string.bankForeignExchange), this);
        initTitle();
        initViews();
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }


    @Override
    public void onStartConn() {
        // Fetches the branch's FX products for ForeignAccountManager.productCode. On success the
        // pair list becomes picker entries, and on failure the shared error handler runs. Either
        // way doAfter200 receives the success flag.
        new ForeignAccountService().queryFxBranchProducts(instance, ForeignAccountManager.productCode, new CcbBaseHandler() {

            @Override
            protected void handleRightJson(JSONObject resultJson) throws JSONException {
                boolean mSuccess = resultJson.getBoolean("SUCCESS");
                if (!mSuccess) {
                    handleDefaultErr(resultJson);
                } else {
                    currencyPairs = resultJson.getJSONArray("HbdSel_Group");
                    //First '全部'
                    currencyPairMap.put("全部", "00");
                    // Adds one entry per returned pair: the key is the label built by
                    // nameToCodePair, and the value is the raw CcyPair_EngShtNm. The 全部 entry with
                    // code 00 is put in before the loop, and the result screen turns 00 into an
                    // empty filter.
                    for(int i=0; i<currencyPairs.length(); i++) {
                        //币种对名称
                        currencyPairMap.put(ForeignAccountManager.nameToCodePair(currencyPairs.getJSONObject(i).getString("CcyPair_EngShtNm")), currencyPairs.getJSONObject(i).getString("CcyPair_EngShtNm"));
                    }
                    //Select the first one by default.
                    currencyPairPicker.selectPosition(0);
                }
                doAfter200(mSuccess);
            }
        });
    }

    /**
     * 初始化标题
     */
    private void initTitle() {
        super.useDefaultTitle(CcbApplication.jsonResults().getResources().getString(R.string.bankForeignExchange), false, true);
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        TextAlignHelper.align(this.findViewById(R.id.ll_inner_main_scroll));
        //挂单查询按钮
        searchButton = (Button)findViewById(R.id.ccb_accForeign_pendingOrder_ItemList_button);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Looks up each picker's current label in the same map that fed that picker to get
                // its code. The result screen copies these three extras into ForeignAccountManager
                // and replaces any 00 with an empty filter.
                Intent intent = new Intent(mContext,
                                                AccForeignPendingOrderInquireResultListActivity.class);
                intent.putExtra("Selected_CcyPair_EngShtNm", currencyPairMap.getValue(currencyPairView.getText().toString()));
                intent.putExtra("Acc_FxTn_Insn_TpCd", ForeignAccountManager.getOpenTypeMap().getValue(transactionTypeView.getText().toString()));
                intent.putExtra("BySlDrc_Cd", ForeignAccountManager.getDirectionMap().getValue(directionView.getText().toString()));

                startActivity(intent);
            }
        });
        startDateView = (TextView)findViewById(R.id.com_currency_pair_start_date);
        endDateView = (TextView)findViewById(R.id.com_currency_pair_end_date);

        //起始日期按钮
        startDateButton = (Button)findViewById(R.id.com_currency_pair_start_date_btn);
        startDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OrderPopupHelper.getInstance().showPopup(AccForeignPendingOrderInquireActivity.this, startDateListener, "起始日期");
            }
        });

        //终止日期按钮
        endDateButton = (Button)findViewById(R.id.com_currency_pair_end_date_btn);
        endDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OrderPopupHelper.getInstance().showPopup(AccForeignPendingOrderInquireActivity.this, endDateListener, "终止日期");
            }
        });

        //币种对
        currencyPairView = (TextView)findViewById(R.id.ccb_accForeign_CcyPair_select);
        // Selecting an item only copies its label into currencyPairView; the code is looked up
        // from that label when search is pressed.
        currencyPairPicker = new TransferSelector(false);
        currencyPairPicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
            @Override
            public void onItemSelected(String text, Object value) {
                currencyPairView.setText(text);
            }
        });
        currencyPairPicker.setData(currencyPairMap.getKeyList(), currencyPairMap.getValueList());
        final LinearLayout currencyPairLayout = (LinearLayout)findViewById(R.id.ll_accForeign_CcyPair_outer);
        currencyPairLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currencyPairPicker.show(mContext, currencyPairLayout);
            }
        });

        //交易类型
        transactionTypeView = (TextView) findViewById(R.id.ccb_accForeign_transactionType_select);
        transactionTypePicker = new TransferSelector(false);
        transactionTypePicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
            @Override
            public void onItemSelected(String text, Object value) {
                transactionTypeView.setText(text);
            }
        });
        // Transaction types come from ForeignAccountManager's open-type map, which is the same map
        // the search click uses to turn the label back into Acc_FxTn_Insn_TpCd.
        transactionTypePicker.setData(ForeignAccountManager.getOpenTypeMap().getKeyList(), ForeignAccountManager.getOpenTypeMap().getValueList());
        final LinearLayout transactionTypeLayout = (LinearLayout)findViewById(R.id.ll_accForeign_transactionType_outer);
        transactionTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                transactionTypePicker.show(mContext, transactionTypeLayout);
            }
        });
        //Select the first one by default.
        transactionTypePicker.selectPosition(0);

        //买卖方向
        directionView = (TextView)findViewById(R.id.tv_accForeign_tpCd_select);
        directionPicker = new TransferSelector(false);
        directionPicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
            @Override
            public void onItemSelected(String text, Object value) {
                directionView.setText(text);
            }
        });
        // Local direction entries are all, buy (B) and sell (S). The search click resolves the
        // shown label through ForeignAccountManager.getDirectionMap, so these labels need to be
        // keys there too.
        directionMap.put("全部", "");
        directionMap.put("买入", "B");
        directionMap.put("卖出", "S");
        directionPicker.setData(directionMap.getKeyList(), directionMap.getValueList());
        final LinearLayout directionLayout = (LinearLayout) findViewById(R.id.ll_accForeign_tpCd_outer);
        directionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                directionPicker.show(mContext, directionLayout);
            }
        });
        //Select the first one by default.
        directionPicker.selectPosition(0);

        //期限
        orderTypeView = (TextView)findViewById(R.id.tv_accForeign_expiry_select);
        // Date-range block that is visible only while the custom expiry is selected.
        customRangeLayout = (LinearLayout)findViewById(R.id.rl_accForeign_dataRange_inner);
        orderTypePicker = new TransferSelector(false);
        orderTypePicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
            @Override
            public void onItemSelected(String text, Object value) {
                orderTypeView.setText(text);
                // Choosing "自定义" reveals the custom date range. Any other expiry hides it.
                if (text.equals("自定义")) {
                    customRangeLayout.setVisibility(View.VISIBLE);
                } else {
                    customRangeLayout.setVisibility(View.GONE);
                }
            }
        });
        // Expiry labels and codes come from ForeignAccountManager.getExpiryMap. The label equal to
        // 自定义 is the only one that shows customRangeLayout.
        orderTypePicker.setData(ForeignAccountManager.getExpiryMap().getKeyList(), ForeignAccountManager.getExpiryMap().getValueList());
        final LinearLayout orderTypeLayout = (LinearLayout) findViewById(R.id.ll_accForeign_expiry_outer);
        orderTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                orderTypePicker.show(mContext, orderTypeLayout);
            }
        });
        //Select the first one by default.
        orderTypePicker.selectPosition(0);

    }

}
