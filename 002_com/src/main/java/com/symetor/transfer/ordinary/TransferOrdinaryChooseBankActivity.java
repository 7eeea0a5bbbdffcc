/*
 * Shows a bank picker grouped into lettered sections, filled from one server request. onStartConn
 * sends the query, and the response handler builds two parallel structures: sectionTitles (a fixed
 * common-banks title followed by sorted, distinct letter keys) and sectionBanks, whose entry at
 * each index holds the banks under the title at that index. SectionAdapter renders one row per
 * title, each row an inner list of that section's banks under a sticky header, and the side bar
 * and header taps jump between rows. Picking a bank either opens the province step or, for fast
 * transfers, broadcasts the choice and closes the screen.
 */
package com.symetor.transfer.ordinary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.common.log.Logger;
import com.symetor.setting.RequestHelper;
import com.symetor.ui.widget.MySideBar;
import com.symetor.ui.widget.NoscrollListView;
import com.symetor.ui.widget.listview.StickyListHeadersAdapter;
import com.symetor.ui.widget.listview.StickyListHeadersListView;
import com.brinolin.main.R;
import com.symetor.common.ui.region.PinyinUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "NewApi", "HandlerLeak" })
public class TransferOrdinaryChooseBankActivity extends CcbBaseAct implements
		MySideBar.OnTouchingLetterChangedListener
{
	private StickyListHeadersListView listView = null;

	private MySideBar sideBar;
	private TextView overlayText;
	private EbsBaseHandler bankCallback;
	// Distinct section keys; once sorted, key i matches index i+1 in both sectionTitles and
	// sectionBanks.
	private List<String> sectionKeys;
	// Banks per row, index-aligned with sectionTitles: entry 0 is the common-bank list from
	// uBankList, and entry i+1 holds the banks filed under sectionKeys[i].
	private List<List<HashMap<String, String>>> sectionBanks;
	private Context context;
	private SectionAdapter sectionAdapter;
	// Stays null until a successful response, and both findSectionPosition and SectionAdapter read
	// it, so they depend on the response having been handled first.
	private String[] sectionTitles = null;
	// One shared instance, so removeCallbacks can cancel the pending hide before a new one is
	// posted.
	private HideOverlayTask hideOverlayTask = new HideOverlayTask();
	private boolean isFastTransfer = false;// 立即转账标识
	// Created while the activity is constructed, so tasks posted here run on that thread's looper,
	// the same thread that touches overlayText.
	private Handler handler = new Handler() {};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CcbApplication.jsonResults().addActivity(CcbApplication.SELECT_PAGES, this);
		setContentView(R.layout.transfer_ordinary_cho_bank);
		// Picks both the tranType sent in requestBankList and what a bank tap does in
		// SectionAdapter.
		isFastTransfer = getIntent().getBooleanExtra("isFastTransfer", false);
		context = this;
		setupTitle();
		// initView creates bankCallback and the two lists that the response handler fills.
		initView();
	}

	private void setupTitle() {
		super.useDefaultTitle(
				RequestHelper
						.getString2(R.string.transfer_ordinary_choose_bank_label),
				false, false);
	}

	@Override
	public void onStartConn() {
		requestBankList();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		bankCallback = new EbsBaseHandler() {

			@Override
			protected void handleRightJson(JSONObject json)
					throws JSONException {
				try {
					// Expected shape: response[0] carries both the status and the result object.
					JSONArray jsonArray = json.getJSONArray("response");
					JSONObject myJsonObject = jsonArray.getJSONObject(0);
					JSONObject sourceJson = myJsonObject.getJSONObject("result");

					String cod = myJsonObject.getString("status");
					if ("01".equals(cod)) {
						// An empty result object shows a message and leaves the list without an
						// adapter.
						if (sourceJson.length() == 0) {
							RequestHelper.showMessageDialog(
									"",
									RequestHelper
											.getString2(R.string.transfer_ordinary_account_info_empty));
							return;
						}
						JSONArray allBankList = sourceJson
								.getJSONArray("allBankList");
						// uBankList becomes the common-banks section and is added before any
						// lettered section, so the indexes line up with sectionTitles.
						JSONArray show = sourceJson.getJSONArray("uBankList");

						List<HashMap<String, String>> groupBanks = new ArrayList<HashMap<String, String>>();

						for (int j = 0; j < show.length(); j++) {
							HashMap<String, String> showBank = new HashMap<String, String>();
							showBank.put("bankName", show.getJSONObject(j)
									.getString("bankName"));
							showBank.put("bankCode", show.getJSONObject(j)
									.getString("bankCode"));
							groupBanks.add(showBank);
						}

						sectionBanks.add(groupBanks);

						// A bank's key is its py value, or the initial letter of its bankName when
						// py is empty; a bank with both fields empty gets no key and appears in no
						// lettered section.
						for (int i = 0; i < allBankList.length(); i++) {
							JSONObject js = allBankList.getJSONObject(i);
							if (!"".equals(js.getString("py"))) {
								sectionKeys.add(js.getString("py"));
							} else if (!"".equals(js.getString("bankName"))) {
								sectionKeys.add(PinyinUtils.getInitialLetter(js
										.getString("bankName")));
							}
						}

						// The HashSet drops duplicate keys but loses their order, so the sort
						// below restores alphabetical order; for example, keys [B, A, B] become
						// [A, B].
						HashSet<String> hashSet = new HashSet<String>();
						hashSet.addAll(sectionKeys);
						sectionKeys.clear();
						sectionKeys.addAll(hashSet);
						// One extra slot for the common-banks title at index 0.
						sectionTitles = new String[sectionKeys.size() + 1];
						Collections.sort(sectionKeys);
						sectionTitles[0] = "常用银行";
						for (int i = 0; i < sectionKeys.size(); i++) {
							List<HashMap<String, String>> sectionBank = new ArrayList<HashMap<String, String>>();
							sectionTitles[i + 1] = sectionKeys.get(i);
							// Files each bank by the same rule that built the keys: a non-empty py
							// must equal the key, otherwise the bankName initial must; a bank with
							// a non-empty py is never filed by its name initial.
							for (int j = 0; j < allBankList.length(); j++) {
								if (!"".equals(allBankList.getJSONObject(j)
										.getString("py"))
										&& sectionKeys.get(i).equals(
												allBankList.getJSONObject(j)
														.getString("py"))) {
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("bankName", allBankList
											.getJSONObject(j).getString(
													"bankName"));
									map.put("bankCode", allBankList
											.getJSONObject(j).getString(
													"bankCode"));
									sectionBank.add(map);
								} else if (!"".equals(allBankList
										.getJSONObject(j).getString("bankName"))
										&& (sectionKeys.get(i).equals(PinyinUtils
												.getInitialLetter(allBankList
														.getJSONObject(j)
														.getString("bankName"))))
										&& "".equals(allBankList
												.getJSONObject(j).getString(
														"py"))) {
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("bankName", allBankList
											.getJSONObject(j).getString(
													"bankName"));
									map.put("bankCode", allBankList
											.getJSONObject(j).getString(
													"bankCode"));
									sectionBank.add(map);
								}
							}
							sectionBanks.add(sectionBank);
						}

						sideBar.setStringSideData(sectionTitles);

						// SectionAdapter computes sectionStarts in a field initializer from
						// sectionTitles, so it must be created only after the titles array is
						// filled.
						sectionAdapter = new SectionAdapter();
						listView.setAdapter(sectionAdapter);

						doAfter200(true);
						Runtime.getRuntime().runFinalization();
						return;

					} else {
						// On a non-success status the error dialog is built from the result object
						// and no adapter is set.
						doAfter200(false);
						RequestHelper.showErrorDialog(sourceJson);
					}
				} catch (Exception e) {
					Logger.error(e.toString());
					e.printStackTrace();
				}
			}
		};

		sectionKeys = new ArrayList<String>();
		listView = (StickyListHeadersListView) findViewById(R.id.life_choose_trade_list);
		sideBar = (MySideBar) this.findViewById(R.id.sidebar);
		overlayText = (TextView) this.findViewById(R.id.textOverlay);
		sectionBanks = new ArrayList<List<HashMap<String, String>>>();
		sideBar.setOnTouchingLetterChangedListener(this);
		listView.setOnHeaderClickListener(new StickyListHeadersListView.OnHeaderClickListener() {
			@Override
			public void onHeaderClick(StickyListHeadersListView l, View header,
					int itemPosition, long headerId, boolean currentlySticky) {
				try {
					// Scrolls to the first row under this header; adding getHeaderViewsCount turns
					// the adapter position into a list position, and the negative top padding
					// keeps the row flush with the top edge.
					listView.smoothScrollToPositionFromTop(
							sectionAdapter
									.getHeaderPosition(itemPosition)
									+ listView.getHeaderViewsCount(),
							-listView.getPaddingTop());
				} catch (NoSuchMethodError e) {
					Logger.error("-----------API不支持------------");
					listView.setSelection(itemPosition);
				}
			}
		});
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		// Labels of up to two characters are shown in the overlay; longer ones hide it.
		if (s.length() <= 2) {
			overlayText.setText(s);
			overlayText.setTextColor(Color.BLACK);
			overlayText.setVisibility(View.VISIBLE);
		} else {
			overlayText.setText(null);
			overlayText.setVisibility(View.GONE);
		}

		// Each touch restarts a 1000 ms timer, so the overlay disappears one second after the last
		// letter change.
		handler.removeCallbacks(hideOverlayTask);
		handler.postDelayed(hideOverlayTask, 1000);

		// findSectionPosition returns 0, not a negative value, when nothing matches, so
		// setSelection runs on every touch and an unmatched letter moves the list to row 0.
		if (findSectionPosition(s) >= 0) {

			int b = 0;
			b = findSectionPosition(s);
			listView.setSelection(b);
		}
	}

	// Linear prefix scan: with titles ["常用银行","A","B"], "B" returns 2, and with no match it
	// returns 0, the common-banks row. It needs sectionTitles set by a successful response.
	public int findSectionPosition(String s) {
		for (int i = 0; i < sectionTitles.length; i++) {
			if (sectionTitles[i].startsWith(s))
				return i;
		}
		return 0;
	}

	// Hides the overlay; posted through handler with a one-second delay.
	private class HideOverlayTask implements Runnable {
		@Override
		public void run() {
			overlayText.setVisibility(View.GONE);
		}
	}

	/**
	 * 查询银行信息
	 */
	private void requestBankList() {
		Map<String, String> paramsmap = new HashMap<String, String>();
		paramsmap.put("txCode", "NT0501");
		// tranType "1" is sent for ordinary transfers and "3" for fast transfers.
		if (!isFastTransfer) {
			paramsmap.put("tranType", "1");
		} else {
			paramsmap.put("tranType", "3");
		}
		RequestHelper.sendRequest(this, bankCallback, paramsmap);
	}

	// Each adapter position is one whole section: the row view is an inner list of that section's
	// banks, and the sticky header shows the section title.
	class SectionAdapter extends BaseAdapter implements
			StickyListHeadersAdapter {
		/**
		 * Computed once, when the adapter is built, from the titles at that moment; it does not
		 * follow later changes to sectionTitles.
		 */
		private int[] sectionStarts = computeSectionStarts();

		@Override
		public int getCount() {
			return sectionTitles.length;
		}

		/**
		 * Finds where each run of titles sharing a first character begins, matching getHeaderId;
		 * for example, ["常用银行","A","B","BC"] yields [0,1,2] because "B" and "BC" share the header
		 * 'B'.
		 */
		private int[] computeSectionStarts() {
			List<Integer> startList = new ArrayList<Integer>();
			char idx = sectionTitles[0].charAt(0);
			startList.add(0);
			for (int i = 1; i < sectionTitles.length; i++) {
				if (sectionTitles[i].charAt(0) != idx) {
					idx = sectionTitles[i].charAt(0);
					startList.add(i);
				}
			}
			int[] result = new int[startList.size()];
			for (int i = 0; i < startList.size(); i++) {
				result[i] = startList.get(i);
			}
			return result;
		}

		/**
		 * Indexes out of range are clamped to the first or last start.
		 */
		public int getSectionStart(int section) {
			if (section >= sectionStarts.length) {
				section = sectionStarts.length - 1;
			} else if (section < 0) {
				section = 0;
			}
			return sectionStarts[section];
		}

		/**
		 * Returns the run that contains position, which is the index just before the first start
		 * greater than position. With starts [0,1,2], position 1 stops at start 2 and returns 1,
		 * while position 3 passes every start and returns 2.
		 */
		public int getSectionIndex(int position) {
			for (int i = 0; i < sectionStarts.length; i++) {
				if (position < sectionStarts[i]) {
					return i - 1;
				}
			}
			return sectionStarts.length - 1;
		}

		/**
		 * Maps any row to the first row under the same header; used when a header is tapped.
		 */
		public int getHeaderPosition(int position) {
			return getSectionStart(getSectionIndex(position));
		}

		@Override
		public Object getItem(int p) {
			return sectionTitles[p];
		}

		@Override
		public long getItemId(int p) {
			return p;
		}

		/**
		 * A recycled convertView keeps its NoscrollListView, but the adapter is replaced on each
		 * bind, and rows with no banks get a null adapter so no stale banks show.
		 */
		@Override
		public View getView(int p, View convertView, ViewGroup parent) {
			NoscrollListView gv;

			if (convertView == null) {
				gv = new NoscrollListView(context);
				gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
			} else {
				gv = (NoscrollListView) convertView;
			}
			if (p < sectionBanks.size()
					&& sectionBanks.get(p) != null
					&& sectionBanks.get(p).size() > 0) {
				gv.setAdapter(new BankListAdapter(sectionBanks.get(p)));
				// 设置分割线
				gv.setBackgroundResource(R.drawable.round_rect_bg_gray_fill_white);
				gv.setDivider(getResources().getDrawable(R.drawable.bar_dotted_line));
			} else {
				gv.setAdapter(null);
			}
			// The listener is reset on every bind; getItemAtPosition returns the bank map held by
			// BankListAdapter.
			gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, final View v, int p, long id) {
					HashMap<String, String> bank = (HashMap<String, String>) parent
							.getItemAtPosition(p);
					// The ordinary flow continues to the province screen with the bank code and
					// name, and this screen stays open.
					if (!isFastTransfer) {
						// 普通跨行：继续选择开户行所在省份、城市、网点
						Intent intent = new Intent(context, TransferOrdinaryChooseProvinceActivity.class);
						intent.putExtra("bankCode", bank.get("bankCode"));
						intent.putExtra("bankName", bank.get("bankName"));
						startActivity(intent);
						return;
					}
					// The fast flow sends the choice as a local broadcast restricted to this
					// package, then closes this screen.
					Intent buIntent = new Intent("com.symetor.fast.backdata");
					buIntent.setPackage(getPackageName());
					buIntent.putExtra("backDataBankName", bank.get("bankName"));
					buIntent.putExtra("backDataBankCode", bank.get("bankCode"));
					LocalBroadcastManager.getInstance(context).sendBroadcast(buIntent);
					finish(null);
				}
			});
			return gv;
		}

		@Override
		public View getHeaderView(int p, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.creditcard_listview_item_normal, null);
				holder.label = (TextView) convertView.findViewById(R.id.ver1);

				holder.label.setTextColor(Color.GRAY);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The title is shown only when a bank list exists at this index.
			if (p < sectionBanks.size()) {
				holder.label.setVisibility(View.VISIBLE);
				holder.label.setText(sectionTitles[p]);
			} else {
				holder.label.setVisibility(View.GONE);
			}
			return convertView;
		}

		@Override
		public long getHeaderId(int position) {
			// The header id is the title's first character as a number, so titles sharing a first
			// letter share one sticky header.
			return sectionTitles[position].subSequence(0, 1).charAt(0);
		}
	}

	// Holder used by both adapters, each caching a single label.
	private class ViewHolder {
		private TextView label;
	}
	// Inner adapter for one section's banks; it keeps the list it is given.
	private class BankListAdapter extends BaseAdapter {
		
		List<HashMap<String, String>> banks;
		
		
		public BankListAdapter(List<HashMap<String, String>> groupBanks) {
			this.banks = groupBanks;
		}

		@Override
		public int getCount() {
			return banks.size();
		}

		@Override
		public Object getItem(int position) {
			return banks.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rounded backgrounds are chosen by position; a one-item list gets the top style because
		 * position 0 is checked first.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.select_listitem_textview, null);
				holder.label = (TextView) convertView.findViewById(R.id.tv_select);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// 设置item的背景色
			if (position == 0) {
				convertView.setBackgroundResource(R.drawable.select_item_top);
			} else if (position == banks.size() - 1) {
				convertView.setBackgroundResource(R.drawable.select_item_bottom);
			} else {
				convertView.setBackgroundResource(R.drawable.select_item_middle);
			}

			HashMap<String, String> bank = banks.get(position);
			holder.label.setText(bank.get("bankName"));
			return convertView;
		}
	}

}
