/*
 * Builds a popup with two option buttons and a cancel button, with labels that depend on the type
 * passed in, and shows it anchored to a given view. The button listeners receive this object and
 * read its popup, type, context and bill type through the static accessors.
 */
package com.solvodor.business.life.bankmedical.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.symetor.common.billicon.ServiceItem;
import com.symetor.common.ui.PopupDialog;
import com.brinolin.main.R;

public class PayTypeDialog {

    private View dialogView;
    private int type;

    private Context context;
    private PopupDialog dialog;
    private View anchorView;

    private ServiceItem billType;

    // 供其他文件中的按钮监听类访问
    static PopupDialog dialogOf(PayTypeDialog payTypeDialog) {
        return payTypeDialog.dialog;
    }

    static int typeOf(PayTypeDialog payTypeDialog) {
        return payTypeDialog.type;
    }

    static Context contextOf(PayTypeDialog payTypeDialog) {
        return payTypeDialog.context;
    }

    static ServiceItem billTypeOf(PayTypeDialog payTypeDialog) {
        return payTypeDialog.billType;
    }

    /**
     * The fields are assigned before buildView runs, because buildView reads the context and the
     * type.
     */
    public PayTypeDialog(int type, Context context, View anchorView, ServiceItem billType) {
        this.context = context;
        this.anchorView = anchorView;
        this.billType = billType;
        this.type = type;
        buildView();
    }

    private void buildView() {
        try {
            if (dialog == null) {
                dialog = new PopupDialog();
            }
            if (dialogView == null) {
                dialogView = LayoutInflater.from(context).inflate(R.layout.bankmedical_payment_type_list, null);
            }
            Button payBtn = (Button) dialogView.findViewById(R.id.btn1);
            Button unionBtn = (Button) dialogView.findViewById(R.id.btn2);
            unionBtn.setText("账号支付客户查询");

            Button cancelButton = (Button) dialogView.findViewById(R.id.btn3);

            // Any type other than the two list ids switches both buttons to their opening labels;
            // BankMedicalAdapter passes 0, so its popup shows those labels.
            if (type != R.id.bank_medical_my_bookings && type != R.id.bank_medical_booking_index) {
                payBtn.setText("手机银行客户开通");
                unionBtn.setText("账号支付客户开通");
            }

            payBtn.setOnClickListener(new MobileBankingCustomerClickListener(this));

            unionBtn.setOnClickListener(new AccountPaymentCustomerClickListener(this));

            cancelButton.setOnClickListener(new PayTypeCancelClickListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public PopupDialog show() {
        // The view is built again only when no dialog exists, as happens when the first build
        // failed before the dialog was assigned.
        if (dialog == null) {
            buildView();
        }
        dialog.show(anchorView, dialogView);

        return dialog;
    }
}
