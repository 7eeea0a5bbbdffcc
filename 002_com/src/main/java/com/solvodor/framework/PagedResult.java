/*
 * A serializable page of results: the item list plus page number, page size, total, page count,
 * and a free-text message and remark. Several setters are aliases that write the same field. For
 * example, setPage and setPageIndex set pageNo, setNextIndex sets totalCount, setTotalPage and
 * setTotalPages set pageCount, and setStatus sets message.
 */
package com.solvodor.framework;

import java.io.Serializable;
import java.util.List;

public class PagedResult<T extends Serializable> implements Serializable {

    private static final long serialVersionUID = -5585961069202921717L;

    /**
     * Defaults to the first page, numbered 1.
     */
    private int pageNo = 1;

    private String message;

    /**
     * Total number of items (or, for paged searches, the last page index reported).
     */
    private int totalCount = 0;

    /**
     * Number of pages.
     */
    private int pageCount = 0;

    private String remark;

    private int pageSize = 1;

    private List<T> items;

    public List<T> getItems() {
        return items;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getPage() {
        return pageNo;
    }

    public void setPage(int page) {
        setPageNo(page);
    }

    public void setPageIndex(int page) {
        setPageNo(page);
    }

    public int getTotal() {
        return totalCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotal(int total) {
        this.totalCount = total;
    }

    public void setNextIndex(int index) {
        // Stores the index as the total, so getTotal and getTotalCount return it afterwards.
        setTotal(index);
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setTotalPage(int pageCount) {
        setPageCount(pageCount);
    }

    public void setTotalPages(int pageCount) {
        setPageCount(pageCount);
    }

    /**
     * Whether pages after the current one remain.
     */
    public boolean hasMore() {
        // True while pageNo is below pageCount: pageNo 2 with pageCount 3 gives true, and pageNo 3
        // gives false. With the defaults pageNo 1 and pageCount 0 it is false.
        return pageNo < pageCount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStatus(String status) {
        // Overwrites any message set earlier, because status and message share one field.
        setMessage(status);
    }

}
