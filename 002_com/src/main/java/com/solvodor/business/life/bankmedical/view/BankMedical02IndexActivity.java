/*
 * Lets the user choose a city and a hospital, then submit a sign-up request. The city starts as
 * AccountHolder's current city and is replaced by the region picker's result in onResult; that
 * also clears the chosen hospital and the cached hospital list. The hospital list comes from the
 * navigator's booking list when it exists. Otherwise it is fetched through MedicalService2 on the
 * first tap of the hospital label, and once loaded each tap shows a popup of names. The sign-up
 * button builds a ResponseBody from the chosen hospital and the current user and submits it,
 * passing the main-thread handler to the callback.
 */
package com.solvodor.business.life.bankmedical.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.common.log.Logger;
import com.symetor.common.ui.region.City;
import com.symetor.common.ui.region.Province;
import com.solvodor.business.life.session.AccountHolder;
import com.solvodor.business.life.bankmedical.BankMedicalConstants;
import com.solvodor.business.life.bankmedical.claim.MedicalForm;
import com.solvodor.business.life.bankmedical.claim.MedicalResult;
import com.solvodor.business.life.bankmedical.navigation.BankMedicalNavigator;
import com.solvodor.business.life.bankmedical.order.RequestHeader;
import com.solvodor.business.life.bankmedical.order.ResponseBody;
import com.solvodor.business.life.bankmedical.service.MedicalService;
import com.solvodor.business.life.bankmedical.service.MedicalService2;
import com.solvodor.framework.ActivityManager2;
import com.solvodor.framework.NTActivity;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.util.ToastUtil;
import com.solvodor.framework.view.EbsPListActivity;
import com.solvodor.framework.view.OptionPopupWindow;

import java.util.ArrayList;
import java.util.List;
import com.brinolin.main.R;

public class BankMedical02IndexActivity extends NTActivity {

	private TextView cityView = null;
	private List<MedicalForm> signs = null;
	private ResponseBody request = null;

	private View headerView = null;// 标题栏
	protected Province province = null;
	private MedicalResult hospital = null;
	private TextView hospitalNameView = null;
	private List<MedicalResult> hospitals = null;// 可选医院

	protected City city = null;
	protected Handler handler = new Handler(Looper.getMainLooper());

	static MedicalResult setHospital(BankMedical02IndexActivity activity, MedicalResult hospital) {
		activity.hospital = hospital;
		return hospital;
	}

	static List setHospitals(BankMedical02IndexActivity activity, List hospitals) {
		activity.hospitals = hospitals;
		return hospitals;
	}

	static MedicalResult hospitalOf(BankMedical02IndexActivity activity) {
		return activity.hospital;
	}

	static TextView hospitalNameViewOf(BankMedical02IndexActivity activity) {
		return activity.hospitalNameView;
	}

	static List setSigns(BankMedical02IndexActivity activity, List signs) {
		activity.signs = signs;
		return signs;
	}

	static List signsOf(BankMedical02IndexActivity activity) {
		return activity.signs;
	}

	/**
	 * Expects an Intent carrying a Province under "region" and a City under "city". The province's
	 * name and id are copied onto the city's englishName and abbreviation, which later feed the
	 * city label and the request code.
	 */
	@Override
	public void onResult(Object data) {
		if (data != null) {
			Intent intent = (Intent) data;
			this.province = (Province) intent.getSerializableExtra("region");
			this.city = (City) intent.getSerializableExtra("city");
			city.setEnglishName(province.getName());
			city.setAbbreviation(province.getId());
			Logger.debug(province.getName() + " - " + city.getName());
			// Clearing both hospital and hospitals makes the next hospital tap fetch a fresh list
			// for the new city.
			hospitalNameView.setText(null);
			hospital = null;
			hospitals = null;
			this.refreshCityLabel();
		}
	}

	/**
	 * The province name, stored as englishName, is shown alone when it already ends with the city
	 * name. For example, province "A" and city "B" give "A B", while province "AB" and city "B"
	 * give "AB".
	 */
	private void refreshCityLabel() {
		if (this.city != null) {
			if (!city.getEnglishName().endsWith(city.getName())) {
				cityView.setText(city.getEnglishName() + " " + city.getName());
			} else {
				cityView.setText(city.getEnglishName());
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_bankmedical02_index);
		// The tag is the navigator's third fragment name, not this class name.
		this.setTag(BankMedicalNavigator.getInstance().fragmentNames[2]);

		// 标题栏
		headerView = this.findView(R.id.tsfg_head_bar);

		// 初始化城市信息
		this.city = AccountHolder.getInstance().getCurrentCity();

		// 当前城市
		cityView = (TextView) findViewById(R.id.tv_current_city_name);
		this.refreshCityLabel();
		cityView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The current city and province names are added as extras only when they are set.
				Intent intent = new Intent(BankMedical02IndexActivity.this, EbsPListActivity.class);
				if (city != null) {
					intent.putExtra("cityname", city.getName());
				}
				if (province != null) {
					intent.putExtra("province", province.getName());
				}
				startActivity(intent);
			}
		});

		hospitalNameView = (TextView) findViewById(R.id.tv_hospital_name);

		// 是否存在可选医院列表
		this.hospitals = BankMedicalNavigator.getInstance().getBookingList();
		// The first booked hospital is preselected, so sign-up can proceed without opening the
		// picker.
		if (this.hospitals != null && this.hospitals.size() > 0) {
			hospitalNameView.setText(hospitals.get(0).getName());
			hospital = hospitals.get(0);
		}

		hospitalNameView.setOnClickListener(new HospitalNameClickListener(BankMedical02IndexActivity.this) {

			@Override
			public void onClick(View v) {
				// There are three states: no city yet, a city but no list (fetch the list), or a
				// loaded list (show the choices).
				if (city == null) {
					ToastUtil.show("请先选择城市");
				} else if (hospitals == null) {
					ToastUtil.showLoading();
					RequestHeader header = new RequestHeader();
					// Request type "01". The code is the abbreviation plus "000", for example "AB"
					// becomes "AB000".
					header.type = "01";
					header.cityAbbreviation = city.getAbbreviation();
					header.cityId = city.getId();
					header.code = city.getAbbreviation() + "000";
					MedicalService2.getInstance().submitHeader(header,
							new HospitalListCallback(this, handler));
				} else {
					// Each hospital is wrapped with its name as the label and the object itself as
					// the value handed to the select listener.
					List<NamedValue> items = new ArrayList<NamedValue>();
					for (MedicalResult item : hospitals) {
						items.add(new NamedValue(item.getName(), item));
					}
					OptionPopupWindow.show(new HospitalSelectListener(this), items);
				}
			}

		});

		View btnNext = findView(R.id.rlayt_signup);
		btnNext.setOnClickListener(new SignUpClickListener(BankMedical02IndexActivity.this) {
			@Override
			public void onClick(final View v) {
				// City is checked before hospital, so the toast always names the first missing
				// choice.
				if (city == null) {
					ToastUtil.show("请先选择城市");
				} else if (hospital == null) {
					ToastUtil.show("请先选择医院");
				} else {
					// A new request is built on every tap and kept in the field. The user's name,
					// id number and phone are read from AccountHolder's current user.
					request = new ResponseBody();
					request.setHospital(hospital);
					request.setPatientName(AccountHolder.getInstance().getUser().getName());
					request.setIdNo(AccountHolder.getInstance().getUser().getIdNo());
					request.setPhone(AccountHolder.getInstance().getUser().getPhone());
					request.setType("01");
					ToastUtil.showLoading();
					// The tapped view is passed along with the handler, so the callback can act on
					// it once the submission returns.
					MedicalService2.getInstance().submitResponse(request,
							new HospitalSignsCallback(this, handler, v));

				}

			}
		});

		TextView titleText = (TextView) findViewByName("lbl_titlebar_title");
		titleText.setText(BankMedicalConstants.MY_BANK_MEDICAL_TEXT);

		// 标题栏左键
		Button button = (Button) findView(R.id.btn_title_bar_left);
		if (button != null) {
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					BankMedical02IndexActivity.this.onBackPressed();
				}
			});
		}
		// 标题栏右键
		button = (Button) findView(R.id.btn_title_bar_right);
		if (button != null) {
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityManager2.getInstance().closeActivity(BankMedical02IndexActivity.this);
					BankMedical02IndexActivity.this.overridePendingTransition(R.anim.in_right_left, R.anim.out_right_left);
				}
			});
		}
	}

}
