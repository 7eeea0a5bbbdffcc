/*
 * First step of setting an electronic-account login password: it collects the mobile number and
 * the last four account characters and submits them for verification. When the connection starts,
 * an NLPS03 query decides whether an image code is needed. If one is, server time is fetched with
 * NK0001 and used as the seed for the image request. systemTime and imageVerified are shared
 * between that chain and submitVerify, which sends the code and the same time only when the image
 * was shown. The verification reply either opens EAccountSetPwAct with the reply data or shows an
 * open or upgrade dialog.
 */
package com.symetor.account.eaccount.setpw;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.DrawableGetOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.btwapview.config.StringTable;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.R;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.input.CharLayer;
import com.symetor.common.ui.input.InputControl;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.login.LoginLauncher;
import com.symetor.openservice.OpenInputInfoActivity;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**电子账户设置登录密码主页面*/
public class EAccountSetPwMainAct extends CcbBaseAct{

	private Button nextButton = null;// 下一步按钮
	
	private EditText accountLast4Edit = null;	// 银行账号后4位
	private EditText mobileEdit = null;	// 手机号输入框
	private EditText checkCodeEdit = null;	// 验证码输入框
	
	private ImageView codeImage = null;	// 图形验证码
	private TextView helpText = null;
	
	private LinearLayout checkCodeRow = null;
	private View checkCodeGroup = null;
	/**
	 * True only after an image was shown; it decides whether submitVerify sends the code and the
	 * time.
	 */
	private boolean imageVerified;
	// 校验任务
	private RequestInfo verifyRequest = new RequestInfo();
	// 获取服务器时间任务
	private RequestInfo systemTimeRequest = new RequestInfo();
	/**
	 * Reused for every image fetch; its url is rebuilt from systemTime each time.
	 */
	private RequestInfo imageRequest = new RequestInfo();
	
	/**
	 * Server time from NK0001, sent both as the image SEED and as se in NLPS01.
	 */
	private String systemTime;
	private Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eaccount_setpw_main);
		context = this;
		useDefaultTitle("设置登录密码", false, true);
		CcbApplication.jsonResults().registerActivity("设置登录密码", this);
		initViews();
	}
	
	/** 初始化视图*/
	private void initViews(){
		checkCodeRow =(LinearLayout) findViewById(R.id.checkCodeRow);
		// The row and the group both start hidden and are shown only by imageCallback after an
		// image arrives.
		checkCodeRow.setVisibility(View.GONE);
		checkCodeGroup = findViewById(R.id.checkCodeGroup);
		checkCodeGroup.setVisibility(View.GONE);// 验证码区域
		
		codeImage = (ImageView) findViewById(R.id.checkCodeImage);
		nextButton = (Button) findViewById(R.id.btn_next);
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitVerify();
			}
		});
		
		// 银行账号后4位
		accountLast4Edit = (EditText) findViewById(R.id.accountLast4Edit);
		accountLast4Edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable editable) {
				// Enabling needs at least 4 characters here and a non-empty mobile field.
				setNextEnabled((editable.length() >= 4) && (mobileEdit.getText().length() > 0));
			}
		});
		
		// 手机号输入框
		mobileEdit = (EditText) findViewById(R.id.et_mobileNo);
		mobileEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable editable) {
				 // Enabling needs a non-empty mobile field and at least 4 account characters.
				 setNextEnabled((editable.length() > 0) && (accountLast4Edit.getText().length() >= 4));
			}
		});
		
		// 手机号
		View clearMobileBtn = findViewById(R.id.mobleNo_clear);
		clearMobileBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppHelper.activateInput((View) mobileEdit);
			}
		});
		
		// 银行账号后4位
		View clearAccountBtn = findViewById(R.id.accountLast4_clear);
		clearAccountBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppHelper.activateInput((View) accountLast4Edit);
			}
		});

		helpText = (TextView) findViewById(R.id.help);
		helpText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppHelper.activateInput((View) checkCodeEdit);
			}
		});
		// Assigned after helpText's listener is set. That listener only runs on a click after
		// initViews finishes, by which time this field is set.
		checkCodeEdit = (EditText) findViewById(R.id.et_checkCodeEdit);
		
		SecureKeyboard.attach(checkCodeEdit, null, null);
		// Only the account field gets an InputControl, with the DIG char layer; the code field is
		// attached without one.
		SecureKeyboard.attach(accountLast4Edit, null, new InputControl(-1, false,
				true, true, true, false, CharLayer.DIG));
		TextAlignHelper.apply(this);
	}
	
	/** 下一步按钮可用*/
	private void setNextEnabled(boolean enable){
		// The argument decides whether Next is usable.
		nextButton.setBackgroundResource(R.drawable.btn_bg);
		nextButton.setClickable(enable);
	}
	
	@Override
	public void onStartConn() {	
		// Connection start triggers the open-status query that begins the request chain.
		queryOpenStatus();
	}
	
	/**
	 * 查询开通状态*/
	void queryOpenStatus() {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("txCode", "NLPS03"); // 交易码
	
		String url = StringTable.getAppKey()
				+ StringTable.decode(StringTable.encodedTable3);
		RequestInfo checkOpenOfRequest = new RequestInfo();
		checkOpenOfRequest.url = url;
		checkOpenOfRequest.showDialog = true;
		checkOpenOfRequest.handler = checkOpenCallback;
		checkOpenOfRequest.parserClass = CommonOperation.class.getName();
		checkOpenOfRequest.body = param;
		RequestQueue.getInstance().submit(checkOpenOfRequest);
	}
	/** 判断开通状态*/
	private EbsBaseHandler checkOpenCallback = new EbsBaseHandler() {
		protected void handleRightJson(JSONObject json) throws JSONException {
			// The whole JSON text is searched, so errCode appearing anywhere, as a key or as a
			// value, takes the error path.
			if (json.toString().contains("errCode")) {
				// 处理错误回报
				handleDefaultErr(json);
				doAfter200(false);
			} else {
				JSONArray responsearray = json.getJSONArray("response");
				JSONObject resultDetails = (JSONObject) responsearray.get(0);
				JSONObject result = resultDetails.getJSONObject("result");
				// A value of 0 means no image code, so the page is ready without one, and 1 starts
				// the time-then-image chain. Any other value starts nothing and calls neither
				// doAfter200 branch.
				String isMobile = result.getString("openOfCheckCode");;
				if ("0".equals(isMobile)) {
					imageVerified = false;
					doAfter200(true);
				} else if ("1".equals(isMobile)) {
					requestSystemTime();
				}
			}
		}
	};
	
	
	/**
	 * 获取生图数据
	 */
	public void requestImage() {
		// 验证码不是用utl类赋值，直接获取
		String utl = StringTable.getAppKey()+"/mbs/CodeProvider?SEED="+systemTime;
		// systemTime is appended to the SEED parameter as is, so this runs only after
		// systemTimeCallback has stored a non-empty value.
		imageRequest.url = utl;
		imageRequest.showDialog = true;
		imageRequest.handler = imageCallback;
		// DrawableGetOperation parses the response, and imageCallback, a plain Handler, reads the
		// Drawable from the RequestInfo in msg.obj.
		imageRequest.parserClass = DrawableGetOperation.class.getName();
		Map<String, Object> requestHashMap = new HashMap<String, Object>();
		imageRequest.body = requestHashMap;
		RequestQueue.getInstance().submit(imageRequest);
	}
	
	/**
	 * 获取服务器时间
	 */
	public void requestSystemTime() {
		String utl = StringTable.getAppKey()
				+ StringTable.decode(StringTable.encodedTable3);
		systemTimeRequest.url = utl;
		systemTimeRequest.showDialog = true;
		systemTimeRequest.handler = systemTimeCallback;
		systemTimeRequest.parserClass = CommonOperation.class.getName();

		Map<String, Object> requestHashMap = new HashMap<String, Object>();
		requestHashMap.put("txCode", "NK0001");
		systemTimeRequest.body = requestHashMap;
		RequestQueue.getInstance().submit(systemTimeRequest);
	}

	/**
	 * 提交验证*/
	public void submitVerify(){
		String mobleNo = mobileEdit.getText().toString();// 手机号
		String accN = accountLast4Edit.getText().toString();// 银行账号后4位
		String checkCode = checkCodeEdit.getText().toString();// 验证码
		String utl = StringTable.getAppKey()+StringTable.decode(StringTable.encodedTable3);
		verifyRequest.url = utl;
		verifyRequest.showDialog = true;
		verifyRequest.handler = verifyCallback;
		verifyRequest.parserClass = CommonOperation.class.getName();
		
		Map<String,Object> requestHashMap = new HashMap<String,Object>();
		requestHashMap.put("txCode", "NLPS01");
		requestHashMap.put("mobleNo", mobleNo);	
		requestHashMap.put("accNoLast4", accN);
		
		// Without an image, checkCode and se are sent as empty strings, so any text in the hidden
		// field is ignored.
		if (imageVerified){
			requestHashMap.put("checkCode", checkCode);
			requestHashMap.put("se" , systemTime);
		}else{
			requestHashMap.put("checkCode", "");
			requestHashMap.put("se" , "");
		}
		verifyRequest.body = requestHashMap;
		RequestQueue.getInstance().submit(verifyRequest);
	}
	
	/** 校验回调*/
	private EbsBaseHandler verifyCallback = new EbsBaseHandler(){
		protected void handleRightJson(JSONObject json) throws JSONException {
			// Same substring test as checkOpenCallback: error replies go to handleDefaultErr, all
			// others to handleVerifyResult.
			if (json.toString().contains("errCode")) {
				handleDefaultErr(json);
			} else {
				handleVerifyResult(json);
			}
		}
	
	};

	/**
	 * 获取生图回调，成功后显示验证码区域*/
	private Handler imageCallback = new Handler() {
		public void handleMessage(Message msg) {
			if (imageRequest != null) {
				// msg.obj is cast to RequestInfo. A null result counts as a failed fetch and shows
				// the no-network tip with onConnOver(false).
				RequestInfo requestInfo = (RequestInfo) msg.obj;
				if (requestInfo.result != null) {
					Drawable result = (Drawable) requestInfo.result;
					codeImage.setImageDrawable(result);
					// Setting imageVerified only here, after the image is shown, is what makes
					// submitVerify include the code and time.
					imageVerified = true;
					checkCodeRow.setVisibility(View.VISIBLE);
					checkCodeGroup.setVisibility(View.VISIBLE);
					onConnOver(true);
				} else {
					RequestHelper.showMessageDialog("",
							getResources().getString(R.string.b_no_net_tip));
					onConnOver(false);
				}
			} else {
				RequestHelper.showMessageDialog("",
						getResources().getString(R.string.b_no_net_tip));
				onConnOver(false);
			}
		}
	};
	
	/**获取服务器时间成功后，获取生图 */
	private EbsBaseHandler systemTimeCallback = new EbsBaseHandler(
			systemTimeRequest) {
		protected void handleRightJson(JSONObject json) throws JSONException {
			if (json.toString().contains("errCode")) {
				handleDefaultErr(json);
				doAfter200(false);
			} else {
				JSONArray responsearray = json.getJSONArray("response");
				JSONObject resultDetails = (JSONObject) responsearray.get(0);
				JSONObject result = resultDetails.getJSONObject("result");
				systemTime = result.getString("systemTime");
				//系统时间为空的判断
				if (!BtwapUtils.isEmpty(systemTime)) {
					requestImage();
				}else {
					RequestHelper.showMessageDialog(
							"",
							getResources()
									.getString(R.string.b_no_net_tip));
					doAfter200(false);
				}
			}
		}
	};
	
	/** 根据respType判断后续操作*/
	void handleVerifyResult(JSONObject json) throws JSONException {
		JSONArray responsearray = json.getJSONArray("response");
		JSONObject resultDetails = (JSONObject) responsearray.get(0);
		JSONObject result = resultDetails.getJSONObject("result");
		String respType = result.getString("respType"); // 结果类型 0 跳转发送验证码页面
														// 1 提示开通弹窗
														// 2 提示升级弹窗
		String respMsg = result.getString("respMsg");
		// respMsg is read before branching, so it must be present even for type 0; a type other
		// than 0, 1 or 2 does nothing.
		if ("0".equals(respType)) {
			Intent intent = new Intent(context, EAccountSetPwAct.class);
			// The whole result object goes on as intentData, which EAccountSetPwAct parses for
			// maxtime, resentCount, secMsg, msgindex, secFlow and userId; the mobile number
			// travels separately.
			intent.putExtra("intentData", result.toString());
			intent.putExtra("mobileNo", mobileEdit.getText().toString());
			startActivity(intent);
		} else if ("1".equals(respType)) {
			// 开通弹窗
			DialogUtil.showDialog(CcbApplication.jsonResults().currentAct,
							false, null, null,
							respMsg,
							getResources().getString(
									R.string.eaccount_cancel),
							new DialogUtil.DialogButtonListener() {
								@Override
								public void onDialogButtonClicked(Dialog dialog) {
									dialog.dismiss();
								}
							}, getResources().getString(R.string.eaccount_open),
							new DialogUtil.DialogButtonListener() {
								@Override
								public void onDialogButtonClicked(Dialog dialog) {
									// Dismisses first, then starts OpenInputInfoActivity from
									// currentAct, the same activity the dialog was shown on;
									// cancel only dismisses.
									dialog.dismiss();
									Intent intent = new Intent(
											EAccountSetPwMainAct.this,
											OpenInputInfoActivity.class);
									CcbApplication.jsonResults()
											.currentAct
											.startActivity(intent);
								}
							});
		} else if ("2".equals(respType)) {
			//升级登录
			DialogUtil.showDialog(CcbApplication.jsonResults().currentAct,
					false, null, null, respMsg,
					getResources().getString(R.string.eaccount_cancel),
					new DialogUtil.DialogButtonListener() {
						@Override
						public void onDialogButtonClicked(Dialog dialog) {
							dialog.dismiss();
						}
					}, getResources().getString(R.string.eaccount_update),
					new DialogUtil.DialogButtonListener() {
						@Override
						public void onDialogButtonClicked(Dialog dialog) {
							dialog.dismiss();
							// Upgrade passes this activity to promptLogin with false; the cancel
							// button only dismisses.
							new LoginLauncher(context).promptLogin(EAccountSetPwMainAct.this,
									false);
						}
					});
		}

	}

}
