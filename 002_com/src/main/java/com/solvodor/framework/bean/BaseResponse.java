package com.solvodor.framework.bean;

import java.io.Serializable;

/**
 * 以公共字段承载数据的应答基类。
 */
public class BaseResponse implements Serializable {

	private static final long serialVersionUID = 1L;

}
