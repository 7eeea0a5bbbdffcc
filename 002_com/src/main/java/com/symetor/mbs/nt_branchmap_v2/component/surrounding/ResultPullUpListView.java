/*
 * A pull-up list that shows search results through its own BranchResultAdapter. When the user
 * pulls up, it asks for more by posting message 3070 to the controller's surrounding-query
 * handler. Each show or setItems call clears the adapter and refills it from the given result, so
 * the list holds one result's items at a time. show(SearchResult) also switches the footer between
 * loading and finished based on the page numbers.
 */
package com.symetor.mbs.nt_branchmap_v2.component.surrounding;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.brinolin.main.R;
import com.symetor.mbs.nt_branchmap_v2.component.controller.MapController;
import com.symetor.mbs.nt_branchmap_v2.component.model.SearchResult;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.view.NTPullUpListView;

import java.util.List;

/**
 * 实现“上拉显示更多”(PullUp More)的列表View
 */
public class ResultPullUpListView extends NTPullUpListView {
	private final BranchResultAdapter adapter;

	/**
	 * 重载的构造器
	 * 
	 * @param context 当前的Activity
	 */
	public ResultPullUpListView(Context context) {
		super(context);
		adapter = new BranchResultAdapter(context);
		// initFooter runs after adapter is assigned, since it attaches that adapter to the list.
		initFooter();
	}

	/**
	 * 重载的构造器
	 * 
	 * @param context 当前的Activity
	 * @param attrs 属性描述
	 */
	public ResultPullUpListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		adapter = new BranchResultAdapter(context);
		initFooter();
	}

	/**
	 * 重载的构造器
	 * 
	 * @param context 当前的Activity
	 * @param attrs 属性描述
	 * @param defStyle 默认的样式定义
	 */
	public ResultPullUpListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		adapter = new BranchResultAdapter(context);
		initFooter();
	}

	/**
	 * 初始化Footer区域
	 */
	private void initFooter() {

		// 不显示分隔带
		setDivider(null);

		// 设置Adapter
		setAdapter(adapter);

		// 设置默认不显示“下面没有数据”字样
		final View mTVNothing = findViewById(R.id.tv_nothing);
		// The no-more-data text is hidden from the start, and nothing in this class shows it
		// again.
		mTVNothing.setVisibility(View.GONE);

		// 设置加载更多的监听
		setLoadMoreListener(new LoadMoreListener() {
			@Override
			public void onLoadMore() {
				MapController.getInstance().getSurroundingQuery().sendEmptyMessage(3070);
			}
		});
	}

	/**
	 * 根据类型显示ListView的具体内容
	 * 
	 * @param result 需要显示的结果。可能是由BranchList，或者GeoLocationList 构成
	 */
	public void show(Object result) {
		if (result != null) {
			if (result instanceof List<?>) {
				setItems((List<?>) result);
			} else if (result instanceof SearchResult) {
				// The cast picks the show(SearchResult) overload at compile time, so this does not
				// recurse into show(Object).
				show((SearchResult) result);
			}
		}
	}

	/**
	 * 来自查询结果集的List
	 * 
	 * @param data 一个有数据的list
	 */
	public void setItems(List<?> data) {
		adapter.clear();

		if (data != null && !data.isEmpty()) {
			for (Object matched : data) {
				adapter.add(matched);
			}
		}

		adapter.notifyDataSetChanged();
	}

	/**
	 * 供懒加载调用
	 * 
	 * @param result 查询结果
	 */
	public void show(SearchResult result) {
		// 清空原有数据
		adapter.clear();

		// 为空
		if (result == null) {
			// A null result leaves the list empty and the footer state untouched.
			adapter.notifyDataSetChanged();
			return;
		}

		Logger.debug("View",
				String.format("pageNo:%s, totalPage:%s, total:%s", result.getPageNo(), result.getTotalPage(),
						result.getTotalCount()));

		List<?> items = result.getItems();
		if (items != null && !items.isEmpty()) {
			for (Object matched : items) {
				adapter.add(matched);
			}
		}

		// Example: page 2 of 3 keeps the loading footer, while page 3 of 3, or any single-page
		// result, resets it.
		if (result.getTotalPage() > 1 && result.getPageNo() < result.getTotalPage()) {
			// 尚有下一页数据
			setLoading();
		} else {
			// 已到最后一页
			resetLoadState();
		}

		adapter.notifyDataSetChanged();
	}
}
