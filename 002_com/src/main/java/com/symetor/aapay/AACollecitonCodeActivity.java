/*
 * Shows an AA collection code and tracks the collection. onCreate takes the order number, code and
 * customer fields from the intent and draws the code as text and QR. loadData, which the base
 * class's onStartConn hook and the refresh button both call, asks AAMenu for the status;
 * StatusQueryHandler then passes the result to showState. Close asks for confirmation, then calls
 * closeAaOrder; CloseOrderHandler runs showState and showClosed. showState rewrites token and
 * payState and redraws the QR, and share and close remain enabled only while the status is "0".
 * firstQuery marks the first status reply the page gets.
 */
package com.symetor.aapay;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.aapay.model.AaPayInfo;
import com.brinolin.main.R;
import com.symetor.aapay.view.ConfirmDialog;
import com.symetor.aapay.view.ConfirmDialog2;
import com.symetor.utils.AppHelper;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.edog.ELibrary;

import java.util.ArrayList;

import org.json.JSONObject;

public class AACollecitonCodeActivity extends CcbBaseAct implements LocationListener, View.OnClickListener {
    private TextView amountText;
    private Bitmap qrBitmap;
    /**
     * Starts as the SECRET_CODE extra and is replaced by the reply's SECRET_CODE when present; no
     * QR is drawn while it is null or empty.
     */
    private String token;
    /**
     * Assigned in onCreate so the anonymous close-confirm listener can pass the activity, since
     * this there means the listener.
     */
    private AACollecitonCodeActivity selfRef;
    private String address;
    private String shopName;
    private String phoneNo;
    private ConfirmDialog2 dialog;
    private String payMode;
    private TextView tipText;
    private String location;
    /**
     * The AA_ID extra; sent with every status query and with the close request.
     */
    private String orderNo;
    private ImageView qrImage;
    private Button shareButton;
    private TextView statusText;
    private String merchantNo;
    private String merchantName;
    private TextView payeeText;
    ArrayList<String> cachedItems = new ArrayList<>();
    private AAPaySession paySession;
    private ArrayList<String> history;
    private TextView remarkText;
    /**
     * A new handler is stored here on each loadData call.
     */
    private EbsBaseHandler queryHandler;
    private AAMenu settings;
    private String storeId;
    /**
     * Replaced by a new CloseOrderHandler each time a close is confirmed.
     */
    private EbsBaseHandler cancelHandler;
    private Button saveButton;
    private TextView timeText;
    /**
     * Filled by showState; its topic name goes into the share text.
     */
    private AaPayInfo payState;


    private Boolean locating = true;

    static {
        ELibrary.getLibrary().i1("MjY=");
    }

    /**
     * The static accessors give package classes access to private fields; each setter returns the
     * value it stored.
     */
    static AACollecitonCodeActivity selfRefOf(AACollecitonCodeActivity activity) {
        return activity.selfRef;
    }

    static Boolean setLocating(AACollecitonCodeActivity activity, Boolean locating) {
        activity.locating = locating;
        return locating;
    }

    static String setOrderNo(AACollecitonCodeActivity activity, String orderNo) {
        activity.orderNo = orderNo;
        return orderNo;
    }

    static String setToken(AACollecitonCodeActivity activity, String token) {
        activity.token = token;
        return token;
    }

    static void refreshQrCode(AACollecitonCodeActivity activity) {
        activity.refreshQrCode();
    }

    static Boolean locatingOf(AACollecitonCodeActivity activity) {
        return activity.locating;
    }

    static String orderNoOf(AACollecitonCodeActivity activity) {
        return activity.orderNo;
    }

    static TextView amountTextOf(AACollecitonCodeActivity activity) {
        return activity.amountText;
    }

    static TextView payeeTextOf(AACollecitonCodeActivity activity) {
        return activity.payeeText;
    }

    static ImageView qrImageOf(AACollecitonCodeActivity activity) {
        return activity.qrImage;
    }

    static TextView timeTextOf(AACollecitonCodeActivity activity) {
        return activity.timeText;
    }

    static TextView statusTextOf(AACollecitonCodeActivity activity) {
        return activity.statusText;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.aapay_collection_code);
        selfRef = this;
        mContext = this;
        settings = new AAMenu();
        payState = new AaPayInfo();
        // The extras read here are the only source of order, code and customer data until the
        // first status reply.
        orderNo = getIntent().getStringExtra("AA_ID");
        token = getIntent().getStringExtra("SECRET_CODE");
        phoneNo = getIntent().getStringExtra("mobile");
        merchantNo = getIntent().getStringExtra("cust_id");
        merchantName = getIntent().getStringExtra("cust_nm");
        useDefaultTitle("AA收款码", false, true);
        // initView draws the QR from the intent's code at once, before any status reply arrives.
        initView();
    }

    private void initView() {
        remarkText = (TextView) findViewById(R.id.aapay_code_remark);
        tipText = (TextView) findViewById(R.id.aapay_code_tip);
        qrImage = (ImageView) findViewById(R.id.aapay_code_qr);
        amountText = (TextView) findViewById(R.id.aapay_code_amount);
        payeeText = (TextView) findViewById(R.id.aapay_code_payee);
        timeText = (TextView) findViewById(R.id.aapay_code_time);
        statusText = (TextView) findViewById(R.id.aapay_code_status);
        shareButton = (Button) findViewById(R.id.aapay_code_share);
        // The field named saveButton holds the refresh view; clicking it re-runs the status query.
        saveButton = (Button) findViewById(R.id.aapay_code_refresh);
        shareButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        // The close view is kept in no field; showState looks it up by id again to enable or
        // disable it.
        findViewById(R.id.aapay_code_close).setOnClickListener(this);
        refreshQrCode();
    }

    /** 查询本次收款的状态（PAA011） */
    @Override
    public void onStartConn() {
        // The first status reply after this call is the one firstQuery reports as first.
        loadData();
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (dialog != null) {
            dialog.dismissDialog();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.aapay_code_share) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            // Uses the current token, which a status reply may already have replaced.
            intent.putExtra(Intent.EXTRA_TEXT, "我发起了AA收款“" + payState.getTopicName() + "”，请在手机银行AA收款中输入收款码"
                    + token + "付款");
            startActivity(Intent.createChooser(intent, "分享收款码"));
        } else if (id == R.id.aapay_code_refresh) {
            loadData();
        } else if (id == R.id.aapay_code_close) {
            // Built on the parent activity when this page is embedded in one.
            ConfirmDialog confirm = new ConfirmDialog(getParent() != null ? getParent() : this);
            confirm.setMessage("结束后好友将不能再付款，确定结束本次AA收款？");
            confirm.setCancelText("取消");
            confirm.setConfirmText("结束收款");
            confirm.setListener(new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void doConfirm(Dialog d) {
                    d.dismiss();
                    cancelHandler = new CloseOrderHandler(selfRef);
                    // The same four customer and order values as queryAaStatus, in the same order;
                    // the reply goes to CloseOrderHandler.
                    settings.closeAaOrder(selfRef, merchantName, phoneNo, merchantNo, orderNo, cancelHandler);
                }

                @Override
                public void doCancel(Dialog d) {
                    d.dismiss();
                }
            });
            confirm.show();
        }
    }

    private void loadData() {
        // A new handler per call; all of them write to the same views through showState.
        queryHandler = new StatusQueryHandler(this);
        settings.queryAaStatus(this, merchantName, phoneNo, merchantNo, orderNo, queryHandler, true);
    }

    /**
     * 显示收款状态：参与人数含发起人，付款人数为其余的人。例如 3 人、已付 1 人显示“已付款1/2人”
     */
    void showState(JSONObject result) {
        // The current token is the fallback, so a reply without SECRET_CODE keeps the code already
        // shown.
        token = result.optString("SECRET_CODE", token);
        payState.setAaId(result.optString("AA_ID"));
        payState.setTopicName(result.optString("TOPC_AVY_NM"));
        payState.setTotalPayAmount(result.optString("TOT_PYMT_AMT"));
        payState.setTotalPayNum(result.optString("TOT_PAY_NUM"));
        payState.setAvgPayAmount(result.optString("AVG_PYMT_AMT"));
        payState.setAaStatus(result.optString("AA_STATUS"));
        payState.setInitTime(result.optString("ITT_TM"));
        remarkText.setText(result.optString("TOPC_AVY_NM"));
        amountText.setText(AppHelper.formatMoney(result.optString("TOT_PYMT_AMT")) + "元（每人"
                + AppHelper.formatMoney(result.optString("AVG_PYMT_AMT")) + "元）");
        payeeText.setText(result.optString("RCV_ACCNO434"));
        timeText.setText(result.optString("ITT_TM"));
        int payers = 0;
        try {
            // An empty or non-numeric TOT_PAY_NUM makes the payer count 0 instead of throwing.
            payers = Integer.parseInt(result.optString("TOT_PAY_NUM")) - 1;
        } catch (NumberFormatException e) {
            payers = 0;
        }
        // With ALPY_NUM "2" and TOT_PAY_NUM "4", this builds "已付款2/3人" followed by the formatted
        // ALPY_AMT.
        String progress = "已付款" + result.optString("ALPY_NUM") + "/" + payers + "人，已收"
                + AppHelper.formatMoney(result.optString("ALPY_AMT")) + "元";
        String status = result.optString("AA_STATUS");
        // Status "1" adds the ended prefix and "2" the fully-collected prefix; any other value
        // adds no prefix.
        if ("1".equals(status)) {
            progress = "已结束，" + progress;
        } else if ("2".equals(status)) {
            progress = "已收齐，" + progress;
        }
        statusText.setText(progress);
        // Redrawn here because the token may have changed above.
        refreshQrCode();
        // Any status other than "0", including an empty one, disables both share and close.
        boolean open = "0".equals(status);
        shareButton.setEnabled(open);
        findViewById(R.id.aapay_code_close).setEnabled(open);
    }

    /**
     * Becomes true on the first call to firstQuery and stays true for this instance.
     */
    private boolean queried = false;

    /** true only for the reply to the query made when the page opened */
    boolean firstQuery() {
        // Returns true on the first call only; every later call returns false.
        boolean first = !queried;
        queried = true;
        return first;
    }

    /** 收款结束后提示 */
    void showClosed() {
        // Stored in the field so onPause can dismiss it and ClosedNoticeConfirmListener can reach
        // it through getDialog.
        dialog = new ConfirmDialog2(getParent() != null ? getParent() : this);
        dialog.setMessage("本次AA收款已结束");
        dialog.setConfirmListener(new ClosedNoticeConfirmListener(this));
        dialog.showDialog();
    }

    ConfirmDialog2 getDialog() {
        return dialog;
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String s) {
    }

    @Override
    public void onProviderDisabled(String s) {
    }

    @Override
    public boolean handleBack(String tag, int code, KeyEvent event) {
        return super.handleBack(tag, code, event);
    }

    /** 收款码与二维码（内容为“收款码|前缀|AACollection”，扫一扫识别后进入付款） */
    private void refreshQrCode() {
        // With no token, the method returns before touching the tip text or image, so whatever is
        // shown stays.
        if (token == null || token.length() == 0) {
            return;
        }
        tipText.setText(token);
        qrBitmap = new QrCodeHelper().createQrCode(token + "|" + getResources().getString(R.string.aa_qr_prefix) + "|AACollection");
        // If generation returns null, the previous image is kept.
        if (qrBitmap != null) {
            qrImage.setImageBitmap(qrBitmap);
        }
    }

}
