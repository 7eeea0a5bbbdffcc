package com.symetor.onlinechat.view;

import android.content.Context;
import android.view.View;

import com.symetor.onlinechat.adapter.QuestionAdapter2;
import com.edog.ELibrary;

import org.json.JSONArray;

/**
 * FAQ screen: a grid of questions backed by QuestionAdapter2.
 */
public class FaqView {

	private Context context;
	private View rootView;
	private DragGridView gridView;
	private QuestionAdapter2 gridAdapter;

	static {
		// registers the class with ELibrary
		ELibrary.getLibrary().i1("MjY4NDM3MjU1");
	}

	/**
	 * Lets nested classes reach the grid adapter.
	 */
	static QuestionAdapter2 access$800(FaqView view) {
		return view.gridAdapter;
	}

	static Context access$900(FaqView view) {
		return view.context;
	}

	/**
	 * Lets nested classes reload the items; exceptions reach the caller.
	 */
	static void access$1000(FaqView view) throws Exception {
		view.loadItems();
	}
	
	public FaqView(Context context) {
		this.context = context;
		initViews();
	}

	private void initViews() {
	}
	
	private void loadItems() throws Exception {
	}

	public View getView() {
		// Currently returns null, so callers must handle a null view.
		return null;
	}
	
	
	private void parseItems(String data) throws Exception {
	}
	
	private void parseItemList(JSONArray infoArray) throws Exception {
	}
	
}
