package com.solvodor.business.life.payment.view;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brinolin.main.R;
import com.edog.ELibrary;
import com.solvodor.business.life.session.AccountHolder;
import com.solvodor.business.life.payment.component.ExtracodeComponent;

/**
 * Account entry screen; accountNo and accountType may be null when the shorter constructors are
 * used.
 */
public class AccountInputView extends PaymentBaseView {

	/**
	 * Tracks the edit state and the last seen text length for one EditText.
	 */
	static class InputStateHolder {
		private enum InputState {
			IDLE, FILLING, REMOVING, PASTE
		}

		private InputState state;

		/**
		 * Compared with the new length to tell typing from deleting or pasting.
		 */
		private int lastLength;

		static {
			ELibrary.getLibrary().i1("MjY4NDM4NjY1");
		}

		private InputStateHolder() {
		}

		/**
		 * Static accessors give the listener classes in this package access to private fields.
		 */
		static int access$800(InputStateHolder holder) {
			return holder.lastLength;
		}

		/**
		 * Like an assignment expression, it returns the value just stored.
		 */
		static int access$900(InputStateHolder holder, int length) {
			holder.lastLength = length;
			return length;
		}

		static InputState access$1000(InputStateHolder holder, InputState state) {
			holder.state = state;
			return state;
		}

		static InputState access$1100(InputStateHolder holder) {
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
	 * These fields are static, so they are shared by every AccountInputView instance. A new screen
	 * sees the flags and button left by the previous one.
	 */
	private static Button confirmButton;

	private static boolean submitEnabled;

	private static boolean inputLocked;

	private static boolean codeLocked;

	static {
		ELibrary.getLibrary().i1("MjY4NDM4NjY2");
	}

	/**
	 * Each accessor reads or writes one field for the listeners. The setters return the value they
	 * store.
	 */
	static Button access$800() {
		return confirmButton;
	}

	static String access$900(AccountInputView view) {
		return view.accountNo;
	}

	static boolean access$1000(boolean value) {
		codeLocked = value;
		return value;
	}

	static EditText access$1100(AccountInputView view) {
		return view.accountEdit;
	}

	static boolean access$1200() {
		return inputLocked;
	}

	static boolean access$1300(boolean value) {
		inputLocked = value;
		return value;
	}

	static EditText access$1400(AccountInputView view) {
		return view.codeEdit;
	}

	static boolean access$1500() {
		return submitEnabled;
	}

	static boolean access$1600(boolean value) {
		submitEnabled = value;
		return value;
	}

	static ExtracodeComponent access$1700(AccountInputView view) {
		return view.extraCodeComponent;
	}

	static boolean access$1800() {
		return codeLocked;
	}

	public AccountInputView(String accountNo) {
		this.accountNo = accountNo;
		setTag(AccountHolder.getInstance().getViewTag());
		setLayoutIdRaw(R.layout.ysh_payment_account_input);
	}

	/**
	 * Same setup as the single-argument constructor, with the account type added.
	 */
	public AccountInputView(String accountNo, String accountType) {
		this.accountNo = accountNo;
		this.accountType = accountType;
		setTag(AccountHolder.getInstance().getViewTag());
		setLayoutIdRaw(R.layout.ysh_payment_account_input);
	}

	/**
	 * Delegates with a null account number, so accountType also stays null.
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
