/*
 * The account-entry page of the payment flow. onCreate fills the card number given to the
 * constructor and the session amount, then fetches a bank extra code at once; tapping the code
 * fetches a new one. It then wires the confirm button to AccountConfirmClickListener. The confirm
 * button and three input flags are static, shared by all instances, and exposed to the package's
 * watchers through static accessors. onDestroy clears the shared button only when it belongs to
 * the activity being destroyed.
 */
package com.solvodor.business.life.bankmedical.view.payment;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;
import android.view.View;
import android.widget.TextView;

import com.brinolin.main.R;
import com.edog.ELibrary;
import com.solvodor.business.life.session.AccountHolder;
import com.solvodor.business.life.payment.component.ExtracodeComponent;
import com.solvodor.business.life.payment.view.PaymentBaseView;
import com.solvodor.business.life.payment.service2.PaymentRequestManager;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.ResultTask;
import com.solvodor.framework.exception.FrameworkException;
import com.vellarex.accountpayment.pay.utils.NetbankInterface;

public class AccountInputPage extends PaymentBaseView {
    private String accountNo = null;
    private EditText cardField = null;
    private EditText amountField = null;
    private EditText phoneField = null;
    /**
     * Static, so it outlives any one page; onDestroy clears it only when it still points at that
     * activity's button.
     */
    private static Button confirmButton;
    /**
     * These three flags are static, so every instance and watcher shares one value of each. Their
     * setters return the value passed in, so they can be used inside expressions.
     */
    private static boolean filled;
    private static boolean removing;
    private static boolean pasteEnabled;
    private ExtracodeComponent extraCodeComponent = null;

    static {
        ELibrary.getLibrary().i1("MjY4NDM4NDgx");
    }

    static Button getConfirmButton() {
        return confirmButton;
    }

    static String accountNoOf(AccountInputPage page) {
        return page.accountNo;
    }

    static boolean setPasteEnabled(boolean pasteEnabled) {
        AccountInputPage.pasteEnabled = pasteEnabled;
        return pasteEnabled;
    }

    static EditText cardFieldOf(AccountInputPage page) {
        return page.cardField;
    }

    static boolean isRemoving() {
        return removing;
    }

    static boolean setRemoving(boolean removing) {
        AccountInputPage.removing = removing;
        return removing;
    }

    static EditText amountFieldOf(AccountInputPage page) {
        return page.amountField;
    }

    static boolean isFilled() {
        return filled;
    }

    static boolean setFilled(boolean filled) {
        AccountInputPage.filled = filled;
        return filled;
    }

    static ExtracodeComponent extraCodeComponentOf(AccountInputPage page) {
        return page.extraCodeComponent;
    }

    static boolean isPasteEnabled() {
        return pasteEnabled;
    }

    public AccountInputPage() {
        // With null, setText leaves the card field empty for the user to fill in.
        this(null);
    }

    public AccountInputPage(String bankCardNo) {
        accountNo = bankCardNo;

        // The tag is the session's last account bank id, not a fixed string.
        setTag(AccountHolder.getInstance().getLastAccountBankId());
        setLayoutIdRaw(R.layout.ysh_payment_account_input);
    }

    /**
     * The paying account, the amount, the reserved mobile's last four digits and the 附加码 (loaded
     * from the bank, a tap loads a new one).
     */
    @Override
    public void onCreate(Activity activity) {
        cardField = (EditText) activity.findViewById(R.id.account_input_card);
        cardField.setText(accountNo);
        amountField = (EditText) activity.findViewById(R.id.account_input_amount);
        amountField.setText(AccountHolder.getInstance().getAmount());
        phoneField = (EditText) activity.findViewById(R.id.account_input_phone);
        extraCodeComponent = (ExtracodeComponent) activity.findViewById(R.id.account_input_extra);
        // The code view is looked up inside the extra-code component, not in the activity's whole
        // layout.
        final TextView code = (TextView) extraCodeComponent.findViewById(R.id.account_input_extra_code_view);
        code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The extra code is fetched inside ResultTask.execute through
                // PaymentRequestManager. Only a successful result writes to the view here, so a
                // failed fetch leaves the old text in place.
                PaymentRequestManager.getInstance().execute(new ResultTask(new FrameworkCallbacks.ResponseCallback<String>() {
                    @Override
                    protected void onSuccess(String result) {
                        code.setText(result);
                    }
                }) {
                    protected Object execute() throws FrameworkException {
                        return NetbankInterface.requestExtraCode(v.getContext());
                    }
                });
            }
        });
        // Simulates a tap so the first code is loaded as soon as the page opens, using the same
        // path as a manual refresh.
        code.performClick();
        // Assigned after the fields above, so the confirm listener's reads of cardField find it
        // already set.
        confirmButton = (Button) activity.findViewById(R.id.account_input_confirm);
        confirmButton.setOnClickListener(new AccountConfirmClickListener(this, activity));
    }

    @Override
    public void onDestroy(Activity activity) {
        // Compared by identity so a page that is finishing does not clear a button set by a newer
        // page on another activity.
        if (confirmButton != null && confirmButton == activity.findViewById(R.id.account_input_confirm)) {
            confirmButton = null;
        }
    }

    /**
     * Holds one input's state and last known length for a text watcher. It is built only within
     * AccountInputPage, because its constructor is private. Its fields are read and written only
     * through the static accessors, and each setter returns the value it stored.
     */
    static class InputTracker {
        private InputState state;
        private int length;

        static {
            ELibrary.getLibrary().i1("MjY4NDM4NDgw");
        }

        /**
         * The four states an input can be in: idle, filling, removing or pasting.
         */
        private enum InputState {
            IDLE, FILLING, REMOVING, PASTE
        }

        private InputTracker() {
        }

        static int lengthOf(InputTracker tracker) {
            return tracker.length;
        }

        static int setLength(InputTracker tracker, int length) {
            tracker.length = length;
            return length;
        }

        static InputState setState(InputTracker tracker, InputState state) {
            tracker.state = state;
            return state;
        }

        static InputState stateOf(InputTracker tracker) {
            return tracker.state;
        }

        public void bindTextWatcher(EditText editText) {
        }
    }
}
