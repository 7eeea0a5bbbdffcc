/*
 * Shows a live quote list of currency pairs split into three groups and keeps it updated from a
 * socket quote feed. The layout is built by initView(), which must run before any other call
 * because it creates the timer, the adapter and the shared lists. setQuoteLists() then fills the
 * groups with placeholder rows, drops the old subscription and subscribes to the new codes. Pushed
 * quotes reach updateHandler, which finds each row through indexByCode. A TimerTask posts the
 * current time to the same handler for the title. Tapping a row passes the pair to the K-line
 * controller and the callback, and can open another screen.
 */
package com.symetor.mpcnewtouch.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.symetor.mpcnewtouch.adapter.CurrencyPairAdapter;
import com.symetor.mpcnewtouch.util.ConnectionManager;
import com.symetor.mpcnewtouch.util.SkinManager;
import com.symetor.mpcnewtouch.util.TradeConfig;
import com.symetor.mpcnewtouch.listener.ResultCallback;
import com.symetor.mpcnewtouch.model.DataSnapshot;
import com.symetor.mpcnewtouch.protocol.request.RequestRegistry;
import com.symetor.mpcnewtouch.protocol.request.SubscribeRequest;
import com.symetor.mpcnewtouch.protocol.request.UnsubscribeRequest;
import com.symetor.mpcnewtouch.request.handler.SocketClient;
import com.jalnerix.app.quote.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class ForeignQuoteList{

	/**
	 * Created lazily by getInstance(); every later call returns the same object.
	 */
	private static ForeignQuoteList instance = null;
	
	protected ProgressDialog progressDialog;

	
	/**
	 * Milliseconds, used as both the first delay and the period of RefreshTask. It must be
	 * positive before setQuoteLists() runs, because Timer.schedule rejects a period of zero or
	 * less.
	 */
	public int refreshInterval;
	private Timer timer;

	
	private int displayMode;
	protected Handler messageHandler;

	

	/**
	 * -1 means no subscription is live; unsubscribeQuotes() only sends when this is positive.
	 */
	private int requestId = -1;
	
	private TextView zixuanView;
	private TextView col4View;
	private LinearLayout zixuanLayout;
	private LinearLayout waibiLayout;
	private LinearLayout wbrmLayout;
	
	private ListView mainListView, foreignListView, foreignRmListView;

	private String userId;
	private String userName;
	

	private ArrayList<DataSnapshot> firstGroup;//货币对
	private ArrayList<DataSnapshot> secondGroup;
	private ArrayList<DataSnapshot> thirdGroup;
	private CurrencyPairAdapter adapter;
	private ArrayList<String> names;
	/**
	 * Quotes accepted by messageHandler are appended here; only codes already known to indexByCode
	 * get in.
	 */
	protected ArrayList<DataSnapshot> pendingItems = new ArrayList<DataSnapshot>();
	private DataSnapshot selectedItem;

	private SimpleDateFormat dateFormat;
	
	public String[] productNames;//贵金属名字
	public short[] productCodes;
	private Context context;
	
	private View rootView;
	
	private int productType = 2;//1:现货   2：外币
	private String queryText = "";
	
	private DecimalFormat decimalFormat = new DecimalFormat("0.00");
	
	/**
	 * Maps an instrument code to its position in allItems, and so to its group row. It is rebuilt
	 * by requestQuotes() on every new subscription.
	 */
	private ConcurrentHashMap<String, Integer> indexByCode = new ConcurrentHashMap<String, Integer>();
	/**
	 * Static and set from outside; it gets the DataSnapshot of each tapped row.
	 */
	public static ResultCallback callback;

	private TextView titleView;
	private TextView refreshRateView;
	private int buySellMode;
	
	public static ForeignQuoteList getInstance() {
		if(instance == null){
			instance = new ForeignQuoteList();
		}
		return instance;
	}
	
	private int totalCount;//总条数
	
	public void dismissProgress(){
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		
	}
	
	/**
	 * A new dialog is made only when none is showing, so repeated calls don't stack dialogs. It
	 * can be cancelled with back, but not by touching outside it. Exceptions, such as an unusable
	 * context, are printed and swallowed.
	 */
	public void showProgress() {
		try {
			if (progressDialog == null || progressDialog.isShowing() == false) {
				progressDialog = ProgressDialog.show(context, "", "正在请求数据...", true, true);
				progressDialog.setCanceledOnTouchOutside(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	
	/**
	 * Only asks the connection manager to start its heartbeat.
	 */
	public void cancelPendingRequest() {
		ConnectionManager.getInstance().startHeartbeat();
	}
	
	/**
	 * Inflates the root view and reads the skin's buy/sell mode, which later picks the colours. It
	 * resets allItems and the timer and builds the adapter, so call it before showView() or
	 * setQuoteLists().
	 */
	public void initView(Context context, TextView titleView2,TextView refreshRate) {
		
		rootView = View.inflate(context, R.layout.activity_viewlist_zhwh, null);
		this.context = context;
		this.titleView = titleView2;
		this.refreshRateView = refreshRate;
		
		TradeConfig.setSecondaryPeriod(3);
		SkinManager.getInstance(context);
		buySellMode = SkinManager.getSkinValue("AccForeignBuySell");
	
		allItems = new ArrayList<DataSnapshot>();
		names = new ArrayList<String>();
		// Cancelling the old timer keeps a second initView() from leaving the earlier refresh task
		// running.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		
		dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		displayMode = 1;
		
		findViews();

		
		setupListView();
		
	}
	private void findViews() {
		
		mainListView = (ListView) rootView.findViewById(R.id.ListView);
		foreignListView = (ListView) rootView.findViewById(R.id.waibiListView);
		foreignRmListView = (ListView) rootView.findViewById(R.id.waibirmListView);
		zixuanView = (TextView) rootView.findViewById(R.id.zixuan);
		zixuanLayout = (LinearLayout) rootView.findViewById(R.id.zixuanlayout);
		waibiLayout = (LinearLayout) rootView.findViewById(R.id.waibilayout);
		wbrmLayout = (LinearLayout) rootView.findViewById(R.id.wbrmlayout);
		
		col4View = (TextView) rootView.findViewById(R.id.col4Tv);
		col4View.setVisibility(View.GONE);
		
		// A transparent cache colour hint stops the list from painting a default background over
		// the white or black one while scrolling.
		mainListView.setCacheColorHint(0);
		mainListView.setBackgroundColor(buySellMode == 0 ? Color.WHITE : Color.BLACK);
		zixuanLayout.setBackgroundColor(buySellMode == 0 ? Color.WHITE : Color.BLACK);
		mainListView.setDivider(new ColorDrawable(buySellMode == 0 ? Color.GRAY : Color.WHITE));
		mainListView.setDividerHeight(1);
		
	}
	protected void showToast(String msg, int duration) {
		Toast toast = Toast.makeText(context, msg, duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	protected void showToast(String msg) {
		showToast(msg, Toast.LENGTH_SHORT);
	}
	
	private void setupListView() {
		mainListView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The list's adapter maps the row to its pair (group title rows give no item).
				Object clicked = parent.getItemAtPosition(position);
				if (clicked instanceof DataSnapshot) {
					DataSnapshot item = (DataSnapshot) clicked;
					if (item != null) {
						String code = item.getInstId();
						// the pair screen reads the pair from the K-line controller
						KlineController.getInstance().setQuote(item);
						KlineController.getInstance().setSelectedCode(code);
						if (callback != null) {
							callback.onResult(item);
						}
						// userName is used as the class name of the activity to start; with no
						// user info set, the tap only updates the controller and the callback.
						if (userName != null) {
							// The number pattern comes from the item's decimal count, so prices
							// keep the pair's precision.
							DecimalFormat priceFormat = new DecimalFormat(TradeConfig.getInstance().zeroPad(item.getDecimals()));
							Intent intent = new Intent();
							intent.setClassName(context, userName);
							// The item's sale price goes under the buy-price key, and its buy
							// price under the sell-price key.
							intent.putExtra("tv_custom_buy_price", priceFormat.format(item.getSalePrice()));
							intent.putExtra("tv_custom_sell_price", priceFormat.format(item.getBuyPrice()));
							String refreshTime;
							// The SimpleDateFormat is shared with sendTimeUpdate() on the timer
							// thread and is not thread-safe, so every use locks on it.
							synchronized (dateFormat) {
								refreshTime = dateFormat.format(new Date());
							}
							intent.putExtra("refresh_time", refreshTime);
							intent.putExtra("Txn_Num", "");
							// Only first-group codes are sent, joined with "|"; codes A and B
							// become "A|B".
							intent.putExtra("followedCurrencyPairs", TextUtils.join("|", codeList));
							context.startActivity(intent);
						}
					}
					
				}
			}
		});
		
		messageHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				
				String instrumentId = msg.getData().getString("instrumentid");
				DataSnapshot item = msg.getData().getParcelable("item");
				// Codes outside the current subscription are dropped.
				if (!indexByCode.containsKey(instrumentId)) {
					return;
				}
				try {
					pendingItems.add(item);
				} catch (Exception e) {
					e.printStackTrace();
				}
			
			}
		};
		
		firstGroup = new ArrayList<DataSnapshot>();
		secondGroup = new ArrayList<DataSnapshot>();
		thirdGroup = new ArrayList<DataSnapshot>();
		adapter = new CurrencyPairAdapter(context, firstGroup, secondGroup, thirdGroup,decimalFormat);
		mainListView.setAdapter(adapter);
	}
	
	public void setSelectedItem(DataSnapshot selectedItem) {
		this.selectedItem = selectedItem;
	}
	
	public View showView(boolean auto, int interval){
		if(auto) {
			refreshInterval = interval;
			TradeConfig.getInstance().setTertiaryPeriod(refreshInterval);
		}
		
		return rootView;
	}
	
	/**
	 * Handles two message types: 2 carries a list of pushed quotes to write into rows, and 8
	 * carries a formatted time for the title view.
	 */
	public Handler updateHandler = new Handler() {
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:{//行情推送: 按合约代码放入所在分组的行
				for (DataSnapshot item : (ArrayList<DataSnapshot>) msg.obj) {
					Integer index = indexByCode.get(item.getInstId());
					// Skips codes that are not subscribed, or whose index is past allItems after
					// the lists shrank.
					if (index == null || index >= allItems.size()) {
						continue;
					}
					allItems.set(index, item);
					// The flat index is split across the groups in order. With group sizes 3, 2
					// and 4, index 4 goes to secondGroup[1] and index 6 goes to thirdGroup[1].
					if (index < firstGroup.size()) {
						firstGroup.set(index, item);
					} else if (index < firstGroup.size() + secondGroup.size()) {
						secondGroup.set(index - firstGroup.size(), item);
					} else if (index < firstGroup.size() + secondGroup.size() + thirdGroup.size()) {
						thirdGroup.set(index - firstGroup.size() - secondGroup.size(), item);
					}
				}
				refreshAdapter();
			}
			break;
			case 8:{//刷新时间
				String dateTime = (String) msg.obj;
				titleView.setText(dateTime);
			}
			break;
			default:
				break;
			}
		}
	};
	
	
	/**
	 * The codes passed as the followed pairs when a row opens another screen.
	 */
	private ArrayList<String> codeList = new ArrayList<String>();
	
	/**
	 * 查询货币对
	 */
	private void requestQuotes() {

		// Builds a SubscribeRequest that holds every instrument code in allItems plus a product
		// code array chosen by productType. A new request id is taken first, so
		// unsubscribeQuotes() knows a subscription exists. Errors are printed, not thrown.
		SocketClient connection = ConnectionManager.getInstance().getConnection();
		requestId = RequestRegistry.nextRequestId();
		try {
			// For a productType other than 1 or 2, productCodes stays null in the request.
			productCodes = null;
			if (productType == 1) {//贵金属
				productNames = null;
				productCodes = new short[13];
				productCodes[0] = 1;
				productCodes[1] = 2;
				productCodes[2] = 3;
				productCodes[3] = 4;
				productCodes[4] = 5;
				productCodes[5] = 6;
				productCodes[6] = 7;
				
				productCodes[7] = 8;
				productCodes[8] = 9;
				productCodes[9] = 19;
				productCodes[10] = 33;
				productCodes[11] = 34;
				productCodes[12] = 48;
				
				productNames = new String[11];
				productNames[0] = "Ag(T+D)";
				productNames[1] = "Au(T+D)";
				productNames[2] = "mAu(T+D)";
				productNames[3] = "Au100g";
				productNames[4] = "Au99.99";
				productNames[5] = "Au99.95";
				productNames[6] = "Au100g";
				
				productNames[7] = "iAu99.5";
				productNames[8] = "Au(T+N1)";
				productNames[9] = "Au(T+N2)";
				productNames[10] = "Pt99.95";
			} else if (productType == 2) {//外币
				productCodes = new short[11];
				productCodes[0] = 1;
				productCodes[1] = 2;
				productCodes[2] = 3;
				productCodes[3] = 4;
				productCodes[4] = 5;
				productCodes[5] = 6;
				productCodes[6] = 7;
				productCodes[7] = 9;
				productCodes[8] = 19;
				productCodes[9] = 37;
				productCodes[10] = 48;
			}
			
			// The map is filled in the same order as allItems, so each code maps to its flat row
			// index.
			if (indexByCode.isEmpty() == false) {
				indexByCode.clear();
			}
			
			for (int i = 0; i < allItems.size(); i++) {
				DataSnapshot tmpItem = new DataSnapshot();
				indexByCode.put(allItems.get(i).getInstId(), i);
			}
			String [] instIds = new String[allItems.size()];
			for(int i = 0; i < allItems.size() ; i ++  ){
				instIds[i] = allItems.get(i).getInstId();
			}
			// The count is cast to short.
			SubscribeRequest request = new SubscribeRequest(requestId, (short) instIds.length,  instIds, productCodes);
			connection.send(request);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 设置用户信息
	 * @param userId
	 * @param userName
	 */
	public void setUserInfo(String userId, String userName) {
		this.userId = userId;
		this.userName = userName;
	}
	
	
	/**
	 * Hands the current groups to the adapter and redraws the list.
	 */
	public void refreshAdapter() {
		adapter.updateData(firstGroup, secondGroup, thirdGroup);
		
		// A non-empty group counts one extra row for its title; a group of 3 pairs gives 4.
		int firstGroupSize = 0;
		if (firstGroup.size() > 0) {
			firstGroupSize = firstGroup.size() + 1;
		}
		
		int secondGroupSize = 0;
		if (secondGroup.size() > 0) {
			secondGroupSize = secondGroup.size() + 1;//"外币项"的条数
		}
		
		int thirdGroupSize = 0;
		if (thirdGroup.size() > 0) {
			thirdGroupSize = thirdGroup.size() + 1;
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 货币对
	 * @param firstGroup
	 * @param secondGroup
	 * @param thirdGroup
	 */
	public void setQuoteLists(ArrayList<String> firstGroup,
			ArrayList<String> secondGroup, ArrayList<String> thirdGroup) {
		// Replaces all three groups with placeholder rows that carry only an instrument code, and
		// builds allItems as their concatenation. It then moves the subscription to the new codes
		// and restarts the refresh timer.
		if (codeList.isEmpty() == false) {
			codeList.clear();
		}
		// Only the first group becomes the followed-pair list.
		this.codeList.addAll(firstGroup);
		
		int fGroup = firstGroup.size();
		int sGroup = secondGroup.size();
		int tGroup = thirdGroup.size();
		
		if (this.firstGroup.isEmpty() == false) {
			this.firstGroup.clear();
		}
		if (this.secondGroup.isEmpty() == false) {
			this.secondGroup.clear();
		}
		if (this.thirdGroup.isEmpty() == false) {
			this.thirdGroup.clear();
		}
		// The adapter sees the emptied groups before they are refilled, so no stale rows stay on
		// screen.
		adapter.updateData(this.firstGroup, this.secondGroup, this.thirdGroup);
		adapter.notifyDataSetChanged();

		for (int i = 0; i < fGroup; i++) {
			DataSnapshot item = new DataSnapshot();
			item.setInstId(firstGroup.get(i));
			this.firstGroup.add(item);
		}
		for (int i = 0; i < sGroup; i++) {
			DataSnapshot item = new DataSnapshot();
			item.setInstId(secondGroup.get(i));
			this.secondGroup.add(item);
		}
		for (int i = 0; i < tGroup; i++) {
			DataSnapshot item = new DataSnapshot();
			item.setInstId(thirdGroup.get(i));
			this.thirdGroup.add(item);
		}
				
		// allItems holds the same objects as the groups. With 2, 1 and 3 codes, indices 0–1 come
		// from the first group, 2 from the second and 3–5 from the third.
		totalCount = fGroup + sGroup + tGroup;//总的货币对条数
		//加入listView的数据集合
		if (allItems.isEmpty() == false) {
			allItems.clear();
		}
		for(int i = 0; i < totalCount; i ++) {
			
			if((i < fGroup)) {
				allItems.add(this.firstGroup.get(i));
			} else if((i >= fGroup) && (i < (fGroup+sGroup))) {
				allItems.add(this.secondGroup.get(i- fGroup));
			} else {
				allItems.add(this.thirdGroup.get(i - fGroup - sGroup));
			}
		}
		// The old ids must be released before requestQuotes() takes a new id and rebuilds
		// indexByCode.
		unsubscribeQuotes();
		requestQuotes();
		
		//开启定时器 
		if(refreshTask != null){
			refreshTask.cancel();
		}
		refreshTask = new RefreshTask(this);
		// Uses the current refreshInterval for both delay and period; see the field for the
		// positive-value rule.
		timer.schedule(refreshTask, refreshInterval, refreshInterval);
		
	}
	
	private ArrayList<DataSnapshot> allItems; //用于listView的所有数据item
	
	/**
	 * 设置产品的类型
	 * 1:现货  2：外币
	 * @param type
	 */
	public void setProductType(int type) {
		productType = type;
	}
	/**
	 * 取消订阅行情
	 */
	public void unsubscribeQuotes() {
		// Releases every id in RequestRegistry.pendingIds with one request, then empties that
		// list. Ids 5 and 7 give a two-element array and a count of 2.
		if (requestId > 0) {
			SocketClient connection = ConnectionManager.getInstance().getConnection();
			try {
				
				int [] req = new int[RequestRegistry.pendingIds.size()];
				for(int i = 0; i < RequestRegistry.pendingIds.size(); i ++){
					req[i] = RequestRegistry.pendingIds.get(i);
				}
				RequestRegistry.pendingIds.clear();
				UnsubscribeRequest unsubscribeRequest = new UnsubscribeRequest((short)(req.length), req);
				connection.send(unsubscribeRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Reset even when sending failed, so the next unsubscribe sends nothing until
		// requestQuotes() runs again.
		requestId = -1;
	}
	
	/**
	 * Runs on the Timer thread. It posts message type 8 so the title view changes on the handler's
	 * thread.
	 */
	public void sendTimeUpdate(){
		Date date = new Date(System.currentTimeMillis());
		String dateTime;
		synchronized (dateFormat) {
			dateTime = dateFormat.format(date);
		}
		Message msg = updateHandler.obtainMessage();
		msg.what = 8;
		msg.obj = dateTime;
		updateHandler.sendMessage(msg);
	}
	
	/**
	 * Divider colours use buySellMode as read in the last initView(); the value is not read again
	 * here.
	 */
	public void refreshTheme() {
		if (adapter != null) {
			adapter.refreshTheme();
			
			if (mainListView != null) {
				mainListView.setDivider(new ColorDrawable(buySellMode == 0 ? Color.GRAY : Color.WHITE));
				mainListView.setDividerHeight(1);
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	private RefreshTask refreshTask = null;
	/**
	 * Replaces the running refresh task with one at the new period and stores the period in
	 * TradeConfig. Only 1000, 30000 and 60000 change the rate label; any other value leaves the
	 * old text.
	 */
	public void setRefreshInterval(final int interval) {
		refreshInterval = interval;
		TradeConfig.getInstance().setTertiaryPeriod(interval);
		if(refreshTask != null){
			refreshTask.cancel();
			
		}
		refreshTask = new RefreshTask(this);
		timer.schedule(refreshTask, interval, interval);
		if (interval == 1000) {//实时
			refreshRateView.setText("刷新频率：实时");
			
		} else if (interval == 30000) {//30秒
			refreshRateView.setText("刷新频率：30秒");
		} else if (interval == 60000) {//1分钟
			refreshRateView.setText("刷新频率：1分钟");
		}
	}
	
	/**
	 * 定时刷新任务
	 */
	private static class RefreshTask extends TimerTask {
		/**
		 * The list whose time update this task triggers.
		 */
		private final ForeignQuoteList owner;

		RefreshTask(ForeignQuoteList owner) {
			this.owner = owner;
		}

		/**
		 * Each tick only posts the current time; quote rows change only through pushes to
		 * updateHandler.
		 */
		@Override
		public void run() {
			owner.sendTimeUpdate();
		}
	}
	
}
