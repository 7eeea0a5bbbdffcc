/*
 * Keeps the state of an activity that shows a contact list and a selected list, and answers clicks
 * and pull-to-refresh events at the header and footer. Companion classes in this package hold the
 * activity, or a handler that holds it, and reach its private fields and methods only through the
 * static package-level bridges below. Each setter bridge returns the value it stores. The shared
 * state is two JSON arrays with their item caches, two loading flags, a page index and a
 * BigDecimal total. A static field can hold one instance for lookup by currentInstance.
 */
package com.symetor.aapay;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.symetor.myacc.details.view.PullToRefreshView;
import com.symetor.aapay.model.AaPayInfo;
import com.symetor.aapay.view.ConfirmDialog;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.edog.ELibrary;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 收款方联系人管理。
 */
public class AAContactCollectionActivity extends CcbBaseAct implements
		View.OnClickListener, PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener {
	private String payerName;
	private String currentKey;
	private SharedPreferences prefs;
	private String lastPhone;
	private AAMainActivity mainActivity;
	private AaPayInfo dataManager;
	/**
	 * Starts true; companions read it with firstLoadOf and change it with setFirstLoad, so they
	 * can treat the first load apart from later ones.
	 */
	private boolean firstLoad = true;
	/**
	 * Static, so currentInstance can return it without a reference. It is null until something
	 * assigns it, and callers must allow for that.
	 */
	private static AAContactCollectionActivity instance;
	/**
	 * Starts as the string "0", not a number, and companions read it through defaultAmountOf.
	 */
	private String defaultAmount = "0";
	/**
	 * The two loading flags start false and only change through setLoadingContacts and
	 * setLoadingSelected. Companions read them back with isLoadingContactsOf and
	 * isLoadingSelectedOf, so a request can check whether a load is already under way.
	 */
	private boolean isLoadingContacts = false;
	private boolean isLoadingSelected = false;
	/**
	 * Starts false and is written by setSelectAll and read by isSelectAllOf.
	 */
	private boolean isSelectAll = false;
	private boolean allowEdit = true;
	private String payeeName, billDate, orderNo, billTitle, billStatus;
	/**
	 * Companions get the refresh, contacts and submit handler references through refreshTaskOf,
	 * contactsTaskOf and submitTaskOf.
	 */
	private EbsBaseHandler refreshTask;
	private EbsBaseHandler loadTask;
	private EbsBaseHandler contactsTask;
	private EbsBaseHandler submitTask;
	private ArrayList<String> selectedPhones;
	/**
	 * Package-private and filled with an empty list at construction, so code in this package can
	 * add to it at once with no accessor and no null check.
	 */
	ArrayList<String> phoneList = new ArrayList<String>();
	private String amountText, amountValue;
	/**
	 * Starts at 0. getAndIncrementPageIndex hands out the current value and then advances it, and
	 * setPageIndex sets it back to a chosen value.
	 */
	private int pageIndex = 0;
	/**
	 * Exact decimal running total, written through setTotalAmount.
	 */
	private BigDecimal totalAmount;
	private DecimalFormat moneyFormat;
	/**
	 * Replaced through setContactArray and setSelectedArray and read through contactArrayOf and
	 * selectedArrayOf.
	 */
	private JSONArray contactArray, selectedArray;
	private String currentPhone, selectedText;
	public List<Map<String, Object>> contactItems;
	/**
	 * Both caches are package-private and start null. Until they are assigned, any reader must
	 * check for null.
	 */
	List<Map<String, Object>> contactCache = null;
	List<Map<String, Object>> selectedCache = null;
	private Button addButton, deleteButton, submitButton, cancelButton;
	private ConfirmDialog confirmDialog;
	private ListView contactList, selectedList;
	private PullToRefreshView refreshView;
	private ImageView backIcon, leftIcon, rightIcon;
	private TextView titleLabel, amountLabel, sumLabel, nameLabel,
			phoneLabel, statusLabel, totalLabel, countLabel, hintLabel;
	private Button confirmButton;

	static {
		// 由 ELibrary 初始化本类
		ELibrary.getLibrary().i1("Nzg=");
	}

	/**
	 * Uses post-increment, so it returns the value from before the step. On a new activity the
	 * first call returns 0 and leaves pageIndex at 1, and the second call returns 1 and leaves it
	 * at 2.
	 */
	static int getAndIncrementPageIndex(AAContactCollectionActivity activity) {
		return activity.pageIndex++;
	}

	static String currentPhoneOf(AAContactCollectionActivity activity) {
		return activity.currentPhone;
	}

	static EbsBaseHandler contactsTaskOf(AAContactCollectionActivity activity) {
		return activity.contactsTask;
	}

	static boolean firstLoadOf(AAContactCollectionActivity activity) {
		return activity.firstLoad;
	}

	static JSONArray selectedArrayOf(AAContactCollectionActivity activity) {
		return activity.selectedArray;
	}

	static EbsBaseHandler refreshTaskOf(AAContactCollectionActivity activity) {
		return activity.refreshTask;
	}

	static PullToRefreshView refreshViewOf(AAContactCollectionActivity activity) {
		return activity.refreshView;
	}

	/**
	 * Like every setter bridge here, it returns its argument. That lets a caller store and use the
	 * value in one expression: setPageIndex(a, 0) sets the field to 0 and evaluates to 0.
	 */
	static int setPageIndex(AAContactCollectionActivity activity, int index) {
		activity.pageIndex = index;
		return index;
	}

	/**
	 * Returns the static field as it stands, which is null if it was never set.
	 */
	static AAContactCollectionActivity currentInstance() {
		return instance;
	}

	static String selectedTextOf(AAContactCollectionActivity activity) {
		return activity.selectedText;
	}

	static String setAmountText(AAContactCollectionActivity activity, String value) {
		activity.amountText = value;
		return value;
	}

	static BigDecimal setTotalAmount(AAContactCollectionActivity activity, BigDecimal value) {
		activity.totalAmount = value;
		return value;
	}

	/**
	 * Java forbids access to private methods from other top-level classes, even in the same
	 * package. These static forwarders therefore let the companion handlers call the private list
	 * builders and parsers, and they pass both arrays through unchanged.
	 */
	static List buildSelectedItems(AAContactCollectionActivity activity, JSONArray array1, JSONArray array2) {
		return activity.buildSelectedItems(array1, array2);
	}

	static JSONArray setContactArray(AAContactCollectionActivity activity, JSONArray array) {
		activity.contactArray = array;
		return array;
	}

	/**
	 * Forwards to the private refreshListView, so companions can redraw a given ListView with a
	 * new item list.
	 */
	static void refreshListView(AAContactCollectionActivity activity, ListView listView, List items) {
		activity.refreshListView(listView, items);
	}

	static boolean setLoadingContacts(AAContactCollectionActivity activity, boolean value) {
		activity.isLoadingContacts = value;
		return value;
	}

	static String setSelectedText(AAContactCollectionActivity activity, String value) {
		activity.selectedText = value;
		return value;
	}

	static List buildContactItems(AAContactCollectionActivity activity, JSONArray array1, JSONArray array2) {
		return activity.buildContactItems(array1, array2);
	}

	static JSONArray contactArrayOf(AAContactCollectionActivity activity) {
		return activity.contactArray;
	}

	static JSONArray setSelectedArray(AAContactCollectionActivity activity, JSONArray array) {
		activity.selectedArray = array;
		return array;
	}

	/**
	 * Forwards to the private setupListView. It uses the same pattern as refreshListView but is a
	 * separate entry point.
	 */
	static void setupListView(AAContactCollectionActivity activity, ListView listView, List items) {
		activity.setupListView(listView, items);
	}

	static boolean setLoadingSelected(AAContactCollectionActivity activity, boolean value) {
		activity.isLoadingSelected = value;
		return value;
	}

	static TextView titleLabelOf(AAContactCollectionActivity activity) {
		return activity.titleLabel;
	}

	static String setCurrentPhone(AAContactCollectionActivity activity, String value) {
		activity.currentPhone = value;
		return value;
	}

	static List parseContacts(AAContactCollectionActivity activity, JSONArray array1, JSONArray array2) {
		return activity.parseContacts(array1, array2);
	}

	static boolean setSelectAll(AAContactCollectionActivity activity, boolean value) {
		activity.isSelectAll = value;
		return value;
	}

	static ListView contactListOf(AAContactCollectionActivity activity) {
		return activity.contactList;
	}

	static List parseSelected(AAContactCollectionActivity activity, JSONArray array1, JSONArray array2) {
		return activity.parseSelected(array1, array2);
	}

	static boolean setFirstLoad(AAContactCollectionActivity activity, boolean value) {
		activity.firstLoad = value;
		return value;
	}

	static ImageView leftIconOf(AAContactCollectionActivity activity) {
		return activity.leftIcon;
	}

	static TextView hintLabelOf(AAContactCollectionActivity activity) {
		return activity.hintLabel;
	}

	static ListView selectedListOf(AAContactCollectionActivity activity) {
		return activity.selectedList;
	}

	static ImageView rightIconOf(AAContactCollectionActivity activity) {
		return activity.rightIcon;
	}

	static boolean isLoadingContactsOf(AAContactCollectionActivity activity) {
		return activity.isLoadingContacts;
	}

	static boolean isLoadingSelectedOf(AAContactCollectionActivity activity) {
		return activity.isLoadingSelected;
	}

	static AAMainActivity mainActivityOf(AAContactCollectionActivity activity) {
		return activity.mainActivity;
	}

	static TextView nameLabelOf(AAContactCollectionActivity activity) {
		return activity.nameLabel;
	}

	static TextView phoneLabelOf(AAContactCollectionActivity activity) {
		return activity.phoneLabel;
	}

	static TextView statusLabelOf(AAContactCollectionActivity activity) {
		return activity.statusLabel;
	}

	static BigDecimal totalAmountOf(AAContactCollectionActivity activity) {
		return activity.totalAmount;
	}

	static TextView amountLabelOf(AAContactCollectionActivity activity) {
		return activity.amountLabel;
	}

	static String amountTextOf(AAContactCollectionActivity activity) {
		return activity.amountText;
	}

	static TextView countLabelOf(AAContactCollectionActivity activity) {
		return activity.countLabel;
	}

	static EbsBaseHandler submitTaskOf(AAContactCollectionActivity activity) {
		return activity.submitTask;
	}

	static Button addButtonOf(AAContactCollectionActivity activity) {
		return activity.addButton;
	}

	static Button submitButtonOf(AAContactCollectionActivity activity) {
		return activity.submitButton;
	}

	static Button cancelButtonOf(AAContactCollectionActivity activity) {
		return activity.cancelButton;
	}

	static Button deleteButtonOf(AAContactCollectionActivity activity) {
		return activity.deleteButton;
	}

	static String defaultAmountOf(AAContactCollectionActivity activity) {
		return activity.defaultAmount;
	}

	static ImageView backIconOf(AAContactCollectionActivity activity) {
		return activity.backIcon;
	}

	static boolean isSelectAllOf(AAContactCollectionActivity activity) {
		return activity.isSelectAll;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.symetor.base.CcbBaseAct#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.symetor.base.CcbBaseAct#onStartConn()
	 */
	@Override
	public void onStartConn() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.symetor.base.CcbBaseAct#onPause()
	 */
	@Override
	protected void onPause() {
	}

	private void initViews() {
	}

	private void loadContacts() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
	}

	private void setupListView(ListView listView,
			List<Map<String, Object>> items) {
	}

	private List<Map<String, Object>> parseContacts(JSONArray array1,
			JSONArray array2) {
		return null;
	}

	private List<Map<String, Object>> parseSelected(JSONArray array1,
			JSONArray array2) {
		return null;
	}

	private void refreshListView(ListView listView,
			List<Map<String, Object>> items) {
	}

	private List<Map<String, Object>> buildSelectedItems(JSONArray array1,
			JSONArray array2) {
		return null;
	}

	private List<Map<String, Object>> buildContactItems(
			JSONArray selectedList, JSONArray selectedsList) {
		return null;
	}

	/**
	 * Public and static, so any caller can turn a string into a Bitmap without holding an
	 * activity.
	 */
	public static Bitmap decodeAvatar(String object) {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.symetor.aapay.PullToRefreshView.OnFooterRefreshListener#onFooterRefresh
	 * (com.symetor.aapay.PullToRefreshView)
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.symetor.aapay.PullToRefreshView.OnHeaderRefreshListener#onHeaderRefresh
	 * (com.symetor.aapay.PullToRefreshView)
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.symetor.base.CcbBaseAct#handleBack(java.lang.String, int,
	 * android.view.KeyEvent)
	 */
	@Override
	public boolean handleBack(String sudId, int appCode, KeyEvent event) {
		return false;
	}
}
