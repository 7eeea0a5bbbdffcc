/*
 * Shows two tabs of funds, owned and all. Each tab has its own item list, adapter, page counter
 * and FundStore, and each pages with a trailing "load more" string entry. The first page comes
 * from the static SuYingMainActivity.fundStore and fills whichever tab the intent flag selects.
 * The all tab is fetched on its first selection through allListener, while the owned tab has no
 * fetch of its own. Tapping a fund queries its details and opens SuYingDetailActivity. Tapping the
 * trailing entry requests the next page, and moreForAll records which tab asked. Service replies
 * are posted to the main thread through mainHandler before lists or views change.
 */
package com.symetor.suying;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.common.R;
import com.symetor.common.ui.DialogUtil;
import com.symetor.shake_everyday.lottery.ShakeHelper;
import com.symetor.suying.model.FundItem;
import com.symetor.suying.model.FundStore;
import com.symetor.suying.service.FundQueryService;
import com.symetor.utils.AppHelper;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.service.SsoController;
import com.solvodor.framework.util.ResourceUtil2;

import java.util.ArrayList;
import java.util.List;

public class SuYingListActivity extends CcbBaseAct {
	private RadioGroup tabGroup;
	private RadioButton rbOwned; 
	private RadioButton rbAll;
	private List<Object> ownedItems;
	private List<Object> allItems;
	private FundListAdapter ownedAdapter;
	private FundListAdapter allAdapter;
	private TextView emptyView;
	private FrameworkCallbacks.FieldListener allListener;
	private FrameworkCallbacks.FieldListener moreListener;
	private FundStore allPager;
	private FundStore ownedPager;
	private int allPage;
	private int ownedPage;
	private Dialog loadingDialog;
	private boolean allLoaded;
	/**
	 * Chooses both which list click positions index and which row layouts the adapter inflates. It
	 * must therefore match the adapter currently set on the list.
	 */
	private boolean showAllFund;
	private boolean moreForAll;
	private int selectedIndex;
	private FrameworkCallbacks.FieldListener buyListener;
	private ListView listView;
	private Handler mainHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suying_list);
		super.useDefaultTitle("基金列表", false, true);
		mainHandler = new Handler(getMainLooper());
		tabGroup = (RadioGroup)findViewById(R.id.tab_group);
		rbOwned = (RadioButton)findViewById(R.id.rb_owned);
		rbAll = (RadioButton)findViewById(R.id.rb_all);
		listView = (ListView)findViewById(R.id.su_ying_list_list_view);
		emptyView = (TextView)findViewById(R.id.su_ying_list_empty_view);
		allItems = new ArrayList<Object>();
		allAdapter = new FundListAdapter(SuYingListActivity.this,allItems);
		ownedItems = new ArrayList<Object>();
		ownedAdapter = new FundListAdapter(SuYingListActivity.this,ownedItems);
		showAllFund = getIntent().getBooleanExtra("isShowAllFund", false);
		if(showAllFund){
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			allLoaded = true;
			// Checked before the tab listener is attached, so this does not start the all-funds
			// fetch in the rb_all branch.
			rbAll.setChecked(true);
			// The first page is already loaded, so the counter becomes 1 and the next load-more
			// requests page "1". For example, after one more page it becomes 2.
			allPage++;
			allPager = SuYingMainActivity.fundStore;
			allItems.addAll(SuYingMainActivity.fundStore.getItems());
			if(allPager.hasMore()){
				// The string marker is how clicks and the adapter recognise the load-more row. Any
				// entry that is not a FundItem is treated as that row.
				allItems.add("点击加载更多");// 有下一页则显示查看更多
			}
			listView.setAdapter(allAdapter);
		}else{
			rbOwned.setChecked(true);
			ownedPage++;
			ownedPager = SuYingMainActivity.fundStore;
			ownedItems.addAll(SuYingMainActivity.fundStore.getItems());
			if(ownedPager.hasMore()){
				ownedItems.add("点击加载更多");// 有下一页则显示查看更多
			}
			if (ownedItems.isEmpty()) {
				listView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
				updateEmptyText();// 根据当前登录状态更新提示文案
			} else {
				listView.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
				listView.setAdapter(ownedAdapter);
			}
		}
		
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_owned:// 点击切换已购基金列表
					showAllFund = false;
					if (ownedItems.isEmpty()) {
						listView.setVisibility(View.GONE);
						emptyView.setVisibility(View.VISIBLE);
						updateEmptyText();// 根据当前登录状态更新提示文案
					} else {
						listView.setAdapter(ownedAdapter);
						listView.setVisibility(View.VISIBLE);
						emptyView.setVisibility(View.GONE);
					}
					break;
				case R.id.rb_all:// 点击切换全部基金列表
					listView.setVisibility(View.VISIBLE);
					emptyView.setVisibility(View.GONE);
					showAllFund = true;
					// Set before the request so that switching tabs again does not start a second
					// fetch. allListener resets it if the request fails.
					if (!allLoaded) {
						allLoaded = true;
						loadingDialog = DialogUtil.showLoading(
								SuYingListActivity.this);
						// Requests page "0" with 10 items and an empty query key. allListener then
						// advances allPage to 1.
						FundQueryService.getInstance().queryAllFunds(
								"0", "10","", allListener);
					} else {
						listView.setAdapter(allAdapter);
					}
					break;
				default:
					break;
				}
			}
		});
		
		allListener = new FrameworkCallbacks.FieldListener() {
			@Override
			public void onResult(final Object result, final FrameworkException error) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						SuYingListActivity.this.loadingDialog.dismiss();
						if (error != null) {
							allLoaded = false; // 请求失败将标志置回
							// Checking the owned tab fires the listener's rb_owned branch, which
							// shows the owned list or the empty-state text.
							tabGroup.check(R.id.rb_owned); // 并将选框置回已购列表
							showAllFund = false; // 将标志置回
							ViewUtil.showSimpleAlert(
									SuYingListActivity.this, error.getMessage());
						} else {
							allPager = (FundStore) result;
							List<FundItem> fundItems = allPager.getItems();
							// An empty first page adds nothing but leaves allLoaded true. Later
							// selections of the tab then only set the empty adapter, with no
							// refetch.
							if (!fundItems.isEmpty()) {
								allPage++;
								allItems.addAll(fundItems);
								if(allPager.hasMore()){
									allItems.add("点击加载更多");
								}
								// Attached only if the user is still on the all tab; otherwise the
								// owned list showing now would be replaced.
								if (showAllFund) {
									listView.setAdapter(allAdapter);
								}
							}
						}
					}
				});
			}
		};

		moreListener = new FrameworkCallbacks.FieldListener() {
			@Override
			public void onResult(final Object result, final FrameworkException error) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						SuYingListActivity.this.loadingDialog.dismiss();
						if (error != null) {
							ViewUtil.showSimpleAlert(
									SuYingListActivity.this, error.getMessage());
						} else {
							// The result goes to the tab that made the request, not whichever
							// tab is active when the response arrives.
							if (moreForAll) {
								allPager = (FundStore) result;
								List<FundItem> fundItems = allPager.getItems();
								if (!fundItems.isEmpty()) {
									// The last entry is the marker, because this request was
									// started by tapping it. For example, 10 funds plus the marker
									// make 11 entries. Index 10 is removed, 10 more funds are
									// added, and the marker is appended again if more remain,
									// giving 21 entries.
									allItems.remove(allItems.size() - 1);// 将最后项（查看更多）移除
									allPage++;
									allItems.addAll(fundItems);
									if(allPager.hasMore()){
										allItems.add("点击加载更多");
									}
									allAdapter.notifyDataSetChanged();
								}
							} else {
								ownedPager = (FundStore) result;
								List<FundItem> fundItems = ownedPager.getItems();
								if (!fundItems.isEmpty()) {
									ownedItems.remove(ownedItems.size() - 1);
									ownedPage++;
									ownedItems.addAll(fundItems);
									if(ownedPager.hasMore()){
										ownedItems.add("点击加载更多");
									}
									ownedAdapter.notifyDataSetChanged();
								}
							}
						}
					}
				});
			}
		};
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (showAllFund) {
					if (allItems.get(position) instanceof FundItem) {// 点击item进入购买
						// Kept for buyListener, which uses it to read the chosen FundItem when the
						// detail reply arrives.
						selectedIndex = position;
						FundItem item = (FundItem) allItems.get(position);
						loadingDialog = DialogUtil.showLoading(
								SuYingListActivity.this);
						FundQueryService.getInstance().queryFundDetail(
								item.getProductId(), item.getFundCode(), buyListener);
					} else { // 点击更多查看更多
						moreForAll = true;
						loadingDialog = DialogUtil.showLoading(
								SuYingListActivity.this);
						// The page number is the tab's counter, and the query key comes from the
						// most recently received page of that tab.
						FundQueryService.getInstance().queryAllFunds(
								""+allPage, "10", allPager.getQueryKey(), moreListener);
					}
				} else {
					if (ownedItems.get(position) instanceof FundItem) {// 点击item进入购买
						selectedIndex = position;
						FundItem item = (FundItem) ownedItems.get(position);
						loadingDialog = DialogUtil.showLoading(
								SuYingListActivity.this);
						FundQueryService.getInstance().queryFundDetail(
								item.getProductId(), item.getFundCode(), buyListener);
					} else {// 点击更多查看更多
						moreForAll = false;
						loadingDialog = DialogUtil.showLoading(
								SuYingListActivity.this);
						FundQueryService.getInstance().queryOwnedFunds(
								""+ownedPage, "10", ownedPager.getQueryKey(), moreListener);
					}
				}
				
			}
		});
		
		buyListener = new FrameworkCallbacks.FieldListener() {
			@Override
			public void onResult(final Object result, final FrameworkException error) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						SuYingListActivity.this.loadingDialog.dismiss();
						if (error != null) {
							ViewUtil.showSimpleAlert(
									SuYingListActivity.this, error.getMessage());
						} else if (result instanceof FundDetailsResult) {// 基金详情
							Intent intent = new Intent(
									SuYingListActivity.this,
									SuYingDetailActivity.class);
							// showAllFund and selectedIndex are read when the reply arrives, and
							// together they choose which list supplies the selected fund.
							intent.putExtra("showAllFund", showAllFund);
							intent.putExtras(((FundDetailsResult) result)
									.getBundle());
							if (showAllFund) {
								intent.putExtra("selectFundItem",
										(FundItem) allItems.get(selectedIndex));
							} else {
								intent.putExtra("selectFundItem",
										(FundItem) ownedItems.get(selectedIndex));
							}
							startActivity(intent);
						}
					}
				});

			}
		};
	}
	
	private void updateEmptyText() {
		if (SsoController.getInstance().isLoggedIn()) {
			emptyView.setText("您名下没有已购买的速盈产品记录！");
		} else {
			emptyView.setText("您尚未登录手机银行客户端，请登录后再进行查询。");
		}
	}
	
	@Override
	public void finish() {
		// Clears the lists, page counters and flags after the base finish, so nothing from this
		// visit carries into that state.
		super.finish();
		// 退出重置全局标志
		allLoaded = false;
		allItems.clear();
		ownedItems.clear();
		allPage = 0;
		ownedPage = 0;
		showAllFund = false;
	}

	@Override
	protected void setTitleRightHome() {
		View homeButton = findViewById(R.id.ccb_title_right_btn);
		homeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppHelper.hideSoftKeyboardFromFocus(SuYingListActivity.this);
				((CcbApplication) getApplication()).navigator.goHome();
				// Returns to home and hides ShakeHelper dialogs before finishing, whatever tab or
				// request is active.
				ShakeHelper.hideAllDialogs();
				finish();
			}
		});
	}
	
	private class FundListAdapter extends BaseAdapter {

		private Context context;
		private List<Object> items;

		public FundListAdapter(Context context, List<Object> items) {
			this.context = context;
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

		/**
		 * Layout choice follows the activity's showAllFund flag, not which list this adapter
		 * holds. Every row is inflated fresh, ignoring convertView. An entry that is neither a
		 * FundItem nor a String gets convertView back unchanged.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (!showAllFund) {
				if (items.get(position) instanceof FundItem) { // 已购买列表
					v = LayoutInflater.from(context).inflate(
							ResourceUtil2.getLayoutId("suying_list_item_yigoumai"), null);
					FundItem item = (FundItem) items.get(position);
					((TextView) v.findViewById(R.id.suying_fund_name_text)).setText(item.getFundName()
							+ "(" + item.getFundCode() + ")");
					((TextView) v.findViewById(R.id.suying_fund_profit_text))
							.setText(item.getProfit()
							);
					((TextView) v.findViewById(R.id.suying_fund_net_value_text))
							.setText(item.getNetValue() 
							);
					((TextView) v.findViewById(R.id.suying_fund_net_value_date_text))
							.setText(item.getNetValueDate()
							);
				} else if(items.get(position) instanceof String){ // 查看更多
					v = LayoutInflater.from(context).inflate(
							ResourceUtil2.getLayoutId("suying_list_item_more"), null);
				}
			} else {
				// The all-funds row shows name with code, net value and date, but no profit field,
				// unlike the owned row.
				if (items.get(position) instanceof FundItem) { // 未购买列表
					v = LayoutInflater.from(context).inflate(
							ResourceUtil2.getLayoutId("suying_list_item_weigoumai"), null);
					FundItem item = (FundItem) items.get(position);
					((TextView) v.findViewById(R.id.suying_item_fund_name_text)).setText(item.getFundName()
							+ "(" + item.getFundCode() + ")");
					((TextView) v.findViewById(R.id.suying_item_net_value_text))
							.setText(item.getNetValue()
							);
					((TextView) v.findViewById(R.id.suying_item_net_value_date_text))
							.setText(item.getNetValueDate()
							);
				} else if(items.get(position) instanceof String){ // 查看更多
					v = LayoutInflater.from(context).inflate(
							ResourceUtil2.getLayoutId("suying_list_item_more"), null);
				}
			}
			return v;
		}
	}

}
