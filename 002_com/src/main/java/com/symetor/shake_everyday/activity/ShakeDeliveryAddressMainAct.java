/*
 * Collects a prize delivery address in five text fields, fills them from a SYJ004 reply and
 * submits them under one of two request codes. onCreate binds the views and builds the three
 * request handlers in initViews. onStartConn then sends the load request, whose handler copies the
 * parsed address into the fields. The submit click checks the required fields and sends either
 * SYJ008, when a bitMap extra is present, or SYJ005. Both replies go through handleSaveResult,
 * which on success replaces this screen with the success screen.
 */
package com.symetor.shake_everyday.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.BaseRequestHandler;
import com.symetor.biz.MainActivity;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.comm.ui.CommToast;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.input.CharLayer;
import com.symetor.common.ui.input.InputControl;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.setting.RequestHelper;
import com.symetor.shake_everyday.lottery.ShakeHelper;
import com.symetor.shake_everyday.lottery.ShakeJsonParser;
import com.symetor.shake_everyday.mode.ShakeAddress;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import com.brinolin.main.R;

public class ShakeDeliveryAddressMainAct extends CcbBaseAct {
	private EditText	nameEdit		= null;
	private EditText	addressEdit		= null;
	private EditText	telephoneEdit	= null;
	private EditText	zipcodeEdit		= null;
	private EditText	remarkEdit		= null;
	private Button		submitButton	= null;
	private Context		context			= null;
	/**
	 * Host passed to every CommToast.show call on this screen, taken from the application's shared
	 * results object when the screen is created.
	 */
	private MainActivity	mainActivity			= null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shake_address_main);
		context = this;
		mainActivity = CcbApplication.jsonResults().mainActivity;
		initViews();
	}
	
	@Override
	public void onStartConn() {
		// SYJ004 asks for the saved address, and the reply goes to loadCallback. initViews must
		// already have assigned that handler, because the field starts as null.
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("TXCODE", "SYJ004");
		ShakeHelper.startLotteryWithContext(context, param, 0, loadCallback, true);
	}
	
	private void initViews() {
		
		super.useDefaultTitle(RequestHelper.getString2(R.string.shake_delivery_address_title), false, true);
		// These three extras are read once and captured by the click listener. An empty bitMap
		// selects the SYJ005 path, which sends neither merchantId nor awardId.
		final String bitMap = BtwapUtils.getStringExtra(ShakeDeliveryAddressMainAct.this, "bitMap");
		final String merchantId = BtwapUtils.getStringExtra(ShakeDeliveryAddressMainAct.this, "MERCHANTID");
		final String awardId = BtwapUtils.getStringExtra(ShakeDeliveryAddressMainAct.this, "AWARDID");
		
		nameEdit = (EditText) findViewById(R.id.nameEdit);
		addressEdit = (EditText) findViewById(R.id.addressEdit);
		telephoneEdit = (EditText) findViewById(R.id.telephoneEdit);
		// The telephone and zipcode fields both use the secure keyboard with the digit character
		// layer, and the inputControl variable is reused for the second one.
		InputControl inputControl = new InputControl(11, false, false, false, true, false, CharLayer.DIG);
		SecureKeyboard.attach(telephoneEdit, null, inputControl);
		
		zipcodeEdit = (EditText) findViewById(R.id.zipcodeEdit);
		inputControl = new InputControl(6, false, false, false, true, false, CharLayer.DIG);
		SecureKeyboard.attach(zipcodeEdit, null, inputControl);
		remarkEdit = (EditText) findViewById(R.id.remarkEdit);
		
		// Handles the SYJ004 reply by filling all five fields from the parsed address. A parse
		// error is only logged and leaves the fields as they were, and doAfter200(true) runs in
		// both cases.
		loadCallback = new BaseRequestHandler() {
			@Override
			protected void handleRightJson(JSONObject obj) throws JSONException {
				try {
					ShakeAddress mShakeAddress = ShakeJsonParser.parseAddress(obj.toString());
					nameEdit.setText(mShakeAddress.getName());
					addressEdit.setText(mShakeAddress.getAddress());
					telephoneEdit.setText(mShakeAddress.getTelephone());
					zipcodeEdit.setText(mShakeAddress.getZipcode());
					remarkEdit.setText(mShakeAddress.getRemark());
				} catch (Exception e) {
					Logger.error(e.toString());
				}
				doAfter200(true);
			}
		};
		
		submitButton = (Button) findViewById(R.id.submitButton);
		// This is registered before the first layout pass, so the margin is worked out once the
		// button has its laid-out position.
		adjustSubmitButton();
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Values are read at click time, so edits made after the load reply are what gets
				// sent.
				final String name = nameEdit.getText().toString();
				final String address = addressEdit.getText().toString();
				final String telephone = telephoneEdit.getText().toString();
				final String zipcode = zipcodeEdit.getText().toString();
				final String remark = remarkEdit.getText().toString();
				// Fields are checked in position order, and the first required field that is empty
				// shows its toast and stops the submit. For example, "10100" requires name and
				// then telephone, so an empty name is reported even when telephone is also empty.
				// Positions beyond 4 add no requirement, and neither does any character other than
				// '1'.
				if(!BtwapUtils.isEmpty(bitMap)){
					// each '1' in bitMap marks the field at that position as required
					char[] sz = bitMap.toCharArray();  
					for(int i = 0; i<sz.length;i++){               
						if('1' == sz[i]){
							switch (i) {
							case 0:
								if(BtwapUtils.isEmpty(name)){
									CommToast.show(mainActivity, context.getResources().getString(R.string.shake_delivery_name_empty));
									return;
								}
								break;
							case 1:
								if(BtwapUtils.isEmpty(address)){
									CommToast.show(mainActivity, context.getResources().getString(R.string.shake_delivery_address_empty));
									return;
								}
								break;
							case 2:
								if(BtwapUtils.isEmpty(telephone)){
									CommToast.show(mainActivity, context.getResources().getString(R.string.shake_delivery_phone_empty));
									return;
								}
								break;
							case 3:
								if(BtwapUtils.isEmpty(zipcode)){
									CommToast.show(mainActivity, context.getResources().getString(R.string.shake_delivery_zipcode_empty));
									return;
								}
								break;
							case 4:
								if(BtwapUtils.isEmpty(remark)){
									CommToast.show(mainActivity, context.getResources().getString(R.string.shake_delivery_remark_empty));
									return;
								}
								break;
							default:
								break;
							}
						}           
					}
					// This is reached only after every required field has passed. SYJ008 also
					// carries the merchant and award ids, and its reply goes to confirmCallback.
					HashMap<String, String> param = new HashMap<String, String>();
					param.put("TXCODE", "SYJ008");
					param.put("MERCHANTID", merchantId);
					param.put("AWARDID", awardId);
					param.put("name", name);
					param.put("address", address);
					param.put("telephone", telephone);
					param.put("zipcode", zipcode);
					param.put("remark", remark);
					ShakeHelper.startLotteryWithContext(context, param, 0, confirmCallback, true);
					
				} else {
					// Without a bitMap only the telephone is required. The SYJ005 request leaves
					// out the merchant and award ids, and its reply goes to saveCallback.
					if(BtwapUtils.isEmpty(telephone)){
						CommToast.show(mainActivity, context.getResources().getString(R.string.shake_delivery_phone_empty));
						return;
						} else {
							HashMap<String, String> param = new HashMap<String, String>();
							param.put("TXCODE", "SYJ005");
							param.put("name", name);
							param.put("address", address);
							param.put("telephone", telephone);
							param.put("zipcode", zipcode);
							param.put("remark", remark);
							ShakeHelper.startLotteryWithContext(context, param, 0, saveCallback, true);
						}
				}
			}
		});
		
		// saveCallback and confirmCallback are both assigned inside initViews, after the click
		// listener is registered, and each passes its reply to handleSaveResult, so the two submit
		// paths share one success check.
		saveCallback = new BaseRequestHandler() {
			@Override
			protected void handleRightJson(org.json.JSONObject obj) throws JSONException {
				handleSaveResult(obj);
			};
		};
		confirmCallback = new BaseRequestHandler() {
			@Override
			protected void handleRightJson(org.json.JSONObject obj) throws JSONException {
				handleSaveResult(obj);
			};
		};
	}
	
	/**
	 * Treats the reply as saved only when the parsed state's message is exactly "1". In that case
	 * this screen is finished and the success screen is started, so going back from it does not
	 * return to the form. Any other message shows the save-failed toast, while a parse exception
	 * is only logged and shows no toast.
	 */
	private void handleSaveResult(JSONObject obj){
		try {
			if ("1".equals(ShakeJsonParser.parseState(obj.toString()).getMessage())) {
				Intent mIntent = new Intent(ShakeDeliveryAddressMainAct.this, ShakeDeliveryAddressSuccAct.class);
				finish();
				startActivity(mIntent);
			} else {
				CommToast.show(mainActivity, context.getResources().getString(R.string.shake_delivery_save_failed));
			}
		} catch (Exception e) {
			Logger.error(e.toString());
		}
	}
	
	// moves the submit button down to the bottom of the content area once laid out
	private void adjustSubmitButton() {
		submitButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removing the listener on the first callback makes the adjustment run only once.
				submitButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				ViewGroup parentLayout = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
				int[] position = new int[2];
				submitButton.getLocationOnScreen(position);
				int[] parentPosition = new int[2];
				parentLayout.getLocationOnScreen(parentPosition);
				// Bottom of the button, measured from the top of the content area. For example, a
				// button top at 600 on screen, a content top at 100 and a height of 120 give 620.
				int buttonBottom = position[1] - parentPosition[1] + submitButton.getHeight();
				// The button's grandparent is the view whose bottom padding is kept clear below
				// the button.
				View contentView = (View) submitButton.getParent().getParent();
				// The button position, taken relative to the content view, is compared with the
				// content height; e.g. content 1800, padding 40, button bottom 1500 gives a 260 top
				// margin.
				int contentBottom = parentLayout.getHeight() - contentView.getPaddingBottom();
				// A button already at or below the content bottom keeps its layout params.
				// Otherwise the gap replaces its top margin, and the cast requires the button's
				// parent to be a LinearLayout.
				if (contentBottom - buttonBottom > 0) {
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) submitButton.getLayoutParams();
					layoutParams.topMargin = contentBottom - buttonBottom;
					submitButton.setLayoutParams(layoutParams);
				}
			}
		});
	}
	
	/**
	 * These request handlers are built in initViews and stay null until onCreate has run it.
	 */
	private BaseRequestHandler loadCallback = null;
	private BaseRequestHandler saveCallback = null;
	private BaseRequestHandler confirmCallback = null;
}
