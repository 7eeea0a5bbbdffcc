/*
 * Shows a fixed three-entry menu of ways to confirm a client binding change and routes each tap.
 * The first two entries open tip screens. The third sends an NG0101 query for the user's preset
 * question, and the QUESTION_FLAG in the reply decides whether the answer screen opens with the
 * question text or a warning dialog appears. The request object and the response handler are
 * fields reused by every query, so a resend after an OK result from request code 100 takes the
 * same path. The back key is swallowed, leaving the on-screen back view as the way out, which
 * finishes with RESULT_OK.
 */
package com.symetor.login.setquestion;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbCommBaseAct;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.btwapview.config.StringTable;
import com.symetor.common.ui.DialogUtil;
import com.symetor.model2.AccountMenuItem;
import com.symetor.setting.RequestHelper;
import com.symetor.setting.ThemeBackgroundHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BindChangeTypeAct extends CcbCommBaseAct {
	private View rootView;
	private ListView listView;
	private ChangeTypeAdapter adapter;
	private List<AccountMenuItem> items;
	private Context context = null;
	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a04a_check_type_act);
		// Registers this screen under the "login_bind" group in the shared application state.
		CcbApplication.jsonResults().addToActivityGroup("login_bind", this);
		initViews();
	}
	private void initViews() {
		rootView = findViewById(R.id.bind_change_type_root);
		TextView titleText = (TextView) findViewById(com.symetor.common.R.id.ccb_title_text);
		titleText.setText("客户端绑定");
		// Both title-bar buttons are hidden; leaving the screen is handled by the bind_tip_back
		// view set up below.
		findViewById(com.symetor.common.R.id.ccb_title_left_btn).setVisibility(View.GONE);
		findViewById(com.symetor.common.R.id.ccb_title_right_btn).setVisibility(View.GONE);
		// sendRequest and the dialog in the response handler both read this field, so it must be
		// set before the list can be tapped.
		context = this;
		listView = (ListView) findViewById(R.id.check_type_act_list);
		// The order of these entries must match the position cases in the click listener:
		// positions 0, 1 and 2 map to the first, second and third entry.
		items = new ArrayList<AccountMenuItem>();
		items.add(new AccountMenuItem("","1.网银确认变更")); 
		items.add(new AccountMenuItem("","2.原设备确认变更")); 
		items.add(new AccountMenuItem("","3.预设问题确认变更")); 
		adapter = new ChangeTypeAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				switch (position) {
				case 0:
					intent.setClass(BindChangeTypeAct.this, BindByEBankTipAct.class);
					startActivity(intent);
					break;
				case 1:
					intent.setClass(BindChangeTypeAct.this, BindByDeviceTipAct.class);
					startActivity(intent);
					break;
				case 2:
					// The third entry does not navigate directly; the next screen is chosen only
					// after the server reply reaches responseHandler.
					sendRequest();
					break;
				default:
					break;
				}
			}
		});
		findViewById(R.id.bind_tip_back).setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				// Reports RESULT_OK to the screen that started this one before closing.
				setResult(RESULT_OK);
				finish();
			}
		});
	}
	
	/**
	 * One RequestInfo instance is shared by every call to sendRequest; each call overwrites its
	 * fields and submits the same object again.
	 */
	private RequestInfo requestParams = new RequestInfo();
	private void sendRequest() {
		requestParams.context = context;
		// The endpoint is the app key followed by a decoded StringTable entry.
		requestParams.url = StringTable.getAppKey()+StringTable.decode(StringTable.encodedTable31);
		requestParams.handler = responseHandler;
		requestParams.parserClass = CommonOperation.class.getName();
		HashMap<String, String> body = new HashMap<String, String>();
		body.put("txCode", "NG0101");
		body.put("USERID",CcbApplication.jsonResults().getLoginUserId());
		body.put("QUERY_ENTRY", "2");
		requestParams.body = body;
		requestParams.loginType = 100;
		RequestQueue.getInstance().submit(requestParams);
	}
	private EbsBaseHandler responseHandler = new EbsBaseHandler() {
		@Override
		protected void handleRightJson(JSONObject responseJson) throws JSONException {
			// Any occurrence of the text errCode anywhere in the serialized reply, not just as a
			// top-level key, routes to the default error handling.
			if (responseJson.toString().contains("errCode")) {
				handleDefaultErr(responseJson);
			}else{
				// A normal reply is expected as response[0].result, and a missing level throws
				// JSONException out of this method. QUESTION_INFO is read before the flag is
				// checked, so it must be present even when the flag is not "1".
				JSONObject result = responseJson.getJSONArray("response").getJSONObject(0).getJSONObject("result");
				String questionInfo = result.getString("QUESTION_INFO");
				// Only the string "1" counts as a question having been set; any other value shows
				// the warning dialog instead.
				if("1".equals(result.getString("QUESTION_FLAG"))){
					Intent intent = new Intent(BindChangeTypeAct.this, BindByAnswerQuestionActivity.class);
					intent.putExtra("question_info", questionInfo);
					startActivity(intent);
				}else{
					DialogUtil.showDialog(context, false, null, context.getResources().getDrawable(R.drawable.warning), 
							"您未在原设备设置问题，请到原设备设置问题&答案！",null, null, RequestHelper.getString2(R.string.dialog_ok),
					new DialogUtil.DialogButtonListener() {
						
						@Override
						public void onDialogButtonClicked(Dialog dialog) {
							dialog.dismiss();
						}
					});
				}
			}
		}
		
	};
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Resend the query when the activity started with request code 100 returns OK
		if(resultCode == Activity.RESULT_OK) {
			if(requestCode == 100) {
				sendRequest();
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is disabled on this screen
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			// Returning true consumes the event so the activity stays open; other keys fall
			// through to the base class.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reapplied on every resume, so a background change made on another screen shows when the
		// user comes back here.
		ThemeBackgroundHelper.applyHomeBackground(rootView, context);
	}
	
	/**
	 * Reads the activity's items list directly, so that list must be filled before setAdapter is
	 * called, as initViews does.
	 */
	private final class ChangeTypeAdapter extends BaseAdapter {
		LayoutInflater inflater;

		public ChangeTypeAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AccountMenuItem item = items.get(position);
			ViewHolder holder;
			// A row is inflated only when no recycled view is offered; the ViewHolder stored as
			// its tag lets a reused row skip findViewById.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.menu_item, null);
				holder = new ViewHolder();
				holder.titleText = (TextView) convertView
						.findViewById(R.id.menu_item_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.titleText.setText(item.getTitle());
			return convertView;
		}
	}
	
	private final class ViewHolder {
		TextView titleText;
	}
 }
