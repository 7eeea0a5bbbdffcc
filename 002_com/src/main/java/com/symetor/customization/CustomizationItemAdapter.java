/*
 * Backs the customization home list with four fixed rows (fund, stock index, precious metal and
 * foreign-exchange notifications), showing for each row which delivery channels are on according
 * to subscriptionJson. Each row's action button queries the subscription with SJMS01 and, on
 * success, opens that service's detail screen with the JSON passed along. Each row's cancel button
 * asks for confirmation and then sends SJMS09 to turn the service off. Rows are mapped to services
 * by the position stored as each button's id. The hosting context must be a CustomizationHomeAct,
 * whose static fields and methods this adapter reads and writes.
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

import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.customization.jrzxl.FinanceForeignAct;
import com.symetor.customization.jrzxl.FinanceFundAct;
import com.symetor.customization.jrzxl.FinanceMetalAct;
import com.symetor.customization.jrzxl.FinanceStockAct;
import com.brinolin.main.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定制服务首页列表适配器
 */
public class CustomizationItemAdapter extends BaseAdapter {
    public ArrayList<CustomizationItem> items = new ArrayList<CustomizationItem>();
    public Context context;
    
    /**
     * Holds one status string per service key. It is read in getView, updated after a cancel, and
     * replaced through setSubscriptionJson.
     */
    private JSONObject subscriptionJson;
    /**
     * Set while binding rows whose SMS flag is on and reset by setSubscriptionJson. When the last
     * row is bound, it is overwritten with the footer decision.
     */
    private boolean smsEnabled;
    
    public CustomizationItemAdapter(Context context, JSONObject subscriptionJson) {
		super();
		this.context = context;
		this.subscriptionJson = subscriptionJson;
		// The order added here fixes the position used everywhere else: 0 fund, 1 stock, 2 metal,
		// 3 foreign exchange. This matches the JSON keys read in getView and the codes in
		// cancelClickListener.
		items.add(new CustomizationItem(R.drawable.customization_fund, "基金净值通知"));
		items.add(new CustomizationItem(R.drawable.customization_stock, "股市指数行情通知"));
		items.add(new CustomizationItem(R.drawable.customization_metal, "贵金属行情通知"));
		items.add(new CustomizationItem(R.drawable.customization_foreign, "外汇行情通知"));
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
		ViewHolder holder;

		// Views are inflated only when no recycled view is given. The holder is the only way back
		// to the buttons afterwards, because their ids are replaced by the row position further
		// down.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.customization_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_cust_item_icon);
			holder.titleView = (TextView) convertView.findViewById(com.symetor.common.R.id.tv_title);
			holder.actionButton = (Button) convertView.findViewById(R.id.bth_action);
			holder.cancelButton = (Button) convertView.findViewById(R.id.btn_cancel);
			holder.smsIcon = (ImageView) convertView.findViewById(R.id.iv_cust_item_sms);
			holder.weixinIcon = (ImageView) convertView.findViewById(R.id.iv_cust_item_weixin);
			holder.bankIcon = (ImageView) convertView.findViewById(R.id.iv_cust_item_bank);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.icon.setImageResource(items.get(position).iconResId);
		holder.titleView.setText(items.get(position).title);

		// 设置按钮状态及接收方式图标
		String substatus = "";
		try {
			if (position == 0) {
				// Each status is a three-character flag string: index 0 online bank, 1 WeChat, 2
				// SMS, for example "101" means bank and SMS on. A missing key is treated as "000",
				// so the row shows all channels off.
				substatus = this.subscriptionJson.getString("FUND_ITEM");
			} else if (1 == position) {
				substatus = this.subscriptionJson.getString("STOCK_ITEM");
			} else if (2 == position) {
				substatus = this.subscriptionJson.getString("METAL_ITEM");
			} else if (3 == position) {
				substatus = this.subscriptionJson.getString("CURR_ITEM");
			}
		} catch (JSONException e) {
			Logger.error(e.toString());
			substatus = "000";
		}
		// An empty status skips both branches, so a reused row keeps the icons and button state it
		// last showed. A non-empty status containing '1' must be at least three characters long,
		// since indexes 0 to 2 are read. Example: "011" lights SMS and WeChat, grays the bank
		// icon, labels the button as reset and shows cancel; "000" grays all three icons, uses the
		// action label and hides cancel.
		if (!TextUtils.isEmpty(substatus)) {
			if (substatus.contains("1")) {// 任何一个为1
				// 短信
				if ('1' == substatus.charAt(2)) {// 短信开启
					holder.smsIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.customization_sms));
					smsEnabled = true;
				} else {
					holder.smsIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.customization_sms_gray));
				}
				// 微信
				if ('1' == substatus.charAt(1)) {// 微信开启
					holder.weixinIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.customization_weixin));
				} else {
					holder.weixinIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.customization_weixin_gray));
				}
				// 网银
				if ('1' == substatus.charAt(0)) {// 网银开启
					holder.bankIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.customization_bank));
					// 网银开启时再判断短信签约状态，状态为0时网银显示为无效状态
					if(null != CustomizationHomeAct.sjms01Response) {
						String mob_sgn_status = "";
						try {
							mob_sgn_status = CustomizationHomeAct.sjms01Response.getString("MOB_SGN_STATUS");
						} catch (JSONException e) {
							Logger.error(e.toString());
						}
						if("0".equals(mob_sgn_status)) {
							holder.bankIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.customization_bank_gray));
						}
					}
				} else {
					holder.bankIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.customization_bank_gray));
				}
				
				
				holder.actionButton.setText(context.getResources().getString(R.string.btn_cust_item_reset));
				holder.cancelButton.setVisibility(View.VISIBLE);
			} else {// 都为0
				holder.smsIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.customization_sms_gray));
				holder.weixinIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.customization_weixin_gray));
				holder.bankIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.customization_bank_gray));
				holder.actionButton.setText(context.getResources().getString(R.string.btn_cust_item_action));
				holder.cancelButton.setVisibility(View.GONE);
			}
		}
		// When the last row is bound, the footer's visibility is set from
		// CustomizationHomeAct.hasAnyEnabledService(), so it is refreshed on every pass that
		// reaches the final row. The cast needs the context to be a CustomizationHomeAct.
		if (position == getCount() - 1) {
			// 最后个添加的footer
			if (!CustomizationHomeAct.smsDisabled) {
				smsEnabled = true;
			}
			// 根据服务的开启情况决定底部footer是否显示
			smsEnabled = CustomizationHomeAct.hasAnyEnabledService();
			((CustomizationHomeAct) context).setFooterVisible(smsEnabled);
		}

		// The row position is stored as each button's id so the shared listeners can tell which
		// service was tapped; this replaces the layout ids on these buttons.
		holder.actionButton.setId(position);
		holder.actionButton.setOnClickListener(categoryClickListener);

		holder.cancelButton.setId(position);
		holder.cancelButton.setOnClickListener(cancelClickListener);

		return convertView;
	}

	/**
	 * Caches a row's views with its inflated view, so getView does not search the layout again
	 * when that view is reused.
	 */
	private class ViewHolder {
		public ImageView icon;
		public TextView titleView;
		public Button actionButton;
		public Button cancelButton;

		public ImageView smsIcon;
		public ImageView weixinIcon;
		public ImageView bankIcon;

	}

	private class CustomizationItem {
		public int iconResId;
		public String title;

		public CustomizationItem(int iconResId, String title) {
			this.iconResId = iconResId;
			this.title = title;
		}
	}

	
	/**
	 * Maps the tapped row to selectedType 1 to 4 (position plus one) before querying, so
	 * openFinanceDetail, run from the query callback, knows which screen to open. An id outside 0
	 * to 3 does nothing.
	 */
	private View.OnClickListener categoryClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Logger.verbose("-----------选择金融资讯----------");

			switch (v.getId()) {
			case 0:
				selectedType = 1;
				querySubscription();
				break;
			case 1:
				selectedType = 2;
				querySubscription();
				break;
			case 2:
				selectedType = 3;
				querySubscription();
				break;
			case 3:
				selectedType = 4;
				querySubscription();
				break;
			}
		}
	};
	
	/**
	 * Passes the row's display title, its JSON key and its one-letter service code to the
	 * confirmation dialog; position 2, for example, gives "METAL_ITEM" and "S".
	 */
	private View.OnClickListener cancelClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			//取消定制二次确认提示
			switch (v.getId()) {
			case 0:
				showCancelDialog("基金净值通知", "FUND_ITEM", "F");
				break;
			case 1:
				showCancelDialog("股市指数行情通知", "STOCK_ITEM", "G");
				break;
			case 2:
				showCancelDialog("贵金属行情通知", "METAL_ITEM", "S");
				break;
			case 3:
				showCancelDialog("外汇行情通知", "CURR_ITEM", "W");
				break;
			}
		}
	};
	
	
	/**
	 * Shows a two-button warning dialog on the application's current activity. "取消" only dismisses
	 * it, while "确定" dismisses it and then starts the cancellation with the given key and code.
	 */
	private void showCancelDialog(final String title, final String item, final String type) {
		DialogUtil.showDialog(CcbApplication.jsonResults().currentActivity,
				false, null,
				context.getResources().getDrawable(com.symetor.android.mif.R.drawable.warning),
				"确定取消" + "名下定制的" + title + "服务？", "取消",
				new DialogUtil.DialogButtonListener() {
					@Override
					public void onDialogButtonClicked(Dialog dialog) {
						dialog.dismiss();
					}
				}, "确定", new DialogUtil.DialogButtonListener() {
					@Override
					public void onDialogButtonClicked(Dialog dialog) {
						dialog.dismiss();
						cancelSubscription(item, type);
					}
				});
	}
	
	/**
	 * 取消服务
	 */
	private void cancelSubscription(final String item, final String type) {
		// The SJMS09 request is built inside doTransfer of a listener handed to
		// AnnuitySmsHelper.setPendingTransfer, so it is sent only when the helper runs that
		// listener. On success the key is set to "000" locally, so the row reads as all channels
		// off, and the home screen is asked to run querySjms16. On failure the default error
		// handling runs.
		AnnuityLoginListener listener = new AnnuityLoginListener(context) {
			@Override
			protected void doTransfer() {
				CcbBaseHandler handler = new CcbBaseHandler(){
					@Override
					protected void handleRightJson(JSONObject object)
							throws JSONException {
						if (object.getBoolean("SUCCESS")) {
							subscriptionJson.put(item, "000");
							((CustomizationHomeAct) context).querySjms16();
						} else {
							handleDefaultErr(object);
						}
					}
				};
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("TXCODE", "SJMS09");
				params.put("CHANL_CUST_NO", CcbApplication.jsonResults().getSessionValue("USERID"));
				params.put("CERT_ID", CcbApplication.jsonResults().getSessionValue("CARD_ID"));
				params.put("CERT_TYPE", CcbApplication.jsonResults().getSessionValue(
						"CARD_TYPE"));
				params.put("CUST_NAME", CcbApplication.jsonResults().getSessionValue("USERNAME"));
				params.put("CHANL_NO", "02");
				params.put("service_type",type);
				// Receiving channels are sent as "000", the same value written into
				// subscriptionJson on success. The customer identity fields come from session
				// values.
				params.put("REC_CHANL", "000");
				params.put("FUND_FLAG","0");
				params.put("OPER_TYPE", "1");
				
				try {
					params.put("MOBILE_NO", "");
					params.put("charg_acct", "");
				} catch (Exception e1) {
					Logger.error(e1.toString());
				}

				AnnuitySmsHelper.sendRequest((CcbBaseAct) context, handler, params, true, AnnuityUrls.url);
			}
		};
		AnnuitySmsHelper.setPendingTransfer(listener);
	}
	
	
	
	/**
	 * Set by categoryClickListener before each query and read by openFinanceDetail. While it is 0,
	 * no row has been chosen and openFinanceDetail opens nothing.
	 */
	private int selectedType = 0;
	
    /**
     * On a successful SJMS01 reply, the response is stored statically on CustomizationHomeAct,
     * where getView reads MOB_SGN_STATUS from it, and the chosen detail screen is opened.
     * doAfter200(true) runs after either branch.
     */
    private CcbBaseHandler queryCallback = new CcbBaseHandler() {
		@Override
		protected void handleRightJson(JSONObject object) throws JSONException {
			if (object.getBoolean("SUCCESS")) {
				CustomizationHomeAct.sjms01Response = object;
		    	Logger.debug("===SJMS01===" + CustomizationHomeAct.sjms01Response);	
		    	openFinanceDetail();
			} else {
				handleDefaultErr(object);
			}
			doAfter200(true);
		}
	};

	/**
	 * Replacing the subscription data also resets smsEnabled, so flags from the previous data do
	 * not carry into the next binding pass.
	 */
	public void setSubscriptionJson(JSONObject json) {
		smsEnabled = false;
		subscriptionJson = json;
	}
	
	/**
	 * Sends SJMS01 with the session's customer identity through the same pending-transfer
	 * mechanism used for cancellation, with queryCallback handling the reply.
	 */
	private void querySubscription() {
		AnnuityLoginListener listener = new AnnuityLoginListener((CcbBaseAct) context) {
			@Override
			protected void doTransfer() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("TXCODE", "SJMS01");
				params.put("CHANL_CUST_NO",
						CcbApplication.jsonResults().getSessionValue("USERID"));
				params.put("CERT_ID",
						CcbApplication.jsonResults().getSessionValue("CARD_ID"));
				params.put("CERT_TYPE", CcbApplication.jsonResults().getSessionValue(
						"CARD_TYPE"));
				params.put("CUST_NAME",
						CcbApplication.jsonResults().getSessionValue("USERNAME"));
				params.put("CHANL_NO", "02");
				AnnuitySmsHelper.sendRequest((CcbBaseAct) context, queryCallback, params,
						true, AnnuityUrls.url);
			}
		};
		AnnuitySmsHelper.setPendingTransfer(listener);
	}

	/**
	 * 查询成功后打开所选服务的详情页面。
	 */
	private void openFinanceDetail() {
		// Every branch passes the current subscriptionJson as the "_jsonObjectSJMS16" string
		// extra. selectedType 1 to 4 selects the fund, stock, metal or foreign-exchange detail
		// screen.
		switch (selectedType) {
		case 1:
			Intent intent = new Intent(context, FinanceFundAct.class);
			intent.putExtra("_jsonObjectSJMS16", subscriptionJson.toString());
			context.startActivity(intent);
			break;
		case 2:
			intent = new Intent(context, FinanceStockAct.class);
			intent.putExtra("_jsonObjectSJMS16", subscriptionJson.toString());
			context.startActivity(intent);
			break;
		case 3:
			intent = new Intent(context, FinanceMetalAct.class);
			intent.putExtra("_jsonObjectSJMS16", subscriptionJson.toString());
			context.startActivity(intent);
			break;
		case 4:
			intent = new Intent(context, FinanceForeignAct.class);
			intent.putExtra("_jsonObjectSJMS16", subscriptionJson.toString());
			context.startActivity(intent);
			break;
		}
	}
}
