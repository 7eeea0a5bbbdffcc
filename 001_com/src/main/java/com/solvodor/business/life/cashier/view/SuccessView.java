/*
 * Fragment for the payment success layout, tagged with the current title from the AccountHolder
 * singleton. It holds its container, icon, message text, the hosting Activity, a timer count and
 * limit, and a PopupWindow. The package-level static show and popupWindowOf helpers give its
 * listener classes access to the private show() and the popup.
 */
package com.solvodor.business.life.cashier.view;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brinolin.main.R;
import com.edog.ELibrary;
import com.solvodor.business.life.session.AccountHolder;
import com.solvodor.framework.view.BaseFragment;

public class SuccessView extends BaseFragment {
	private LinearLayout container = null;
	private ImageView icon = null;
	private TextView message = null;
	private Activity activity = null;
	private int timerCount = 0;
	private int timerLimit = 0;
	private PopupWindow popupWindow;

	static{ELibrary.getLibrary().i1("MjY4NDM4NDAw");}

	static void show(SuccessView view) {
		view.show();
	}

	static PopupWindow popupWindowOf(SuccessView view) {
		return view.popupWindow;
	}

	public SuccessView(){
		setTag(AccountHolder.getInstance().getTitle());
		setLayoutId(R.layout.ysh_cashier_success);
	}

	@Override
	public void onCreate(final Activity activity) {
	}

	private void show() {
	}

	private void initViews() {
	}
}
