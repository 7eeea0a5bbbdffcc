package com.symetor.account.intimate;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.biz.MainActivity;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.DialogUtil.DialogButtonListener;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 亲亲账户（绑定子账户）
 */
public class BindIntimateAccountActivity extends CcbBaseAct {

	// 主账户账号及分行号
	private String		accNo, accBranchCode;
	private String		graduateDate;
	private EditText	bindAccNoEdit;
	private EditText	bindAccNameEdit;
	private String		bindAccNo, bindAccName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			accNo = bundle.getString("accNo");
			accBranchCode = bundle.getString("accBranchCode");
			graduateDate = bundle.getString("graduateDate");
		}
		setContentView(R.layout.account_intimate_bind);
		mContext = this;
		super.useDefaultTitle("添加亲亲账户", false, true);
		CcbApplication.jsonResults().addActivity("添加亲亲账户", this);

		TextView mainAccText = (TextView) findViewById(R.id.intimate_bind_main_acc);
		mainAccText.setText(AppHelper.maskMiddleDigits(accNo));
		bindAccNoEdit = (EditText) findViewById(R.id.intimate_bind_acc_no_et);
		bindAccNameEdit = (EditText) findViewById(R.id.intimate_bind_acc_name_et);
		Button confirmButton = (Button) findViewById(R.id.intimate_bind_confirm_bt);
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bindAccNo = bindAccNoEdit.getText().toString().trim();
				bindAccName = bindAccNameEdit.getText().toString().trim();
				if (bindAccNo.length() == 0) {
					AppHelper.showWarningDialog(mContext, "请输入亲亲账户账号");
				} else if (bindAccName.length() == 0) {
					AppHelper.showWarningDialog(mContext, "请输入亲亲账户户名");
				} else {
					requestBind();
				}
			}
		});
	}

	/**
	 * NA0021:亲亲账户绑定
	 */
	RequestInfo bindRequest = new RequestInfo();
	private EbsBaseHandler bindCallback = new EbsBaseHandler(bindRequest) {

		@Override
		protected void handleRightJson(JSONObject object) throws JSONException {
			if (object.toString().contains("errCode")) {
				handleDefaultErr(object);
				return;
			}
			DialogUtil.showDialog(MainActivity.getInstance(), false, null,
					getResources().getDrawable(R.drawable.isok),
					"成功绑定亲亲账户" + bindAccNo + "！", null, null, "确定",
					new DialogButtonListener() {

						@Override
						public void onDialogButtonClicked(Dialog dialog) {
							dialog.dismiss();
							// 关闭原子账户列表，重新打开，由 NA0020 查询最新的绑定信息，再关闭本页
							CcbApplication.jsonResults().closeActivity("亲亲账户");
							Intent intent = new Intent(mContext, IntimateAccountListActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("flag", "1");
							bundle.putString("accNo", accNo);
							bundle.putString("accBranchCode", accBranchCode);
							intent.putExtras(bundle);
							startActivity(intent);
							CcbApplication.jsonResults().closeActivity("添加亲亲账户");
						}
					});
		}
	};

	private void requestBind() {
		bindRequest.parserClass = CommonOperation.class.getName();
		bindRequest.handler = bindCallback;

		HashMap<String, String> body = new HashMap<String, String>();
		body.put("txCode", "NA0021");
		body.put("id", "idNA0021");
		body.put("accNo", accNo);
		body.put("accBranchCode", accBranchCode);
		body.put("bindAccNo", bindAccNo);
		body.put("bindAccName", bindAccName);
		if (graduateDate != null) {
			body.put("graduateDate", graduateDate);
		}
		bindRequest.body = body;
		RequestQueue.getInstance().submit((Object) bindRequest);
	}
}
