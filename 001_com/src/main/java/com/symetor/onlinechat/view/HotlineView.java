/*
 * Shows hotline services from the chat service in two grids and opens the phone dialer for the one
 * the user confirms. The constructor inflates the layout, finds its views, then requests the
 * services. The JSON object response sets the title and subtitle, and its items, built by items,
 * are split by refreshGrids into a top grid and a bottom grid. The static items and itemAdapter
 * helpers are shared with VideoServiceView, so edits to them change both screens.
 */
package com.symetor.onlinechat.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.common.ui.DialogUtil;
import com.symetor.onlinechat.model.ChatMessage2;
import com.symetor.onlinechat.model.MessageItem;
import com.symetor.onlinechat.network.ChatRequestManager;
import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotlineView {

	private Context context;
	private View rootView;
	private TextView titleView;
	private TextView subtitleView;
	private DragGridView topGrid;
	private DragGridView bottomGrid;
	/**
	 * Written on each grid tap or through setSelectedItem, and read again by the confirm button
	 * when it builds the dial URI.
	 */
	private MessageItem selectedItem;
	
	private List<MessageItem> topItems = null;
	private List<MessageItem> bottomItems = null;

	static {
		// registers the class with ELibrary
		ELibrary.getLibrary().i1("MjY4NDM3MjUx");
	}

	/**
	 * Package-level static helpers exposing the private fields and loadItems to other classes in
	 * this package; setSelectedItem returns the item it stores, so the call can be used as an
	 * expression.
	 */
	static MessageItem setSelectedItem(HotlineView view, MessageItem item) {
		view.selectedItem = item;
		return item;
	}

	static void loadItems(HotlineView view) throws Exception {
		view.loadItems();
	}

	static Context contextOf(HotlineView view) {
		return view.context;
	}

	static MessageItem selectedItemOf(HotlineView view) {
		return view.selectedItem;
	}

	static DragGridView topGridOf(HotlineView view) {
		return view.topGrid;
	}

	static List topItemsOf(HotlineView view) {
		return view.topItems;
	}

	static DragGridView bottomGridOf(HotlineView view) {
		return view.bottomGrid;
	}

	static List bottomItemsOf(HotlineView view) {
		return view.bottomItems;
	}
	
	public HotlineView(Context context) {
		this.context = context;
		initViews();
	}

	private void initViews() {
		rootView = LayoutInflater.from(context).inflate(R.layout.jst_phone_service, null);
		titleView = (TextView) rootView.findViewById(R.id.hotline_title);
		subtitleView = (TextView) rootView.findViewById(R.id.hotline_subtitle);
		topGrid = (DragGridView) rootView.findViewById(R.id.hotline_top_grid);
		bottomGrid = (DragGridView) rootView.findViewById(R.id.hotline_bottom_grid);
		// Only exceptions thrown while sending the request are logged here; a malformed response
		// is handled in onSuccess, which shows an alert instead.
		try {
			loadItems();
		} catch (Exception e) {
			Logger.error("HotlineView", e.getMessage(), e);
		}
	}
	
	/**
	 * 热线的服务号码，与常见问题同一服务，主题为 95533
	 */
	private void loadItems() throws Exception {
		ChatMessage2 topic = new ChatMessage2();
		// Only msgType is set on the request; every other field keeps its default.
		topic.msgType = "95533";
		ChatRequestManager.getInstance().sendChatMessage(topic, new FrameworkCallbacks.ResponseCallback<String>() {
			@Override
			protected void onSuccess(String body) {
				try {
					parseItems(body);
				} catch (Exception e) {
					ToastUtil.showAlert("服务响应非法！");
				}
			}
		});
	}

	public View getView() {
		return rootView;
	}

	private void parseItems(String data) throws Exception {
		JSONObject json = new JSONObject(data);
		titleView.setText(json.optString("title"));
		subtitleView.setText(json.optString("subtitle"));
		// getJSONArray throws when "items" is missing or not an array, unlike the optString calls,
		// which fall back to an empty string; by then the title and subtitle have already been
		// set.
		refreshGrids(parseItemList(json.getJSONArray("items")));
	}
	
	/**
	 * 服务：名称、号码、位置（top 置顶）
	 */
	private List<MessageItem> parseItemList(JSONArray infoArray) throws JSONException {
		return items(infoArray, "number");
	}

	/** 服务：名称（title）、second 项、位置（place） */
	static List<MessageItem> items(JSONArray infoArray, String second) throws JSONException {
		// Builds one MessageItem per array element: title from "title", subtitle from the key
		// passed as second ("number" here, "desc" for VideoServiceView), tag from "place" and
		// position from the index in the whole array.
		List<MessageItem> items = new ArrayList<MessageItem>();
		for (int i = 0; i < infoArray.length(); i++) {
			JSONObject info = infoArray.getJSONObject(i);
			MessageItem item = new MessageItem();
			item.setTitle(info.optString("title"));
			item.setSubtitle(info.optString(second));
			item.setTag(info.optString("place"));
			item.setPosition(i);
			items.add(item);
		}
		return items;
	}
	
	private void refreshGrids(List<MessageItem> allItems) {
		topItems = new ArrayList<MessageItem>();
		bottomItems = new ArrayList<MessageItem>();
		// Items tagged exactly "top" go to the top grid, and all others, including a missing place
		// read as "", go to the bottom; for places [top, "", top] the top grid shows items 0 and 2
		// at grid positions 0 and 1, while their position fields stay 0 and 2.
		for (MessageItem item : allItems) {
			("top".equals(item.getTag()) ? topItems : bottomItems).add(item);
		}
		topGrid.setAdapter(itemAdapter(context, topItems));
		bottomGrid.setAdapter(itemAdapter(context, bottomItems));
		// One listener serves both grids; getItemAtPosition resolves the tapped row through the
		// adapter of whichever grid was clicked.
		AdapterView.OnItemClickListener dial = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedItem = (MessageItem) parent.getItemAtPosition(position);
				DialogUtil.showConfirmDialog(context, false, null, null,
						"拨打" + selectedItem.getTitle() + " " + selectedItem.getSubtitle() + "？", "取消",
						new DialogUtil.DialogButtonListener() {
							public void onDialogButtonClicked(Dialog dialog) {
								dialog.dismiss();
							}
						}, "拨打", new DialogUtil.DialogButtonListener() {
							public void onDialogButtonClicked(Dialog dialog) {
								dialog.dismiss();
								// ACTION_DIAL opens the dialer with the number filled in but does
								// not place the call; an item without a number gives a bare tel:
								// URI.
								context.startActivity(new Intent(Intent.ACTION_DIAL,
										Uri.parse("tel:" + selectedItem.getSubtitle())));
							}
						});
			}
		};
		topGrid.setOnItemClickListener(dial);
		bottomGrid.setOnItemClickListener(dial);
	}

	/** 名称在上、号码（说明）在下 */
	static ArrayAdapter<MessageItem> itemAdapter(final Context context, List<MessageItem> items) {
		return new ArrayAdapter<MessageItem>(context, R.layout.jst_item_q_and_a, items) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses the recycled row when one is passed in and inflates a new one otherwise,
				// filling the name and description views from the item's title and subtitle.
				View row = convertView != null ? convertView
						: LayoutInflater.from(context).inflate(R.layout.jst_item_q_and_a, parent, false);
				((TextView) row.findViewById(R.id.q_and_a_name)).setText(getItem(position).getTitle());
				((TextView) row.findViewById(R.id.q_and_a_desc)).setText(getItem(position).getSubtitle());
				return row;
			}
		};
	}
	
}
