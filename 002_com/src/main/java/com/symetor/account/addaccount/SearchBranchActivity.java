/*
 * Lets the user pick a bank branch in one of two ways: from a list grouped under sorted first
 * codes with a touchable side index, or by typing part of a branch name. When the connection
 * starts, the branch list is requested. Its callback groups the returned nodes into nodeGroups and
 * sectionLetters, which share indexes. It then builds SectionAdapter and attaches the search
 * watcher, so neither the grouping nor the search exists before a successful response. Picking a
 * branch ends the activity through finish(intent), carrying nodeName and, from the grouped list,
 * also nodeCode.
 */
package com.symetor.account.addaccount;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.common.log.Logger;
import com.symetor.setting.RequestHelper;
import com.symetor.ui.widget.MySideBar;
import com.symetor.ui.widget.NoscrollListView;
import com.symetor.ui.widget.listview.StickyListHeadersAdapter;
import com.symetor.ui.widget.listview.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class SearchBranchActivity extends CcbBaseAct implements MySideBar.OnTouchingLetterChangedListener {
	private Context context;
	private StickyListHeadersListView stickyListView = null;
	private MySideBar sideBar;
	private TextView hintView;
	/**
	 * One list of branch maps (keys nodeName and nodeCode) per section, where index j matches
	 * sectionLetters[j] and firstCodes.get(j).
	 */
	private List<List<HashMap<String, String>>> nodeGroups;
	/**
	 * Sorted, distinct, non-empty first codes. It stays null until a successful response, so
	 * SectionAdapter and positionForLetter must not run before then.
	 */
	private String[] sectionLetters = null;
	/**
	 * A single instance, so the pending hide can be cancelled and posted again on each side bar
	 * touch.
	 */
	private HideHintTask hideHintTask = new HideHintTask();

	private List<String> firstCodes;
	private EditText searchInput;
	private String keyword;
	/**
	 * Receives every node name again on each text change, so it grows with repeats, and the search
	 * dedupes its hits afterwards.
	 */
	List<String> allNodeNames;
	private String nodeName;
	private Button clearButton;
	/**
	 * Holds the distinct names matching the current keyword; the result click listener reads from
	 * it by position.
	 */
	List<String> searchResults;
	private String firstCode;
	ListView resultListView;
	/**
	 * Created with the activity on the UI thread, so HideHintTask runs there and may change
	 * hintView.
	 */
	private Handler handler = new Handler() {
	};
	/**
	 * Sent as the request's flag parameter. onCreate replaces the default with the intent extra,
	 * which is null when the caller sets none.
	 */
	private String flag = "0";
	TextView emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_search_branch);
		context = this;
		flag = getIntent().getStringExtra("flag");
		initViews();
		initWidgets();
	}

	private void initViews() {
		super.useDefaultTitle("选择分行", false, false);
		searchInput = (EditText) findViewById(R.id.et_search);
		clearButton = (Button) findViewById(R.id.btn_clear);
		resultListView = (ListView) findViewById(R.id.result_list);
		emptyView = (TextView) findViewById(R.id.empty_view);
		// 给取消按钮添加点击事件监听
		clearButton.setOnClickListener(new View.OnClickListener() {

			// Setting empty text also fires the search TextWatcher if the branch list has loaded,
			// and its empty-keyword path shows the grouped list again. The lines below do the same
			// directly and drop the previous hits.
			@Override
			public void onClick(View v) {
				// 清空输入框内容
				searchInput.setText("");
				// 清空之前的搜索结果
				findViewById(R.id.ll_search_result).setVisibility(View.VISIBLE);
				resultListView.setVisibility(View.GONE);
				if (searchResults != null) {
					searchResults.clear();
				}
				searchResults = null;
			}
		});
	}

	@Override
	public void onStartConn() {
		// Only sends the request; the branch list arrives later in branchCallback.
		requestBranches();
	}

	private EbsBaseHandler branchCallback;
	private SectionAdapter sectionAdapter;

	private void initWidgets() {
		// Parses response[0]. Status "01" with a non-empty result carries nodeList, whose entries
		// hold firstCode, nodeName and nodeCode, while any other status shows the server's error
		// dialog. Any exception while parsing or building views, including a missing key, ends in
		// the generic failure dialog.
		branchCallback = new EbsBaseHandler(
				RequestHelper.request) {
			@Override
			protected void handleRightJson(JSONObject json) throws JSONException {
				try {
					JSONArray responseArr = json.getJSONArray("response");
					JSONObject responseObj = responseArr.getJSONObject(0);
					JSONObject resultJson = responseObj.getJSONObject("result");
					String code = responseObj.getString("status");
					if ("01".equals(code)) {
						if (resultJson.length() == 0) {
							RequestHelper.showMessageDialog("", "无分行列表信息");
						} else {

							final JSONArray nodeList = resultJson
									.getJSONArray("nodeList");

							for (int i = 0; i < nodeList.length(); i++) {
								final JSONObject nodeObj = nodeList
										.getJSONObject(i);
								String firstCode = nodeObj
										.getString("firstCode");
								// Empty first codes are skipped, so they never become sections.
								if (!"".equals(firstCode)) {
									firstCodes.add(firstCode);
								}
							}
							// Passing through a set and then sorting collapses duplicates and
							// leaves ascending string order; for example, codes B, A, B, C give
							// firstCodes [A, B, C].
							Set<String> removeSameFirstCode = new HashSet<String>();
							removeSameFirstCode.addAll(firstCodes);
							firstCodes.clear();
							firstCodes.addAll(removeSameFirstCode);
							sectionLetters = new String[firstCodes.size()];
							Collections.sort(firstCodes);
							for (int j = 0; j < firstCodes.size(); j++) {
								List<HashMap<String, String>> mChild = new ArrayList<HashMap<String, String>>();
								sectionLetters[j] = firstCodes.get(j);
								// Scans the whole nodeList once per letter, keeping the server's
								// order inside each group; L letters and N nodes cost L×N
								// iterations.
								for (int k = 0; k < nodeList.length(); k++) {
									// Nodes whose first code is empty are left out of every group,
									// and an empty code never becomes a section letter.
									if (!"".equals(nodeList.getJSONObject(k)
											.getString("firstCode"))){
										if (firstCodes.get(j).equals(nodeList.getJSONObject(k)
												.getString("firstCode"))) {
											HashMap<String, String> hashMap = new HashMap<String, String>();
											hashMap.put("nodeName", nodeList.getJSONObject(k)
													.getString("nodeName"));
											hashMap.put("nodeCode", nodeList.getJSONObject(k)
													.getString("nodeCode"));
	
											mChild.add(hashMap);
										}
									}
								}
								nodeGroups.add(mChild);
							}
							// The side bar shows the same sorted codes used for the sections, so
							// positionForLetter can find any touched letter.
							sideBar.setStringSideData(firstCodes);
							sectionAdapter = new SectionAdapter();
							stickyListView.setAdapter(sectionAdapter);

							// The watcher is attached only here, after the groups exist, and it
							// keeps nodeList to rescan on every text change.
							allNodeNames = new ArrayList<String>();
							searchInput.addTextChangedListener(new TextWatcher() {

								@Override
								public void onTextChanged(CharSequence s,
										int start, int before, int count) {
									// Appends every name again on each call, so matching below
									// runs over this growing list and the set pass removes
									// repeated hits.
									for (int i = 0; i < nodeList.length(); i++) {
										try {
											JSONObject nodeObj = nodeList
													.getJSONObject(i);
											nodeName = nodeObj
													.getString("nodeName");
											firstCode = nodeObj
													.getString("firstCode");
											allNodeNames.add(nodeName);
										} catch (JSONException e) {
											Logger.error(e.toString());
										}
									}
									// Matching is a case-sensitive substring test on the trimmed
									// input; for example, keyword "ab" matches "xaby" but not
									// "xAby".
									keyword = searchInput.getText().toString()
											.trim();
									searchResults = new ArrayList<String>();
									// Whitespace is trimmed first, so an input of only spaces
									// counts as empty and restores the grouped branch list.
									if (keyword != null && !"".equals(keyword)) {
										for (int m = 0; m < allNodeNames.size(); m++) {
											if (allNodeNames.get(m).contains(
													keyword)
													|| allNodeNames.get(m)
															.equals(keyword)) {

												searchResults.add(allNodeNames
														.get(m));
											}

										}
										// The HashSet drops repeats but also the order, so hits
										// are shown in neither server nor alphabetical order.
										Set<String> removeSameSResult = new HashSet<String>();
										removeSameSResult.addAll(searchResults);
										searchResults.clear();
										searchResults
												.addAll(removeSameSResult);
										// With no hits, both lists are hidden and only the empty
										// message shows.
										if (searchResults.size() < 1) {
											findViewById(
													R.id.ll_search_result)
													.setVisibility(View.GONE);
											resultListView
													.setVisibility(View.GONE);
											emptyView.setVisibility(View.VISIBLE);
										} else {
											emptyView.setVisibility(View.GONE);
											findViewById(
													R.id.ll_search_result)
													.setVisibility(View.GONE);
											resultListView
													.setVisibility(View.VISIBLE);
											// A new adapter and click listener are set on every
											// text change, both bound to this call's
											// searchResults.
											resultListView
													.setAdapter(new ArrayAdapter<String>(
															context,
															R.layout.item_noscrolllistview,
															R.id.tv_item,
															searchResults));

											resultListView
													.setOnItemClickListener(new AdapterView.OnItemClickListener() {
														@Override
														public void onItemClick(
																AdapterView<?> parent,
																View view,
																final int position,
																long id) {
															// Search hits return only nodeName; unlike the
															// grouped list, no nodeCode is put in the intent.
															Intent intent = new Intent();
															intent.putExtra(
																	"nodeName",
																	searchResults
																			.get(position));
															finish(intent);
														}
													});
										}
									} else {
										emptyView.setVisibility(View.GONE);
										resultListView.setVisibility(View.GONE);
										findViewById(R.id.ll_search_result).setVisibility(View.VISIBLE);
									}
								}

								@Override
								public void beforeTextChanged(
										CharSequence s, int start,
										int count, int after) {
								}

								@Override
								public void afterTextChanged(Editable s) {
								}
							});
							doAfter200(true);
						}
					} else {
						// For a status other than "01", the result object is handed to the error
						// dialog.
						doAfter200(false);
						RequestHelper.showErrorDialog(resultJson);
					}
				} catch (Exception e) {
					Logger.error( e.toString());
					doAfter200(false);
					RequestHelper.showMessageDialog("", "分行列表信息获取失败");
				}
			}

		};

		// firstCodes and nodeGroups start empty here, and branchCallback fills them when the reply
		// arrives.
		firstCodes = new ArrayList<String>();
		stickyListView = (StickyListHeadersListView) findViewById(R.id.stickylList);
		sideBar = (MySideBar) findViewById(R.id.sideBar);
		hintView = (TextView) findViewById(R.id.textview_hint);
		nodeGroups = new ArrayList<List<HashMap<String, String>>>();

		sideBar.setOnTouchingLetterChangedListener(this);
		// Tapping a header scrolls its section's first row to the top, offset by the list's header
		// views and its top padding.
		stickyListView
				.setOnHeaderClickListener(new StickyListHeadersListView.OnHeaderClickListener() {
					@Override
					public void onHeaderClick(
							StickyListHeadersListView l, View header,
							int itemPosition, long headerId, boolean currentlySticky) {
						stickyListView.smoothScrollToPositionFromTop(sectionAdapter
								.getSectionStartForPosition(itemPosition) + stickyListView.getHeaderViewsCount(),
								-stickyListView.getPaddingTop());
					}
				});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		hintView.setText(s);
		hintView.setTextColor(Color.BLACK);
		hintView.setVisibility(View.VISIBLE);

		// Removing the callback before posting restarts the one-second delay. The hint stays up
		// while the finger moves and hides one second after the last change.
		handler.removeCallbacks(hideHintTask);
		handler.postDelayed(hideHintTask, 1000);

		// positionForLetter returns 0 for a letter that no code starts with, so such a touch
		// scrolls to the first section.
		if (positionForLetter(s) >= 0) {
			int position = positionForLetter(s);
			stickyListView.smoothScrollToPositionFromTop(sectionAdapter
					.getSectionStartForPosition(position) + stickyListView.getHeaderViewsCount(),
					-stickyListView.getPaddingTop());
		}

	}

	private class HideHintTask implements Runnable {

		@Override
		public void run() {
			hintView.setVisibility(View.GONE);
		}

	}

	/**
	 * Adapter for holding sections and also displaying some content.
	 */
	private class SectionAdapter extends BaseAdapter implements
			StickyListHeadersAdapter {

		/**
		 * Indexes in sectionLetters where the first character changes; each marks the first row
		 * under a header.
		 */
		private int[] sectionStarts;

		public SectionAdapter() {
			// Computed once, so the adapter must be built only after sectionLetters is final.
			sectionStarts = computeSectionStarts();
		}

		@Override
		public int getCount() {
			// One row per section letter, where each row is a whole nested list of that letter's
			// branches.
			return sectionLetters.length;
		}

		/**
		 * Needs at least one letter, since sectionLetters[0] is read. For example, letters [A, B,
		 * BJ, C] give starts [0, 1, 3], because B and BJ share the first character B.
		 */
		private int[] computeSectionStarts() {
			int sectionStartIndex = 1;
			ArrayList<Integer> sectionStarts = new ArrayList<Integer>();
			char lastSectionFirstLetter = sectionLetters[0].charAt(0);
			sectionStarts.add(0);
			for (int i = sectionStartIndex; i < sectionLetters.length; i++) {
				if (sectionLetters[i].charAt(0) != lastSectionFirstLetter) {
					lastSectionFirstLetter = sectionLetters[i].charAt(0);
					sectionStarts.add(i);
				}
			}
			int[] sectionStartsArr = new int[sectionStarts.size()];
			for (int j = 0; j < sectionStarts.size(); j++) {
				sectionStartsArr[j] = sectionStarts.get(j);
			}
			return sectionStartsArr;
		}

		/**
		 * Clamps out-of-range section numbers to the first or last section, so the -1 that
		 * getSectionIndex gives for a negative position maps to section 0.
		 */
		public int getSectionStart(int whichsection) {
			if (whichsection >= sectionStarts.length) {
				whichsection = sectionStarts.length - 1;
			} else if (whichsection < 0) {
				whichsection = 0;
			}
			return sectionStarts[whichsection];
		}

		/**
		 * Returns the index just before the first start greater than position. With starts [0, 1,
		 * 3], position 2 stops at i=2 and returns 1, and position 5 finds no larger start and
		 * returns 2.
		 */
		public int getSectionIndex(int position) {
			for (int i = 0; i < sectionStarts.length; i++) {
				if (position < sectionStarts[i]) {
					return i - 1;
				}
			}
			return sectionStarts.length - 1;
		}

		public int getSectionStartForPosition(int position) {
			return getSectionStart(getSectionIndex(position));
		}

		@Override
		public Object getItem(int position) {
			return sectionLetters[position];
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Each row is a NoscrollListView holding one group; a recycled row is reused and given
			// a fresh NodeAdapter.
			NoscrollListView nodeLV = null;
			if (convertView == null) {
				nodeLV = new NoscrollListView(context);
				nodeLV.setSelector(new ColorDrawable(0));
			} else {
				nodeLV = (NoscrollListView) convertView;
			}
			// A missing or empty group leaves the view's adapter, background and divider as they
			// were.
			if (position < nodeGroups.size()) {
				if (nodeGroups.get(position) != null
						&& nodeGroups.get(position).size() > 0) {
					NodeAdapter nodeAdapter = new NodeAdapter(
							nodeGroups.get(position));
					nodeLV.setAdapter(nodeAdapter);
					nodeLV.setBackgroundResource(com.brinolin.main.R.drawable.tabview);
					nodeLV.setDivider(getResources().getDrawable(
							com.brinolin.main.R.drawable.bar_dotted_line));
				}

			}

			// A final copy, so the click listener reads the tapped map from this row's own
			// adapter.
			final NoscrollListView listView = nodeLV;
			nodeLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						final int viewPosition, long id) {
					// Items come from NodeAdapter, so each is a map with nodeName and nodeCode,
					// and both are returned to the caller.
					HashMap<String, String> map = (HashMap<String, String>) listView
							.getItemAtPosition(viewPosition);
					Intent intent = new Intent();
					intent.putExtra("nodeName", map.get("nodeName"));
					intent.putExtra("nodeCode", map.get("nodeCode"));
					finish(intent);
				}
			});
			return nodeLV;
		}

		@Override
		public View getHeaderView(int position, View convertView, ViewGroup parent) {
			// Head View
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.item_select_bank_headview, null);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.tv_head);
				holder.nameView.setTextColor(Color.GRAY);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (position < nodeGroups.size()) {
				holder.nameView.setVisibility(View.VISIBLE);
				holder.nameView.setText(sectionLetters[position]);
			} else {
				holder.nameView.setVisibility(View.GONE);
			}
			return convertView;
		}

		@Override
		public long getHeaderId(int position) {
			// Sections sharing a first character get the same id, the character's code value, so
			// the sticky list shows one header for them.
			return sectionLetters[position].subSequence(0, 1).charAt(0);
		}

	}

	private class ViewHolder {
		private TextView nameView;
	}

	/**
	 * Returns the first section whose code starts with letter, which is the earliest match because
	 * the codes are sorted. Returns 0 when nothing matches.
	 */
	public int positionForLetter(String letter) {
		for (int i = 0; i < sectionLetters.length; i++) {
			String sortStr = sectionLetters[i];
			if (sortStr.startsWith(letter)) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * The reply goes to branchCallback, and flag may be null if the launching intent had no extra.
	 */
	private void requestBranches() {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("txCode", "NP0009");
		paramsMap.put("flag", flag);
		RequestHelper.sendRequest(this,
				branchCallback, paramsMap);
	}

	/**
	 * Lists one group's branch maps and shows only nodeName; getItem returns the full map.
	 */
	private class NodeAdapter extends BaseAdapter {
		List<HashMap<String, String>> nodes;

		public NodeAdapter(List<HashMap<String, String>> nodes) {
			super();
			this.nodes = nodes;
		}

		@Override
		public int getCount() {
			return nodes.size();
		}

		@Override
		public Object getItem(int position) {
			return nodes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.item_noscrolllistview, null);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.tv_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			HashMap<String, String> node = nodes.get(position);
			holder.nameView.setText(node.get("nodeName"));
			return convertView;
		}

	}

}
