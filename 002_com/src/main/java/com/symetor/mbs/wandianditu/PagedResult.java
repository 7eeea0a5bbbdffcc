package com.symetor.mbs.wandianditu;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * 带查询信息的分页查询结果。
 *
 */
public class PagedResult implements Serializable {
	
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -5585961069202921717L;
	
	// 查询结果
	private List<? extends Serializable> results;	
	// 查询信息。
	private SearchQuery query;	
	// 当前页面。
	private int page;	
	// 查询结果开始索引。
	private int offset;	
	// 结果总页数。
	private int pageCount;
	
	/**
	 * Defaults describe a single first page: page 1, offset 0, one page in total.
	 */
	public PagedResult() {
		this.page = 1;
		this.offset = 0;
		this.pageCount = 1;
	}
	
	/**
	 * @return the results
	 */
	public List<? extends Serializable> getResults() {
		return results;
	}
	/**
	 * @return the page
	 */
	public int getPage() {
		return page;
	}
	/**
	 * @return the query
	 */
	public SearchQuery getQuery() {
		return query;
	}

	/**
	 * @return the offset
	 */
	public int getOffset() {
		return offset;
	}

	/**
	 * @return the pageCount
	 */
	public int getPageCount() {
		return pageCount;
	}

	/**
	 * @param results the results to set
	 */
	public void setResults(List<? extends Serializable> results) {
		this.results = results;
	}

	/**
	 * @param page the page to set
	 */
	public void setPage(int page) {
		this.page = page;
	}
	/**
	 * @param offset the offset to set
	 */
	public void setOffset(int offset) {
		this.offset = offset;
	}

	/**
	 * @param pageCount the pageCount to set
	 */
	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}
}
