/*
 * Runs a bill payment entry screen. It builds the bill item and city from intent extras, then a
 * background QueryThread loads the payable units for that item and city, plus the list of cities.
 * The results come back through messageHandler to handleBillList, which builds choiceList and may
 * preselect a unit. refreshBillView then shows either a factory-made special view or the generic
 * input and remark rows. On the next button the input is checked and the payment either opens a
 * unit URL, goes straight to a confirm page or card check, or runs queryFeeInfo, whose result
 * opens the confirm page. The shared state is billMerchant, selectedBillType, city and customFee.
 */
package com.vellarex.mobilepayment.ysh;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.symetor.base.CcbApplication;
import com.symetor.common.billicon.PaymentItemRepository;
import com.symetor.common.billicon.ServiceItem;
import com.symetor.common.ui.PopupDialog;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.common.ui.region.City;
import com.symetor.lifeservice.dispatch.LifeServiceDispatcher;
import com.solvodor.business.life.factory.ViewFactory;
import com.solvodor.business.life.factory.ViewFactoryRegistry;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.CardNoFormatter;
import com.solvodor.framework.util.ToastUtil;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.view.SearchPopupWindow;
import com.vellarex.accountpayment.pay.utils.EditTextHelper;
import com.vellarex.accountpayment.pay.utils.JumpUtils;
import com.vellarex.mbs.business.action.BillPaymentController;
import com.vellarex.mobilepayment.ysh.adapter.SelectableStringAdapter;
import com.vellarex.mobilepayment.ysh.billing.BillQueryService;
import com.vellarex.mobilepayment.ysh.customfee.CustomFeeChooseActivity;
import com.vellarex.mobilepayment.ysh.model.BillInfo;
import com.vellarex.mobilepayment.ysh.model.OrderInfo;
import com.vellarex.mobilepayment.ysh.model.PaymentRequest;
import com.vellarex.mobilepayment.ysh.model.ProductInfo;
import com.vellarex.mobilepayment.ysh.model.ResponseResult;
import com.vellarex.mobilepayment.ysh.request.RequestManager;
import com.vellarex.mobilepayment.ysh.request.model.Payload;
import com.vellarex.mobilepayment.ysh.util.AppLogger;
import com.vellarex.mobilepayment.ysh.util.BranchUtil;
import com.vellarex.mobilepayment.ysh.util.CardType;
import com.vellarex.mobilepayment.ysh.util.RegionStore;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.brinolin.main.R;

/**
 * 通用缴费页面.
 */
public class CommonPaymentActivity extends BaseActivity {

    /**
     * Shown when a unit is picked from the choice popup, and hidden when a service item or a
     * special view is shown instead.
     */
    private View tipView;
    private TextView noticeView;
    private TextView cityView;
    private TextView merchantNameView;
    private TextView billTypeView;
    private TextView inputLabel;
    private EditText billNameInput;
    private Button customFeeButton;

    private TextView remark1Label;
    private EditText remark1Input;
    private TextView remark2Label;
    private EditText remark2Input;
    private View remark1Line;
    private View remark2Line;
    private View remark1Row;
    private View remark2Row;
    private LinearLayout remarkContainer;

    private Dialog loadingDialog;

    /**
     * Unit currently chosen for payment; null until handleBillList or the choice popup sets it,
     * and checked by checkInput before any payment step.
     */
    private OrderInfo billMerchant;

    private View descPanel;
    private TextView descLinkView;
    private TextView descText;
    private Button hideDescButton;
    private Button showDescButton;

    /**
     * Current city; onCreate sets it from the intent or saved region, the city picker replaces it,
     * and startPayment replaces it with the result of copy() before editing its fields.
     */
    private City city;
    private ServiceItem billType;
    /**
     * Filled at most once by QueryThread, when still null or empty; the confirm button of the city
     * picker looks up the chosen city here by name.
     */
    private List<City> cityList;
    /**
     * Built from cityList by buildCityNames; stays null until QueryThread finishes, so clicking
     * the city row does nothing before then.
     */
    private List<String> cityNames;
    private final String enabledFlag = "1";
    private PopupDialog cityPopup = new PopupDialog();
    public Context context = this;
    /**
     * Created in loadIntentData with the item name as request id; proceedToPayment later adds
     * remarks and bill amounts and passes it on to the next screen.
     */
    private PaymentRequest paymentParams;
    /**
     * Replaced by a new map on every fee query, so no parameters carry over between queries.
     */
    private HashMap<String, String> requestParams = new HashMap<String, String>();
    /**
     * Customer-defined fee from the "custom_fee" extra or from onResult; it drives unit
     * preselection, marking in choiceList and prefilling of the inputs.
     */
    private ProductInfo customFee;
    private List<OrderInfo> merchantList = null;
    /**
     * Entries hold OrderInfo units first, then ServiceItem children of the bill type; the choice
     * popup and the preselection in handleBillList both read it.
     */
    private List<NamedValue> choiceList = new ArrayList<NamedValue>();
    /**
     * Index into cityNames of the city highlighted in the picker; -1 means none, and the confirm
     * button then only closes the popup.
     */
    int selectedIndex = -1;
    /**
     * Reset to 0 at the start of every QueryThread run.
     */
    int queryStatus;
    // 选中的项目
    private ServiceItem selectedBillType = null;
    // 特殊缴费项目的转接
    private ViewFactory specialPayHandler = null;
    // 特殊缴费项目视图的容器
    private LinearLayout specialPayContainer = null;

    @SuppressLint("HandlerLeak")
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dismissed first for every message, including codes not handled below, so the loading
            // dialog never outlives a finished query.
            loadingDialog.dismiss();
            int what = msg.what;
            try {
                // obj is null only when a worker failed before storing its result; that case is
                // reported as a network problem below.
                ResponseResult paymentRes = (ResponseResult) msg.obj;
                if (paymentRes != null) {
                    switch (what) {
                        case 12:
                            // 获取账户信息成功
                            handleBillList(paymentRes);
                            break;
                        case 11:
                            // 获取账户信息错误
                            showQueryError(paymentRes);
                            break;
                        case 21:
                            // 查询缴费信息失败
                            String message = pickMessage(paymentRes, "查询缴费信息出错啦，请稍后再试");
                            showMessageDialog(message, false);
                            break;
                        case 23:
                            // 查询缴费信息成功
                            openConfirmPage(paymentRes);
                            break;
                        default:
                            break;
                    }
                } else {
                    showMessageDialog("网络异常，请检查您的网络状态", true);
                }
            } catch (Exception e) {
                // A failed cast or a view error is only printed; the loading dialog has already
                // been dismissed above.
                e.printStackTrace();
            }
        }
    };

    Dialog promptDialog = null;
    View cityPickerView = null;
    boolean cityPickerShowing = false;

    /**
     * Package-level static hook that stores an item as the bill type and returns that same item.
     */
    static ServiceItem setBillType(CommonPaymentActivity activity, ServiceItem item) {
        activity.billType = item;
        return item;
    }

    /**
     * Package-level static hook that rebuilds the views and restarts the unit query for the given
     * activity.
     */
    static void initViews(CommonPaymentActivity activity) {
        activity.initViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.general_pay_layout);
        setLogTag(CommonPaymentActivity.class.getName());
        try {
            // Must run before initTitleBar, because it creates paymentParams, and before
            // initViews, which reads billType and city; an exception stops the remaining steps and
            // is only printed.
            loadIntentData();
            initTitleBar(this.paymentParams.getRequestId(), null);
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Called after the try block so the keyboard is hidden even when setup failed.
        SecureKeyboard.dismiss();// 隐藏安全键盘
    }

    private void loadIntentData() {
        billType = (ServiceItem) getIntent().getSerializableExtra("billtype");
        city = (City) getIntent().getSerializableExtra("city");
        if (city == null) {
            // Falls back to the region saved by RegionStore when no city extra was passed.
            city = RegionStore.getSavedRegion(this);
        }

        // 自定义缴费项目
        try {
            // Absent for a normal entry, which leaves customFee null and turns off preselection
            // and prefilling.
            customFee = (ProductInfo) getIntent()
                    .getSerializableExtra("custom_fee");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without a bill type extra, both the item and the city are rebuilt from the string map,
        // replacing any city read above.
        if (billType == null) {
            // 没有传入费用项目时，从参数表中取项目和城市信息
            @SuppressWarnings("unchecked")
            Map<String, Object> argmap = (Map<String, Object>) getIntent()
                    .getSerializableExtra("map");
            String typeCode = (String) argmap.get("typecode"); // 费用项目编号
            String typeName = (String) argmap.get("typename"); // 费用项目名称
            String cityCode = (String) argmap.get("citycode"); // 城市编号
            String cityName = (String) argmap.get("cityname"); // 城市中文名
            String regionCode = (String) argmap.get("regioncode"); // 地区编号
            String regionName = (String) argmap.get("regionname"); // 地区中文名

            billType = new ServiceItem();
            billType.setCode(typeCode);
            billType.setName(typeName);

            city = new City(cityName, cityCode);
            // The region code and name go into abbreviation and English name; queryFeeInfo later
            // sends these as BANK_COD and BANK_NAME.
            city.setAbbreviation(regionCode);
            city.setEnglishName(regionName);
        }

        // Only logged; the enabled flag changes no behaviour on this screen.
        if (billType.isEnabled()) {
            AppLogger.info(logTag, "通用缴费-全省通用");
        }

        paymentParams = new PaymentRequest();
        // The item name becomes the request id, which onCreate then uses as the title text.
        paymentParams.setRequestId(billType.getName());
    }

    private void initViews() {
        // Inflated once and reused by every setupCityChooser call, so its listeners are replaced
        // each time the picker opens.
        cityPickerView = LayoutInflater.from(context).inflate(
                R.layout.ebank_pay_choose_province, null);

        tipView = findViewById(R.id.pay_tips);
        specialPayContainer = (LinearLayout) findViewById(R.id.special_panel);

        descPanel = findViewById(R.id.fl_change_op_layout);
        // The description panel stays hidden until refreshBillView finds description text; the
        // show and hide buttons then swap visibility with the text.
        descPanel.setVisibility(View.GONE);
        descLinkView = (TextView) descPanel.findViewById(R.id.tv_desc_link);
        descLinkView.setText(Html.fromHtml("<u>缴费项目说明</u>"));
        descText = (TextView) descPanel.findViewById(R.id.tv_info);
        descText.setVisibility(View.GONE);
        hideDescButton = (Button) descPanel.findViewById(R.id.btn_hidedesc);
        hideDescButton.setOnClickListener(this);
        hideDescButton.setVisibility(View.GONE);
        showDescButton = (Button) descPanel.findViewById(R.id.btn_showdesc);
        showDescButton.setOnClickListener(this);
        showDescButton.setVisibility(View.VISIBLE);

        noticeView = (TextView) findViewById(R.id.tv_note);
        noticeView.setVisibility(View.GONE);

        cityView = (TextView) findViewById(R.id.real_city);
        String currentCity = city.getName();
        String currentEnglishName = city.getEnglishName();
        // Shows one name when both are equal; otherwise shows English name, a space, then name,
        // for example English name "X" and name "Y" give "X Y".
        if (city.getEnglishName().equals(currentCity)) {
            cityView.setText(currentCity);
        } else {
            cityView.setText(currentEnglishName + " " + currentCity);
        }
        cityView.setOnClickListener(this);

        merchantNameView = (TextView) findViewById(R.id.real_merchant);

        billTypeView = (TextView) findViewById(R.id.real_billtypes);
        billTypeView.setText(billType.getName());

        inputLabel = (TextView) findViewById(R.id.mobile_or_card_text);
        billNameInput = (EditText) findViewById(R.id.edit_mobile_or_card);

        customFeeButton = (Button) findViewById(R.id.btn_custom_fee);
        customFeeButton.setOnClickListener(this);

        remark1Label = (TextView) findViewById(R.id.tv_remark1);
        remark1Input = (EditText) findViewById(R.id.et_remark1);
        remark2Label = (TextView) findViewById(R.id.tv_remark2);
        remark2Input = (EditText) findViewById(R.id.et_remark2);
        remark1Line = findViewById(R.id.remark1_line);
        remark2Line = findViewById(R.id.remark2_line);
        remark1Row = findViewById(R.id.remark1_view);
        remark2Row = findViewById(R.id.remark2_view);
        remarkContainer = (LinearLayout) findViewById(R.id.other_infor);

        // Placeholder until handleBillList either fills in the chosen unit or sets the "请选择" hint.
        merchantNameView.setText("正在获取缴费单位...");

        EditTextHelper editTextHelper = new EditTextHelper();
        // The same keyboard setting is applied to the bill input and both remark inputs.
        editTextHelper.setKeyboardType(billNameInput, -1);
        editTextHelper.setKeyboardType(remark1Input, -1);
        editTextHelper.setKeyboardType(remark2Input, -1);
        // The QueryThread constructor shows the loading dialog on this thread before run starts;
        // its result message leads to handleBillList or showQueryError.
        QueryThread pt = new QueryThread();
        pt.start();
    }

    /** 显示获取账单信息错误 */
    private void showQueryError(final ResponseResult responseResult) {
        // The default text depends on the result code. Code "0060Z1107003", which QueryThread
        // throws when no units and no child items exist, switches to sa0712, and to sa0713 when
        // the city id is "310000". The response and this default then go to pickMessage for the
        // final text.
        String defaultMessage = getStringSafe(R.string.sa0711);
        String resultCode = responseResult.getResultCode();
        if ("0060Z1107003".equals(resultCode)) {
            defaultMessage = getStringSafe(R.string.sa0712);
            if ("310000".equals(city.getId())) {
                defaultMessage = getStringSafe(R.string.sa0713);
            }
        }

        defaultMessage = pickMessage(responseResult, defaultMessage);
        showMessageDialog(defaultMessage, true);

    }

    /** 显示获取账单错误 */
    private void showBillError(final ResponseResult responseResult) {
        // Used when the query succeeded but returned no units and no child items; it picks its
        // default text by the same city id rule as showQueryError.
        String defaultMessage = getStringSafe(R.string.sa0712);
        if ("310000".equals(city.getId())) {
            defaultMessage = getStringSafe(R.string.sa0713);
        }
        defaultMessage = pickMessage(responseResult, defaultMessage);
        showMessageDialog(defaultMessage, true);
    }

    /** 打开确认账单界面 */
    private void openConfirmPage(ResponseResult responseResult) {
        // Goes to the confirm page without a card check; the response may be null when called from
        // startPayment.
        proceedToPayment(responseResult, false);
    }

    /** 开始支付 */
    private void proceedToPayment(final ResponseResult feeInfoResult, boolean checkCard) {
        // bill_name is always added; remark1 and remark2 are added only when their inputs are
        // non-empty, and in that case the remark labels are copied into the unit's product code
        // and subject.
        HashMap<String, String> remarks = new HashMap<String, String>();
        remarks.put("bill_name", billNameInput.getText().toString().trim());
        paymentParams.setExtras(remarks); // 设置备注信息

        if (!"".equals(remark1Input.getText().toString())) {
            billMerchant.setProductCode(remark1Label.getText().toString());
            remarks.put("remark1", remark1Input.getText().toString());
        }
        if (!"".equals(remark2Input.getText().toString())) {
            billMerchant.setSubject(remark2Label.getText().toString());
            remarks.put("remark2", remark2Input.getText().toString());
        }

        try {
            // The remark values are written into the unit's channel and card number, the same
            // fields refreshBillView parses for the remark labels; any error here is only printed.
            billMerchant.setChannel(paymentParams.getExtras().get("remark1"));
            billMerchant.setCardNo(paymentParams.getExtras().get("remark2"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        BillInfo payloadObj = null;
        // Null when startPayment takes the card-kind 3 or 2 path, in which case no bill amounts
        // are set on paymentParams.
        if (feeInfoResult != null) {
            payloadObj = (BillInfo) feeInfoResult.getPayload();

            paymentParams.setAmount(payloadObj.getAmt());
            paymentParams.setNotifyUrl(payloadObj.getPeriod());

            paymentParams.setBankCode(payloadObj.getTsRemark1());
            paymentParams.setToken(payloadObj.getTsRemark2());

            paymentParams.setReturnUrl(payloadObj.getAmount());
            paymentParams.setMerchantName(payloadObj.getChargeName());
        }

        // true only for card kind 3, which hands the item, unit, city and parameters to
        // BillPaymentController instead of opening the confirm page.
        if (checkCard) {
            BillPaymentController.getInstance().loadBills(this, billType, billMerchant, city,paymentParams);
        } else {
            Intent orderInfoIntent = new Intent(context, CommonPaymentInfoComfirmActivity.class);
            orderInfoIntent.putExtra("city", city);
            orderInfoIntent.putExtra("billtype", billType);
            orderInfoIntent.putExtra("billMerchant", billMerchant);
            orderInfoIntent.putExtra(PhoneRechargeActivity.PAYMENT_INFO_EXTRA, paymentParams);

            // 如果有账单的话，传过去对象，显示账单的详细信息
            if (payloadObj != null) {
                // Added only when a bill came back from the fee query, so the confirm page can
                // show its details.
                orderInfoIntent.putExtra("billBackShow", payloadObj);
            }

            startActivity(orderInfoIntent);
        }
    }

    @SuppressWarnings("unchecked")
    private void handleBillList(final ResponseResult paymentRes) {
        // On success the payload is the unit list; processing continues when there are units or
        // the bill type has child items, and otherwise showBillError is shown.
        merchantList = (List<OrderInfo>) paymentRes.getPayload();
        if ((merchantList != null && merchantList.size() != 0)
                || (billType.getSortedChildren() != null && (!billType
                .getSortedChildren().isEmpty()))) {
            selectedBillType = null;
        } else {
            showBillError(paymentRes);
            return;
        }
        billMerchant = null;
        // Builds choiceList from merchantList and the child items before any preselection.
        buildChoiceList(); // 根据查询到的缴费情况进行处理
        // Preselects when there is exactly one choice, or any choice plus a custom fee. The first
        // entry is used unless a custom fee's validFrom equals a unit's amount, ignoring case;
        // that unit from merchantList then wins, for example validFrom "a01" matches amount "A01".
        if (!choiceList.isEmpty() && (choiceList.size() <= 1 || customFee != null)) { // 只有一个可选项，或有自定义缴费项目
            Object unit = choiceList.get(0).getValue();
            if (unit instanceof ServiceItem) {
                selectedBillType = (ServiceItem) unit;
            } else {
                billMerchant = (OrderInfo) unit;
                // 有自定义缴费项目时，选中与其对应的收费单位
                try {
                    if (customFee == null) {
                        // 不做处理
                    } else {
                        String merchantFrom = customFee.getValidFrom();
                        for (OrderInfo vo : merchantList) {
                            if (merchantFrom.equalsIgnoreCase(vo.getAmount())) {
                                billMerchant = vo;
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            refreshBillView();
        } else {
            // With several choices and no custom fee nothing is selected, and the user must open
            // the choice popup.
            merchantNameView.setText(null);
            merchantNameView.setHint("请选择");
        }
    }

    private void refreshBillView() {
        // Nothing is drawn until a unit or a service item is selected.
        if (billMerchant == null && selectedBillType == null) {
            return;
        }
        // 显示选中的缴费项目
        merchantNameView.setText(billMerchant != null ? billMerchant.getDisplayName() : selectedBillType.getName());

        // 处理之前进行判断，如果需要特殊处理 则采用特殊的特殊处理方法
        specialPayHandler = billMerchant == null ? null : ViewFactoryRegistry.getInstance().createFactory(
                billMerchant);
        if (specialPayHandler != null) {
            // 可以处理则采用特殊处理方式
            specialPayContainer.removeAllViews();
            // The factory view replaces any earlier special view, and the tip and description
            // panel are hidden while it shows.
            specialPayContainer.addView(specialPayHandler.createView(this,city, billMerchant));
            tipView.setVisibility(View.GONE);
            descPanel.setVisibility(View.GONE);
            specialPayContainer.setVisibility(View.VISIBLE);
        } else {// 普通处理方式 添加界面元素

            specialPayContainer.setVisibility(View.GONE);

            // Memo "1" hides the remark rows; checkInput then skips the bill number check and
            // startPayment fetches a unit URL instead.
            if (billMerchant != null && "1".equals(billMerchant.getMemo())) {
                // 隐藏 其他信息
                remarkContainer.setVisibility(View.GONE);
            } else {
                remarkContainer.setVisibility(View.VISIBLE);
            }

            // A service item is only shown by name; payment for it opens its URL from onClick.
            if (selectedBillType != null) {
                tipView.setVisibility(View.GONE);
                merchantNameView.setText(selectedBillType.getName());
            } else {
                try {
                    String inputLabelText = billMerchant.getPayType();

                    // Only the label part of the parsed pay type is used; the hint part is
                    // dropped.
                    String[] tips = parseHintParts(inputLabelText);
                    inputLabel.setText(tips[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String remark1Text = billMerchant.getChannel();
                String[] remark1Parts = parseHintParts(remark1Text);
                // The unit's channel text decides the first remark row; null, empty or "1" hides
                // the row.
                setupRemarkRow(remark1Label, remark1Input, remark1Row, remark1Line, remark1Parts);

                String remark2Text = billMerchant.getCardNo();
                String[] remark2Parts = parseHintParts(remark2Text);
                setupRemarkRow(remark2Label, remark2Input, remark2Row, remark2Line, remark2Parts);

                // The unit's create time field carries the description text; when empty, the panel
                // keeps its previous visibility.
                String descriptionText = billMerchant.getCreateTime();
                if (!TextUtils.isEmpty(descriptionText)) {
                    descPanel.setVisibility(View.VISIBLE);
                    descText.setText(descriptionText);
                }
                // 填充客户自定义缴费信息
                if (customFee != null) {
                    try {
                        String value = customFee.getValidTo();
                        value = TextUtils.isEmpty(value) ? "" : value;
                        billNameInput.setText(value);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        String value = customFee.getDescription();
                        value = TextUtils.isEmpty(value) ? "" : value;
                        remark1Input.setText(value);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        String value = customFee.getExtraInfo();
                        value = TextUtils.isEmpty(value) ? "" : value;
                        remark2Input.setText(value);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * null parts hide the row and its divider line; otherwise part 0 becomes the label and part 1
     * the hint, but only when it is non-empty, so an earlier hint stays otherwise.
     */
    private void setupRemarkRow(TextView label, EditText input, View row, View line, String[] parts) {
        if (parts == null) {
            row.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        } else {
            label.setText(parts[0]);
            if (!TextUtils.isEmpty(parts[1])) {
                input.setHint(parts[1]);
            }
            row.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        }
    }

    /*
     * 解析配置文本：去掉首尾的#，按"-&-"或全角括号拆分为标签和提示
     */
    private String[] parseHintParts(String chanelText) {
        // Returns null for null, empty or "1", which callers treat as "hide this row". One leading
        // and one trailing "#" are removed, then a full-width opening bracket becomes the
        // separator and the closing bracket is dropped. For example "#户号（请输入户号）#" gives ["户号",
        // "请输入户号"], and "户号" gives ["户号", ""].
        String[] parts = new String[2];
        if (chanelText == null || "".equals(chanelText)
                || "1".equals(chanelText)) {
            return null;
        }
        if (chanelText.startsWith("#", 0)) {
            chanelText = chanelText.substring(1);
        }
        if (chanelText.endsWith("#")) {
            chanelText = chanelText.substring(0, chanelText.length() - 1);
        }
        if (chanelText.contains("-&-") || chanelText.contains("（")) {
            parts = chanelText
                    .replace("-&-", "-&-")
                    .replace("（", "-&-")
                    .replace("）", "")
                    .split("-&-");
        } else {
            parts[0] = chanelText;
            parts[1] = "";
        }
        return parts;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The next button always hides the secure keyboard before any further step.
        if (v.getId() == R.id.pay_next) {
            SecureKeyboard.dismiss();
            // A selected service item is opened by its URL and title instead of being paid.
            if (selectedBillType != null) {
                // 选中的不是缴费项目，而是其他功能，需要跳转过去
                JumpUtils.openUrl(this, selectedBillType.getName(), selectedBillType.getUrl());
            } else {
                // Payment continues here only when there is no special handler or the handler
                // reports it is not enabled.
                if (specialPayHandler == null || !specialPayHandler.isEnabled()) {
                    if (checkInput()) {
                        startPayment();
                    }
                }
            }
        } else if (v.getId() == R.id.layout_merchant
                || v.getId() == R.id.tv_merchant) {
            // The unit row opens the searchable choice popup built from choiceList.
            showCityPicker();
        } else if (v.getId() == R.id.real_city || v.getId() == R.id.tv_city) {
            // Ignored until QueryThread has built cityNames.
            if (cityNames != null) {
                setupCityChooser(cityNames);
            }
        } else if (v.getId() == R.id.btn_hidedesc) {
            hideDescButton.setVisibility(View.GONE);
            showDescButton.setVisibility(View.VISIBLE);
            descText.setVisibility(View.GONE);
        } else if (v.getId() == R.id.btn_showdesc) {
            hideDescButton.setVisibility(View.VISIBLE);
            showDescButton.setVisibility(View.GONE);
            descText.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.btn_custom_fee) {

            // Opens the custom fee chooser, passing the city, item and unit only when each one is
            // non-null.
            new EditTextHelper().requestFocusOn(CommonPaymentActivity.this);
            Intent intent = new Intent(CommonPaymentActivity.this,
                    CustomFeeChooseActivity.class);
            if (city != null) {
                intent.putExtra("fee_ebscity", city);
            }
            if (billType != null) {
                intent.putExtra("fee_ebsbilltype", billType);
            }
            if (billMerchant != null) {
                intent.putExtra("fee_billmerchant", billMerchant);
            }
            startActivity(intent);
        }
    }

    private void startPayment() {
        // 标记为1时，查询商户URL并跳转
        if (billMerchant != null && "1".equals(billMerchant.getMemo())) {
            Payload payload = new Payload();
            payload.setCode(billMerchant.getOrderId());
            payload.setMessage(billMerchant.getAmount());
            payload.setData(billMerchant.getPhone());
            ToastUtil.showLoading();
            RequestManager
                    .getInstance()
                    .send(payload,
                            new FrameworkCallbacks.ResponseCallback<String>() {
                                @Override
                                protected void onSuccess(String resultUrl) {
                                    ToastUtil.hideLoading();
                                    if (resultUrl != null
                                            && !resultUrl.isEmpty()) {
                                        JumpUtils.openUrl(
                                                CommonPaymentActivity.this,
                                                "", resultUrl);
                                    } else {
                                        ToastUtil.showToast("未能查找到商户URL");
                                    }
                                }
                            });
        } else {
            // The fields below are edited on the object returned by copy() and then kept as the
            // current city.
            city = city.copy();
            try {
                // When the unit is paid and the city id differs from the region code, the previous
                // city name is kept in postalCode before the name is overwritten below. For an unpaid
                // unit postalCode is cleared.
                if (billMerchant.isPaid()
                        && !city.getId().equals(city.getAbbreviation())) {
                    city.setPostalCode(city.getName());// 保存好之前的城市名称
                } else if (!billMerchant.isPaid()) {
                    city.setPostalCode(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // For paid units the id becomes the region code and the name the default string.
                // This must follow the postalCode step above, which stores the previous name. For
                // example, a city with name "Y" keeps "Y" in postalCode before its name is
                // replaced.
                if (billMerchant.isPaid()) {
                    city.setId(city.getAbbreviation());
                    city.setName(getStringSafe(R.string.life_default_pubdefine_city_name));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Kind 3 goes to the card check, kind 2 goes straight to the confirm page without a
            // bill, and every other kind runs the background fee query.
            int cardKind = CardType.getCardKind(billMerchant);
            if (cardKind == 3) {
                proceedToPayment(null, true);
            } else if (cardKind == 2) {
                openConfirmPage(null);
            } else {
                // 其他方式，进行后台查询处理
                loadingDialog.show();
                queryFeeInfo();
            }
        }
    }

    @Override
    public void onResult(Object result) {
        // A non-null result is taken as a custom fee and the view is redrawn; a failed cast
        // happens before the assignment, so customFee keeps its old value.
        if (result != null) {
            try {
                customFee = (ProductInfo) result;
                refreshBillView();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** 查询缴费信息 */
    private void queryFeeInfo() {
        new Thread() {
            @Override
            public void run() {
                // One message is sent in every case by the finally block, so the loading dialog is
                // always dismissed.
                Message message = new Message();
                try {
                    String remark1Input = CommonPaymentActivity.this.remark1Input
                            .getText().toString();
                    String billNameText = billNameInput.getText().toString();
                    String remark2Text = remark2Input.getText().toString();
                    // MERCHANT joins bill input, remark1, remark2 and the unit title with no
                    // separator, for example "123", "A", "" and "T" give "123AT".
                    String merchantName = billNameText + remark1Input
                            + remark2Text + billMerchant.getTitle();
                    requestParams = new HashMap<String, String>();
                    requestParams.put("OPUN_COD", city.getId());
                    requestParams.put("MERCHANT", merchantName);
                    requestParams.put("COMM", billNameText);
                    requestParams.put("BANK_COD", city.getAbbreviation());
                    requestParams.put("BIll_CODE", billMerchant.getTitle());
                    requestParams.put("PAY_TYPE", billMerchant.getStatus());
                    requestParams.put("BILL_FLAG", billMerchant.getBillFlag());
                    requestParams.put("BIll_MERCHANT", billMerchant.getAmount());
                    requestParams.put("BANK_NAME", city.getEnglishName());
                    requestParams.put("OPUN_NAME", city.getName());
                    requestParams.put("MERCHANT_NAME", billMerchant.getDisplayName());
                    // The item index is sent as its decimal string.
                    requestParams.put("BILL_TYPE", String.valueOf(billType.getIndex()));

                    billMerchant.getPhone();
                    // The branch number comes from BranchUtil, using the selected unit.
                    String bankNo = BranchUtil.resolveBranch(billMerchant);
                    requestParams.put("BRAN_NO", bankNo);
                    requestParams.put("BILL_ITEM", billType.getCode());
                    requestParams.put("BILL_NAME", billType.getName());
                    try {
                        // Remarks are sent trimmed, while the MERCHANT value above uses the
                        // untrimmed text.
                        requestParams.put("RE1CON", remark1Input.trim());
                        requestParams.put("RE2CON", remark2Text.trim());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 打印所有请求参数
                    for (Map.Entry<String, String> entry : requestParams.entrySet()) {
                        AppLogger.info(logTag, "接口请求参数键值：" + entry.getKey() + ": " + entry.getValue() + ";\n");
                    }
                    ResponseResult paymentRes = BillQueryService.getInstance(context)
                            .queryBillShow2(requestParams);
                    message.obj = paymentRes;
                    // Success sends 23, which opens the confirm page with the bill; failure sends
                    // 21, which shows the query error dialog.
                    if (paymentRes.isSuccess()) {
                        message.what = 23;
                    } else {
                        message.what = 21;
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    // Exceptions also send 21; if they happened before obj was set, the handler
                    // shows the network message instead.
                    message.what = 21;
                } catch (Exception e) {
                    e.printStackTrace();
                    message.what = 21;
                } finally {
                    messageHandler.sendMessage(message);
                }
            }
        }.start();
    }

    /**
     * Returns true only when a unit is chosen and either its memo is "1" or the bill input is
     * non-empty; the toast names the field using the current input label text.
     */
    private boolean checkInput() {
        boolean result = false;
        if (billMerchant == null) {
            ToastUtil.showToast("请选择收费单位");
        } else {
            if ("1".equals(billMerchant.getMemo())) {
                result = true;
            } else {

                String cardNumberText = billNameInput.getText().toString();
                if ("".equals(cardNumberText)) {
                    String hint = inputLabel.getText().toString();
                    Toast.makeText(context, "请输入" + hint, Toast.LENGTH_SHORT).show();
                } else {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Loads the units for the current item and city, then loads the city list once, and always
     * posts one result message to messageHandler.
     */
    class QueryThread extends Thread {
        public QueryThread() {
            // Creates a new loading dialog only when none is showing, so a second query reuses the
            // visible one.
            if (loadingDialog == null || !loadingDialog.isShowing()) {
                loadingDialog = DialogUtil
                        .showLoading(CcbApplication.getInstance().currentActivity);
            }
        }

        @Override
        public void run() {
            queryStatus = 0;
            Message pt = new Message();
            BillQueryService bankCardService = BillQueryService
                    .getInstance(context);
            try {
                ResponseResult payRes = new ResponseResult();
                try {
                    List<OrderInfo> merchants = bankCardService.queryBills(
                            billType, city);
                    // An empty unit list with no child items is turned into the "0060Z1107003"
                    // error that showQueryError handles specially.
                    if ((merchants == null || merchants.isEmpty())
                            && (billType.getSortedChildren() == null || billType
                            .getSortedChildren().isEmpty())) {
                        throw new FrameworkException("0060Z1107003",
                                "没有查询到相关的用户信息", null);
                    } else {
                        payRes.setSuccess(true);
                        payRes.setPayload(merchants);
                    }
                } catch (FrameworkException e) {
                    payRes.setSuccess(false);
                    payRes.setResultCode(e.getCode());
                    payRes.setMessage(e.getMessage());
                }

                pt.obj = payRes;
                if (payRes.isSuccess()) {
                    pt.what = 12;
                } else {
                    pt.what = 11;
                }

                try {
                    // The city list is loaded only once; later queries keep the first list.
                    if (cityList == null || cityList.size() == 0) {
                        payRes = bankCardService.queryBillItems(
                                city.getAbbreviation(), billType.getCode());
                        if (payRes.isSuccess() && payRes.getPayload() != null) {
                            // Falls back to a list with only the current city when the query fails
                            // or has no payload.
                            cityList = (List<City>) payRes.getPayload();
                        } else {
                            cityList = new ArrayList<City>();
                            cityList.add(city);
                        }

                        // 处理本地开通的缴费项目的城市信息
                        List<City> cities = PaymentItemRepository
                                .getRegionsForItem(context, billType, city
                                        .getAbbreviation());
                        // 合并处理
                        if (cities != null) {
                            // Drains the local list, adding each city whose id is not already
                            // present, so server cities win on duplicate ids.
                            while (!cities.isEmpty()) {
                                City obj = cities.remove(0);
                                boolean flag = false;
                                // Inside this loop city is the list element, not the field.
                                for (City city : cityList) {
                                    if (city.getId().equals(obj.getId())) {
                                        flag = true;
                                        break;
                                    }
                                }
                                if (!flag) {
                                    cityList.add(obj);
                                }
                            }
                        }

                        // Every listed city gets the current city's region code and English name,
                        // so the picker stays within the same region.
                        for (City vo : cityList) {
                            vo.setAbbreviation(city.getAbbreviation());
                            vo.setEnglishName(city.getEnglishName());
                        }

                        // Rebuilds the names and resets selectedIndex to -1 before the message
                        // reaches the main thread.
                        buildCityNames();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Failures outside the inner catches post 11, with obj possibly still set to the
                // unit result.
                pt.what = 11;
            } finally {
                messageHandler.sendMessage(pt);
            }
        }

    }

    // 选择收费单位
    private void showCityPicker() {
        // The popup height is the screen height minus the divider's measured height.
        View line = findViewById(R.id.view_divider);
        SearchPopupWindow.show(new SearchPopupWindow.SearchSelectListener() {

            @Override
            public void onItemSelected(final NamedValue namedValue) {
                // A service item is stored and shown by name with the tip hidden; a unit clears
                // the service item and redraws the input area.
                Object value = namedValue.getValue();
                if (value instanceof ServiceItem) {
                    selectedBillType = (ServiceItem) value;
                    merchantNameView.setText(namedValue.getName());
                    tipView.setVisibility(View.GONE);
                } else {
                    selectedBillType = null;
                    tipView.setVisibility(View.VISIBLE);
                    billMerchant = (OrderInfo)value;
                    refreshBillView();
                }
            }
        }, choiceList,
                CardNoFormatter.getScreenHeight(this) - line
                        .getMeasuredHeight());
    }

    // 设置城市列表中的显示项
    private void setupCityChooser(final List<String> cityNameList) {
        // Entries are highlighted by name against the current city; if several names match, the
        // last one is selected.
        ListView cityListView = (ListView) cityPickerView
                .findViewById(R.id.ebank_listview);
        final SelectableStringAdapter listAdapter = new SelectableStringAdapter(
                context, cityNameList);
        cityListView.setAdapter(listAdapter);
        for (int i = 0; i < cityNameList.size(); i++) {
            String cityName = cityNameList.get(i);
            if (cityName.equals(city.getName())) {
                selectedIndex = i;
                listAdapter.setSelectedPosition(i);
            }
        }

        cityListView
                .setOnItemClickListener(new ListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Clicking only moves the highlight; the city changes only on confirm.
                        selectedIndex = position;
                        listAdapter.setSelectedPosition(position);
                    }
                });

        Button cancel = (Button) cityPickerView
                .findViewById(R.id.btn_select_pro_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cityPickerShowing = false;
                cityPopup.dismiss();
            }
        });

        Button confirm = (Button) cityPickerView
                .findViewById(R.id.btn_select_pro_confirm);
        confirm.setOnClickListener(new CityConfirmClickListener(CommonPaymentActivity.this) {
            @Override
            public void onClick(View v) {
                // Closes the popup first; with no selection nothing else happens.
                cityPickerShowing = false;
                cityPopup.dismiss();
                if (selectedIndex >= 0) {
                    // Takes the first city in cityList whose name matches the chosen entry; names
                    // are matched because cityNames skips empty names, so its indices can differ
                    // from cityList.
                    for (City item : CommonPaymentActivity.this.cityList) {
                        if (cityNameList.get(selectedIndex).equals(item.getName())) {
                            CommonPaymentActivity.this.city = item;
                            break;
                        }
                    }
                    cityView.setText(cityNameList.get(selectedIndex));
                    AppLogger.info(logTag, " - " + city.getName());
                    ToastUtil.showLoading();
                    // Shows loading and dispatches a reload task for the new city with its
                    // callback.
                    LifeServiceDispatcher.getInstance().dispatch(
                            new CityReloadTask(this,
                                    new CityReloadCallback(this)));
                }
            }
        });

        this.cityPopup.show(findViewById(R.id.tv_merchant), this.cityPickerView);
        // The showing flag is reset right after show, so it never marks the popup as open.
        this.cityPickerShowing = false;
        listAdapter.setSelectedPosition(this.selectedIndex);
    }

    /**
     * Lists units with non-empty display names, marking the one whose amount matches the custom
     * fee's validFrom, ignoring case, and then adds the item's children.
     */
    private void buildChoiceList() {
        choiceList = new ArrayList<NamedValue>();
        if (merchantList != null) {
            for (OrderInfo billItem : merchantList) {
                if (!"".equals(billItem.getDisplayName())) {
                    String nameText = billItem.getDisplayName();
                    // 根据客户自定义缴费项目进行标记
                    if (customFee != null && customFee.getValidFrom()!= null
                            && customFee.getValidFrom().equalsIgnoreCase(billItem.getAmount())) {
                        choiceList.add( new NamedValue(nameText, billItem,true));
                    } else {
                        choiceList.add( new NamedValue(nameText, billItem));
                    }
                }
            }
        }

        List<ServiceItem> childrenList = billType.getSortedChildren();
        if (childrenList != null && !childrenList.isEmpty()) {
            for (ServiceItem childTye : childrenList) {
                choiceList.add(new NamedValue(childTye.getName(), childTye));
            }
        }

        // A single choice is made read-only, since there is nothing else to pick.
        if (choiceList.size() == 1) {
            choiceList.get(0).setReadOnly(true);
        }
    }

    /**
     * Resets the highlight and collects the non-empty city names in cityList order, logging each
     * item and city pair.
     */
    private void buildCityNames() {
        selectedIndex = -1;
        cityNames = new ArrayList<String>();
        if (cityList != null) {
            for (int i = 0; i < cityList.size(); i++) {
                City cityItem = cityList.get(i);
                AppLogger.info(logTag,
                        String.format("项目%s(%s)开通城市：%s(%s)->%s(%s)",
                                billType.getName(), billType.getCode(), cityItem
                                        .getEnglishName(), cityItem
                                        .getAbbreviation(), cityItem.getName(),
                                cityItem.getId()));
                String cityName = cityItem.getName();
                if (!"".equals(cityName)) {
                    cityNames.add(cityName);
                }
            }
        }
    }
}
