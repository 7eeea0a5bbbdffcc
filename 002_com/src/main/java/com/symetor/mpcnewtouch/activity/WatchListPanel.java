/*
 * Drives one shared quote watch list of up to three list sections, each with its own ListView,
 * adapter and item list. init inflates the layout, binds the views and creates adapters over item
 * lists that the panel keeps and refills. One of the load methods then fills the sections and the
 * name-to-code maps, hides empty sections, and usually replaces the server subscription with one
 * for every instrument in allItems. It also restarts a timer that posts the current time to the
 * title view through refreshHandler. init must run before any load method, because the views,
 * lists, adapters and timer are created there.
 */
package com.symetor.mpcnewtouch.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.symetor.mpcnewtouch.adapter.MetalSelectAdapter;
import com.symetor.mpcnewtouch.adapter.MetalSelectIconAdapter;
import com.symetor.mpcnewtouch.adapter.SelectableQuoteAdapter;
import com.symetor.mpcnewtouch.listener.ResultCallback;
import com.symetor.mpcnewtouch.model.DataSnapshot;
import com.symetor.mpcnewtouch.model.SecurityDetail;
import com.symetor.mpcnewtouch.model.SecurityInfo;
import com.symetor.mpcnewtouch.request.handler.SocketClient;
import com.symetor.mpcnewtouch.protocol.request.RequestRegistry;
import com.symetor.mpcnewtouch.protocol.request.SubscribeRequest;
import com.symetor.mpcnewtouch.protocol.request.UnsubscribeRequest;
import com.symetor.mpcnewtouch.util.ConnectionManager;
import com.symetor.mpcnewtouch.util.ListViewHelper;
import com.symetor.mpcnewtouch.util.QuoteParser;
import com.jalnerix.app.quote.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class WatchListPanel {
	
	/**
	 * Created on the first getInstance call and shared from then on; notifyEmpty also reaches the
	 * UI handler through it.
	 */
	private static WatchListPanel instance = null;
	public static ResultCallback sharedConnection;
	protected ProgressDialog progressDialog;
	protected Handler messageHandler;
	public int refreshPeriod;
	public String[] codes;
	public short[] typeIds;
	/**
	 * Holds -1 while no subscription is active. requestQuotes sets it from RequestRegistry, and
	 * unsubscribeAll only sends an unsubscribe while it is above zero.
	 */
	private int pendingRequestId = -1;
	/**
	 * initAdapters hands these same list objects to the adapters, so clearing and refilling them
	 * changes what the adapters hold. The WithNames loaders instead replace the first two lists
	 * and pass the new ones to the adapters.
	 */
	private ArrayList<DataSnapshot> firstItems, secondItems, thirdItems;
	/**
	 * The first, second and third section items joined in that order. Their inst ids become the
	 * subscription codes and the positions stored in codeIndex.
	 */
	protected ArrayList<DataSnapshot> allItems = new ArrayList<DataSnapshot>();
	private TextView titleView, timeView;
	private SimpleDateFormat dateFormat;
	private View rootView;
	
	public static WatchListPanel getInstance() {
		if (instance == null) {
			instance = new WatchListPanel();
		}
		return instance;
	}
	
	/**
	 * Safe to call when no dialog was ever shown, because of the null check.
	 */
	public void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Builds a new dialog only when none is showing, so repeated calls don't stack dialogs. It
	 * uses the context saved by init. Any exception from creating the dialog is printed and not
	 * rethrown.
	 */
	public void showProgress() {
		try {
			if (progressDialog == null || !progressDialog.isShowing()) {
				// Indeterminate and cancelable. Touching outside is then turned off, so only the
				// back key dismisses it.
				progressDialog = ProgressDialog.show(context, "", "正在请求数据...", true, true);
				progressDialog.setCanceledOnTouchOutside(false);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private Context context;
	private ListView firstListView, secondListView, thirdListView;
	
	private boolean initialized;
	private int type = 1;
	
	private LinearLayout firstTypeLayout, secondTypeLayout, thirdTypeLayout;
	private LinearLayout firstTitleLayout, secondTitleLayout, thirdTitleLayout;
	
	/**
	 * Can be called again. Each call rebuilds the root view, the lists and the adapters, and
	 * replaces the timer. The no-argument Handler created in initAdapters binds to the looper of
	 * the thread running this call.
	 */
	public void init(Context context, Handler handler, TextView titleView, TextView timeView) {
		this.context = context;
		initialized = true;
		dataProvider = new QuoteParser();
		
		this.uiHandler = handler;
		this.rootView = View.inflate(context, R.layout.activity_guanzhuviewlist1, null);
		this.titleView = titleView;
		this.timeView = timeView;
		// Cancelling the old Timer stops any RefreshTask still scheduled from an earlier init, so
		// two timers never post the time at once.
		if (refreshTimer != null) {
			refreshTimer.cancel();
		}
		// A cancelled Timer rejects new schedules, so a fresh one is needed for the load methods
		// to schedule RefreshTask.
		refreshTimer = new Timer();
		codeList = new ArrayList<String>();
		allCodes = new ArrayList<String>();
		dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		pageMode = 1;
		
		bindViews();
		
		initAdapters();
	}
	
	/**
	 * Looks up views in the freshly inflated rootView. It has to run before initAdapters, which
	 * sets adapters on these ListViews.
	 */
	private void bindViews() {
		firstListView = (ListView) rootView.findViewById(R.id.zhgjListView);
		// A transparent cache colour hint lets the list background show through while it scrolls.
		firstListView.setCacheColorHint(Color.TRANSPARENT);
		secondListView = (ListView) rootView.findViewById(R.id.gjssxListView);
		secondListView.setCacheColorHint(Color.TRANSPARENT);
		thirdListView = (ListView) rootView.findViewById(R.id.dlgjListView);
		thirdListView.setCacheColorHint(Color.TRANSPARENT);
		
		firstTypeLayout = (LinearLayout) rootView.findViewById(R.id.zhgjstypeLayout);
		secondTypeLayout = (LinearLayout) rootView.findViewById(R.id.gjssxtypeLayout);
		thirdTypeLayout = (LinearLayout) rootView.findViewById(R.id.dlgjstypeLayout);
		
		firstTitleLayout = (LinearLayout) rootView.findViewById(R.id.MyTitlebtnLayout);
		secondTitleLayout = (LinearLayout) rootView.findViewById(R.id.MyTitlebtnLayout1);
		thirdTitleLayout = (LinearLayout) rootView.findViewById(R.id.MyTitlebtnLayout2);
		
		// Shown only while the third list has items; refreshAdapters toggles it.
		dividerView = rootView.findViewById(R.id.line_view);
	}
	
	protected void showToast(String info, int duration) {
		Toast toast = Toast.makeText(context, info, duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	protected void showToast(String info) {
		showToast(info, Toast.LENGTH_SHORT);
	}
	
	/**
	 * Runs only through message 100 on messageHandler. firstListEnabled covers the first and
	 * second lists together, and thirdListEnabled covers the third. Each list is resized to its
	 * item count by ListViewHelper before it is notified.
	 */
	private void refreshAdapters() {
		if (firstListEnabled) {
			firstAdapter.updateData(firstItems, firstCodes);
			ListViewHelper.fitListView(context, firstItems.size(), firstListView);
			firstAdapter.notifyDataSetChanged();
			
			secondAdapter.setData(secondItems, secondNames);
			ListViewHelper.fitListView(context, secondItems.size(), secondListView);
			secondAdapter.notifyDataSetChanged();
		}
		
		if (thirdListEnabled) {
			thirdAdapter.setData(thirdItems, thirdNames);
			// For example, an empty third list gives GONE and one item gives VISIBLE.
			if (thirdItems.size() == 0) {
				dividerView.setVisibility(View.GONE);
			} else {
				dividerView.setVisibility(View.VISIBLE);
			}
			ListViewHelper.fitListView(context, thirdItems.size(), thirdListView);
			thirdAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Creates the message handler, the empty lists and the three adapters. Message codes: 0
	 * notifies all three adapters, 1 to 3 notify one each, 10 sets the title text from msg.obj,
	 * and 100 rebinds and resizes through refreshAdapters. Unknown codes are ignored.
	 */
	private void initAdapters() {
		messageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					firstAdapter.notifyDataSetChanged();
					secondAdapter.notifyDataSetChanged();
					thirdAdapter.notifyDataSetChanged();
					break;
				case 1:
					firstAdapter.notifyDataSetChanged();
					break;
				case 2:
					secondAdapter.notifyDataSetChanged();
					break;
				case 3:
					thirdAdapter.notifyDataSetChanged();
					break;
				case 10:
					titleView.setText((String) msg.obj);
					break;
				case 100:
					refreshAdapters();
					break;
				}
			}
		};
		
		allItems = new ArrayList<DataSnapshot>();
		firstItems = new ArrayList<DataSnapshot>();
		secondItems = new ArrayList<DataSnapshot>();
		thirdItems = new ArrayList<DataSnapshot>();
		firstCodes = new ArrayList<String>();
		secondNames = new ArrayList<String>();
		thirdNames = new ArrayList<String>();
		firstCache = new ArrayList<SecurityDetail>();
		secondCache = new ArrayList<SecurityInfo>();
		
		secondCodes = new ArrayList<String>();
		
		// Each adapter gets the shared priceFormat (two decimals) and the value 2 as its last
		// argument.
		firstAdapter = new SelectableQuoteAdapter(context, firstItems, firstCodes, priceFormat, 2);
		firstListView.setAdapter(firstAdapter);
		secondAdapter = new MetalSelectAdapter(context, secondItems, secondNames, priceFormat, 2);
		secondListView.setAdapter(secondAdapter);
		thirdAdapter = new MetalSelectIconAdapter(context, thirdItems, thirdNames, priceFormat, 2);
		thirdListView.setAdapter(thirdAdapter);
	}
	
	/**
	 * refreshPeriod changes only when forceUpdate is true. The same rootView built by init is
	 * returned every time, and it is null before init.
	 */
	public View getView(boolean forceUpdate, int refreshPeriod) {
		if (forceUpdate) {
			this.refreshPeriod = refreshPeriod;
		}
		
		return rootView;
	}
	
	/**
	 * Builds and sends one SubscribeRequest for every item in allItems. Exceptions from the
	 * connection or send are printed, not thrown. pendingRequestId is assigned before the send, so
	 * it holds the new id even if the send fails.
	 */
	private void requestQuotes() {
		
		SocketClient socketClient = ConnectionManager.getInstance().getConnection();
		
		try {
			// typeIds stays null for a type outside 1, 2, 4, 5 and 6.
			typeIds = null;
			
			if (type == 1) {
				codes = null;
				typeIds = new short[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 19, 33, 34, 48};
				codes = new String[] { "Ag(T+D)", "Au(T+D)", "mAu(T+D)", "Au100g", "Au99.99", "Au99.95", "Au100g", "iAu99.5", "Au(T+N1)", "Au(T+N2)", "Pt99.95" };
			} else if (type == 2) {
				codes = null;
				typeIds = new short[] {1, 2, 3, 4, 5, 6, 7, 9, 19, 37, 48};
				codes = new String[] { "GBPUSD", "USDCHF", "USDJPY", "USDCAD", "AUDUSD", "EURUSD", "USDHKD", "XAUUSD", "XAGUSD" };
			} else if (type == 4 || type == 5) {
				
				typeIds = new short[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 19, 33, 34, 37, 48};
			} else if (type == 6) {
				typeIds = new short[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 19, 33, 34, 37, 48};
			}
			
			// codeIndex maps each inst id to its position in allItems. A repeated id keeps its
			// last position. For example, [XAU/USD, AGA/CNY, XAU/USD] gives XAU/USD→2 and
			// AGA/CNY→1.
			if (!codeIndex.isEmpty()) {
				codeIndex.clear();
			}
			for (int index = 0; index < allItems.size(); index++) {
				codeIndex.put(allItems.get(index).getInstId(), index);
			}
			
			// The codes sent always come from allItems, in its order. The same example gives three
			// codes, and the count is cast to short in the request.
			codes = new String[allItems.size()];
			for (int index = 0; index < allItems.size(); index++) {
				codes[index] = allItems.get(index).getInstId();
			}
			
			pendingRequestId = RequestRegistry.nextRequestId();
			socketClient.send(new SubscribeRequest(pendingRequestId, (short) codes.length, codes, typeIds));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private String accountId;
	private String accountName;
	private String queryCode;
	private String filterName;
	
	/**
	 * setAccount, setQuery and setFilter all write the same accountId field, so the last call
	 * wins.
	 */
	public void setAccount(String interBankAccountId, String interBankAccountName) {
		this.accountId = interBankAccountId;
		this.accountName = interBankAccountName;
	}
	
	public void setQuery(String accountId, String searchCode) {
		this.accountId = accountId;
		this.queryCode = searchCode;
	}

	public void setFilter(String accountId, String searchName) {
		this.accountId = accountId;
		this.filterName = searchName;
	}
	
	private String currentText = "";

	/**
	 * Shared by all three adapters, and always formats to two decimal places.
	 */
	private DecimalFormat priceFormat = new DecimalFormat("0.00");

	/**
	 * Sends one UnsubscribeRequest for every id in RequestRegistry.subscribedIds, then resets
	 * pendingRequestId to -1 whether or not anything was sent.
	 */
	public void unsubscribeAll() {
		if (pendingRequestId > 0) {
			SocketClient socketClient = ConnectionManager.getInstance().getConnection();

			try {
				// Copies the ids into an array before clearing. For example, subscribedIds [7, 9]
				// gives an UnsubscribeRequest of count 2 with [7, 9]. The registry is cleared
				// before the send, so it is empty even if the send throws.
				int[] ids = new int[RequestRegistry.subscribedIds.size()];
				int i = 0;
				while (i < RequestRegistry.subscribedIds.size()) {
					ids[i] = RequestRegistry.subscribedIds.get(i);
					i++;
				}
				RequestRegistry.subscribedIds.clear();
				socketClient.send(new UnsubscribeRequest((short) ids.length, ids));

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		pendingRequestId = -1;
	}
	
	/**
	 * codeMap maps first-section names to account codes, nameMap does the same for the second
	 * section, and thirdCodeMap for the third. The getters return these live map objects, not
	 * copies.
	 */
	private ConcurrentHashMap<String, Integer> codeIndex = new ConcurrentHashMap<String, Integer>();
	private ConcurrentHashMap<String, String> codeMap = new ConcurrentHashMap<String, String>();
	private ConcurrentHashMap<String, String> nameMap = new ConcurrentHashMap<String, String>();
	private ConcurrentHashMap<String, String> thirdCodeMap = new ConcurrentHashMap<String, String>();
	
	private SelectableQuoteAdapter firstAdapter;
	private MetalSelectAdapter secondAdapter;
	private MetalSelectIconAdapter thirdAdapter;
	
	private ArrayList<String> firstCodes, secondNames, thirdNames, codeList, allCodes, secondCodes;
	private ArrayList<SecurityDetail> firstCache;
	private int pageMode;
	
	private boolean firstListEnabled, thirdListEnabled;
	
	private RefreshTask refreshTask = null;
	
	/**
	 * Fills all three sections from parallel lists of account codes and display names, then
	 * re-subscribes and restarts the clock timer. It notifies no adapter itself; the adapters see
	 * the refilled lists on their next notification, for example message 100.
	 */
	public void loadThreeSections(ArrayList<String> accountFirstSection, ArrayList<String> firstSectionNames,
			ArrayList<String> accountSecondSection, ArrayList<String> secondSectionNames,
			ArrayList<String> accountThirdSection, ArrayList<String> thirdSectionNames) {
		
		// first, third and fourth are the item counts of the first, second and third account
		// lists, in that order.
		int first = accountFirstSection.size();
		firstSectionNames.size();
		int third = accountSecondSection.size();
		secondSectionNames.size();
		int fourth = accountThirdSection.size();
		thirdSectionNames.size();
		
		// Both flags on means message 100 will refresh all three adapters.
		this.firstListEnabled = true;
		this.thirdListEnabled = true;
		
		if (accountFirstSection.isEmpty()) {
			firstTypeLayout.setVisibility(View.GONE);
			firstTitleLayout.setVisibility(View.GONE);
		} else {
			firstTypeLayout.setVisibility(View.VISIBLE);
			firstTitleLayout.setVisibility(View.VISIBLE);
		}
		
		if (accountSecondSection.isEmpty()) {
			secondTypeLayout.setVisibility(View.GONE);
			secondTitleLayout.setVisibility(View.GONE);
		} else {
			secondTypeLayout.setVisibility(View.VISIBLE);
			secondTitleLayout.setVisibility(View.VISIBLE);
		}
		
		if (accountThirdSection.isEmpty()) {
			thirdTypeLayout.setVisibility(View.GONE);
			thirdTitleLayout.setVisibility(View.GONE);
		} else {
			thirdTypeLayout.setVisibility(View.VISIBLE);
			thirdTitleLayout.setVisibility(View.VISIBLE);
		}
		
		// allCodes is not cleared here, so it grows across loads until init recreates it.
		allItems.clear();
		codeMap.clear();
		nameMap.clear();
		thirdCodeMap.clear();
		firstItems.clear();
		secondItems.clear();
		thirdItems.clear();
		firstCodes.clear();
		secondNames.clear();
		thirdNames.clear();
		
		secondCodes.clear();
		
		this.firstCodes.addAll(firstSectionNames);
		// Drops every AU9995 name. The second-section loop below drops account code 019995, and
		// nameMap pairs the remaining names and codes by position, so the two filters must remove
		// matching entries or every later name shifts onto the wrong code.
		for (int n = 0; n < secondSectionNames.size(); n++) {
			if (! secondSectionNames.get(n).equals("AU9995")) {
				this.secondNames.add(secondSectionNames.get(n));
			}
		}
		this.thirdNames.addAll(thirdSectionNames);
		
		for (int i = 0; i < first; i++) {
			allCodes.add(accountFirstSection.get(i));
			
			DataSnapshot dataSnapshot = new DataSnapshot();
			// Maps known account codes to instrument ids, and several codes share one id (010002
			// and 010003 both give XAU/USD). A code not in the table leaves the snapshot's id
			// unset, but the snapshot is still added.
			if (accountFirstSection.get(i).compareTo("010002") == 0) {
				dataSnapshot.setInstId("XAU/USD");
			} else if (accountFirstSection.get(i).compareTo("020002") == 0) {
				dataSnapshot.setInstId("XAG/USD");
			} else if (accountFirstSection.get(i).compareTo("030002") == 0) {
				dataSnapshot.setInstId("XPT/USD");
			} else if (accountFirstSection.get(i).compareTo("010003") == 0) {
				dataSnapshot.setInstId("XAU/USD");
			} else if (accountFirstSection.get(i).compareTo("020003") == 0) {
				dataSnapshot.setInstId("XAG/USD");
			} else if (accountFirstSection.get(i).compareTo("030003") == 0) {
				dataSnapshot.setInstId("XPT/USD");
			} else if (accountFirstSection.get(i).compareTo("019999") == 0) {
				dataSnapshot.setInstId("AUB/CNY");
			} else if (accountFirstSection.get(i).compareTo("020001") == 0) {
				dataSnapshot.setInstId("AGA/CNY");
			} else if (accountFirstSection.get(i).compareTo("030001") == 0) {
				dataSnapshot.setInstId("PTA/CNY");
			} else if (accountFirstSection.get(i).compareTo("019995") == 0) {
				dataSnapshot.setInstId("AUA/CNY");
			}
			
			firstItems.add(dataSnapshot);
		}
		
		for (int i = 0; i < third; i++) {
			allCodes.add(accountSecondSection.get(i));
			
			DataSnapshot dataSnapshot = new DataSnapshot();
			if (accountSecondSection.get(i).compareTo("010002") == 0) {
				dataSnapshot.setInstId("XAU/USD");
			} else if (accountSecondSection.get(i).compareTo("020002") == 0) {
				dataSnapshot.setInstId("XAG/USD");
			} else if (accountSecondSection.get(i).compareTo("030002") == 0) {
				dataSnapshot.setInstId("XPT/USD");
			} else if (accountSecondSection.get(i).compareTo("010003") == 0) {
				dataSnapshot.setInstId("XAU/USD");
			} else if (accountSecondSection.get(i).compareTo("020003") == 0) {
				dataSnapshot.setInstId("XAG/USD");
			} else if (accountSecondSection.get(i).compareTo("030003") == 0) {
				dataSnapshot.setInstId("XPT/USD");
			} else if (accountSecondSection.get(i).compareTo("019999") == 0) {
				dataSnapshot.setInstId("AUB/CNY");
			} else if (accountSecondSection.get(i).compareTo("020001") == 0) {
				dataSnapshot.setInstId("AGA/CNY");
			} else if (accountSecondSection.get(i).compareTo("030001") == 0) {
				dataSnapshot.setInstId("PTA/CNY");
			} else if (accountSecondSection.get(i).compareTo("019995") == 0) {
				// Here 019995 is skipped, not mapped. For example, [010002, 019995, 020001] gives
				// two second items, XAU/USD and AGA/CNY, while the first section maps the same
				// code to AUA/CNY.
				continue;
			}
			this.secondCodes.add(accountSecondSection.get(i));
			secondItems.add(dataSnapshot);
		}
		
		// Third-section snapshots use the raw account code as their inst id.
		for (int i = 0; i < fourth; i++) {
			allCodes.add(accountThirdSection.get(i));
			
			DataSnapshot dataSnapshot = new DataSnapshot();
			dataSnapshot.setInstId(accountThirdSection.get(i));
			thirdItems.add(dataSnapshot);
		}
		
		// Pairs names and codes by index, so firstSectionNames must be at least as long as
		// accountFirstSection. A repeated name overwrites the earlier entry.
		for (int i = 0; i < first; i++) {
			codeMap.put(firstSectionNames.get(i), accountFirstSection.get(i));
		}
		
		// Bounded by secondItems, which always has the same length as secondCodes after the
		// filtered loop.
		for (int i = 0; i < secondItems.size(); i++) {
			nameMap.put(this.secondNames.get(i), this.secondCodes.get(i));
		}
		
		for (int i = 0; i < fourth; i++) {
			thirdCodeMap.put(thirdSectionNames.get(i), accountThirdSection.get(i));
		}
		
		// Joins the sections in order. For example, 2 first, 1 second and 3 third gives 6: i=0..1
		// take first[i], i=2 takes second[0], and i=3..5 take third[0..2].
		int quotesCount = secondItems.size() + first + fourth;
		for (int i = 0; i < quotesCount; i++) {
			if (i < first) {
				allItems.add(firstItems.get(i));
			} else if (i >= first && i < first + secondItems.size()) {
				allItems.add(secondItems.get(i - first));
			} else {
				allItems.add(thirdItems.get(i - first - secondItems.size()));
			}
		}
		
		// The old ids are released before subscribing again, and requestQuotes must run after
		// allItems is complete because it reads the codes from it.
		unsubscribeAll();
		requestQuotes();
		
		// A TimerTask can be scheduled only once, so the old one is cancelled and a new one built.
		// refreshPeriod must already be positive through getView(true, period), because
		// Timer.schedule rejects a period of zero or less.
		if (refreshTask != null) {
			refreshTask.cancel();
		}
		refreshTask = new RefreshTask();
		refreshTimer.schedule(refreshTask, refreshPeriod, refreshPeriod);
	}
	private Timer refreshTimer;
	
	/**
	 * type only chooses the typeIds used by the next requestQuotes, so the change takes effect at
	 * the next load.
	 */
	public void setMode(int type, String modeName) {
		this.type = type;
		this.modeName = modeName;
	}
	
	private String modeName;
	
	private Handler uiHandler;
	
	public Handler getUiHandler() {
		return this.uiHandler;
	}
	
	public ConcurrentHashMap<String, String> getCodeMap() {
		return codeMap;
	}
	
	public ConcurrentHashMap<String, String> getNameMap() {
		return nameMap;
	}
	
	public ConcurrentHashMap<String, String> getThirdCodeMap() {
		return thirdCodeMap;
	}
	
	/**
	 * Runs on the Timer thread through RefreshTask. It formats the time there and passes the
	 * string as message 10, so setText runs on refreshHandler's thread. Message 10 writes into
	 * titleView, not timeView.
	 */
	public void postCurrentTime() {
		Date now = new Date(System.currentTimeMillis());
		String timeText = dateFormat.format(now);
		Message message = refreshHandler.obtainMessage();
		message.what = 10;
		message.obj = timeText;
		refreshHandler.sendMessage(message);
	}
	
	class RefreshTask extends TimerTask {

		@Override
		public void run() {
			postCurrentTime();
		}
		
	}
	
	/**
	 * Built as a field initializer, so it binds to the looper of the thread that constructs the
	 * instance. It handles the same codes as messageHandler except 100.
	 */
	public Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				firstAdapter.notifyDataSetChanged();
				secondAdapter.notifyDataSetChanged();
				thirdAdapter.notifyDataSetChanged();
				break;
			case 1:
				firstAdapter.notifyDataSetChanged();
				break;
			case 2:
				secondAdapter.notifyDataSetChanged();
				break;
			case 3:
				thirdAdapter.notifyDataSetChanged();
				break;
			case 10:
				titleView.setText((String) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Hides the first section only when it has no items, and never shows it again.
	 * hideSecondSection and hideThirdSection do the same for their sections.
	 */
	public void hideFirstSection() {
		if (firstItems.isEmpty()) {
			firstTypeLayout.setVisibility(View.GONE);
			firstTitleLayout.setVisibility(View.GONE);
		}
	}
	
	public void hideSecondSection() {
		if (secondItems.isEmpty()) {
			secondTypeLayout.setVisibility(View.GONE);
			secondTitleLayout.setVisibility(View.GONE);
		}
	}
	
	public void hideThirdSection() {
		if (thirdItems.isEmpty()) {
			thirdTypeLayout.setVisibility(View.GONE);
			thirdTitleLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Sends message 5 to the handler given to init, but only when all three sections are empty.
	 */
	public void notifyEmpty() {
		if (firstItems.isEmpty() && secondItems.isEmpty() && thirdItems.isEmpty()) {
			Message msg = getInstance().getUiHandler().obtainMessage(5);
			msg.what = 5;
			getInstance().getUiHandler().sendMessage(msg);
		}
	}
	
	/**
	 * Two-section version of loadThreeSections. The third section is hidden and its flag cleared,
	 * but its lists are left as they were. codeMap and nameMap are not cleared, so entries from
	 * earlier loads stay. Unlike loadThreeSections, the timer is restarted before re-subscribing.
	 */
	public void loadTwoSections(ArrayList<String> accountFirstSection, ArrayList<String> firstSectionNames,
			ArrayList<String> accountSecondSection, ArrayList<String> secondSectionNames) {
		this.firstListEnabled = true;
		this.thirdListEnabled = false;
		
		allItems.clear();
		firstItems.clear();
		secondItems.clear();
		firstCodes.clear();
		secondNames.clear();
		secondCodes.clear();
		this.firstCodes.addAll(firstSectionNames);
		for (int n = 0; n < secondSectionNames.size(); n++) {
			if (! secondSectionNames.get(n).equals("AU9995")) {
				this.secondNames.add(secondSectionNames.get(n));
			}
		}
		
		if (accountFirstSection.isEmpty()) {
			firstTypeLayout.setVisibility(View.GONE);
			firstTitleLayout.setVisibility(View.GONE);
		} else {
			firstTypeLayout.setVisibility(View.VISIBLE);
			firstTitleLayout.setVisibility(View.VISIBLE);
		}
		
		if (accountSecondSection.isEmpty()) {
			secondTypeLayout.setVisibility(View.GONE);
			secondTitleLayout.setVisibility(View.GONE);
		} else {
			secondTypeLayout.setVisibility(View.VISIBLE);
			secondTitleLayout.setVisibility(View.VISIBLE);
		}
		
		thirdTypeLayout.setVisibility(View.GONE);
		thirdTitleLayout.setVisibility(View.GONE);
		
		for (int i = 0; i < accountFirstSection.size(); i++) {
			allCodes.add(accountFirstSection.get(i));
			
			DataSnapshot dataSnapshot = new DataSnapshot();
			if (accountFirstSection.get(i).compareTo("010002") == 0) {
				dataSnapshot.setInstId("XAU/USD");
			} else if (accountFirstSection.get(i).compareTo("020002") == 0) {
				dataSnapshot.setInstId("XAG/USD");
			} else if (accountFirstSection.get(i).compareTo("030002") == 0) {
				dataSnapshot.setInstId("XPT/USD");
			} else if (accountFirstSection.get(i).compareTo("010003") == 0) {
				dataSnapshot.setInstId("XAU/USD");
			} else if (accountFirstSection.get(i).compareTo("020003") == 0) {
				dataSnapshot.setInstId("XAG/USD");
			} else if (accountFirstSection.get(i).compareTo("030003") == 0) {
				dataSnapshot.setInstId("XPT/USD");
			} else if (accountFirstSection.get(i).compareTo("019999") == 0) {
				dataSnapshot.setInstId("AUB/CNY");
			} else if (accountFirstSection.get(i).compareTo("020001") == 0) {
				dataSnapshot.setInstId("AGA/CNY");
			} else if (accountFirstSection.get(i).compareTo("030001") == 0) {
				dataSnapshot.setInstId("PTA/CNY");
			} else if (accountFirstSection.get(i).compareTo("019995") == 0) {
				dataSnapshot.setInstId("AUA/CNY");
			}
			firstItems.add(dataSnapshot);
		}
		
		for (int i = 0; i < accountSecondSection.size(); i++) {
			allCodes.add(accountSecondSection.get(i));
			
			DataSnapshot dataSnapshot = new DataSnapshot();
			if (accountSecondSection.get(i).compareTo("010002") == 0) {
				dataSnapshot.setInstId("XAU/USD");
			} else if (accountSecondSection.get(i).compareTo("020002") == 0) {
				dataSnapshot.setInstId("XAG/USD");
			} else if (accountSecondSection.get(i).compareTo("030002") == 0) {
				dataSnapshot.setInstId("XPT/USD");
			} else if (accountSecondSection.get(i).compareTo("010003") == 0) {
				dataSnapshot.setInstId("XAU/USD");
			} else if (accountSecondSection.get(i).compareTo("020003") == 0) {
				dataSnapshot.setInstId("XAG/USD");
			} else if (accountSecondSection.get(i).compareTo("030003") == 0) {
				dataSnapshot.setInstId("XPT/USD");
			} else if (accountSecondSection.get(i).compareTo("019999") == 0) {
				dataSnapshot.setInstId("AUB/CNY");
			} else if (accountSecondSection.get(i).compareTo("020001") == 0) {
				dataSnapshot.setInstId("AGA/CNY");
			} else if (accountSecondSection.get(i).compareTo("030001") == 0) {
				dataSnapshot.setInstId("PTA/CNY");
			} else if (accountSecondSection.get(i).compareTo("019995") == 0) {
				continue;
			}
			
			this.secondCodes.add(accountSecondSection.get(i));
			secondItems.add(dataSnapshot);
		}
		
		for (int i = 0; i < accountFirstSection.size(); i++) {
			codeMap.put(firstSectionNames.get(i), accountFirstSection.get(i));
		}
		
		for (int i = 0; i < secondItems.size(); i++) {
			nameMap.put(this.secondNames.get(i), this.secondCodes.get(i));
		}
		
		// For example, 3 first and 2 second items give 5: i=0..2 take first[i], and i=3..4 take
		// second[i-3].
		int quotesCount = accountFirstSection.size() + secondItems.size();
		for (int i = 0; i < quotesCount; i++) {
			
			if (i < accountFirstSection.size()) {
				allItems.add(firstItems.get(i));
			} else if (i >= accountFirstSection.size()) {
				allItems.add(secondItems.get(i - accountFirstSection.size()));
			} 
		}
		
		this.pageMode = 1;

		if (refreshTask != null) {
			refreshTask.cancel();
		}
		refreshTask = new RefreshTask();
		refreshTimer.schedule(refreshTask, refreshPeriod, refreshPeriod);
		
		this.unsubscribeAll();
		
		requestQuotes();
	}
	
	private ArrayList<SecurityInfo> secondCache;
	
	private View dividerView;
	private QuoteParser dataProvider;

	/**
	 * Builds the first two sections through the QuoteParser and refreshes both adapters directly.
	 * Both flags are off, so message 100 later refreshes nothing. It does not touch allItems, the
	 * subscription or the timer. A section whose account list is empty keeps its previous item
	 * list.
	 */
	public void loadSectionsWithNames(ArrayList<String> accountFirstSection, String firstSectionExchangeCode,
			ArrayList<String> accountSecondSection, String secondSectionExchangeCode) {
		this.firstListEnabled = false;
		this.thirdListEnabled = false;
		
		if (accountFirstSection.isEmpty()) {
			firstTypeLayout.setVisibility(View.GONE);
			firstTitleLayout.setVisibility(View.GONE);
		} else {
			firstTypeLayout.setVisibility(View.VISIBLE);
			firstTitleLayout.setVisibility(View.VISIBLE);
			
			this.firstItems = this.dataProvider.buildTradeRecords(accountFirstSection,
					firstSectionExchangeCode, firstCodes, firstCache);
		}
		
		if (accountSecondSection.isEmpty()) {
			secondTypeLayout.setVisibility(View.GONE);
			secondTitleLayout.setVisibility(View.GONE);
		} else {
			secondTypeLayout.setVisibility(View.VISIBLE);
			secondTitleLayout.setVisibility(View.VISIBLE);
			
			this.secondItems = this.dataProvider.buildPositionRecords(accountSecondSection,
					secondSectionExchangeCode, secondNames, secondCache);
		}
		
		// Reads firstCodes by index, so after buildTradeRecords it must hold at least as many
		// entries as accountFirstSection. nameMap below has the same rule for secondNames.
		for (int i = 0; i < accountFirstSection.size(); i++) {
			codeMap.put(firstCodes.get(i), accountFirstSection.get(i));
		}
		
		for (int i = 0; i < accountSecondSection.size(); i++) {
			nameMap.put(this.secondNames.get(i), accountSecondSection.get(i));
		}
		thirdTypeLayout.setVisibility(View.GONE);
		thirdTitleLayout.setVisibility(View.GONE);
		
		firstAdapter.updateData(firstItems, firstCodes);
		ListViewHelper.fitListView(context, firstItems.size(), firstListView);
		firstAdapter.notifyDataSetChanged();
		secondAdapter.setData(secondItems, secondNames);
		ListViewHelper.fitListView(context, secondItems.size(), secondListView);
		secondAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Builds the first two sections through the QuoteParser and the third from raw account codes,
	 * and refreshes all three adapters. allItems is filled with third-section items only, so the
	 * new subscription covers only those codes. Only thirdListEnabled is set, so message 100 later
	 * refreshes just the third list.
	 */
	public void loadThreeSectionsWithNames(ArrayList<String> accountFirstSection, String firstSectionExchangeCode,
			ArrayList<String> accountSecondSection, String secondSectionExchangeCode,
			ArrayList<String> accountThirdSection, ArrayList<String> securityNames) {
		this.firstListEnabled = false;
		this.thirdListEnabled = true;
		thirdNames.clear();
		thirdItems.clear();
		
		if (accountFirstSection.isEmpty()) {
			firstTypeLayout.setVisibility(View.GONE);
			firstTitleLayout.setVisibility(View.GONE);
		} else {
			firstTypeLayout.setVisibility(View.VISIBLE);
			firstTitleLayout.setVisibility(View.VISIBLE);
			
			this.firstItems = this.dataProvider.buildTradeRecords(accountFirstSection,
					firstSectionExchangeCode, firstCodes, firstCache);
		}
		
		if (accountSecondSection.isEmpty()) {
			secondTypeLayout.setVisibility(View.GONE);
			secondTitleLayout.setVisibility(View.GONE);
		} else {
			secondTypeLayout.setVisibility(View.VISIBLE);
			secondTitleLayout.setVisibility(View.VISIBLE);
			
			this.secondItems = this.dataProvider.buildPositionRecords(accountSecondSection,
					secondSectionExchangeCode, secondNames, secondCache);
		}
		
		if (accountThirdSection.isEmpty()) {
			thirdTypeLayout.setVisibility(View.GONE);
			thirdTitleLayout.setVisibility(View.GONE);
		} else {
			thirdTypeLayout.setVisibility(View.VISIBLE);
			thirdTitleLayout.setVisibility(View.VISIBLE);
		}
		
		allItems.clear();
		
		this.thirdNames.addAll(securityNames);
		
		for (int i = 0; i < accountThirdSection.size(); i++) {
			allCodes.add(accountThirdSection.get(i));
			
			DataSnapshot dataSnapshot = new DataSnapshot();
			dataSnapshot.setInstId(accountThirdSection.get(i));
			thirdItems.add(dataSnapshot);
		}
		
		for (int i = 0; i < accountFirstSection.size(); i++) {
			codeMap.put(firstCodes.get(i), accountFirstSection.get(i));
		}
		for (int i = 0; i < accountSecondSection.size(); i++) {
			nameMap.put(this.secondNames.get(i), accountSecondSection.get(i));
		}
		// securityNames must be at least as long as accountThirdSection. thirdCodeMap is not
		// cleared first, so old names remain.
		for (int i = 0; i < accountThirdSection.size(); i++) {
			thirdCodeMap.put(securityNames.get(i), accountThirdSection.get(i));
		}
		
		firstAdapter.updateData(firstItems, firstCodes);
		ListViewHelper.fitListView(context, firstItems.size(), firstListView);
		firstAdapter.notifyDataSetChanged();
		secondAdapter.setData(secondItems, secondNames);
		ListViewHelper.fitListView(context, secondItems.size(), secondListView);
		secondAdapter.notifyDataSetChanged();
		thirdAdapter.setData(thirdItems, thirdNames);
		ListViewHelper.fitListView(context, thirdItems.size(), thirdListView);
		thirdAdapter.notifyDataSetChanged();
		
		// Only the third-section snapshots join allItems here, so requestQuotes subscribes only
		// these codes.
		int positionCount = accountThirdSection.size();
		for (int i = 0; i < positionCount; i++) {
			allItems.add(thirdItems.get(i));
		}
		
		this.pageMode = 1;
		
		if (refreshTask != null) {
			refreshTask.cancel();
		}
		refreshTask = new RefreshTask();
		refreshTimer.schedule(refreshTask, refreshPeriod, refreshPeriod);
		
		this.unsubscribeAll();
		
		requestQuotes();
	}
	
	public ListView getFirstListView() {
		return firstListView;
	}

	public ListView getSecondListView() {
		return secondListView;
	}

	public ListView getThirdListView() {
		return thirdListView;
	}

	/**
	 * Each of these three methods passes the index straight to its adapter's removeItem.
	 */
	public void setFirstSort(int idx) {
		firstAdapter.removeItem(idx);
	}
	public void setSecondSort(int idx) {
		secondAdapter.removeItem(idx);
	}
	public void setThirdSort(int idx) {
		thirdAdapter.removeItem(idx);
	}

	/**
	 * The adapters and list views returned by these getters are null until init runs, and a later
	 * init replaces them.
	 */
	public SelectableQuoteAdapter getFirstAdapter() {
		return firstAdapter;
	}

	public MetalSelectAdapter getSecondAdapter() {
		return secondAdapter;
	}

	public MetalSelectIconAdapter getThirdAdapter() {
		return thirdAdapter;
	}
}
