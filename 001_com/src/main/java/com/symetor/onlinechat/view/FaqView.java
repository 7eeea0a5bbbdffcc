/*
 * Fetches question topics from the chat service into a grid and, when one is tapped, fetches that
 * topic's questions and opens QuestionListActivity with them. The constructor inflates the layout,
 * binds a FaqGridAdapter, installs the click handler, then requests the topics with an empty
 * ChatMessage2. The JSON array response refills the adapter through parseItems and parseItemList.
 */
package com.symetor.onlinechat.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.brinolin.main.R;
import com.symetor.onlinechat.act.QuestionListActivity;
import com.symetor.onlinechat.adapter.FaqGridAdapter;
import com.symetor.onlinechat.model.Account;
import com.symetor.onlinechat.model.ChatMessage2;
import com.symetor.onlinechat.network.ChatRequestManager;
import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * FAQ screen: a grid of questions backed by FaqGridAdapter.
 */
public class FaqView {

	private Context context;
	private View rootView;
	private DragGridView gridView;
	private FaqGridAdapter gridAdapter;

	static {
		// registers the class with ELibrary
		ELibrary.getLibrary().i1("MjY4NDM3MjU1");
	}

	/**
	 * Package-level static helpers that let other classes in this package read the private adapter
	 * and context and trigger loadItems.
	 */
	static FaqGridAdapter gridAdapterOf(FaqView view) {
		return view.gridAdapter;
	}

	static Context contextOf(FaqView view) {
		return view.context;
	}

	static void loadItems(FaqView view) throws Exception {
		view.loadItems();
	}
	
	public FaqView(Context context) {
		this.context = context;
		initViews();
	}

	private void initViews() {
		rootView = LayoutInflater.from(context).inflate(R.layout.jst_q_and_a, null);
		gridView = (DragGridView) rootView.findViewById(R.id.faq_grid);
		gridAdapter = new FaqGridAdapter(context);
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 主题的热点问题
				final ChatMessage2 topic = new ChatMessage2();
				// The tapped entry's userName becomes both msgType and content of the topic
				// request; parseItemList fills userName from each topic's "name" field.
				topic.msgType = gridAdapter.getItem(position).userName;
				topic.content = topic.msgType;
				topic.length = R.drawable.jst_icon_cjwt;
				ToastUtil.showProgress(context);
				ChatRequestManager.getInstance().sendChatMessage(topic, new FrameworkCallbacks.ResponseCallback<String>() {
					@Override
					protected void onSuccess(String body) {
						try {
							JSONArray array = new JSONArray(body);
							// The response must be a JSON array, and each element becomes one
							// question in order, so ["a","b"] gives a two-element array; any other
							// body throws JSONException and shows the alert instead of opening the
							// list.
							String[] questions = new String[array.length()];
							for (int i = 0; i < questions.length; i++) {
								questions[i] = array.getString(i);
							}
							Intent intent = new Intent(context, QuestionListActivity.class);
							intent.putExtra("param", topic);
							intent.putExtra("questions", questions);
							context.startActivity(intent);
						} catch (JSONException e) {
							ToastUtil.showAlert("服务响应非法！");
						}
					}

					@Override
					protected void onFinish() {
						// Dismisses the progress shown before sending, keeping showProgress and
						// dismissProgress paired around the request.
						ToastUtil.dismissProgress();
					}
				});
			}
		});
		// Only exceptions thrown while sending are logged here; a bad response is caught inside
		// onSuccess, which shows an alert.
		try {
			loadItems();
		} catch (Exception e) {
			Logger.error("FaqView", e.getMessage(), e);
		}
	}
	
	/**
	 * 常见问题的主题
	 */
	private void loadItems() throws Exception {
		ChatRequestManager.getInstance().sendChatMessage(new ChatMessage2(), new FrameworkCallbacks.ResponseCallback<String>() {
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
		parseItemList(new JSONArray(data));
	}
	
	/**
	 * 主题：名称、说明
	 */
	private void parseItemList(JSONArray infoArray) throws Exception {
		// Clearing first makes each response replace the earlier topics instead of appending; if
		// an element is not a JSON object, getJSONObject throws after the earlier items were
		// added, and notifyDataSetChanged is skipped.
		gridAdapter.clear();
		for (int i = 0; i < infoArray.length(); i++) {
			JSONObject info = infoArray.getJSONObject(i);
			Account topic = new Account();
			// optString gives an empty string for a missing key, so a topic without "name" or
			// "desc" is still added; level records the array index, so the third object gets level
			// 2.
			topic.userName = info.optString("name");
			topic.remark = info.optString("desc");
			topic.level = i;
			gridAdapter.add(topic);
		}
		gridAdapter.notifyDataSetChanged();
	}
	
}
