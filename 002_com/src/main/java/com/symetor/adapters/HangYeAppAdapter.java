/*
 * Lists HangYeAppInfo entries as rows, each with a name, an icon found by drawable name, and two
 * buttons. The recharge button opens SelectCardActivityXiuGai with the row's entry under
 * "hangyeinfo", from="chongzhi" and a fixed intentTag extra. The read button opens
 * ReadHangYeInfoResultXiuGai with the same entry and intentTag. Icons are resolved through the
 * global PaymentSettings.baseContext, while inflation and activity starts use the adapter's own
 * context. The constructor puts an empty list in place of null.
 */
package com.symetor.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.atms.mobilepay_forsd.R;
import com.symetor.mobilepay.dependent.logging.Logger;
import com.symetor.mobilepay.hangyechongzhi.ReadHangYeInfoResultXiuGai;
import com.symetor.mobilepay.hangyechongzhi.SelectCardActivityXiuGai;
import com.symetor.nfc.bean.HangYeAppInfo;
import com.symetor.payment.CardManager;
import com.symetor.payment.PaymentSettings;

import java.util.ArrayList;

public class HangYeAppAdapter extends BaseAdapter {
	ArrayList<HangYeAppInfo> hangYeApps;
	Context context;

	@Override
	public int getCount() {

		return hangYeApps.size();
	}

	@Override
	public Object getItem(int position) {
		return hangYeApps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HangYeViewHolder hangYeViewHolder;
		if (convertView == null) {
			hangYeViewHolder = new HangYeViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_hangye_yingyong, null);
			hangYeViewHolder.nameText = (TextView) convertView
					.findViewById(R.id.tv_appname_item);
			hangYeViewHolder.rechargeButton = (Button) convertView
					.findViewById(R.id.btn_chongzhi_appname_item);
			hangYeViewHolder.readInfoButton = (Button) convertView
					.findViewById(R.id.chakanchuzhikayue_bt);
			hangYeViewHolder.iconView = (ImageView) convertView
					.findViewById(R.id.hangyeyingyong_icon);
			convertView.setTag(hangYeViewHolder);
		} else {
			hangYeViewHolder = (HangYeViewHolder) convertView.getTag();
		}
		// Declared final so both click listeners capture this row's entry; listeners are set on
		// every bind, so a recycled row's buttons always act on its current entry.
		final HangYeAppInfo app = hangYeApps.get(position);
		hangYeViewHolder.nameText.setText(hangYeApps.get(position).hangyeName);

		// Image names resolve to drawables in the fixed package, looked up through the global base
		// context. When there is no image name or it matches no drawable, the icon is cleared.
		int image1Id = 0;
		if (app.image1 != null && !app.image1.isEmpty()) {
			// getIdentifier returns 0 for an unknown name, which clears the icon below.
			image1Id = PaymentSettings.baseContext.getResources()
					.getIdentifier(app.image1, "drawable", "com.symetor.atms.mobilepay_forsd");
		}
		if (image1Id != 0) {
			hangYeViewHolder.iconView
					.setImageDrawable(PaymentSettings.baseContext.getResources().getDrawable(image1Id));
		} else {
			hangYeViewHolder.iconView.setImageDrawable(null);
		}

		// Replaces any listener left from the row's previous position.
		hangYeViewHolder.rechargeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only logs the debit card and NFC preference state; it has no effect on the
				// navigation below.
				Logger.logInfo("sd借记 "+CardManager.hasDebitCard()+"   , nfc是否首选"+PaymentSettings.nfcEnabled);
				// Started from the adapter's context; Android needs FLAG_ACTIVITY_NEW_TASK when
				// that context is not an Activity, so an Activity context is expected.
				Intent intent = new Intent(context,
						SelectCardActivityXiuGai.class);
				// Putting the entry as an extra requires HangYeAppInfo to be Serializable or
				// Parcelable.
				intent.putExtra("hangyeinfo", app);
				intent.putExtra("from", "chongzhi");
				intent.putExtra("intentTag", "intentContent");
				context.startActivity(intent);
			}
		});

		hangYeViewHolder.readInfoButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						ReadHangYeInfoResultXiuGai.class);
				intent.putExtra("hangyeinfo", app);
				intent.putExtra("intentTag", "intentContent");
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Stores the caller's list reference; null becomes an empty list so getCount returns 0.
	 */
	public HangYeAppAdapter(ArrayList<HangYeAppInfo> hangYeApps,
			Context context) {
		if (hangYeApps != null)
			this.hangYeApps = hangYeApps;
		else
			this.hangYeApps = new ArrayList<HangYeAppInfo>();
		this.context = context;
	}

	/**
	 * Caches a row's name view, both buttons and the icon, so a rebind does not need findViewById.
	 */
	class HangYeViewHolder {
		TextView nameText;
		Button rechargeButton;
		Button readInfoButton;
		ImageView iconView;
	}

}
