/*
 * ArrayAdapter of OptionalDetail rows whose layout, named ysh_payment_optional_detail_item, is
 * resolved to a resource id at construction. showCheckbox is fixed for each adapter instance. The
 * LayoutInflater is fetched once from the adapter's Context and kept for building rows in getView.
 */
package com.vellarex.mbs.business.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.edog.ELibrary;
import com.solvodor.framework.util.ResourceUtil2;
import com.vellarex.mbs.business.model.OptionalDetail;

public class OptionalItemAdapter extends ArrayAdapter<OptionalDetail> {
	

    private final boolean showCheckbox;
	private final LayoutInflater inflater;

	static {
		ELibrary.getLibrary().i1("MjY4NDM4ODU2");
	}

	public OptionalItemAdapter(Context context, boolean showCheckbox) {
		super(context, ResourceUtil2.getLayoutId("ysh_payment_optional_detail_item"));
        this.showCheckbox = showCheckbox;
        // getContext() returns the context given to super, so the inflater belongs to the same
        // context as the adapter.
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }
}
