package com.symetor.common.http;

/**
 * 请求方式: DEFAULT/STANDARD/TEXT 按method发送并读出文本; FORM/POST 以表单POST; UPLOAD 以multipart上传
 * 文件; DOWNLOAD 保留响应流(getStream)
 */
public enum RequestType {
	DEFAULT,
	STANDARD,
	TEXT,
	FORM,
	POST,
	UPLOAD,
	DOWNLOAD
}
