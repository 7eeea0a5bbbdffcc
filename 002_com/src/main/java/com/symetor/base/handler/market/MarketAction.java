/*
 * Base for marketing actions built by MarketFactory: each one holds the triggering request and its
 * JSON, with an optional extra payload, and a subclass supplies execute. Both constructors require
 * command and json. Command is checked first, so when both are null the exception message names
 * Command.
 */
package com.symetor.base.handler.market;

import com.symetor.base.net.RequestInfo;

import org.json.JSONObject;

/**
 * 活动抽象类
 */
public abstract class MarketAction {
	
	
	private final RequestInfo command;
	protected final JSONObject json;
	
	protected Object extra = null;
	
	
	public MarketAction(JSONObject json, RequestInfo command) {
		
		if (command == null) {
			
			throw new NullPointerException("Command=null");
			
		}
		
		if(json == null){
			
			throw new NullPointerException("JSONOBject=null");
		}
		
		this.command = command;
		this.json = json;
		
	}
	
	
	public MarketAction(JSONObject json, RequestInfo command, Object extra){
		
		if (command == null) {
			
			throw new NullPointerException("Command=null");
			
		}
		
		if(json == null){
			
			throw new NullPointerException("JSONOBject=null");
		}
		
		this.command = command;
		this.json = json;
		
		this.extra = extra;
		
	}

	
	/**
	 * 活动执行体
	 */
	public abstract void execute(JSONObject pkg);

}
