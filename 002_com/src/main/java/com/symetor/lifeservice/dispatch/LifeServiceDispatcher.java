/*
 * Single shared dispatcher that hands each ResultTask to the scheduleTask it inherits from
 * FrameworkCallbacks.
 */
package com.symetor.lifeservice.dispatch;

import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.ResultTask;

/**
 * 生活服务请求分发器
 */
public class LifeServiceDispatcher extends FrameworkCallbacks {
    private static LifeServiceDispatcher instance = null;

    private LifeServiceDispatcher() {
    }

    /**
     * Created lazily on the first call; synchronized so only one instance is made.
     */
    public static synchronized LifeServiceDispatcher getInstance() {
        if (instance == null) {
            instance = new LifeServiceDispatcher();
        }
        return instance;
    }

    public void dispatch(ResultTask task) {
        scheduleTask(task);
    }
}
