/*
 * Holds app-wide static values: boxed Integer codes for statuses, flags, modes, levels, stages and
 * actions, and public mutable static fields (debug and processing flags, request time, retry
 * count, user, session and message strings) that any class may read or overwrite. Those mutable
 * fields are shared without synchronization.
 */
package com.symetor.mobilepay.dependent.constants;

public class StatusCodes {
	
	public static final Integer STATUS_OK = 200;

	public static final Integer STATUS_CREATED = 201;

	public static final Integer STATUS_ACCEPTED = 202;
	
	public static final Integer STATUS_SERVER_ERROR = 500 ;
	public static boolean debugEnabled = false;
	
	public static boolean processing = false;
	
	/**
	 * Starts at -1 until some caller assigns a time.
	 */
	public static long lastRequestTime = -1;
	
	public static final Integer FLAG_OFF = 0;
	
	public static final Integer FLAG_ON = 1;
	
	public static final Integer MODE_OFF = 0;
	
	public static final Integer MODE_ON = 1;
	
	public static final Integer TYPE_OFF = 0;
	
	public static final Integer TYPE_ON = 1;
	
	public static final Integer KIND_OFF = 0;
	
	public static final Integer KIND_ON = 1;
	
	public static final Integer LEVEL_NONE = 0;

	public static final Integer LEVEL_LOW = 1;

	public static final Integer LEVEL_HIGH = 2;
	
	public static final Integer STAGE_INIT = 0;

	/**
	 * Shares the value 0 with STAGE_INIT, so a stored stage of 0 cannot tell the two apart.
	 */
	public static final Integer STAGE_IDLE = 0;

	public static final Integer STAGE_RUNNING = 1;
	
	public static final Integer STAGE_DONE = 2;
	
	public static final Integer MODE_DEFAULT = 1;
	
	public static final Integer RESULT_NONE = 0;
	
	public static final Integer MAX_RETRY= 6 ;
    
	public static int retryCount = 0 ;
    
    public static String userName = "";
    
    public static String phoneNumber= "";

    public static String token = "" ;
    
    public static String sessionId = "" ;
    
    public static String message = "";
    
    public static final Integer ACTION_NONE = 0;

    public static final Integer ACTION_DEFAULT = 1;
}
