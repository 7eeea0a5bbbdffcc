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
	private boolean firstLoad = true;
	/**
	 * Static, so it can outlive one activity object and is shared by every instance of this class.
	 */
	private static AAContactCollectionActivity instance;
	/**
	 * Default amount held as text, starting at "0".
	 */
	private String defaultAmount = "0";
	private boolean isLoadingContacts = false;
	private boolean isLoadingSelected = false;
	private boolean isSelectAll = false;
	private boolean allowEdit = true;
	private String payeeName, billDate, orderNo, billTitle, billStatus;
	private EbsBaseHandler refreshTask;
	private EbsBaseHandler loadTask;
	private EbsBaseHandler contactsTask;
	private EbsBaseHandler submitTask;
	private ArrayList<String> selectedPhones;
	ArrayList<String> phoneList = new ArrayList<String>();
	private String amountText, amountValue;
	/**
	 * Page counter for paged loading. It starts at 0 and is changed only through the two accessors
	 * that step or reset it.
	 */
	private int pageIndex = 0;
	/**
	 * Exact decimal running total, written through access$6800.
	 */
	private BigDecimal totalAmount;
	private DecimalFormat moneyFormat;
	private JSONArray contactArray, selectedArray;
	private String currentPhone, selectedText;
	/**
	 * Public list of row maps, one map per row, each keyed by field name.
	 */
	public List<Map<String, Object>> contactItems;
	/**
	 * Row caches for the contact list and the selected list. Both start null until they are
	 * filled.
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
	 * Post-increment: returns the page index from before the step and advances the field by one.
	 * If pageIndex is 2, the caller gets 2 and the field becomes 3.
	 */
	static int access$3900(AAContactCollectionActivity activity) {
		return activity.pageIndex++;
	}

	static String access$5800(AAContactCollectionActivity activity) {
		return activity.currentPhone;
	}

	static EbsBaseHandler access$5900(AAContactCollectionActivity activity) {
		return activity.contactsTask;
	}

	static boolean access$6000(AAContactCollectionActivity activity) {
		return activity.firstLoad;
	}

	static JSONArray access$6100(AAContactCollectionActivity activity) {
		return activity.selectedArray;
	}

	static EbsBaseHandler access$6200(AAContactCollectionActivity activity) {
		return activity.refreshTask;
	}

	static PullToRefreshView access$6300(AAContactCollectionActivity activity) {
		return activity.refreshView;
	}

	/**
	 * Resets the page counter to the given index and hands the same value back, so a caller can
	 * assign and test in one expression.
	 */
	static int access$6400(AAContactCollectionActivity activity, int index) {
		activity.pageIndex = index;
		return index;
	}

	/**
	 * Returns the static instance rather than a given activity, so the result depends on whatever
	 * was last stored there and may be null.
	 */
	static AAContactCollectionActivity access$6500() {
		return instance;
	}

	static String access$6600(AAContactCollectionActivity activity) {
		return activity.selectedText;
	}

	/**
	 * Like the other setters here, this writes the field and returns the written value unchanged.
	 */
	static String access$6700(AAContactCollectionActivity activity, String value) {
		activity.amountText = value;
		return value;
	}

	/**
	 * Stores the running total as a BigDecimal so amounts keep exact decimal digits instead of
	 * binary floating-point rounding.
	 */
	static BigDecimal access$6800(AAContactCollectionActivity activity, BigDecimal value) {
		activity.totalAmount = value;
		return value;
	}

	/**
	 * Forwards both arrays in the given order to buildSelectedItems. Swapping them would change
	 * which array is read as which.
	 */
	static List access$6900(AAContactCollectionActivity activity, JSONArray array1, JSONArray array2) {
		return activity.buildSelectedItems(array1, array2);
	}

	static JSONArray access$7000(AAContactCollectionActivity activity, JSONArray array) {
		activity.contactArray = array;
		return array;
	}

	static void access$7100(AAContactCollectionActivity activity, ListView listView, List items) {
		activity.refreshListView(listView, items);
	}

	/**
	 * isLoadingContacts and isLoadingSelected are separate flags, so the contact list and the
	 * selected list can each be marked busy on their own.
	 */
	static boolean access$7200(AAContactCollectionActivity activity, boolean value) {
		activity.isLoadingContacts = value;
		return value;
	}

	static String access$7300(AAContactCollectionActivity activity, String value) {
		activity.selectedText = value;
		return value;
	}

	/**
	 * Forwards to buildContactItems. Its parameters are named selectedList and selectedsList, and
	 * the argument order must match them.
	 */
	static List access$7400(AAContactCollectionActivity activity, JSONArray array1, JSONArray array2) {
		return activity.buildContactItems(array1, array2);
	}

	static JSONArray access$7500(AAContactCollectionActivity activity) {
		return activity.contactArray;
	}

	static JSONArray access$7600(AAContactCollectionActivity activity, JSONArray array) {
		activity.selectedArray = array;
		return array;
	}

	static void access$7700(AAContactCollectionActivity activity, ListView listView, List items) {
		activity.setupListView(listView, items);
	}

	static boolean access$7800(AAContactCollectionActivity activity, boolean value) {
		activity.isLoadingSelected = value;
		return value;
	}

	static TextView access$7900(AAContactCollectionActivity activity) {
		return activity.titleLabel;
	}

	static String access$8000(AAContactCollectionActivity activity, String value) {
		activity.currentPhone = value;
		return value;
	}

	/**
	 * parseContacts and parseSelected take the same pair of arrays. Only the target method
	 * differs.
	 */
	static List access$8100(AAContactCollectionActivity activity, JSONArray array1, JSONArray array2) {
		return activity.parseContacts(array1, array2);
	}

	static boolean access$8200(AAContactCollectionActivity activity, boolean value) {
		activity.isSelectAll = value;
		return value;
	}

	static ListView access$8300(AAContactCollectionActivity activity) {
		return activity.contactList;
	}

	static List access$8400(AAContactCollectionActivity activity, JSONArray array1, JSONArray array2) {
		return activity.parseSelected(array1, array2);
	}

	/**
	 * Sets firstLoad, which starts true, so a caller can tell the first load from later ones.
	 */
	static boolean access$8500(AAContactCollectionActivity activity, boolean value) {
		activity.firstLoad = value;
		return value;
	}

	static ImageView access$8600(AAContactCollectionActivity activity) {
		return activity.leftIcon;
	}

	static TextView access$8700(AAContactCollectionActivity activity) {
		return activity.hintLabel;
	}

	static ListView access$8800(AAContactCollectionActivity activity) {
		return activity.selectedList;
	}

	static ImageView access$8900(AAContactCollectionActivity activity) {
		return activity.rightIcon;
	}

	static boolean access$9000(AAContactCollectionActivity activity) {
		return activity.isLoadingContacts;
	}

	static boolean access$9100(AAContactCollectionActivity activity) {
		return activity.isLoadingSelected;
	}

	static AAMainActivity access$9200(AAContactCollectionActivity activity) {
		return activity.mainActivity;
	}

	static TextView access$9300(AAContactCollectionActivity activity) {
		return activity.nameLabel;
	}

	static TextView access$9400(AAContactCollectionActivity activity) {
		return activity.phoneLabel;
	}

	static TextView access$9500(AAContactCollectionActivity activity) {
		return activity.statusLabel;
	}

	static BigDecimal access$9600(AAContactCollectionActivity activity) {
		return activity.totalAmount;
	}

	static TextView access$9700(AAContactCollectionActivity activity) {
		return activity.amountLabel;
	}

	static String access$9800(AAContactCollectionActivity activity) {
		return activity.amountText;
	}

	static TextView access$9900(AAContactCollectionActivity activity) {
		return activity.countLabel;
	}

	static EbsBaseHandler access$10000(AAContactCollectionActivity activity) {
		return activity.submitTask;
	}

	static Button access$10100(AAContactCollectionActivity activity) {
		return activity.addButton;
	}

	static Button access$10200(AAContactCollectionActivity activity) {
		return activity.submitButton;
	}

	static Button access$10300(AAContactCollectionActivity activity) {
		return activity.cancelButton;
	}

	static Button access$10400(AAContactCollectionActivity activity) {
		return activity.deleteButton;
	}

	static String access$10500(AAContactCollectionActivity activity) {
		return activity.defaultAmount;
	}

	static ImageView access$10600(AAContactCollectionActivity activity) {
		return activity.backIcon;
	}

	static boolean access$10700(AAContactCollectionActivity activity) {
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
	 * Static, so it can turn the string into a Bitmap without an activity instance.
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
		// Returning false reports that this handler did not consume the back event.
		return false;
	}
}
