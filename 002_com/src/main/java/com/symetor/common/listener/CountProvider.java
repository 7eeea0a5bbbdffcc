package com.symetor.common.listener;

/**
 * 计数器提供者接口。
 */
public interface CountProvider {
        /** 返回当前计数值 */
        int getCount();
    }
