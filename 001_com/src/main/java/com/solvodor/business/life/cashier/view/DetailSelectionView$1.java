/*
 * LoadMoreListener for NTPullUpListView that keeps the owning DetailSelectionView and an Activity,
 * the same pair that the view's static doQuery(view, activity) helper takes.
 */
package com.solvodor.business.life.cashier.view;

import android.app.Activity;

import com.edog.ELibrary;
import com.solvodor.framework.view.NTPullUpListView;

class DetailSelectionView$1 implements NTPullUpListView.LoadMoreListener
{
	final DetailSelectionView val$owner;
	final Activity val$activity;

	static{ELibrary.getLibrary().i1("MjY4NDM4Mzkx");}

	DetailSelectionView$1(DetailSelectionView owner, Activity activity)
	{
		val$owner = owner;
		val$activity = activity;
	}

	@Override
	public void onLoadMore()
	{
	}
}
