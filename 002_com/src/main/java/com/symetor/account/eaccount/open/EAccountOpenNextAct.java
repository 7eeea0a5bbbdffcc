/*
 * Second step of e-account opening: it collects another bank's account number, a phone number, ID
 * start and end dates, a profession, an address and an image check code. It checks them in a fixed
 * order, then forwards them, with the name and ID number from the launching intent, to
 * EAccountOpenVerifyAct. On start it shows a loading dialog and fetches the check-code image:
 * imageCodeCallback gets a URL and imageHandler shows the loaded picture. If LocationHelper gives
 * a city, it also looks up that city's code. City and date choices come back through onResult, and
 * a broadcast receiver held between onCreate and onDestroy refreshes the image.
 */
package com.symetor.account.eaccount.open;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.account.eaccount.open.choosecity.AreaChooseActivity;
import com.symetor.account.eaccount.open.choosecity.CityChoice;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.comm.ui.EditTextHelper;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.input.CharLayer;
import com.symetor.common.ui.input.InputControl;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.setting.RequestHelper;
import com.symetor.tran.TranSender;
import com.symetor.utils.AppHelper;
import com.symetor.utils.LocationHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// e账户开户-下一页面
public class EAccountOpenNextAct extends CcbBaseAct {
	
	private Context context;// 上下文
	private EditText accountInput,phoneInput;// 账户、手机号码输入
	private TextView cityView,validityTypeView,validityTypeExtraView,endDateView,startDateView,professionView;// 城市地址、有效期类型、有效期、职业信息显示
	/**
	 * Dates are eight-digit strings. endDate starts at 99991231 to match the validity picker's
	 * preselected position 1, while startDate starts empty so a start date must be chosen.
	 * cityCode stays null until the city lookup or a CityChoice sets it.
	 */
	private String startDate="",endDate="99991231",cityCode,cityName,userName,idNumber,professionCode,imageUrl,bankInfo;
	private Button nextButton;
	private TransferSelector validityPicker,professionPicker;// 有效期和职业选择器
	/**
	 * Parallel lists: position 0 holds value 1 and position 1 holds value 2. The picker listener
	 * looks values up by position.
	 */
	private List<String> validityNames=null;
	private List<Object> validityValues=null;
	private EditText imageCodeInput,addressInput;// 图片验证码和地址输入
	private TextView imageErrorView,refreshImageView;// 图片验证码异常显示
	private ImageView imageCodeView;// 图片验证码
	private Dialog loadingDialog;

	/**
	 * The values repeat the names exactly, so professionCode ends up as the displayed text itself.
	 */
	private List<String> professionNames=null;
	private List<Object> professionValues=null;
	
	private int requestCode = 101;
	private RefreshImageReceiver refreshReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eaccount_open_next);
		context = this;
		initTitle();
		initViews();
		
		// Any broadcast with the action com.symetor.refreshimgcode triggers a new image request
		// until onDestroy unregisters this receiver.
		refreshReceiver = new RefreshImageReceiver();
		IntentFilter filter = new IntentFilter(
				"com.symetor.refreshimgcode");
		registerReceiver(refreshReceiver, filter);
	}

	//设置标题
	private void initTitle() {
		super.useDefaultTitle("e账户开户",false,true);
	}

	private void initViews() {
		accountInput=(EditText) findViewById(R.id.eaccount_open_next_account);
		phoneInput=(EditText)findViewById(R.id.eaccount_open_next_phonenumber);
		cityView = (TextView) findViewById(R.id.eaccount_open_next_city);
		
		imageErrorView=(TextView)findViewById(R.id.eaccount_open_next_image_error);
		imageErrorView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Uses the same imageCodeCallback as requestImgCode, so the reply goes down the
				// same URL-then-imageHandler path.
				EAccountOpenRequests.requestImageCode(EAccountOpenNextAct.this, true, imageCodeCallback);// 刷新验证码
			}
		});
		
		cityView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppHelper.hideActivityKeyboard(EAccountOpenNextAct.this);
				// The chosen city is not read back here; it arrives later as a CityChoice in
				// onResult.
				Intent intent = new Intent(context,
						AreaChooseActivity.class);
				startActivity(intent);
			}
		});
		
		SecureKeyboard.attach(accountInput, null,null);
		SecureKeyboard.attach(phoneInput, null,null);
		addressInput=(EditText)findViewById(R.id.eaccount_open_next_details);
		validityTypeView=(TextView) findViewById(R.id.eaccount_open_next_valditay_text);
		validityTypeExtraView=(TextView) findViewById(R.id.eaccount_open_next_valditay_extena_text);
		endDateView=(TextView) findViewById(R.id.eaccount_open_next_end_date);
		startDateView=(TextView) findViewById(R.id.eaccount_open_next_start_date);
		
		validityPicker = new TransferSelector(false);
		// 初始化数据
		validityNames= new ArrayList<String>();
		validityValues= new ArrayList<Object>();
		validityNames.add(context.getResources().getString(R.string.eaccount_open_next_fixed_date));
		validityNames.add(context.getResources().getString(R.string.eaccount_open_next_longrun));
		validityValues.add(1);
		validityValues.add(2);
		validityPicker.setData(validityNames, validityValues);
		// Preselecting position 1 (value 2) pairs with the initial endDate of 99991231, so
		// submitting without touching the picker passes the end-date checks.
		validityPicker.selectPosition(1);
		validityTypeView.setText(validityNames.get(1));
		validityPicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
			
			@Override
			public void onItemSelected(String name, Object value) {
				if (name != null && value != null) {
					validityTypeView.setText(name);
					AppHelper.applySmallTextStyle(validityTypeView);
					// The type is read from validityValues at the picker's position, not from the
					// value passed in. A value of 2 keeps the date row shown and restores the far end
					// date, and 1 clears endDate so a real expiry must be chosen before
					// submitting.
					if (2==(Integer)validityValues.get(validityPicker.getPosition())){
						findViewById(R.id.eaccount_open_next_start_end_date).setVisibility(View.VISIBLE);
						endDate="99991231";
					}else{
						endDate="";
						endDateView.setText(endDate);
						startDateView.setText(startDate);
						findViewById(R.id.eaccount_open_next_start_end_date).setVisibility(View.VISIBLE);
					}
				}
			}
		});
		validityTypeView.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							validityPicker.show(context,validityTypeView);
						}
					});
		
		findViewById(R.id.eaccount_open_next_end_date_edit).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {	
				Intent intent = new Intent(context,EAccountCardIDValidayAct.class);
				// "0" marks the end date. onResult checks the same key in the returned Bundle to
				// decide which field to fill.
				intent.putExtra("type", "0");
				startActivity(intent);			
			}
		});
		
		findViewById(R.id.eaccount_open_next_start_date_edit).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {	
				Intent intent = new Intent(context,EAccountCardIDValidayAct.class);
				intent.putExtra("type", "1");
				startActivity(intent);
			}
		});
	
		
		professionView=(TextView)findViewById(R.id.eaccount_open_next_professional_text);
		professionPicker = new TransferSelector(false);
		// 初始化数据
		professionNames= new ArrayList<String>();
		professionValues= new ArrayList<Object>();
		professionNames.add("国家机关、党群组织、企业、事业单位负责人");
		professionNames.add("专业技术人员");
		professionNames.add("办事人员和有关人员");
		professionNames.add("商业、服务业人员");
		professionNames.add("农、林、牧、渔、水利业生产人员");
		professionNames.add("生产、运输、设备操作人员及有关人员");
		professionNames.add("不便分类的其他从业人员");
		professionValues.add("国家机关、党群组织、企业、事业单位负责人");
		professionValues.add("专业技术人员");
		professionValues.add("办事人员和有关人员");
		professionValues.add("商业、服务业人员");
		professionValues.add("农、林、牧、渔、水利业生产人员");
		professionValues.add("生产、运输、设备操作人员及有关人员");
		professionValues.add("不便分类的其他从业人员");
		professionPicker.setData(professionNames, professionValues);
		// The picker starts at position 0, but professionCode stays null and the label shows a
		// placeholder until the listener runs, so submit is blocked until a profession is chosen.
		professionPicker.selectPosition(0);
		professionView.setText("请选择");
		professionPicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
			
			@Override
			public void onItemSelected(String name, Object value) {
				// Reads by picker position rather than from the value argument, which holds the
				// same string here.
				professionCode=(String) professionValues.get(professionPicker.getPosition());
				professionView.setText(name);
				AppHelper.applySmallTextStyle(professionView);
			}
		});
		professionView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				professionPicker.show(context,professionView);
			}
		});
		
	
		((Button) findViewById(R.id.eaccount_open_next_about_account))
		.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String content = context.getResources().getString(R.string.eaccount_open_account_limit);
						// Shows the account-limit text on the application's current activity; its
						// single button only closes the dialog.
						DialogUtil.showDialog(CcbApplication
                                .jsonResults().currentActivity, false,"温馨提示", 
                                null, 
                                content, 
                                null,
                                null, 
                                "确定", new DialogUtil.DialogButtonListener() {
							
							@Override
							public void onDialogButtonClicked(Dialog dialog) {
								dialog.dismiss();
							}
						});
					}
				});
		((Button) findViewById(R.id.eaccount_open_next_about_phone))
		.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String content = context.getResources().getString(R.string.eaccount_open_phone_limit);
						DialogUtil.showDialog(CcbApplication
                                .jsonResults().currentActivity, false,"温馨提示", 
                                null, 
                                content, 
                                null,
                                null, 
                                "确定", new DialogUtil.DialogButtonListener() {
							
							@Override
							public void onDialogButtonClicked(Dialog dialog) {
								dialog.dismiss();
							}
						});
					}
				});
		imageCodeInput=(EditText)findViewById(R.id.eaccount_open_next_image_input);

		refreshImageView=(TextView)findViewById(R.id.eaccount_open_next_image_refresh);
		SecureKeyboard.attach(imageCodeInput, null,new InputControl(-1,false,true,true,true,true, CharLayer.LOW));
		EditTextHelper.setup(imageCodeInput, context);
		refreshImageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				requestImgCode(true);// 刷新验证码
				AppHelper.enableFocus(imageCodeInput);
			}
		});
		imageCodeView=(ImageView)findViewById(R.id.eaccount_open_next_image_code);
		imageCodeView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				requestImgCode(true);// 刷新验证码	
			}
		});
		
		Intent getintent = getIntent();
		userName=getintent.getStringExtra("name");
		idNumber=getintent.getStringExtra("ID_number");
		bankInfo =getintent.getStringExtra("bankInfo");
		nextButton=((Button) findViewById(R.id.global_btn_next));
		nextButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Disabled at once so repeated taps open only one verify screen. Each failed check
				// below turns it back on, and onResume re-enables it after the user comes back.
				nextButton.setClickable(false);//为了去重
				String account = accountInput.getText().toString().trim();
				String phoneNumberString =phoneInput.getText().toString().trim();
				cityName = cityView.getText().toString().trim();
				String imagecode=imageCodeInput.getText().toString().trim();
				// The whole trimmed text must be 15 to 19 digits. A 16-digit number passes, while
				// 14 digits or any letter or inner space fails.
				if (!account.matches("\\d{15,19}")) {
					RequestHelper.showMessageDialog("",
							"请输入15位到19位的他行账户");
					nextButton.setClickable(true);// 为了去重
					return;
				}
		
				// The text must be exactly 11 digits and start with 1.
				if (!phoneNumberString
						.matches("1\\d{10}")) {
					RequestHelper.showMessageDialog("", "请输入有效的11位手机号码");
					nextButton.setClickable(true);// 为了去重
					return;
				}		
				
				// The start date is read from its label, which onResult fills. The end date comes
				// from the field, because the validity picker can clear it without changing the
				// label.
				startDate = startDateView.getText().toString().trim();
				
				if (TextUtils.isEmpty(startDate)) {
					RequestHelper.showMessageDialog(null, "请选择证件生效日期");
					nextButton.setClickable(true);// 为了去重
					return;
				}	
				
				if (TextUtils.isEmpty(endDate)) {
					RequestHelper.showMessageDialog(null, "请选择证件失效日期");
					nextButton.setClickable(true);// 为了去重
					return;
				}
				
				// Both values are eight-digit strings, so numeric order matches calendar order.
				// Equal values, for example both 99991231, are rejected, as is any start later
				// than the end.
				if(Double.valueOf(startDate)>=Double.valueOf(endDate)){
					RequestHelper.showMessageDialog(null, "证件生效日期应早于失效日期,请选择正确的证件有效期限。");
					nextButton.setClickable(true);// 为了去重
					return;
				}
				
				if (TextUtils.isEmpty(professionCode)) {
					RequestHelper.showMessageDialog(null, "请选择您的职业信息");
					nextButton.setClickable(true);// 为了去重
					return;
				}	
				
				if (TextUtils.isEmpty(addressInput.getText().toString().trim())) {
					RequestHelper.showMessageDialog(null, "请输入您的详细地址");
					nextButton.setClickable(true);// 为了去重
					return;
				}	

				if(imagecode==null||"".equals(imagecode)){
					RequestHelper.showMessageDialog("", "请输入附加码");
					nextButton.setClickable(true);// 为了去重
					return;
				}	
				// The image code is forwarded here, and the screen that receives it submits it, so
				// this step never checks the code.
				Intent intent = new Intent();
				intent.setClass(context, EAccountOpenVerifyAct.class);
				intent.putExtra("name", userName);
				intent.putExtra("ID_number", idNumber);
				intent.putExtra("account", account);
				intent.putExtra("phone",phoneNumberString);
				intent.putExtra("city", cityName);
				intent.putExtra("cityCode", cityCode);
				intent.putExtra("imagecode", imageCodeInput.getText().toString());
				intent.putExtra("cardidValiday",endDate);
				intent.putExtra("professional", professionCode);
				intent.putExtra("detailaddress", addressInput.getText().toString().trim());
				intent.putExtra("startValiday", startDate);
				context.startActivity(intent);
			}
		});
		
		// The city from location may be null. When it is not, requestCity replaces it with the
		// server's name and code.
		cityName = LocationHelper.getCity();
		TextAlignHelper.apply(this);
		// Shown before the first image request. Either imageCodeCallback.onFinished or
		// imageHandler dismisses it, and both first check that it is still showing.
		loadingDialog = DialogUtil.createLoadingDialog(CcbApplication
                .jsonResults().currentActivity);
		loadingDialog.show();
		//获取验证码
		requestImgCode(false);
		if(cityName != null){
			requestCity(cityName, true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Undoes the click lock set on submit, so returning from the verify screen allows another
		// try.
		nextButton.setClickable(true);
	}

	/**
	 * Builds the request with TXCODE JFA005. The show flag is passed straight to TranSender: the
	 * first load in initViews uses false, taps use true.
	 */
	public void requestImgCode(boolean show){
		Map<String, Object> rootSection = new HashMap<String, Object>();
		rootSection.put("TXCODE", "JFA005");//这个固定值
		if(show){
			TranSender.sendRequestDefaultUrl(this,imageCodeCallback, rootSection,true);
		}else{
			TranSender.sendRequestDefaultUrl(this,imageCodeCallback, rootSection,false);
		}
	}

	@Override
	public void onResult(Object object) {
		if(object!=null){
			// The string "code" asks for a fresh image. CityChoice and Bundle results fill the
			// city and the dates, and any other object is ignored.
			if(object.toString().equals("code")){//如果是code就刷新图片验证码
				requestImgCode(true);
			}else if(object instanceof CityChoice ){
				CityChoice city = (CityChoice) object;
				cityName = city.getCityName();
				// The numeric id is turned into text so it can be forwarded as the cityCode extra.
				cityCode =city.getCityId()+"";
				cityView.setText(cityName);
	      }else if (object instanceof Bundle) {//从选择日期弹回的
	    	  	String selectDate =((Bundle)object).getString("validay");
	    	  	String type=((Bundle)object).getString("type");
	        	if(!TextUtils.isEmpty(selectDate)&&!TextUtils.isEmpty(type)){
	        		// A value in the form yyyy-MM-dd becomes yyyyMMdd, which the numeric date
	        		// comparison on submit needs.
	        		selectDate =selectDate.replace("-", "");

	        		// "0" comes from the end-date row's button; any other type, including the
	        		// start row's "1", fills the start date.
	        		if("0".equals(type)){
	        			endDate=selectDate;
	        			endDateView.setText(endDate);
	        		}else{
	        			startDate=selectDate;
	        			startDateView.setText(startDate);
	        		}
	        	}
			}
		}
	}
	//图片验证码请求结果处理
	private CommonHandler imageCodeCallback =new CommonHandler() {

		@Override
		protected void handleRightJson(JSONObject response)throws JSONException {
			Logger.info("json的结果是："+response);
			imageUrl=response.getString("url");
			Logger.info("url的结果是："+imageUrl);
			EAccountOpenRequests.loadImage(false,imageHandler, imageUrl);
		}
		
		@Override
		protected void onFinished() {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			imageErrorView.setVisibility(View.VISIBLE);
			imageCodeView.setVisibility(View.GONE);
		}
	};
	
	// 图片验证码
	private Handler imageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			Logger.info("Open::imageHandler handleMessage");
			RequestInfo cmd = (RequestInfo) msg.obj;
			if (cmd.result != null) {
				Drawable obj = (Drawable) cmd.result;
				if (obj != null) {
					imageCodeView.setVisibility(View.VISIBLE);
					imageCodeView.setBackgroundDrawable(obj);
					imageErrorView.setVisibility(View.GONE);
					// Clears old input so a code typed for the previous image is not submitted
					// with the new one.
					imageCodeInput.setText("");
				} else {
					imageCodeView.setVisibility(View.GONE);
					imageErrorView.setVisibility(View.VISIBLE);
				}
			} else {
				Logger.error("null cmd._rspObject");
				imageErrorView.setVisibility(View.VISIBLE);
				imageCodeView.setVisibility(View.GONE);
			}
		}
	};

	//根据市来获取市代码机制
	void requestCity(String cityName,boolean show) {
		// Looks up the city code with txCode PYX006 and the city name. show is passed straight to
		// RequestHelper.
		Map<String,Object> rootSection = new HashMap<String, Object>();
		rootSection.put("txCode", "PYX006");
		rootSection.put("cityName", cityName);
		if(show){
			RequestHelper.sendRequest(this,cityCallback,rootSection,true);
		}else{
			RequestHelper.sendRequest(this,cityCallback,rootSection,false);
		}
	}

	private EbsBaseHandler cityCallback = new EbsBaseHandler() {

		@Override
		protected void handleRightJson(JSONObject response) throws JSONException {

			// Only the first element of the "response" array is used. Status "01" means a match,
			// and any other status blanks the city label.
			JSONObject responseInfo= response.getJSONArray("response").getJSONObject(0);
			JSONObject responseObject = responseInfo.getJSONObject("result");

			if("01".equals(responseInfo.getString("status"))){
				cityCode = responseObject.getString("cityId");
				cityName = responseObject.getString("cityName");
				// An empty cityId also blanks the name, so the label never shows a city that has
				// no code.
				if(TextUtils.isEmpty(cityCode)){
					cityName="";
				}
				cityView.setText(cityName);
			}else{
				cityName = "";
				cityView.setText(cityName);
			}
		}
	};
	
	/**
	 * Unregisters the receiver before the base class runs, pairing the registerReceiver call in
	 * onCreate.
	 */
	@Override
	protected void onDestroy() {
		// 解绑验证码刷新广播接收器
		unregisterReceiver(refreshReceiver);
		super.onDestroy();
	}

	// 验证码刷新接收器
	private class RefreshImageReceiver extends BroadcastReceiver {
		/**
		 * Passes false, the same flag as the first image request in initViews.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// 刷新验证码
			requestImgCode(false);
		};
	}
}
