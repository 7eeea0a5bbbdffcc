/*
 * Fragment screen that collects a phone number and hands it, with the service item and the user's
 * saved region, to a FineQueryClickListener on the submit button. The listener reads the
 * fragment's private state back through the static regionOf and sessionOf accessors.
 */
package com.symetor.ysh.business.bindcard;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;

import com.symetor.common.billicon.ServiceItem;
import com.symetor.common.ui.region.City;
import com.solvodor.framework.NTActivity;
import com.solvodor.framework.view.BaseFragment;
import com.vellarex.mobilepayment.ysh.util.RegionStore;
import com.brinolin.main.R;

public class BindCardView extends BaseFragment {
	private ServiceItem session;
	private City region = null;

	/**
	 * Package-level accessors let helpers such as the click listener read private state; region
	 * stays null until onCreate has run.
	 */
	static City regionOf(BindCardView view) {
		return view.region;
	}

	static ServiceItem sessionOf(BindCardView view) {
		return view.session;
	}

	public BindCardView(ServiceItem session) {
		setTag(session.getName());
		setLayoutIdRaw(R.layout.ysh_global_traffic_fine_input);
		this.session = session;
	}
	
	@Override
	public void onCreate(Activity activity) {
		super.onCreate(activity);
		if (activity instanceof NTActivity) {
			((NTActivity) activity).setEntrance(true);
		}
		region = RegionStore.getSavedRegion(activity);
		EditText phoneNumber = (EditText) activity.findViewById(R.id.phone_number);
		Button buttonNext = (Button) activity.findViewById(R.id.button_submit);
		buttonNext.setOnClickListener(new FineQueryClickListener(this, phoneNumber, activity));
	}
}
