/*
 * Opens the merchant detail screen, passing the caller code and the merchant id as intent extras
 * under the keys "caller" and "merchantId"; the receiving activity must read them by the same
 * names.
 */
package com.symetor.mbs.merchant.launcher;

import android.content.Context;
import android.content.Intent;

import com.symetor.mbs.merchant.NTMerchantDetailActivity;

/*
 * 商圈详情界面启动器
 */
public class MerchantDetailLauncher {
	public static void start(Context context, int caller, String merchantId) {
		Intent intent = new Intent(context, NTMerchantDetailActivity.class);
		intent.putExtra("caller", caller);
		intent.putExtra("merchantId", merchantId);

		context.startActivity(intent);
	}
}
