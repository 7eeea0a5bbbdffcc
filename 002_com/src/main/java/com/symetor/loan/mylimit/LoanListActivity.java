/*
 * Lists a customer's active loans under one credit limit and opens a detail screen for the loan
 * the user picks. readPassedData takes product info and a branch code from the launching intent.
 * onStartConn splits the customer serial into control fields and queues a limit query through
 * AnnuitySmsHelper. responseHandler keeps only loans with status "AC", binds them to the list, and
 * records the matching raw JSON rows in activeLoanRows by the same index. Each row's click and its
 * two buttons copy the selected row into the shared dataMap and forward that map to a follow-up
 * activity.
 */
package com.symetor.loan.mylimit;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.drawer.CategoryActivity;
import com.symetor.biz.transfer.ParceableMap;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for the loans under one limit; the limit query goes out in onStartConn, and the list is
 * filled only once responseHandler gets a successful reply with at least one active loan.
 */
public class LoanListActivity extends CcbBaseAct {
    /**
     * Set in onCreate before initViews runs; the view lookups and the adapter use it as their
     * context.
     */
    private LoanListActivity instance;
    private ListView listView;
    // 从上个页面传递过来的数据
    private JSONObject prodInfo;
    // 所有贷款
    private List<JSONObject> loanRows = new ArrayList<JSONObject>();
    // 所有可用的贷款
    private List<JSONObject> activeLoanRows = new ArrayList<JSONObject>();
    // 要传递的数据
    private ParceableMap dataMap = new ParceableMap();
    /**
     * Read in readPassedData from the "branchCode" entry and sent as the "bran_no" request field;
     * stays null if PRODINFO fails to parse.
     */
    private String branchCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read data from previous activity.
        prodInfo = readPassedData();
        setContentView(R.layout.loan_list);
        // The instance field holds this activity and is what initViews and the
        // adapter use as their context.
        instance = LoanListActivity.this;
        // Setup title.
        setupTitle();
        initViews();
        // Only when this activity is hosted by a CategoryActivity whose logBackStack returns true
        // is the "open_slider_menu" broadcast sent.
        if (parent != null) {
            if (parent instanceof CategoryActivity) {
                if (((CategoryActivity) parent).logBackStack()) {
                    Intent intent = new Intent(
                            "open_slider_menu");
                    mContext.sendBroadcast(intent);
                }
            }
        }
    }

    @Override
    public void onStartConn() {
        try {
            // A missing CUST_SER or PRO_NUM key throws JSONException, which is printed, and then
            // no query is sent.
            queryLoanLimit(prodInfo.getString("CUST_SER"),
                    prodInfo.getString("PRO_NUM"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setupTitle() {
        super.useDefaultTitle(RequestHelper.getString2(R.string.loan), false,
                true);
    }

    private void initViews() {
        // These lookups go through the instance field set in onCreate, so initViews must run
        // after that assignment.
        listView = (ListView) instance.findViewById(R.id.listView);
        // 不显示标题
        instance.findViewById(R.id.lly_banner_loan).setVisibility(View.GONE);
        // The padding change keeps the layout's left, right and bottom padding and sets only the
        // top to 15dp, converted to pixels by LoanDisplayHelper.
        LinearLayout contentLayout = (LinearLayout) instance.findViewById(R.id.linearlayout_content_loan);
        // 设置第一个账户卡片的上边距
        contentLayout.setPadding(contentLayout.getPaddingLeft(),
                LoanDisplayHelper.dipToPx(instance, 15.0F),
                contentLayout.getPaddingRight(),
                contentLayout.getPaddingBottom());
    }

    // 读取传递过来的数据
    private JSONObject readPassedData() {
        // "extra" and "data_to_send" are the same keys this activity uses when it launches the
        // next screens, so the map travels unchanged down the chain.
        Bundle bundle = getIntent().getBundleExtra("extra");
        JSONObject info = null;
        if (bundle != null) {
            // The incoming map replaces the empty default, so later putValue calls add
            // ARRAY_DETAIL to the data from the previous screen.
            dataMap = (ParceableMap) bundle.getParcelable("data_to_send");
            try {
                // PRODINFO arrives as a JSON string; if parsing throws, the next line is skipped,
                // leaving both info and branchCode null.
                info = new JSONObject(dataMap.getValue("PRODINFO").toString());
                branchCode = dataMap.getValue("branchCode").toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (dataMap != null) {
                Logger.info("传递过来的数据" + dataMap.toString());
            } else {
                Logger.error("未传递过来的数据1");
            }

        } else {
            Logger.error("未传递过来的数据2");
        }
        return info;
    }

    /**
     * SimpleAdapter matches the six keys to the six view ids by array position, so "quota" fills
     * R.id.loan_quota and so on; any exception while building it is printed and the list is left
     * as it was.
     */
    private void populateLoanList(List<Map<String, Object>> listData) {
        try {
            SimpleAdapter adapter = new SimpleAdapter(instance, listData,
                    R.layout.loan_list_item, new String[] { "account", "quota",
                            "currency", "category", "validDate", "status" },
                    new int[] { R.id.loan_account, R.id.loan_quota,
                            R.id.loan_currency, R.id.loan_category,
                            R.id.loan_validDate, R.id.loan_status }) {
                @Override
                public View getView(final int position, View convertView,
                        ViewGroup parent) {
                    // super.getView rebinds every text view from listData, so the listeners and
                    // money formatting below are reapplied for each recycled view.
                    View view = super.getView(position, convertView, parent);
                    LinearLayout rootLayout = (LinearLayout) view
                            .findViewById(R.id.rootLayout);
                    // position indexes both listData and activeLoanRows, because the handler adds
                    // to the two lists in the same loop iteration.
                    rootLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 传递数据
                            Bundle bundle = new Bundle();
                            // The shared dataMap is changed in place: ARRAY_DETAIL is overwritten
                            // by the latest tap, and PRODINFO and branchCode ride along.
                            dataMap.putValue("ARRAY_DETAIL", activeLoanRows
                                    .get(position).toString());
                            bundle.putParcelable("data_to_send", dataMap);

                            // 传递到下个页面
                            Intent intent = new Intent(mContext,
                                    LoanBasicInfoActivity.class);
                            intent.putExtra("extra", bundle);
                            Logger.info("传递数据:\n" + dataMap.toString());
                            startActivity(intent);
                        }
                    });

                    // Same payload as the row click, but it opens LoanSettleInfoActivity.
                    Button loadStatementButton = (Button) view
                            .findViewById(R.id.loadStatementButton);
                    loadStatementButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 传递数据
                            Bundle bundle = new Bundle();
                            dataMap.putValue("ARRAY_DETAIL", activeLoanRows
                                    .get(position).toString());
                            bundle.putParcelable("data_to_send", dataMap);

                            // 传递到下个页面
                            Intent intent = new Intent(mContext,
                                    LoanSettleInfoActivity.class);
                            intent.putExtra("extra", bundle);
                            Logger.info("传递数据:\n" + dataMap.toString());
                            startActivity(intent);
                        }
                    });

                    // Same payload again, opening the consumption order setting screen.
                    Button settingButton = (Button) view
                            .findViewById(R.id.settingButton);
                    settingButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 传递数据
                            Bundle bundle = new Bundle();
                            dataMap.putValue("ARRAY_DETAIL", activeLoanRows
                                    .get(position).toString());
                            bundle.putParcelable("data_to_send", dataMap);

                            // 传递到下个页面
                            Intent intent = new Intent(
                                    mContext,
                                    LoanConsumptionOrderMaintenanceSettingActivity.class);
                            intent.putExtra("extra", bundle);
                            Logger.info("传递数据:\n" + dataMap.toString());
                            startActivity(intent);
                        }
                    });

                    // 格式化金额
                    TextView quotaTextView = (TextView) view
                            .findViewById(R.id.loan_quota);
                    // Formatting runs on the raw RT_CURR_BAL text just bound by super.getView, so
                    // a recycled view is never formatted twice.
                    quotaTextView.setText(AppHelper.formatMoney(quotaTextView
                            .getText().toString()));

                    return view;
                }
            };

            // Each successful reply builds a new adapter that replaces the previous one.
            listView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 贷款额度信息查询 */
    private void queryLoanLimit(String custSer, String proNum) {

        // CUST_SER must be at least 26 characters; a 26-character serial splits into pieces of 2,
        // 3, 3 and 4 characters, plus a 14-character customer number from index 12 to 26.
        String ctl1 = custSer.substring(0, 2);
        String ctl2 = custSer.substring(2, 5);
        String ctl3 = custSer.substring(5, 8);
        String ctl4 = custSer.substring(8, 12);
        String custNum = custSer.substring(12, 26);
        String branchNo = branchCode;
        // The request fields are built inside doTransfer of the listener given to
        // setPendingTransfer, so the send happens when that helper calls it, not right away.
        AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {
            @Override
            protected void doTransfer() {
                Map<String, Object> fields = new HashMap<String, Object>();
                fields.put("TXCODE", "SJD991");// 交易码
                fields.put("CF_CTL1", ctl1);
                fields.put("CF_CTL2", ctl2);
                fields.put("CF_CTL3", ctl3);
                fields.put("CF_CTL4", ctl4);
                fields.put("CF_CUST_NUM", custNum);// 客户号码
                fields.put("CM_CMT_NUM", proNum);// 产品编号
                fields.put("CM_TIER1", "000");
                fields.put("CM_TIER2", "000");
                fields.put("CM_TIER3", "000");
                fields.put("CM_TIER4", "000");
                fields.put("CM_TIER5", "000");
                fields.put("TR_DRAW_DATE_DISP", "E");
                fields.put("TR_EXCH_IND", "N");
                // Both branch fields come from the same "branchCode" entry: bran_no takes the
                // string read at startup, and BRANCHID takes the map's value object as stored.
                fields.put("bran_no", branchNo);
                fields.put("BRANCHID",dataMap.getValue("branchCode"));

                // The reply goes to responseHandler, which fills the list or shows a dialog.
                AnnuitySmsHelper.sendAsyncRequest(LoanListActivity.this,
                        responseHandler, fields, true, AnnuityUrls.url);
            }
        });

    }

    private EbsBaseHandler responseHandler = new CcbBaseHandler() {
        @Override
        protected void handleRightJson(JSONObject jsonObject)
                throws JSONException {
            boolean isRightJson = false;
            if (jsonObject != null) {
                // A reply without SUCCESS throws JSONException out of handleRightJson, so
                // doAfter200 is not reached.
                boolean success = jsonObject.getBoolean("SUCCESS");
                if (success) {
                    // 获取贷款数组
                    JSONArray loanArray = jsonObject
                            .getJSONArray("ARRAY_DETAIL");

                    // Clearing first keeps a repeated query from appending to rows from an earlier
                    // reply.
                    loanRows.clear();
                    for (int i = 0; i < loanArray.length(); i++) {
                        loanRows.add(loanArray.getJSONObject(i));
                    }

                    // 过滤出所有有效(未结清)的贷款
                    activeLoanRows.clear();
                    List<Map<String, Object>> loanList = new ArrayList<Map<String, Object>>();
                    for (int i = 0; i < loanRows.size(); i++) {
                        JSONObject loanObject = loanRows.get(i);
                        // Only rows whose RT_ACCT_STAT is exactly "AC" are shown; all other
                        // statuses are skipped and cannot be selected.
                        if (loanObject.getString("RT_ACCT_STAT").equals("AC")) {
                            Map<String, Object> item = new HashMap<String, Object>();
                            item.put("account", LoanDisplayHelper
                                    .maskAccount(loanObject
                                            .getString("acct_no")));
                            item.put("quota",
                                    loanObject.getString("RT_CURR_BAL"));
                            // The currency, product and status maps are looked up by raw code; a
                            // code not in a map gives null, which SimpleAdapter shows as empty
                            // text.
                            item.put("currency",
                                    LoanDisplayHelper.getCurrencyMap().get(
                                            loanObject.getString("RT_CURRNCY")));
                            item.put("category",
                                    LoanDisplayHelper.getProductMap().get(
                                            loanObject
                                                    .getString("RT_ACCT_PROD")));
                            item.put(
                                    "validDate",
                                    LoanDisplayHelper
                                            .formatDate(loanObject
                                                    .getString("RT_CURR_MATUR_DATE")));
                            item.put(
                                    "status",
                                    LoanDisplayHelper.getStatusMap().get(
                                            loanObject.getString("RT_ACCT_STAT")));
                            loanList.add(item);
                            activeLoanRows.add(loanObject);
                        }
                    }
                    // isRightJson becomes true only when at least one active loan was found; an
                    // empty result leaves it false.
                    if (loanList.size() != 0) {
                        populateLoanList(loanList);
                        isRightJson = success;
                    } else {
                        Drawable d = CcbApplication.jsonResults().parentGroup
                                .getResources().getDrawable(
                                        R.drawable.warning);
                        // When no loan is active, a two-button dialog is shown on the
                        // application's parentGroup: "No" only dismisses it, and "Yes" sends a
                        // broadcast before dismissing.
                        DialogUtil
                                .showDialog(CcbApplication.jsonResults().parentGroup,
                                        false,
                                        null,
                                        null,
                                        "此额度下的贷款均已结清，是否前往结清额度？",
                                        "否",
                                        new DialogUtil.DialogButtonListener() {
                                            @Override
                                            public void onDialogButtonClicked(
                                                    Dialog dialog) {
                                                dialog.dismiss();
                                            }
                                        }, "是", new DialogUtil.DialogButtonListener() {

                                            @Override
                                            public void onDialogButtonClicked(
                                                    Dialog dialog) {
                                                // The constant is compared against the extra, so a
                                                // missing "from" extra (null) takes the else branch
                                                // and sends "com.symetor.loantosettle".
                                                if (("main").equals(getIntent()
                                                        .getStringExtra("from"))) {
                                                    Intent intent = new Intent(
                                                            "com.symetor.maintosettle");
                                                    sendBroadcast(intent);
                                                } else {
                                                    Intent intent = new Intent(
                                                            "com.symetor.loantosettle");
                                                    sendBroadcast(intent);
                                                }
                                                dialog.dismiss();
                                            }
                                        });
                    }

                } else {
                    // Defaults to an empty string, so a failure reply without ERRORCODE falls
                    // through to handleDefaultErr.
                    String errorCode = "";
                    if (jsonObject.has("ERRORCODE")) {
                        errorCode = jsonObject.getString("ERRORCODE");
                    }
                    // These two codes get a custom dialog with a warning icon and a single confirm
                    // button; the message starts with the code itself on its own line.
                    if ("0380ZXXA2095".equals(errorCode)
                            || "0380ZXXA9236".equals(errorCode)) {
                        Drawable d = CcbApplication.jsonResults().parentGroup
                                .getResources().getDrawable(
                                        R.drawable.warning);
                        String msg = errorCode + "\n" + "您目前在该分行没有申请快贷，请切换分行查询或立即申请。";
                        DialogUtil
                                .showDialog(CcbApplication.jsonResults().parentGroup,
                                        false, null, d, msg, null, null, "确定",
                                        new DialogUtil.DialogButtonListener() {
                                            @Override
                                            public void onDialogButtonClicked(
                                                    Dialog dialog) {
                                                dialog.dismiss();
                                            }
                                        });
                    } else {
                        // Every other failure code is passed to the base handler's default error
                        // handling.
                        handleDefaultErr(jsonObject);
                    }
                    // Always false on this branch, since success was false.
                    isRightJson = success;
                }
                // Runs once for every non-null reply, whether it succeeded or failed; a null
                // jsonObject skips it.
                doAfter200(isRightJson);
            }
        }
    };
}
