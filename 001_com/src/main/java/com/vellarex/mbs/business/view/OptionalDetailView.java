/*
 * Fragment screen that shows OptionalDetail entries page by page in an NTPullUpListView, starting
 * from a PagedResult given at construction. The static accessors let package classes that receive
 * the view at construction reach its private state. They can read or replace dataSource, read or
 * advance pageNo, and call doQuery, initViews and initListeners.
 */
package com.vellarex.mbs.business.view;

import android.app.Activity;
import android.os.Handler;

import com.symetor.common.billicon.ServiceItem;
import com.symetor.common.ui.region.RegionDialog;
import com.edog.ELibrary;
import com.solvodor.framework.PagedResult;
import com.solvodor.framework.view.BaseFragment;
import com.solvodor.framework.view.NTPullUpListView;
import com.vellarex.mbs.business.model.OptionalDetail;
import com.vellarex.mobilepayment.ysh.model.OrderInfo;
import com.vellarex.mobilepayment.ysh.model.PaymentRequest;

public class OptionalDetailView extends BaseFragment {

	private NTPullUpListView listView = null;
	private OptionalItemAdapter adapter = null;
	private Activity activity = null;
    /**
     * Page counter starting at 1; within this class only getAndIncrementPageNo changes it.
     */
    private int pageNo = 1;
    private final ServiceItem session;
    private final OrderInfo paymentInfo;
    private final PaymentRequest config;
    private final RegionDialog region;
    private PagedResult<OptionalDetail> dataSource;

	static {
		ELibrary.getLibrary().i1("MjY4NDM4ODUw");
	}

	// Accessors used by the listener classes of this view
	static int pageNoOf(OptionalDetailView view) {
		return view.pageNo;
	}

	/**
	 * Replaces the view's data source and returns the same object, so a caller can assign it and
	 * use it in one expression.
	 */
	static PagedResult setDataSource(OptionalDetailView view, PagedResult dataSource) {
		view.dataSource = dataSource;
		return dataSource;
	}

	static PagedResult dataSourceOf(OptionalDetailView view) {
		return view.dataSource;
	}

	/**
	 * Post-increment: it returns the current page number, then advances it, so the first call
	 * returns 1 and leaves pageNo at 2.
	 */
	static int getAndIncrementPageNo(OptionalDetailView view) {
		return view.pageNo++;
	}

	static void doQuery(OptionalDetailView view) {
		view.doQuery();
	}

	static void initListeners(OptionalDetailView view) {
		view.initListeners();
	}

	static NTPullUpListView listViewOf(OptionalDetailView view) {
		return view.listView;
	}

	static OptionalItemAdapter adapterOf(OptionalDetailView view) {
		return view.adapter;
	}

	static void initViews(OptionalDetailView view) {
		view.initViews();
	}

	/**
	 * mainHandler is not declared in this class, so this exposes the Handler field inherited from
	 * BaseFragment.
	 */
	static Handler mainHandlerOf(OptionalDetailView view) {
		return view.mainHandler;
	}

	public OptionalDetailView(ServiceItem session, OrderInfo paymentInfo, PaymentRequest config, RegionDialog region, PagedResult<OptionalDetail> dataSource) {
		this.session = session;
		this.paymentInfo = paymentInfo;
		this.config = config;
		this.region = region;
		this.dataSource = dataSource;
		// As in the list view, the tag is the session's name, so a null session throws
		// NullPointerException here.
		setTag(session.getName());
		setLayoutName("ysh_payment_optional_detail_01");
	}

	@Override
	public void onCreate(Activity activity) {
	}

	private void doQuery() {
	}

	private void initViews() {
	}

	private void initListeners() {

		
	}
}
