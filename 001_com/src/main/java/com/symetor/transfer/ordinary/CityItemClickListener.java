package com.symetor.transfer.ordinary;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

import com.edog.ELibrary;

/**
 * Item click listener that keeps the outer listener object it was created from.
 */
class CityItemClickListener
    implements AdapterView.OnItemClickListener
{

    final TransferOrdinaryChooseCityActivity parent;

	static {
	    // Runs once when the class is first loaded, before any instance exists.
	    ELibrary.getLibrary().i1("MjY4NDM3Njg1");
	}
    CityItemClickListener(TransferOrdinaryChooseCityActivity parent)
    {
        super();
        this.parent = parent;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        HashMap<String, String> area = (HashMap<String, String>) adapterView.getItemAtPosition(position);
        Intent intent = new Intent(parent, TransferOrdinaryChooseBranchActivity.class);
        intent.putExtra("provName", TransferOrdinaryChooseCityActivity.provNameOf(parent));
        intent.putExtra("provCode", TransferOrdinaryChooseCityActivity.provCodeOf(parent));
        intent.putExtra("areaName", area.get("areaName"));
        intent.putExtra("areaCode", area.get("areaCode"));
        intent.putExtra("bankName", TransferOrdinaryChooseCityActivity.bankNameOf(parent));
        intent.putExtra("bankCode", TransferOrdinaryChooseCityActivity.bankCodeOf(parent));
        parent.startActivity(intent);
    }

}
