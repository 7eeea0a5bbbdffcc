/*
 * Holds the service type and parameter map for one start call; the controller creates a fresh
 * instance each time.
 */
package com.symetor.lifeservice.model;

import com.symetor.lifeservice.launch.LifeServiceLauncher.ServiceType;

import java.util.Map;

/**
 * 生活服务启动参数
 */
public class LifeServiceParams {
    /**
     * 生活服务类型
     */
    private ServiceType type;
    /**
     * 生活服务参数
     */
    private Map<String, String> params;

    public Map<String, String> getParams() {
        return params;
    }

    public void setType(ServiceType type) {
        this.type = type;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
