/*
 * Shows account-notice status as a single list row and, on tap, loads the business-customization
 * list before opening the credit card customization screen. getView reads three status flags from
 * the JSON object and picks a colored or gray icon for each. The button builds an SJMS01 request
 * inside an AnnuityLoginListener handed to AnnuitySmsHelper. On a successful reply,
 * requestCallback stores the whole response in the static CustomizationHomeAct.sjms01Response
 * before starting CreditCardCustomAct, so that screen can read it. The context must be a
 * CcbBaseAct, because both the listener and the request cast it.
 */
package com.symetor.customization;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.common.log.Logger;
import com.symetor.customization.xykl.CreditCardCustomAct;
import com.brinolin.main.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountNoticeAdapter extends BaseAdapter {
	private Context context;
	private JSONObject statusJson;
	
	public AccountNoticeAdapter(Context context, JSONObject statusJson) {
		this.context = context;
		this.statusJson = statusJson;
	}
	
	/**
	 * Replacing the JSON and notifying makes the list rebind; passing null removes the row.
	 */
	public void setStatusJson(JSONObject statusJson) {
		this.statusJson = statusJson;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null status yields no row, which also keeps getView from reading a null object.
		if (statusJson == null) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public Object getItem(int arg0) {
		// The position is ignored, because there is at most one row.
		return statusJson;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int arg0, View convertView, ViewGroup arg2) {
		AccountViewHolder holder;
		// Child views are looked up once per inflated row and cached in its tag, so recycled rows
		// skip findViewById.
		if (convertView == null) {
			holder = new AccountViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.portal_item_account_notice, null);
			holder.icon = (ImageView)convertView.findViewById(R.id.iv_icon);
			holder.title = (TextView)convertView.findViewById(R.id.tv_title);
			holder.button = (Button)convertView.findViewById(R.id.btn_fix);
			holder.smsIcon = (ImageView)convertView.findViewById(R.id.iv_message);
			holder.weixinIcon = (ImageView)convertView.findViewById(R.id.iv_weixin);
			holder.bankIcon = (ImageView)convertView.findViewById(R.id.iv_bank);
			convertView.setTag(holder);
		} else {
			holder = (AccountViewHolder) convertView.getTag();
		}
		
		String mobStatus = null, snsStatus = null, smsStatus = null;
		JSONObject json = statusJson;
		try {
			// A missing key leaves its status null, so only that icon shows gray.
			mobStatus = json.optString("MOB_SGN_STATUS", null);
			snsStatus = json.optString("SNS_SGN_STATUS", null);
			// getString throws when SMS_SGN_STATUS is absent, unlike optString. The catch then
			// leaves smsStatus null, while the other two values have already been read.
			smsStatus = json.getString("SMS_SGN_STATUS");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		holder.title.setText("账户消息通知");
		//短信推送
		if ("1".equals(smsStatus)) {
			holder.smsIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.customization_sms));
		} else {
			holder.smsIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.customization_sms_gray));
		}
		//微信推送
		if ("1".equals(snsStatus)) {
			holder.weixinIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.customization_weixin));
		} else {
			holder.weixinIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.customization_weixin_gray));
		}
		//银行通知
		if ("1".equals(mobStatus)) {
			holder.bankIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.customization_bank));
		} else {
			holder.bankIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.customization_bank_gray));
		}
		// The WeChat icon is hidden on every bind, whatever drawable was just set on it.
		holder.weixinIcon.setVisibility(View.GONE);

		// Setting a new listener on each bind replaces the one from an earlier bind of a recycled
		// row.
		holder.button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Logger.debug("====维护===");
				queryNoticeStatus();
			}
		});
		
		return convertView;
	}
	
	/**
	 * 查询业务定制列表状态
	 */
	private void queryNoticeStatus() {
		// Request building is deferred into doTransfer; when it runs is decided by
		// AnnuitySmsHelper and AnnuityLoginListener.
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener((CcbBaseAct) context) {

			@Override
			protected void doTransfer() {
				HashMap paramMap = new HashMap<String, String>();
				paramMap.put("TXCODE", "SJMS01");
				// Customer number, certificate id and type, and name come from session values; the
				// channel is fixed at "02".
				paramMap.put("CHANL_CUST_NO", CcbApplication.jsonResults().getSessionValue("USERID"));
				paramMap.put("CERT_ID", CcbApplication.jsonResults().getSessionValue("CARD_ID"));
				paramMap.put("CERT_TYPE", CcbApplication.jsonResults().getSessionValue("CARD_TYPE"));
				paramMap.put("CUST_NAME", CcbApplication.jsonResults().getSessionValue("USERNAME"));
				paramMap.put("CHANL_NO", "02");
				AnnuitySmsHelper.sendRequest((CcbBaseAct)context, requestCallback, paramMap, true, 
						AnnuityUrls.url);
			}
		});
	}
	/**
	 * One callback instance, created with the adapter, serves every button tap.
	 */
	private CcbBaseHandler requestCallback = new CcbBaseHandler() {
		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			// getBoolean throws JSONException if SUCCESS is missing or not boolean-like. A false
			// value goes to the default error handling and opens nothing.
			boolean isSuccess = json.getBoolean("SUCCESS");
			if (!isSuccess) {
				handleDefaultErr(json);
			} else {
				CustomizationHomeAct.sjms01Response = json;
				Logger.debug("===SJMS01==="+CustomizationHomeAct.sjms01Response);
				openCreditCardCustom();
			}
			// This runs after both branches.
			doAfter200(true);
		}

	};
	
	/**
	 * 账户消息通知，跳转进入信用卡业务定制列表页面
	 */
	private void openCreditCardCustom () {
		// The intent carries no extras; the response reaches the next screen only through the
		// static field set above.
		Intent intent = new Intent(context, CreditCardCustomAct.class);
		context.startActivity(intent);
	}
	
	private class AccountViewHolder {
		public ImageView icon;
		public TextView title;
		public Button button;
		public ImageView smsIcon;
		public ImageView weixinIcon;
		public ImageView bankIcon;
	}
}
