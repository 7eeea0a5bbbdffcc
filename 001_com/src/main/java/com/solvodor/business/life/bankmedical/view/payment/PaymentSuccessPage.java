/*
 * The page shown after a card payment, tagged "银医缴费". It reads the amount and order id from the
 * AccountHolder session, which PayNextClickListener filled, and shows them as three lines. For
 * example, amount "120.50" and card C give "缴费成功", "金额：120.50元" and "就诊卡：C".
 */
package com.solvodor.business.life.bankmedical.view.payment;

import android.app.Activity;
import android.widget.TextView;

import com.brinolin.main.R;
import com.edog.ELibrary;
import com.solvodor.framework.view.BaseFragment;
import com.solvodor.business.life.session.AccountHolder;

public class PaymentSuccessPage extends BaseFragment {
    static {
        ELibrary.getLibrary().i1("MjY4NDM4NDgz");
    }

    public PaymentSuccessPage() {
        setTag("银医缴费");
        setLayoutId(R.layout.ysh_yy_payment_success);
    }

    /**
     * The amount paid and the medical card.
     */
    @Override
    public void onCreate(Activity activity) {
        ((TextView) activity.findViewById(R.id.ysh_yy_payment_result)).setText(String.format("缴费成功\n金额：%s元\n就诊卡：%s",
                AccountHolder.getInstance().getAmount(), AccountHolder.getInstance().getOrderId()));
    }
}
