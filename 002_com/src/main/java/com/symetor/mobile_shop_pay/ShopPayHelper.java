/*
 * Static helpers for the shop-pay flow: broadcasts that close the cashier screens, the
 * action-entry screen or the client pages, dialogs for a risk warning and for server errors, and a
 * launcher for a filter screen. The error dialog's second button sends two broadcasts in a row, so
 * one tap reaches every receiver of both actions, including SelectAccNoActivity.
 */
package com.symetor.mobile_shop_pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.biz.MainActivity;
import com.symetor.btwapview.config.StringTable;
import com.symetor.common.config.UrlConfig;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.mbs.main.ActEntry;
import com.symetor.setting.RequestHelper;

public class ShopPayHelper {
	/**
	 * Built once when the class loads, from the configured base URL plus a suffix decoded by
	 * StringTable.
	 */
	public static final String baseUrl=buildBaseUrl();
	private static String filterAction = "com.symetor.shop.main.filter";
	private static String buildBaseUrl(){
		return UrlConfig.getIbsUrl()+StringTable.decode(StringTable.encodedTable1);
	}
	/**
	 * 发送引导页广播
	 * @param ctx
	 */
	public static void sendActEntryBroadcast(Context ctx){
		// Nothing is sent when ActEntry.isActive() returns false.
		if(ActEntry.isActive()){
			Intent intent = new Intent();
			intent.setAction("com.brinolin.actentry");
			ctx.sendBroadcast(intent);
		}
	}
	/**
	 * 关闭收银台
	 * @param ctx
	 */
	public static void sendShopPayBroadcast(Context ctx) {
		Intent intent = new Intent();
		intent.setAction("com.chinaworld.shop_pay");
		ctx.sendBroadcast(intent);
	}
	/**
	 * 发送关闭客户端页面的广播
	 * @param ctx
	 */
	public static void sendCloseClientBroadcast(Context ctx){
		Intent intent = new Intent();
		intent.setAction("com.brinolin.main.CLOSE_CLENT");
		ctx.sendBroadcast(intent);
	}
	public static String formatString(Context context,int resId, Object... args){
		// Formats with the default locale; args must match the placeholders in the string
		// resource, or String.format throws IllegalFormatException.
		return String.format(context.getString(resId), args);
	}
	
	/**
	 * 显示风险提示对话框
	 */
	public static final void showWarningDialog() {
		// Uses the application's currentContext instead of a parameter, so the dialog appears on
		// whatever context that field holds.
		final Context context = CcbApplication.jsonResults().currentContext;
		DialogUtil.showTwoButtonDialog(context, true, null, context.getResources().getDrawable(R.drawable.warning), context.getString(R.string.ccb_warning), context.getResources().getString(R.string.ccb_warning_continue), new DialogUtil.DialogButtonListener() {
			@Override
			public void onDialogButtonClicked(Dialog dialog) {
				dialog.dismiss();
				// Only the continue button clears the warning flag and sends the entry broadcast;
				// the details button just closes the dialog.
				CcbApplication.jsonResults().setWarningFlag(false);
				sendActEntryBroadcast(context);
			}
		}, context.getString(R.string.ccb_warning_details), new DialogUtil.DialogButtonListener() {
			@Override
			public void onDialogButtonClicked(Dialog dialog) {
				dialog.dismiss();
			}
		});
	}
	public static void showErrorDialog(Activity currentActivity,final Context context,String errorMsg){
		Activity dialogActivity = currentActivity;
		// Climbs the getParent chain to the top-level activity; if that is a MainActivity,
		// MainActivity.getInstance() hosts the dialog, otherwise the top-level parent does.
		if (!(dialogActivity instanceof MainActivity)) {
			while (dialogActivity.getParent() != null) {
				dialogActivity = dialogActivity.getParent();
			}
			if (dialogActivity instanceof MainActivity) {
				MainActivity mainActivity = MainActivity.getInstance();
				dialogActivity = mainActivity;
				Logger.verbose("框架内弹框");
			}
		}
		DialogUtil.showTwoButtonDialog(dialogActivity, true, null, context.getResources().getDrawable(R.drawable.warning), errorMsg, RequestHelper.getString2(R.string.finish), new DialogUtil.DialogButtonListener() {
			@Override
			public void onDialogButtonClicked(Dialog dialog) {
				dialog.dismiss();
			}
		}, RequestHelper.getString2(R.string.annuity_return_index), new DialogUtil.DialogButtonListener() {
			@Override
			public void onDialogButtonClicked(Dialog dialog) {
				dialog.dismiss();
				// The shop-pay screens are closed first, then the client pages.
				sendShopPayBroadcast(context);
				sendCloseClientBroadcast(context);
			}
		});
	}
	public static void openFilterActivity(Context context) {
		Intent intent = new Intent(filterAction);
		intent.putExtra("BANK_FLAG", true);
		// NEW_TASK lets a non-Activity context start the screen, and with MULTIPLE_TASK each call
		// opens it in a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		context.startActivity(intent);
	}
}
