package com.symetor.common.http;

/**
 * 连接设置(通道、设备标识), 由各请求执行类传递
 */
public class ConnectionConfig {
}
