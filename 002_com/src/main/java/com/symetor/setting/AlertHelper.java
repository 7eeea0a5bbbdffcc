package com.symetor.setting;

public class AlertHelper {

	/** 提示框，同 RequestHelper.showMessageDialog(title, message) */
	public static void showAlert(String title, String message) {
		RequestHelper.showMessageDialog(title, message);
	}
}
