/*
 * Account entry page of the payment flow. The constructors store the account number and optional
 * account type, tag the fragment with the shared view tag from the AccountHolder singleton, and
 * select the account input layout. Package-level static accessors expose this view's edit fields,
 * extra-code component and account number to listener classes in the same package. They also
 * expose class-wide flags for enabling submit and for locking input and the code field.
 */
package com.solvodor.business.life.payment.view;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brinolin.main.R;
import com.edog.ELibrary;
import com.solvodor.business.life.session.AccountHolder;
import com.solvodor.business.life.payment.component.ExtracodeComponent;

public class AccountInputView extends PaymentBaseView {

	/**
	 * Tracks one text field's editing state and its previous length. The constructor is private,
	 * so only code inside AccountInputView can create a holder. Other classes read or write a
	 * given holder's fields through the static helpers.
	 */
	static class InputStateHolder {
		private enum InputState {
			IDLE, FILLING, REMOVING, PASTE
		}

		private InputState state;

		private int lastLength;

		static {
			ELibrary.getLibrary().i1("MjY4NDM4NjY1");
		}

		private InputStateHolder() {
		}

		static int lastLengthOf(InputStateHolder holder) {
			return holder.lastLength;
		}

		/**
		 * Returns the length it stored, so a caller can assign and use the value in one
		 * expression.
		 */
		static int setLastLength(InputStateHolder holder, int length) {
			holder.lastLength = length;
			return length;
		}

		static InputState setState(InputStateHolder holder, InputState state) {
			holder.state = state;
			return state;
		}

		static InputState stateOf(InputStateHolder holder) {
			return holder.state;
		}

		public void attachWatcher(EditText input) {
		}

	}
	private TextView infoText = null;

	private EditText accountEdit = null;

	private EditText codeEdit = null;

	private EditText nameEdit = null;

	private ExtracodeComponent extraCodeComponent = null;

	private String accountNo = null;
	
	private String accountType = null;

	/**
	 * The button and the three flags below are static, so all AccountInputView instances share
	 * them, and creating a new view does not reset them.
	 */
	private static Button confirmButton;

	private static boolean submitEnabled;

	private static boolean inputLocked;

	private static boolean codeLocked;

	static {
		ELibrary.getLibrary().i1("MjY4NDM4NjY2");
	}

	static Button getConfirmButton() {
		return confirmButton;
	}

	static String accountNoOf(AccountInputView view) {
		return view.accountNo;
	}

	/**
	 * Like the other setters here, returns the value it assigned, so it can be chained.
	 */
	static boolean setCodeLocked(boolean value) {
		codeLocked = value;
		return value;
	}

	static EditText accountEditOf(AccountInputView view) {
		return view.accountEdit;
	}

	static boolean isInputLocked() {
		return inputLocked;
	}

	static boolean setInputLocked(boolean value) {
		inputLocked = value;
		return value;
	}

	static EditText codeEditOf(AccountInputView view) {
		return view.codeEdit;
	}

	static boolean isSubmitEnabled() {
		return submitEnabled;
	}

	static boolean setSubmitEnabled(boolean value) {
		submitEnabled = value;
		return value;
	}

	static ExtracodeComponent extraCodeComponentOf(AccountInputView view) {
		return view.extraCodeComponent;
	}

	static boolean isCodeLocked() {
		return codeLocked;
	}

	public AccountInputView(String accountNo) {
		this.accountNo = accountNo;
		setTag(AccountHolder.getInstance().getViewTag());
		setLayoutIdRaw(R.layout.ysh_payment_account_input);
	}

	public AccountInputView(String accountNo, String accountType) {
		this.accountNo = accountNo;
		this.accountType = accountType;
		setTag(AccountHolder.getInstance().getViewTag());
		setLayoutIdRaw(R.layout.ysh_payment_account_input);
	}

	/**
	 * Delegates with a null account number, so both accountNo and accountType stay null.
	 */
	public AccountInputView() {
		this(null);
	}

	@Override
	public void onCreate(Activity activity) {
	}

	@Override
	public void onDestroy(Activity activity) {

	}	
}
