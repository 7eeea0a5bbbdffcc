package com.solvodor.framework;

import java.io.Serializable;
import java.util.List;

/**
 * Holds one page of results. Defaults are page 1 of size 1 with no items, so items is null until
 * setItems is called.
 */
public class PagedResult<T extends Serializable> implements Serializable {

    private static final long serialVersionUID = -5585961069202921717L;

    private int pageNo = 1;

    private String message;

    /**
     * Has no setter here, so it stays 0.
     */
    private int totalCount = 0;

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


}
