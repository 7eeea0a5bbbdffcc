/*
 * Shows the hospital name and a list of signed entries, both read from the shared AccountHolder
 * store under the keys "hospital" and "signs" when the screen is created. A listener is registered
 * with the navigator singleton in onCreate and cleared in onDestroy; each result it receives posts
 * a reload runnable to the main thread. The static getters and setters give other classes in the
 * package access to the private fields. The title bar buttons either go back or close the screen
 * through ActivityManager2.
 */
package com.solvodor.business.life.bankmedical.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solvodor.business.life.session.AccountHolder;
import com.solvodor.business.life.bankmedical.BankMedicalConstants;
import com.solvodor.business.life.bankmedical.claim.MedicalForm;
import com.solvodor.business.life.bankmedical.claim.MedicalResult;
import com.solvodor.business.life.bankmedical.navigation.BankMedicalNavigator;
import com.solvodor.business.life.bankmedical.order.ResponseBody;
import com.solvodor.framework.ActivityManager2;
import com.solvodor.framework.FrameworkCallbacks.FieldListener;
import com.solvodor.framework.NTActivity;
import com.solvodor.framework.exception.FrameworkException;

import java.util.List;
import com.brinolin.main.R;

public class BankMedical02Activity extends NTActivity {
	private View titleBarView = null;
	private ListView listView = null;
	private List<MedicalForm> signs = null;
	private MedicalResult hospital = null;
	private ResponseBody request = null;

	private AccountListAdapter adapter = null;
	/**
	 * Bound to the main looper, so anything posted here runs on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	private TextView infoText;

	static MedicalResult hospitalOf(BankMedical02Activity activity) {
		return activity.hospital;
	}

	/**
	 * Each setter returns the value it was given, so a caller can assign and use it in one
	 * expression.
	 */
	static ResponseBody setRequest(BankMedical02Activity activity, ResponseBody request) {
		activity.request = request;
		return request;
	}

	static List setSigns(BankMedical02Activity activity, List signs) {
		activity.signs = signs;
		return signs;
	}

	static ResponseBody requestOf(BankMedical02Activity activity) {
		return activity.request;
	}

	static Handler handlerOf(BankMedical02Activity activity) {
		return activity.handler;
	}

	static List signsOf(BankMedical02Activity activity) {
		return activity.signs;
	}

	static AccountListAdapter adapterOf(BankMedical02Activity activity) {
		return activity.adapter;
	}

	static ListView listViewOf(BankMedical02Activity activity) {
		return activity.listView;
	}

	static TextView infoTextOf(BankMedical02Activity activity) {
		return activity.infoText;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_bankmedical02);
		this.setTag(BankMedical02Activity.class.getName());
		infoText = (TextView) findViewById(R.id.txt_year_info);

		// Posting to the main looper keeps the reload on the UI thread, whatever thread calls
		// onResult.
		BankMedicalNavigator.getInstance().setAccountInfo(new AccountInfoListener(BankMedical02Activity.this) {
			@Override
			public void onResult(Object object, FrameworkException exception) {
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new SignedAccountsReloadRunnable(this));
			}
		});

		hospital = (MedicalResult) (AccountHolder.getInstance().get("hospital"));
		// An earlier screen must store a list under "signs" before this one starts, because the
		// loop below iterates it with no null check.
		signs = (List<MedicalForm>) (AccountHolder.getInstance().get("signs"));

		this.titleBarView = this.findViewByName("title_bar");
		TextView titleText = (TextView) findViewByName("lbl_titlebar_title");
		titleText.setText(BankMedicalConstants.MY_BANK_MEDICAL_TEXT);

		// 标题栏左键
		Button button = (Button) findViewByName("btn_title_bar_left");
		if (button != null) {
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					BankMedical02Activity.this.onBackPressed();
				}
			});
		}
		// 标题栏右键
		button = (Button) findViewByName("btn_title_bar_right");
		if (button != null) {
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The transition override comes after closeActivity so that this exit uses the
					// right-to-left slide animation.
					ActivityManager2.getInstance().closeActivity(BankMedical02Activity.this);
					BankMedical02Activity.this.overridePendingTransition(R.anim.in_right_left, R.anim.out_right_left);
				}
			});
		}

		listView = (ListView) findViewById(R.id.list_accounts);
		adapter = new AccountListAdapter(BankMedical02Activity.this);
		listView.setAdapter(adapter);

		for (MedicalForm sign : signs) {
			adapter.add(sign);
		}
		// A single notify after the loop refreshes the list once for all the added entries.
		adapter.notifyDataSetChanged();

		// 医院信息
		TextView hospitalName = (TextView) findViewById(R.id.tv_hospital_name);
		// When no hospital was stored, the name label keeps whatever the layout gives it.
		if (hospital != null) {
			hospitalName.setText(hospital.getHospitalName());
		}
	}

	/**
	 * Only the radio button with the drmedical id reacts. It opens payment or detail for the
	 * current hospital, then unchecks itself so it works like a plain button that can be tapped
	 * again.
	 */
	public void switchModule(View view) {
		if (R.id.radio_btn_modules_drmedical == view.getId()) {
			BankMedicalNavigator.getInstance().openPaymentOrDetail(view.getContext(), hospital);
			((RadioButton) view).setChecked(false);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the listener stops the navigator from posting reloads into a destroyed screen.
		BankMedicalNavigator.getInstance().setAccountInfo(null);
	}

}
