/*
 * Declares the asset operations that PersonalAssertService calls: two paged detail queries, saving
 * a detail and loading one by order number, reading and saving the default asset item, and
 * fetching a detail's receipt. Every method may throw FrameworkException.
 */
package com.symetor.mbs.personalassert.service;

import com.symetor.mbs.personalassert.model.AssetDetail;
import com.symetor.mbs.personalassert.model.AssetItem;
import com.symetor.mbs.personalassert.model.ReceiptDetail;
import com.solvodor.framework.PagedResult;
import com.solvodor.framework.exception.FrameworkException;

import java.util.Map;

public interface PersonalAssertApi {
	/**
	 * currentPage and pageSize arrive unchanged from PersonalAssertService, which does not check
	 * them.
	 */
	PagedResult<AssetDetail> queryDetails(Map<String, String> params, int currentPage, int pageSize) throws FrameworkException;

	PagedResult<AssetDetail> queryDetailPage(Map<String, String> params, int currentPage, int pageSize) throws FrameworkException;

	AssetDetail saveDetail(AssetDetail details) throws FrameworkException;

	AssetItem getDefaultAssetItem() throws FrameworkException;

	AssetItem saveAssetItem(AssetItem item) throws FrameworkException;

	AssetDetail loadDetail(String orderNo) throws FrameworkException;
	
	ReceiptDetail getReceipt(AssetDetail detail) throws FrameworkException;

}
