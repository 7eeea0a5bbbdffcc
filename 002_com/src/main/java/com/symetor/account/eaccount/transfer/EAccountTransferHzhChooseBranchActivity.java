/*
 * Loads the branches for the bank and area passed in the intent, lets the user filter them by
 * name, and returns the chosen branch through a local broadcast. onStartConn sends NT0503 with
 * areaCode and bankCode. On a "01" reply with a non-empty result, the handler fills branchList,
 * builds a ListView and an empty-result TextView in code, adds both to container and sets
 * listReady. Search edits take effect only after that, and each one swaps in an adapter over a
 * filtered copy. The click listener reads from whichever adapter is current.
 */
package com.symetor.account.eaccount.transfer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.common.R;
import com.symetor.setting.RequestHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EAccountTransferHzhChooseBranchActivity extends CcbBaseAct {
	private String provinceName = "";
	private String provinceCode = "";
	private String bankName = "";
	private String bankCode = "";
	private String areaName = "";
	private String areaCode = "";
	private List<HashMap<String, String>> branchList = null;
	private EditText searchEdit = null;
	private ListView listView;
	private TextView emptyView;
	private Context context = EAccountTransferHzhChooseBranchActivity.this;
	private EbsBaseHandler netRequest = null;
	private NetNameAdapter adapter;
	/**
	 * Set only after listView, emptyView and adapter exist; the text watcher checks it, so typing
	 * before the reply arrives touches no views that are still null.
	 */
	private boolean listReady = false; // 列表已经完成初始化
	private LinearLayout container;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ebank_eaccount_transfer_hzh_choose_branch);
		container = (LinearLayout) findViewById(R.id.ll_branch_container);
		// 获取省名称、代码，地区名称、代码，以及银行名称、代码
		provinceName = getIntent().getStringExtra("provName");
		provinceCode = getIntent().getStringExtra("provCode");
		areaName = getIntent().getStringExtra("areaName");
		areaCode = getIntent().getStringExtra("areaCode");
		bankName = getIntent().getStringExtra("bankName");
		bankCode = getIntent().getStringExtra("bankCode");
		setDefaultTitle();
		initViews();
		RequestHelper.addPendingTag(this.getId());
	}

	private void setDefaultTitle() {
		super.useDefaultTitle(RequestHelper
				.getString2(R.string.eaccount_transfer_hzh_choose_branch),
				false, false);
	}

	@Override
	public void onStartConn() {
		// Loading starts here rather than in onCreate, using the area and bank codes read from the
		// intent; the reply goes to netRequest, which initViews creates.
		HashMap<String, Object> paramsmap = new HashMap<String, Object>();
		paramsmap.put("txCode", "NT0503");
		paramsmap.put("areaCode", areaCode);
		paramsmap.put("bankCode", bankCode);
		RequestHelper.sendRequest(
				EAccountTransferHzhChooseBranchActivity.this, netRequest,
				paramsmap);
	}

	private void initViews() {
		netRequest = new EbsBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject reply)
					throws JSONException {
				// A null reply is ignored and doAfter200 is not called; a parse failure throws
				// JSONException out of this method.
				if (reply != null) {
					// branchList is replaced on each reply, so filtering reads the latest list.
					branchList = new ArrayList<HashMap<String, String>>();
					JSONArray array = reply.getJSONArray("response");
					JSONObject object = array.getJSONObject(0);
					JSONObject json = object.getJSONObject("result");
					String statusString = object.getString("status");
					if ("01".equals(statusString)) {
						if (json.length() != 0) {
							JSONArray line = json.getJSONArray("netList");
							for (int i = 0; i < line.length(); i++) {
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("netName", line.getJSONObject(i)
										.getString("netName"));
								map.put("netCode", line.getJSONObject(i)
										.getString("netCode"));
								branchList.add(map);
							}
							// The list views are built here rather than taken from the layout, so
							// they exist only after a non-empty successful reply.
							listView = new ListView(context);
							emptyView = new TextView(context);
							emptyView.setTextColor(Color.WHITE);
							emptyView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
									getResources().getDimension(
											R.dimen.ccb_txt_size_small));
							listView.setSelector(new ColorDrawable(0));
							adapter = new NetNameAdapter(branchList,
									EAccountTransferHzhChooseBranchActivity.this);
							listView.setDivider(getResources().getDrawable(
									com.brinolin.main.R.drawable.bar_dotted_line));
							listView.setBackgroundResource(com.brinolin.main.R.drawable.round_rect_bg_gray_fill_white);
							listView.setScrollContainer(false);
							listView.setVerticalScrollBarEnabled(false);
							listView.setAdapter(adapter);
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							container.addView(listView, params);
							container.addView(emptyView, params);
							// 默认隐藏，根据需要显示
							emptyView.setVisibility(View.GONE);
							listView.setOnItemClickListener(itemClickListener);
							doAfter200(true);
							listReady = true;
						} else {
							doAfter200(false);
							RequestHelper
									.showMessageDialog("",
											RequestHelper
													.getString2(R.string.no_data));
						}
					} else {
						doAfter200(false);
						RequestHelper.showErrorDialog(json);
					}
				}
			}
		};

		searchEdit = (EditText) findViewById(R.id.et_branch_fetch);
		searchEdit.setHintTextColor(Color.WHITE);
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (listReady) {
					// Matching is a case-sensitive substring test on netName. An empty pattern
					// matches every branch, so clearing the box restores the full list.
					if (filterBranches(s.toString()).size() > 0) {
						findViewById(R.id.iv_branch_clear).setVisibility(
								View.VISIBLE);
						adapter = new NetNameAdapter(
								filterBranches(s.toString()),
								EAccountTransferHzhChooseBranchActivity.this);
						listView.setAdapter(adapter);
						listView.setVisibility(View.VISIBLE);
						emptyView.setVisibility(View.GONE);
					} else {
						findViewById(R.id.iv_branch_clear).setVisibility(
								View.GONE);
						emptyView.setText(R.string.search_none_result);
						emptyView.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					}
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		Button resetButton = (Button) findViewById(R.id.btn_clear_edittext);
		resetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting empty text fires onTextChanged, which restores the full list once
				// listReady is set.
				searchEdit.setText("");
			}
		});
	}

	// 选中网点后通过广播回传结果
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// adapter is the one last set on listView, so position indexes the filtered list while
			// a search is active.
			HashMap<String, String> item = (HashMap<String, String>) adapter
					.getItem(position);
			Intent broadcastIntent = new Intent("com.symetor.backdata");
			broadcastIntent.setPackage(getPackageName());
			broadcastIntent.putExtra("backdata", item.get("netName"));
			broadcastIntent.putExtra("backdataareaCode", areaCode);
			broadcastIntent.putExtra("backdataareaName", areaName);
			// netCode is sent under both the bank-code key and the net-code key.
			broadcastIntent.putExtra("backdatabankCode", item
					.get("netCode"));
			broadcastIntent.putExtra("backdatanetCode", item
					.get("netCode"));
			LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
			RequestHelper.flushPendingTags();
		}
	};

	private List<HashMap<String, String>> filterBranches(String pattern) {
		List<HashMap<String, String>> filteredBranchs = null;
		// Returns null when pattern or branchList is null, and a new list of copied maps
		// otherwise; the text watcher calls it only once listReady is set, when branchList exists.
		if (pattern != null && branchList != null) {
			filteredBranchs = new ArrayList<HashMap<String, String>>();
			for (int i = 0; i < branchList.size(); i++) {
				if (branchList.get(i).get("netName").contains(pattern)) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("netName", branchList.get(i).get("netName"));
					map.put("netCode", branchList.get(i).get("netCode"));
					filteredBranchs.add(map);
				}
			}
		}
		return filteredBranchs;
	}
}
