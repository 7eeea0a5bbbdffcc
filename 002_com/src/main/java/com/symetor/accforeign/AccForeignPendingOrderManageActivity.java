/*
 * Lets the user place or amend a pending order on one foreign currency pair, and lists that pair's
 * open positions so one can be closed. onCreate reads the launch extras, then initViews wires the
 * form. onStartConn checks the account, loads the first page of positions, reads a direction code
 * that either fixes or frees the buy/sell choice, and refreshes the quote. The submit button
 * checks prices, take-profit, stop-loss and quantity in a fixed order, then passes the form to the
 * confirm screen. Shared state includes the orders list, the buy and sell reference prices, and
 * several static ForeignAccountManager fields.
 */
package com.symetor.accforeign;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.symetor.accforeign.comprehensiveinquire.AccForeignPendingOrderClosePositionEnterActivity;
import com.symetor.accforeign.comprehensiveinquire.AccForeignPendingOrderOpenPositionConfirmActivity;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.comm.ui.ButtonValidationBinder;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.input.CharLayer;
import com.symetor.common.ui.input.InputControl;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.myacc.details.view.PullToRefreshView;
import com.symetor.utils.AppHelper;
import com.symetor.utils.DateUtils;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.exception.FrameworkException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.brinolin.main.R;

/**
 * Implements both pull-to-refresh listener interfaces so that initViews can register this activity
 * on the pull view directly. Pulling the header loads the next page of positions and appends it.
 * Pulling the footer only ends its animation.
 */
public class AccForeignPendingOrderManageActivity extends CcbBaseAct implements PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener {
    private static AccForeignPendingOrderManageActivity instance = null;

    /**
     * The two panels are switched by showOpenPositionTab and showPendingTab, which set one VISIBLE
     * and the other INVISIBLE. After either call exactly one panel is visible, and the hidden one
     * keeps its layout space.
     */
    private LinearLayout openPanel;
    private LinearLayout pendingPanel;
    private Button openPositionTab;
    private Button pendingTab;
    private TextView pairLabel;
    private TextView pairText;
    private TextView directionText;
    private TextView priceText;
    private EditText quantityInput;
    private TextView quoteTimeText;
    private ImageView refreshIcon;
    private RadioGroup directionGroup;
    private EditText priceInput;
    private View profitLayout;
    private LinearLayout stopLossLayout;
    private View profitRow;
    private LinearLayout stopLossRow;
    private TextView startDateText; // 生效起始
    private TextView endDateText;
    private TextView takeProfitLabel;
    private EditText takeProfitInput;
    private TextView stopLossLabel;
    private EditText stopLossInput;
    private LinearLayout currencyLayout;
    private TextView currencyView;
    /**
     * Picker filled from the cancel map's key and value lists. Its item listener copies the chosen
     * display text into both currencyView and selectedValue.
     */
    private TransferSelector transferPicker;
    /**
     * Sent to the confirm screen as cash_deposit_not_enough. It holds the picker's display text,
     * not its value object. It starts as whatever currencyView shows once the picker has
     * preselected index 0.
     */
    private String selectedValue;

    /**
     * Reference prices, first taken from the launch extras and later replaced by refreshQuote.
     * priceText shows buyPrice for a buy and sellPrice for a sell. Both are forwarded to the
     * confirm screen and to the close-position screen.
     */
    private String buyPrice;
    private String sellPrice;

    /**
     * Quote time shown after the 报价时间 prefix. It starts from the refresh_time extra, and
     * refreshQuote rebuilds it as a slash date, a space and a colon time.
     */
    private String refreshTime;
    private PullToRefreshView refreshView;
    /**
     * Paging state from the last positions response, taken from CURR_TOTAL_PAGE and TOTAL_PAGE and
     * kept as strings. Both stay null until the first response arrives. onHeaderRefresh parses
     * them and fetches only while the current page is below the total.
     */
    private String currentPage, totalPage;

    /**
     * Service shared by the positions query, the paging query and the price query. refreshQuote
     * builds its own instance instead of using this one.
     */
    private ForeignAccountService queryRequest = new ForeignAccountService();

    private TextView dateLabel;

    /**
     * Entry mode from the jump extra. The values tested are amendPendingOrder,
     * pendingOrderOpenPosition and pendingOrderManage. The mode picks the title, the initial tab,
     * whether the form is prefilled, and the jump extra forwarded on submit.
     */
    private String jumpFrom;
    /**
     * Raw JSON of the order being amended, set only in amendPendingOrder mode. Submit forwards it
     * unchanged as kgStr.
     */
    private String amendJsonStr;
    /**
     * Parsed form of amendJsonStr. It stays null outside amend mode, or if the string does not
     * parse. initViews reads the prefill values from it.
     */
    private JSONObject amendOrder;

    private Button startDateButton;
    private Button endDateButton;
    /**
     * Title row above the take-profit and stop-loss block. Its visibility follows the entrust
     * toggle, and its text follows the chosen direction.
     */
    private TextView actionTitle;

    /**
     * Shows the picked start date. If an end date is already shown and lies strictly before the
     * new start, the end text is moved up to the same day, so the range never ends before it
     * starts. Both strings have their slashes removed and are parsed as yyyyMMdd before comparing.
     */
    protected FrameworkCallbacks.FieldListener startDateListener = new FrameworkCallbacks.FieldListener() {
        @Override
        public void onResult(Object arg0, FrameworkException arg1) {
            startDateText.setText((String) arg0);
            String endDate = endDateText.getText().toString();
            // An empty end date has nothing to compare against, so only the start text changes.
            if (!endDate.equals("")) {
                String sDate = ((String) arg0).replaceAll("/", "");
                String eDate = endDate.replaceAll("/", "");
                SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
                try {
                    Date startDate = df.parse(sDate);
                    Date endDate2 = df.parse(eDate);
                    // Equal dates pass unchanged. Only a start strictly later than the end
                    // overwrites the end text, with the start's own slash form.
                    if (startDate.after(endDate2)) {
                        endDateText.setText((String) arg0);
                    }
                } catch (ParseException e) {
                    // On a parse failure the start text has already been updated and the end date
                    // is left as it was.
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Writes the picked end date as is. The lower bound comes from the end picker, which is opened
     * with the shown start date as its minimum.
     */
    protected FrameworkCallbacks.FieldListener endDateListener = new FrameworkCallbacks.FieldListener() {
        @Override
        public void onResult(Object arg0, FrameworkException arg1) {
            endDateText.setText((String) arg0);
        }
    };

    private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

    /**
     * Reads the launch extras before building any view, because initTitle and initViews both
     * branch on jumpFrom and flag. The extras bundle and the jump value must be present, since
     * both are dereferenced directly.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static instance points at the newest instance of this screen and is cleared in
        // onDestroy.
        instance = AccForeignPendingOrderManageActivity.this;
        setContentView(R.layout.acc_foreign_pending_order_manage);
        buyPrice = getIntent().getExtras().getString("custom_buy_price");
        sellPrice = getIntent().getExtras().getString("custom_sell_price");
        refreshTime = getIntent().getExtras().getString("refresh_time");
        jumpFrom = getIntent().getExtras().getString("jump");
        flag = getIntent().getExtras().getString("flag");
        // In amend mode the order JSON also sets the shared currency pair. initViews reads that
        // pair for the pair label, so this step must come before initViews.
        if (jumpFrom.equals("amendPendingOrder")) {
            amendJsonStr = getIntent().getExtras().getString("kgStr");
            try {
                amendOrder = new JSONObject(amendJsonStr);
                ForeignAccountManager.currencyPair = amendOrder.getString("CcyPair_EngShtNm");
            } catch (JSONException e) {
                // If parsing or the pair lookup fails, the error is only printed and the shared
                // pair keeps its earlier value.
                e.printStackTrace();
            }
        }
        initTitle();
        initViews();

    }

    @Override
    public void onStartConn() {
        // Nothing loads until the account check calls onChecked. The chain then runs one step at a
        // time: show the masked account, fetch page 1 of positions with page size 10, fetch the
        // price record whose direction code sets up the form, then refresh the quote. Each step
        // starts only from the success branch of the step before, so one failed response stops the
        // rest.
        ForeignAccountManager.checkAccountAndProceed(AccForeignPendingOrderManageActivity.this, getIntent(), new ForeignAccountManager.SignCheckCallback() {
            @Override
            public void onChecked() {
                TextView tv = (TextView) findViewById(R.id.form_acc);
                tv.setText(AppHelper.maskMiddleDigits(ForeignAccountManager.defaultMarginAccountId));

                // 查询开仓成交单
                queryRequest.queryFxPositions(
                        AccForeignPendingOrderManageActivity.this,
                        ForeignAccountManager.defaultMarginAccountId, ForeignAccountManager.currencyPair,
                        ForeignAccountManager.productCode, "10", "1", new CcbBaseHandler() {

                    @Override
                    protected void handleRightJson(JSONObject json) throws JSONException {
                        // On failure the handler's default error path runs. The list, the
                        // direction setup and the quote refresh are all skipped.
                        if (!json.getBoolean("SUCCESS")) {
                            handleDefaultErr(json);
                        } else {
                            // Paging values are stored so that onHeaderRefresh can continue from
                            // this page.
                            currentPage = json.getString("CURR_TOTAL_PAGE");
                            totalPage = json.getString("TOTAL_PAGE");
                            JSONArray data = json.getJSONArray("Cctc_Group");
                            for (int i = 0; i < data.length(); i++) {
                                // Rows are appended to the shared orders list. The positions-tab
                                // check and the item clicks both index into this list.
                                orders.add(data.getJSONObject(i));
                            }
                            // The adapter is rebuilt from the whole orders list, so row positions
                            // always match orders indices.
                            bindOrderList(orderList,
                                    buildOrderRows(orders));
                            //判断开仓买入卖出
                            queryRequest.queryFxPrice(AccForeignPendingOrderManageActivity.this,
                                    ForeignAccountManager.productCode, ForeignAccountManager.currencyPair,
                                    new CcbBaseHandler() {
                                        @Override
                                        protected void handleRightJson(JSONObject json) throws JSONException {
                                            if (!json.getBoolean("SUCCESS")) {
                                                handleDefaultErr(json);
                                            } else {
                                                // Only the first record of Hbd_Group is read. Its
                                                // TrdDr_Rst_Cd decides the form: 01 fixes the
                                                // direction to buy and shows the buy price, 02 fixes
                                                // it to sell with the sell price, and 03 shows the
                                                // radio group so the user picks.
                                                JSONArray jsonArr = json.getJSONArray("Hbd_Group");
                                                directionCode = jsonArr.getJSONObject(0).getString("TrdDr_Rst_Cd");
                                                // Mirrors the buy branch of the direction radio
                                                // listener: it hides the radio group, shows the
                                                // fixed buy text, and sets the labels and hints for
                                                // a buy. The order-price hint also depends on which
                                                // entrust-type key is currently selected.
                                                if (directionCode.equals("01")) {
                                                    directionGroup.setVisibility(View.GONE);
                                                    directionText.setVisibility(View.VISIBLE);
                                                    directionText.setText("开仓买入");
                                                    priceText.setText(buyPrice);
                                                    takeProfitLabel.setText(CcbApplication.jsonResults().getResources().getString(R.string.ap_profit_lossRateUp));
                                                    stopLossLabel.setText(CcbApplication.jsonResults().getResources().getString(R.string.ap_profit_lossRateDown));
                                                    takeProfitInput.setHint(CcbApplication.jsonResults()
                                                            .getResources().getString(R.string.ap_profit_lossRateUp2));
                                                    stopLossInput.setHint(CcbApplication.jsonResults()
                                                            .getResources().getString(R.string.ap_profit_lossRateDown2));
                                                    // entrustType holds the checked radio's text, and
                                                    // the profit-loss map turns that text into its key.
                                                    // Key 08 with a buy gets ap_openPriceAbove as the
                                                    // hint; key 09 gets ap_openPriceLess.
                                                    if (ForeignAccountManager.getProfitLossMap().getKey(entrustType).equals("08")) {
                                                        priceInput.setHint(CcbApplication.jsonResults()
                                                                .getResources().getString(R.string.ap_openPriceAbove));
                                                    } else if (ForeignAccountManager.getProfitLossMap().getKey(entrustType).equals("09")) {
                                                        priceInput.setHint(CcbApplication.jsonResults()
                                                                .getResources().getString(R.string.ap_openPriceLess));
                                                    }
                                                    TextView tv = (TextView) findViewById(R.id.action_title);
                                                    tv.setText(CcbApplication.jsonResults().getResources().getString(R.string.ap_openBuy));
                                                } else if (directionCode.equals("02")) {
                                                    directionGroup.setVisibility(View.GONE);
                                                    directionText.setVisibility(View.VISIBLE);
                                                    directionText.setText("开仓卖出");
                                                    priceText.setText(sellPrice);
                                                    takeProfitLabel.setText(CcbApplication.jsonResults().getResources().getString(R.string.ap_tp_profit_lossRateDown));
                                                    stopLossLabel.setText(CcbApplication.jsonResults().getResources().getString(R.string.ap_sl_profit_lossRateUp));
                                                    takeProfitInput.setHint(CcbApplication.jsonResults()
                                                            .getResources().getString(R.string.ap_profit_lossRateDown2));
                                                    stopLossInput.setHint(CcbApplication.jsonResults()
                                                            .getResources().getString(R.string.ap_profit_lossRateUp2));
                                                    if (ForeignAccountManager.getProfitLossMap().getKey(entrustType).equals("08")) {
                                                        priceInput.setHint(CcbApplication.jsonResults()
                                                                .getResources().getString(R.string.ap_openPriceLess));
                                                    } else if (ForeignAccountManager.getProfitLossMap().getKey(entrustType).equals("09")) {
                                                        priceInput.setHint(CcbApplication.jsonResults()
                                                                .getResources().getString(R.string.ap_openPriceAbove));
                                                    }
                                                    TextView tv = (TextView) findViewById(R.id.action_title);
                                                    tv.setText(CcbApplication.jsonResults().getResources().getString(R.string.ap_openSell));
                                                } else if (directionCode.equals("03")) {
                                                    directionGroup.setVisibility(View.VISIBLE);
                                                    directionText.setVisibility(View.GONE);
                                                }
                                                // 刷新报价
                                                refreshQuote();
                                            }
                                        }
                                    });
                        }
                    }
                });
            }
        });
    }

    /**
     * Sets the title from jumpFrom. pendingOrderManage gets a title here only when flag is
     * SuccessReturn; any other combination sets no title in this method.
     */
    private void initTitle() {
        if (jumpFrom.equals("amendPendingOrder")) { // 修改挂单交易
            super.useDefaultTitle(CcbApplication.jsonResults().getResources()
                    .getString(R.string.ap_amendPendingTrans), false, true);

        } else if (jumpFrom.equals("pendingOrderOpenPosition")) {
            super.useDefaultTitle(
                    CcbApplication.jsonResults().getResources()
                            .getString(R.string.ap_pendingOrderOpen), false, true);
        } else if (jumpFrom.equals("pendingOrderManage") && flag.equals("SuccessReturn")) {
            super.useDefaultTitle(CcbApplication.jsonResults().getResources()
                    .getString(R.string.ap_pendingOrderManage), false, true);
        }
    }

    /**
     * Finds every view, installs input filters and listeners, then applies the amend prefill and
     * registers the refresh view. It must run after onCreate has read jumpFrom, flag and the
     * prices. The prefill comes after the listeners are installed, so checking a radio or the
     * toggle there also fires their listeners.
     */
    private void initViews() {
        TextAlignHelper.apply(AccForeignPendingOrderManageActivity.this, true);

        actionTitle = (TextView) findViewById(R.id.action_title);

        directionText = (TextView) findViewById(R.id.transation_direction);
        // 外币账号
        pairText = (TextView) findViewById(R.id.form_acc);

        // 货币对
        pairLabel = (TextView) findViewById(R.id.form_ccy);
        // Converts the shared currency pair name into its code form for display. In amend mode
        // onCreate has already set the pair from the order.
        pairLabel.setText(ForeignAccountManager.nameToCodePair(ForeignAccountManager.currencyPair));

        // 参考价格
        priceText = (TextView) findViewById(R.id.form_prc);
        // Starts with the buy price. The direction setup in onStartConn, the radio listener or
        // refreshQuote later replaces it.
        priceText.setText(buyPrice);

        // 方向group
        directionGroup = (RadioGroup) findViewById(R.id.form_ops);

        // 挂单类型
        entrustTypeGroup = (RadioGroup) findViewById(R.id.form_nop);
        // Reads the text of the entrust-type radio that is checked in the layout. One radio must
        // be checked there, because with no checked id the lookup returns null and getText would
        // fail.
        entrustType = ((RadioButton) findViewById(entrustTypeGroup.getCheckedRadioButtonId())).getText().toString();
        // 交易数量
        quantityInput = (EditText) findViewById(R.id.form_lot);
        // 挂单价格
        priceInput = (EditText) findViewById(R.id.entrst_prc);
        ForeignAccountManager.applyDecimalFilter(priceInput);

        // 生效起始
        startDateText = (TextView) findViewById(R.id.opn_vld_dt);
        // The start date defaults to today in yyyy/MM/dd. That is the slash form that the start
        // listener strips and the end picker converts to dashes.
        startDateText.setText(DateUtils.formatToday("yyyy/MM/dd"));

        dateLabel = (TextView) findViewById(R.id.date_lab);
        deadlineLayout = (LinearLayout) findViewById(R.id.deadlineLayout);

        currencyLayout = (LinearLayout) findViewById(R.id.cashDepositSystem);
        currencyView = (TextView) findViewById(R.id.cashDepositSystemText);
        endDateText = (TextView) findViewById(R.id.clspos_vld_dt);

        takeProfitLabel = (TextView) findViewById(R.id.kc_prc);
        takeProfitInput = (EditText) findViewById(R.id.entrst_mx_prf_clspos_prc);
        ForeignAccountManager.applyDecimalFilter(takeProfitInput);
        stopLossLabel = (TextView) findViewById(R.id.zs_prc);
        stopLossInput = (EditText) findViewById(R.id.entrst_stpls_clspos_prc);
        ForeignAccountManager.applyDecimalFilter(stopLossInput);

        transferPicker = new TransferSelector(false);
        transferPicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {

            @Override
            public void onItemSelected(String text, Object value) {
                currencyView.setText(text);
                selectedValue = text;
            }
        });
        transferPicker.setData(ForeignAccountManager.getCancelMap().getKeyList(), ForeignAccountManager.getCancelMap().getValueList());
        transferPicker.selectPosition(0);
        // Read back from the shown text rather than from the picker, so it matches whatever
        // currencyView displays before any user pick.
        selectedValue = currencyView.getText().toString();

        currencyLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                transferPicker.show(mContext, currencyLayout);
            }
        });

        // 挂单管理
        pendingPanel = (LinearLayout) findViewById(R.id.pending_panel);

        // 平仓交易
        openPanel = (LinearLayout) findViewById(R.id.open_panel);
        // All four numeric fields use the secure keyboard with the digit layer and the same
        // InputControl flags.
        SecureKeyboard.attach(quantityInput, null, new InputControl(-1, false, false, false, true, false, CharLayer.DIG));
        SecureKeyboard.attach(priceInput, null, new InputControl(-1, false, false, false, true, false, CharLayer.DIG));
        SecureKeyboard.attach(takeProfitInput, null, new InputControl(-1, false, false, false, true, false, CharLayer.DIG));
        SecureKeyboard.attach(stopLossInput, null, new InputControl(-1, false, false, false, true, false, CharLayer.DIG));

        orderList = (ListView) findViewById(R.id.order_item_list);
        // 平仓交易
        openPositionTab = (Button) findViewById(R.id.myfavor_tabBtn1);
        // The positions tab opens only when at least one position has been loaded. With an empty
        // orders list a warning is shown instead. This also happens if the tab is pressed before
        // the positions query has returned.
        openPositionTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (orders.size() == 0) {
                    AppHelper.showWarningDialog(CcbApplication.jsonResults().currentActivity, "该货币对无开仓成交单，无法进行平仓交易。");
                } else {
                    showOpenPositionTab();
                }
            }
        });
        // 挂单管理
        pendingTab = (Button) findViewById(R.id.myfavor_tabBtn2);
        pendingTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPendingTab();
            }
        });

        // When a finished order flow returns here with pendingOrderManage and SuccessReturn, the
        // screen opens on the positions tab without the empty-list check.
        if (jumpFrom.equals("pendingOrderManage") && flag.equals("SuccessReturn")) {
            showOpenPositionTab();
        }

        entrustToggle = (ToggleButton) findViewById(R.id.entrust_hold_up_down);
        // The toggle decides whether take-profit, stop-loss and the close date are validated on
        // submit and forwarded to the confirm screen.
        entrustToggle.setChecked(true);

        final View stopLossDivider = findViewById(R.id.zs_sep);
        final LinearLayout profitDivider = (LinearLayout) findViewById(R.id.kc_sep);
        profitLayout = findViewById(R.id.kc_txt);
        stopLossLayout = (LinearLayout) findViewById(R.id.zs_txt);
        profitRow = findViewById(R.id.kc_txt1);
        stopLossRow = (LinearLayout) findViewById(R.id.zs_txt1);
        // Because the toggle was set checked just above, the visible branch is the one taken at
        // start-up.
        if (entrustToggle.isChecked()) {
            profitLayout.setVisibility(View.VISIBLE);
            stopLossLayout.setVisibility(View.VISIBLE);
            profitRow.setVisibility(View.VISIBLE);
            stopLossRow.setVisibility(View.VISIBLE);
            profitDivider.setVisibility(View.VISIBLE);
            stopLossDivider.setVisibility(View.VISIBLE);

            // Only this start-up branch fills the end date with today. Toggling later leaves the
            // end date as it was.
            endDateText.setText(DateUtils.formatToday("yyyy/MM/dd"));
            actionTitle.setVisibility(View.VISIBLE);
        } else {
            profitLayout.setVisibility(View.GONE);
            stopLossLayout.setVisibility(View.GONE);
            profitRow.setVisibility(View.GONE);
            stopLossRow.setVisibility(View.GONE);
            profitDivider.setVisibility(View.GONE);
            stopLossDivider.setVisibility(View.GONE);
            actionTitle.setVisibility(View.GONE);

        }
        // The listener only switches visibility. Values already typed into take-profit and
        // stop-loss are kept while hidden; they are simply not checked or forwarded while the
        // toggle is off.
        entrustToggle
        .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0,
                                         boolean arg1) {
                if (true == arg1) {
                    profitLayout.setVisibility(View.VISIBLE);
                    stopLossLayout.setVisibility(View.VISIBLE);
                    profitRow.setVisibility(View.VISIBLE);
                    stopLossRow.setVisibility(View.VISIBLE);
                    profitDivider.setVisibility(View.VISIBLE);
                    stopLossDivider.setVisibility(View.VISIBLE);
                    actionTitle.setVisibility(View.VISIBLE);

                } else {
                    profitLayout.setVisibility(View.GONE);
                    stopLossLayout.setVisibility(View.GONE);
                    profitRow.setVisibility(View.GONE);
                    stopLossRow.setVisibility(View.GONE);
                    profitDivider.setVisibility(View.GONE);
                    stopLossDivider.setVisibility(View.GONE);
                    actionTitle.setVisibility(View.GONE);
                }
            }
        });

        // 报价时间
        quoteTimeText = (TextView) findViewById(R.id.ota_dt);
        // Shows the quote time from the launch extra until refreshQuote replaces it.
        quoteTimeText.setText("报价时间：" + refreshTime);

        // 刷新报价
        refreshIcon = (ImageView) findViewById(R.id.refreshQuote);
        refreshIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshQuote();
            }
        });

        // 提交，校验
        submitButton = (Button) findViewById(R.id.nextButton);
        // Validation runs in a fixed order and stops at the first failure with a warning. It
        // checks for an all-zero order price, then the order price against the reference price.
        // With the toggle on, it then checks for zero or missing take-profit and stop-loss, a
        // missing close date, and each value's side of the order price. Quantity limits come last.
        // The confirm screen opens only when every check passes.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String TPLoss = takeProfitInput.getText().toString();
                String SLLoss = stopLossInput.getText().toString();
                // This is the shown reference price, which is the buy or the sell price depending
                // on the direction. The name does not limit it to buys.
                String buyOpenPrice = priceText.getText().toString();
                String entrstPrice = priceInput.getText().toString();
                String endDateTP = endDateText.getText().toString();

                // 输入价格合理性校验
                if (!entrstPrice.isEmpty() && entrstPrice.matches("0*\\.?0*")) {
                    AppHelper.showWarningDialog(CcbApplication.jsonResults().currentActivity, "挂单价格" + CcbApplication.jsonResults()
                            .getResources().getString(R.string.ap_not_zero));
                    return;
                } else {
                    // 开仓买入卖出，校验价格合理性
                    if ((directionText.getVisibility()) == View.VISIBLE && !TextUtils.isEmpty(directionText.getText().toString())) {
                        if (directionText.getText().toString().equals("开仓买入")) {
                            if (ForeignAccountManager.getProfitLossMap().getKey(entrustType).equals("08")) {
                                if (Float.parseFloat(entrstPrice) >= Float.parseFloat(buyOpenPrice)) {
                                    AppHelper.showWarningDialog(CcbApplication.jsonResults().currentActivity, "挂单价格应低于参考价格。");
                                    return;
                                }
                            } else if (ForeignAccountManager.getProfitLossMap().getKey(entrustType).equals("09")) {
                                if (Float.parseFloat(entrstPrice) <= Float.parseFloat(buyOpenPrice)) {
                                    AppHelper.showWarningDialog(CcbApplication.jsonResults().currentActivity, "挂单价格应高于参考价格。");
                                    return;
                                }
                            }
                        } else if ((directionText.getText().toString().equals("开仓卖出"))) {
                            if (ForeignAccountManager.getProfitLossMap().getKey(entrustType).equals("08")) {
                                if (Float.parseFloat(entrstPrice) <= Float.parseFloat(buyOpenPrice)) {
                                    AppHelper.showWarningDialog(CcbApplication.jsonResults().currentActivity, "挂单价格应高于参考价格。");
                                    return;
                                }
                            } else if (ForeignAccountManager.getProfitLossMap().getKey(entrustType).equals("09")) {
                                if (Float.parseFloat(entrstPrice) >= Float.parseFloat(buyOpenPrice)) {
                                    AppHelper.showWarningDialog(CcbApplication.jsonResults().currentActivity, "挂单价格应低于参考价格。");
                                    return;
                                }
                            }
                        }
                    }
                    // Chosen direction, code 03. The same rule is applied with the radio ids:
                    // form_ops1 counts as a buy and form_ops2 as a sell.
                    if (directionGroup.getVisibility() == View.VISIBLE) {
                        if (directionGroup.getCheckedRadioButtonId() == R.id.form_ops1) {
                            if (ForeignAccountManager.getProfitLossMap().getKey(entrustType).equals("08")) {
                                if (Float.parseFloat(entrstPrice) >= Float.parseFloat(buyOpenPrice)) {
                                    AppHelper.showWarningDialog(CcbApplication.jsonResults().currentActivity, "挂单价格应低于参考价格。");
                                    return;
                                }
                            } else if (ForeignAccountManager.getProfitLossMap().getKey(entrustType).equals("09")) {
                                if (Float.parseFloat(entrstPrice) <= Float.parseFloat(buyOpenPrice)) {
                                    AppHelper.showWarningDialog(CcbApplication.jsonResults().currentActivity, "挂单价格应高于参考价格。");
                                    return;
                                }
                            }

                        } else if (directionGroup.getCheckedRadioButtonId() == R.id.form_ops2) {
                            if (ForeignAccountManager.getProfitLossMap().getKey(entrustType).equals("08")) {
                                if (Float.parseFloat(entrstPrice) <= Float.parseFloat(buyOpenPrice)) {
                                    AppHelper.showWarningDialog(CcbApplication.jsonResults().currentActivity, "挂单价格应高于参考价格。");
                                    return;
                                }
                            } else if (ForeignAccountManager.getProfitLossMap().getKey(entrustType).equals("09")) {
                                if (Float.parseFloat(entrstPrice) >= Float.parseFloat(buyOpenPrice)) {
                                    AppHelper.showWarningDialog(CcbApplication.jsonResults().currentActivity, "挂单价格应低于参考价格。");
                                    return;
                                }
                            }

                        }
                    }

                    if (entrustToggle.isChecked()) {
                        // Uses the same all-zero pattern as the order price. The warning names the
                        // field by its current label, and that label changes with the direction.
                        if (!TPLoss.isEmpty() && TPLoss.matches("0*\\.?0*")) {
                            AppHelper.showWarningDialog(CcbApplication.jsonResults().currentActivity, takeProfitLabel.getText().toString() + CcbApplication
                                    .jsonResults().getResources().getString(R.string.ap_not_zero));
                            return;
                        }
                        if (!SLLoss.isEmpty() && SLLoss.matches("0*\\.?0*")) {
                            AppHelper.showWarningDialog(CcbApplication.jsonResults().currentActivity, stopLossLabel.getText().toString() + CcbApplication
                                    .jsonResults().getResources().getString(R.string.ap_not_zero));
                            return;
                        }
                        // At least one of take-profit and stop-loss is required while the toggle
                        // is on. Either one alone is accepted.
                        if (TPLoss.equals("") && SLLoss.equals("")) {
                            AppHelper.showWarningDialog(
                                    CcbApplication.jsonResults().currentActivity, "请输入" + takeProfitLabel.getText().toString() + "或" + stopLossLabel
                                            .getText().toString());
                            return;
                        }
                        // The close date must be set. It is normally filled with today at start-up
                        // or by the amend prefill.
                        if (endDateTP.equals("")) {
                            AppHelper.showWarningDialog(
                                    CcbApplication.jsonResults().currentActivity,
                                    "请选择平仓有效期");
                            return;
                        }

                        // For a buy, take-profit must be strictly above the order price and
                        // stop-loss strictly below it. For example, with an order price of 1.2000,
                        // take-profit 1.2100 and stop-loss 1.1900 pass. These checks key on the
                        // shown direction text, or else on the radio group's checked id.
                        if (directionText.getVisibility() == View.VISIBLE ? directionText.getText().toString().equals("开仓买入") : directionGroup.getCheckedRadioButtonId() == R.id.form_ops1) {
                            // Each comparison skips a side whose input is empty, so a stop-loss
                            // given alone is still checked against the order price.
                            if (!TPLoss.equals("") && !entrstPrice.equals("") && Float.parseFloat(TPLoss) <= Float.parseFloat(entrstPrice)) {
                                AppHelper.showWarningDialog(CcbApplication.jsonResults()
                                        .currentActivity, takeProfitLabel.getText().toString() + "应高于挂单价格。");
                                return;
                            } else if (!SLLoss.equals("") && !entrstPrice.equals("") && Float.parseFloat(SLLoss) >= Float.parseFloat(entrstPrice)) {
                                AppHelper.showWarningDialog(CcbApplication.jsonResults()
                                        .currentActivity, stopLossLabel.getText().toString() + "应低于挂单价格。");
                                return;
                            } else if (!TPLoss.equals("") && !SLLoss.equals("") && !entrstPrice.equals("")) {
                                if (Float.parseFloat(TPLoss) <= Float.parseFloat(entrstPrice) && Float.parseFloat(SLLoss) > Float.parseFloat(entrstPrice)) {
                                    AppHelper.showWarningDialog(CcbApplication.jsonResults()
                                            .currentActivity, stopLossLabel.getText().toString() + "应低于挂单价格，" + takeProfitLabel.getText().toString() + "应高于挂单价格。");
                                    return;
                                }
                            }
                        } else if (directionText.getVisibility() == View.VISIBLE ? directionText.getText().toString().equals("开仓卖出") : directionGroup.getCheckedRadioButtonId() == R.id.form_ops2) {
                            if (!TPLoss.equals("") && !entrstPrice.equals("") && Float.parseFloat(TPLoss) >= Float.parseFloat(entrstPrice)) {
                                AppHelper.showWarningDialog(CcbApplication.jsonResults()
                                        .currentActivity, takeProfitLabel.getText().toString() + "应低于挂单价格。");
                                return;
                            } else if (!SLLoss.equals("") && !entrstPrice.equals("") && Float.parseFloat(SLLoss) <= Float.parseFloat(entrstPrice)) {
                                AppHelper.showWarningDialog(CcbApplication.jsonResults()
                                        .currentActivity, stopLossLabel.getText().toString() + "应高于挂单价格。");
                                return;
                            } else if (!TPLoss.equals("") && !SLLoss.equals("") && !entrstPrice.equals("")) {
                                if (Float.parseFloat(TPLoss) >= Float.parseFloat(entrstPrice) && Float.parseFloat(SLLoss) < Float.parseFloat(entrstPrice)) {
                                    AppHelper.showWarningDialog(CcbApplication.jsonResults()
                                            .currentActivity, stopLossLabel.getText().toString() + "应高于挂单价格，" + takeProfitLabel.getText().toString() + "应低于挂单价格。");
                                    return;
                                }
                            }
                        }
                    }

                    // The minimum comes from ForeignAccountManager.defaultLimit and the maximum
                    // from ForeignAccountManager.sessionTimeout; the warnings quote 10 and 300,000
                    // lots. Only the exact text 0 takes the zero branch. That branch is part of
                    // the same if-else chain, so it also skips the confirm screen. A value such as
                    // 00 parses to 0 and falls through to the minimum check.
                    String currentNum = quantityInput.getText().toString();
                    if (!currentNum.isEmpty() && currentNum.equals("0")) {
                        AppHelper.showWarningDialog(
                                CcbApplication.jsonResults().currentActivity, "交易数量" + CcbApplication.jsonResults()
                                        .getResources().getString(R.string.ap_not_zero));
                    } else if (Float.parseFloat(currentNum) < ForeignAccountManager.defaultLimit) {
                        AppHelper.showWarningDialog(
                                CcbApplication.jsonResults().currentActivity,
                                "交易数量小于单笔最低交易起点10手，请重新输入开仓数量。");
                        return;
                    } else if (Float.parseFloat(currentNum) > ForeignAccountManager.sessionTimeout) {
                        AppHelper.showWarningDialog(
                                CcbApplication.jsonResults().currentActivity,
                                "交易数量大于单笔最大交易限额300,000手，请重新输入开仓数量。");
                        return;
                    } else {
                        // Everything the confirm screen needs is sent as extras. The prices are
                        // the current buyPrice and sellPrice, so a quote refreshed since start-up
                        // is what goes forward. The order price is passed through padDecimals.
                        Intent intent1 = new Intent(mContext, AccForeignPendingOrderOpenPositionConfirmActivity.class);
                        intent1.putExtra("custom_buy_price", buyPrice);
                        intent1.putExtra("custom_sell_price", sellPrice);
                        intent1.putExtra("trade_num", quantityInput.getText().toString());
                        intent1.putExtra("pending_order_price", ForeignAccountManager.padDecimals(priceInput.getText().toString()));
                        intent1.putExtra("cash_deposit_not_enough", selectedValue);
                        // The direction comes from directionCode, or from the checked radio when
                        // the code is 03. If there is no code yet, or no radio is checked, no
                        // direction extra is sent.
                        if ("01".equals(directionCode)) {
                            intent1.putExtra("hold_position_direction", "开仓买入");
                        } else if ("02".equals(directionCode)) {
                            intent1.putExtra("hold_position_direction", "开仓卖出");
                        } else if ("03".equals(directionCode)) {
                            if (directionGroup.getCheckedRadioButtonId() == R.id.form_ops1) {
                                intent1.putExtra("hold_position_direction", "开仓买入");
                            } else if (directionGroup.getCheckedRadioButtonId() == R.id.form_ops2) {
                                intent1.putExtra("hold_position_direction", "开仓卖出");
                            }
                        }
                        // The start date is sent in its shown slash form.
                        intent1.putExtra("pending_order_indate", startDateText.getText().toString());
                        intent1.putExtra("if_entrust", entrustToggle.isChecked());
                        // The jump extra is forwarded only for the amend and open-position modes.
                        // Amend mode also forwards the original order JSON.
                        if (jumpFrom.equals("amendPendingOrder")) {
                            intent1.putExtra("jump", "amendPendingOrder");
                            intent1.putExtra("kgStr", amendJsonStr);
                        } else if (jumpFrom.equals("pendingOrderOpenPosition")) {
                            intent1.putExtra("jump", "pendingOrderOpenPosition");
                        }
                        // The entrust type is sent as its map key, not as the radio text.
                        intent1.putExtra("pending_order_entrust_type", ForeignAccountManager.getProfitLossMap().getKey(entrustType));
                        // Take-profit, stop-loss and the close date are sent only while the toggle
                        // is on. An empty take-profit or stop-loss is still passed through
                        // padDecimals.
                        if (entrustToggle.isChecked()) {
                            intent1.putExtra("get_profit_price", ForeignAccountManager.padDecimals(takeProfitInput.getText().toString()));
                            intent1.putExtra("stop_loss_price", ForeignAccountManager.padDecimals(stopLossInput.getText().toString()));
                            intent1.putExtra("close_position_indate", endDateText.getText().toString());
                        }
                        AccForeignPendingOrderManageActivity.this.startActivity(intent1);
                    }
                }
            }
        });

        /* 方向点击事件*/
        directionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                /* 买入时参考价格取买入价*/
                if (directionGroup.getCheckedRadioButtonId() == R.id.form_ops1) {
                    priceText.setText(buyPrice);
                    takeProfitLabel.setText(CcbApplication.jsonResults().getResources().getString(R.string.ap_profit_lossRateUp));
                    stopLossLabel.setText(CcbApplication.jsonResults().getResources().getString(R.string.ap_profit_lossRateDown));
                    takeProfitInput.setHint(CcbApplication.jsonResults()
                            .getResources().getString(R.string.ap_profit_lossRateUp2));
                    stopLossInput.setHint(CcbApplication.jsonResults()
                            .getResources().getString(R.string.ap_profit_lossRateDown2));
                    if (ForeignAccountManager.getProfitLossMap().getKey(entrustType).equals("08")) {
                        priceInput.setHint(CcbApplication.jsonResults()
                                .getResources().getString(R.string.ap_openPriceAbove));
                    } else if (ForeignAccountManager.getProfitLossMap().getKey(entrustType).equals("09")) {
                        priceInput.setHint(CcbApplication.jsonResults()
                                .getResources().getString(R.string.ap_openPriceLess));
                    }
                    TextView tv = (TextView) findViewById(R.id.action_title);
                    tv.setText(CcbApplication.jsonResults().getResources().getString(R.string.ap_openBuy));
                } else if (directionGroup.getCheckedRadioButtonId() == R.id.form_ops2) {
                    /* 卖出时参考价格取卖出价*/
                    priceText.setText(sellPrice);
                    takeProfitLabel.setText(CcbApplication.jsonResults().getResources().getString(R.string.ap_tp_profit_lossRateDown));
                    stopLossLabel.setText(CcbApplication.jsonResults().getResources().getString(R.string.ap_sl_profit_lossRateUp));
                    takeProfitInput.setHint(CcbApplication.jsonResults()
                            .getResources().getString(R.string.ap_profit_lossRateDown2));
                    stopLossInput.setHint(CcbApplication.jsonResults()
                            .getResources().getString(R.string.ap_profit_lossRateUp2));
                    if (ForeignAccountManager.getProfitLossMap().getKey(entrustType).equals("08")) {
                        priceInput.setHint(CcbApplication.jsonResults()
                                .getResources().getString(R.string.ap_openPriceLess));
                    } else if (ForeignAccountManager.getProfitLossMap().getKey(entrustType).equals("09")) {
                        priceInput.setHint(CcbApplication.jsonResults()
                                .getResources().getString(R.string.ap_openPriceAbove));
                    }
                    TextView tv = (TextView) findViewById(R.id.action_title);
                    tv.setText(CcbApplication.jsonResults().getResources().getString(R.string.ap_openSell));
                }
            }
        });

        /* 挂单类型点击事件*/
        entrustTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // entrustType is refreshed from the newly checked radio before the hint is
                // recomputed, because every hint lookup below reads it.
                RadioButton b = (RadioButton) findViewById(entrustTypeGroup.getCheckedRadioButtonId());
                entrustType = b.getText().toString();
                // The hint follows one table, whether the direction comes from the fixed text or
                // the checked radio. Buy with 08, or sell with 09, gets ap_openPriceAbove. Buy
                // with 09, or sell with 08, gets ap_openPriceLess.
                if ((directionText.getVisibility()) == View.VISIBLE && !TextUtils.isEmpty(directionText.getText().toString())) {
                    if (directionText.getText().toString().equals("开仓买入")) {
                        if (ForeignAccountManager.getProfitLossMap().getKey(entrustType).equals("08")) {

                            priceInput.setHint(CcbApplication.jsonResults()
                                    .getResources().getString(R.string.ap_openPriceAbove));
                        } else if (ForeignAccountManager.getProfitLossMap().getKey(entrustType).equals("09")) {
                            priceInput.setHint(CcbApplication.jsonResults()
                                    .getResources().getString(R.string.ap_openPriceLess));
                        }
                    } else if ((directionText.getText().toString().equals("开仓卖出"))) {
                        if (ForeignAccountManager.getProfitLossMap().getKey(entrustType).equals("08")) {
                            priceInput.setHint(CcbApplication.jsonResults()
                                    .getResources().getString(R.string.ap_openPriceLess));
                        } else if (ForeignAccountManager.getProfitLossMap().getKey(entrustType).equals("09")) {
                            priceInput.setHint(CcbApplication.jsonResults()
                                    .getResources().getString(R.string.ap_openPriceAbove));
                        }
                    }
                }
                if (directionGroup.getVisibility() == View.VISIBLE) {
                    if (directionGroup.getCheckedRadioButtonId() == R.id.form_ops1) {
                        if (ForeignAccountManager.getProfitLossMap().getKey(entrustType).equals("08")) {
                            priceInput.setHint(CcbApplication.jsonResults()
                                    .getResources().getString(R.string.ap_openPriceAbove));
                        } else if (ForeignAccountManager.getProfitLossMap().getKey(entrustType).equals("09")) {
                            priceInput.setHint(CcbApplication.jsonResults()
                                    .getResources().getString(R.string.ap_openPriceLess));
                        }
                    } else if (directionGroup.getCheckedRadioButtonId() == R.id.form_ops2) {
                        if (ForeignAccountManager.getProfitLossMap().getKey(entrustType).equals("08")) {
                            priceInput.setHint(CcbApplication.jsonResults()
                                    .getResources().getString(R.string.ap_openPriceLess));
                        } else if (ForeignAccountManager.getProfitLossMap().getKey(entrustType).equals("09")) {
                            priceInput.setHint(CcbApplication.jsonResults()
                                    .getResources().getString(R.string.ap_openPriceAbove));
                        }
                    }
                }
            }
        });

        // 选择生效有效期起始
        startDateButton = (Button) findViewById(R.id.startDateButton);
        startDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The start date may range from today to the maximum date from DateUtils, both in
                // the yyyy-MM-dd form the picker is given.
                String mindate = DateUtils.formatToday("yyyy-MM-dd");
                String maxdate = DateUtils.formatMaxDate("yyyy-MM-dd");
                ForeignAccountManager.showDateRangePicker(AccForeignPendingOrderManageActivity.this, startDateListener,
                        CcbApplication.jsonResults().getResources().getString(R.string.ap_dateTips), mindate, maxdate);
            }
        });

        // 生效有效期截至
        endDateButton = (Button) findViewById(R.id.endDateButton);
        endDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The end picker's minimum is the shown start date with its slashes turned into
                // dashes. Its maximum is the same upper bound the start picker uses.
                String mindate = startDateText.getText().toString();
                if (!mindate.equals("")) {
                    String sdate = mindate.replaceAll("/", "-");
                    String enddate = DateUtils.formatMaxDate("yyyy-MM-dd");
                    ForeignAccountManager.showDateRangePicker(AccForeignPendingOrderManageActivity.this, endDateListener,
                            CcbApplication.jsonResults().getResources().getString(R.string.ap_dateTips), sdate, enddate);
                } else {
                    // Without a start date the end picker does not open.
                    AppHelper.showWarningDialog(CcbApplication.jsonResults().currentActivity, "请先输入挂单有效期");
                }
            }
        });

        // Submit starts disabled and is bound to the quantity and order-price fields through the
        // binder. Take-profit and stop-loss are not bound to it.
        ButtonValidationBinder validationBinder = new ButtonValidationBinder();
        validationBinder.setButtonEnabled(submitButton, false);
        validationBinder.bindEditText(quantityInput, submitButton);
        validationBinder.bindEditText(priceInput, submitButton);

        // Fills the form from the order being amended. All the getString calls share one try, so
        // the first missing key stops the rest of the prefill. The inner try, which sets the
        // toggle, runs only if every earlier field was read.
        if (jumpFrom.equals("amendPendingOrder")) {
            try {
                quantityInput.setText(amendOrder.getString("Acc_FxTn_Insn_Itt_Lot")); // 开仓数量
                startDateText.setText(AppHelper.formatDateSlashes(amendOrder.getString("Opn_Vld_Dt"))); // 生效起始
                takeProfitInput.setText(amendOrder.getString("EntrstMxPrfClspos_Prc")); //止盈
                stopLossInput.setText(amendOrder.getString("EntrstStplsClspos_Prc")); // 止损
                endDateText.setText(AppHelper.formatDateSlashes(amendOrder.getString("Clspos_Vld_Dt"))); // 平仓截至日
                priceInput.setText(amendOrder.getString("Entrst_Opn_Prc")); // 挂单价格
                // Checking the 08 or 09 radio fires the entrust-type listener. That listener
                // updates entrustType and the order-price hint.
                if (amendOrder.getString("Acc_FxTn_Insn_TpCd").equals("08")) {
                    RadioButton buttonPriceAbove = (RadioButton) findViewById(R.id.form_nop1);
                    buttonPriceAbove.setChecked(true);
                } else if (amendOrder.getString("Acc_FxTn_Insn_TpCd").equals("09")) {
                    RadioButton buttonPriceLess = (RadioButton) findViewById(R.id.form_nop2);
                    buttonPriceLess.setChecked(true);
                }
                try {
                    String takeProfit = amendOrder.getString("EntrstMxPrfClspos_Prc");
                    String stopLoss = amendOrder.getString("EntrstStplsClspos_Prc");
                    // The toggle is turned off only when the order has neither take-profit nor
                    // stop-loss. setChecked fires the toggle listener, which hides or shows the
                    // whole block.
                    if (takeProfit.equals("") && stopLoss.equals("")) {
                        entrustToggle.setChecked(false);
                        actionTitle.setVisibility(View.GONE);
                    } else {
                        entrustToggle.setChecked(true);
                        actionTitle.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        refreshView = ((PullToRefreshView) findViewById(R.id.main_pull_refresh_view));
        // This activity serves as both the header and footer refresh listener.
        refreshView.setOnHeaderRefreshListener(AccForeignPendingOrderManageActivity.this);
        refreshView.setOnFooterRefreshListener(AccForeignPendingOrderManageActivity.this);
    }

    // 刷新报价
    private void refreshQuote() {
        // Picks the quote service by account type. Foreign queries the exchange rate and reads
        // G7_Prc_GRP; CNY queries the history and reads CNY_Prc_GRP. Any other account type sends
        // no request. Both handlers then do the same work on their own group.
        if (ForeignAccountManager.accountType.equals("Foreign")) {
            ForeignAccountService service = new ForeignAccountService();
            service.queryFxExchangeRate(AccForeignPendingOrderManageActivity.this, ForeignAccountManager.pendingOrderNo, "8", "01", "", "",
                    new CcbBaseHandler() {

                        @Override
                        protected void handleRightJson(JSONObject json) throws JSONException {
                            boolean success = json.getBoolean("SUCCESS");
                            // Scans the group for the shared currency pair and stops at the first
                            // match. If no entry matches, the prices and the quote time stay
                            // unchanged.
                            if (success) {
                                for (int i = 0; i < json.getJSONArray("G7_Prc_GRP").length(); i++) {
                                    if (json.getJSONArray("G7_Prc_GRP").getJSONObject(i).getString("CcyPair_EngShtNm")
                                            .equals(ForeignAccountManager.currencyPair)) {
                                        // The buy reference is read from the entry's
                                        // Spot_Sell_Prc, and the sell reference from its
                                        // Spot_Buy_Prc.
                                        buyPrice = json.getJSONArray("G7_Prc_GRP").getJSONObject(i).getString("Spot_Sell_Prc");
                                        sellPrice = json.getJSONArray("G7_Prc_GRP").getJSONObject(i).getString("Spot_Buy_Prc");
                                        // The shown reference price is updated for whichever
                                        // direction control is visible. Submit then checks the
                                        // order price against the new quote.
                                        if (directionText.getVisibility() == View.VISIBLE) {
                                            if (directionText.getText().toString().equals("开仓买入")) {
                                                priceText.setText(buyPrice);
                                            } else if (directionText.getText().toString().equals("开仓卖出")) {
                                                priceText.setText(sellPrice);
                                            }
                                        }
                                        if (directionGroup.getVisibility() == View.VISIBLE) {
                                            if (directionGroup.getCheckedRadioButtonId() == R.id.form_ops1) {
                                                priceText.setText(buyPrice);
                                            } else if (directionGroup.getCheckedRadioButtonId() == R.id.form_ops2) {
                                                priceText.setText(sellPrice);
                                            }
                                        }
                                        // The quote date and time are read from the group's first
                                        // entry.
                                        String date = json.getJSONArray("G7_Prc_GRP").getJSONObject(0).getString("Ofr_Dt");
                                        String time = json.getJSONArray("G7_Prc_GRP").getJSONObject(0).getString("Ofr_Tm");
                                        // yyyyMMdd--> yyyy/MM/dd
                                        date = AppHelper.formatDateSlashes(date);
                                        // hhmmss--> hh:mm:ss
                                        time = AccForeignActivity.formatTime(time);
                                        refreshTime = date + " " + time;
                                        quoteTimeText.setText("报价时间：" + refreshTime);
                                        break;
                                    }
                                }
                            } else {
                                handleDefaultErr(json);
                            }
                            doAfter200(success);
                        }
                    });
        } else if (ForeignAccountManager.accountType.equals("CNY")) {
            ForeignAccountService service = new ForeignAccountService();
            // Same handling as the Foreign branch, with lastInput in place of pendingOrderNo as
            // the first argument and CNY_Prc_GRP as the group.
            service.queryFxExchangeRateHistory(AccForeignPendingOrderManageActivity.this, ForeignAccountManager.lastInput, "8", "01", "", "",
                    new CcbBaseHandler() {

                        @Override
                        protected void handleRightJson(JSONObject json) throws JSONException {
                            boolean success = json.getBoolean("SUCCESS");
                            if (success) {
                                for (int i = 0; i < json.getJSONArray("CNY_Prc_GRP").length(); i++) {
                                    if (json.getJSONArray("CNY_Prc_GRP").getJSONObject(i).getString("CcyPair_EngShtNm")
                                            .equals(ForeignAccountManager.currencyPair)) {
                                        buyPrice = json.getJSONArray("CNY_Prc_GRP").getJSONObject(i).getString("Spot_Sell_Prc");
                                        sellPrice = json.getJSONArray("CNY_Prc_GRP").getJSONObject(i).getString("Spot_Buy_Prc");
                                        if (directionText.getVisibility() == View.VISIBLE) {
                                            if (directionText.getText().toString().equals("开仓买入")) {
                                                priceText.setText(buyPrice);
                                            } else if (directionText.getText().toString().equals("开仓卖出")) {
                                                priceText.setText(sellPrice);
                                            }
                                        }
                                        if (directionGroup.getVisibility() == View.VISIBLE) {
                                            if (directionGroup.getCheckedRadioButtonId() == R.id.form_ops1) {
                                                priceText.setText(buyPrice);
                                            } else if (directionGroup.getCheckedRadioButtonId() == R.id.form_ops2) {
                                                priceText.setText(sellPrice);
                                            }
                                        }
                                        String date = json.getJSONArray("CNY_Prc_GRP").getJSONObject(0).getString("Ofr_Dt");
                                        String time = json.getJSONArray("CNY_Prc_GRP").getJSONObject(0).getString("Ofr_Tm");
                                        // yyyyMMdd--> yyyy/MM/dd
                                        date = AppHelper.formatDateSlashes(date);
                                        // hhmmss--> hh:mm:ss
                                        time = AccForeignActivity.formatTime(time);
                                        refreshTime = date + " " + time;
                                        quoteTimeText.setText("报价时间：" + refreshTime);
                                        break;
                                    }
                                }
                            } else {
                                handleDefaultErr(json);
                            }
                            doAfter200(success);
                        }
                    });
        }
    }

    /**
     * 订单列表
     */
    private List<JSONObject> orders = new ArrayList<JSONObject>();
    private ListView orderList;
    private Button submitButton;
    private LinearLayout deadlineLayout;
    private RadioGroup entrustTypeGroup; // 挂单类型选择
    private ToggleButton entrustToggle;
    /**
     * Code from the price query, one of 01, 02 or 03. It is null until that query succeeds, and
     * submit compares it with the literal on the left of equals.
     */
    private String directionCode;
    /**
     * Text of the checked entrust-type radio. The profit-loss map turns it into its key, 08 or 09,
     * for hints, validation and the forwarded extra.
     */
    private String entrustType = "";
    private String flag; // 判断是否跳转开仓成功

    /**
     * Highlights the positions tab and shows its panel. The pending panel is set INVISIBLE, so it
     * keeps its layout space. The title changes to the manage title.
     */
    private void showOpenPositionTab() {
        openPositionTab.setBackgroundResource(com.brinolin.main.R.drawable.myfavor_tab_02);
        openPositionTab.setTextColor(mContext.getResources().getColor(R.color.header_light));
        pendingTab.setBackgroundResource(com.brinolin.main.R.drawable.myfavor_tab_03);
        pendingTab.setTextColor(mContext.getResources().getColor(com.symetor.common.R.color.white));
        pendingPanel.setVisibility(View.INVISIBLE);
        openPanel.setVisibility(View.VISIBLE);
        super.useDefaultTitle(CcbApplication.jsonResults().getResources()
                .getString(R.string.ap_pendingOrderManage), false, true);
    }

    /**
     * Reverse of showOpenPositionTab. It also gives the pending panel a minimum height of 100
     * pixels and sets the open-position title.
     */
    private void showPendingTab() {
        openPositionTab.setBackgroundResource(com.brinolin.main.R.drawable.myfavor_tab_03);
        openPositionTab.setTextColor(mContext.getResources().getColor(com.symetor.common.R.color.white));
        pendingTab.setBackgroundResource(com.brinolin.main.R.drawable.myfavor_tab_02);
        pendingTab.setTextColor(mContext.getResources().getColor(R.color.header_light));
        pendingPanel.setVisibility(View.VISIBLE);
        openPanel.setVisibility(View.INVISIBLE);
        pendingPanel.setMinimumHeight(100);
        super.useDefaultTitle(
                CcbApplication.jsonResults().getResources()
                        .getString(R.string.ap_pendingOrderOpen), false, true);
    }

    /**
     * Builds a new SimpleAdapter on each call from rows made by buildOrderRows. It binds the six
     * row keys to six item views in matching order, then installs the item click listener.
     */
    private void bindOrderList(ListView orderItemList,
                               List<Map<String, Object>> order) {
        try {
            SimpleAdapter simpleAdapter = new SimpleAdapter(AccForeignPendingOrderManageActivity.this, order,
                    R.layout.acc_foreign_pending_order_position_order_item, new String[]{"tv_date",
                    "tv_deal_odd_num", "tv_currency_pair",
                    "tv_hold_position_direction",
                    "tv_hold_position_num", "tv_float_profit_loss"}, new int[]{
                    R.id.tv_date, R.id.tv_deal_odd_num,
                    R.id.tv_currency_pair, R.id.tv_hold_position_direction,
                    R.id.tv_hold_position_num, R.id.tv_float_profit_loss}) {

                @Override
                public View getView(int position, View convertView,
                                    ViewGroup parent) {
                    // Colors the floating profit/loss cell by sign: negative uses table_fiveColor,
                    // positive uses table_sevenColor, and zero uses black. Text that does not
                    // parse as a number, such as the - - placeholder, counts as zero.
                    View v = super.getView(position, convertView, parent);
                    TextView textView = (TextView) v
                            .findViewById(R.id.tv_float_profit_loss);
                    Double doublePrice;
                    try {
                        doublePrice = Double.parseDouble(textView.getText()
                                .toString());
                    } catch (NumberFormatException e) {
                        doublePrice = 0d;
                    }
                    if (doublePrice < 0) {
                        textView.setTextColor(mContext.getResources().getColor(
                                R.color.table_fiveColor));
                    } else if (doublePrice > 0) {
                        textView.setTextColor(mContext.getResources().getColor(
                                R.color.table_sevenColor));
                    } else {
                        textView.setTextColor(mContext.getResources().getColor(
                                com.symetor.common.R.color.black));
                    }
                    return v;
                }
            };
            orderItemList.setAdapter(simpleAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 给订单列表添加项监听
        orderItemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {
                Logger.debug("序号：" + position);
                try {
                    // Stores the clicked position's FrClt_FnMkTn_AR_ID in the shared customerName
                    // before leaving this screen.
                    ForeignAccountManager.customerName = orders.get(position).getString("FrClt_FnMkTn_AR_ID");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(AccForeignPendingOrderManageActivity.this, AccForeignPendingOrderClosePositionEnterActivity.class);
                intent.putExtra("custom_buy_price", buyPrice);
                intent.putExtra("custom_sell_price", sellPrice);
                intent.putExtra("cgStr", orders.get(position).toString());
                try {
                    String takeProfit = orders.get(position).getString("EntrstMxPrfClspos_Prc");
                    String stopLoss = orders.get(position).getString("EntrstStplsClspos_Prc");
                    // A position with neither take-profit nor stop-loss opens the close-position
                    // screen in pendingOrderClosePosition mode; any other opens it in
                    // amendPendingOrder mode. If either key is missing, no jumpP extra is sent.
                    if (takeProfit.equals("") && stopLoss.equals("")) {
                        intent.putExtra("jumpP", "pendingOrderClosePosition");
                    } else {
                        intent.putExtra("jumpP", "amendPendingOrder");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                intent.putExtra("jump", "pendingOrderManage");
                startActivity(intent);
            }
        });
    }

    /**
     * Turns each position JSON into a row map under the adapter's six keys. The returned list
     * always has one row per order.
     */
    private List<Map<String, Object>> buildOrderRows(List<JSONObject> orders) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < orders.size(); i++) {
            Map<String, Object> row = new HashMap<String, Object>();
            try {
                new SimpleDateFormat("HH:mm:SS");
                // Shows the date as yyyy/MM/dd plus the first five characters of the formatted
                // time, so hh:mm:ss becomes hh:mm.
                row.put("tv_date", AppHelper.formatDateSlashes(orders.get(i).getString("Txn_Dt"))
                        + " " + AccForeignActivity.formatTime(orders.get(i).getString("Txn_Tm")).substring(0, 5));
                row.put("tv_deal_odd_num", orders.get(i).getString("FrClt_FnMkTn_AR_ID"));
                row.put("tv_currency_pair",
                        ForeignAccountManager.nameToCodePair(orders
                                .get(i).getString("CcyPair_EngShtNm")));
                // The direction text is 开仓 followed by the direction map's value for BySlDrc_Cd.
                row.put(
                        "tv_hold_position_direction",
                        "开仓"
                                + ForeignAccountManager.getDirectionMap().getValue(
                                orders.get(i).getString("BySlDrc_Cd")));
                // The lot count is shown with the 手 suffix.
                row.put("tv_hold_position_num", orders.get(i).getString("Acc_FxTn_Insn_Itt_Lot") + "手");

                try {
                    // Floating profit/loss is IntdyAccFXPPAdLossAmt plus PftAndLoss_Val, with each
                    // empty value read as 0. For example, 12.5 and -2.5 give 10.0. A missing key
                    // or a non-numeric value puts the - - placeholder in the cell instead.
                    double lot = Double.parseDouble(orders.get(i).getString("IntdyAccFXPPAdLossAmt").equals("") ? "0" : orders.get(i).getString("IntdyAccFXPPAdLossAmt"));
                    double pl = Double.parseDouble(orders.get(i).getString("PftAndLoss_Val").equals("") ? "0" : orders.get(i).getString("PftAndLoss_Val"));
                    double ppl = lot + pl;
                    row.put("tv_float_profit_loss", ppl + "");
                } catch (Exception e) {
                    row.put("tv_float_profit_loss", " - - ");
                }
                // A row that throws JSONException partway through is still added with the keys
                // set so far, so list positions keep matching orders.
                list.add(row);
            } catch (JSONException e) {
                e.printStackTrace();
                // A row that throws partway through is still added with the keys set so far.
                list.add(row);
            }

        }
        return list;
    }

    @Override
    public boolean handleBack(String tag, int keyCode, KeyEvent event) {
        // Back returns to home through finishToHome and reports the key as handled. If that call
        // throws, false is returned instead.
        try {
            CcbApplication.jsonResults().finishToHome();
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Ends the header animation at once, then fetches the next page only when both paging
        // values are present and the current page is below the total. For example, page 1 of 3
        // requests page 2. The new rows are appended to orders and the whole list is rebound.
        refreshView.onHeaderRefreshComplete();
        if (!BtwapUtils.isEmpty(currentPage) && !BtwapUtils.isEmpty(totalPage)
                && currentPage != null && totalPage != null) {
            int curpage = Integer.parseInt(currentPage);
            int pagecount = Integer.parseInt(totalPage);
            if (curpage<pagecount) {
                queryRequest.queryFxPositions(
                        AccForeignPendingOrderManageActivity.this,
                        ForeignAccountManager.defaultMarginAccountId,
                        ForeignAccountManager.currencyPair, ForeignAccountManager.productCode, "10", curpage + 1 + "", new CcbBaseHandler() {

                            @Override
                            protected void handleRightJson(JSONObject json) throws JSONException {
                                if (!json.getBoolean("SUCCESS")) {
                                    handleDefaultErr(json);
                                } else {
                                    currentPage = json.getString("CURR_TOTAL_PAGE");
                                    totalPage = json.getString("TOTAL_PAGE");
                                    JSONArray data = json.getJSONArray("Cctc_Group");
                                    for (int i = 0; i < data.length(); i++) {
                                        orders.add(data.getJSONObject(i));
                                    }
                                    bindOrderList(orderList, buildOrderRows(orders));
                                }
                            }
                        });
            }

        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // A footer pull only ends its animation; paging is done from the header pull.
        refreshView.onFooterRefreshComplete();
    }

    @Override
    public void onDestroy() {
        // Clears the static reference only if it still points at this instance. That way,
        // destroying an older screen does not clear the reference that a newer one set in
        // onCreate.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
