/*
 * Holds process-wide settings as public static fields that are not final, so any class can change
 * them at run time. They cover the version and broadcast identifiers and the polling and heartbeat
 * intervals in seconds. They also hold the push time window, the retry count, message flag codes,
 * connection state values from 0 to 3, and the AIDL callback list shared by all users of this
 * class.
 */
package com.symetor.android.yxpush.config;

import android.os.RemoteCallbackList;

import com.symetor.android.yxpush.aidl.MsgCallback;

import java.util.Date;

/** 配置信息 **/
public class AppConfig2 {
	//版本号
	public static String version = "04";
	
	/** 发送广播信息 **/
	//应用名称
	public static String appName = "示例应用";
	//主应用包名
	public static String mainPackage = "com.brinolin.main";
	//发送给客户端的广播
	public static String broadcastAction = "com.symetor.msgcenter.util.yxmessagebroadcast";
	//发送给客户端的广播类型
	public static String broadcastCategory = "com.symetor.msgcenter.util.yxmessagebroadcast.category";
	
	//轮询，消息上传间隔时间，单位：秒
	public static int pollSeconds = 30;
	public static int uploadSeconds = 30;//心跳，上传mbshid间隔
	
	//是否推送消息
	public static boolean pushEnabled = true;
	//推送时间段开始时间
	public static Date startTime = null;
	//推送时间段结束时间
	public static Date endTime = null;
	//重试
	public static int retryCount = 0;
	//消息多久确认一次
	public static int timeoutSeconds = 15;
	
	//待上传消息
	public static String pendingData = "";
	
	/** 标志 **/
	//确认标志
	public static int ackCode = 6;
	//开启标志
	public static int loginCode = 7;
	//关闭标志
	public static int logoutCode = 8;
	//绑定标志
	public static int bindCode = 9;
	//退出标志
	public static int exitCode = 16;
	//服务端异常
	public static int errorCode = 17;
	
	//初始状态
	public static int stateIdle = 0;
	//连接中的状态
	public static int stateConnecting = 1;
	//已经连接后的状态
	public static int stateConnected = 2;
	//网络异常关闭的状态
	public static int stateClosed = 3;
	
	//回调AIDL
	public static RemoteCallbackList<MsgCallback> callbacks = new RemoteCallbackList<MsgCallback>();
	
	public static boolean running = true;
}
