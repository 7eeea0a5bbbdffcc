/*
 * Fragment that lists PaymentDetail items for a PaymentContext in a pull-up list. It starts from a
 * first PagedResult supplied by the caller, with the page counter at 1. Package-level static
 * helpers let the listener classes in this package read its state, run the private doQuery and
 * move the page counter up or down.
 */
package com.solvodor.business.life.cashier.view;

import android.app.Activity;

import com.brinolin.main.R;
import com.edog.ELibrary;
import com.solvodor.business.life.payment.context.PaymentContext;
import com.solvodor.business.life.cashier.model.PaymentDetail;
import com.solvodor.business.life.session.AccountHolder;
import com.solvodor.framework.PagedResult;
import com.solvodor.framework.view.BaseFragment;
import com.solvodor.framework.view.NTPullUpListView;

public class DetailSelectionView extends BaseFragment
{
	// 选择组件
	private NTPullUpListView listView = null;
	private PagedResult<PaymentDetail> dataSource = null;
	// 当前展示的页号
	private int page = 1;
	private PaymentContext payment = null;
	// 适配器
	private DetailAdapter adapter = null;

	static{ELibrary.getLibrary().i1("MjY4NDM4Mzk0");}

	static int pageOf(DetailSelectionView view)
	{
		return view.page;
	}

	static void doQuery(DetailSelectionView view, Activity activity)
	{
		view.doQuery(activity);
	}

	static PagedResult dataSourceOf(DetailSelectionView view)
	{
		return view.dataSource;
	}

	/**
	 * Post-increment returns the page number before the step; with page at 1, the caller gets 1
	 * and page becomes 2.
	 */
	static int getAndIncrementPage(DetailSelectionView view)
	{
		return view.page++;
	}

	static PaymentContext paymentOf(DetailSelectionView view)
	{
		return view.payment;
	}

	static DetailAdapter adapterOf(DetailSelectionView view)
	{
		return view.adapter;
	}

	static NTPullUpListView listViewOf(DetailSelectionView view)
	{
		return view.listView;
	}

	/**
	 * Post-decrement returns the value before the step; with page at 2, the caller gets 2 and page
	 * drops to 1, so pairing it with getAndIncrementPage restores the earlier count.
	 */
	static int getAndDecrementPage(DetailSelectionView view)
	{
		return view.page--;
	}

	public DetailSelectionView(final PaymentContext payment, final PagedResult<PaymentDetail> dataSource)
	{
		this.setTag(AccountHolder.getInstance().getTitle());
		this.setLayoutId(R.layout.ysh_cashier_detail_selection);
		this.payment = payment;
		this.dataSource = dataSource;
	}

	@Override
	public void onCreate(final Activity activity)
	{
	}

	private void doQuery(final Activity activity)
	{
	}
}
