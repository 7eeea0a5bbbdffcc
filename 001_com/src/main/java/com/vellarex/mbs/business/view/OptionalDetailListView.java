/*
 * Fragment screen that shows a list of OptionalDetail entries, supplied at construction, in a
 * ListView through an OptionalItemAdapter. The session, order, region dialog and list are all
 * fixed by the constructor. Because the list field is private, the static itemsOf accessor lets
 * other classes in the package read it.
 */
package com.vellarex.mbs.business.view;

import android.app.Activity;
import android.widget.ListView;

import com.symetor.common.billicon.ServiceItem;
import com.symetor.common.ui.region.RegionDialog;
import com.edog.ELibrary;
import com.solvodor.framework.view.BaseFragment;
import com.vellarex.mbs.business.model.OptionalDetail;
import com.vellarex.mobilepayment.ysh.model.OrderInfo;

import java.util.List;

/**
 * <p>功能: 可选信息列表</p>
 */
public class OptionalDetailListView extends BaseFragment {

	private ListView listView = null;
	private OptionalItemAdapter adapter = null;
    private final ServiceItem session;
    private final OrderInfo paymentInfo;
    private final RegionDialog region;
    private List<OptionalDetail> items;

	static {
		ELibrary.getLibrary().i1("MjY4NDM4ODUz");
	}

	// Accessor used by the listener classes of this view
	static List itemsOf(OptionalDetailListView view) {
		return view.items;
	}

	public OptionalDetailListView(ServiceItem session, OrderInfo paymentInfo, RegionDialog region, List<OptionalDetail> items) {
		this.session = session;
		this.paymentInfo = paymentInfo;
		this.region = region;
		this.items = items;
		// The fragment tag is the service item's name, so session must be non-null or construction
		// throws NullPointerException.
		setTag(session.getName());
		setLayoutName("ysh_payment_optional_detail_02");
	}

	@Override
	public void onCreate(Activity activity) {
	}


	private void initViews() {
	}
}
