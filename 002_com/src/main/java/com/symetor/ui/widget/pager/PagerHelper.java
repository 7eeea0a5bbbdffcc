package com.symetor.ui.widget.pager;

import android.app.Activity;

import com.symetor.common.ui.DialogUtil;

/**
 * Dialogs shown from menu pages. showFinanceDialog is the notice of the wealth-management entry
 * ("理财产品"), opened when its menu item is marked new.
 */
public class PagerHelper {

	public static void showFinanceDialog(Activity activity) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		DialogUtil.showMessage(activity, true, "温馨提示", "理财非存款，产品有风险，投资须谨慎。");
	}
}
