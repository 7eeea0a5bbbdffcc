package com.symetor.mbs.i_share_core.nt.android.newsflash.api;

import com.symetor.mbs.i_share_core.nt.android.newsflash.model.NewsPage;
import com.symetor.mbs.i_share_core.nt.android.newsflash.model.NewsProductPage;
import com.solvodor.framework.exception.FrameworkException;

/**
 * 资讯快车Api接口
 */
public interface NewsFlashApi {

	/**
	 * 系统资讯消息列表
	 * @param page
	 * @param recNum
	 */
	public NewsPage fetchNewsPage(String page, String recNum) throws FrameworkException;
	
	/**
	 * 资讯消息内容
	 * @param newsId
	 * @throws FrameworkException
	 */
	public String fetchNewsContent(String newsId) throws FrameworkException;
	
	/**
	 * 产品消息列表
	 * @param page
	 * @param recNum
	 */
	public NewsProductPage fetchProductPage(String page, String recNum) throws FrameworkException;
	
	/**
	 * 产品消息内容
	 * @param productId
	 * @throws FrameworkException
	 */
	public String fetchProductContent(String productId) throws FrameworkException;
}
