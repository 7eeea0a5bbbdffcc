/*
 * Detail screen for one PendingPaymentItem. onCreate fills the layout's text views from the
 * payment's region, category, merchant, project, contract, dates, phone and cycle fields, wires
 * the submit button, then starts a bill query through PendingPaymentService. Category codes pass
 * through a fixed four-entry map before display, and seven label views are kept in fields so
 * alignLabelWidths can even out their widths.
 */
package com.symetor.ysh.business.pendingpayment.view.reminder;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.ysh.business.pendingpayment.PaymentFrequency;
import com.symetor.ysh.business.pendingpayment.model.PendingPaymentItem;
import com.symetor.ysh.business.pendingpayment.service.PendingPaymentService;
import com.symetor.ysh.business.pendingpayment.view.PendingPaymentView;
import com.brinolin.main.R;
import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.util.TextFormatter;
import com.solvodor.framework.util.ToastUtil;
import com.vellarex.mobilepayment.ysh.model.OrderInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RemindDetailView extends PendingPaymentView {
    /**
     * Maps category codes to display names; get returns null for any code other than these four
     * keys.
     */
    private static final Map<String, String> categoryNames = new HashMap<String, String>() {
        // Double-brace initialization creates an anonymous HashMap subclass, which is Serializable
        // through HashMap, so it declares its own serialVersionUID.
        private static final long serialVersionUID = 6747455249147423486L;

        {
            this.put("010", "生活服务");
            this.put("020", "娱乐出行");
            this.put("050", "行政教育");
            this.put("060", "其它");
        }
    };
    /**
     * Assigned in onCreate and read by alignLabelWidths, so they stay null until onCreate has run.
     */
    private TextView provinceLabel = null;
    private TextView cityLabel = null;
    private TextView categoryLabel = null;
    private TextView projectLabel = null;
    private TextView merchantLabel = null;
    private TextView contractNoLabel = null;
    private TextView dateLabel = null;

    /**
     * Hands the item to PendingPaymentView, then sets the detail layout.
     */
    public RemindDetailView(PendingPaymentItem pendingPaymentItem) {
        super(pendingPaymentItem);

        setTag("定制缴费提醒");
        setLayoutId(R.layout.ysh_pending_payment_remind_detail);
    }

    @Override
    public void onCreate(Activity activity) {
        // payment is not declared here, so it comes from PendingPaymentView.
        super.onCreate(activity);

        // Labels are saved because alignLabelWidths needs them later; the value views below are
        // set once and not kept, and the last four read their fields through a cast of payment to
        // PendingPaymentItem.
        provinceLabel = (TextView)activity.findViewById(R.id.tvProvinceLabel);
        cityLabel = (TextView)activity.findViewById(R.id.tvCityLabel);
        categoryLabel = (TextView)activity.findViewById(R.id.tvCategoryLabel);
        projectLabel = (TextView)activity.findViewById(R.id.tvProjectLabel);
        merchantLabel = (TextView)activity.findViewById(R.id.tvMerchantLabel);
        contractNoLabel = (TextView)activity.findViewById(R.id.tvContractNoLabel);
        dateLabel = (TextView)activity.findViewById(R.id.tvDateLabel);

        ((TextView)activity.findViewById(R.id.province)).setText(payment.getProvinceName());
        ((TextView)activity.findViewById(R.id.city)).setText(payment.getCityName());
        ((TextView)activity.findViewById(R.id.category)).setText(categoryNames.get(payment.getCategoryCode()));
        ((TextView)activity.findViewById(R.id.merchant)).setText(payment.getMerchantName());
        ((TextView)activity.findViewById(R.id.project)).setText(payment.getProjectName());
        ((TextView)activity.findViewById(R.id.contractNo)).setText(payment.getContractNo());
        ((TextView)activity.findViewById(R.id.date)).setText(payment.getCreateDate());

        ((TextView)activity.findViewById(R.id.phonenum))
                .setText(TextFormatter.formatPhone(((PendingPaymentItem)payment).getVoucherNo()));
        ((TextView)activity.findViewById(R.id.zhouqi))
                .setText(PaymentFrequency.labels.get(((PendingPaymentItem)payment).getChargeCycle()));
        ((TextView)activity.findViewById(R.id.startdate)).setText(((PendingPaymentItem)payment).getValidStartDate());
        ((TextView)activity.findViewById(R.id.enddate)).setText(((PendingPaymentItem)payment).getValidEndDate());

        ((Button)activity.findViewById(R.id.btn_submit)).setOnClickListener(new View.OnClickListener() {
            static {
                ELibrary.getLibrary().i1("MjY4NDM3ODQz");
            }

            @Override
            public void onClick(View v) {}
        });

        // The query starts only after every text view is filled and the submit listener is set.
        loadRemindList();
    }

    /**
     * Shows a loading indicator, then asks PendingPaymentService for bills by province, city and
     * merchant code; the reply comes back through a ResponseCallback built on mainHandler.
     */
    private void loadRemindList() {
        ToastUtil.showLoading();
        PendingPaymentService.getInstance().queryBills(payment.getProvinceCode(), payment.getCityCode(), payment.getMerchantCode(), new FrameworkCallbacks.ResponseCallback<List<OrderInfo>>(mainHandler) {
            static {
                ELibrary.getLibrary().i1("MjY4NDM3ODQ1");
            }

            @Override
            protected void onSuccess(List<OrderInfo> result) {}
        });
    }

    /**
     * Makes the contract-number and province labels agree in width, carrying a wider contract
     * width over to the other five labels.
     */
    private void alignLabelWidths() {
        int maxWidth = contractNoLabel.getWidth();
        int defaultWidth = provinceLabel.getWidth();
        // With contract 180 and province 120, the else branch sets six labels to 180; contract 100
        // and province 120 only widen the contract label to 120; equal widths change nothing.
        // Before layout, getWidth returns 0 for both, so nothing changes.
        if (maxWidth < defaultWidth) {
            contractNoLabel.setWidth(defaultWidth);
        } else if (maxWidth > defaultWidth) {
            provinceLabel.setWidth(maxWidth);
            cityLabel.setWidth(maxWidth);
            projectLabel.setWidth(maxWidth);
            categoryLabel.setWidth(maxWidth);
            merchantLabel.setWidth(maxWidth);
            dateLabel.setWidth(maxWidth);
        }
    }
}
