/*
 * Merchant operations that report failures as FrameworkException: the detail for one id, the group
 * tree and count for a city, a paged search over a filter map, and the category list.
 * MerchantServiceDelegate wraps each call in an asynchronous task.
 */
package com.symetor.mbs.merchant.service;

import com.symetor.mbs.merchant.MerchantParams;
import com.symetor.mbs.merchant.model.MerchantCategory;
import com.symetor.mbs.merchant.model.MerchantGroup;
import com.symetor.mbs.merchant.model.MerchantInfo;
import com.solvodor.framework.PagedResult;
import com.solvodor.framework.exception.FrameworkException;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/*
 * 商圈服务接口类
 */
public interface MerchantService {

	// 查询给定商户
	public MerchantInfo getMerchantDetail(String merchantId) throws FrameworkException;

	// 查询商户分组
	public Collection<MerchantGroup> listMerchantsByGroup(String city) throws FrameworkException;

	// 按筛选条件查询商户清单
	public PagedResult findMerchants(Map<MerchantParams.FilterKey, Object> params, int pageNo) throws FrameworkException;

	// 统计商户数量
	public int countMerchants(String city) throws FrameworkException;

	/**
	 * Unlike the other methods, it takes no city or filter.
	 */
	public List<MerchantCategory> listCategories() throws FrameworkException;
}
