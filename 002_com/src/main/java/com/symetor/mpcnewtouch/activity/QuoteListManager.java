/*
 * Shows a list of price rows, keeps them subscribed over the socket connection, and redraws the
 * rows and a clock label on timers. The mode must be set before attach and loadSymbols, because
 * both branch on it. loadSymbols picks the row codes, builds a new adapter, drops earlier
 * subscriptions and sends a new one. Quote batches posted to timeHandler as message 2 overwrite
 * rows in place by instrument id, and a TimerTask redraws the adapter through listHandler at the
 * refresh period. A daemon thread and the timer both stamp the current time into the header label
 * through timeHandler message 13, and a tapped row is recorded as the selection.
 */
package com.symetor.mpcnewtouch.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.symetor.common.log.Logger;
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

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;
import android.content.Intent;
import android.widget.AdapterView;
import java.util.TimerTask;

/**
 * 行情列表管理
 */
public class QuoteListManager {
	/**
	 * Multiplier from seconds to milliseconds; setRefreshInterval compares its millisecond
	 * argument with multiples of it, e.g. 30 * S_TO_MS = 30000 for the 30-second label.
	 */
	private final static int S_TO_MS = 1000;

	/**
	 * Id of the current subscription from RequestRegistry; -1 means none, and sendUnsubscribe only
	 * sends when it is above zero.
	 */
	private int pendingRequestId = -1;

	/**
	 * display quote message
	 */
	protected ArrayList<DataSnapshot> quoteItems = new ArrayList<DataSnapshot>();

	private MetalPriceAdapter adapter;
	private ListView listView;
	private int themeMode;
	private Handler uiHandler;
	protected Handler listHandler;
	private DataSnapshot selectedItem;
	/**
	 * Position of the last tapped row, -1 until a tap; getSelectedCode and getSelectedType read
	 * their lists at this index.
	 */
	private int selectedIndex = -1;

	private int loadState;

	public String[] symbolNames;
	public short[] fieldIds;
	private int mode = 1;
	private String statusText = "";

	/**
	 * decimal format for double
	 */
	private DecimalFormat priceFormat = new DecimalFormat("0.00");
	private Context context;

	/**
	 * Set by the RefreshThread constructor to that thread, so setActive can reach the clock
	 * thread's running flag.
	 */
	public WorkerThread stateHolder;
	public Thread refreshThread;
	private View lineView;
	/**
	 * Maps each subscribed code to its row position as built in sendSubscribe; TimeHandler uses it
	 * only to skip quotes for codes that were never subscribed.
	 */
	private ConcurrentHashMap<String, Integer> indexByCode = new ConcurrentHashMap<String, Integer>();
	/**
	 * Static, so one callback is shared by every instance; ItemClickListener hands it each tapped
	 * row.
	 */
	public static ResultCallback sharedConfig;

	/**
	 * Recreated on each attach after the old one is cancelled; RefreshTask instances are scheduled
	 * on it.
	 */
	private Timer refreshTimer;
	public Handler timeHandler;

	private boolean firstStart = true;
	private RefreshTask refreshTask = null;

	private static QuoteListManager instance = null;
	protected ProgressDialog loadingDialog;
	private ArrayList<String> codeList;
	private ArrayList<String> displayNames;
	private boolean active;
	private TextView headerView;
	private TextView refreshLabel;
	private View rootView;
	private SimpleDateFormat timeFormat;
	public int refreshPeriod;
	private String accountName;
	private String accountId;
	private ArrayList<String> filterList;
	private ArrayList<DataSnapshot> accountItems;

	/**
	 * Lazy creation without locking, so the first call should come from one thread, and that
	 * thread needs a Looper, such as the main thread, since the constructor creates a Handler
	 * without naming one.
	 */
	public static QuoteListManager getInstance() {
		if (instance == null) {
			instance = new QuoteListManager();
		}
		return instance;

	}

	public QuoteListManager() {
		// The thread is only created here; startRefresh starts it, because a Thread can be started
		// once.
		this.refreshThread = new RefreshThread(this);
		
		this.timeHandler = new TimeHandler(this);

	}

	public void dismissLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	public void showLoading() {
		try {
			if (loadingDialog == null || !loadingDialog.isShowing()) {
				// The dialog is indeterminate and cancelable, while the next line stops outside
				// touches from closing it. Exceptions, such as one from a context whose window is
				// gone, are only printed. Needs the context set by attach.
				loadingDialog = ProgressDialog.show(context, "", "正在请求数据...",
						true, true);
				loadingDialog.setCanceledOnTouchOutside(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void startRefresh(){
		// On the first call only, the clock thread is started and the flag cleared. The next check
		// is then always true, so every call, the first included, sends message 8 to uiHandler
		// when the socket is connected. setUiHandler must have run first.
		if(firstStart){
			refreshThread.start();
			
			firstStart = false;
		}
		if(!firstStart){
			if(SocketClient.getInstance().isConnected()){
				Message msg = uiHandler.obtainMessage(8);
				msg.what = 8;
				uiHandler.sendMessage(msg);
			}

		}
	}

	protected void showToast(String text, int duration) {
		Toast toast = Toast.makeText(context, text, duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	protected void showMessage(final String text) {

		showToast(text, Toast.LENGTH_SHORT);
	}

	private void refreshAdapter() {
		// Modes 4 and 5 show accountItems, other modes show quoteItems; either way the divider
		// line is hidden while the shown list is empty.
		if(mode == 4 || mode == 5){
			adapter.updateData(accountItems, displayNames);
			if(accountItems.size()==0){
				lineView.setVisibility(View.GONE);
			}else{
				lineView.setVisibility(View.VISIBLE);
			}
			adapter.notifyDataSetChanged();
			Logger.error("刷新账户贵金属数据"+accountItems.toString());
		}else{
			adapter.updateData(quoteItems, displayNames);
			if(quoteItems.size()==0){
				lineView.setVisibility(View.GONE);
			}else{
				lineView.setVisibility(View.VISIBLE);
			}
			adapter.notifyDataSetChanged();
			Logger.error("刷新代理贵金属数据"+quoteItems.toString());
		}
		
	}

	// initial view
	public void attach(Context context, TextView header, TextView timeLabel) {
		// Must run after setMode and before loadSymbols. The layout is chosen by mode, and only
		// modes 1, 4 and 5 inflate one here. This call creates the list view, handler and lists
		// that loadSymbols fills.
		this.context = context;

		active = true;

		if (mode == 1) {
			rootView = View.inflate(context, R.layout.activity_viewlist, null);
		} else if (mode == 4||mode == 5) {
			rootView = View.inflate(context, R.layout.activity_gjsviewlist,
					null);
		}
		lineView = rootView.findViewById(R.id.line_view);
		themeMode = SkinManager.loadSkin(this.context);
		// The filter list is replaced with an empty one here, so setFilterList only takes effect
		// when called after attach.
		filterList = new ArrayList<String>();
		headerView = header;
		refreshLabel = timeLabel;

		if (refreshTimer != null) {
			// Cancelling the old timer also drops any RefreshTask still scheduled from an earlier
			// attach.
			refreshTimer.cancel();
		}
		refreshTimer = new Timer();
		timeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

		// init view
		initViews();
		loadState = 1;
		// bind ui listeners
		initListeners();
	}

	private void initViews() {
		listView = (ListView) rootView.findViewById(R.id.ListView);
		// 0 is transparent, so scrolling does not paint a solid cache color over the themed
		// background.
		listView.setCacheColorHint(0);

		// 主题样式
		rootView.findViewById(R.id.ListView).setBackgroundColor(themeMode==0?Color.WHITE:Color.BLACK);
		// Theme 0 gives white backgrounds for both the list and the outer layout, and any other
		// theme gives black.
		rootView.findViewById(R.id.extlayout).setBackgroundColor(themeMode!=0?Color.BLACK:Color.WHITE);
	}

	/**
	 * 初始化监听器及事件处理器
	 */
	private void initListeners() {
		// The handler is created on the thread calling attach, so the redraws it runs happen on
		// that thread. The three lists are recreated empty, which drops rows from an earlier
		// attach.
		listView.setOnItemClickListener(new ItemClickListener(this));
		
		listHandler = new ListHandler(this);
		quoteItems = new ArrayList<DataSnapshot>();
		displayNames = new ArrayList<String>();
		codeList = new ArrayList<String>();
	}

	public void setPendingRequestId(int id) {
		pendingRequestId = id;
	}

	public void setSelectedItem(DataSnapshot selectedInfo) {
		selectedItem = selectedInfo;
	}

	public void setSymbols(String[] symbols) {
		symbolNames = symbols;
	}
	
	public void setFieldIds(short[] fields) {
		fieldIds = fields;
	}
	
	public void setRootView(View rootView){
		this.rootView = rootView;
	}
	
	/**
	 * The period is stored only when showTime is true. loadSymbols later uses refreshPeriod as
	 * both delay and period of RefreshTask, and Timer needs a positive period. Returns null if
	 * neither attach nor setRootView has run.
	 */
	public View obtainView(boolean showTime, int period){
		if(showTime){
			refreshPeriod = period;
		}
		return rootView;
	}

	private void sendSubscribe() {
		SocketClient sender = ConnectionManager.getInstance().getConnection();
		try {
			// Field ids are chosen per mode, and any other mode leaves fieldIds null. Mode 2 also
			// replaces the symbol list with a fixed list of nine pairs, whatever loadSymbols
			// built.
			fieldIds = null;
			if (mode == 1) {
				fieldIds = new short[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12,
						13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26,
						27, 28, 33, 34, 48 };
			} else if (mode == 2) {
				symbolNames = null;

				fieldIds = new short[] { 1, 2, 3, 4, 5, 6, 7, 9, 19, 37, 48 };

				symbolNames = new String[] { "GBPUSD", "USDCHF", "USDJPY",
						"USDCAD", "AUDUSD", "EURUSD", "USDHKD", "XAUUSD",
						"XAGUSD" };
			} else if (mode == 4 || mode == 5) {
				fieldIds = new short[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 19, 33, 34,
						37, 48 };
			}
			
			// init request result
			if(!quoteItems.isEmpty()){
				quoteItems.clear();
			}
			if(mode == 4 || mode == 5){
				if(accountItems != null || !accountItems.isEmpty()){
					accountItems.clear();
				}
			}
			// One empty row per symbol is made in request order. In modes 4 and 5 the same object
			// goes into both lists, so TimeHandler can use one position for both. Example: symbols
			// [A, B] give row A at 0, row B at 1 and indexByCode {A=0, B=1}.
			for (int i = 0; i < symbolNames.length; i++) {
				DataSnapshot info = new DataSnapshot();
				info.setInstId(symbolNames[i]);
				quoteItems.add(info);
				if(mode == 4 || mode == 5){
					accountItems.add(info);
				}
				indexByCode.put(symbolNames[i], i);
			}
			
			Logger.error("发送数据"+quoteItems.toString());
		
			// 行情
			pendingRequestId = RequestRegistry.nextRequestId();
			sender.send(new SubscribeRequest(pendingRequestId,
					(short) symbolNames.length, symbolNames, fieldIds));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void setAccount(String acc, String accName) {
		accountId = acc;
		accountName = accName;
	}

	public void setActive(boolean active) {
		this.active = active;
		// The worker's running flag is set to true whatever the argument, so pausing the clock
		// rests on active alone.
		WorkerThread.setRunning(stateHolder, true);
	}

	public void sendUnsubscribe() {
		// Sends only while a subscription id is held, but then unsubscribes every id in
		// RequestRegistry.pendingIds and empties that list. pendingRequestId is reset to -1 even
		// if sending fails.
		if (pendingRequestId > 0) {
			SocketClient sender = ConnectionManager.getInstance().getConnection();
			try {
				int size = RequestRegistry.pendingIds.size();
				int[] Ids = new int[size];
				for (int i = 0; i < RequestRegistry.pendingIds.size(); i++) {
					Ids[i] = RequestRegistry.pendingIds.get(i);
				}
				RequestRegistry.pendingIds.clear();

				sender.send(new UnsubscribeRequest((short) Ids.length, Ids));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		pendingRequestId = -1;
	}

	/**
	 * 设置报价模式
	 */
	public void setMode(int mode) {
		this.mode = mode;
		// The primary period is always reset to 0. Modes 1, 4 and 5 set the secondary period to 0,
		// 1 and 2, and other modes leave it as it was.
		TradeConfig.setPrimaryPeriod(0);
		switch (this.mode) {
		case 1:
			TradeConfig.setSecondaryPeriod(0);
			break;
		case 4:
			TradeConfig.setSecondaryPeriod(1);
			break;
		case 5:
			TradeConfig.setSecondaryPeriod(2);
			break;
		}
	}

	/**
	 * Needs attach first, since it uses displayNames, codeList and listView. It copies names,
	 * builds codes per mode, makes a new adapter, replaces the subscription, then reschedules the
	 * redraw task.
	 */
	public void loadSymbols(ArrayList<String> symbols,
			ArrayList<String> symbolsName) {
		int size = symbols.size();
		int szieDisplayName = symbolsName.size();
		// The array has one slot per input code. In modes 4 and 5 a code that matches none of the
		// branches below keeps the code itself, as in mode 1.
		symbolNames = new String[size];
		displayNames.clear();
		codeList.clear();
		for (int i = 0; i < szieDisplayName; i++) {
			displayNames.add(symbolsName.get(i));
		}
		// codeList always keeps the input code while symbolNames may hold a mapped pair, so
		// getSelectedCode returns e.g. "010002" where the request carried "XAU/USD". Mode 2 fills
		// neither here, and sendSubscribe supplies its own symbols.
		if(mode == 1){
			for(int i=0;i<size;i++){
				codeList.add(symbols.get(i));
				symbolNames[i] = symbols.get(i);
			}
		}
		if(mode == 5){
			for(int i=0;i<size;i++){
				codeList.add(symbols.get(i));
				symbolNames[i] = symbols.get(i);
				if(symbols.get(i).compareTo("010002") == 0){
					symbolNames[i] = "XAU/USD";
				}else if(symbols.get(i).compareTo("020002") == 0){
					symbolNames[i] = "XAG/USD";
				}else if(symbols.get(i).compareTo("030002") == 0){
					symbolNames[i] = "XPT/USD";
				}else if(symbols.get(i).compareTo("010003") == 0){
					symbolNames[i] = "XAU/USD";
				}else if(symbols.get(i).compareTo("020003") == 0){
					symbolNames[i] = "XAG/USD";
				}else if(symbols.get(i).compareTo("030003") == 0){
					symbolNames[i] = "XPT/USD";
				}else if(symbols.get(i).compareTo("019999") == 0){
					symbolNames[i] = "AUB/CNY";
				}else if(symbols.get(i).compareTo("020001") == 0){
					symbolNames[i] = "AGA/CNY";
				}else if(symbols.get(i).compareTo("030001") == 0){
					symbolNames[i] = "PTA/CNY";
				}
			}
		}else if(mode == 4){
			// Same mapping as mode 5, plus the code "019995".
			for(int i=0;i<size;i++){
				codeList.add(symbols.get(i));
				symbolNames[i] = symbols.get(i);
				if(symbols.get(i).compareTo("010002") == 0){
					symbolNames[i] = "XAU/USD";
				}else if(symbols.get(i).compareTo("020002") == 0){
					symbolNames[i] = "XAG/USD";
				}else if(symbols.get(i).compareTo("030002") == 0){
					symbolNames[i] = "XPT/USD";
				}else if(symbols.get(i).compareTo("010003") == 0){
					symbolNames[i] = "XAU/USD";
				}else if(symbols.get(i).compareTo("020003") == 0){
					symbolNames[i] = "XAG/USD";
				}else if(symbols.get(i).compareTo("030003") == 0){
					symbolNames[i] = "XPT/USD";
				}else if(symbols.get(i).compareTo("019999") == 0){
					symbolNames[i] = "AUB/CNY";
				}else if(symbols.get(i).compareTo("020001") == 0){
					symbolNames[i] = "AGA/CNY";
				}else if(symbols.get(i).compareTo("030001") == 0){
					symbolNames[i] = "PTA/CNY";
				}else if(symbols.get(i).compareTo("019995") == 0){
					symbolNames[i] = "AUA/CNY";
				}
			}
		}
		
		// 设定adapter
		if(mode == 4 || mode == 5){
			// A fresh accountItems list is made before sendSubscribe, which fills it, and the
			// adapter is built over that list; other modes use quoteItems.
			accountItems = new ArrayList<DataSnapshot>();
			adapter = new MetalPriceAdapter(context, accountItems, displayNames, priceFormat);
			listView.setAdapter(adapter);
		}else{
			adapter = new MetalPriceAdapter(context, quoteItems, displayNames, priceFormat);
			listView.setAdapter(adapter);
		}

		// Unsubscribing first releases the old ids before sendSubscribe replaces pendingRequestId.
		sendUnsubscribe();
		sendSubscribe();
		
		// The previous task is cancelled so only one redraw task runs on the timer.
		if(refreshTask != null){
			refreshTask.cancel();
		}
		refreshTask = new RefreshTask(this);
		refreshTimer.schedule(refreshTask, refreshPeriod, refreshPeriod);
	}

	
	public void resetAdapter() {
		if(adapter != null) {
			adapter.refreshTheme();
			adapter.notifyDataSetChanged();
		}
	}

	public void setFilterList(ArrayList<String> filterList) {
		this.filterList = filterList;
	}

	public void pushCurrentTime(){
		Date d = new Date(System.currentTimeMillis());
		if(timeFormat != null){
			String strDate;
			synchronized (this) {
				// The clock thread and the timer thread both call this, and SimpleDateFormat keeps
				// state while formatting, so the lock keeps their calls apart. Nothing is posted
				// before attach has made timeFormat.
				strDate = timeFormat.format(d);
			}
			// 更新时间
			Message msg = timeHandler.obtainMessage();
			msg.what = 13;
			msg.obj = strDate;
			timeHandler.sendMessage(msg);
		}
	}
	
	public void setRefreshInterval(int i) {
		// The value is in milliseconds. It is stored in TradeConfig and restarts RefreshTask at
		// that rate, but refreshPeriod is left unchanged, so a later loadSymbols goes back to the
		// old rate.
		TradeConfig.getInstance().setTertiaryPeriod(i);
		if (refreshTask != null) {
			refreshTask.cancel();
		}
		if (refreshTimer != null) {
			refreshTask = new RefreshTask(this);
			refreshTimer.schedule(refreshTask, i, i);

			// Only these exact values change the label, e.g. 60000 shows one minute and 1000 shows
			// real time; any other value leaves it unchanged. refreshLabel must have been set by
			// attach.
			if (i == 1 * S_TO_MS) {
				refreshLabel.setText("刷新频率：实时");
			} else if (i == 30 * S_TO_MS) {
				refreshLabel.setText("刷新频率：30秒");
			} else if (i == 60 * S_TO_MS) {
				refreshLabel.setText("刷新频率：1分钟");
			} else if (i == 120 * S_TO_MS) {
				refreshLabel.setText("刷新频率：2分钟");
			} else if (i == 180 * S_TO_MS) {
				refreshLabel.setText("刷新频率：3分钟");
			} else if (i == 240 * S_TO_MS) {
				refreshLabel.setText("刷新频率：4分钟");
			} else if (i == 300 * S_TO_MS) {
				refreshLabel.setText("刷新频率：5分钟");
			} else if (i == 360 * S_TO_MS) {
				refreshLabel.setText("刷新频率：6分钟");
			} else if (i == 420 * S_TO_MS) {
				refreshLabel.setText("刷新频率：7分钟");
			} else if (i == 480 * S_TO_MS) {
				refreshLabel.setText("刷新频率：8分钟");
			} else if (i == 540 * S_TO_MS) {
				refreshLabel.setText("刷新频率：9分钟");
			} else if (i == 600 * S_TO_MS) {
				refreshLabel.setText("刷新频率：10分钟");
			}
		}
	}

	public void setUiHandler(Handler uiHandler) {
		this.uiHandler = uiHandler;
	}
	

	public DataSnapshot getSelectedItem() {
		return selectedItem;
	}

	/**
	 * The product code of the row last opened, as passed to loadSymbols.
	 */
	public String getSelectedCode() {
		// Null before any tap or when the position is past the code list, e.g. in mode 2, where
		// codeList stays empty.
		return selectedIndex >= 0 && selectedIndex < codeList.size() ? codeList.get(selectedIndex) : null;
	}

	/**
	 * The type of the row last opened, from the filter list (e.g. the agreement type).
	 */
	public String getSelectedType() {
		// Null if no filter list is set, before any tap, or when the position is past the list. It
		// is read by row position, so it must follow the symbol order.
		return filterList != null && selectedIndex >= 0 && selectedIndex < filterList.size() ? filterList.get(selectedIndex) : null;
	}

	/**
	 * A thread with a running flag that the list can switch.
	 */
	static class WorkerThread extends Thread {
		/**
		 * volatile, so a change made on another thread is seen by the looping thread.
		 */
		volatile boolean running = true;

		static void setRunning(WorkerThread worker, boolean running) {
			if (worker != null) {
				worker.running = running;
			}
		}
	}

	/**
	 * Keeps the refresh-time label current once a second while the list is active.
	 */
	private static class RefreshThread extends WorkerThread {
		private final QuoteListManager manager;

		RefreshThread(QuoteListManager manager) {
			this.manager = manager;
			manager.stateHolder = this;
			// Daemon, so this thread does not keep the process alive.
			setDaemon(true);
		}

		@Override
		public void run() {
			while (true) {
				// The first tick comes at once. After that the time is pushed once a second while
				// both flags are true, and an interrupt ends the loop.
				if (running && manager.active) {
					manager.pushCurrentTime();
				}
				try {
					Thread.sleep(S_TO_MS);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	/**
	 * 2: a batch of quotes from the feed, put into the rows by instrument id; 13: the refresh time.
	 */
	private static class TimeHandler extends Handler {
		private final QuoteListManager manager;

		TimeHandler(QuoteListManager manager) {
			this.manager = manager;
		}

		/**
		 * For message 2, obj must be an ArrayList of DataSnapshot. Rows are only replaced here,
		 * and the next ListHandler message shows them.
		 */
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				for (DataSnapshot item : (ArrayList<DataSnapshot>) msg.obj) {
					Integer index = manager.indexByCode.get(item.getInstId());
					if (index == null) {
						continue;
					}
					// Every row with a matching id is replaced by scanning quoteItems, and the
					// same position in accountItems is set too, since both lists were built
					// together in sendSubscribe. Example: with rows [A, B], a quote for B sets
					// position 1 in both lists.
					for (int k = 0; k < manager.quoteItems.size(); k++) {
						if (!item.getInstId().equals(manager.quoteItems.get(k).getInstId())) {
							continue;
						}
						manager.quoteItems.set(k, item);
						if (manager.accountItems != null && k < manager.accountItems.size()) {
							manager.accountItems.set(k, item);
						}
					}
				}
				break;
			case 13:
				if (manager.headerView != null) {
					manager.headerView.setText((String) msg.obj);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Redraws the list from the rows the feed has filled.
	 */
	private static class ListHandler extends Handler {
		private final QuoteListManager manager;

		ListHandler(QuoteListManager manager) {
			this.manager = manager;
		}

		@Override
		public void handleMessage(Message msg) {
			// Any message redraws, whatever its what, and the loading dialog is closed even when
			// there is no adapter yet.
			if (manager.adapter != null) {
				manager.refreshAdapter();
			}
			manager.dismissLoading();
		}
	}

	/**
	 * One refresh of the list at the chosen refresh period.
	 */
	private static class RefreshTask extends TimerTask {
		private final QuoteListManager manager;

		RefreshTask(QuoteListManager manager) {
			this.manager = manager;
		}

		@Override
		public void run() {
			// Runs on the Timer thread. Posting to listHandler moves the redraw to the thread that
			// attached, while the clock string is formatted here.
			if (manager.listHandler != null) {
				manager.listHandler.sendEmptyMessage(0);
			}
			manager.pushCurrentTime();
		}
	}

	/**
	 * A tapped row becomes the selected product and opens the detail screen set by setAccount.
	 */
	private static class ItemClickListener implements AdapterView.OnItemClickListener {
		private final QuoteListManager manager;

		ItemClickListener(QuoteListManager manager) {
			this.manager = manager;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The row comes from the adapter, so in modes 4 and 5 it is an accountItems row. The
			// position is stored as is and later indexes codeList and filterList.
			DataSnapshot item = (DataSnapshot) parent.getItemAtPosition(position);
			manager.setSelectedItem(item);
			manager.selectedIndex = position;
			if (sharedConfig != null) {
				sharedConfig.onResult(item);
			}
			if (manager.accountId != null && manager.accountName != null) {
				Intent intent = new Intent();
				// setClassName takes a package name, then a class name, so accountId is used as
				// the package and accountName as the activity class.
				intent.setClassName(manager.accountId, manager.accountName);
				manager.context.startActivity(intent);
			}
		}
	}
}
