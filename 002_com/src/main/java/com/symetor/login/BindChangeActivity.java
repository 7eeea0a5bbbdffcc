/*
 * Shows a screen with two buttons that send the same transaction and differ only in the OPERATION
 * value ("0" or "1"). Each click listener fills the one shared RequestInfo field with the URL,
 * context, its own callback and the body, then queues it. The matching callback parses the reply.
 * When ISSUCCESS is "1", the screen hands off to BindChangeSuccessActivity and closes. Otherwise
 * it shows a warning dialog that leads back to the login prompt.
 */
package com.symetor.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.base.CcbCommBaseAct;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.btwapview.config.StringTable;
import com.symetor.btwapview.http.RequestUtils;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.comm.ui.drawer.DrawerManager;
import com.symetor.common.R;
import com.symetor.common.ui.DialogUtil;
import com.symetor.setting.RequestHelper;
import com.symetor.setting.ThemeBackgroundHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BindChangeActivity extends CcbCommBaseAct {

	private Context activityContext;

	/**
	 * One request object is shared by both buttons. Each click overwrites its url, context,
	 * handler, parser and body before submitting it again.
	 */
	private RequestInfo request = new RequestInfo();

	private View rootView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_change_main);
		activityContext = this;
		initViews();
		DrawerManager.clearMenu();
	}

	/**
	 * Sets the title, hides both title bar buttons, shows the launching intent's SECMSG extra as
	 * the hint, and wires each button to its listener.
	 */
	private void initViews() {
		rootView = findViewById(R.id.main_root_view);
		TextView titleText = (TextView) findViewById(R.id.ccb_title_text);
		titleText.setText(getResources().getString(R.string.bindchange_title));
		findViewById(R.id.ccb_title_left_btn).setVisibility(View.GONE);
		findViewById(R.id.ccb_title_right_btn).setVisibility(View.GONE);
		((TextView) findViewById(R.id.text_hint)).setText(BtwapUtils
				.getStringExtra(BindChangeActivity.this, "SECMSG"));
		((Button) findViewById(R.id.bind_unbind_btn))
				.setOnClickListener(firstOptionClickListener);
		((Button) findViewById(R.id.bind_bind_btn))
				.setOnClickListener(secondOptionClickListener);
	}

	private OnClickListener firstOptionClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The URL is the app key followed by a decoded table entry. Both buttons use the same
			// target.
			request.url = StringTable.getAppKey()
					+ StringTable.decode(StringTable.encodedTable3);
			request.context = activityContext;
			request.handler = firstOptionCallback;
			request.parserClass = CommonOperation.class.getName();
			HashMap<String, String> body = new HashMap<String, String>();
			// This body differs from the second button's only in OPERATION, "0" here.
			// addMustParams returns the map that is actually sent.
			body.put("txCode", "SU7040");
			body.put("OPERATION", "0");
			HashMap<String, String> finalBody = RequestUtils.addMustParams(body,
					activityContext);
			request.body = finalBody;
			RequestQueue.getInstance().submit(request);
		}
	};

	private EbsBaseHandler firstOptionCallback = new EbsBaseHandler() {

		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			// Any reply whose serialized text contains "errCode" anywhere, as a key or inside a
			// value, goes to the default error handling and is not parsed further.
			if (json.toString().contains("errCode")) {
				handleDefaultErr(json);
			} else {
				// Takes the "result" object of the first "response" element. A missing key throws
				// JSONException out of this method. ISSUCCESS is required, while MESSAGE falls
				// back to an empty string.
				JSONObject result = json.getJSONArray("response")
						.getJSONObject(0).getJSONObject("result");
				String ISSUCCESS = result.getString("ISSUCCESS");
				String MESSAGE = result.optString("MESSAGE", "");
				// An empty ISSUCCESS leaves the screen as it is, with no dialog and no navigation.
				if (!BtwapUtils.isEmpty(ISSUCCESS)) {
					if ("1".equals(ISSUCCESS)) {
						Intent i = new Intent();
						i.setClass(BindChangeActivity.this,
								BindChangeSuccessActivity.class);
						// FORWARD_RESULT passes this screen's result target to the success screen,
						// so this screen's caller gets the result that the success screen sets
						// when it closes.
						i.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
						i.putExtra("MESSAGE", MESSAGE);
						// OPERATION is read from the server's result, not from the request. The
						// success screen picks its title and its finish action from it. If the key
						// is absent, getString throws before navigation.
						i.putExtra("OPERATION", result.getString("OPERATION"));
						setResult(RESULT_OK);
						BindChangeActivity.this.startActivity(i);
						BindChangeActivity.this.finish();
					} else {
						showErrorDialog(MESSAGE);
					}
				}
			}
		}
	};

	private OnClickListener secondOptionClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			request.url = StringTable.getAppKey()
					+ StringTable.decode(StringTable.encodedTable3);
			request.context = activityContext;
			request.handler = secondOptionCallback;
			request.parserClass = CommonOperation.class.getName();
			HashMap<String, String> body = new HashMap<String, String>();
			body.put("txCode", "SU7040");
			// Same request as the first button except OPERATION "1". The success screen shows its
			// unbind title for "1" and its bind title for "0".
			body.put("OPERATION", "1");
			HashMap<String, String> finalBody = RequestUtils.addMustParams(body,
					activityContext);
			request.body = finalBody;
			RequestQueue.getInstance().submit(request);
		}
	};

	private EbsBaseHandler secondOptionCallback = new EbsBaseHandler() {

		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			// Same parsing and outcomes as the first callback; only the OPERATION echoed back by
			// the server differs.
			if (json.toString().contains("errCode")) {
				handleDefaultErr(json);
			} else {

				JSONObject result = json.getJSONArray("response")
						.getJSONObject(0).getJSONObject("result");
				String ISSUCCESS = result.getString("ISSUCCESS");
				String MESSAGE = result.optString("MESSAGE", "");
				if (!BtwapUtils.isEmpty(ISSUCCESS)) {
					if ("1".equals(ISSUCCESS)) {
						Intent i = new Intent();
						i.setClass(BindChangeActivity.this,
								BindChangeSuccessActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
						i.putExtra("MESSAGE", MESSAGE);
						i.putExtra("OPERATION", result.getString("OPERATION"));
						setResult(RESULT_OK);
						BindChangeActivity.this.startActivity(i);
						BindChangeActivity.this.finish();
					} else {
						showErrorDialog(MESSAGE);
					}
				}
			}
		}
	};

	/**
	 * Shows the server MESSAGE with a warning icon and a single OK button. Pressing OK starts the
	 * login prompt, dismisses the dialog and closes this screen, so a failed reply always ends
	 * this screen.
	 */
	private void showErrorDialog(String MESSAGE) {
		Drawable iconDrawable2 = activityContext.getResources().getDrawable(
				com.symetor.android.mif.R.drawable.warning);
		DialogUtil.showAlertDialog(activityContext, false, null, iconDrawable2,
				MESSAGE, null, null,
				RequestHelper
						.getString2(R.string.ok),
				new DialogUtil.DialogButtonListener() {

					@Override
					public void onDialogButtonClicked(Dialog dialog) {
						new LoginLauncher(activityContext).promptLogin(
								BindChangeActivity.this, false);
						dialog.dismiss();
						BindChangeActivity.this.finish();
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is swallowed on this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			// Every key other than back keeps its default handling.
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The background is applied on every resume, not only on create, so it is refreshed
		// whenever the screen comes back to the front.
		ThemeBackgroundHelper.applyHomeBackground(rootView, activityContext);
	}
}
