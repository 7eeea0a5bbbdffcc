/*
 * Shows a fixed list of seven agreement items built from string resources and opens each item's
 * detail screen on tap. The back, close, cancel and exit controls all finish the screen with the
 * same slide-out animation. A second path turns a server time into an image request:
 * systemTimeCallback stores the time in systemTime and calls loadCodeProvider, which sends it as
 * the SEED parameter. codeHandler then passes the image bytes and that same time to
 * OpenInputInfoActivity, so systemTime must be set before loadCodeProvider runs.
 */
package com.symetor.openservice;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbCommBaseAct;
import com.symetor.base.net.DrawableGetOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.btwapview.config.StringTable;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.comm.ui.CommToast;
import com.symetor.common.listener.NetworkStatusMessages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import com.brinolin.main.R;

/**
 * Activity - 开销户签约页面
 * 
 */
public class OpenServiceActivity extends CcbCommBaseAct {
	private ImageView backImage;
	private ImageView closeImage;
	private Button cancelButton;
	private Button exitButton;
	private ListView agreementList;
	/**
	 * Each map holds index, content and contentDetail strings; the adapter shows the first two,
	 * and the whole map goes to the detail screen on tap.
	 */
	private List<HashMap<String, Object>> items;
	private OpenServiceAdapter adapter;

	// 网络请求
	private RequestInfo timeRequest = new RequestInfo();
	private RequestInfo codeRequest = new RequestInfo();
	private Context activityContext;

	/**
	 * Written by systemTimeCallback and read by loadCodeProvider and codeHandler, so the image
	 * request and the next screen get the same value.
	 */
	private String systemTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.open_service);
		activityContext = this;
		initViews();
	}

	private void initViews() {
		initAgreementItems();
		backImage = (ImageView) findViewById(R.id.login_header_logo_back);
		closeImage = (ImageView) findViewById(R.id.closeImage);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		exitButton = (Button) findViewById(R.id.btn_ok);
		agreementList = (ListView) findViewById(R.id.agreementListView);
		adapter = new OpenServiceAdapter(OpenServiceActivity.this, items);
		agreementList.setAdapter(adapter);
		agreementList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter returns the backing HashMap itself, so this unchecked cast matches
				// what initAgreementItems stored.
				@SuppressWarnings("unchecked")
				HashMap<String, Object> item = (HashMap<String, Object>) agreementList.getAdapter().getItem(position);
				Intent intent = new Intent();
				intent.setClass(OpenServiceActivity.this, OpenAgreementActivity.class);
				// The item map is wrapped in a ResultMap and passed under the "agreementMap" key.
				ResultMap agreementMap = new ResultMap();
				agreementMap.setValues(item);
				Bundle agreementMapBundle = new Bundle();
				agreementMapBundle.putSerializable("agreementMap", agreementMap);
				intent.putExtras(agreementMapBundle);
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		// 退出
		exitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.login_push_left_out, R.anim.login_push_left_in);
			}
		});
		// 返回
		backImage.setOnClickListener(logoutClickListener);
		closeImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.login_push_left_out, R.anim.login_push_left_in);
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.login_push_left_out, R.anim.login_push_left_in);
			}
		});
	}

	// 返回按钮
	private View.OnClickListener logoutClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The back control closes this screen.
			finish();
			overridePendingTransition(R.anim.login_push_left_out, R.anim.login_push_left_in);
		}
	};

	/**
	 * Adds the items in resource order 1 to 7, so list position 0 shows the resources numbered 1.
	 */
	private void initAgreementItems() {
		items = new ArrayList<HashMap<String, Object>>();

		HashMap<String, Object> item1 = new HashMap<String, Object>();
		item1.put("index", getResources().getString(R.string.open_service_index_1));
		item1.put("content", getResources().getString(R.string.open_service_content_1));
		item1.put("contentDetail", getResources().getString(R.string.open_service_detail_1));
		HashMap<String, Object> item2 = new HashMap<String, Object>();
		item2.put("index", getResources().getString(R.string.open_service_index_2));
		item2.put("content", getResources().getString(R.string.open_service_content_2));
		item2.put("contentDetail", getResources().getString(R.string.open_service_detail_2));
		HashMap<String, Object> item3 = new HashMap<String, Object>();
		item3.put("index", getResources().getString(R.string.open_service_index_3));
		item3.put("content", getResources().getString(R.string.open_service_content_3));
		item3.put("contentDetail", getResources().getString(R.string.open_service_detail_3));
		HashMap<String, Object> item4 = new HashMap<String, Object>();
		item4.put("index", getResources().getString(R.string.open_service_index_4));
		item4.put("content", getResources().getString(R.string.open_service_content_4));
		item4.put("contentDetail", getResources().getString(R.string.open_service_detail_4));
		HashMap<String, Object> item5 = new HashMap<String, Object>();
		item5.put("index", getResources().getString(R.string.open_service_index_5));
		item5.put("content", getResources().getString(R.string.open_service_content_5));
		item5.put("contentDetail", getResources().getString(R.string.open_service_detail_5));
		HashMap<String, Object> item6 = new HashMap<String, Object>();
		item6.put("index", getResources().getString(R.string.open_service_index_6));
		item6.put("content", getResources().getString(R.string.open_service_content_6));
		item6.put("contentDetail", getResources().getString(R.string.open_service_detail_6));
		HashMap<String, Object> item7 = new HashMap<String, Object>();
		item7.put("index", getResources().getString(R.string.open_service_index_7));
		item7.put("content", getResources().getString(R.string.open_service_content_7));
		item7.put("contentDetail", getResources().getString(R.string.open_service_detail_7));
		items.add(item1);
		items.add(item2);
		items.add(item3);
		items.add(item4);
		items.add(item5);
		items.add(item6);
		items.add(item7);
	}

	/**
	 * On success, reads response[0].result.systemTime; only a non-empty value starts the image
	 * request, and an empty one shows the parse-failure message instead.
	 */
	private EbsBaseHandler systemTimeCallback = new EbsBaseHandler(timeRequest) {
		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			if (json.toString().contains("errCode")) {
				// 处理错误码
				handleDefaultErr(json);
			} else {
				// 正确返回
				JSONObject jsonObject = ((JSONObject) json.getJSONArray("response").get(0)).getJSONObject("result");
				systemTime = jsonObject.getString("systemTime");
				if (!BtwapUtils.isEmpty(systemTime)) {
					loadCodeProvider(activityContext);
				} else {
					CommToast.showMessage(activityContext, getResources().getString(R.string.btw_page_parse_failed));
				}
			}
		}
	};

	/**
	 * Receives the finished image request; msg.obj carries the RequestInfo whose result the
	 * DrawableGetOperation parser filled in.
	 */
	private Handler codeHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			if (codeRequest == null) {
				CommToast.showMessage(activityContext, NetworkStatusMessages.getNetworkErrorMessage(activityContext));
			} else {
				RequestInfo requestInfo = (RequestInfo) msg.obj;
				// A null result is reported as a network error, and no screen opens.
				if (requestInfo.result != null) {
					Drawable drawable = (Drawable) requestInfo.result;
					Intent intent = new Intent();
					intent.setClass(OpenServiceActivity.this, OpenInputInfoActivity.class);
					// If converting the drawable to bytes throws, an empty string goes under
					// "data" instead, so the next screen still opens.
					try {
						byte[] b = BtwapUtils.drawableToBytes(drawable);
						intent.putExtra("data", b);
					} catch (Exception e) {
						intent.putExtra("data", "");
					}
					intent.putExtra("systemTime", systemTime);
					activityContext.startActivity(intent);
					overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				} else {
					CommToast.showMessage(activityContext, NetworkStatusMessages.getNetworkErrorMessage(activityContext));
				}
			}
		}
	};

	/**
	 * 以系统时间为参数请求图片
	 */
	public void loadCodeProvider(final Context mContext) {
		// Example: with systemTime "T" the URL is the app key followed by
		// /mbs/CodeProvider?SEED=T; the body map stays empty, so the seed travels only in the
		// query string.
		String url = StringTable.getAppKey() + "/mbs/CodeProvider?SEED=" + systemTime;
		codeRequest.url = url;
		codeRequest.context = mContext;
		// Of the requests shown, only this one sets showDialog. Its parser is
		// DrawableGetOperation, which is why codeHandler casts the result to Drawable.
		codeRequest.showDialog = true;
		codeRequest.handler = codeHandler;
		codeRequest.parserClass = DrawableGetOperation.class.getName();
		HashMap<String, Object> body = new HashMap<String, Object>();
		codeRequest.body = body;
		RequestQueue.getInstance().submit((Object) codeRequest);
	}
}
