/*
 * Routes a tap on a home menu entry, identified only by its displayed title, to the screen for
 * that entry. Five titles share one path: an Intent for Lvl2MenuListActivity is built with the
 * same title as its "title" extra and stored in the static CategoryActivity.launchIntent, and only
 * after that is the MainActivity singleton asked to open CategoryActivity. The title "快贷" uses a
 * stored preference to choose between a welcome screen and LoanLauncher. "我的账户" goes to
 * MyAccountLauncher, and any other title only shows a toast.
 */
package com.symetor.biz.home.lifestyle;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.symetor.base.CcbApplication;
import com.symetor.biz.MainActivity;
import com.symetor.biz.drawer.CategoryActivity;
import com.symetor.biz.transfer.Lvl2MenuListActivity;
import com.symetor.loan.LoanActWelcome;
import com.symetor.loan.LoanLauncher;
import com.symetor.myacc.MyAccountLauncher;
import com.symetor.shop.common.ShopPreferences;

public class HomeMenuNavigator {

	/**
	 * Titles are matched by exact string equality, so a null title or one worded differently
	 * reaches the toast branch. The activity argument is used only by the loan and account
	 * branches; the others build their Intent on CcbApplication.jsonResults().
	 */
	public static void onClick(String title, Activity activity) {
		if ("转账汇款".equals(title)) {
			Intent intent = new Intent(CcbApplication.jsonResults(),
					Lvl2MenuListActivity.class);
			intent.putExtra("title", "转账汇款");
			CategoryActivity.launchIntent = intent;
			MainActivity.getInstance().openActivity(CategoryActivity.class);
		} else if ("信用卡".equals(title)) {
			Intent intent = new Intent(CcbApplication.jsonResults(),
					Lvl2MenuListActivity.class);
			intent.putExtra("title", "信用卡");
			CategoryActivity.launchIntent = intent;
			MainActivity.getInstance().openActivity(CategoryActivity.class);
		} else if ("安全中心".equals(title)) {
			Intent intent = new Intent(CcbApplication.jsonResults(),
					Lvl2MenuListActivity.class);
			intent.putExtra("title", "安全中心");
			CategoryActivity.launchIntent = intent;
			MainActivity.getInstance().openActivity(CategoryActivity.class);
		} else if ("快贷".equals(title)) {
			ShopPreferences pref = new ShopPreferences(activity);
			// A missing "loan_welcome" value reads as "0", so the welcome screen is shown until
			// something stores another value; any other value goes straight to LoanLauncher.start.
			String welcome = pref.getString("loan_welcome", "0");
			if ("0".equals(welcome)) {
				Intent intent = new Intent(CcbApplication.jsonResults(),
						LoanActWelcome.class);
				intent.putExtra("title", "快贷");
				// Unlike the other branches, this intent also carries isShowDrawer set to false.
				intent.putExtra("isShowDrawer", false);
				CategoryActivity.launchIntent = intent;
				MainActivity.getInstance().openActivity(CategoryActivity.class);
			} else {
				LoanLauncher.start(activity);
			}
		} else if ("投资理财".equals(title)) {
			Intent intent = new Intent(CcbApplication.jsonResults(),
					Lvl2MenuListActivity.class);
			intent.putExtra("title", "投资理财");
			CategoryActivity.launchIntent = intent;
			MainActivity.getInstance().openActivity(CategoryActivity.class);
		} else if ("特色服务".equals(title)) {
			Intent intent = new Intent(CcbApplication.jsonResults(),
					Lvl2MenuListActivity.class);
			intent.putExtra("title", "特色服务");
			CategoryActivity.launchIntent = intent;
			MainActivity.getInstance().openActivity(CategoryActivity.class);
		} else if ("我的账户".equals(title)) {
			MyAccountLauncher.startMyAccount(activity);
		} else if ("e账户".equals(title)) {
			Intent intent = new Intent(CcbApplication.jsonResults(),
					Lvl2MenuListActivity.class);
			intent.putExtra("title", "e账户");
			CategoryActivity.launchIntent = intent;
			MainActivity.getInstance().openActivity(CategoryActivity.class);
		} else {
			Toast.makeText(CcbApplication.jsonResults(), title + " 未添加事件处理",
					Toast.LENGTH_SHORT).show();
		}
	}
}
