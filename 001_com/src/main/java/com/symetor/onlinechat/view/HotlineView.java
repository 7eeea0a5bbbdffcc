package com.symetor.onlinechat.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.symetor.onlinechat.model.MessageItem;
import com.edog.ELibrary;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Builds the hotline screen with two grids, a top and a bottom list of items, and the currently
 * selected item.
 */
public class HotlineView {

	private Context context;
	private View rootView;
	private TextView titleView;
	private TextView subtitleView;
	private DragGridView topGrid;
	private DragGridView bottomGrid;
	private MessageItem selectedItem;
	
	/**
	 * Both lists stay null until items are loaded.
	 */
	private List<MessageItem> topItems = null;
	private List<MessageItem> bottomItems = null;

	static {
		// registers the class with ELibrary
		ELibrary.getLibrary().i1("MjY4NDM3MjUx");
	}

	/**
	 * Lets nested classes set the selected item; it returns the item it stored.
	 */
	static MessageItem access$800(HotlineView view, MessageItem item) {
		view.selectedItem = item;
		return item;
	}

	/**
	 * Lets nested classes reload the items; exceptions reach the caller.
	 */
	static void access$900(HotlineView view) throws Exception {
		view.loadItems();
	}

	static Context access$1000(HotlineView view) {
		return view.context;
	}

	static MessageItem access$1100(HotlineView view) {
		return view.selectedItem;
	}

	static DragGridView access$1200(HotlineView view) {
		return view.topGrid;
	}

	/**
	 * Returns the raw top list, which may be null before loading.
	 */
	static List access$1300(HotlineView view) {
		return view.topItems;
	}

	static DragGridView access$1400(HotlineView view) {
		return view.bottomGrid;
	}

	/**
	 * Returns the raw bottom list, which may be null before loading.
	 */
	static List access$1500(HotlineView view) {
		return view.bottomItems;
	}
	
	/**
	 * The views are built in the constructor, so the context must be usable right away.
	 */
	public HotlineView(Context context) {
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
	
	private List<MessageItem> parseItemList(JSONArray infoArray) throws JSONException {
		// Returns null, not an empty list.
		return null;
	}
	
	private void refreshGrids(List<MessageItem> allItems) {
	}
	
}
