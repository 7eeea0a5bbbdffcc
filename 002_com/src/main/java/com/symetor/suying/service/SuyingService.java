package com.symetor.suying.service;

import com.solvodor.framework.exception.FrameworkException;

/**
 * 速盈基金服务端接口
 */
public interface SuyingService {

	/** 客户持有的速盈基金（FundInfo） */
	Object loadHome() throws FrameworkException;

	/** 按基金代码查询持有信息（FundInfo） */
	Object loadByKey(String key) throws FrameworkException;

	/** 基金详情（FundDetailsResult） */
	Object loadDetail(String code, String title) throws FrameworkException;

	/** 全部基金列表的一页（FundStore）：页码、每页条数、分页关键字 */
	Object submitTransfer(String from, String to, String amount) throws FrameworkException;

	/** 已购买基金列表的一页（FundStore）：页码、每页条数、分页关键字 */
	Object submitPayment(String from, String to, String amount) throws FrameworkException;
}
