package com.symetor.mbs.wandianditu.api;

import android.content.Context;

import com.symetor.mbs.wandianditu.controller.BookingPreprocessingController;

/**
 * 轻量级的预约服务调起辅助类，为其他场景提供预约业务入口。
 * 
 * <p><br/>
 * 使用方法： 
 * <pre>
 * Launcher.launch(context, "30010074");
 * 其中，第一个参数为Context对象，第二个为网点编号。
 * </pre>
 */
public class Launcher {
	
	/**
	 * 创建预约，并获取取号码。
	 * 
	 * @param context 当前Context
	 * @param branchCode 网点代码
	 */
	public static void launch(Context context, String branchCode){
		// Booking is handed to the controller singleton; this class keeps no state of its own.
		BookingPreprocessingController.getInstance().startBooking(context, branchCode);
	}
}
