package com.symetor.mpcnewtouch.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * The market title picker shown over the market list; closed once a product is chosen.
 */
public class MarketTitleFragment extends DialogFragment {

	public static MarketTitleFragment instance;
	public static MarketTitleFragment fragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		fragment = this;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
		fragment = null;
	}

	public void close() {
		dismiss();
	}
}
