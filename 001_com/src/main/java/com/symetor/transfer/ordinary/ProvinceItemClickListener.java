package com.symetor.transfer.ordinary;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

import com.edog.ELibrary;

/**
 * Item click listener that keeps the outer listener object it was created from.
 */
class ProvinceItemClickListener
    implements AdapterView.OnItemClickListener
{

    final TransferOrdinaryChooseProvinceActivity parent;
			    static {
			        // Runs once when the class is first loaded, before any instance exists.
			        ELibrary.getLibrary().i1("MjY4NDM3Njg2");
			    }
    ProvinceItemClickListener(TransferOrdinaryChooseProvinceActivity parent)
    {
        super();
        this.parent = parent;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        HashMap<String, String> province = (HashMap<String, String>) adapterView.getItemAtPosition(position);
        Intent intent = new Intent(parent, TransferOrdinaryChooseCityActivity.class);
        intent.putExtra("provName", province.get("provName"));
        intent.putExtra("provCode", province.get("provCode"));
        intent.putExtra("bankCode", TransferOrdinaryChooseProvinceActivity.bankCodeOf(parent));
        intent.putExtra("bankName", TransferOrdinaryChooseProvinceActivity.bankNameOf(parent));
        parent.startActivity(intent);
    }

}
