package com.symetor.mpcnewtouch.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * The start page of the market screens; the market list's back button shows it again.
 */
public class StartFragment extends Fragment {

	public static StartFragment instance;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}

	public void show() {
		View view = getView();
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
	}
}
