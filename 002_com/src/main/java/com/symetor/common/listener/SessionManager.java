/*
 * Static hub for session state. It holds a SessionHandler, a MapConsumer, a CountProvider, a
 * ResponseListener and a SessionIdProvider; each is set by a setter, and a null value is treated
 * as absent when read back. Session start, pause, resume, idle and foreground queries go to the
 * SessionController kept in NetworkConfig, and they do nothing or return false when none is
 * registered. launchActivity passes a parameter map and a timestamp flag to a fixed activity by
 * class name, and tells the handler the same flag first. The network type checks read the active
 * connection from ConnectivityManager.
 */
package com.symetor.common.listener;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SessionManager {

	private static SessionHandler handler = null;

	public static boolean isWifi(Context context) {
		// "connectivity" is the value of Context.CONNECTIVITY_SERVICE; with no active network the
		// result is false.
		NetworkInfo active = ((ConnectivityManager) context
				.getSystemService("connectivity")).getActiveNetworkInfo();
		return active != null && active.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isMobile(Context context) {
		NetworkInfo active = ((ConnectivityManager) context
				.getSystemService("connectivity")).getActiveNetworkInfo();
		return active != null && active.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	private static MapConsumer consumer;

	public static void launchActivity(Context context,
			Map<String, String> map, MapConsumer callback) {
		// Kept statically until the next launchActivity call, and returned by getConsumer.
		consumer = callback;
		Intent activity = new Intent();
		activity.setClassName("com.brinolin.main",
				"com.symetor.shake_everyday.activity.ShakeEveryDayMainSheepActivity");
		// The flag has second precision, so two launches within the same second carry the same
		// flag.
		String flag = currentTimestamp();
		// A map that is not a HashMap is copied into one so it can be put as a Serializable extra.
		activity.putExtra("ebs_intent_key_map", (map == null || map instanceof HashMap)
				? (HashMap<String, String>) map : new HashMap<String, String>(map));
		if (handler != null) {
			handler.onMessage(flag);
		}
		activity.putExtra("flow_view_inten_flag", flag);
		context.startActivity(activity);
	}

	public static void setHandler(SessionHandler h) {
		handler = h;
	}

	public static void setSessionFlag(boolean flag) {
		if (handler != null) {
			handler.onFlagChanged(flag);
		}
	}

	private static String currentTimestamp() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
		return sdf.format(new Date());
	}

	public static boolean isSessionActive() {
		if (handler == null) {
			return false;
		}
		return handler.isActive();
	}

	public static MapConsumer getConsumer() {
		return consumer;
	}

	private static CountProvider counter = null;

	public static void setCounter(CountProvider c) {
		counter = c;
	}

	public static int getCounterValue() {
		// Returns 0 when no counter is set; getSkinId returns this same value.
		return counter == null ? 0 : counter.getCount();
	}

	/**
	 * 当前皮肤编号（由计数提供者给出）
	 */
	public static int getSkinId() {
		return getCounterValue();
	}

    /**
     * 暂停Session
     */
    public static void pauseSession() {
		if (null != NetworkConfig.getProvider()) {
			NetworkConfig.getProvider().pause();
		}
    }

    public static void resumeSession() {
		if (null != NetworkConfig.getProvider()) {
			NetworkConfig.getProvider().resume();
		}
    }

    private static ResponseListener listener = null;

    /**
     * 开启Session
     */
    public static void startSession(Context context,
                                    final ResponseListener l) {
        startSessionWithFlag(context, l, false);
    }

    public static void startSessionWithFlag(
            Context context, final ResponseListener l, boolean flag) {
        // The listener is stored even when no controller is registered, so getListener returns it
        // although start never runs.
        listener = l;
        if (null != NetworkConfig.getProvider()) {
			NetworkConfig.getProvider().start(context, flag);
        }
    }

    /**
     * 网银登录：开启Session，结果经 listener 返回
     */
    public static void requestForEbsLogin(Context context, ResponseListener l) {
        startSession(context, l);
    }

    /**
     * 获取Session的回调
     */
    public static ResponseListener getListener() {
        return listener;
    }

    /**
     * 在有效的空闲期内
     */
    public static boolean isWithinIdleTime() {
        boolean rvb = false;
		// Only a provider whose session has not expired can be within the idle time; otherwise
		// the result is false.
		if (null != NetworkConfig.getProvider()
                && !NetworkConfig.getProvider().isExpired()) {
            long currentTime = SystemClock.elapsedRealtime();
            // 475000 ms is used when MAX_IDEL_TIME is missing or not a number, because parseLong
            // throws and the catch keeps the default. A configured 480 seconds gives 480*1000-5000
            // = 475000 ms, so the limit always sits 5 s below the configured time.
            long maxTimeLimit = 475000;// 默认值，优先取配置的时间
            try {
                String timeCfg = ConfigStore.getValueWithFlag("MAX_IDEL_TIME", true);
                maxTimeLimit = Long.parseLong(timeCfg) * 1000 - 5 * 1000;
            } catch (Exception e) {
            }
            long lastTime = 0;
			if (null != NetworkConfig.getProvider()) {
                lastTime = NetworkConfig.getProvider().getIdleTime();
            }
            // Counts as within the idle time only when strictly fewer than maxTimeLimit ms have
            // passed since the getIdleTime timestamp.
            if (currentTime - lastTime < maxTimeLimit) {
                rvb = true;
            }
        }
        return rvb;
    }

    public static boolean isAvailable() {
        if (null == NetworkConfig.getProvider()) {
            return false;
        }
		return NetworkConfig.getProvider().isForeground();
    }
    private static SessionIdProvider idProvider = null;

    /**
     * session Id 外部提供者
     */
    public interface SessionIdProvider {
        public String provideId();
    }

    /**
     * 设置 session Id 外部提供者
     */
    public static void setIdProvider(SessionIdProvider p) {
        idProvider = p;
    }

    /**
     * 获取 session Id
     */
    public static String getSessionId() {
        // Returns null when no id provider is set.
        return idProvider == null ? null : idProvider.provideId();
    }
}
