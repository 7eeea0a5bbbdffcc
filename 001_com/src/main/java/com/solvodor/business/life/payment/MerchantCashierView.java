/*
 * Builds the merchant cashier form and drives its requests. createView inflates the layout, hides
 * the detail and period sections, wires the bill and period fields, and starts a bill item request
 * for the order. isEnabled checks the chosen bill, the typed contract number and the chosen period
 * against the bill's flag, then submits a bill detail query. The selection state and option lists
 * live in instance fields that package-level static accessors expose to the listener and callback
 * classes here. createView must run first, because every later step reads views and order data
 * that it stores.
 */
package com.solvodor.business.life.payment;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.symetor.common.ui.region.City;
import com.brinolin.main.R;
import com.edog.ELibrary;
import com.solvodor.business.life.factory.ViewFactory;
import com.solvodor.business.life.payment.bill.BillDetail;
import com.solvodor.business.life.payment.bill.BillItem;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.PagedResult;
import com.solvodor.framework.util.ToastUtil;
import com.solvodor.framework.model.NamedValue;
import com.vellarex.accountpayment.pay.utils.EditTextHelper;
import com.vellarex.mobilepayment.ysh.model.OrderInfo;
import com.vellarex.mobilepayment.ysh.request.RequestManager;
import com.vellarex.mobilepayment.ysh.request.model.AccountInfo;
import com.vellarex.mobilepayment.ysh.request.model.BillInfo;

import java.util.ArrayList;
import java.util.List;

public class MerchantCashierView implements ViewFactory {
    private static final String TAG = MerchantCashierView.class.getSimpleName();
    private TextView contractNoLabel = null;
    private TextView billView = null;
    private EditText contractNoInput = null;
    private TextView sequenceNoView = null;
    private View detailContainer = null;
    private View sequenceNoContainer = null;
    /**
     * Both option lists start empty rather than null, so readers can iterate them before any reply
     * has filled them.
     */
    private List<NamedValue> billSelections = new ArrayList<>();
    private List<NamedValue> sequenceOptions = new ArrayList<>();
    /**
     * Null until setSelectedBill stores a choice; isEnabled shows a prompt while it is null, and
     * queryBillSequence and submitPayment read it directly, so they must only run after a bill is
     * chosen.
     */
    private BillItem selectedBill = null;
    /**
     * Checked with TextUtils.isEmpty, so both null and "" count as no period chosen.
     */
    private String selectedSequenceCode = null;
    private City userInfo = null;
    private OrderInfo paymentInfo = null;
    private ViewGroup rootView = null;

    // Static accessors for the listener and callback classes.
    static TextView billViewOf(MerchantCashierView view) {
        return view.billView;
    }

    /**
     * Returns the value it stores, so a caller can assign and use the bill in one expression;
     * setSelectedSequenceCode follows the same pattern.
     */
    static BillItem setSelectedBill(MerchantCashierView view, BillItem selectedBill) {
        view.selectedBill = selectedBill;
        return selectedBill;
    }

    static String setSelectedSequenceCode(MerchantCashierView view, String selectedSequenceCode) {
        view.selectedSequenceCode = selectedSequenceCode;
        return selectedSequenceCode;
    }

    static BillItem selectedBillOf(MerchantCashierView view) {
        return view.selectedBill;
    }

    static TextView contractNoLabelOf(MerchantCashierView view) {
        return view.contractNoLabel;
    }

    static EditText contractNoInputOf(MerchantCashierView view) {
        return view.contractNoInput;
    }

    static TextView sequenceNoViewOf(MerchantCashierView view) {
        return view.sequenceNoView;
    }

    /**
     * Hands out the view's own list reference, so changes made by the caller change the options
     * the view holds.
     */
    static List sequenceOptionsOf(MerchantCashierView view) {
        return view.sequenceOptions;
    }

    static View detailContainerOf(MerchantCashierView view) {
        return view.detailContainer;
    }

    static View sequenceNoContainerOf(MerchantCashierView view) {
        return view.sequenceNoContainer;
    }

    /**
     * Gives package classes a way to start the private period query without widening its
     * visibility.
     */
    static void queryBillSequence(MerchantCashierView view) {
        view.queryBillSequence();
    }

    static List billSelectionsOf(MerchantCashierView view) {
        return view.billSelections;
    }

    static String selectedSequenceCodeOf(MerchantCashierView view) {
        return view.selectedSequenceCode;
    }

    static OrderInfo paymentInfoOf(MerchantCashierView view) {
        return view.paymentInfo;
    }

    @Override
    public View createView(Activity activity, City city, OrderInfo paymentInfo) {
        // Kept for queryBillSequence and submitPayment, which build their requests from these
        // values after the form is shown.
        userInfo = city;
        this.paymentInfo = paymentInfo;
        // Inflated with a null parent, so the layout's root layout parameters are not applied
        // until the caller attaches the view.
        rootView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.ysh_cashier_merchant, null);
        detailContainer = rootView.findViewById(R.id.detailContainer);
        // The detail and period sections start hidden; other code must make them visible once
        // there is data to show.
        detailContainer.setVisibility(View.GONE);
        sequenceNoContainer = rootView.findViewById(R.id.sequenceNoContainer);
        sequenceNoContainer.setVisibility(View.GONE);
        billView = (TextView) rootView.findViewById(R.id.bill);
        billView.setOnClickListener(new View.OnClickListener() {
            static {
                ELibrary.getLibrary().i1("MjY4NDM4Mzc0");
            }

            @Override
            public void onClick(View view) {
            }
        });
        contractNoLabel = (TextView) rootView.findViewById(R.id.contractNoLabel);
        contractNoInput = (EditText) rootView.findViewById(R.id.contractNo);
        new EditTextHelper().setKeyboardType(contractNoInput, -1);
        sequenceNoView = (TextView) rootView.findViewById(R.id.sequenceNo);
        sequenceNoView.setOnClickListener(new View.OnClickListener() {
            static {
                ELibrary.getLibrary().i1("MjY4NDM4Mzc2");
            }

            @Override
            public void onClick(View view) {
            }
        });
        // Runs last so every field and view is assigned before the asynchronous bill item reply
        // can arrive.
        loadSequenceOptions(paymentInfo);
        return rootView;
    }

    /**
     * Every path returns true, so the result never signals whether the form is valid. Failures are
     * reported only by a toast, and submitPayment runs only when all checks pass. For example,
     * flag "3" with an empty contract field shows a prompt built from bill_name. Flag "5" with
     * seq_code "A1" and no period chosen shows the period prompt. A flag such as "1" skips every
     * check and submits at once.
     */
    @Override
    public boolean isEnabled() {
        if (selectedBill == null) {
            ToastUtil.show("请选择缴费内容");
        } else {
            if ("3".equals(selectedBill.bill_flag) || "4".equals(selectedBill.bill_flag)) {
                if (contractNoInput.getText().length() == 0) {
                    ToastUtil.show("请输入" + selectedBill.bill_name);
                    return true;
                } else if (!TextUtils.isEmpty(selectedBill.seq_code) && TextUtils.isEmpty(selectedSequenceCode)) {
                    ToastUtil.show("请选择缴费期次");
                    return true;
                }
            } else if ("5".equals(selectedBill.bill_flag) || "6".equals(selectedBill.bill_flag)) {
                if (!TextUtils.isEmpty(selectedBill.seq_code) && TextUtils.isEmpty(selectedSequenceCode)) {
                    ToastUtil.show("请选择缴费期次");
                    return true;
                }
            }
            submitPayment();
        }
        return true;
    }

    private void queryBillSequence() {
        ToastUtil.showProgress();
        // Written out in full because the imported OrderInfo name already refers to the order
        // model class in another package.
        com.vellarex.mobilepayment.ysh.request.model.OrderInfo paymentContext = new com.vellarex.mobilepayment.ysh.request.model.OrderInfo();
        // Copies the city's abbreviation and id, the order's phone, amount and id, and the chosen
        // bill's seq_code and bill_code into the request. Each value goes into the setter shown
        // here, whatever that setter is named.
        paymentContext.setAmount(userInfo.getAbbreviation());
        paymentContext.setStatus(userInfo.getId());
        paymentContext.setDate(paymentInfo.getPhone());
        paymentContext.setRemark(paymentInfo.getAmount());
        paymentContext.setPayee(paymentInfo.getOrderId());
        paymentContext.setOrderNo(selectedBill.seq_code);
        paymentContext.setChannel(selectedBill.bill_code);
        RequestManager.getInstance().querySequences(paymentContext, new FrameworkCallbacks.ResponseCallback<String>() {
            static {
                ELibrary.getLibrary().i1("MjY4NDM4Mzc3");
            }

            @Override
            protected void onSuccess(String result) {
            }
        });
    }

    /**
     * Despite its name, this sends the order's amount, phone and id in an AccountInfo to
     * queryBillItems, and the reply is a list of BillItem.
     */
    private void loadSequenceOptions(OrderInfo order) {
        ToastUtil.showProgress();
        AccountInfo loadRequest = new AccountInfo();
        loadRequest.setCode(order.getAmount());
        loadRequest.setName(order.getPhone());
        loadRequest.setValue(order.getOrderId());
        RequestManager.getInstance().queryBillItems(loadRequest, new FrameworkCallbacks.ResponseCallback<List<BillItem>>() {
            static {
                ELibrary.getLibrary().i1("MjY4NDM4Mzc4");
            }

            @Override
            protected void onSuccess(List<BillItem> list) {
            }
        });
    }

    /**
     * Shows progress and then sends one queryBillDetail request. It combines the order data, the
     * typed contract number, the chosen bill's flag, code, name and bill_promark, the constant
     * "1", and the chosen period code.
     */
    private void submitPayment() {
        ToastUtil.showProgress();
        BillInfo payInfo = new BillInfo();
        payInfo.setMonth(paymentInfo.getAmount());
        payInfo.setBillAmount(paymentInfo.getPhone());
        // Sent exactly as typed. It may be empty, because isEnabled only requires it for flags "3"
        // and "4".
        payInfo.setDue(contractNoInput.getText().toString());
        payInfo.setPayer(paymentInfo.getOrderId());
        payInfo.setAccount(selectedBill.bill_flag);
        payInfo.setFee(selectedBill.bill_code);
        payInfo.setPeriod(selectedBill.bill_name);
        payInfo.setBillNo(selectedBill.bill_promark);
        payInfo.setBillRemark("1");
        // May be null when the bill has no seq_code, since isEnabled only demands a period when
        // seq_code is non-empty.
        payInfo.setPenalty(selectedSequenceCode);

        RequestManager.getInstance().queryBillDetail(payInfo, new FrameworkCallbacks.ResponseCallback<PagedResult<BillDetail>>() {
            static {
                ELibrary.getLibrary().i1("MjY4NDM4Mzc5");
            }

            @Override
            protected void onSuccess(PagedResult<BillDetail> reply) {
            }
        });
    }
}
