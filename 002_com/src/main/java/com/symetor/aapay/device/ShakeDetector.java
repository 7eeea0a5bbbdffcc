/*
 * Watches the accelerometer and treats a reading above 15 on any axis as a shake. start registers
 * the listener and stop removes it, so they are meant to be called in pairs. Each shake vibrates
 * for 500 ms and sends message code 4097 to the Handler passed to the constructor.
 */
package com.symetor.aapay.device;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;

public class ShakeDetector {

	/**
	 * 振动器
	 */
	private Vibrator vibrator;
	/**
	 * 传感器管理
	 */
	private SensorManager sensorManager;

	Handler handler = null;

	public ShakeDetector(Context context, Handler handle) {
		this.handler = handle;
		// Both services come from the given context; start and stop skip their work when the
		// sensor manager is null.
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	}

	/**
	 * 注册加速度传感器
	 */
	public void start() {
		if (null != sensorManager) {
			//获取加速度传感器
			sensorManager.registerListener(sensorListener,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL); 
		}
	}

	/**
	 * 注销加速度传感器
	 */
	public void stop() {
		if (null != sensorManager) {
			sensorManager.unregisterListener(sensorListener);
		}

	}

	SensorEventListener sensorListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			int sensorType = event.sensor.getType();
			// values[0]：X轴，values[1]：Y轴，values[2]：Z轴
			float[] values = event.values;
			float x = values[0]; // x轴方向的重力加速度，向右为正
			float y = values[1]; // y轴方向的重力加速度，向前为正
			float z = values[2]; // z轴方向的重力加速度，向上为正

			// 三个方向中任一方向的加速度超过15即视为摇晃手机。
			int medumValue = 15;
			// Readings from other sensor types are ignored.
			if (sensorType == Sensor.TYPE_ACCELEROMETER) {
				// Example: x 3, y 16.2, z 9.8 counts as a shake because y exceeds 15. A device at
				// rest reads about 9.8 on one axis, which stays below the limit.
				if (Math.abs(x) > medumValue || Math.abs(y) > medumValue
						|| Math.abs(z) > medumValue) {
					// Every reading above the limit vibrates and sends a message, so a shake
					// lasting several readings produces several messages.
					vibrator.vibrate(500);
					Message msg = new Message();
					// 通知摇一摇事件
					msg.what = 4097;
					handler.sendMessage(msg);
				}
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}
	};
}
