/*
 * Shows one pending payment's details on R.layout.ysh_pending_payment_detail and queries the
 * server for its bills. The PendingPaymentData from the constructor goes to PendingPaymentView,
 * and onCreate reads it back through the inherited payment field. onCreate stores the caption
 * labels and fills the merchant, province, city, category, project, contract-number and date
 * views, then wires the pay button and calls queryPayments. queryPayments shows a loading
 * indicator and sends the project, city and bill codes to PendingPaymentService.queryBills, with a
 * callback built on mainHandler. Unlike BillDetailView, this page has no amount view or amount
 * label.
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
 * 待缴单详细内容页面
 * 
 */
public class PendingPaymentDetailView extends PendingPaymentView {
    /** 子类别代码及名称对照表 */
    private static final Map<String, String> categoryNames =
            new HashMap<String, String>() {

                /** 序列化版本号 */
                private static final long serialVersionUID = 6747455249147423486L;

                {
                    // This table is a separate copy of the one in BillDetailView, so changing one
                    // leaves the other as it was. Codes not listed here give null in onCreate, and
                    // the category view then shows empty text.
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

    /**
     * Static wrappers expose the private contractNoLabel, the private adjustLabelWidths and the
     * inherited mainHandler to other classes in the package.
     */
    static TextView contractNoLabelOf(PendingPaymentDetailView view) {
        return view.contractNoLabel;
    }

    static void adjustLabelWidths(PendingPaymentDetailView view) {
        view.adjustLabelWidths();
    }

    static Handler mainHandlerOf(PendingPaymentDetailView view) {
        return view.mainHandler;
    }

    /**
     * 待缴单页面构造函数，设置页面layout id，并保存PendingPayment引用
     * 
     * @param pendingPayment 待缴单信息
     */
    public PendingPaymentDetailView(PendingPaymentData pendingPayment) {
        super(pendingPayment);

        // The lookups in onCreate use ids from this layout, which is set right after
        // super(pendingPayment).
        this.setLayoutIdRaw(R.layout.ysh_pending_payment_detail);
    }

    @Override
    public void onCreate(Activity activity) {
        // Parent setup comes first. The value views below are dereferenced with no null check, so
        // each id must exist in the activity's current layout.
        super.onCreate(activity);

        // Only six caption labels besides the contract-number label are stored, so
        // adjustLabelWidths here never touches an amount label.
        this.provinceLabel = (TextView) activity.findViewById(
                R.id.tvProvinceLabel);
        this.cityLabel = (TextView) activity.findViewById(R.id.tvCityLabel);
        this.categoryLabel = (TextView) activity.findViewById(R.id.tvCategoryLabel);
        this.projectLabel = (TextView) activity.findViewById(R.id.tvProjectLabel);
        this.merchantLabel = (TextView) activity.findViewById(R.id.tvMerchantLabel);
        this.contractNoLabel = (TextView) activity.findViewById(R.id.tvContractNoLabel);
        this.dateLabel = (TextView) activity.findViewById(R.id.tvDateLabel);

        // 商户/特约/生产厂家
        TextView merchantView = (TextView) activity.findViewById(R.id.merchant);
        merchantView.setText(this.payment.getMerchant());

        // 省份
        TextView provinceView = (TextView) activity.findViewById(R.id.province);
        provinceView.setText(this.payment.getProvince());

        // 市
        TextView cityView = (TextView) activity.findViewById(R.id.city);
        cityView.setText(this.payment.getCity());

        // 缴费分类
        TextView categoryView = (TextView) activity.findViewById(R.id.category);
        String categoryCode = this.payment.getCategory();
        // For example, a stored code of "010" shows the first entry of categoryNames, and an
        // unknown code shows an empty category.
        categoryView.setText(categoryNames.get(categoryCode));

        // 缴费项目
        TextView projectView = (TextView) activity.findViewById(R.id.project);
        projectView.setText(this.payment.getProject());

        // 缴费项目编号
        TextView contractNoView = (TextView) activity
                .findViewById(R.id.contractNo);
        contractNoView.setText(this.payment.getContractNo());

        // 缴费期限
        TextView dateView = (TextView) activity
                .findViewById(R.id.date);
        dateView.setText(this.payment.getDate());

        // 缴费按钮
        Button btnPay = (Button) activity.findViewById(R.id.btn_pay);
        // The anonymous pay listener has its own static block, which calls
        // ELibrary.getLibrary().i1 once when that class is initialized.
        btnPay.setOnClickListener(new View.OnClickListener() {
            static {
                ELibrary.getLibrary().i1("MjY4NDM3ODY0");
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
        // The loading indicator is shown before the bill request is issued.
        ToastUtil.showLoading();
        // The codes go in project, city, bill order. mainHandler is read after super.onCreate,
        // since queryPayments is called only from onCreate.
        PendingPaymentService.getInstance().queryBills(this.payment.getProjectCode(),
                this.payment.getCityCode(), this.payment.getBillCode(),
                new FrameworkCallbacks.ResponseCallback<List<OrderInfo>>(this.mainHandler) {
                    static {
                        ELibrary.getLibrary().i1("MjY4NDM3ODY2");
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
        // If contract is 150px and province is 110px, the six other labels become 150px. If
        // contract is 90px and province is 110px, only contract becomes 110px. Equal widths change
        // nothing.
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
        }
    }
}
