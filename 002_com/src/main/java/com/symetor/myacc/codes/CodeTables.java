/*
 * Fixed two-way code tables for installment business, filled once by the static block when the
 * class loads. Each BiMap has Chinese labels as keys and short codes as values. The getters return
 * the same shared instances to every caller, so any change made through one is seen by all.
 */
package com.symetor.myacc.codes;

import com.symetor.comm.util.BiMap;

/**
 * 分期业务常用码表
 */
public class CodeTables {
	static BiMap<String, String> businessTypes;//业务类型
	static BiMap<String, String> collectionTypes;//收取方式
	static BiMap<String, String> accountStatuses;//当前状态
	
	
	public static BiMap<String, String> getBusinessTypes(){
		return businessTypes;
	}
	
	public static BiMap<String, String> getCollectionTypes(){
		return collectionTypes;
	}
	
	public static BiMap<String, String> getAccountStatuses(){
		return accountStatuses;
	}
	
	
	
	static{
		businessTypes = new BiMap<String, String>();
		
		businessTypes.put("账单分期", "7");
		businessTypes.put("现金分期", "9");
		
		collectionTypes = new BiMap<String, String>();
		
		collectionTypes.put("分期收取", "0");
		collectionTypes.put("一次性收取", "1");
		
		accountStatuses = new BiMap<String, String>();
		
		// Status codes run from "0" to "9", plus the letter "R", so they are strings rather than
		// numbers.
		accountStatuses.put("非活动", "0");
		accountStatuses.put("正常入账", "1");
		accountStatuses.put("在账单日提前终止", "2");
		accountStatuses.put("当天提前终止", "3");
		accountStatuses.put("已全部入账", "4");
		accountStatuses.put("授权状态", "5");
		accountStatuses.put("转卡后的新纪录", "6");
		accountStatuses.put("转卡后的旧记录", "7");
		accountStatuses.put("即将退货状态", "8");
		accountStatuses.put("删除状态", "9");
		accountStatuses.put("分期退货", "R");
	}
}
