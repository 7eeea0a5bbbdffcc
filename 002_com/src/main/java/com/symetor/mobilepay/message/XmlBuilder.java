package com.symetor.mobilepay.message;

import java.util.LinkedHashMap;

public class XmlBuilder {
	
	/**
	 * rootTagName 和 valueMap 中的 key不能为为空
	 * 生成报文
	 * @param rootTagName 根节点名称
	 * @param valueMap 键值对
	 * @return 返回xml
	 */
	public static String buildXml(String rootTagName,LinkedHashMap<String,String> valueMap){
		StringBuilder xml = new StringBuilder();
		if( rootTagName != null && !"".equals(rootTagName)){
			xml.append("<" + rootTagName + ">");// 根节点不为空
		}
		if(valueMap!=null){
			for(String key : valueMap.keySet()){
				xml.append("<" + key + ">").append(valueMap.get(key)).append("</" + key + ">");
			}
			if(rootTagName!=null&&!"".equals(rootTagName)){
				xml.append("</" + rootTagName + ">");
			}
		}
		return xml.toString();
	}
	
}
