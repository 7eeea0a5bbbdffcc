/*
 * Collects the branch, CVV and validity date needed to continue an account-opening flow, then
 * submits them with the user data handed over by the previous screen. A click on the branch row
 * either fetches the branch list, the first time or while the cached list is empty, or reopens the
 * picker with the cached list. The picker's choice comes back through onActivityResult under
 * request code 147 and sets selectedBranch. The submit click checks the three inputs in order,
 * posts transaction NK0004 and writes the entered values into the shared userInfo map. Its
 * callback adds the returned identity fields and forwards the map to the next screen chosen by
 * retValue.
 */
package com.symetor.openservice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbCommBaseAct;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.btwapview.config.StringTable;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.comm.ui.CommToast;
import com.symetor.comm.ui.EditTextHelper;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.login.HideKeyboardListener;
import com.symetor.utils.AppHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.brinolin.main.R;

/**
 * 信用卡验证页面
 * 
 */
public class OpenInputValidateActivity extends CcbCommBaseAct {
	private ImageView cardFrontImage;
	private ImageView closeImage;
	private Button nextButton;
	private RelativeLayout branchLayout;
	private TextView branchText;
	private TextView clearCvvView;
	private EditText cvvEdit;
	private TextView clearValidDateView;
	private EditText validDateEdit;

	private Context activityContext;
	// 网络请求
	private RequestInfo branchRequest = new RequestInfo();
	private RequestInfo submitRequest = new RequestInfo();
	/**
	 * Taken from the incoming ResultMap and changed in place by both the submit click and its
	 * callback, then wrapped in a new ResultMap for the next screen.
	 */
	private HashMap<String, Object> userInfo;
	private ResultMap openMapParcel;
	/**
	 * Null until the first branch request succeeds; once it is non-empty, later clicks reuse it
	 * without another request.
	 */
	private List<BranchInfo> branchList;
	/**
	 * Set only from the picker's result; while it is null the submit click treats the branch as
	 * empty.
	 */
	private BranchInfo selectedBranch;
	private Context appContext;// 全局context

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.open_service_input_validate);
		activityContext = this;
		appContext = CcbApplication.jsonResults().context;
		// Requires an "openMap" ResultMap extra; with no extras at all, getExtras() returns null
		// and onCreate throws.
		openMapParcel = (ResultMap) this.getIntent().getExtras().get("openMap");
		userInfo = openMapParcel.getValues();
		initViews();
	}

	private void initViews() {
		cardFrontImage = (ImageView) findViewById(R.id.login_header_logo_back);
		closeImage = (ImageView) findViewById(R.id.closeImage);
		nextButton = (Button) findViewById(R.id.nextButton);
		branchLayout = (RelativeLayout) findViewById(R.id.branchLayout);
		branchText = (TextView) findViewById(R.id.branchText);
		branchLayout.setOnClickListener(branchClickListener);
		clearCvvView = (TextView) findViewById(R.id.clearCvvView);
		cvvEdit = (EditText) findViewById(R.id.cvvEdit);
		// Both input fields get the secure keyboard and EditTextHelper in the same way, and each
		// clear view only calls AppHelper.enableFocus on its own field.
		SecureKeyboard.attach(cvvEdit, null, null);
		EditTextHelper.bind(cvvEdit, activityContext);
		clearCvvView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppHelper.enableFocus(cvvEdit);
			}
		});
		clearValidDateView = (TextView) findViewById(R.id.clearValidDateView);
		validDateEdit = (EditText) findViewById(R.id.validDateEdit);
		SecureKeyboard.attach(validDateEdit, null, null);
		EditTextHelper.bind(validDateEdit, activityContext);
		clearValidDateView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppHelper.enableFocus(validDateEdit);
			}
		});
		// 关闭按钮
		closeImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.login_push_left_out, R.anim.login_push_left_in);
			}
		});
		// 隐藏键盘
		HideKeyboardListener keyListener = new HideKeyboardListener(this);
		cardFrontImage.setOnClickListener(keyListener);
		// 下一步
		nextButton.setOnClickListener(submitClickListener);
	}

	// 选择支行按钮
	private View.OnClickListener branchClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A null or empty cached list triggers a network request; in that case the picker is
			// opened from branchCallback instead of from here.
			if (branchList == null || branchList.size() <= 0) {
				// 发送请求
				String url = StringTable.getAppKey() + StringTable.decode(StringTable.encodedTable3);
				branchRequest.context = activityContext;
				branchRequest.url = url;
				branchRequest.handler = branchCallback;
				branchRequest.parserClass = CommonOperation.class.getName();
				HashMap<String, Object> body = new HashMap<String, Object>();
				body.put("txCode", "NP0009");
				branchRequest.body = body;
				RequestQueue.getInstance().submit((Object) branchRequest);
			} else {
				Intent intent = new Intent(activityContext, OpenBranchListActivity.class);
				intent.putExtra("branchList", (Serializable) branchList);
				// 147 ties this launch to the check in onActivityResult; branchCallback launches
				// the picker with the same code.
				startActivityForResult(intent, 147);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		}
	};

	private EbsBaseHandler branchCallback = new EbsBaseHandler() {
		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			// Any response whose text contains errCode anywhere goes to the default error
			// handling, and no picker opens.
			if (json.toString().contains("errCode")) {
				// 处理错误码
				handleDefaultErr(json);
			} else {
				// 正确返回
				JSONObject object = ((JSONObject) json.getJSONArray("response").get(0)).getJSONObject("result");
				// A fresh list replaces any earlier one, so fetching again does not duplicate
				// entries.
				branchList = new ArrayList<BranchInfo>();
				JSONArray array = object.getJSONArray("nodeList");
				int length = array.length();
				for (int i = 0; i < length; i++) {
					JSONObject jo = (JSONObject) array.opt(i);
					BranchInfo branchInfo = new BranchInfo();
					String nodeCode = jo.getString("nodeCode");
					String nodeName = jo.getString("nodeName");
					String firstCode = jo.getString("firstCode");
					branchInfo.setNodeCode(nodeCode);
					// The stored name is the server name followed by the branch_name_suffix
					// string, so the picker and this screen show the suffixed form.
					branchInfo.setNodeName(nodeName + getResources().getString(R.string.branch_name_suffix));
					branchInfo.setFirstCode(firstCode);
					branchList.add(branchInfo);
				}
				// Sorts through BranchInfo.compareTo, that is by firstCode, so the picker receives
				// branches ordered by their first-letter code.
				Collections.sort(branchList);
				Intent intent = new Intent(activityContext, OpenBranchListActivity.class);
				intent.putExtra("branchList", (Serializable) branchList);
				startActivityForResult(intent, 147);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		}
	};

	// 开通
	private View.OnClickListener submitClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The branch code starts empty, so a missing selection falls into the same emptiness
			// check as the two text fields.
			String branch = "";
			if (selectedBranch != null) {
				branch = selectedBranch.getNodeCode();
			}
			String cvv = cvvEdit.getText().toString();
			String validDate = validDateEdit.getText().toString();
			// The checks run branch, then CVV, then date; only the first failing one shows a
			// toast, and no request is sent.
			if (BtwapUtils.isEmpty(branch)) {
				CommToast.show(activityContext, appContext, getResources().getString(R.string.open_validate_branch_empty));
			} else if (BtwapUtils.isEmpty(cvv)) {
				CommToast.show(activityContext, appContext, getResources().getString(R.string.open_validate_cvv_empty));
			} else if (BtwapUtils.isEmpty(validDate)) {
				CommToast.show(activityContext, appContext, getResources().getString(R.string.open_validate_valid_date_empty));
			} else {
				String url = StringTable.getAppKey() + StringTable.decode(StringTable.encodedTable3);
				submitRequest.url = url;
				submitRequest.context = activityContext;
				submitRequest.handler = submitCallback;
				submitRequest.parserClass = CommonOperation.class.getName();
				HashMap<String, Object> body = new HashMap<String, Object>();
				body.put("txCode", "NK0004");
				body.put("cvv2", cvv);
				body.put("valiDate", validDate);
				body.put("branchCode", branch);
				// Each userInfo key read with toString() must be present, or a
				// NullPointerException is thrown; accPsw is only cast, so a null value is put into
				// the body as null.
				body.put("encryptPwd", userInfo.get("encryptPwd").toString());
				body.put("accPsw", (String) userInfo.get("accPsw"));
				body.put("userName", userInfo.get("userName").toString());
				body.put("mobileNo", userInfo.get("mobileNo").toString());
				body.put("accNo", userInfo.get("accNo").toString());
				submitRequest.body = body;
				// The entered values are copied into userInfo before the request, so they travel
				// on to the next screen together with the callback's fields.
				userInfo.put("valiDate", validDate);
				userInfo.put("cvv2", cvv);
				userInfo.put("branchCode", branch);
				RequestQueue.getInstance().submit((Object) submitRequest);
			}
		}
	};

	private EbsBaseHandler submitCallback = new EbsBaseHandler() {
		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			// Same errCode test as branchCallback: any match goes to the default error handling.
			if (json.toString().contains("errCode")) {
				// 处理错误码
				handleDefaultErr(json);
			} else {
				// 正确返回
				JSONObject jsonObject = ((JSONObject) json.getJSONArray("response").get(0)).getJSONObject("result");
				// retValue, idType, idNumber, sex, accOpenBran and idTypeDesc are required, since
				// getString throws if a key is absent; the four later fields are read through
				// AppHelper.getJsonString instead.
				String retValue = jsonObject.getString("retValue");
				String idType = jsonObject.getString("idType");
				String idNumber = jsonObject.getString("idNumber");
				String sex = jsonObject.getString("sex");
				String accOpenBran = jsonObject.getString("accOpenBran");
				String idTypeDesc = jsonObject.getString("idTypeDesc");
				userInfo.put("accOpenBran", accOpenBran);
				userInfo.put("idType", idType);
				userInfo.put("idNumber", idNumber);
				userInfo.put("sex", sex);
				userInfo.put("idTypeDesc", idTypeDesc);
				String netCus = AppHelper.getJsonString(jsonObject, "netCus");
				String netName = AppHelper.getJsonString(jsonObject, "netName");
				String eCustNm = AppHelper.getJsonString(jsonObject, "eCustNm");
				String platformFlag = AppHelper.getJsonString(jsonObject, "platformFlag");
				userInfo.put("netCus", netCus);
				userInfo.put("netName", netName);
				userInfo.put("eCustNm", eCustNm);
				userInfo.put("platformFlag", platformFlag);
				// retValue "3" only shows the already-opened toast and stays on this screen; "0"
				// targets OpenConfirmActivity and "1" targets OpenInputCredentialsCodeActivity.
				if ("3".equals(retValue)) {
					CommToast.show(activityContext, appContext, getResources().getString(R.string.open_validate_already_opened));
				} else {
					Intent intent = new Intent();
					if ("0".equals(retValue)) {
						intent.setClass(OpenInputValidateActivity.this, OpenConfirmActivity.class);
					} else if ("1".equals(retValue)) {
						intent.setClass(OpenInputValidateActivity.this, OpenInputCredentialsCodeActivity.class);
					}
					// A new ResultMap wraps the same userInfo map and is passed under the
					// "openMap" key, the same key this screen reads in onCreate.
					ResultMap openMap = new ResultMap();
					openMap.setValues(userInfo);
					Bundle openMapBundle = new Bundle();
					openMapBundle.putSerializable("openMap", openMap);
					intent.putExtras(openMapBundle);
					startActivity(intent);
					overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK together with request code 147 updates the branch, so cancelling the
		// picker keeps any earlier selection.
		switch (resultCode) {
		case RESULT_OK:
			if (requestCode == 147) {
				// The picker must return the chosen BranchInfo under the "branch" extra; the row
				// then switches from its hint styling to the title colour and normal size and
				// shows the suffixed name.
				selectedBranch = (BranchInfo) data.getSerializableExtra("branch");
				// 显示支行名称
				if (openMapParcel != null) {
					branchText.setTextColor(getResources().getColor(R.color.index_title_color));
					branchText.setTextSize(TypedValue.COMPLEX_UNIT_PX, activityContext.getResources().getDimension(R.dimen.ccb_hint_txt_size_normal));
					branchText.setText(selectedBranch.getNodeName());
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
