/*
 * Shows video service entries from the chat service in two grids and, after the user confirms one,
 * starts JstVideoAttentionAct. Loading and layout follow HotlineView: the same layout and view
 * ids, a JSON object response with title, subtitle and items, and a split of items into top and
 * bottom grids by place. It reuses HotlineView.items, reading "desc" as each item's subtitle, and
 * HotlineView.itemAdapter for rows, so edits to either helper change this screen too.
 */
package com.symetor.onlinechat.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.common.ui.DialogUtil;
import com.symetor.onlinechat.act.JstVideoAttentionAct;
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

public class VideoServiceView {

	private Context context;
	private View rootView;
	private TextView titleView;
	private TextView subtitleView;
	private DragGridView topGrid;
	private DragGridView bottomGrid;
	/**
	 * Written on each grid tap or through setSelectedItem; the confirm button does not put it into
	 * the intent, so the choice stays only in this field.
	 */
	private MessageItem selectedItem;
	
	private List<MessageItem> topItems = null;
	private List<MessageItem> bottomItems = null;

	static {
		// registers the class with ELibrary
		ELibrary.getLibrary().i1("MjY4NDM3MjYx");
	}

	/**
	 * Package-level static helpers giving other classes in this package access to the private
	 * fields and loadItems; setSelectedItem returns the item it stores.
	 */
	static MessageItem setSelectedItem(VideoServiceView view, MessageItem item) {
		view.selectedItem = item;
		return item;
	}

	static void loadItems(VideoServiceView view) throws Exception {
		view.loadItems();
	}

	static Context contextOf(VideoServiceView view) {
		return view.context;
	}

	static MessageItem selectedItemOf(VideoServiceView view) {
		return view.selectedItem;
	}

	static DragGridView topGridOf(VideoServiceView view) {
		return view.topGrid;
	}

	static List topItemsOf(VideoServiceView view) {
		return view.topItems;
	}

	static DragGridView bottomGridOf(VideoServiceView view) {
		return view.bottomGrid;
	}

	static List bottomItemsOf(VideoServiceView view) {
		return view.bottomItems;
	}
	
	public VideoServiceView(Context context) {
		this.context = context;
		initViews();
	}

	private void initViews() {
		rootView = LayoutInflater.from(context).inflate(R.layout.jst_phone_service, null);
		titleView = (TextView) rootView.findViewById(R.id.hotline_title);
		subtitleView = (TextView) rootView.findViewById(R.id.hotline_subtitle);
		topGrid = (DragGridView) rootView.findViewById(R.id.hotline_top_grid);
		bottomGrid = (DragGridView) rootView.findViewById(R.id.hotline_bottom_grid);
		// Only exceptions thrown while sending are logged; a malformed response is handled inside
		// onSuccess, which shows an alert.
		try {
			loadItems();
		} catch (Exception e) {
			Logger.error("VideoServiceView", e.getMessage(), e);
		}
	}
	
	/**
	 * 视频客服的服务，与常见问题同一服务，主题为“视频客服”
	 */
	private void loadItems() throws Exception {
		ChatMessage2 topic = new ChatMessage2();
		topic.msgType = "视频客服";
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
		// getJSONArray throws if "items" is missing or not an array, after the title and subtitle
		// were already set; optString falls back to an empty string for them.
		refreshGrids(parseItemList(json.getJSONArray("items")));
	}
	
	/**
	 * 服务：名称、说明、位置（top 置顶）
	 */
	private List<MessageItem> parseItemList(JSONArray infoArray) throws JSONException {
		return HotlineView.items(infoArray, "desc");
	}
	
	/**
	 * 选中一项服务后确认，进入视频客服须知
	 */
	private void refreshGrids(List<MessageItem> allItems) {
		topItems = new ArrayList<MessageItem>();
		bottomItems = new ArrayList<MessageItem>();
		// Items tagged exactly "top" go to the top grid and the rest to the bottom, keeping
		// response order; places ["", top] put the second item first in the top grid and the first
		// item in the bottom one.
		for (MessageItem item : allItems) {
			("top".equals(item.getTag()) ? topItems : bottomItems).add(item);
		}
		topGrid.setAdapter(HotlineView.itemAdapter(context, topItems));
		bottomGrid.setAdapter(HotlineView.itemAdapter(context, bottomItems));
		AdapterView.OnItemClickListener enter = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedItem = (MessageItem) parent.getItemAtPosition(position);
				// Only the title appears in the confirmation text; the subtitle shown on the row
				// is not repeated here.
				DialogUtil.showConfirmDialog(context, false, null, null, "进入" + selectedItem.getTitle() + "？", "取消",
						new DialogUtil.DialogButtonListener() {
							public void onDialogButtonClicked(Dialog dialog) {
								dialog.dismiss();
							}
						}, "进入", new DialogUtil.DialogButtonListener() {
							public void onDialogButtonClicked(Dialog dialog) {
								dialog.dismiss();
								context.startActivity(new Intent(context, JstVideoAttentionAct.class));
							}
						});
			}
		};
		topGrid.setOnItemClickListener(enter);
		bottomGrid.setOnItemClickListener(enter);
	}
	
}
