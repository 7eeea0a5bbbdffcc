/*
 * Single-method interface that receives each line LogRouter forwards.
 */
package com.symetor.common.listener;

/**
 * 日志输出接口。
 */
public interface LogSink {

    void log(String line);

}
