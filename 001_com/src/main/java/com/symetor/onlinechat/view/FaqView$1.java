/*
 * Item-click listener for an adapter view that keeps the FaqView it was built with; its
 * onItemClick takes no action on the clicked position.
 */
package com.symetor.onlinechat.view;

import android.view.View;
import android.widget.AdapterView;

import com.edog.ELibrary;

class FaqView$1 implements AdapterView.OnItemClickListener {

	final FaqView faqView;

	static {
		// registers the class with ELibrary
		ELibrary.getLibrary().i1("MjY4NDM3MjUz");
	}

	FaqView$1(FaqView e) {
		faqView = e;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
