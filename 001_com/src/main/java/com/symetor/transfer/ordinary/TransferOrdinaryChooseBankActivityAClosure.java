package com.symetor.transfer.ordinary;

import android.view.View;
import android.widget.AdapterView;

import com.symetor.ui.widget.NoscrollListView;
import com.edog.ELibrary;

/**
 * Item click listener for the bank list; it keeps the section adapter and the list view it was
 * created for.
 */
class TransferOrdinaryChooseBankActivityAClosure
    implements AdapterView.OnItemClickListener
{
    final TransferOrdinaryChooseBankActivity.SectionAdapter adapter;
    final NoscrollListView listView;

						    static {
						        // Runs once when the class is first loaded, before any instance
						        // exists.
						        ELibrary.getLibrary().i1("MjY4NDM3Njg0");
						    }

    TransferOrdinaryChooseBankActivityAClosure(TransferOrdinaryChooseBankActivity.SectionAdapter adapter, NoscrollListView listView)
    {
        this.adapter = adapter;
        this.listView = listView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l)
    {
    }

}
