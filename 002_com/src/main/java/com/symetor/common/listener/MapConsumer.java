package com.symetor.common.listener;

import java.util.Map;

/**
 * 数据消费接口。
 */
public interface MapConsumer {
    /**
     * 接收并处理数据。
     *
     * @param data KV 格式的数据结构
     */
    void consume(Map<?, ?> data);

    /** 同 consume */
    default void handleSession(Map<?, ?> data) {
        consume(data);
    }

    /** 同 consume */
    default void setParams(Map<?, ?> data) {
        consume(data);
    }
}
