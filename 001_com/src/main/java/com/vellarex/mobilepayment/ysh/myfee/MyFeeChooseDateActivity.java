package com.vellarex.mobilepayment.ysh.myfee;

import android.os.Bundle;

import com.edog.ELibrary;
import com.vellarex.mobilepayment.ysh.BaseActivity;

/**
 * Activity for choosing a date in the fee section.
 */
public class MyFeeChooseDateActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

	}

	static {
		// Runs once when the class is first loaded.
		ELibrary.getLibrary().i1("MjY4NDM4OTUz");
	}

}
