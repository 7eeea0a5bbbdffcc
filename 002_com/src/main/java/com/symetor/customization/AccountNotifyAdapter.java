/*
 * Binds each entry of the ACCT_ARRAY in the response handed to the constructor to a list row
 * showing the account's type, its alias or masked number, and notification-channel icons read from
 * its REC_CHANL flag string. The confirm button starts a chain of three steps: an SJMS01 status
 * query, whose success handler stores the response in CustomizationHomeAct.sjms01Response and
 * issues an SJMS02 list query; that handler merges the list with CustomizationHomeAct.accountList,
 * stores it in sjms02Response and opens AccountChangeAct. The cancel button asks for confirmation
 * and then sends SJMS03 with every channel flag set to zero. Each request is wrapped in an
 * AnnuityLoginListener whose doTransfer builds and sends it, and the listener is handed to
 * AnnuitySmsHelper.setPendingTransfer. The click handler stores selectedChannel and selectedIndex,
 * and openAccountChange reads them only after both responses have arrived.
 */
package com.symetor.customization;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.customization.sxzhl.AccountChangeAct;
import com.symetor.utils.AppHelper;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountNotifyAdapter extends BaseAdapter {
	
	/**
	 * Besides feeding the rows, cancelAccount reads SMS_TRACE_TYPE, FEE_ACCT_NO and SMS_MOBIL_NO1
	 * to SMS_MOBIL_NO3 from this object, so those keys must be present for a cancellation to be
	 * sent.
	 */
	private JSONObject data; // 原始数据
	private JSONArray accountArray;
	/**
	 * Set to true by getView whenever a bound row has its SMS flag set, and never reset to false,
	 * so once any row has turned it on it stays on for the life of the adapter.
	 */
	private boolean smsEnabled;
	
	public Context context;
	/**
	 * Written by the confirm click and passed as _index to AccountChangeAct after the two queries
	 * finish.
	 */
	private int selectedIndex;
	
	public AccountNotifyAdapter(Context context, JSONObject data) {
		this.context = context;
		this.data = data;
		
		try {
			// If ACCT_ARRAY is missing or is not an array, the list falls back to empty and
			// getCount returns 0.
			accountArray = data.getJSONArray("ACCT_ARRAY");
		} catch (Exception e) {
			accountArray = new JSONArray();
		}
	}
	
	@Override
	public int getCount() {
		return accountArray.length();
	}
	
	@Override
	public Object getItem(int postion) {
		// Any exception is swallowed, so an out-of-range position or a non-object element yields
		// null, and callers that cast the result must handle that.
		JSONObject json = null;
		try {
			json = accountArray.getJSONObject(postion);
		} catch (Exception e) {
		}
		return json;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View aconvertView, ViewGroup parent) {
		View convertView = aconvertView;
		AccountViewHolder holder;
		// View-holder pattern: the child views are looked up once per inflated row and reused
		// through the tag whenever a row view is recycled.
		if (convertView == null) {
			holder = new AccountViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_sjms02_item, null);
			holder.typeView = (TextView) convertView.findViewById(R.id.sjms02_notify_type);
			holder.aliasView = (TextView) convertView.findViewById(R.id.tv_title);
			holder.signButton = (Button) convertView.findViewById(R.id.btn_confirm);
			holder.cancelButton = (Button) convertView.findViewById(R.id.btn_cancel);
			holder.smsIcon = (ImageView) convertView.findViewById(R.id.iv_sms);
			holder.weixinIcon = (ImageView) convertView.findViewById(R.id.iv_weixin);
			holder.bankIcon = (ImageView) convertView.findViewById(R.id.iv_bank);
			convertView.setTag(holder);
		} else {
			holder = (AccountViewHolder) convertView.getTag();
		}
		
		try {
			// All reads sit inside one try, so a missing key stops binding this row at that point
			// and the catch at the bottom logs it; views not yet set keep the values of the
			// recycled row.
			holder.typeView.setText(accountArray.getJSONObject(position).getString("accTypeDesc"));
			String aliasName = accountArray.getJSONObject(position).getString("accAlias");
			if (!TextUtils.isEmpty(aliasName))
				holder.aliasView.setText(aliasName);
			else
				holder.aliasView.setText(AppHelper.maskMiddleDigits(accountArray.getJSONObject(position).getString("accNo")));
			// REC_CHANL is read by position: char 0 drives the bank icon, char 1 the WeChat icon
			// and char 2 the SMS icon, and at least three characters are needed. For example "010"
			// has neither char 0 nor char 2 set, so all three icons go gray, the button offers to
			// add a channel and cancel is hidden; "101" lights bank and SMS and shows the change
			// button and the cancel button.
			String channalStr = accountArray.getJSONObject(position).getString("REC_CHANL");
			
			if('1'!=channalStr.charAt(2) && '1'!=channalStr.charAt(0)){
				holder.smsIcon.setImageDrawable(context.getResources().getDrawable(com.brinolin.main.R.drawable.customization_sms_gray));
				holder.weixinIcon.setImageDrawable(context.getResources().getDrawable(com.brinolin.main.R.drawable.customization_weixin_gray));
				holder.bankIcon.setImageDrawable(context.getResources().getDrawable(com.brinolin.main.R.drawable.customization_bank_gray));
				holder.signButton.setText(context.getResources().getString(R.string.txt_customization_addChannel));
				holder.cancelButton.setVisibility(View.GONE);
			}
			else{
				if('1'==channalStr.charAt(2)){
					holder.smsIcon.setImageDrawable(context.getResources().getDrawable(com.brinolin.main.R.drawable.customization_sms));
					smsEnabled = true;
				}
				else{
					holder.smsIcon.setImageDrawable(context.getResources().getDrawable(com.brinolin.main.R.drawable.customization_sms_gray));
				}
				
				if('1'==channalStr.charAt(1)){
					holder.weixinIcon.setImageDrawable(context.getResources().getDrawable(com.brinolin.main.R.drawable.customization_weixin));
					// Every row with the WeChat flag set overwrites this shared field, so with
					// several such rows the last one bound wins.
					CustomizationHomeAct.selectedAcctNo = accountArray.getJSONObject(position).getString("ACCT_NO");
				}
				else{
					holder.weixinIcon.setImageDrawable(context.getResources().getDrawable(com.brinolin.main.R.drawable.customization_weixin_gray));
				}
				if('1'==channalStr.charAt(0)){
					holder.bankIcon.setImageDrawable(context.getResources().getDrawable(com.brinolin.main.R.drawable.customization_bank));
					// Even when the bank flag is set, the icon reverts to gray when the stored
					// SJMS01 response reports MOB_SGN_STATUS "0".
					if (CustomizationHomeAct.sjms01Response != null) {
						String mobSign = "";
						try {
							mobSign = CustomizationHomeAct.sjms01Response.getString("MOB_SGN_STATUS");
						} catch (JSONException e) {
							Logger.error(e.toString());
						}
						if ("0".equals(mobSign)) {
							holder.bankIcon.setImageDrawable(context.getResources().getDrawable(com.brinolin.main.R.drawable.customization_bank_gray));
						}
					}
				}
				else{
					holder.bankIcon.setImageDrawable(context.getResources().getDrawable(com.brinolin.main.R.drawable.customization_bank_gray));
				}
				
				holder.signButton.setText(context.getResources().getString(R.string.txt_customization_changeChannel));
				holder.cancelButton.setVisibility(View.VISIBLE);
			}
			// 隐藏微信标志
			holder.weixinIcon.setVisibility(View.GONE);
			// Both buttons carry this row's position and channel string, so the single shared
			// listener knows which row was tapped.
			AccountTag tag = new AccountTag();
			tag.setPosition(position);
			tag.setChannel(channalStr);
			holder.signButton.setTag(tag);
			holder.signButton.setOnClickListener(actionClickListener);
			holder.cancelButton.setTag(tag);
			holder.cancelButton.setOnClickListener(actionClickListener);
			// The SMS switch is pushed to the activity only when the last row is bound, and is on
			// if any bound row had the SMS flag or SJMS01 reported SMS_SGN_STATUS "1". If
			// sjms01Response is null, or the context is not a CustomizationHomeAct, the exception
			// is caught below and the switch is left as it was.
			if (position == getCount()-1) {
				String SMS_SGN_STATUS = CustomizationHomeAct.sjms01Response.getString("SMS_SGN_STATUS");
				if ("1".equals(SMS_SGN_STATUS))
					smsEnabled = true;
				
				((CustomizationHomeAct) context).setSmsSwitch(smsEnabled);
			}
		} catch (Exception e) {
			Logger.error(e.toString());
		}
		
		return convertView;
	}
	
	private class AccountViewHolder {
		public TextView typeView;
		public TextView aliasView;
		public Button signButton;
		public Button cancelButton;
		public ImageView smsIcon;
		public ImageView weixinIcon;
		public ImageView bankIcon;
	}

	
	/**
	 * One listener serves both buttons of every row and dispatches on the view id.
	 */
	private View.OnClickListener actionClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_confirm) {//选择储蓄账户
				Logger.verbose("-----------选择储蓄账户----------");
				AccountTag tag = (AccountTag) v.getTag();
				String channel = tag.getChannel();
				int pos = tag.getPosition();
				Logger.verbose("===REC_CHANEL==="+channel);
				Logger.verbose("===pos==="+pos);
				Logger.verbose("===sjms02==="+data.toString());
				// Saved here because openAccountChange runs only after the SJMS01 and SJMS02
				// responses have both come back.
				selectedChannel = channel;
				selectedIndex = pos;
				querySignStatus();
			}else if(v.getId() == R.id.btn_cancel){//注销
				try {
					int position = ((AccountTag)v.getTag()).getPosition();
					// The confirmation text shows the last four characters of ACCT_NO, so the
					// number must be at least four characters long; only JSONException is caught
					// here.
					String ACCT_NO=((JSONObject)getItem(position)).getString("ACCT_NO");
					DialogUtil.showConfirmDialog(CcbApplication.jsonResults().currentActivity, 
							false,
							null,
							context.getResources().getDrawable(R.drawable.warning),
							"确定注销尾号"+ACCT_NO.substring(ACCT_NO.length()-4)+"定制的储蓄账户变动通知服务？",
							"取消",
							new DialogUtil.DialogButtonListener() {
								
								@Override
								public void onDialogButtonClicked(Dialog dialog) {
									dialog.dismiss();
								}
							}, 
							"确定", 
							new DialogUtil.DialogButtonListener() {
								
								@Override
								public void onDialogButtonClicked(Dialog dialog) {
									dialog.dismiss();
									// The position was captured from the tag at click time, so the
									// account cancelled is the one the dialog named.
									cancelAccount(position);   //注销账户
								}
							});
				} catch (JSONException e) {
					Logger.error(e.toString());
				}
			}
		}
	};
	
	/**
	 * When SUCCESS is false the error goes to handleDefaultErr. On success the primary account is
	 * cleared and a broadcast with type 1 is sent, leaving the list refresh to whatever receives
	 * that action.
	 */
	private EbsBaseHandler cancelCallback = new CcbBaseHandler() {
		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			boolean b = json.getBoolean("SUCCESS");
			if (!b) {
				handleDefaultErr(json);
			} else {
				CustomizationHomeAct.primaryAcctNo = null;
				Intent intent = new Intent("com.symetor.customization.action");
				intent.putExtra("type", 1);
				context.sendBroadcast(intent);
			}
		}
	};

	private String selectedChannel = "";

	private CcbBaseHandler statusCallback = new CcbBaseHandler() {

		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			boolean b = json.getBoolean("SUCCESS");
			if (!b) {
				handleDefaultErr(json);
			} else {
				// Kept for later getView calls, which read MOB_SGN_STATUS and SMS_SGN_STATUS from
				// it, and then the chain moves on to the SJMS02 list query. doAfter200 is called
				// with true whether or not the request succeeded.
				CustomizationHomeAct.sjms01Response = json; 
				Logger.debug("===SJMS01==="+CustomizationHomeAct.sjms01Response);
				queryAccountList();
			}
			doAfter200(true);
		}
	};

	/**
	 * Cancels notifications for one account by resubmitting it with IN_FLAG, OUT_FLAG and
	 * BALA_FLAG at "0", MIN_AMOUNT at "0" and REC_CHANL and MOB_FLAG at "000". The account-level
	 * fields are copied from data. The context must be a CcbBaseAct for the send to succeed.
	 */
	private void cancelAccount(final int position) {
		AnnuityLoginListener listener = new AnnuityLoginListener(context) {
			@Override
			protected void doTransfer() {
				try {
					// If getItem returns null, the getString call below throws and the catch only
					// logs it, so no request is sent.
					JSONObject json = (JSONObject)getItem(position);
					  HashMap<String, String> params=new HashMap<String, String>();
					params.put("TXCODE", "SJMS03");// 交易代码
					params.put("CHANL_CUST_NO", CcbApplication.jsonResults().getValue("USERID"));// 渠道客户号
					params.put("CERT_ID", CcbApplication.jsonResults().getValue("CARD_ID"));// 证件号码
					params.put("CERT_TYPE", CcbApplication.jsonResults().getValue("CARD_TYPE"));// 证件类型
					params.put("CUST_NAME", CcbApplication.jsonResults().getValue("USERNAME"));// 客户姓名
					params.put("CHANL_NO", "02");// 渠道编号
					params.put("ACCT_NO",json.getString("ACCT_NO"));//账户号码
					params.put("SMS_TRACE_TYPE",data.getString("SMS_TRACE_TYPE"));
					params.put("FEE_ACCT_NO", data.getString("FEE_ACCT_NO"));//收费账号
					params.put("MIN_AMOUNT","0");
					params.put("IN_FLAG", "0");
					params.put("OUT_FLAG", "0");
					params.put("BALA_FLAG", "0");
					params.put("REC_CHANL", "000");//通知渠道
					params.put("SMS_MOBIL_NO1", data.getString("SMS_MOBIL_NO1"));
					params.put("SMS_MOBIL_NO2", data.getString("SMS_MOBIL_NO2"));
					params.put("SMS_MOBIL_NO3", data.getString("SMS_MOBIL_NO3"));
					params.put("MOB_FLAG", "000");
					AnnuitySmsHelper.sendRequest((CcbBaseAct)context, cancelCallback, params, true, AnnuityUrls.url);
				} catch (Exception e) {
					Logger.error(e.toString());
					Logger.error("消息服务定制\u3000账户变动通知查询\u3000返回数据有问题！");
				}
			}
		};
		AnnuitySmsHelper.setPendingTransfer(listener);
	}

	/**
	 * First step of the confirm chain: SJMS01 sends only the customer identity fields taken from
	 * the application's jsonResults.
	 */
	private void querySignStatus(){
		AnnuityLoginListener listener = new AnnuityLoginListener((CcbBaseAct)context){
			@Override
			protected void doTransfer() {
				HashMap<String, String> params=new HashMap<String, String>();
				params.put("TXCODE", "SJMS01");// 交易代码
				params.put("CHANL_CUST_NO", CcbApplication.jsonResults().getValue("USERID"));// 渠道客户号
				params.put("CERT_ID", CcbApplication.jsonResults().getValue("CARD_ID"));// 证件号码
				params.put("CERT_TYPE", CcbApplication.jsonResults().getValue("CARD_TYPE"));// 证件类型
				params.put("CUST_NAME", CcbApplication.jsonResults().getValue("USERNAME"));// 客户姓名
				params.put("CHANL_NO", "02");// 渠道编号
				AnnuitySmsHelper.sendRequest((CcbBaseAct)context, statusCallback, params, true, AnnuityUrls.url);
			}
		};
		AnnuitySmsHelper.setPendingTransfer(listener);
	}
	
	/**
	 * Opens the change screen in "open" mode only when neither the bank flag (char 0) nor the SMS
	 * flag (char 2) is set: "010" gives open=true and "100" gives open=false. It depends on
	 * sjms02Response having just been set by refreshCallback.
	 */
	private void openAccountChange() {
        Intent intent = new Intent(context, AccountChangeAct.class);	
        // 短信与银行渠道均未开通时以开通方式打开
        if('1' != selectedChannel.charAt(0) && '1' != selectedChannel.charAt(2)){
        	intent.putExtra("open", true);
        }
        else{
        	intent.putExtra("open", false);
        }
        intent.putExtra("_jsonObjectSJMS02", CustomizationHomeAct.sjms02Response.toString());
        intent.putExtra("_index", selectedIndex);
        context.startActivity(intent);
	}
	
	/**
	 * Second step of the chain, sent with the same identity fields; its response goes to
	 * refreshCallback.
	 */
	private void queryAccountList() {
		AnnuityLoginListener listener = new AnnuityLoginListener((CcbBaseAct)context){
			
			@Override
			protected void doTransfer() {
				HashMap<String, String> params=new HashMap<String, String>();
				 params.put("TXCODE", "SJMS02");// 交易代码
				 params.put("CHANL_CUST_NO", CcbApplication.jsonResults().getValue("USERID"));// 渠道客户号
				 params.put("CERT_ID", CcbApplication.jsonResults().getValue("CARD_ID"));// 证件号码
				 params.put("CERT_TYPE", CcbApplication.jsonResults().getValue("CARD_TYPE"));// 证件类型
				 params.put("CUST_NAME", CcbApplication.jsonResults().getValue("USERNAME"));// 客户姓名
				 params.put("CHANL_NO", "02");// 渠道编号
				 AnnuitySmsHelper.sendRequest((CcbBaseAct)context, refreshCallback, params, true, AnnuityUrls.url);
			}
		};
		AnnuitySmsHelper.setPendingTransfer(listener);
	}

	private EbsBaseHandler refreshCallback = new CcbBaseHandler() {

		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			boolean b = json.getBoolean("SUCCESS");
			if (!b) {
				handleDefaultErr(json);
			} else {
				// Merge, in the order of CustomizationHomeAct.accountList: an account the server
				// returned gets accTypeDesc and accAlias copied onto the server entry; an
				// unreturned account gets a placeholder with every flag at zero, unless its
				// accType is "30". Server entries absent from accountList are dropped, and a
				// returned type-30 account is still kept. Example: local [A, B(type 30), C] and
				// server [C] give [A placeholder, merged C].
				JSONArray arr = json.getJSONArray("ACCT_ARRAY");

				// 原始列表
				JSONArray oldList = new JSONArray();
				// 新接口列表
				JSONArray newList = new JSONArray();
				// The empty array created above is replaced at once by the shared list, which is
				// only read here.
				oldList = CustomizationHomeAct.accountList;
				int oldSize = oldList.length();
				int newSize = arr.length();
				for(int i = 0; i < oldSize; i++) {
					JSONObject account = oldList.getJSONObject(i);
					String accNo = account.getString("accNo");
					boolean flag = false;
					for(int j = 0; j < newSize; j++) {
						JSONObject newAcc = arr.getJSONObject(j);
						if(newAcc.getString("ACCT_NO").equals(accNo)) {
							newAcc.put("accTypeDesc", account.get("accTypeDesc"));
							newAcc.put("accAlias", account.getString("accAlias"));
							newList.put(newAcc);
							flag = true;
							break;
						}
					}
					
					if(flag || "30".equals(account.getString("accType"))) // 类型为 30 的账户不显示
						continue;
					
					JSONObject newitem = new JSONObject();
					newitem.put("ACCT_TYPE", account.get("accType"));
					newitem.put("accTypeDesc", account.get("accTypeDesc"));
					newitem.put("ACCT_NO", accNo);
					newitem.put("MIN_AMOUNT", "0.00");
					newitem.put("IN_FLAG", "0");
					newitem.put("OUT_FLAG", "0");
					newitem.put("BALA_FLAG", "0");
					newitem.put("REC_CHANL", "000");
					newitem.put("MOB_FLAG", "000");
					newitem.put("accAlias", account.getString("accAlias"));
					newList.put(newitem);
				}
				// The merged list replaces ACCT_ARRAY in the response object itself, so the stored
				// response and the screen opened next both see the merged form.
				json.put("ACCT_ARRAY", newList);
				Logger.info("02 after edit -----> " + newList.toString());
				
				// The merged response is stored before the change screen opens; the screen itself
				// receives this merged response.
				CustomizationHomeAct.sjms02Response = json;
				Logger.error("===sjms02_refresh FEE_ACCT_NO==="+CustomizationHomeAct.sjms02Response.getString("FEE_ACCT_NO"));
				Logger.error("===sjms02_refresh==="+json.toString());
				openAccountChange();
			}
			doAfter200(true);
		}
	};
	
	/**
	 * Per-row tag attached to both buttons: the row's position and its raw REC_CHANL string.
	 */
	class AccountTag {
		private int position;
		private String channel;

		public String getChannel() {
			return channel;
		}

		public void setChannel(String channalStr) {
			this.channel = channalStr;
		}

		public int getPosition() {
			return position;
		}

		public void setPosition(int position) {
			this.position = position;
		}

	}

}
