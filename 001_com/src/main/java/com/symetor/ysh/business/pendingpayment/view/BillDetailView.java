/*
 * Shows one pending payment on R.layout.ysh_pending_payment_bill_detail and asks the server for
 * its bills. The PendingPaymentData given to the constructor goes to PendingPaymentView, and
 * onCreate reads it back through the inherited payment field. onCreate fills each value view,
 * turns the category code into a name through categoryNames and wires the pay button, then calls
 * queryPayments. queryPayments shows a loading indicator and sends the payment's project, city and
 * bill codes to PendingPaymentService.queryBills, with a callback built on mainHandler.
 * adjustLabelWidths gives the caption labels one common width; it must run after layout.
 */
package com.symetor.ysh.business.pendingpayment.view;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.ysh.business.pendingpayment.model.PendingPaymentData;
import com.symetor.ysh.business.pendingpayment.service.PendingPaymentService;
import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.util.ToastUtil;
import com.vellarex.mobilepayment.ysh.model.OrderInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 缴费页面
 * 
 */
public class BillDetailView extends PendingPaymentView {
    
	/** 缴费分类代码及名称对照表 */
    private static final Map<String, String> categoryNames 
            = new HashMap<String, String>() {

        /** 序列化版本号 */
        private static final long serialVersionUID = 6747455249147423486L;

        {
            // Maps category codes from PendingPaymentData to display names. The map is static,
            // shared by every instance and only read, through get in onCreate. A code with no
            // entry, such as "030", gives null, and the category view then shows empty text.
            put("010", "生活服务");
            put("020", "娱乐出行");
            put("050", "行政教育");
            put("060", "其它");
        }
    };

    /** 待缴单信息 标签 */
    private TextView provinceLabel = null;
    private TextView cityLabel = null;
    private TextView categoryLabel = null;
    private TextView projectLabel = null;
    private TextView merchantLabel = null;
    private TextView contractNoLabel = null;
    private TextView dateLabel = null;
    private TextView amountLabel = null;

    /**
     * Static wrappers give other classes in the package the private contractNoLabel, the private
     * adjustLabelWidths and the inherited mainHandler. adjustLabelWidths(view) has the same
     * after-layout timing rule as the method it calls.
     */
    static TextView contractNoLabelOf(BillDetailView view) {
        return view.contractNoLabel;
    }

    static void adjustLabelWidths(BillDetailView view) {
        view.adjustLabelWidths();
    }

    static Handler mainHandlerOf(BillDetailView view) {
        return view.mainHandler;
    }

    /**
     * 缴费页面构造函数，在父类中保存PendingPayment引用
     * 
     * @param pendingPayment 待缴单信息
     */
    public BillDetailView(PendingPaymentData pendingPayment) {
        super(pendingPayment);

        // The layout id is set after super(pendingPayment); every findViewById in onCreate uses
        // ids from this layout.
        this.setLayoutIdRaw(R.layout.ysh_pending_payment_bill_detail);
    }

    @Override
    public void onCreate(Activity activity) {
        // Parent setup runs first. The value views below are used right away with no null checks,
        // so the activity must already hold this layout's views, or setText throws
        // NullPointerException.
        super.onCreate(activity);

        // The caption labels are only stored here. adjustLabelWidths reads them later, once they
        // have real widths.
        this.provinceLabel = (TextView) activity.findViewById(
                R.id.tvProvinceLabel);
        this.cityLabel = (TextView) activity.findViewById(
                R.id.tvCityLabel);
        this.categoryLabel = (TextView) activity.findViewById(
                R.id.tvCategoryLabel);
        this.projectLabel = (TextView) activity.findViewById(
                R.id.tvProjectLabel);
        this.merchantLabel = (TextView) activity.findViewById(
                R.id.tvMerchantLabel);
        this.contractNoLabel = (TextView) activity.findViewById(
                R.id.tvContractNoLabel);
        this.dateLabel = (TextView) activity.findViewById(
                R.id.tvDateLabel);
        this.amountLabel = (TextView) activity.findViewById(
                R.id.tvAmountLabel);

        // 省份
        TextView provinceView = (TextView) activity
                .findViewById(R.id.province);
        provinceView.setText(this.payment.getProvince());

        // 市
        TextView cityView = (TextView) activity.findViewById(R.id.city);
        cityView.setText(this.payment.getCity());

        // 缴费分类
        TextView categoryView = (TextView) activity.findViewById(R.id.category);
        String categoryCode = this.payment.getCategory();
        // A payment code of "050" shows the third entry of categoryNames. A null code is also
        // valid for HashMap.get and gives null.
        categoryView.setText(categoryNames.get(categoryCode));

        // 缴费项目
        TextView projectView = (TextView) activity.findViewById(R.id.project);
        projectView.setText(this.payment.getProject());

        // 缴费项目编号
        TextView contractNoView = (TextView) activity
                .findViewById(R.id.contractNo);
        contractNoView.setText(this.payment.getContractNo());

        // 缴费金额
        TextView amountView = (TextView) activity.findViewById(R.id.amount);
        amountView.setText(this.payment.getAmount());
        
        // 商户/特约/生产厂家
        TextView merchantView = (TextView) activity.findViewById(R.id.merchant);
        merchantView.setText(this.payment.getMerchant());

        // 缴费期限
        TextView dateView = (TextView) activity.findViewById(R.id.date);
        dateView.setText(this.payment.getDate());

        // “缴费”按钮
        Button btnPay = (Button) activity.findViewById(R.id.btn_pay);
        // The pay button's listener is an anonymous class with its own static block, which calls
        // ELibrary.getLibrary().i1 once when that class is initialized.
        btnPay.setOnClickListener(new View.OnClickListener() {
            static {
                ELibrary.getLibrary().i1("MjY4NDM3ODYx");
            }

            @Override
            public void onClick(View view) {

            }
        });

        // 向服务器查询账单
        this.queryPayments();
    }

    /**
     * 向服务器查询此待缴单的账单列表
     */
    private void queryPayments() {
        // The loading indicator is shown before the request is issued.
        ToastUtil.showLoading();
        // Sends the stored payment's project, city and bill codes in that order. mainHandler is
        // read at this point, after super.onCreate, because queryPayments is called only from
        // onCreate.
        PendingPaymentService.getInstance().queryBills(
                this.payment.getProjectCode(),
                this.payment.getCityCode(),
                this.payment.getBillCode(),
                new FrameworkCallbacks.ResponseCallback<List<OrderInfo>>(this.mainHandler) {
                    static {
                        ELibrary.getLibrary().i1("MjY4NDM3ODYz");
                    }

                    @Override
                    protected void onSuccess(List<OrderInfo> data) {

                    }
                });
    }

    /**
     * 将各标签的字符宽度调整为同一值<br>
     * 必须在页面显示后，view的{@link TextView#getWidth()}
     * 方法才有效
     */
    private void adjustLabelWidths() {
        // The contract-number label is compared only with the province label. If contract is 80px
        // and province is 100px, only contract becomes 100px. If contract is 120px and province is
        // 90px, all seven other labels become 120px. If the widths are equal, nothing changes.
        int labelWidth = this.contractNoLabel.getWidth();
        
        if (labelWidth < this.provinceLabel.getWidth()) {
            this.contractNoLabel.setWidth(this.provinceLabel.getWidth());
        } else if (labelWidth > this.provinceLabel.getWidth()) {
            this.provinceLabel.setWidth(labelWidth);
            this.cityLabel.setWidth(labelWidth);
            this.projectLabel.setWidth(labelWidth);
            this.categoryLabel.setWidth(labelWidth);
            this.merchantLabel.setWidth(labelWidth);
            this.dateLabel.setWidth(labelWidth);
            this.amountLabel.setWidth(labelWidth);
        }
    }
}
