/*
 * Holds the paging, sort and loading state of one fund quotation list, plus the funds loaded so
 * far. canLoadMore compares loadedCount with totalCount. reset clears counts and items, and the
 * sort type too when asked. setListView must be given a ListView whose adapter is a
 * FundListAdapter before notifyAdapter, addItems or scrollTo run.
 */
package com.symetor.funds;

import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class FundListController {
	/** 页号*/
	private int pageNumber;
	/** 总数*/
	private int totalCount;
	/** 已经加载行情的个数*/
	private int loadedCount = 0;
	/** 排序方式*/
	private int sortType = 1;
	private List<FundInfo> items = new ArrayList<FundInfo>();
	/** 还有更多数据*/
	private boolean hasMore = true;

	/**
	 * The kind of load in progress, set and read by the caller.
	 */
	private LoadType loadType;
	
	enum LoadType {
		/** 加载更多*/
		TYPE_LOAD_MORE,
		/**排序加载*/
		TYPE_LOAD_SORT,
		/**搜索*/
		TYPE_LOAD_SEARCH,
		/**刷新列表*/
		TYPE_LOAD_REFRESH
	}

	/** 行情列表*/
	private ListView listView;

	public int getSortType() {
		return sortType;
	}

	public LoadType getLoadType() {
		return loadType;
	}

	public void setLoadType(LoadType loadType) {
		this.loadType = loadType;
	}

	public void setSortType(int sortType) {
		this.sortType = sortType;
	}

	/**
	 * Flips 1 and 2, and 3 and 4; any other value stays unchanged.
	 */
	public void toggleSort() {
		if (sortType == 1) {
			sortType = 2;
		} else if (sortType == 2) {
			sortType = 1;
		} else if (sortType == 3) {
			sortType = 4;
		} else if (sortType == 4) {
			sortType = 3;
		}
	}

	public boolean isHasMore() {
		return hasMore;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	/** 是否为基础排序*/
	public boolean isBasicSort() {
		// Sort types 1 and 2 count as basic.
		return sortType <= 2;
	}

	/** 设置行情总数*/
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	/** 设置页数*/
	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	/** 判断是否还能加载更多*/
	public boolean canLoadMore() {
		// Example: 20 loaded of 35 gives true, and 35 of 35 gives false. hasMore is a separate
		// flag and is not updated here.
		return loadedCount < totalCount;
	}

	/**已经加载的基金行情个数*/
	public int getLoadedCount() {
		return loadedCount;
	}

	/**已经加载的基金行情个数*/
	public void setLoadedCount(int loadedCount) {
		this.loadedCount = loadedCount;
	}

	public void notifyAdapter() {
		
		((FundListAdapter) listView.getAdapter()).notifyDataSetChanged();
	}

	public List<FundInfo> getItems() {
		return items;
	}

	/** 清除数据*/
	public void reset(boolean resetSort) {
		// hasMore and loadType are left as they are.
		pageNumber = 0;
		totalCount = 0;
		loadedCount = 0;
		if (resetSort)
			sortType = 1;
		items.clear();
	}

	/** 添加一组数据*/
	public void addItems(List<FundInfo> items) {
		// loadedCount is not changed here, so the caller sets it with setLoadedCount.
		this.items.addAll(items);
		notifyAdapter();
	}

	/** 滚动至*/
	public void scrollTo(int position) {
		listView.setSelection(position);
	}

}
