/*
 * Shows live commodity quotes on one page with three tabs: crude oil (Brent and WTI in a grouped
 * list), copper and soybean (one shared list). init builds the views, adapters and timer.
 * createView(true, ms) or setRefreshRate stores the refresh period. setData then converts the
 * contract codes into request form, sorts the display names by commodity, cancels earlier
 * subscriptions, subscribes to the new codes and starts the refresh task. The handler takes feed
 * batches (what 2) and swaps them into the row lists by instrument id. The timer posts the time
 * (what 12) to the handler, which redraws the visible list. Calls must run in that order: init,
 * then createView or setRefreshRate with a positive period, then setData.
 */
package com.symetor.mpcnewtouch.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.symetor.mpcnewtouch.adapter.ForeignMarketAdapter;
import com.symetor.mpcnewtouch.adapter.MetalPriceAdapter;
import com.symetor.mpcnewtouch.listener.ResultCallback;
import com.symetor.mpcnewtouch.model.DataSnapshot;
import com.symetor.mpcnewtouch.request.handler.SocketClient;
import com.symetor.mpcnewtouch.protocol.request.RequestRegistry;
import com.symetor.mpcnewtouch.protocol.request.SubscribeRequest;
import com.symetor.mpcnewtouch.protocol.request.UnsubscribeRequest;
import com.symetor.mpcnewtouch.util.ConnectionManager;
import com.symetor.mpcnewtouch.util.SkinManager;
import com.symetor.mpcnewtouch.util.TradeConfig;
import com.jalnerix.app.quote.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;
import android.content.Intent;
import android.widget.AdapterView;
import java.util.TimerTask;

public class CommodityQuotePage {
	/**
	 * Created by the first getInstance call and shared after that; the public constructor can
	 * still make separate instances.
	 */
	private static CommodityQuotePage instance = null;
	private Context context;
	private View rootView;
	private ListView mainListView, yuanyouListView;
	private MetalPriceAdapter mainAdapter;
	private ForeignMarketAdapter groupAdapter;
	private ArrayList<String> brentNames;
	private ArrayList<String> wtiNames;
	private ArrayList<String> copperNames;
	private ArrayList<String> soybeanNames;
	private RadioGroup tabGroup;
	private RadioButton yyRadio, tRadio, ddRadio;
	private LinearLayout mainLayout, yuanyouLayout, contentLayout;
	private LinearLayout titleLayout, imageLayout;
	private View divider;
	/**
	 * currentTab is 1 for crude oil, 2 for copper and 3 for soybean. refreshInterval is in
	 * milliseconds and is handed to Timer.schedule. mode is returned by getNameStyle.
	 */
	private int loadState, currentTab, refreshInterval, mode = 1;
	protected ArrayList<DataSnapshot> quoteItems = new ArrayList<DataSnapshot>();
	/**
	 * allItems holds the Brent rows followed by the WTI rows, in the same order as mergedNames
	 * holds the names.
	 */
	private ArrayList<DataSnapshot> allItems, brentItems, wtiItems,coItems,syItems;

	private ArrayList<DataSnapshot> unusedItems;
	private ArrayList<String> rawCodes;
	private ArrayList<String> convertedCodes;
	private ArrayList<String> allRaw;
	public static ResultCallback clientSession;
	private String title, subtitle;
	private String contractType, monthCode, yearCode, category;
	private ArrayList<String> mergedNames;
	/**
	 * Maps each converted code to its index in codes; it is rebuilt by subscribe.
	 */
	private ConcurrentHashMap<String, Integer> indexMap = new ConcurrentHashMap<String, Integer>();
	/**
	 * subscribe sends its fixed field list only when this is 3; any other value sends null fields.
	 */
	private int pollMode = 3;
	private ImageView goodsImage;
	private TextView timeView, refreshRateView;
	private SimpleDateFormat dateFormat;
	private Timer timer;
	private OnRefreshListener refreshListener;
	private OnIntervalChangeListener intervalListener;
	private String selectedKey = "";
	private HashMap<String, String> nameMap = null;
	private HashMap<String, String> unitMap = null;
	/**
	 * The converted codes built by buildCodeArray. subscribe reads them, so setData must run
	 * before resubscribe.
	 */
	String[] codes = null;
	private int theme = 0;
	/**
	 * Maps each display name to the code at the same index in setData's lists.
	 */
	private ConcurrentHashMap<String, String> codeNameMap = new ConcurrentHashMap<String, String>();
	private RefreshTask refreshTask = null;
	private DataSnapshot selectedItem;

	public interface OnRefreshListener {
		public abstract void onRefresh();
	}

	public interface OnIntervalChangeListener {
		public abstract void onIntervalChanged(int interval);
	}

	/**
	 * Handler's no-argument constructor binds to the Looper of the constructing thread, so the
	 * page must be built on the UI thread for handleMessage to touch views.
	 */
	public Handler handler = new MessageHandler(this);
	/**
	 * Stays -1 while nothing is subscribed; sendUnsubscribeRequest sends only when this is
	 * positive.
	 */
	int requestId = -1;

	public static CommodityQuotePage getInstance() {
		if (instance == null) {
			instance = new CommodityQuotePage();
		}
		return instance;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getNameStyle() {
		return mode;
	}

	public CommodityQuotePage() {
	}

	/**
	 * Must run before any other method because it creates every list, view, adapter and the timer.
	 * It can run again on the shared instance.
	 */
	public void init(Context mainActivity, TextView timeView, TextView freqView) {
		TradeConfig.setSecondaryPeriod(4);
		theme = SkinManager.loadSkin(mainActivity);
		this.context = mainActivity;
		this.rootView = View.inflate(context, R.layout.activity_mainlist_dz, null);
		this.category = "大宗商品";
		this.quoteItems = new ArrayList<DataSnapshot>();
		this.allItems = new ArrayList<DataSnapshot>();
		this.brentItems = new ArrayList<DataSnapshot>();
		this.wtiItems = new ArrayList<DataSnapshot>();
		this.coItems = new ArrayList<DataSnapshot>();
		this.syItems  =new ArrayList<DataSnapshot>();
		this.unusedItems = new ArrayList<DataSnapshot>();
		this.rawCodes = new ArrayList<String>();
		this.convertedCodes = new ArrayList<String>();
		this.allRaw = new ArrayList<String>();
		this.mergedNames = new ArrayList<String>();
		this.brentNames = new ArrayList<String>();
		this.wtiNames = new ArrayList<String>();
		this.copperNames = new ArrayList<String>();
		this.soybeanNames = new ArrayList<String>();
		mainListView = (ListView) rootView.findViewById(R.id.ListView);
		mainListView.setCacheColorHint(0);
		yuanyouListView = (ListView) rootView.findViewById(R.id.yuanyouListView);
		divider = rootView.findViewById(R.id.line_view);
		goodsImage = (ImageView) rootView.findViewById(R.id.iv_goods);
		// Both adapters start out bound to empty lists; subscribe fills those lists.
		mainAdapter = new MetalPriceAdapter(context, wtiItems, wtiNames, null);
		groupAdapter = new ForeignMarketAdapter(context, brentItems, wtiItems, brentNames, wtiNames, null);
		yuanyouListView.setBackgroundColor(theme == 0 ? Color.WHITE : Color.BLACK);
		mainListView.setBackgroundColor(theme == 0 ? Color.WHITE : Color.BLACK);
		goodsImage.setBackgroundResource(theme == 0 ? R.drawable.day_bean : R.drawable.night_bean);
		rootView.findViewById(R.id.linearLayout).setBackgroundColor(theme == 0 ? Color.WHITE : Color.BLACK);
		mainListView.setAdapter(mainAdapter);
		yuanyouListView.setAdapter(groupAdapter);
		this.timeView = timeView;
		this.refreshRateView = freqView;
		// Cancels the timer from an earlier init so two timers do not post refresh ticks at once.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		// This one formatter is also used from the timer thread, so sendTimeMessage locks on it
		// while formatting.
		dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		loadState = 1;
		initViews();
		bindListeners();
	}

	/**
	 * toArray yields an Object[]; arraycopy stores each element into the String[], which works
	 * because every element is a String.
	 */
	private void buildCodeArray() {
		codes = new String[convertedCodes.size()];
		System.arraycopy(convertedCodes.toArray(), 0, codes, 0, codes.length);
	}

	/**
	 * Appends one converted code per raw code, so it relies on setData clearing convertedCodes
	 * first.
	 */
	private void convertRawCodes() {
		for (int i = 0; i < rawCodes.size(); ++i) {
			this.convertedCodes.add(this.convertCode(this.rawCodes.get(i)));
		}
	}

	/**
	 * Only starts the connection heartbeat; the unsubscribe request itself is sent by
	 * sendUnsubscribeRequest.
	 */
	public void unsubscribe() {
		ConnectionManager.getInstance().startHeartbeat();
	}

	/**
	 * The new mode takes effect only at the next subscribe or resubscribe.
	 */
	public void setPollMode(int mode) {
		pollMode = mode;
		TradeConfig.setPrimaryPeriod(1);
	}

	/**
	 * set the price codes and names.
	 * 
	 * @param codeList
	 */
	public void setData(ArrayList<String> codeList, ArrayList<String> nameList, HashMap<String, String> nameMap, HashMap<String, String> unitMap) {
		// The name loop indexes codeList with the name index, so codeList must hold at least as
		// many entries as nameList, or get throws IndexOutOfBoundsException.
		int count = codeList.size();
		int nameCount = nameList.size();
		/* map each name to its code. */
		for (int i = 0; i < nameCount; i++) {
			codeNameMap.put(nameList.get(i), codeList.get(i));
		}
		this.nameMap = nameMap;
		this.unitMap = unitMap;
		
		// rawCodes, convertedCodes and the name lists are cleared first, so calling setData
		// again replaces the old codes instead of adding to them.
		rawCodes.clear();
		convertedCodes.clear();
		brentNames.clear();
		wtiNames.clear();
		copperNames.clear();
		soybeanNames.clear();
		allRaw.clear();
		mergedNames.clear();
		for (int i = 0; i < count; i++) {
			rawCodes.add(codeList.get(i));
		}
		convertRawCodes();
		buildCodeArray();
		
		// Names are sorted by substring. Names with 原油 go to brentNames if they contain Brent,
		// else to wtiNames if they contain WT. Other names go to copperNames with 铜 or
		// soybeanNames with 大豆. Every name also goes into allRaw, so a name matching nothing
		// appears only there.
		int i;
		for (i = 0; i < nameList.size(); i++) {

			if (nameList.get(i).contains("原油")) {
				if (nameList.get(i).contains("Brent")) {
					brentNames.add(nameList.get(i));
				} else {
					if (nameList.get(i).contains("WT")) {
						wtiNames.add(nameList.get(i));
					}
				}

			} else {
				if (nameList.get(i).contains("铜")) {
					copperNames.add(nameList.get(i));
				} else {
					if (nameList.get(i).contains("大豆")) {
						soybeanNames.add(nameList.get(i));
					}
				}
			}
			allRaw.add(nameList.get(i));

		}

		// Builds mergedNames as the Brent names followed by the WTI names. With 2 Brent and 3 WTI
		// names, size is 5: i 0 and 1 take Brent, and i 2 to 4 take WTI entries 0 to 2.
		int size = brentNames.size() + wtiNames.size();
		for (i = 0; i < size; i++) {
			if (i < brentNames.size()) {
				mergedNames.add(brentNames.get(i));
			} else {
				if (i >= brentNames.size() && i < size) {
					mergedNames.add(wtiNames.get(i - brentNames.size()));
				}
			}

		}

		// The unsubscribe must come first because it checks the old requestId, which subscribe
		// then replaces. A cancelled TimerTask cannot be scheduled again, so a new RefreshTask is
		// made each time.
		sendUnsubscribeRequest();
		this.subscribe();
			if(refreshTask!=null){
				refreshTask.cancel();
			}
			refreshTask = new RefreshTask(this);
			// refreshInterval is set by createView(true, ...) and setRefreshRate. If it is still 0
			// here, Timer.schedule throws IllegalArgumentException because the period must be
			// positive.
			timer.schedule(refreshTask, refreshInterval, refreshInterval);
	}


	/**
	 * The period is stored only when isResume is true; the same rootView is returned on every
	 * call.
	 */
	public View createView(boolean isResume, int refreshInterval) {
		if (isResume) {
			this.refreshInterval = refreshInterval;

		}
		return rootView;
	}

	/**
	 * initialize the views.
	 */
	private void initViews() {
		mainLayout = (LinearLayout) rootView.findViewById(R.id.main_layout);
		tabGroup = (RadioGroup) rootView.findViewById(R.id.rg_dz);
		yyRadio = (RadioButton) rootView.findViewById(R.id.rb_yy);
		tRadio = (RadioButton) rootView.findViewById(R.id.rb_t);
		ddRadio = (RadioButton) rootView.findViewById(R.id.rb_dd);
		titleLayout = (LinearLayout) rootView.findViewById(R.id.MyTitlebtnLayout);
		imageLayout = (LinearLayout) rootView.findViewById(R.id.image_layout);
		yuanyouLayout = (LinearLayout) rootView.findViewById(R.id.yuanyoulayout);
		contentLayout = (LinearLayout) rootView.findViewById(R.id.linearLayout);

		// The change listener is attached only after this check, so selecting the first tab here
		// does not fire it, and currentTab is set by hand.
		tabGroup.check(yyRadio.getId());
		this.currentTab = 1;
		mainAdapter.notifyDataSetChanged();

		tabGroup.setOnCheckedChangeListener(new TabChangeListener(this));
	}

	/**
	 * set the listeners for the views.
	 */
	private void bindListeners() {// 设置点击事件
		// Both lists route taps to openDetail through listeners that hold the page.
		mainListView.setOnItemClickListener(new FirstListItemClickListener(this));
		yuanyouListView.setOnItemClickListener(new SecondListItemClickListener(this));
	}

	/**
	 * For both adapters, refresh the items.
	 */
	public void refreshList() {
		/* for foreign market. */
		if (currentTab == 1) {
			// group adapter.
			groupAdapter.updateData(brentItems, wtiItems);
			// The grouped list gets the current Brent and WTI lists on every refresh because
			// subscribe replaces them. The divider is hidden when there are no oil rows. The
			// copper tab instead swaps its rows and names into the shared main adapter.
			groupAdapter.notifyDataSetChanged();
			if (allItems.size() == 0) {
				divider.setVisibility(View.GONE);

			} else {
				divider.setVisibility(View.VISIBLE);

			}
		} else {
			if (currentTab == 2) {
				mainAdapter.updateData(coItems, copperNames);

				if (coItems.size() == 0) {
					divider.setVisibility(View.GONE);
				} else {
					divider.setVisibility(View.VISIBLE);
				}
			} else {
				if (currentTab == 3) {
					mainAdapter.updateData(syItems, soybeanNames);
					if (syItems.size() == 0) {
						divider.setVisibility(View.GONE);

					} else {
						divider.setVisibility(View.GONE);
					}
				}
			}

		}
		// Runs for every tab, so the shared list redraws even when the oil tab is showing.
		mainAdapter.notifyDataSetChanged();
	}

	/**
	 * Throws away all rows and rebuilds them from codes; each new snapshot carries only its
	 * instrument id until the feed replaces it.
	 */
	private void subscribe() {
		SocketClient connection = ConnectionManager.getInstance().getConnection();
		try {

			short[] fields = null;
			if (pollMode == 3) {
				// Field ids requested when pollMode is 3.
				fields = new short[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 19, 33, 34, 37, 48 };

			}
			indexMap.clear();
			quoteItems.clear();
			brentItems.clear();
			wtiItems.clear();
			coItems.clear();
			syItems.clear();
			allItems.clear();
			int i;
			for (i = 0; i < codes.length; i++) {
				DataSnapshot snapshot = new DataSnapshot();
				snapshot.setInstId(codes[i]);
				// quoteItems and indexMap are rebuilt on every resubscribe; indexMap maps each
				// code to its position in codes.
				quoteItems.add(snapshot);
				// Codes are tested for BT, WT, CO and SY in that order and go into the first list
				// that matches; a code matching none is kept only in quoteItems and indexMap.
				if (codes[i].contains("BT")) {
					brentItems.add(snapshot);
				} else {
					if (codes[i].contains("WT")) {
						wtiItems.add(snapshot);
					} else {
						if (codes[i].contains("CO")) {
							coItems.add(snapshot);
						}else{
							if(codes[i].contains("SY")){
								syItems.add(snapshot);
							}
						}
					}
				}
				indexMap.put(codes[i], i);
			}

			// Same Brent-then-WTI merge as mergedNames, so row positions line up with name
			// positions.
			int size = brentItems.size() + wtiItems.size();
			for (i = 0; i < size; i++) {
				if (i < brentItems.size()) {
					allItems.add(brentItems.get(i));
				} else {
					if (i >= brentItems.size() && i < size) {
						allItems.add(wtiItems.get(i - brentItems.size()));
					}
				}

			}
			// Takes a fresh id from the registry. The grouped adapter is rebuilt on the new lists
			// so the list shows the new rows.
			requestId = RequestRegistry.nextRequestId();
			groupAdapter = new ForeignMarketAdapter(context, brentItems, wtiItems, brentNames, wtiNames, null);
			mainLayout.setBackgroundColor(theme == 0 ? Color.WHITE : Color.BLACK);
			yuanyouListView.setAdapter(groupAdapter);
			// The code count is sent as a short, so codes must hold at most 32767 entries.
			SubscribeRequest request = new SubscribeRequest(requestId, (short) codes.length, codes, fields);
			connection.send(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * convert the contract code into the request format.
	 * 
	 * @param in
	 *            String:the input code.
	 * @return String: converted code.
	 */
	public String convertCode(String in) {
		// included the brent and wti.
		if (in.contains("OIL")) {
			// The markers are checked in order and a later match overwrites an earlier one: OIL
			// with BRT gives BT, OIL with WTI gives WT, MTL gives CO, AGR gives SY. contractType
			// is a field, so an input with no marker keeps the previous call's value.
			if (in.contains("BRT")) {
				this.contractType = "BT";
			}
			if (in.contains("WTI"))
				this.contractType = "WT";
		}
		// included the copper.
		if (in.contains("MTL")) {
			this.contractType = "CO";
		}
		// soy bean
		if (in.contains("AGR")) {
			this.contractType = "SY";
		}

		// The last two characters choose the month letter, 01 to 12 mapping to A to L. Like
		// contractType, monthCode keeps its old value when the ending matches none of these.
		// Inputs shorter than two characters throw.
		String last = in.substring(in.length() - 2, in.length());// get the last
																	// two chars
																	// from
																	// the
																	// string.
		if (last.compareToIgnoreCase("01") == 0) {
			this.monthCode = "A";
		}
		if (last.compareToIgnoreCase("02") == 0) {
			this.monthCode = "B";
		}
		if (last.compareToIgnoreCase("03") == 0) {
			this.monthCode = "C";
		}
		if (last.compareToIgnoreCase("04") == 0) {
			this.monthCode = "D";
		}
		if (last.compareToIgnoreCase("05") == 0) {
			this.monthCode = "E";
		}
		if (last.compareToIgnoreCase("06") == 0) {
			this.monthCode = "F";
		}
		if (last.compareToIgnoreCase("07") == 0) {
			this.monthCode = "G";
		}
		if (last.compareToIgnoreCase("08") == 0) {
			this.monthCode = "H";
		}
		if (last.compareToIgnoreCase("09") == 0) {
			this.monthCode = "I";
		}
		if (last.compareToIgnoreCase("10") == 0) {
			this.monthCode = "J";
		}
		if (last.compareToIgnoreCase("11") == 0) {
			this.monthCode = "K";
		}
		if (last.compareToIgnoreCase("12") == 0) {
			this.monthCode = "L";
		}
		// Characters 8 to 10 form the year part, so the input must be at least 11 characters long.
		// For example, an input with OIL and BRT that ends in 07 gives BT, G, and then BTG/
		// followed by those three characters.
		this.yearCode = in.substring(8, 11);
		return contractType + monthCode + "/" + yearCode;

	}

	/**
	 * unsubscribe the previous subscriptions.
	 */
	public void sendUnsubscribeRequest() {
		// Every id in the registry's active list is unsubscribed, not just requestId. The ids are
		// copied into an int array before the list is cleared.
		if (requestId > 0) {
			SocketClient connection = ConnectionManager.getInstance().getConnection();
			try {
				int[] ints = new int[RequestRegistry.activeRequestIds.size()];
				for (int i = 0; i < RequestRegistry.activeRequestIds.size(); i++) {
					ints[i] = RequestRegistry.activeRequestIds.get(i).intValue();
				}
				RequestRegistry.activeRequestIds.clear();
				UnsubscribeRequest uRequest = new UnsubscribeRequest((short) ints.length, ints);
				connection.send(uRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Reset even when nothing was sent, so a second call sends nothing.
		requestId = -1;
	}

	public void setTitles(String title, String subTitle) {
		this.title = title;
		subtitle = subTitle;
	}


	/**
	 * Called when the host resumes: the adapters reload their theme first, then the page reads the
	 * skin again for its own image and oil-list background.
	 */
	public void onResume() {
		if (mainAdapter != null) {
			mainAdapter.refreshTheme();
			mainAdapter.notifyDataSetChanged();
		}
		if (groupAdapter != null) {
			groupAdapter.reloadThemeMode();
			groupAdapter.notifyDataSetChanged();
		}
		theme = SkinManager.loadSkin(context);
		goodsImage.setBackgroundResource(theme == 0 ? R.drawable.day_bean : R.drawable.night_bean);
		yuanyouLayout.setBackgroundColor(theme == 0 ? Color.WHITE : Color.BLACK);
	}

	/**
	 * send the message to the handler.
	 */
	public void sendTimeMessage() {
		// Runs on the timer thread through RefreshTask. It only formats the time and posts message
		// 12; the view work happens in the handler on its own thread.
		Date date = new Date(System.currentTimeMillis());
		String dateString;
		synchronized (dateFormat) {
			dateString = dateFormat.format(date);
		}
		Message msg = handler.obtainMessage();
		msg.what = 12;
		msg.obj = dateString;
		handler.sendMessage(msg);
	}

	/**
	 * rate is in milliseconds and must be positive, or schedule throws. The label changes only for
	 * the listed values, such as 1000 for real time or 30000 for 30 seconds; any other rate leaves
	 * the old label text.
	 */
	public void setRefreshRate(int rate) {
		refreshInterval = rate;
		TradeConfig.getInstance().setTertiaryPeriod(rate);
		if(refreshTask!=null){
			refreshTask.cancel();
		}
		refreshTask = new RefreshTask(this);
		timer.schedule(refreshTask, rate, rate);
		if (rate == 1000) {
				refreshRateView.setText("刷新频率：实时");
		} else {
			if (rate == 30000) {
				refreshRateView.setText("刷新频率：30秒");
			} else {
				if (rate == 60000) {
					refreshRateView.setText("刷新频率：1分钟");
				} else {
					if (rate == 120000) {
						refreshRateView.setText("刷新频率：2分钟");
					} else {
						if (rate == 180000) {
							refreshRateView.setText("刷新频率：3分钟");
						} else {
							if (rate == 240000) {
								refreshRateView.setText("刷新频率：4分钟");
							} else {
								if (rate == 300000) {
									refreshRateView.setText("刷新频率：5分钟");
								} else {
									if (rate == 360000) {
										refreshRateView.setText("刷新频率：6分钟");
									} else {
										if (rate == 420000) {
											refreshRateView.setText("刷新频率：7分钟");
										} else {
											if (rate == 480000) {
												refreshRateView.setText("刷新频率：8分钟");
											} else {
												if (rate == 540000) {
													refreshRateView.setText("刷新频率：9分钟");
												} else {
													if (rate == 600000) {
														refreshRateView.setText("刷新频率：10分钟");
													}

												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}

	}

	public int getCurrentTab() {
		return currentTab;
	}

	public void setRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setIntervalListener(OnIntervalChangeListener intervalListener) {
		this.intervalListener = intervalListener;
	}

	public HashMap<String, String> getNameMap() {
		return nameMap;
	}

	public HashMap<String, String> getUnitMap() {
		return unitMap;
	}

	/**
	 * Subscribes again to the same codes under a new request id; codes must already be set by
	 * setData.
	 */
	public void resubscribe() {
		sendUnsubscribeRequest();
		subscribe();
	}

	/**
	 * The row last opened from the list.
	 */
	public DataSnapshot getSelectedItem() {
		return selectedItem;
	}

	/**
	 * 2: a batch of quotes from the feed, put into the rows by instrument id; 12: the refresh
	 * time, which also redraws the list.
	 */
	private static class MessageHandler extends Handler {
		private final CommodityQuotePage page;

		MessageHandler(CommodityQuotePage page) {
			this.page = page;
		}

		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// Case 2 expects msg.obj to be an ArrayList of DataSnapshot. Each item is offered to
			// every row list, because one code can sit in both a commodity list and allItems.
			// Nothing is redrawn here; new prices show at the next what-12 tick.
			switch (msg.what) {
			case 2:
				for (DataSnapshot item : (ArrayList<DataSnapshot>) msg.obj) {
					page.replaceItem(page.brentItems, item);
					page.replaceItem(page.wtiItems, item);
					page.replaceItem(page.coItems, item);
					page.replaceItem(page.syItems, item);
					page.replaceItem(page.allItems, item);
				}
				break;
			case 12:
				page.timeView.setText((String) msg.obj);
				page.refreshList();
				if (page.refreshListener != null) {
					page.refreshListener.onRefresh();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Replaces every position whose instrument id equals the item's. An item with a null id
	 * changes nothing.
	 */
	private void replaceItem(ArrayList<DataSnapshot> items, DataSnapshot item) {
		for (int i = 0; i < items.size(); i++) {
			if (item.getInstId() != null && item.getInstId().equals(items.get(i).getInstId())) {
				items.set(i, item);
			}
		}
	}

	/**
	 * Runs on the Timer's background thread, once per refreshInterval after an initial delay of
	 * the same length.
	 */
	private static class RefreshTask extends TimerTask {
		private final CommodityQuotePage page;

		RefreshTask(CommodityQuotePage page) {
			this.page = page;
		}

		@Override
		public void run() {
			page.sendTimeMessage();
		}
	}

	/**
	 * Tab 1 (crude oil) shows the grouped Brent / WTI list, tabs 2 (copper) and 3 (soybean) the
	 * single list.
	 */
	private static class TabChangeListener implements RadioGroup.OnCheckedChangeListener {
		private final CommodityQuotePage page;

		TabChangeListener(CommodityQuotePage page) {
			this.page = page;
		}

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// An id matching none of the three buttons leaves currentTab as it was. Visibility is
			// still updated and the list refreshed.
			if (checkedId == page.yyRadio.getId()) {
				page.currentTab = 1;
			} else if (checkedId == page.tRadio.getId()) {
				page.currentTab = 2;
			} else if (checkedId == page.ddRadio.getId()) {
				page.currentTab = 3;
			}
			page.yuanyouLayout.setVisibility(page.currentTab == 1 ? View.VISIBLE : View.GONE);
			page.mainListView.setVisibility(page.currentTab == 1 ? View.GONE : View.VISIBLE);
			page.refreshList();
		}
	}

	/**
	 * Opens the detail screen set by setTitles (package, class) for the tapped row.
	 */
	private void openDetail(Object item) {
		// Taps on rows that are not snapshots are ignored. The callback gets the row before the
		// detail screen starts.
		if (!(item instanceof DataSnapshot)) {
			return;
		}
		selectedItem = (DataSnapshot) item;
		if (clientSession != null) {
			clientSession.onResult(selectedItem);
		}
		// title is used as the package name and subtitle as the class name. The screen starts only
		// when both are set.
		if (title != null && subtitle != null) {
			Intent intent = new Intent();
			intent.setClassName(title, subtitle);
			context.startActivity(intent);
		}
	}

	/**
	 * Handles taps on the shared copper/soybean list.
	 */
	private static class FirstListItemClickListener implements AdapterView.OnItemClickListener {
		private final CommodityQuotePage page;

		FirstListItemClickListener(CommodityQuotePage page) {
			this.page = page;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			page.openDetail(parent.getItemAtPosition(position));
		}
	}

	/**
	 * Handles taps on the grouped oil list, with the same behaviour as the shared list.
	 */
	private static class SecondListItemClickListener implements AdapterView.OnItemClickListener {
		private final CommodityQuotePage page;

		SecondListItemClickListener(CommodityQuotePage page) {
			this.page = page;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			page.openDetail(parent.getItemAtPosition(position));
		}
	}
}
