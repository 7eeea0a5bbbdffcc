/*
 * Drives a three-group quote watchlist view whose rows are DataSnapshot objects. init inflates the
 * layout and builds adapters. Each update method fills the primary, secondary and tertiary row
 * lists and concatenates them into allQuotes, then subscribes to the feed for those ids and
 * restarts a Timer task. The Timer task posts message 9 to messageHandler, which stamps the
 * refresh time and redraws. Message 2 carries feed snapshots that are swapped into every list
 * holding the same instrument id. Callers must go through getInstance, then init, then set the
 * category and refresh interval before calling an update method, because every update method
 * dereferences the views and adapters that init creates.
 */
package com.symetor.mpcnewtouch.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.symetor.mpcnewtouch.adapter.MetalSelectAdapter;
import com.symetor.mpcnewtouch.adapter.MetalSelectIconAdapter;
import com.symetor.mpcnewtouch.adapter.SelectableQuoteAdapter;
import com.symetor.mpcnewtouch.model.DataSnapshot;
import com.symetor.mpcnewtouch.model.SecurityDetail;
import com.symetor.mpcnewtouch.model.SecurityInfo;
import com.symetor.mpcnewtouch.request.handler.SocketClient;
import com.symetor.mpcnewtouch.protocol.request.RequestRegistry;
import com.symetor.mpcnewtouch.protocol.request.SubscribeRequest;
import com.symetor.mpcnewtouch.protocol.request.UnsubscribeRequest;
import com.symetor.mpcnewtouch.listener.ResultCallback;
import com.symetor.mpcnewtouch.util.ConnectionManager;
import com.symetor.mpcnewtouch.util.ListViewHelper;
import com.symetor.mpcnewtouch.util.QuoteParser;
import com.jalnerix.app.quote.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;
import android.widget.AdapterView;
import java.util.TimerTask;

/**
 * One panel object carries all view, subscription and timer state, and every update method reuses
 * it rather than building fresh state.
 */
public class WatchlistQuotePanel {
	public static ResultCallback sharedChannel;
	private static WatchlistQuotePanel instance = null;

	/**
	 * Lazily creates the single panel on the first call; every later call returns that same
	 * object, so state left by an earlier screen carries over until init runs again.
	 */
	public static WatchlistQuotePanel getInstance() {
		if (instance == null) {
			instance = new WatchlistQuotePanel();
		}
		return instance;
	}

	private Handler callbackHandler;

	private View rootView;

	private ArrayList<DataSnapshot> tertiaryQuotes;

	private Timer refreshTimer;
	private RefreshTask refreshTask = null;
	/**
	 * Timer period in milliseconds for RefreshTask, set by setTertiaryRefreshRate. It starts at 0.
	 * Timer.schedule throws IllegalArgumentException for a period that is not positive, so a rate
	 * must be set before any update method that schedules.
	 */
	public int refreshIntervalMs;

	protected ProgressDialog loadingDialog;
	private View dividerView;

	private ArrayList<String> pendingCodes;

	private boolean primaryVisible;
	private boolean tertiaryVisible;

	private ArrayList<String> allCodes;
	/**
	 * Rebuilt by every sendSubscribe call. productNames ends up holding the instrument ids of
	 * allQuotes in order, and productTypes holds the field ids chosen by categoryId.
	 */
	public String[] productNames;
	public short[] productTypes;

	public Handler messageHandler = new MessageHandler(this);

	private LinearLayout primaryTypeLayout;
	private LinearLayout secondaryTypeLayout;
	private LinearLayout tertiaryTypeLayout;

	private LinearLayout primaryTitleBtnLayout;
	private LinearLayout secondaryTitleBtnLayout;
	private LinearLayout tertiaryTitleBtnLayout;

	private TextView leftStatusView;
	private TextView rightStatusView;

	private DecimalFormat priceFormat = new DecimalFormat("0.00");

	/**
	 * Concatenation of the group rows, holding the same object references as the group lists. That
	 * shared identity lets message 2 find the old object in allQuotes and then in each group list
	 * by indexOf.
	 */
	protected ArrayList<DataSnapshot> allQuotes = new ArrayList<DataSnapshot>();
	private ArrayList<DataSnapshot> primaryQuotes;
	private ArrayList<DataSnapshot> secondaryQuotes;
	private ArrayList<String> primaryCodes;
	private ArrayList<String> secondaryCodes;
	private ArrayList<String> tertiaryCodes;

	private QuoteParser quoteParser;
	private ArrayList<SecurityDetail> primaryExtras;
	private ArrayList<SecurityInfo> secondaryExtras;

	protected Handler updateHandler;

	private String groupCode;
	private String subGroupCode;
	private String marketCode;
	private String productCode;
	private int categoryId = 1;
	private String categoryName;

	/**
	 * Id of the subscription sent by sendSubscribe; -1 means none. unsubscribe only talks to the
	 * server while this is positive.
	 */
	private int requestId = -1;

	private SelectableQuoteAdapter primaryAdapter;
	private MetalSelectAdapter secondaryAdapter;
	private MetalSelectIconAdapter tertiaryAdapter;

	private ArrayList<String> extraCodes;
	/**
	 * Maps each instrument id to its index in allQuotes. When ids repeat, the last index wins. It
	 * is rebuilt on each subscribe and used by message 2 only to drop snapshots for ids that are
	 * not on the list.
	 */
	private ConcurrentHashMap<String, Integer> codeIndexMap = new ConcurrentHashMap<String, Integer>();

	private Context context;

	private SimpleDateFormat dateFormat;
	private String displayName = "";

	private int refreshState;

	private ListView primaryListView;
	private ListView secondaryListView;
	private ListView tertiaryListView;

	private TextView primaryRefreshTimeView;
	private TextView primaryRefreshRateView;

	private TextView secondaryRefreshTimeView;
	private TextView secondaryRefreshRateView;

	private TextView tertiaryRefreshTimeView;
	private TextView tertiaryRefreshRateView;

	private boolean initialized;

	/**
	 * These flags decide which refresh-time labels message 9 writes. The primary flag covers both
	 * the primary and the secondary labels.
	 */
	private boolean primaryRefreshing;
	private boolean tertiaryRefreshing;

	/**
	 * Does nothing if no dialog was shown or it is already gone.
	 */
	public void dismissLoading() {
		if ((loadingDialog == null) || (!loadingDialog.isShowing())) {
			return;
		}
		loadingDialog.dismiss();
	}

	/**
	 * Creates a dialog only when none is showing, so repeated calls do not stack dialogs. Any
	 * exception from ProgressDialog.show, such as when the context can no longer host a window, is
	 * printed and swallowed.
	 */
	public void showLoading() {
		try {
			if ((loadingDialog == null) || (!loadingDialog.isShowing())) {
				loadingDialog = ProgressDialog.show(context, "", "正在请求数据...",
						true, true);
				loadingDialog.setCanceledOnTouchOutside(false);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only tells the shared ConnectionManager to start its heartbeat; no subscription held by this
	 * panel is touched here.
	 */
	public void cancelRequests() {
		ConnectionManager.getInstance().startHeartbeat();
	}

	/**
	 * Must run before any other instance method, because it creates the root view, the lists, the
	 * adapters and the Timer. A second call rebuilds all of that and drops the rows held before.
	 */
	public void init(Context context2, TextView leftView, TextView rightView,
			Handler msgHandler) {
		this.context = context2;
		initialized = true;
		this.quoteParser = new QuoteParser();
		this.callbackHandler = msgHandler;
		this.rootView = View.inflate(context2, R.layout.activity_guanzhuviewlist, null);
		this.leftStatusView = leftView;
		this.rightStatusView = rightView;
		// Cancelling the previous Timer also discards any RefreshTask scheduled on it, so a
		// re-init does not leave two clocks posting message 9.
		if (this.refreshTimer != null) {
			this.refreshTimer.cancel();
		}
		this.refreshTimer = new Timer();
		this.pendingCodes = new ArrayList<String>();
		this.allCodes = new ArrayList<String>();
		// Shared pattern for refresh-time labels. postTimeUpdate copies the pattern instead of
		// sharing this instance across threads.
		this.dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		this.refreshState = 1;
		// findViews must come first, since setupListeners attaches listeners and adapters to the
		// list views it looks up.
		findViews();
		setupListeners();
	}

	private void findViews() {

		// Cache colour hint 0 makes the list's scroll cache transparent, so the row backgrounds
		// show while scrolling.
		this.primaryListView = ((ListView) this.rootView.findViewById(R.id.zhgjListView));
		this.primaryListView.setCacheColorHint(0);
		this.secondaryListView = ((ListView) this.rootView.findViewById(R.id.gjssxListView));
		this.secondaryListView.setCacheColorHint(0);
		this.tertiaryListView = ((ListView) this.rootView.findViewById(R.id.dlgjListView));
		this.tertiaryListView.setCacheColorHint(0);

		this.primaryTypeLayout = ((LinearLayout) this.rootView.findViewById(R.id.zhgjstypeLayout));
		this.secondaryTypeLayout = ((LinearLayout) this.rootView.findViewById(R.id.gjssxtypeLayout));
		this.tertiaryTypeLayout = ((LinearLayout) this.rootView.findViewById(R.id.dlgjstypeLayout));

		this.primaryTitleBtnLayout = ((LinearLayout) this.rootView.findViewById(R.id.MyTitlebtnLayout));
		this.secondaryTitleBtnLayout = ((LinearLayout) this.rootView.findViewById(R.id.MyTitlebtnLayout1));
		this.tertiaryTitleBtnLayout = (LinearLayout) this.rootView.findViewById(R.id.MyTitlebtnLayout2);

		this.primaryRefreshTimeView = ((TextView) this.rootView.findViewById(R.id.gjsfreshTime));
		this.primaryRefreshRateView = ((TextView) this.rootView.findViewById(R.id.gjsfreshQuency));
		this.secondaryRefreshTimeView = ((TextView) this.rootView.findViewById(R.id.gjssxfreshTime));
		this.secondaryRefreshRateView = ((TextView) this.rootView.findViewById(R.id.gjssxfreshQuency));
		this.tertiaryRefreshTimeView = ((TextView) this.rootView.findViewById(R.id.dlgfreshTime));
		this.tertiaryRefreshRateView = ((TextView) this.rootView.findViewById(R.id.dlgfreshQuency));
		this.dividerView = rootView.findViewById(R.id.line_view);
	}
		
	protected void showToast(String msg, int duration) {
		Toast toast = Toast.makeText(this.context, msg, duration);
		// 17 is Gravity.CENTER, which centres the toast on screen.
		toast.setGravity(17, 0, 0);
		toast.show();
	}
	protected void showToast(String msg) {
		// Duration 0 is Toast.LENGTH_SHORT.
		showToast(msg, 0);
	}

	/**
	 * Redraws from the current list contents. For each visible group it hands the lists to the
	 * adapter, resizes the ListView to the row count, then notifies. The resize happens before the
	 * notify so the new height is already in place when the rows are redrawn.
	 */
	private void refreshLists() {
		// primaryVisible gates both the primary and the secondary groups; updateDisplay clears it,
		// so timer ticks after that call stop redrawing those two lists.
		if (this.primaryVisible) {
			this.primaryAdapter.updateData(this.primaryQuotes, this.primaryCodes);
			
			ListViewHelper.fitListView(this.context, this.primaryQuotes.size(), this.primaryListView);
			
			this.primaryAdapter.notifyDataSetChanged();
			this.secondaryAdapter.setData(this.secondaryQuotes, this.secondaryCodes);
			ListViewHelper.fitListView(this.context, this.secondaryQuotes.size(), this.secondaryListView);
			
			this.secondaryAdapter.notifyDataSetChanged();
		}
		if (this.tertiaryVisible) {
			this.tertiaryAdapter.setData(this.tertiaryQuotes, this.tertiaryCodes);
			// The divider line is hidden when there are no tertiary rows. Any non-empty tertiary
			// list shows it, even a list of one row.
			if (this.tertiaryQuotes.size() == 0) {
				this.dividerView.setVisibility(View.GONE);
			} else {
				this.dividerView.setVisibility(View.VISIBLE);
			}
			ListViewHelper.fitListView(this.context, this.tertiaryQuotes.size(), this.tertiaryListView);
			
			this.tertiaryAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Attaches the click listeners, creates updateHandler, and creates every row list together
	 * with an adapter that reads from those same list objects.
	 */
	private void setupListeners()
	{
		this.primaryListView.setOnItemClickListener(new PrimaryItemClickListener(this));
		this.secondaryListView.setOnItemClickListener(new SecondaryItemClickListener(this));
		this.tertiaryListView.setOnItemClickListener(new TertiaryItemClickListener(this));
		this.updateHandler = new UpdateHandler(this);

		this.allQuotes = new ArrayList<DataSnapshot>();
		this.primaryQuotes = new ArrayList<DataSnapshot>();
		this.secondaryQuotes = new ArrayList<DataSnapshot>();
		this.tertiaryQuotes = new ArrayList<DataSnapshot>();
		this.primaryCodes = new ArrayList<String>();
		this.secondaryCodes = new ArrayList<String>();
		this.tertiaryCodes = new ArrayList<String>();
		this.primaryExtras = new ArrayList<SecurityDetail>();
		this.secondaryExtras = new ArrayList<SecurityInfo>();
		// The trailing 1 and the shared priceFormat "0.00" are passed the same way to all three
		// adapters; the update methods later replace these adapters with new ones built from the
		// same lists.
		this.primaryAdapter = new SelectableQuoteAdapter(context,
				this.primaryQuotes, this.primaryCodes, this.priceFormat, 1);
		this.primaryListView.setAdapter(this.primaryAdapter);
		this.secondaryAdapter = new MetalSelectAdapter(context,
				this.secondaryQuotes, this.secondaryCodes, this.priceFormat, 1);
		this.secondaryListView.setAdapter(this.secondaryAdapter);
		this.tertiaryAdapter = new MetalSelectIconAdapter(context,
				this.tertiaryQuotes, this.tertiaryCodes, this.priceFormat, 1);
		this.tertiaryListView.setAdapter(this.tertiaryAdapter);
	
	}

	/**
	 * Returns the root inflated in init regardless of the arguments; it is null before init.
	 */
	public View getView(boolean paramBoolean, int paramInt) {
		return rootView;
	}

	/**
	 * Builds a subscription from the current allQuotes and sends it over the shared socket,
	 * recording the new id in requestId. Any exception, including a null connection, is printed
	 * and swallowed, which leaves requestId unchanged.
	 */
	private void sendSubscribe() {
		int i = 0;
		SocketClient socketClient = ConnectionManager.getInstance()
				.getConnection();
		try {
			// productTypes is cleared first so a category with no branch below sends null field
			// ids rather than those of an earlier call.
			this.productTypes = null;

			// field ids to request depend on the quote category
			if (this.categoryId == 1) 
			{
				this.productNames = null;
				this.productTypes = new short[] { 1, 2, 3, 4, 5, 6, 7, 8, 9,
						19, 33, 34, 48 };
				this.productNames = new String[] { "Ag(T+D)", "Au(T+D)",
						"mAu(T+D)", "Au100g", "Au99.99", "Au99.95", "Au100g",
						"iAu99.5", "Au(T+N1)", "Au(T+N2)", "Pt99.95" };

			} else if (this.categoryId == 2) 
			{
				this.productNames = null;
				this.productTypes = new short[] { 1, 2, 3, 4, 5, 6, 7, 9, 19,
						37, 48 };
				this.productNames = new String[] { "GBPUSD", "USDCHF",
						"USDJPY", "USDCAD", "AUDUSD", "EURUSD", "USDHKD",
						"XAUUSD", "XAGUSD" };


			} else if ((this.categoryId == 4) || (this.categoryId == 5))
			{
				this.productTypes = new short[] { 1, 2, 3, 4, 5, 6, 7, 8, 9,19,
						33, 34, 37, 48 };

			} else if ((this.categoryId == 6))
			{
				this.productTypes = new short[] { 1, 2, 3, 4, 5, 6, 7, 8, 9,19,
						33, 34, 37, 48 };
			}

			// For a categoryId other than 1, 2, 4, 5 or 6, productTypes stays null. The map is
			// rebuilt from scratch so ids from an earlier list do not survive.
			if (!this.codeIndexMap.isEmpty())
			{
				this.codeIndexMap.clear();
			}

			// With rows XAU/USD (from 010002), XAG/USD and XAU/USD (from 010003), the map ends as
			// XAU/USD→2 and XAG/USD→1, because put overwrites.
			for (int j = 0; j < this.allQuotes.size(); j++) {
				this.codeIndexMap.put(this.allQuotes.get(j).getInstId(), j);
			}
			// The category-specific names set above are replaced here, so the request always lists
			// the instrument ids of allQuotes, in allQuotes order, including any repeats.
			this.productNames = new String[this.allQuotes.size()];
			for (; i < this.allQuotes.size(); i++) {
				this.productNames[i] = this.allQuotes.get(i).getInstId();
			}
			// A fresh id from RequestRegistry is taken before sending. unsubscribe then treats the
			// panel as subscribed because requestId becomes positive.
			this.requestId = RequestRegistry.nextRequestId();
			// The count is cast to short, so more than 32767 instruments would wrap to a negative
			// count.
			socketClient.send(new SubscribeRequest(
					this.requestId,
					(short) this.productNames.length,
					this.productNames, this.productTypes));

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * These setters only store codes. Each of the three overwrites groupCode, so whichever was
	 * called last decides its value.
	 */
	public void setGroup(String groupCode, String subGroupCode) {
		this.groupCode = groupCode;
		this.subGroupCode = subGroupCode;
	}

	public void setMarketCode(String groupCode, String marketCode) {
		this.groupCode = groupCode;
		this.marketCode = marketCode;
	}

	public void setProductCode(String groupCode, String productCode) {
		this.groupCode = groupCode;
		this.productCode = productCode;
	}

	/**
	 * Cancels every request id held in RequestRegistry.activeRequestIds, not only this panel's,
	 * and then marks the panel as unsubscribed. No message is sent when requestId is -1 or 0.
	 */
	public void unsubscribe() {
		if (this.requestId > 0) {
			SocketClient socketClient = ConnectionManager.getInstance()
					.getConnection();
			try {
				// Copies the shared registry ids into a plain int array for the request. For
				// example, ids [4, 7] become {4, 7} with a count of 2.
				int[] arrayOfInt = new int[RequestRegistry.activeRequestIds.size()];
				for (int i = 0; i < RequestRegistry.activeRequestIds.size(); i++)
					arrayOfInt[i] = RequestRegistry.activeRequestIds.get(i)
							.intValue();
				// The registry is emptied before the send, so if the send throws, those ids are no
				// longer listed anywhere.
				RequestRegistry.activeRequestIds.clear();

				socketClient.send(new UnsubscribeRequest(
						(short) arrayOfInt.length, arrayOfInt));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The reset runs even when the send failed, so a later call will not retry the same ids.
		this.requestId = -1;
	}

	/**
	 * Rebuilds all three groups. The first list holds the primary source codes and the second the
	 * primary display codes. The third and fourth do the same for the secondary group, and the
	 * fifth and sixth for the tertiary group. Afterwards it resubscribes and restarts the timer.
	 * The first, third and fifth lists must not be null.
	 */
	public synchronized void updateAllQuotes(ArrayList<String> paramArrayList1,
			ArrayList<String> paramArrayList2,
			ArrayList<String> paramArrayList3,
			ArrayList<String> paramArrayList4,
			ArrayList<String> paramArrayList5,
			ArrayList<String> paramArrayList6) {
		this.primaryVisible = true;
		this.tertiaryVisible = true;

		this.primaryRefreshing = true;
		this.tertiaryRefreshing = true;
		// extraCodes ends up as the caller's fifth list itself, not a copy; the new list created
		// first is discarded.
		this.extraCodes = new ArrayList<String>();
		this.extraCodes = paramArrayList5;

		int PRIsize = paramArrayList1.size();
		int PRNsize = paramArrayList2.size();
		int SECLsize = paramArrayList3.size();
		int SECNsize = paramArrayList4.size();
		int TELsize = this.extraCodes.size();
		int TENsize = paramArrayList6.size();
		// Each group's header and title buttons are shown only when that group's source list is
		// non-empty.
		if (paramArrayList1.isEmpty()) {
			this.primaryTypeLayout.setVisibility(View.GONE);
			this.primaryTitleBtnLayout.setVisibility(View.GONE);
		} else {
			this.primaryTypeLayout.setVisibility(View.VISIBLE);
			this.primaryTitleBtnLayout.setVisibility(View.VISIBLE);
		}

		if (paramArrayList3.isEmpty()) {
			this.secondaryTypeLayout.setVisibility(View.GONE);
			this.secondaryTitleBtnLayout.setVisibility(View.GONE);
		} else {
			this.secondaryTypeLayout.setVisibility(View.VISIBLE);
			this.secondaryTitleBtnLayout.setVisibility(View.VISIBLE);
		}

		if (paramArrayList5.isEmpty()) {
			this.tertiaryTypeLayout.setVisibility(View.GONE);
			this.tertiaryTitleBtnLayout.setVisibility(View.GONE);
		} else {
			this.tertiaryTypeLayout.setVisibility(View.VISIBLE);
			this.tertiaryTitleBtnLayout.setVisibility(View.VISIBLE);
		}

		// Every row, code and extras list is emptied before refilling. allCodes is not cleared
		// here, so it keeps growing with each update call.
		this.allQuotes.clear();
		this.primaryQuotes.clear();
		this.secondaryQuotes.clear();
		this.tertiaryQuotes.clear();
		this.primaryExtras.clear();
		this.secondaryExtras.clear();
		this.primaryCodes.clear();
		this.secondaryCodes.clear();
		this.tertiaryCodes.clear();

		// Display codes pass straight through for the primary and tertiary groups, while "AU9995"
		// is left out of the secondary display codes.
		this.primaryCodes.addAll(paramArrayList2);
		for (int i = 0; i < paramArrayList4.size(); i++) {
			if (!paramArrayList4.get(i).equals("AU9995")) {
				this.secondaryCodes.add(paramArrayList4.get(i));
			}
		}
		this.tertiaryCodes.addAll(paramArrayList6);

		for (int i = 0; i < PRIsize; i++) {
			this.allCodes.add(paramArrayList1.get(i));
			DataSnapshot localDataSnapshot = new DataSnapshot();

			// Source codes go through a fixed chain that sets the instrument id. Two codes can
			// give the same id, as 010002 and 010003 both give XAU/USD. A code outside the chain
			// still adds a row, whose id stays DataSnapshot's default.
			if (paramArrayList1.get(i).compareTo("010002") == 0)
				localDataSnapshot.setInstId("XAU/USD");
			else if (paramArrayList1.get(i).compareTo("020002") == 0)
				localDataSnapshot.setInstId("XAG/USD");
			else if (paramArrayList1.get(i).compareTo("030002") == 0)
				localDataSnapshot.setInstId("XPT/USD");
			else if (paramArrayList1.get(i).compareTo("010003") == 0)
				localDataSnapshot.setInstId("XAU/USD");
			else if (paramArrayList1.get(i).compareTo("020003") == 0)
				localDataSnapshot.setInstId("XAG/USD");
			else if (paramArrayList1.get(i).compareTo("030003") == 0)
				localDataSnapshot.setInstId("XPT/USD");
			else if (paramArrayList1.get(i).compareTo("019999") == 0)
				localDataSnapshot.setInstId("AUB/CNY");
			else if (paramArrayList1.get(i).compareTo("020001") == 0)
				localDataSnapshot.setInstId("AGA/CNY");
			else if (paramArrayList1.get(i).compareTo("030001") == 0)
				localDataSnapshot.setInstId("PTA/CNY");
			else if (paramArrayList1.get(i).compareTo("019995") == 0)
				localDataSnapshot.setInstId("AUA/CNY");
			this.primaryQuotes.add(localDataSnapshot);
		}

		for (int i = 0; i < SECLsize; i++) {
			this.allCodes.add(paramArrayList3.get(i));
			DataSnapshot localDataSnapshot = new DataSnapshot();

			// Same chain as the primary group except for 019995, where continue drops the row.
			// secondaryQuotes can therefore be shorter than the third list, although allCodes
			// still received that code.
			if (paramArrayList3.get(i).compareTo("010002") == 0)
				localDataSnapshot.setInstId("XAU/USD");
			else if (paramArrayList3.get(i).compareTo("020002") == 0)
				localDataSnapshot.setInstId("XAG/USD");
			else if (paramArrayList3.get(i).compareTo("030002") == 0)
				localDataSnapshot.setInstId("XPT/USD");
			else if (paramArrayList3.get(i).compareTo("010003") == 0)
				localDataSnapshot.setInstId("XAU/USD");
			else if (paramArrayList3.get(i).compareTo("020003") == 0)
				localDataSnapshot.setInstId("XAG/USD");
			else if (paramArrayList3.get(i).compareTo("030003") == 0)
				localDataSnapshot.setInstId("XPT/USD");
			else if (paramArrayList3.get(i).compareTo("019999") == 0)
				localDataSnapshot.setInstId("AUB/CNY");
			else if (paramArrayList3.get(i).compareTo("020001") == 0)
				localDataSnapshot.setInstId("AGA/CNY");
			else if (paramArrayList3.get(i).compareTo("030001") == 0)
				localDataSnapshot.setInstId("PTA/CNY");
			else if (paramArrayList3.get(i).compareTo("019995") == 0)
				continue;
			this.secondaryQuotes.add(localDataSnapshot);
		}

		for (int i = 0; i < TELsize; i++) {
			this.allCodes.add(paramArrayList5.get(i));
			DataSnapshot localDataSnapshot1 = new DataSnapshot();

			// Tertiary codes are used as instrument ids unchanged.
			localDataSnapshot1.setInstId(paramArrayList5.get(i));

			this.tertiaryQuotes.add(localDataSnapshot1);
		}

		// Total rows in allQuotes. With 2 primary, 3 kept secondary and 1 tertiary rows, j is 6:
		// indices 0–1 come from primary, 2–4 from secondary at i−2, and 5 from tertiary at i−2−3.
		int j = this.secondaryQuotes.size() + PRIsize + TELsize;
		for (int i = 0; i < j; i++) {
			if (i < PRIsize) {
				this.allQuotes.add(this.primaryQuotes.get(i));
			} else if ((i >= PRIsize)
					&& (i < this.secondaryQuotes.size() + PRIsize)) {
				this.allQuotes.add(this.secondaryQuotes.get(i - PRIsize));
			} else {
				this.allQuotes.add(this.tertiaryQuotes.get(i - PRIsize
						- this.secondaryQuotes.size()));
			}
		}

		// New adapters are attached over the refilled lists, so the list views pick up the new
		// rows and sizes without waiting for the first timer tick.
		this.primaryAdapter = new SelectableQuoteAdapter(
				this.context,
				this.primaryQuotes,
				this.primaryCodes,
				this.priceFormat, 1);

		this.primaryListView
				.setAdapter(this.primaryAdapter);
		this.secondaryAdapter = new MetalSelectAdapter(
				this.context,
				this.secondaryQuotes,
				this.secondaryCodes,
				this.priceFormat, 1);

		this.secondaryListView
				.setAdapter(this.secondaryAdapter);
		this.tertiaryAdapter = new MetalSelectIconAdapter(
				this.context,
				this.tertiaryQuotes,
				this.tertiaryCodes,
				this.priceFormat, 1);

		this.tertiaryListView
				.setAdapter(this.tertiaryAdapter);

		// Unsubscribe comes first so the previous ids are cancelled before sendSubscribe takes a
		// new one. Reversing the order would cancel the new subscription too, since it would
		// already be in the registry.
		unsubscribe();
		sendSubscribe();
		// Labels for the primary and secondary rate are forced to real-time; the tertiary label is
		// left as set by setTertiaryRefreshRate.
		this.primaryRefreshRateView.setText("刷新频率：实时");
		this.secondaryRefreshRateView.setText("刷新频率：实时");
		// The previous task is cancelled so only one task posts time updates. A cancelled
		// TimerTask cannot be rescheduled, which is why a new one is built.
		if(this.refreshTask != null)
		{
			this.refreshTask.cancel();
		}
		this.refreshTask = new RefreshTask(this);
		// The first run comes after one period, and later runs follow every period.
		// refreshIntervalMs must be positive here.
		this.refreshTimer.schedule(this.refreshTask, this.refreshIntervalMs, this.refreshIntervalMs);
	}

	/**
	 * Read by sendSubscribe, so it must be called before the update method whose subscription
	 * should use it.
	 */
	public void setCategory(int categoryId, String categoryName) {
		this.categoryId = categoryId;
		this.categoryName = categoryName;
	}

	/**
	 * Runs on the Timer thread. It formats the current time and hands it to messageHandler as
	 * message 9, so the label and list updates happen on the thread whose looper messageHandler
	 * was created on.
	 */
	public void postTimeUpdate() {
		Date now = new Date(System.currentTimeMillis());
		// A fresh formatter is built from the stored pattern on each tick, because
		// SimpleDateFormat is not thread-safe and dateFormat is also used on the UI side.
		String str = new SimpleDateFormat(this.dateFormat.toPattern()).format(now);
		Message message = this.messageHandler.obtainMessage();
		message.what = 9;
		message.obj = str;
		this.messageHandler.sendMessage(message);
	}

	/**
	 * Stores the caller's list itself, so later changes the caller makes to it are visible here.
	 */
	public void setPendingCodes(ArrayList<String> pendingCodes) {
		this.pendingCodes = pendingCodes;
	}

	/**
	 * Rebuilds only the primary and secondary groups from the same kind of lists as
	 * updateAllQuotes' first four, hides the tertiary group, then resubscribes and restarts the
	 * timer. tertiaryQuotes is left as it was but is no longer in allQuotes.
	 */
	public synchronized void updatePrimarySecondaryQuotes(
			ArrayList<String> paramArrayList1,
			ArrayList<String> paramArrayList2,
			ArrayList<String> paramArrayList3,
			ArrayList<String> paramArrayList4) {

		this.primaryVisible = true;
		this.tertiaryVisible = false;
		this.primaryRefreshing = true;
		this.tertiaryRefreshing = false;
		this.allQuotes.clear();
		this.primaryQuotes.clear();
		this.secondaryQuotes.clear();
		this.primaryCodes.clear();
		this.secondaryCodes.clear();
		this.primaryExtras.clear();
		this.secondaryExtras.clear();
		this.primaryCodes.addAll(paramArrayList2);
		// The loop has no exit condition of its own. It walks the fourth list adding every code
		// except "AU9995" to secondaryCodes. Once the index passes the end, it sets the layout
		// visibility, builds the primary rows from the first list, and breaks.
		for (int i = 0;; i++) {
			if (i >= paramArrayList4.size()) {
				if (paramArrayList1.isEmpty()) {
					this.primaryTypeLayout.setVisibility(View.GONE);
					this.primaryTitleBtnLayout.setVisibility(View.GONE);
				} else {
					this.primaryTypeLayout.setVisibility(View.VISIBLE);
					this.primaryTitleBtnLayout.setVisibility(View.VISIBLE);
				}
				if (paramArrayList3.isEmpty()) {
					this.secondaryTypeLayout.setVisibility(View.GONE);
					this.secondaryTitleBtnLayout.setVisibility(View.GONE);
				} else {
					this.secondaryTypeLayout.setVisibility(View.VISIBLE);
					this.secondaryTitleBtnLayout.setVisibility(View.VISIBLE);
				}

				this.tertiaryTypeLayout.setVisibility(View.GONE);

				this.tertiaryTitleBtnLayout.setVisibility(View.GONE);
				int i1 = 0;
				while ( i1 < paramArrayList1.size()) {
					this.allCodes.add(paramArrayList1.get(i1));
					DataSnapshot dataSnapshot = new DataSnapshot();

					// Same code-to-id chain as updateAllQuotes; unknown codes still add a row with
					// the default id.
					if (paramArrayList1.get(i1).compareTo("010002") == 0)
						dataSnapshot.setInstId("XAU/USD");
					else if (paramArrayList1.get(i1).compareTo("020002") == 0)
						dataSnapshot.setInstId("XAG/USD");
					else if (paramArrayList1.get(i1).compareTo("030002") == 0)
						dataSnapshot.setInstId("XPT/USD");
					else if (paramArrayList1.get(i1).compareTo("010003") == 0)
						dataSnapshot.setInstId("XAU/USD");
					else if (paramArrayList1.get(i1).compareTo("020003") == 0)
						dataSnapshot.setInstId("XAG/USD");
					else if (paramArrayList1.get(i1).compareTo("030003") == 0)
						dataSnapshot.setInstId("XPT/USD");
					else if (paramArrayList1.get(i1).compareTo("019999") == 0)
						dataSnapshot.setInstId("AUB/CNY");
					else if (paramArrayList1.get(i1).compareTo("020001") == 0)
						dataSnapshot.setInstId("AGA/CNY");
					else if (paramArrayList1.get(i1).compareTo("030001") == 0)
						dataSnapshot.setInstId("PTA/CNY");
					else if (paramArrayList1.get(i1).compareTo("019995") == 0)
						dataSnapshot.setInstId("AUA/CNY");

					this.primaryQuotes.add(dataSnapshot);
					i1++;
				}
				break;
			}
			if (paramArrayList4.get(i).equals("AU9995")) {
				continue;
			}
			this.secondaryCodes.add(paramArrayList4.get(i));
		}
		// Secondary rows use the same chain, and 019995 again adds no row.
		for (int i2 = 0; i2 < paramArrayList3.size(); i2++) {
			this.allCodes.add(paramArrayList3.get(i2));
			DataSnapshot dataSnapshot = new DataSnapshot();
			if (paramArrayList3.get(i2).compareTo("010002") == 0) {

				dataSnapshot.setInstId("XAU/USD");
		
			} else if (paramArrayList3.get(i2).compareTo("020002") == 0) {
				dataSnapshot.setInstId("XAG/USD");

			} else if (paramArrayList3.get(i2).compareTo("030002") == 0) {
				dataSnapshot.setInstId("XPT/USD");

			} else if (paramArrayList3.get(i2).compareTo("010003") == 0) {
				dataSnapshot.setInstId("XAU/USD");

			} else if (paramArrayList3.get(i2).compareTo("020003") == 0) {
				dataSnapshot.setInstId("XAG/USD");

			} else if (paramArrayList3.get(i2).compareTo("030003") == 0) {
				dataSnapshot.setInstId("XPT/USD");

			} else if (paramArrayList3.get(i2).compareTo("019999") == 0) {
				dataSnapshot.setInstId("AUB/CNY");

			} else if (paramArrayList3.get(i2).compareTo("020001") == 0) {
				dataSnapshot.setInstId("AGA/CNY");

			} else if (paramArrayList3.get(i2).compareTo("030001") == 0) {
				dataSnapshot.setInstId("PTA/CNY");

			} else if (paramArrayList3.get(i2).compareTo("019995") == 0) {
				continue;
			}
			this.secondaryQuotes.add(dataSnapshot);
		}

		// allQuotes is primary rows followed by secondary rows. With 2 primary and 3 secondary
		// rows, indices 0–1 take primaryQuotes and 2–4 take secondaryQuotes at i3−2.
		int tertiaryCodesSize = paramArrayList1.size();
		int allQuotesSize = tertiaryCodesSize + this.secondaryQuotes.size();
		for (int i3 = 0; i3 < allQuotesSize; i3++) {
			if (i3 < paramArrayList1.size()) {
				this.allQuotes.add(this.primaryQuotes.get(i3));
			} else if (i3 >= paramArrayList1.size()) {
				this.allQuotes.add(this.secondaryQuotes.get(i3
						- paramArrayList1.size()));
			}
		}

		// Only the primary and secondary adapters are replaced; the tertiary adapter keeps its old
		// lists.
		this.primaryAdapter = new SelectableQuoteAdapter(this.context,
				this.primaryQuotes, this.primaryCodes, this.priceFormat, 1);

		this.primaryListView.setAdapter(this.primaryAdapter);
		this.secondaryAdapter = new MetalSelectAdapter(this.context,
				this.secondaryQuotes, this.secondaryCodes, this.priceFormat, 1);

		this.secondaryListView.setAdapter(this.secondaryAdapter);

		// As in updateAllQuotes, the old ids are cancelled before the new subscription is sent.
		unsubscribe();
		sendSubscribe();
		this.primaryRefreshRateView.setText("刷新频率：实时");
		this.secondaryRefreshRateView.setText("刷新频率：实时");
		this.refreshState = 1;
		if(this.refreshTask != null)
		{
			this.refreshTask.cancel();
		}
		this.refreshTask = new RefreshTask(this);
		this.refreshTimer.schedule(this.refreshTask, this.refreshIntervalMs, this.refreshIntervalMs);

	}


	/**
	 * Shows parsed snapshot data from two strings, with no subscription and no timer change. The
	 * parser fills the code and extras lists passed to it. Both visibility flags are cleared, so
	 * later timer ticks do not redraw these lists.
	 */
	public synchronized void updateDisplay(ArrayList<String> paramArrayList1,
			String paramString1, ArrayList<String> paramArrayList2,
			String paramString2) {
		this.primaryVisible = false;
		this.tertiaryVisible = false;
		this.primaryQuotes.clear();
		this.primaryCodes.clear();
		this.secondaryQuotes.clear();
		this.secondaryCodes.clear();
		this.primaryExtras.clear();
		this.secondaryExtras.clear();
		if (paramArrayList1.isEmpty()) {
			this.primaryTypeLayout.setVisibility(View.GONE);
			this.primaryTitleBtnLayout.setVisibility(View.GONE);
		} else {
			this.primaryTypeLayout.setVisibility(View.VISIBLE);
			this.primaryTitleBtnLayout.setVisibility(View.VISIBLE);
			// The parser's result replaces the primaryQuotes reference, and updateData then hands
			// that new list to the adapter. allQuotes is not rebuilt here, so message 2 no longer
			// reaches these rows.
			this.primaryQuotes = this.quoteParser.buildTradeRecords(
					paramArrayList1, paramString1, this.primaryCodes,
					this.primaryExtras);
		}
		if (paramArrayList2.isEmpty()) {
			this.secondaryTypeLayout.setVisibility(View.GONE);
			this.secondaryTitleBtnLayout.setVisibility(View.GONE);
		} else {
			this.secondaryTypeLayout.setVisibility(View.VISIBLE);
			this.secondaryTitleBtnLayout.setVisibility(View.VISIBLE);
			this.secondaryQuotes = this.quoteParser.buildPositionRecords(
					paramArrayList2, paramString2, this.secondaryCodes,
					this.secondaryExtras);
		}

		// The tertiary group is hidden, but its lists and adapter are left untouched.
		this.tertiaryTypeLayout.setVisibility(View.GONE);
		this.tertiaryTitleBtnLayout.setVisibility(View.GONE);
		this.primaryAdapter.updateData(this.primaryQuotes, this.primaryCodes);
	
		ListViewHelper.fitListView(this.context, this.primaryQuotes.size(), this.primaryListView);
		
		this.primaryAdapter.notifyDataSetChanged();
		this.secondaryAdapter.setData(this.secondaryQuotes, this.secondaryCodes);
		ListViewHelper.fitListView(this.context, this.secondaryQuotes.size(), this.secondaryListView);
		
		this.secondaryAdapter.notifyDataSetChanged();
		// The refresh time is written straight away, since no timer tick will stamp it for this
		// mode.
		Date now = new Date(System.currentTimeMillis());
		String str = this.dateFormat.format(now);
		this.primaryRefreshTimeView.setText("刷新时间：" + str);
		this.secondaryRefreshTimeView.setText("刷新时间：" + str);
		// Both refreshing flags are cleared so a still-running task from an earlier update will
		// not overwrite these labels.
		this.primaryRefreshing = false;
		this.tertiaryRefreshing = false;
	
	}

	/**
	 * Primary and secondary come from parsed strings as in updateDisplay, and the tertiary group
	 * is built from ids as in updateAllQuotes. Only the tertiary rows go into allQuotes, so only
	 * they are subscribed to the live feed.
	 */
	public synchronized void updateDisplayWithTertiary(
			ArrayList<String> paramArrayList1, String paramString1,
			ArrayList<String> paramArrayList2, String paramString2,
			ArrayList<String> paramArrayList3,
			ArrayList<String> paramArrayList4) {
		this.primaryVisible = false;
		this.tertiaryVisible = true;
		this.primaryRefreshing = false;
		this.tertiaryRefreshing = true;
		this.primaryQuotes.clear();
		this.primaryCodes.clear();
		this.secondaryQuotes.clear();
		this.secondaryCodes.clear();
		this.tertiaryQuotes.clear();
		this.tertiaryCodes.clear();
		this.primaryExtras.clear();
		this.secondaryExtras.clear();
		if (paramArrayList1.isEmpty()) {
			this.primaryTypeLayout.setVisibility(View.GONE);
			this.primaryTitleBtnLayout.setVisibility(View.GONE);
		} else {
			this.primaryTypeLayout.setVisibility(View.VISIBLE);
			this.primaryTitleBtnLayout.setVisibility(View.VISIBLE);
			this.primaryQuotes = this.quoteParser.buildTradeRecords(
					paramArrayList1, paramString1, this.primaryCodes,
					this.primaryExtras);
		}
		if (paramArrayList2.isEmpty()) {
			this.secondaryTypeLayout.setVisibility(View.GONE);
			this.secondaryTitleBtnLayout.setVisibility(View.GONE);
		} else {
			this.secondaryTypeLayout.setVisibility(View.VISIBLE);
			this.secondaryTitleBtnLayout.setVisibility(View.VISIBLE);
			this.secondaryQuotes = this.quoteParser.buildPositionRecords(
					paramArrayList2, paramString2, this.secondaryCodes,
					this.secondaryExtras);
		}
		if (paramArrayList3.isEmpty()) {
			this.tertiaryTypeLayout.setVisibility(View.GONE);
			this.tertiaryTitleBtnLayout.setVisibility(View.GONE);
		} else {
			this.tertiaryTypeLayout.setVisibility(View.VISIBLE);
			this.tertiaryTitleBtnLayout.setVisibility(View.VISIBLE);
		}
		// allQuotes is cleared here and refilled below from tertiaryQuotes only, after the
		// adapters have been updated.
		this.allQuotes.clear();
		this.tertiaryCodes.addAll(paramArrayList4);
		for (int i = 0; i < paramArrayList3.size(); i++) {
			this.allCodes.add(paramArrayList3.get(i));
			DataSnapshot dataSnapshot = new DataSnapshot();
			dataSnapshot.setInstId(paramArrayList3.get(i));
			this.tertiaryQuotes.add(dataSnapshot);
		}
		this.primaryAdapter.updateData(this.primaryQuotes, this.primaryCodes);
		
		ListViewHelper.fitListView(this.context, this.primaryQuotes.size(), this.primaryListView);
	
		this.primaryAdapter.notifyDataSetChanged();
		this.secondaryAdapter.setData(this.secondaryQuotes, this.secondaryCodes);
		ListViewHelper.fitListView(this.context, this.secondaryQuotes.size(), this.secondaryListView);
		
	
		this.secondaryAdapter.notifyDataSetChanged();
		this.tertiaryAdapter.setData(this.tertiaryQuotes, this.tertiaryCodes);
		ListViewHelper.fitListView(this.context, this.tertiaryQuotes.size(), this.tertiaryListView);
	
		this.tertiaryAdapter.notifyDataSetChanged();
		// The count comes from the third list, which matches tertiaryQuotes because each of its
		// codes added exactly one row.
		int size = paramArrayList3.size();
		for (int i = 0; i < size; i++) {
			this.allQuotes.add(this.tertiaryQuotes.get(i));
		}
		unsubscribe();
		sendSubscribe();
		// This stamps the primary and secondary time labels once. The tertiary label waits for
		// message 9, which writes it because tertiaryRefreshing is set.
		Date now = new Date(System.currentTimeMillis());
		String str = this.dateFormat.format(now);
		this.primaryRefreshTimeView.setText("刷新时间:" + str);
		this.secondaryRefreshTimeView.setText("刷新时间:" + str);
		// The task is restarted at refreshIntervalMs, as in the other subscribing update methods.
		this.refreshState = 1;
		if(this.refreshTask != null)
		{
			this.refreshTask.cancel();
		}
		this.refreshTask = new RefreshTask(this);
		this.refreshTimer.schedule(this.refreshTask, this.refreshIntervalMs, this.refreshIntervalMs);

	}

	/**
	 * These flags only change which groups refreshLists redraws; the layouts are not shown or
	 * hidden here.
	 */
	public void setPrimaryVisible(boolean visible) {
		this.primaryVisible = visible;
	}

	public void setTertiaryVisible(boolean visible) {
		this.tertiaryVisible = visible;
	}

	/**
	 * Changes only the label text; the timer period stays as set by setTertiaryRefreshRate. "0.5"
	 * shows 30 seconds, and any other value shows that many minutes.
	 */
	public void setPrimaryRefreshRate(String rate) {
		if (rate.equals("0.5")) {
			this.primaryRefreshRateView.setText("刷新频率:30秒");
		} else {
		
			this.primaryRefreshRateView.setText("刷新频率:" + rate + "分钟");
		}
	}

	public void setSecondaryRefreshRate(String rate) {
		if (rate.equals("0.5")) {
			this.secondaryRefreshRateView.setText("刷新频率:30秒");
		} else {
		
			this.secondaryRefreshRateView.setText("刷新频率:" + rate + "分钟");
		}
	}

	/**
	 * Sets both the label and the timer period. "0.5" gives 60000 × 0.5 = 30000 ms, "0.01" gives
	 * 1000 ms, and "5" gives 300000 ms. Any other value must parse as an integer, or
	 * Integer.valueOf throws NumberFormatException.
	 */
	public void setTertiaryRefreshRate(String rate) {
		if (rate.equals("0.5")) {
			this.tertiaryRefreshRateView.setText("刷新频率:30秒");
			this.refreshIntervalMs = (int) (60000.0F * Float
					.valueOf(rate).floatValue());
		} else if (rate.equals("0.01")) {
			this.tertiaryRefreshRateView.setText("刷新频率:实时");
			this.refreshIntervalMs = 1000;
		} else {
			this.tertiaryRefreshRateView.setText("刷新频率:"
					+ rate + "分钟");
			this.refreshIntervalMs = (60000 * Integer
					.valueOf(rate).intValue());
		}
	}

	/**
	 * 2: a batch of quotes from the feed, put into the rows by instrument id; 9: the refresh
	 * time, which also redraws the visible groups.
	 */
	private static class MessageHandler extends Handler {
		/**
		 * Static nested class that reaches the panel only through this field.
		 */
		private final WatchlistQuotePanel panel;

		MessageHandler(WatchlistQuotePanel panel) {
			this.panel = panel;
		}

		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				// msg.obj must be an ArrayList of DataSnapshot; anything else fails with
				// ClassCastException at this cast.
				for (DataSnapshot item : (ArrayList<DataSnapshot>) msg.obj) {
					Integer index = panel.codeIndexMap.get(item.getInstId());
					// The map lookup is used only to skip ids that are not on the list, or whose
					// stored index is beyond the current allQuotes.
					if (index == null || index >= panel.allQuotes.size()) {
						continue;
					}
					// Every matching row is replaced, not only the mapped index, so an id shown
					// twice (for example XAU/USD from two codes) gets the new snapshot in both
					// places.
					for (int k = 0; k < panel.allQuotes.size(); k++) {
						DataSnapshot old = panel.allQuotes.get(k);
						if (!item.getInstId().equals(old.getInstId())) {
							continue;
						}
						panel.allQuotes.set(k, item);
						// Each group list is searched for the old object and the one at that place
						// is replaced. Because allQuotes holds the group lists' own objects, this
						// keeps the groups in step with allQuotes. Message 2 does not redraw; the
						// next message 9 does.
						panel.replaceQuote(panel.primaryQuotes, old, item);
						panel.replaceQuote(panel.secondaryQuotes, old, item);
						panel.replaceQuote(panel.tertiaryQuotes, old, item);
					}
				}
				break;
			// Writes the time to the labels whose group is refreshing, then redraws the visible
			// groups from the snapshots merged in by message 2.
			case 9:
				String time = "刷新时间：" + msg.obj;
				if (panel.primaryRefreshing) {
					panel.primaryRefreshTimeView.setText(time);
					panel.secondaryRefreshTimeView.setText(time);
				}
				if (panel.tertiaryRefreshing) {
					panel.tertiaryRefreshTimeView.setText(time);
				}
				panel.refreshLists();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Replaces only the first element equal to old under DataSnapshot.equals. A list without it is
	 * left unchanged.
	 */
	private void replaceQuote(ArrayList<DataSnapshot> quotes, DataSnapshot old, DataSnapshot item) {
		int position = quotes.indexOf(old);
		if (position >= 0) {
			quotes.set(position, item);
		}
	}

	/**
	 * Redraws the visible groups.
	 */
	private static class UpdateHandler extends Handler {
		/**
		 * updateHandler runs this for any message, whatever its what value. It redraws the visible
		 * groups and closes the loading dialog.
		 */
		private final WatchlistQuotePanel panel;

		UpdateHandler(WatchlistQuotePanel panel) {
			this.panel = panel;
		}

		@Override
		public void handleMessage(Message msg) {
			panel.refreshLists();
			panel.dismissLoading();
		}
	}

	/**
	 * Holds the panel so each timer run can post a time update. One task is live per panel because
	 * each update method cancels the previous task.
	 */
	private static class RefreshTask extends TimerTask {
		private final WatchlistQuotePanel panel;

		RefreshTask(WatchlistQuotePanel panel) {
			this.panel = panel;
		}

		@Override
		public void run() {
			// Runs on the Timer's own thread, so it does no view work here and only posts a
			// message.
			panel.postTimeUpdate();
		}
	}

	/**
	 * Hands the tapped row to the handler given to init: 1 with the account precious-metal
	 * record, 2 with the two-way record, 3 with the agency precious-metal quote.
	 */
	private void sendClicked(int what, Object record) {
		// Nothing is sent when no handler was given to init or when the row has no record; the
		// message what tells the receiver which group was tapped.
		if (callbackHandler != null && record != null) {
			Message message = callbackHandler.obtainMessage(what);
			message.obj = record;
			callbackHandler.sendMessage(message);
		}
	}

	/**
	 * Primary rows map by position to primaryExtras, which only updateDisplay and
	 * updateDisplayWithTertiary fill through the parser.
	 */
	private static class PrimaryItemClickListener implements AdapterView.OnItemClickListener {
		private final WatchlistQuotePanel panel;

		PrimaryItemClickListener(WatchlistQuotePanel panel) {
			this.panel = panel;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// After updateAllQuotes or updatePrimarySecondaryQuotes, primaryExtras is empty, so
			// every primary tap yields null and sendClicked sends nothing.
			panel.sendClicked(1, position < panel.primaryExtras.size() ? panel.primaryExtras.get(position) : null);
		}
	}

	private static class SecondaryItemClickListener implements AdapterView.OnItemClickListener {
		private final WatchlistQuotePanel panel;

		SecondaryItemClickListener(WatchlistQuotePanel panel) {
			this.panel = panel;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Same rule for the secondary group, using secondaryExtras filled by
			// buildPositionRecords.
			panel.sendClicked(2, position < panel.secondaryExtras.size() ? panel.secondaryExtras.get(position) : null);
		}
	}

	private static class TertiaryItemClickListener implements AdapterView.OnItemClickListener {
		private final WatchlistQuotePanel panel;

		TertiaryItemClickListener(WatchlistQuotePanel panel) {
			this.panel = panel;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Tertiary taps send the adapter's own item for that row rather than an extras record,
			// so they produce a message whenever the adapter returns a non-null item.
			panel.sendClicked(3, parent.getItemAtPosition(position));
		}
	}
}
