/*
 * Runs the payment step of a booking: the user picks a payment account, then a patient signed with
 * that account, then confirms paying the doctor's fee. The order is the navigator's booking
 * request, and its items (accountOptions) hold the patient forms, which onCreate fetches when the
 * list is empty. Listener classes in this package share the view's fields through the static
 * accessors, and isAccountValid rebuilds filteredItems for the patient popup. Submit shows the
 * confirmation dialog only once an account and a patient are both set.
 */
package com.solvodor.business.life.bankmedical.view.booking;

import android.app.Activity;
import android.widget.TextView;
import android.view.View;

import com.brinolin.main.R;
import com.edog.ELibrary;
import com.solvodor.business.life.bankmedical.claim.MedicalForm;
import com.solvodor.business.life.bankmedical.navigation.BankMedicalNavigator;
import com.solvodor.business.life.bankmedical.order.MedicalOrder;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.view.BaseFragment;
import com.vellarex.accountpayment.pay.utils.NetBankResult;
import com.symetor.common.ui.DialogUtil;
import com.solvodor.business.life.bankmedical.order.ResponseBody;
import com.solvodor.business.life.bankmedical.service.MedicalService2;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.model.UserInfo;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class BookingAccountSelectView extends BaseFragment {
    /**
     * The booking order shared with BankMedicalNavigator; the listeners write the chosen patient
     * into it, and AccountDialogConfirmListener reads the fee and order id from it.
     */
    private MedicalOrder accountRepository = null;
    private List<NamedValue> accountItems = new ArrayList<NamedValue>();
    /**
     * Patients for the account last passed to isAccountValid, each labelled as customer name, a
     * space, then card number.
     */
    private List<NamedValue> filteredItems = new ArrayList<NamedValue>();
    private Activity activity;
    private TextView summaryView;
    /**
     * Taken from the order's items; onCreate appends the service's forms to this list when it
     * starts empty.
     */
    private List<MedicalForm> accountOptions;
    /**
     * Null until a valid pick; refreshAccounts sets it back to null, and both the patient field
     * and submit check for that.
     */
    private NetBankResult.NY0001Model selectedAccount;

    static {
        ELibrary.getLibrary().i1("MjY4NDM4NTU3");
    }

    // Accessors used by the listener classes of this view
    static TextView summaryViewOf(BookingAccountSelectView view) {
        return view.summaryView;
    }

    static NetBankResult.NY0001Model setSelectedAccount(BookingAccountSelectView view, NetBankResult.NY0001Model account) {
        view.selectedAccount = account;
        return account;
    }

    static List setAccountOptions(BookingAccountSelectView view, List options) {
        view.accountOptions = options;
        return options;
    }

    static boolean isAccountValid(BookingAccountSelectView view, String account) {
        return view.isAccountValid(account);
    }

    static NetBankResult.NY0001Model selectedAccountOf(BookingAccountSelectView view) {
        return view.selectedAccount;
    }

    static Activity activityOf(BookingAccountSelectView view) {
        return view.activity;
    }

    static MedicalOrder accountRepositoryOf(BookingAccountSelectView view) {
        return view.accountRepository;
    }

    static void refreshAccounts(BookingAccountSelectView view) {
        view.refreshAccounts();
    }

    static List filteredItemsOf(BookingAccountSelectView view) {
        return view.filteredItems;
    }

    static List accountOptionsOf(BookingAccountSelectView view) {
        return view.accountOptions;
    }

    static List accountItemsOf(BookingAccountSelectView view) {
        return view.accountItems;
    }

    public BookingAccountSelectView(ArrayList<NetBankResult.NY0001Model> accounts) {
        setTag("预约挂号");
        setLayoutId(R.layout.ysh_yy_booking_payment_selectaccount);

        accountRepository = BankMedicalNavigator.getInstance().getBookingRequest();
        accountOptions = accountRepository.getItems();

        // Accounts are listed unfiltered; whether one is signed at the hospital is checked only
        // when it is picked.
        for(final NetBankResult.NY0001Model accountItem : accounts) {
            this.accountItems.add(new NamedValue(accountItem.label, accountItem));
        }
    }

    /**
     * Whether the customer signed the account at the booking's hospital; the patients signed with
     * it become the ones to pick from.
     */
    private boolean isAccountValid(String account) {
        // Cleared on every call, so after a rejected account the patient popup shows nothing
        // rather than an older account's patients.
        filteredItems.clear();
        for (MedicalForm form : accountOptions) {
            if (account.equals(form.getAccount())) {
                filteredItems.add(new NamedValue(form.getCustName() + " " + form.getCardNo(), form));
            }
        }
        // True when any form matches; for example, two forms with this account number give true
        // and two patient entries.
        return !filteredItems.isEmpty();
    }

    private void refreshAccounts() {
        // Only the account is cleared here; the caller clears the order's patient.
        selectedAccount = null;
    }

    @Override
    public void onCreate(Activity activity) {
        // The activity is kept so that listeners can use it through activityOf.
        this.activity = activity;
        summaryView = (TextView) activity.findViewById(R.id.booking_account_summary);
        // The fee goes in through %s exactly as the getter returns it, with no rounding or number
        // formatting.
        summaryView.setText(String.format("挂号费%s元", accountRepository.getContext().getDoctor().getFee()));
        TextView accountView = (TextView) activity.findViewById(R.id.booking_pay_account);
        accountView.setOnClickListener(new AccountFieldClickListener(this, accountView));
        TextView patientView = (TextView) activity.findViewById(R.id.booking_patient);
        patientView.setOnClickListener(new AccountFieldSecondClickListener(this, patientView));
        activity.findViewById(R.id.booking_account_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order, account first and then patient, so with neither set
                // only the account message appears.
                if (selectedAccount == null) {
                    ToastUtil.showMessage("请选择付款账户");
                } else if (accountRepository.getSecondaryItem() == null) {
                    ToastUtil.showMessage("请选择就诊人");
                } else {
                    DialogUtil.showConfirmDialog(v.getContext(), false, null, null,
                            String.format("确认预约挂号并支付挂号费%s元？", accountRepository.getContext().getDoctor().getFee()),
                            "取消", new AccountDialogCloseListener(BookingAccountSelectView.this),
                            "确定", new AccountDialogConfirmListener(BookingAccountSelectView.this));
                }
            }
        });
        // the accounts the customer signed at the hospital, with their patients
        if (accountOptions.isEmpty()) {
            // The request is built from the logged-in user's certificate type, id and name, plus
            // the order's prescription as the hospital.
            UserInfo user = AppContext.getInstance().getUserInfo();
            ResponseBody body = new ResponseBody();
            body.setHospital(accountRepository.getPrescription());
            body.setIdType(user.getCertType());
            body.setIdNo(user.getCertId());
            body.setPatientName(user.getCustName());
            MedicalService2.getInstance().submitResponse(body, new FrameworkCallbacks.ResponseCallback<List<MedicalForm>>() {
                @Override
                protected void onSuccess(List<MedicalForm> forms) {
                    // Forms are appended, not replaced; an account picked before this response
                    // arrives is checked against an empty list and is rejected.
                    accountOptions.addAll(forms);
                }
            });
        }
    }

    public void onResume(Activity activity) {
    }
}
