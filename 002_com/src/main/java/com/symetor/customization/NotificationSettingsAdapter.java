/*
 * Shows three notification rows in a list, built from three flag strings read out of a JSON
 * response, and lets the user open a detail screen for a row or switch a row off. loadSettings
 * turns the JSON into a three-item list whose index is the row position, and getView reads each
 * string character by character to colour channel icons and label the buttons. Each button's view
 * id is set to its row position, which the two click listeners read to choose the detail activity
 * or the row to submit. submitSetting builds its request from the static
 * CustomizationHomeAct.fundResponse, and the callback from createSubmitCallback zeroes the same
 * fields there, reloads the list and redraws it.
 */
package com.symetor.customization;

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
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.common.log.Logger;
import com.symetor.customization.xykl.CreditCardCustomHKAct;
import com.symetor.customization.xykl.CreditCardCustomZDAct;
import com.symetor.customization.xykl.CreditCardCustomZHAct;
import com.brinolin.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationSettingsAdapter extends BaseAdapter{
	
	/**
	 * Used to inflate rows, load drawables and start activities; submitSetting casts it to
	 * CcbBaseAct, so on that path it has to be one.
	 */
	private Context context;
	/**
	 * Replaced as a whole in the constructor and after a successful submit; position 0 holds
	 * Bill_SndMod_Cd_Map, 1 holds PyBk_Rmd_Map and 2 holds Crd_Chg_Map.
	 */
	private List<String> settings = new ArrayList<String>();
	
	public NotificationSettingsAdapter(Context context, JSONObject obj){
		this.context = context;
		settings = loadSettings(obj);
	}

	@Override
	public int getCount() {
		// loadSettings returns either an empty list or exactly three entries, so the count is 0 or
		// 3.
		if(null == settings || settings.size() == 0){
			return 0;
		}
		return settings.size();
	}

	@Override
	public Object getItem(int position) {
		// No bounds check: a position outside 0 to size-1 throws IndexOutOfBoundsException.
		return settings.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Views are looked up once per inflated row and cached in the tag. This matters because
		// the two buttons get their ids overwritten below, so findViewById with their layout ids
		// would no longer find them on a reused row.
		if(null == convertView){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.notification_settings_list_item, null);
			holder.logoIcon = (ImageView) convertView.findViewById(R.id.logo_icon);
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			holder.statusButton = (Button) convertView.findViewById(R.id.status_btn);
			holder.maintainButton = (Button) convertView.findViewById(R.id.maintain_btn);
			holder.smsIcon = (ImageView) convertView.findViewById(R.id.sms_logo);
			holder.weixinIcon = (ImageView) convertView.findViewById(R.id.weixin_logo);
			holder.bankIcon = (ImageView) convertView.findViewById(R.id.bank_logo);
			holder.mmsIcon = (ImageView) convertView.findViewById(R.id.mms_logo);
			holder.emailIcon = (ImageView) convertView.findViewById(R.id.email_logo);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Each character of a setting is a channel flag, "1" meaning enabled
		String setting = settings.get(position);
		// Each row has its own minimum length (5, 4, 3); a shorter or empty string skips every
		// update for that row.
		if(position == 0){
			if(!TextUtils.isEmpty(setting) && setting.length()>=5){
				holder.titleView.setText("\u8d26\u5355\u53d1\u9001\u65b9\u5f0f");
				// Checks for a '1' anywhere, including character 1, which has no icon in this row;
				// with "01000" all four icons are gray yet the maintain button is shown.
				if(!setting.contains("1")){
					holder.statusButton.setText("\u5f00\u901a");
					holder.maintainButton.setVisibility(View.GONE);
				}else{
					holder.statusButton.setText("\u7ef4\u62a4");
					holder.maintainButton.setVisibility(View.VISIBLE);
				}
				holder.smsIcon.setVisibility(View.VISIBLE);
				holder.weixinIcon.setVisibility(View.VISIBLE);
				holder.mmsIcon.setVisibility(View.VISIBLE);
				holder.emailIcon.setVisibility(View.VISIBLE);
				holder.bankIcon.setVisibility(View.GONE);
				// Row 0 maps character 0 to smsIcon, 2 to mmsIcon, 3 to weixinIcon and 4 to
				// emailIcon; character 1 is not drawn. With "10010" the sms and weixin icons are
				// coloured and the other two gray.
				if("1".equals(setting.substring(0, 1))){
					holder.smsIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.customization_sms));
				}else{
					holder.smsIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.customization_sms_gray));
				}
				if("1".equals(setting.substring(3, 4))){
					holder.weixinIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.customization_weixin));
				}else{
					holder.weixinIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.customization_weixin_gray));
				}
				if("1".equals(setting.substring(2, 3))){
					holder.mmsIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.customization_mms));
				}else{
					holder.mmsIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.customization_mms_gray));
				}
				if("1".equals(setting.substring(4, 5))){
					holder.emailIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.customization_email));
				}else{
					holder.emailIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.customization_email_gray));
				}
			}
		}else if(position == 1){
			// Row 1 reads four characters in order for smsIcon, weixinIcon, bankIcon and
			// emailIcon, and hides mmsIcon.
			if(!TextUtils.isEmpty(setting) && setting.length()>=4){
				holder.titleView.setText("\u5e94\u8fd8\u6b3e\u4fe1\u606f\u63d0\u9192");
				if(!setting.contains("1")){
					holder.statusButton.setText("\u5f00\u901a");
					holder.maintainButton.setVisibility(View.GONE);
				}else{
					holder.statusButton.setText("\u7ef4\u62a4");
					holder.maintainButton.setVisibility(View.VISIBLE);
				}
				holder.smsIcon.setVisibility(View.VISIBLE);
				holder.weixinIcon.setVisibility(View.VISIBLE);
				holder.bankIcon.setVisibility(View.VISIBLE);
				holder.emailIcon.setVisibility(View.VISIBLE);
				holder.mmsIcon.setVisibility(View.GONE);
				if("1".equals(setting.substring(0, 1))){
					holder.smsIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.customization_sms));
				}else{
					holder.smsIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.customization_sms_gray));
				}
				if("1".equals(setting.substring(1, 2))){
					holder.weixinIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.customization_weixin));
				}else{
					holder.weixinIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.customization_weixin_gray));
				}
				if("1".equals(setting.substring(2, 3))){
					holder.bankIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.customization_bank));
				}else{
					holder.bankIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.customization_bank_gray));
				}
				if("1".equals(setting.substring(3, 4))){
					holder.emailIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.customization_email));
				}else{
					holder.emailIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.customization_email_gray));
				}
			}
		}else if(position == 2){
			// Row 2 reads three characters for smsIcon, weixinIcon and bankIcon, and hides
			// emailIcon and mmsIcon.
			if(!TextUtils.isEmpty(setting) && setting.length()>=3){
				holder.titleView.setText("\u8d26\u6237\u53d8\u52a8\u63d0\u9192");
				if(!setting.contains("1")){
					holder.statusButton.setText("\u5f00\u901a");
					holder.maintainButton.setVisibility(View.GONE);
				}else{
					holder.statusButton.setText("\u7ef4\u62a4");
					holder.maintainButton.setVisibility(View.VISIBLE);
				}
				holder.smsIcon.setVisibility(View.VISIBLE);
				holder.weixinIcon.setVisibility(View.VISIBLE);
				holder.bankIcon.setVisibility(View.VISIBLE);
				holder.emailIcon.setVisibility(View.GONE);
				holder.mmsIcon.setVisibility(View.GONE);
				if("1".equals(setting.substring(0, 1))){
					holder.smsIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.customization_sms));
				}else{
					holder.smsIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.customization_sms_gray));
				}
				if("1".equals(setting.substring(1, 2))){
					holder.weixinIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.customization_weixin));
				}else{
					holder.weixinIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.customization_weixin_gray));
				}
				if("1".equals(setting.substring(2, 3))){
					holder.bankIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.customization_bank));
				}else{
					holder.bankIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.customization_bank_gray));
				}
			}
		}
		// The id doubles as the row index that the listeners read; it is set on every bind so a
		// reused view carries its current position, not the one it was inflated for.
		holder.statusButton.setId(position);
		holder.statusButton.setOnClickListener(openDetailListener);
		holder.maintainButton.setId(position);
		holder.maintainButton.setOnClickListener(submitListener);
		return convertView;
	}

	/**
	 * A missing key is logged and left as an empty string, so the list still has three entries and
	 * positions stay aligned; that empty string then fails the length check in getView.
	 */
	private List<String> loadSettings(JSONObject obj){
		if(obj == null){
			return new ArrayList<String>();
		}
		String billSend = "";
		String pyBkRmd = "";
		String crdChg = "";
		try {
			billSend = obj.getString("Bill_SndMod_Cd_Map");
		} catch (JSONException e) {
			Logger.error(e.toString());
		}
		try {
			pyBkRmd = obj.getString("PyBk_Rmd_Map");
		} catch (JSONException e) {
			Logger.error(e.toString());
		}
		try {
			crdChg = obj.getString("Crd_Chg_Map");
		} catch (JSONException e) {
			Logger.error(e.toString());
		}
		List<String> list = new ArrayList<String>();
		list.add(0, billSend);
		list.add(1, pyBkRmd);
		list.add(2, crdChg);
		return list;
	}
	
	private View.OnClickListener openDetailListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			openDetail(view.getId());
		}
	};
	
	/**
	 * Positions other than 0, 1 and 2 do nothing.
	 */
	private void openDetail(int pos){
		if(pos == 0){
			Intent intent = new Intent(context, CreditCardCustomZDAct.class);
			context.startActivity(intent);
		}else if(pos == 1){
			Intent intent = new Intent(context, CreditCardCustomHKAct.class);
			context.startActivity(intent);
		}else if(pos == 2){
			Intent intent = new Intent(context, CreditCardCustomZHAct.class);
			context.startActivity(intent);
		}
	}
	
	private View.OnClickListener submitListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			submitSetting(view.getId());
		}
	};
	
	// Sends all settings with the chosen one switched off (the bill setting keeps its second flag)
	private void submitSetting(int id){
		// Kept per request so a second tap before the reply does not change which row this
		// request and its callback apply to.
		final int rowIndex = id;
		// Created before the request so the reply is handled for the same row that was submitted.
		final CcbBaseHandler submitCallback = createSubmitCallback(rowIndex);
		AnnuitySmsHelper.sendAsyncRequest(new AnnuityLoginListener(context){
			@Override
			protected void doTransfer() {
				// Values come from fundResponse at the time doTransfer runs, not from this
				// adapter's settings list. Each key has its own try, so a missing key only leaves
				// that parameter out and the rest are still sent.
				HashMap<String, String> params = new HashMap<String, String>();
				if(rowIndex == 0){
					try {
						String msg = CustomizationHomeAct.fundResponse.getString("Bill_SndMod_Cd_Map");
						// For "11010" this sends "0" + "1" + "000" = "01000". A value shorter than
						// two characters throws inside the try, so Bill_SndMod_Cd_Map is left out
						// of the request.
						params.put("Bill_SndMod_Cd_Map", "0"+msg.substring(1, 2)+"000");
					} catch (Exception e) {
						Logger.error(e.toString());
					}
					try {
						params.put("PyBk_Rmd_Map", CustomizationHomeAct.fundResponse.getString("PyBk_Rmd_Map"));
					} catch (Exception e) {
						Logger.error(e.toString());
					}
					try {
						params.put("Crd_Chg_Amt", CustomizationHomeAct.fundResponse.getString("Crd_Chg_Amt"));
					} catch (Exception e) {
						Logger.error(e.toString());
					}
					try {
						params.put("Crd_Chg_Map", CustomizationHomeAct.fundResponse.getString("Crd_Chg_Map"));
					} catch (Exception e) {
						Logger.error(e.toString());
					}
					try {
						params.put("FLAG", CustomizationHomeAct.fundResponse.getString("FLAG"));
					} catch (Exception e) {
						Logger.error(e.toString());
					}
				}else if(rowIndex == 1){
					try {
						params.put("Bill_SndMod_Cd_Map", CustomizationHomeAct.fundResponse.getString("Bill_SndMod_Cd_Map"));
					} catch (Exception e) {
						Logger.error(e.toString());
					}
					try {
						// All four flags off. In every branch Crd_Chg_Amt and FLAG are forwarded
						// unchanged.
						params.put("PyBk_Rmd_Map", "0000");
					} catch (Exception e) {
						Logger.error(e.toString());
					}
					try {
						params.put("Crd_Chg_Amt", CustomizationHomeAct.fundResponse.getString("Crd_Chg_Amt"));
					} catch (Exception e) {
						Logger.error(e.toString());
					}
					try {
						params.put("Crd_Chg_Map", CustomizationHomeAct.fundResponse.getString("Crd_Chg_Map"));
					} catch (Exception e) {
						Logger.error(e.toString());
					}
					try {
						params.put("FLAG", CustomizationHomeAct.fundResponse.getString("FLAG"));
					} catch (Exception e) {
						Logger.error(e.toString());
					}
				}else if(rowIndex == 2){
					try {
						params.put("Bill_SndMod_Cd_Map", CustomizationHomeAct.fundResponse.getString("Bill_SndMod_Cd_Map"));
					} catch (Exception e) {
						Logger.error(e.toString());
					}
					try {
						params.put("PyBk_Rmd_Map", CustomizationHomeAct.fundResponse.getString("PyBk_Rmd_Map"));
					} catch (Exception e) {
						Logger.error(e.toString());
					}
					try {
						params.put("Crd_Chg_Amt", CustomizationHomeAct.fundResponse.getString("Crd_Chg_Amt"));
					} catch (Exception e) {
						Logger.error(e.toString());
					}
					try {
						params.put("Crd_Chg_Map", "000");
					} catch (Exception e) {
						Logger.error(e.toString());
					}
					try {
						params.put("FLAG", CustomizationHomeAct.fundResponse.getString("FLAG"));
					} catch (Exception e) {
						Logger.error(e.toString());
					}
				}
				// The cast throws ClassCastException if the adapter was built with a context that
				// is not a CcbBaseAct.
				AnnuitySmsHelper.sendRequest((CcbBaseAct)context, submitCallback, params, true, AnnuityUrls.url);
			}
		});
	}
	
	private CcbBaseHandler createSubmitCallback(final int rowIndex){
		return new CcbBaseHandler(){
		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			// getBoolean throws JSONException when SUCCESS is missing or not a boolean, and it
			// propagates through the declared throws.
			boolean success = json.getBoolean("SUCCESS");
			if(!success){
				handleDefaultErr(json);
			}else{
				int index = rowIndex;
				// Applies the same change that was sent to the shared fundResponse so the local
				// copy matches. For row 0, "11010" becomes "01000", which still contains a '1', so
				// the maintain button stays visible after the redraw.
				if(index == 0){
					try {
						String msg = CustomizationHomeAct.fundResponse.getString("Bill_SndMod_Cd_Map").substring(1, 2);
						CustomizationHomeAct.fundResponse.put("Bill_SndMod_Cd_Map", "0"+msg+"000");
					} catch (Exception e) {
						Logger.error(e.toString());
					}
				}else if(index == 1){
					try {
						CustomizationHomeAct.fundResponse.put("PyBk_Rmd_Map", "0000");
					} catch (Exception e) {
						Logger.error(e.toString());
					}
				}else if(index == 2){
					try {
						CustomizationHomeAct.fundResponse.put("Crd_Chg_Map", "000");
					} catch (Exception e) {
						Logger.error(e.toString());
					}
				}
				// Reloading before notifying makes getView redraw all three rows from the updated
				// strings.
				settings = loadSettings(CustomizationHomeAct.fundResponse);
				notifyDataSetChanged();
			}
			// Reached on both the failure and the success branch.
			doAfter200(true);
		}
	};
	}
	
	/**
	 * Holds the views found once per inflated row; it is stored as that row's tag and read back
	 * when the row is reused.
	 */
	private class ViewHolder{
		public ImageView logoIcon;
		public TextView  titleView;
		public Button    statusButton;
		public Button    maintainButton;
		public ImageView smsIcon;
		public ImageView weixinIcon;
		public ImageView bankIcon;
		public ImageView mmsIcon;
		public ImageView emailIcon;
	}
}
