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
 * Video service screen with the same layout as the hotline screen: two grids plus a selected item.
 */
public class VideoServiceView {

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
		ELibrary.getLibrary().i1("MjY4NDM3MjYx");
	}

	/**
	 * Lets nested classes set the selected item; it returns the item it stored.
	 */
	static MessageItem access$800(VideoServiceView view, MessageItem item) {
		view.selectedItem = item;
		return item;
	}

	/**
	 * Lets nested classes reload the items; exceptions reach the caller.
	 */
	static void access$900(VideoServiceView view) throws Exception {
		view.loadItems();
	}

	static Context access$1000(VideoServiceView view) {
		return view.context;
	}

	static MessageItem access$1100(VideoServiceView view) {
		return view.selectedItem;
	}

	static DragGridView access$1200(VideoServiceView view) {
		return view.topGrid;
	}

	/**
	 * Returns the raw top list, which may be null before loading.
	 */
	static List access$1300(VideoServiceView view) {
		return view.topItems;
	}

	static DragGridView access$1400(VideoServiceView view) {
		return view.bottomGrid;
	}

	static List access$1500(VideoServiceView view) {
		return view.bottomItems;
	}
	
	public VideoServiceView(Context context) {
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
