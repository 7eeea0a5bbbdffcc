package com.symetor.scan.zxing.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.vellarex.scan.view.ViewfinderView;

/**
 * 解码过程中发现的可能特征点画到取景框上
 */
public class ScanViewCallback implements ResultPointCallback {

	private final ViewfinderView viewfinder;

	public ScanViewCallback(ViewfinderView viewfinder) {
		this.viewfinder = viewfinder;
	}

	@Override
	public void foundPossibleResultPoint(ResultPoint point) {
		viewfinder.addPossibleResultPoint(point);
	}
}
