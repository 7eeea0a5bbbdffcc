/*
 * Renders each MedicalResult as a row with a name, a title and an amount line, then picks which
 * action buttons to show from the product codes the item carries. Button clicks go to listener
 * classes that call back in through the static helpers. One helper stores the selected booking on
 * the navigator singleton and opens a pay-type popup; the other asks the navigator to load booking
 * info. The popup's labels and later request codes depend on the navigator's static pendingStatus,
 * which the popup path resets to 0.
 */
package com.solvodor.business.life.bankmedical.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brinolin.main.R;
import com.solvodor.business.life.bankmedical.claim.MedicalResult;
import com.solvodor.business.life.bankmedical.navigation.BankMedicalNavigator;
import com.solvodor.business.life.session.AccountHolder;

public class BankMedicalAdapter extends ArrayAdapter<MedicalResult> {
    private final LayoutInflater inflater;

    // 供其他文件中的按钮监听类访问
    static void showOpenOptions(BankMedicalAdapter adapter, MedicalResult item) {
        adapter.showOpenOptions(item);
    }

    static void handleItemAction(BankMedicalAdapter adapter, MedicalResult item) {
        adapter.handleItemAction(item);
    }

    public BankMedicalAdapter(Context context) {
        super(context, R.layout.bankmedical_myhospital);

        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public synchronized View getView(int position, final View convertView, ViewGroup parent) {
        final MedicalResult item = getItem(position);
        // A fresh row is inflated every time and convertView is ignored, so visibility changes
        // made below for one item cannot carry over into another row.
        View view = inflater.inflate(R.layout.bankmedical_myhospital, null);
        view.findViewById(R.id.bookingRoot).setOnClickListener(new HospitalRowClickListener(this, item));
        TextView nameView = (TextView) view.findViewById(R.id.nameTxt);
        nameView.setText(item.getName());
        TextView deptView = (TextView) view.findViewById(R.id.tv_keshi);
        deptView.setText(item.getTitle());
        TextView timeView = (TextView) view.findViewById(R.id.timeTxt);

        // A non-empty detail is appended to the amount in brackets, e.g. amount "A" and detail "B"
        // give "A【B】"; otherwise the amount is shown alone.
        if (item.getDetail() != null && !item.getDetail().equals("")) {
            timeView.setText(String.format("%s【%s】", item.getAmount(), item.getDetail()));
        } else {
            timeView.setText(item.getAmount());
        }


        // A null code list hides the whole action area, the same as a list that holds neither
        // code.
        if (item.getProductCodes() != null) {
            // 按产品代码决定显示哪些操作按钮
            boolean flag_1580 = item.getProductCodes().contains("1580");
            boolean flag_1508 = item.getProductCodes().contains("1508");

            // When both codes are present, the management area with its cancel-bind and bind
            // buttons is shown. When exactly one is present, the single open button is shown, with
            // the label and listener for that code.
            if (flag_1580 && flag_1508) {
                view.findViewById(R.id.hosmanage).setVisibility(View.VISIBLE);
                view.findViewById(R.id.banner_open_or_binded).setVisibility(View.GONE);

                final TextView cancel_bind = (TextView) view.findViewById(R.id.btn_cancel_bind);
                cancel_bind.setOnClickListener(new CancelBindClickListener(this, item));

                TextView bind = (TextView)view.findViewById(R.id.btn_bind);
                bind.setOnClickListener(new BindClickListener(this, item));
            } else if (flag_1580) {
                    view.findViewById(R.id.banner_open_or_binded).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.hosmanage).setVisibility(View.GONE);

                    TextView openBtn = (TextView) view.findViewById(R.id.btn_open);
                    openBtn.setText("开通");
                    openBtn.setOnClickListener(new OpenServiceClickListener(this, item));
                } else if (flag_1508) {
                    view.findViewById(R.id.banner_open_or_binded).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.hosmanage).setVisibility(View.GONE);

                    TextView openBtn = (TextView) view.findViewById(R.id.btn_open);
                    openBtn.setText("挂号");
                    openBtn.setOnClickListener(new RegistrationClickListener(this, item));
                } else {
                    view.findViewById(R.id.bankMedicalAction).setVisibility(View.GONE);
                }
        } else {
            view.findViewById(R.id.bankMedicalAction).setVisibility(View.GONE);
        }

        return view;
    }

    private void showOpenOptions(MedicalResult detail) {
        BankMedicalNavigator.getInstance().setSelectedBooking(detail);
        BankMedicalNavigator.getInstance();
        // pendingStatus is static and shared. A value of 0 makes the pay-type popup use its
        // opening labels and makes the validation screens pick their first product code.
        BankMedicalNavigator.pendingStatus = 0;
        // The context is cast to Activity to reach the decor view the popup anchors to, so the
        // adapter must be created with an Activity.
        PayTypeDialog dialog = new PayTypeDialog(0,
                getContext(), ((Activity)getContext()).getWindow().getDecorView(),
                AccountHolder.getInstance().getBillItem());
        dialog.show();
    }

    private void handleItemAction(MedicalResult item) {
        BankMedicalNavigator.getInstance().loadBookingInfo(getContext(), item);
    }
}
