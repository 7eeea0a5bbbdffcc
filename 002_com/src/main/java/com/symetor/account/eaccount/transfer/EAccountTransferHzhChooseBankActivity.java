/*
 * Lists banks under a fixed common-bank group and pinyin-initial groups, and opens the province
 * step for the bank the user picks. onStartConn sends the NT0501 request, and the handler fills
 * bankGroups and sideItems in step, so row n of the sticky list shows group n under the label
 * sideItems[n]. SideSectionAdapter draws each whole group as one row holding a nested
 * NoscrollListView backed by BankItemAdapter. Rows whose labels share a first character share one
 * header. Touching the side bar or a header scrolls to the matching row, and both lookups read
 * sideItems, which only a successful response fills.
 */
package com.symetor.account.eaccount.transfer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.common.log.Logger;
import com.symetor.setting.RequestHelper;
import com.symetor.ui.widget.MySideBar;
import com.symetor.ui.widget.NoscrollListView;
import com.symetor.ui.widget.listview.StickyListHeadersAdapter;
import com.symetor.ui.widget.listview.StickyListHeadersListView;
import com.brinolin.main.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择银行页面
 */
@SuppressLint({ "NewApi", "HandlerLeak" })
public class EAccountTransferHzhChooseBankActivity extends CcbBaseAct
		implements MySideBar.OnTouchingLetterChangedListener {
	private StickyListHeadersListView stickyList = null;
	// One label per list row: index 0 is the fixed common-bank label and the rest are the sorted
	// distinct py values; only the response handler builds it.
	private String sideItems[] = null;
	private MySideBar sideBar = null;
	private TextView letterHint = null;
	// Runs in step with sideItems: index 0 holds the uBankList entries and index n+1 holds the
	// banks whose py equals sideItems[n+1]; each bank is a map with bankName and bankCode.
	private List<List<HashMap<String, String>>> bankGroups = null;
	// Scratch list of py values, which the handler deduplicates and sorts in place before it
	// builds sideItems.
	private List<String> letters = null;
	private Context context = this;
	private SideSectionAdapter sectionAdapter = null;
	private EbsBaseHandler requestTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ebank_eaccount_transfer_hzh_choose_bank);
		setDefaultTitle();
		initViews();
		RequestHelper.addPendingTag(this.getId());

	}

	private void setDefaultTitle() {
		super.useDefaultTitle(RequestHelper
				.getString2(R.string.eaccount_transfer_hzh_choose_bank), false,
				false);
	}

	@Override
	public void onStartConn() {
		// Loading starts here rather than in onCreate; the reply goes to requestTask, which
		// initViews creates.
		requestBankList();
	}

	private void initViews() {
		// Parses response[0]. Only status "01" with a non-empty result builds the list; every
		// other path shows a dialog or logs the exception, and calls doAfter200(false).
		requestTask = new EbsBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject reply)
					throws JSONException {
				try {
					JSONArray json = reply.getJSONArray("response");
					JSONObject responseArrayJSON = json.getJSONObject(0);
					JSONObject json3 = responseArrayJSON.getJSONObject("result");
					String statusString = responseArrayJSON.getString("status");
					if ("01".equals(statusString)) {
						if (json3.length() != 0) {
							JSONArray banklist = json3
									.getJSONArray("allBankList");
							JSONArray ubanklist = json3
									.getJSONArray("uBankList");
							List<HashMap<String, String>> ubankList = new ArrayList<HashMap<String, String>>();
							HashMap<String, String> m_map = null;
							for (int y = 0; y < ubanklist.length(); y++) {
								m_map = new HashMap<String, String>();
								m_map.put("bankName", ubanklist.getJSONObject(y)
										.getString("bankName"));
								m_map.put("bankCode", ubanklist.getJSONObject(y)
										.getString("bankCode"));
								ubankList.add(m_map);
							}
							// Common banks are added first so they land at index 0, matching the
							// fixed label placed in sideItems[0].
							bankGroups.add(ubankList);
							JSONObject o = null;
							for (int i = 0; i < banklist.length(); i++) {
								// 先获取拼写
								o = banklist.getJSONObject(i);
								if (!"".equals(o.getString("py"))) {
									letters.add(o.getString("py")); // 获取所有拼写
								}
							}
							// 对获取的所有拼写去掉重复项
							Set<String> set = new HashSet<String>();
							// Copying through the HashSet loses the order, so the sort below must
							// come after the copy back.
							set.addAll(letters);
							letters.clear();
							letters.addAll(set);
							// The extra slot is for the fixed common-bank entry at index 0. Empty
							// "py" values never reach letters, so none becomes a side item.
							sideItems = new String[letters.size() + 1];

							Collections.sort(letters); // 排序
							// 第一组固定为常用银行
							sideItems[0] = "常用银行";
							// The bank array is rescanned once for each letter. Example: letters
							// [G, J] with banks whose py values are G, J, G give bankGroups[1]
							// with both G banks and bankGroups[2] with the J bank.
							for (int n = 0; n < letters.size(); n++) {
								List<HashMap<String, String>> bankList = new ArrayList<HashMap<String, String>>();
								// 再循环添加其它，列表有该拼写，就添加到对应的组
								sideItems[n + 1] = letters.get(n);
								for (int m = 0; m < banklist.length(); m++) {
									// Banks with an empty py match no letter and so appear in no
									// group.
									if (!"".equals(banklist.getJSONObject(m)
											.getString("py"))) {
										if ((letters.get(n))
												.equals(banklist
														.getJSONObject(m)
														.getString("py"))) {
											HashMap<String, String> map = new HashMap<String, String>();
											map.put("bankName", banklist
													.getJSONObject(m).getString(
															"bankName"));
											map.put("bankCode", banklist
													.getJSONObject(m).getString(
															"bankCode"));
											bankList.add(map);
										}
									}
								}
								bankGroups.add(bankList); // 循环一次添加一组
							}
							// The side bar and adapter are set only now, because the
							// SideSectionAdapter constructor computes section starts from the
							// finished sideItems.
							sideBar.setStringSideData(sideItems);
							sectionAdapter = new SideSectionAdapter();
							stickyList.setAdapter(sectionAdapter);
							doAfter200(true);
							// 运行待处理对象的终结方法
							Runtime.getRuntime().runFinalization();
						} else {
							RequestHelper.showMessageDialog("", RequestHelper
									.getString2(R.string.no_data));
							doAfter200(false);
						}
					} else {
						doAfter200(false);
						RequestHelper.showErrorDialog(json3);
					}

				} catch (Exception e) {
					Logger.error(e.toString());
					e.printStackTrace();
					doAfter200(false);
				}
			}
		};

		letters = new ArrayList<String>();
		stickyList = (StickyListHeadersListView) findViewById(R.id.stickyList);
		sideBar = (MySideBar) findViewById(R.id.listviewSideBar);
		letterHint = (TextView) findViewById(R.id.listviewHint);
		bankGroups = new ArrayList<List<HashMap<String, String>>>();
		sideBar.setOnTouchingLetterChangedListener(this);
		stickyList.setOnHeaderClickListener(new StickyListHeadersListView.OnHeaderClickListener() {
			@Override
			public void onHeaderClick(StickyListHeadersListView l, View header,
					int itemPosition, long headerId, boolean currentlySticky) {
				try {
					// Scrolls to the first row of the tapped header's section. The header-view
					// count is added because list positions include header views, and the negative
					// top padding places that row at the visible top.
					stickyList
							.smoothScrollToPositionFromTop(
									sectionAdapter.getSectionStartForPosition(itemPosition)
											+ stickyList.getHeaderViewsCount(),
									-stickyList.getPaddingTop());
				} catch (NoSuchMethodError e) {
					// If smoothScrollToPositionFromTop is missing on the running platform, the
					// fallback jumps straight to the tapped row instead of to the section start.
					Logger.error("-----------API不支持------------");
					stickyList.setSelection(itemPosition);
				}
			}
		});
	}

	// Hides the letter hint. Each touch removes the pending task and posts it again, so the hint
	// disappears one second after the last change.
	private HideLetterTask hideTask = new HideLetterTask();
	private Handler hideHandler = new Handler() {
	};

	@Override
	public void onTouchingLetterChanged(String letter) {
		// Values of up to two characters, such as single initials, are shown in the hint; the
		// four-character common-bank label hides it instead.
		if (letter.length() <= 2) {
			letterHint.setText(letter);
			letterHint.setTextColor(Color.BLACK);
			letterHint.setVisibility(View.VISIBLE);
		} else {
			letterHint.setText(null);
			letterHint.setVisibility(View.GONE);
		}
		hideHandler.removeCallbacks(hideTask);
		hideHandler.postDelayed(hideTask, 1000);

		// positionOfLetter never returns a negative value, so a letter with no match selects row
		// 0, the common-bank group.
		int position = positionOfLetter(letter);
		if (position >= 0) {
			position = positionOfLetter(letter);
			stickyList.setSelection(position);
		}

	}

	private class HideLetterTask implements Runnable {
		@Override
		public void run() {
			letterHint.setVisibility(View.GONE);
		}

	}

	private class SideSectionAdapter extends BaseAdapter implements
			StickyListHeadersAdapter {
		/**
		 * The row index where each header section begins, in ascending order and starting with 0.
		 */
		private int[] sectionStarts = null;

		public SideSectionAdapter() {
			super();
			sectionStarts = computeSectionStarts();
		}

		// 计算每个首字母分组的起始位置
		private int[] computeSectionStarts() {
			// Example: labels [常用银行, G, GD, J] give starts [0, 1, 3], since G and GD share a first
			// character.
			ArrayList<Integer> arrList = new ArrayList<Integer>();
			char nextChar = sideItems[0].charAt(0); // 第一个组的字母头
			arrList.add(0);
			for (int i = 1; i < sideItems.length; i++) {
				if (sideItems[i].charAt(0) != nextChar) { // 遍历获取到第一个字母不相等的时，将nextChar更新
					nextChar = sideItems[i].charAt(0);
					arrList.add(i);
				}
			}
			int arr[] = new int[arrList.size()];
			for (int i = 0; i < arrList.size(); i++) {
				arr[i] = arrList.get(i);
			}
			return arr;
		}

		public int getSectionStart(int secIndex) {

			// Out-of-range indexes are clamped, which also turns the -1 that getSectionForPosition
			// can return into section 0.
			if (secIndex >= sectionStarts.length) {
				secIndex = sectionStarts.length - 1;
			} else if (secIndex < 0) {
				secIndex = 0;
			}
			return sectionStarts[secIndex];
		}

		public int getSectionForPosition(int position) {
			int sectionIndex = 0;
			// Finds the first start greater than position and steps back one. With starts [0, 1,
			// 3], position 2 breaks at index 2 and returns 1, while position 5 runs off the end
			// and returns 2.
			for (sectionIndex = 0; sectionIndex < sectionStarts.length; ++sectionIndex) {
				if (position < sectionStarts[sectionIndex]) {
					break;
				}
			}
			return sectionIndex - 1;
		}

		public int getSectionStartForPosition(int position) {
			return getSectionStart(getSectionForPosition(position));
		}

		@Override
		public int getCount() {
			// There is one row per label, so each row holds a whole group rather than a single
			// bank.
			return sideItems.length;
		}

		@Override
		public Object getItem(int position) {
			return sideItems[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			NoscrollListView clickList = null;
			if (convertView == null) {
				clickList = new NoscrollListView(context);
				clickList.setSelector(new ColorDrawable(0));
			} else {
				clickList = (NoscrollListView) convertView;
			}
			// 只有position小于数据大小且该组有数据时才设置适配器
			if (position < bankGroups.size()) {
				if (bankGroups.get(position) != null
						&& bankGroups.get(position).size() > 0) {
					clickList.setAdapter(new BankItemAdapter(bankGroups
							.get(position)));
					clickList
							.setBackgroundResource(R.drawable.round_rect_bg_gray_fill_white);
					clickList.setDivider(getResources().getDrawable(
							R.drawable.bar_dotted_line));
				} else {
					clickList.setAdapter(null);
				}
			}

			final NoscrollListView list = clickList;
			// The listener is set again on every bind and reads from the captured nested list, so
			// the clicked map comes from that row's own BankItemAdapter.
			clickList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					HashMap<String, String> item = (HashMap<String, String>) list
							.getItemAtPosition(position);
					Intent it = new Intent(EAccountTransferHzhChooseBankActivity.this,
							EAccountTransferHzhChooseProvinceActivity.class);
					it.putExtra("bankName", item.get("bankName"));
					it.putExtra("bankCode", item.get("bankCode"));
					startActivity(it);
				}
			});
			return clickList;
		}

		@Override
		public View getHeaderView(int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.listview_header, null);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.name);
				holder.nameView.setTextColor(Color.GRAY);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Rows with no matching group hide their header text.
			if (position < bankGroups.size()) { // 显示非空白的项的TextView
				holder.nameView.setVisibility(View.VISIBLE);
				holder.nameView.setText(sideItems[position]);
			} else { // 对应的在没有选项的地方全都隐藏
				holder.nameView.setVisibility(View.GONE);
			}
			return convertView;
		}

		@Override
		public long getHeaderId(int position) {
			// The first character's code serves as the id, so rows whose labels start alike share
			// one sticky header.
			return sideItems[position].subSequence(0, 1).charAt(0);
		}
	}

	private class ViewHolder {
		private TextView nameView;
	}

	private class BankItemAdapter extends BaseAdapter {
		List<HashMap<String, String>> items = null;

		public BankItemAdapter(List<HashMap<String, String>> items) {
			super();
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.eaccount_transfer_choose_item, null);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.tv_custom_choose_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Position 0 is tested first, so a group with only one bank gets just the top
			// background.
			if (position == 0) {
				convertView.setBackgroundResource(R.drawable.select_item_top);
			} else if (position == items.size() - 1) {
				convertView
						.setBackgroundResource(R.drawable.select_item_bottom);
			} else {
				convertView.setBackgroundResource(R.drawable.select_item_middle);
			}
			HashMap<String, String> item = items
					.get(position);
			holder.nameView.setText(item.get("bankName"));
			return convertView;
		}

	}

	// Returns the first row whose label starts with letter, or 0 if none does.
	public int positionOfLetter(String letter) {
		for (int i = 0; i < sideItems.length; i++) {
			if (sideItems[i].startsWith(letter)) {
				return i;
			}
		}
		return 0;
	}

	// 请求银行列表
	private void requestBankList() {
		HashMap<String, Object> paramsmap = new HashMap<String, Object>();
		// The reply to this request is parsed by requestTask, which reads allBankList and
		// uBankList from it.
		paramsmap.put("txCode", "NT0501");
		paramsmap.put("tranType", "1");
		RequestHelper.sendRequest(
				EAccountTransferHzhChooseBankActivity.this, requestTask,
				paramsmap);
	}
	
}
