/*
 * Shows insurance-notification signing as a single list row, present only while data is non-null.
 * Any '1' in SIGN_ITEM counts as signed, and the row's button text, cancel-button visibility and
 * status icon follow from that. The sign button opens ManageInsuranceAct. The cancel button asks
 * for confirmation and then sends SJMS11 with SIGN_ITEM "0000". Its success handler writes "0000"
 * into CustomizationHomeAct.sjms10Response and redraws, but getView reads this adapter's data, so
 * the row shows the change only when data is that same object.
 */
package com.symetor.customization;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.common.log.Logger;
import com.symetor.common.R;
import com.symetor.common.ui.DialogUtil;
import com.symetor.customization.tzlcl.ManageInsuranceAct;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class InsuranceNotifyAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The only source for the row; null hides the row entirely.
	 */
	private JSONObject data; // 原始数据
	
	public InsuranceNotifyAdapter(Context context, JSONObject data) {
		super();
		this.context = context;
		this.data = data;
	}
	
	/**
	 * 根据新的数据更新界面
	 * @param newData
	 */
	public void updateData(JSONObject newData){
		data = newData;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// At most one row: 1 when data is present, otherwise 0, whatever the position.
		return data == null ? 0 : 1;
	}
	
	@Override
	public Object getItem(int position) {
		return data;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		InsuranceViewHolder holder;
		JSONObject json = data;
		Boolean bSign = false;
		if (convertView == null) {
			holder = new InsuranceViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_sjms10_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.ck_icon);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
			holder.signButton = (Button) convertView.findViewById(R.id.btn_sign_insurance);
			holder.cancelButton = (Button) convertView.findViewById(R.id.btn_cancel_insurance);
			holder.statusIcon = (ImageView) convertView.findViewById(R.id.iv_bank);
			convertView.setTag(holder);
		} else {
			holder = (InsuranceViewHolder) convertView.getTag();
		}

		// A missing SIGN_ITEM leaves signString null, which falls through to the unsigned layout.
		// For example "0100" contains '1', giving the change text, a visible cancel button and the
		// bank icon lit; "0000" gives the add text and the gray icon.
		String signString = null;
		try {
			signString = json.getString("SIGN_ITEM");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (signString != null && signString.contains("1"))
			bSign = true;
		holder.titleView.setText("代理保险通知");
		if (!TextUtils.isEmpty(signString)&&signString.contains("1")) {
			holder.signButton.setText(context.getResources().getString(R.string.txt_customization_changeSign));
			holder.cancelButton.setVisibility(View.VISIBLE);
		} else {
			holder.signButton.setText(context.getResources().getString(R.string.txt_customization_addChannel));
			// INVISIBLE rather than GONE, so the hidden cancel button still takes up its space in
			// the row.
			holder.cancelButton.setVisibility(View.INVISIBLE);
		}
		if (bSign)
			holder.statusIcon.setImageDrawable(context.getResources().getDrawable(com.brinolin.main.R.drawable.customization_bank));
		else
			holder.statusIcon.setImageDrawable(context.getResources().getDrawable(com.brinolin.main.R.drawable.customization_bank_gray));
		// New listeners are attached on every bind; they use no row data, so recycled views need
		// nothing else reset.
		holder.signButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ManageInsuranceAct.class);
		        context.startActivity(intent);
			}
		});
		holder.cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Logger.verbose("-----------注销----------");
				showSignOffConfirm();				
			}
		});
		return convertView;
	}

	private class InsuranceViewHolder {
		public ImageView icon;
		public TextView titleView;
		public Button signButton;
		public Button cancelButton;
		public ImageView statusIcon;
	}
	
	/**
	 * 提交注销请求
	 */
	private void requestSignOff() {
		// Sign-off sends OPER_TYPE "1" with SIGN_ITEM "0000", i.e. every item off. The context
		// must be a CcbBaseAct.
		HashMap<String, String> params=new HashMap<String, String>();
		 params.put("TXCODE", "SJMS11");// 交易代码
		 params.put("CHANL_CUST_NO", CcbApplication.jsonResults().getValue("USERID"));// 渠道客户号
		 params.put("CERT_ID", CcbApplication.jsonResults().getValue("CARD_ID"));// 证件号码
		 params.put("CERT_TYPE", CcbApplication.jsonResults().getValue("CARD_TYPE"));// 证件类型
		 params.put("CUST_NAME", CcbApplication.jsonResults().getValue("USERNAME"));// 客户姓名
		 params.put("CHANL_NO", "02");// 渠道编号
		 params.put("OPER_TYPE", "1");// 操作类型
		 params.put("SIGN_ITEM", "0000");
		 AnnuitySmsHelper.sendRequest((CcbBaseAct)context, signOffCallback, params, true, AnnuityUrls.url);
	}

	private EbsBaseHandler signOffCallback = new CcbBaseHandler() {

		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			boolean b = json.getBoolean("SUCCESS");
			if (!b) {
				handleDefaultErr(json);
			} else {
				// Writes into the shared response object, not into data, before asking the list to
				// redraw.
				CustomizationHomeAct.sjms10Response.put("SIGN_ITEM", "0000");
				notifyDataSetChanged();
			}
			// Unlike the account adapter's handlers, this one passes the actual success flag to
			// doAfter200.
			doAfter200(b);
		}
	};
	
	/**
	 * Only the confirm button of the dialog triggers the request; the cancel button just dismisses
	 * it.
	 */
	private void showSignOffConfirm() {
		Drawable warningDraw = context.getResources().getDrawable(
				com.symetor.android.mif.R.drawable.warning);
		DialogUtil.showConfirmDialog(CcbApplication.jsonResults().currentActivity,
				true, null, warningDraw,
				context.getString(R.string.txt_customization_insurance_cancel_confirm),
				"取消", new DialogUtil.DialogButtonListener() {

					@Override
					public void onDialogButtonClicked(Dialog dialog) {
						dialog.dismiss();
					}
				}, "确定", new DialogUtil.DialogButtonListener() {

					@Override
					public void onDialogButtonClicked(Dialog dialog) {
						dialog.dismiss();
						requestSignOff();
					}
				});
	}
}
