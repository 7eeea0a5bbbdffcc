package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the Baidu location SDK's client (not served on Maven Central; the real one asks
 * Baidu's positioning servers). This one reports the position from a setting: the Java system
 * properties standin.location.latitude / .longitude / .radius / .direction / .altitude /
 * .province / .city / .district / .address / .cityCode, else a fixed default in Beijing. Each
 * start() and requestLocation() of a started client gives one onReceiveLocation on the main
 * thread; stop() drops a fix not yet delivered.
 */
public class LocationClient {

	private static final String PREFIX = "standin.location.";

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable deliver = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = currentFix();
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
				l.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		handler.removeCallbacks(deliver);
		handler.post(deliver);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(deliver);
	}

	/** @return 0 when a fix is on its way, 1 when the client is not started */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		handler.removeCallbacks(deliver);
		handler.post(deliver);
		return 0;
	}

	private BDLocation currentFix() {
		BDLocation l = new BDLocation();
		l.latitude = Double.parseDouble(setting("latitude", "39.915119"));
		l.longitude = Double.parseDouble(setting("longitude", "116.403963"));
		l.radius = Float.parseFloat(setting("radius", "40"));
		l.altitude = Double.parseDouble(setting("altitude", "44"));
		if (option.needDeviceDirect) {
			l.direction = Float.parseFloat(setting("direction", "0"));
		}
		if (option.needAddress) {
			l.province = setting("province", "北京市");
			l.city = setting("city", "北京市");
			l.district = setting("district", "东城区");
			l.addrStr = setting("address", "北京市东城区东长安街");
			l.cityCode = setting("cityCode", "131");
		}
		return l;
	}

	private static String setting(String key, String def) {
		String value = System.getProperty(PREFIX + key);
		return value == null || value.trim().length() == 0 ? def : value.trim();
	}
}
