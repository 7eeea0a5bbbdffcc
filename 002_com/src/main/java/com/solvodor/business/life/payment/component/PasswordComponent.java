/*
 * A labelled password field for payment screens. The constructor reads the label from XML,
 * inflates the layout and wires both views, and getPassword later reads the entry back through
 * EditTextHelper.
 */
package com.solvodor.business.life.payment.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.symetor.common.ui.edittext.CcbSafePasswordEditText;
import com.brinolin.main.R;
import com.vellarex.accountpayment.pay.utils.EditTextHelper;

public class PasswordComponent extends CustomComponent {
	
	private TextView passwordLabel = null;
	private CcbSafePasswordEditText passwordInput = null;
	
	private String label = null;
	
	public TextView getPasswordLabel() {
		return passwordLabel;
	}

	public void setPasswordLabel(TextView passwordLabel) {
		this.passwordLabel = passwordLabel;
	}

	public PasswordComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The label comes from the custom attribute namespace. A missing or empty value falls back
		// to the default caption on the next line.
		label = attrs.getAttributeValue("http://schemas.symetor.com/custom", "label");
		if (label == null || label.length() == 0) label = "账户密码：";
		
		// In the layout editor nothing is inflated, so both views stay null and getPassword or
		// setLabel would fail there.
		if (!isInEditMode()) {
			inflate(getContext(), R.layout.component_password, this);
			passwordLabel = (TextView) findViewById(R.id.ccb_nt_payment_lbl_password);
			passwordLabel.setText(label);
			passwordInput = (CcbSafePasswordEditText) findViewById(R.id.ccb_nt_payment_inp_password);
			new EditTextHelper().setKeyboardType(passwordInput, 6);
		}
	}
	
	public String getLabel() {
		return label;
	}

	public String getPassword() {
		// An empty field gives "" without calling the helper; otherwise the helper's decrypted
		// text is returned.
		return passwordInput.getText().toString().length() > 0 ? new EditTextHelper().getDecryptedText(passwordInput) : "";
	}

	public void setLabel(String label) {
		this.label = label;
		passwordLabel.setText(label);
	}

}
