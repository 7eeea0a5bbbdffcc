/*
 * The fragment where a medical card's fees are paid or the card is topped up. The title picks the
 * mode and records it in the AccountHolder session. A card query then shows the holder, the fees
 * due and the balance, and fills in the amount when paying. PayNextClickListener, wired to the
 * next button, reads this page's order through orderOf and the mode flag from the session.
 */
package com.solvodor.business.life.bankmedical.view;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.brinolin.main.R;
import com.edog.ELibrary;
import com.solvodor.business.life.bankmedical.BankMedicalConstants;
import com.solvodor.business.life.bankmedical.order.MedicalSession;
import com.solvodor.framework.view.BaseFragment;
import com.solvodor.business.life.bankmedical.service.BankMedicalData;
import com.solvodor.business.life.bankmedical.service.MedicalService2;
import com.solvodor.business.life.session.AccountHolder;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.util.ToastUtil;

public class MedicalPayPage extends BaseFragment {
    private MedicalSession order;
    private String title;

    static {
        ELibrary.getLibrary().i1("MjY4NDM4NTkx");
    }

    /**
     * Static accessor for the private order field, used by PayNextClickListener in the same
     * package.
     */
    static MedicalSession orderOf(MedicalPayPage page) {
        return page.order;
    }

    /**
     * The title is kept because onCreate uses it both as the heading and to choose between
     * recharge and payment.
     */
    public MedicalPayPage(MedicalSession order, String title) {
        this.title = title;
        this.order = order;

        setTag(BankMedicalConstants.MY_BANK_MEDICAL_TEXT);
        setLayoutId(R.layout.ysh_yy_08);
    }

    /**
     * The card's fees due and balance; the amount to pay (the fees due) or to top up goes on to
     * the paying account.
     */
    @Override
    public void onCreate(Activity activity) {
        // Only the exact title "门诊充值" means recharge. Any other title, null included, means
        // payment, because equals is called on the literal.
        final boolean recharge = "门诊充值".equals(title);
        // Stored as "0" for recharge and "1" for payment. PayNextClickListener reads this flag
        // later to choose the order title.
        AccountHolder.getInstance().setAttribute("Rchg_Py_Ind", recharge ? "0" : "1");
        ((TextView) activity.findViewById(R.id.ysh_yy_pay_title)).setText(title);
        ((TextView) activity.findViewById(R.id.ysh_yy_pay_card)).setText(order.getRequestId());
        final TextView info = (TextView) activity.findViewById(R.id.ysh_yy_pay_info);
        final EditText amount = (EditText) activity.findViewById(R.id.ysh_yy_pay_amount);
        // The next button is wired before the query returns, so a tap during loading takes
        // whatever is in the amount field at that moment.
        activity.findViewById(R.id.ysh_yy_pay_next).setOnClickListener(new PayNextClickListener(this, activity));
        // Paired with hideLoading in onFinish below, so the indicator is cleared when the query
        // ends.
        ToastUtil.showLoading();
        MedicalService2.getInstance().queryCard(order, new FrameworkCallbacks.ResponseCallback<BankMedicalData>() {
            @Override
            protected void onSuccess(BankMedicalData data) {
                // The whole query result is kept in the session under the class's full name, for
                // use by later steps.
                AccountHolder.getInstance().setAttribute(BankMedicalData.class.getName(), data);
                // With holder N, TAmt "120.50" and AcBa "30.00", the text reads "N 待缴费用120.50元
                // 卡内余额30.00元".
                info.setText(String.format("%s 待缴费用%s元 卡内余额%s元", data.Cst_Nm, data.TAmt, data.AcBa));
                // When paying, the amount is prefilled with the fees due. For a recharge, the
                // field is left for the user to type the top-up amount.
                if (!recharge) {
                    amount.setText(data.TAmt);
                }
            }

            @Override
            protected void onFinish() {
                ToastUtil.hideLoading();
            }
        });
    }
}
