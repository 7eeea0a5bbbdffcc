package com.symetor.common.listener;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会话管理控制联络点。
 */
public interface SessionController {

    /** 获取Header参数。 */
    HashMap<String, String> getHeaders();

    /** 开启会话。 */
    void start(Context ctx, boolean withFlag);

    /** 是否已配置。 */
    boolean isConfigured();

    /** 暂停会话。 */
    void pause();

    /** 恢复会话。 */
    void resume();

    /** 会话是否已过期。 */
    boolean isExpired();

    /** 是否处于前台。 */
    boolean isForeground();

    /** 返回闲置计时起始时间戳。 */
    long getIdleTime();

    /** 设置Header参数。 */
    void setHeaders(Map<String, List<String>> headers);
}
