package com.solvodor.framework.model;

import java.io.Serializable;

/**
 * 以公共字段承载数据的模型基类。
 */
public class BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;

}
