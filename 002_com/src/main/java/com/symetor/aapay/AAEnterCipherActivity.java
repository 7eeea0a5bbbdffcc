package com.symetor.aapay;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brinolin.main.R;
import com.symetor.base.CcbBaseAct;
import com.symetor.utils.AppHelper;

/**
 * AA收款：输入（或扫描带入）四位收款码密令，查询并进入付款流程
 */
public class AAEnterCipherActivity extends CcbBaseAct {

	private EditText cipherEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aapay_enter_cipher);
		mContext = this;
		useDefaultTitle("输入收款码", false, true);

		cipherEdit = (EditText) findViewById(R.id.aapay_cipher_edit);
		// 扫描的收款二维码格式为 "密令|前缀|AACollection"
		String qrCode = getIntent().getStringExtra("qrCode");
		if (getIntent().getBooleanExtra("isFromSweep", false) && qrCode != null) {
			cipherEdit.setText(qrCode.split("\\|")[0]);
		}

		Button confirmButton = (Button) findViewById(R.id.aapay_cipher_confirm);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String cipher = cipherEdit.getText().toString().trim();
				if (cipher.length() != 4) {
					AppHelper.showWarningDialog(mContext, "请输入4位收款码");
					return;
				}
				AAPayManager.getInstance(AAEnterCipherActivity.this).handleCollectionCode(cipher);
			}
		});
	}
}
