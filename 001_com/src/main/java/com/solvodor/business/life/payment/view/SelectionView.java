/*
 * Account selection page. The constructor wraps each NY0001Model in a NamedValue labelled with the
 * model's displayName. The static helpers let listeners in this package read the item list and
 * read or store the chosen model.
 */
package com.solvodor.business.life.payment.view;

import android.app.Activity;

import com.brinolin.main.R;
import com.edog.ELibrary;
import com.solvodor.business.life.session.AccountHolder;
import com.solvodor.framework.model.NamedValue;
import com.vellarex.accountpayment.pay.utils.NetBankResult;

import java.util.ArrayList;
import java.util.List;

public class SelectionView extends PaymentBaseView {

	/**
	 * Starts as an empty list, so a null or empty model list leaves an empty list rather than
	 * null.
	 */
	private List<NamedValue> itemList = new ArrayList<NamedValue>();
	
	/**
	 * Stays null until a selection is stored through setSelectedModel.
	 */
	private NetBankResult.NY0001Model selectedModel = null;

	static {
		ELibrary.getLibrary().i1("MjY4NDM4Njcw");
	}

	static NetBankResult.NY0001Model setSelectedModel(SelectionView view, NetBankResult.NY0001Model model) {
		view.selectedModel = model;
		return model;
	}

	static List itemListOf(SelectionView view) {
		return view.itemList;
	}

	static NetBankResult.NY0001Model selectedModelOf(SelectionView view) {
		return view.selectedModel;
	}

	public SelectionView(List<NetBankResult.NY0001Model> modelList) {
		setTag(AccountHolder.getInstance().getViewTag());
		// Uses setLayoutId, while the other payment views here call setLayoutIdRaw.
		setLayoutId(R.layout.ysh_payment_account_selection);
		if(modelList != null && !modelList.isEmpty()){
			// Replaces the initial list; for example, two models yield two NamedValue items in
			// input order, each carrying its model as the value.
			itemList = new ArrayList<NamedValue>();
			for (NetBankResult.NY0001Model nyModel : modelList) {
				itemList.add(new NamedValue(nyModel.displayName,nyModel));
			}
		}
	}

	@Override
	public void onCreate(Activity activity) {

	}
}
