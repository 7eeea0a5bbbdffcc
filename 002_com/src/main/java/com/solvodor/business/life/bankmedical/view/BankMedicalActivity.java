/*
 * Lists hospitals for a city and opens a pay-type dialog for the module radio buttons. The list is
 * loaded in onCreate and again in onResume whenever AccountHolder's current city differs from the
 * field; each response is posted to the main thread. A city picked in the region picker updates
 * the field and the button text but starts no load. Because onResume compares by reference, such a
 * city is replaced by AccountHolder's current city on the next resume unless both are the same
 * object.
 */
package com.solvodor.business.life.bankmedical.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.symetor.common.log.Logger;
import com.symetor.common.ui.region.City;
import com.symetor.common.ui.region.Province;
import com.solvodor.business.life.session.AccountHolder;
import com.solvodor.business.life.bankmedical.navigation.BankMedicalNavigator;
import com.solvodor.business.life.bankmedical.order.RequestHeader;
import com.solvodor.business.life.bankmedical.service.MedicalService;
import com.solvodor.business.life.bankmedical.service.MedicalService2;
import com.solvodor.framework.ActivityManager2;
import com.solvodor.framework.FrameworkCallbacks.FieldListener;
import com.solvodor.framework.NTActivity;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.ToastUtil;
import com.solvodor.framework.view.EbsPListActivity;
import com.brinolin.main.R;

public class BankMedicalActivity extends NTActivity {

	private View headerView = null;// 标题栏
	private ListView listView = null;

	protected Province province = null;
	protected City city = null;
	private Button cityButton = null;
	private BankMedicalAdapter adapter;
	private Handler handler = new Handler(Looper.getMainLooper());

	static BankMedicalAdapter adapterOf(BankMedicalActivity activity) {
		return activity.adapter;
	}

	static ListView listViewOf(BankMedicalActivity activity) {
		return activity.listView;
	}

	@Override
	public void onResult(Object data) {
		if (data != null) {
			Intent intent = (Intent) data;
			this.province = (Province) intent.getSerializableExtra("region");
			this.city = (City) intent.getSerializableExtra("city");
			city.setEnglishName(province.getName());
			city.setAbbreviation(province.getId());
			Logger.debug(province.getName() + " - " + city.getName());

			cityButton.setText(city.getName());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// This is a reference comparison, so the list reloads whenever the stored current-city
		// instance differs from the field, even when both have the same name.
		if (city != AccountHolder.getInstance().getCurrentCity()) {
			city = AccountHolder.getInstance().getCurrentCity();
			cityButton.setText(city.getName());
			loadHospitals();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTag(BankMedicalActivity.class.getName());
		this.setContentView(R.layout.activity_banmedical);

		headerView = this.findView(R.id.tsfg_head_bar);
		listView = (ListView) this.findView(R.id.list_hospitals);
		cityButton = (Button) this.findView(R.id.btn_bank_medical_city);
		// The current city must be non-null here, because its name is read immediately.
		city = AccountHolder.getInstance().getCurrentCity();
		cityButton.setText(city.getName());
		cityButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(BankMedicalActivity.this, EbsPListActivity.class);
				if (city != null) {
					intent.putExtra("cityname", city.getName());
				}
				if (province != null) {
					intent.putExtra("province", province.getName());
				}
				startActivity(intent);
			}
		});

		// The adapter is created before the first load starts; it is not attached to the list view
		// here.
		adapter = new BankMedicalAdapter(BankMedicalActivity.this);
		loadHospitals();

		// 标题
		TextView titleText = (TextView) findViewByName("lbl_titlebar_title");
		titleText.setText("银医服务");
		// 标题栏左键
		Button button = (Button) findView(R.id.btn_title_bar_left);
		if (button != null) {
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					BankMedicalActivity.this.onBackPressed();
				}
			});
		}
		// 标题栏右键
		button = (Button) findView(R.id.btn_title_bar_right);
		if (button != null) {
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityManager2.getInstance().closeActivity(BankMedicalActivity.this);
					BankMedicalActivity.this.overridePendingTransition(R.anim.in_right_left, R.anim.out_right_left);
				}
			});
		}
	}

	/**
	 * Shows the loading indicator, then requests the city's hospitals with type "01" and code
	 * abbreviation plus "000". The response is handed to HospitalListResultRunnable on the main
	 * thread together with any exception.
	 */
	private void loadHospitals() {
		ToastUtil.showLoading();
		RequestHeader header = new RequestHeader();
		header.type = "01";
		header.cityAbbreviation = city.getAbbreviation();
		header.cityId = city.getId();
		header.code = header.cityAbbreviation + "000";
		MedicalService2.getInstance().submitHeader(header, new HospitalListLoadCallback(BankMedicalActivity.this) {

			@Override
			public void onResult(Object response, FrameworkException exception) {
				handler.post(new HospitalListResultRunnable(this, exception, response));
			}
		});
	}

	/**
	 * The flag is the id of the tapped view. The dialog gets the window's decor view and the
	 * user's accounts from AccountHolder.
	 */
	public void openModule(int flag) {
		PayTypeDialog dialog = new PayTypeDialog(flag, BankMedicalActivity.this, this.getWindow().getDecorView(),
				AccountHolder.getInstance().getAccounts());
		dialog.show();
	}

	public void switchModule(View view) {
		// The tapped id is recorded on the navigator before the dialog opens. Afterwards the radio
		// button is unchecked so it can be tapped again.
		BankMedicalNavigator.getInstance().pendingStatus = view.getId();
		openModule(view.getId());
		((RadioButton) view).setChecked(false);
	}

}
