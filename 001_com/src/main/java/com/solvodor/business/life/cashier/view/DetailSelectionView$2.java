/*
 * AdapterView item click listener holding only the owning DetailSelectionView, whose package-level
 * static accessors expose its adapter, payment context and data source.
 */
package com.solvodor.business.life.cashier.view;

import android.view.View;
import android.widget.AdapterView;

import com.edog.ELibrary;

class DetailSelectionView$2 implements AdapterView.OnItemClickListener
{
	final DetailSelectionView val$owner;

	static{ELibrary.getLibrary().i1("MjY4NDM4Mzky");}

	DetailSelectionView$2(DetailSelectionView owner)
	{
		val$owner = owner;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
	{
	}
}
