/*
 * Entry point for life services: ensures a parameter map exists, records the service type's code
 * in it and passes both to the shared controller.
 */
package com.symetor.lifeservice.launch;

import android.content.Context;

import com.symetor.lifeservice.controller.LifeServiceController;

import java.util.HashMap;
import java.util.Map;

/**
 * 生活服务启动器
 */
public class LifeServiceLauncher {
    public static void startService(Context context, ServiceType type, Map<String, String> params) {
        if (params == null) {
            params = new HashMap<String, String>();
        }
        if (type != null) {
            // Overwrites any caller "typecode" with the type's number as decimal text, e.g. GDFW
            // gives "4"; a passed-in map is changed in place.
            params.put("typecode", String.valueOf(type.getCode()));
        }

        LifeServiceController.getInstance().start(context, type, params);
    }

    /**
     * 生活服务类型
     */
    public static enum ServiceType {
        SHJF(1), // 生活缴费
        XZJY(2),
        YLCX(3),
        GDFW(4); // 更多服务

        private int code;

        ServiceType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
