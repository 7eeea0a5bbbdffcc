package com.vellarex.accountpayment.pay.dialog;

import android.view.View;
import android.widget.AdapterView;

import com.edog.ELibrary;

/**
 * Item-click listener that keeps a reference to its CardListPopupBuilder.
 */
class CardListItemClickListener
	implements android.widget.AdapterView.OnItemClickListener
{

	CardListItemClickListener(CardListPopupBuilder builder)
	{
		outer = builder;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// 选中项打勾，确认按钮再提交
		CardListPopupBuilder.adapterOf(outer).setSelectedPosition(position);
		CardListPopupBuilder.adapterOf(outer).notifyDataSetChanged();
		CardListPopupBuilder.itemClickListenerOf(outer).onItemClick(parent, view, position, id);
	}

	final CardListPopupBuilder outer;

	/**
	 * Runs once when the class is first loaded, before any instance exists.
	 */
	static 
	{
		ELibrary.getLibrary().i1("MjY4NDM4ODEy");
	}
}
