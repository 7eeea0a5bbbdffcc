/*
 * Serializable page of search results holding the items, the query, the page number, the page size
 * and the total count. getTotalPage derives the page count, and SearchQuery.setResult compares
 * page sizes to decide whether to merge.
 */
package com.symetor.mbs.nt_branchmap_v2.component.model;

import java.io.Serializable;
import java.util.List;

public class SearchResult implements Serializable {
    private static final long serialVersionUID = -5585961069202921717L;
    private SearchQuery query;
    private List<? extends Serializable> items;
    private int pageSize = 1;
    private int totalCount = 0;
    private int pageNo=1;

    public List<? extends Serializable> getItems() {
        return items;
    }

    public int getPageSize() {
        return pageSize;
    }

    public SearchQuery getQuery() {
        return query;
    }

    public int getTotalCount() {
        return totalCount;
    }

	public int getPageNo() {
		return pageNo;
	}

    public void setItems(List<? extends Serializable> items) {
        this.items = items;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setTotalCount(int total) {
        this.totalCount = total;
    }

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

    /** 总页数：总条数按每页条数分页 */
    public int getTotalPage() {
        // Rounds up: 25 items at 10 per page gives (25 + 9) / 10 = 3. A page size of 0 or less
        // gives 0, and the default page size of 1 makes the result equal totalCount.
        return pageSize <= 0 ? 0 : (totalCount + pageSize - 1) / pageSize;
    }

    public int getTotalPages() {
        return getTotalPage();
    }
}
