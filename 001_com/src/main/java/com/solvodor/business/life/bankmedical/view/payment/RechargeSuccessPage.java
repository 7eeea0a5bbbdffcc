/*
 * The page shown after a card top-up, tagged "银医充值". It shows three lines built from the session
 * amount and order id. For example, amount "200" and card C read "充值成功", "金额：200元" and "就诊卡：C".
 * PayNextClickListener stores both values before navigating.
 */
package com.solvodor.business.life.bankmedical.view.payment;

import android.app.Activity;
import android.widget.TextView;

import com.brinolin.main.R;
import com.edog.ELibrary;
import com.solvodor.framework.view.BaseFragment;
import com.solvodor.business.life.session.AccountHolder;

public class RechargeSuccessPage extends BaseFragment {
    static {
        ELibrary.getLibrary().i1("MjY4NDM4NDg1");
    }

    public RechargeSuccessPage() {
        setTag("银医充值");
        setLayoutId(R.layout.ysh_yy_recharge_success);
    }

    /**
     * The amount paid and the medical card.
     */
    @Override
    public void onCreate(Activity activity) {
        ((TextView) activity.findViewById(R.id.ysh_yy_recharge_result)).setText(String.format("充值成功\n金额：%s元\n就诊卡：%s",
                AccountHolder.getInstance().getAmount(), AccountHolder.getInstance().getOrderId()));
    }
}
