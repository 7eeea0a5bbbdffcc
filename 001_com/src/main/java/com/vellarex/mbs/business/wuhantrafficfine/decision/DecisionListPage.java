/*
 * Fragment page that lists the fine records of one written-decision bill and pays the bill. The
 * bill arrives through onEvent and must be set before onCreate, which reads the owner name, count
 * and amount from it and fills the adapter with every record, each marked selected. Package-level
 * static accessors let the listener classes reach private state such as the bill, the list, the
 * adapter and the page counter. The pay button hands the whole bill to the controller.
 */
package com.vellarex.mbs.business.wuhantrafficfine.decision;

import android.app.Activity;
import android.os.Handler;
import android.widget.TextView;

import com.edog.ELibrary;
import com.solvodor.framework.view.BaseFragment;
import com.solvodor.framework.view.NTPullUpListView;
import com.vellarex.mbs.business.wuhantrafficfine.payment.FineBill;
import com.vellarex.mbs.business.wuhantrafficfine.payment.PaymentType;
import com.brinolin.main.R;
import com.vellarex.mbs.business.wuhantrafficfine.payment.FineRecord;

import java.util.HashMap;
import java.util.Map;

public class DecisionListPage extends BaseFragment {
  
  static { ELibrary.getLibrary().i1("MjY4NDM4OTI1"); }
  
	private Activity activity;
	
	private FineBill decision = null;
	
	private NTPullUpListView listView = null;
	
	private DecisionItemAdapter adapter = null;
	
	/**
	 * Entries passed to setParams are merged into this map, and a key that is already present is
	 * overwritten.
	 */
	private Map<String, Object> params = new HashMap<String, Object>();
	
	/**
	 * Page counter that starts at 1. getAndIncrementPageIndex returns the current value and then
	 * advances it, so the first call yields 1 and leaves 2.
	 */
	private int pageIndex = 1;
	
	// Accessors used by the listener classes
	static int pageIndexOf(DecisionListPage page) {
		return page.pageIndex;
	}
	
	static FineBill setDecision(DecisionListPage page, FineBill decision) {
		page.decision = decision;
		return decision;
	}
	
	static FineBill decisionOf(DecisionListPage page) {
		return page.decision;
	}
	
	static int getAndIncrementPageIndex(DecisionListPage page) {
		return page.pageIndex++;
	}
	
	static void doQuery(DecisionListPage page) {
		page.doQuery();
	}
	
	static void initListView(DecisionListPage page) {
		page.initListView();
	}
	
	static NTPullUpListView listViewOf(DecisionListPage page) {
		return page.listView;
	}
	
	static DecisionItemAdapter adapterOf(DecisionListPage page) {
		return page.adapter;
	}
	
	static void refresh(DecisionListPage page) {
		page.refresh();
	}
	
	static Handler mainHandlerOf(DecisionListPage page) {
		return page.mainHandler;
	}
	
	public DecisionListPage() {
		setTag(PaymentType.WRITTEN_DECISION.getLabel());
		setLayoutName("ysh_wuhan_traffic_fine_written_decision_02");
	}
	
	/**
	 * The driver's written decisions, all to be paid unless unticked, and their payment.
	 */
	@Override
	public void onCreate(final Activity activity) {
		this.activity = activity;
		((TextView) activity.findViewById(R.id.wd_list_owner)).setText(decision.getOwnerName());
		((TextView) activity.findViewById(R.id.wd_list_summary)).setText(
				String.format("共%d笔 %.2f元", decision.getCount(), decision.getAmount()));
		listView = (NTPullUpListView) activity.findViewById(R.id.wd_list);
		adapter = new DecisionItemAdapter(activity);
		// initListView must run after the adapter is created because it adds records to that
		// adapter. A null decision throws here or on the owner line above.
		initListView();
		listView.setAdapter(adapter);
		activity.findViewById(R.id.wd_list_pay).setOnClickListener(new PayDecisionsClickListener(this));
	}
	
	public void setParams(Map<String, Object> params) {
		this.params.putAll(params);
	}
	  
	private void doQuery() {
    ;
	}
	
	private void initListView() {
		// Every record is ticked before it is added, so all fines start selected until a toggle
		// unticks them.
		for (FineRecord record : decision.getRecords()) {
			record.setSelected(true);
			adapter.add(record);
		}
	}
	
	/**
	 * Stores the event as the current bill. An event that is not a FineBill throws
	 * ClassCastException.
	 */
	public void onEvent(final Object event) {
		decision = (FineBill) event;
	}
	  
	private void loadData() {
    ;
	}
	
	private void refresh() {
    ;
	}
	  
}
