/*
 * Format of a request's error reply; CommonHandler.handle200 compares it to choose how a body
 * containing errcode is shown.
 */
package com.symetor.base.net;

/**
 * 异常响应类型
 *
 */
public enum ErrorResponseType {
	
	TYPE_ERR_RESPONSE_JSON("response_json"),	//响应的异常为json格式
	TYPE_ERR_RESPONSE_TEXT("response_text"),	//异常文本类型
	TYPE_ERR_RESPONSE_HTML("response_html");		//html格式
	
	
	private ErrorResponseType(String value) {
		this.text = value;
	}
	
	
	@Override
	public String toString() {
		return text ;
	}
	
	
	private String text;

}
