/*
 * Base class for the scan screens. After the base setup, it starts server time sync only while
 * ScanConfig.sharedInstance is still null.
 */
package com.vellarex.scan;

import android.os.Bundle;

import com.vellarex.mobilepayment.ysh.BaseActivity;
import com.vellarex.mobilepayment.ysh.ServerTimeSync;
import com.vellarex.scan.data.ScanConfig;

/**
 * 自定义的Activity基类
 * 
 */
public class BaseScanActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化服务器时间
		if (ScanConfig.sharedInstance == null)
			ServerTimeSync.init(this.getApplicationContext());

	}
	
	 
}
