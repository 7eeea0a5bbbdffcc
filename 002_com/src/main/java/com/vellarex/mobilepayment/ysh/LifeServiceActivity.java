/*
 * Shows the bill-payment items offered in the current region as four lists and opens a screen for
 * a tapped item. onCreate fills the code-to-screen and category tables and binds the views.
 * loadData then either fetches at once or waits for initLocation to settle a region. The region
 * comes from a saved location string, a single location fix matched by RegionLookupTask, or a
 * 15-second timer; the last two can start GetAllBillTypesTask. That task loads items for the
 * region ids off the main thread, refreshBillLists splits them by type, and showBillTypes attaches
 * adapters or prompts when every list is empty. Taps pass through openBillItem into
 * dispatchBillType.
 */
package com.vellarex.mobilepayment.ysh;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.common.billicon.PaymentItemRepository;
import com.symetor.common.billicon.ServiceItem;
import com.symetor.common.location.LocationCallback;
import com.symetor.common.location.LocationInfo;
import com.symetor.common.location.LocationManager2;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.region.City;
import com.symetor.common.ui.region.LoadResult;
import com.symetor.common.ui.region.Province;
import com.symetor.common.ui.region.RegionLoader;
import com.symetor.nfc_activity.NFCReadCardBackgroundResultXiuGai;
import com.symetor.suying.SuYingMainActivity;
import com.brinolin.main.R;
import com.vellarex.mobilepayment.ysh.adapter.LifeServiceAdapter;
import com.vellarex.mobilepayment.ysh.billing.BillQueryService;
import com.vellarex.mobilepayment.ysh.customfee.CustomFeeActivity;
import com.vellarex.mobilepayment.ysh.model.OrderInfo;
import com.vellarex.mobilepayment.ysh.storage.AppPaths;
import com.vellarex.mobilepayment.ysh.util.AppLogger;
import com.vellarex.mobilepayment.ysh.util.BranchUtil;
import com.vellarex.mobilepayment.ysh.util.ListViewUtil;
import com.vellarex.mobilepayment.ysh.util.RegionStore;
import com.vellarex.mobilepayment.ysh.util.RoundBitmapUtil;
import com.vellarex.mobilepayment.ysh.gcard.GCardActivity;
import com.vellarex.mobilepayment.ysh.insurance.InsurancePayActivity;
import com.vellarex.mobilepayment.ysh.qpay.QPayActivity;
import com.vellarex.mobilepayment.ysh.view.LifeMenuDrawerContainer;
import com.vellarex.mobilepayment.ysh.view.popup.BillActionMenu;
import com.vellarex.mbs.business.wuhantrafficfine.WuhanTrafficFineActivity;
import com.solvodor.business.life.bankmedical.navigation.BankMedicalNavigator;
import com.solvodor.business.life.payment.view.PaymentListActivity;
import com.solvodor.business.life.session.AccountHolder;
import com.solvodor.framework.ActivityManager2;
import com.solvodor.framework.view.EbsPListActivity;
import com.vellarex.accountpayment.pay.utils.JumpUtils;
import com.symetor.ysh.business.bindcard.BindCardView;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.jsoup.internal.StringUtil;

/**
 * 生活缴费
 */
public class LifeServiceActivity extends BaseActivity implements LocationCallback {


    /**
     * File URI for a temp.jpg at the root of external storage, built once when the class is
     * loaded.
     */
    public static final String TEMP_PHOTO_URI = "file://" + Environment.getExternalStorageDirectory().getPath() + "/temp.jpg";
    /**
     * Holds the repository's unavailable children for billCategory plus every available item of
     * type "location". refreshBillLists rebuilds it, and the location list's click handler indexes
     * it by position.
     */
    List<ServiceItem> locationItems;
    private ListView locationList;
    private TextView locationTitle;
    /**
     * Current province. It may be rebuilt from the province name and id that openBillItem and
     * onResult copy onto the city.
     */
    private Province region;
    private City city;
    /**
     * Available items left after refreshBillLists moves the mylife, UniqueServer and location
     * entries out; it backs billListView.
     */
    List<ServiceItem> billList;
    private ListView billListView;
    private TextView billTitle;
    private LifeServiceAdapter locationAdapter;
    private LifeServiceAdapter billAdapter;
    public BillQueryService config;
    /**
     * Replaced on each fetchBillTypes run; refreshBillLists reads from it, so loadBillTypes must
     * succeed on it first.
     */
    PaymentItemRepository billQuery;
    /**
     * Prompt for the all-empty case. It is kept and reused, and dismissed whenever a fetch starts
     * or finishes.
     */
    private Dialog promptDialog;
    /**
     * Created in onCreate before loadData, because initLocation schedules the location timeout on
     * it.
     */
    private Timer timer;
    private Button menuButton;
    private Button cityButton;
    /**
     * The first location fix stores its province name in latitude and its city name in longitude;
     * both are handed to RegionLookupTask.
     */
    private String latitude;
    private String longitude;
    private LocationManager2 locationClient;
    /**
     * Non-cancelable loading dialog. It is created by loadData or by
     * GetAllBillTypesTask.onPreExecute and dismissed in showBillTypes.
     */
    Dialog loadingDialog;
    private LoadResult regionResult;
    private ListView favorList;
    private TextView favorTitle;
    /**
     * Items of type mylife. The list is created lazily and cleared only when the available list is
     * non-empty, so an empty fetch leaves the earlier contents in place.
     */
    private List<ServiceItem> favorItems;
    private LifeServiceAdapter favorAdapter;
    private ListView ticketList;
    private TextView ticketTitle;
    /**
     * Items of type UniqueServer. U0001 and 01006 are kept here only when BranchUtil accepts the
     * current region and city.
     */
    private List<ServiceItem> ticketItems;
    private LifeServiceAdapter ticketAdapter;
    private String myLifeGroup = "mylife";
    private String favorCode = "W0001";
    Uri photoUri;
    public ImageView photoView;
    /**
     * Category code taken from the part of the chosen categoryLabels entry before '/', e.g. "020"
     * for type 3; refreshBillLists uses it to pick children.
     */
    private String billCategory;
    private String suyingCode = "U0001";
    /**
     * wuhanFineCode holds the same "01006" literal that dispatchBillType compares directly.
     */
    private String wuhanFineCode = "01006";
    private String serverGroup = "UniqueServer";
    /**
     * Loaded once by RegionLookupTask and reused by later lookups while non-empty.
     */
    private List<Province> regions;
    int retryCount = 0;
    private LifeMenuDrawerContainer menuDrawer;
    private ViewGroup contentView;
    /**
     * True from GetAllBillTypesTask.onPreExecute until showBillTypes runs; loadData will not start
     * a second task while it is set.
     */
    private boolean loading = false;
    /**
     * Values are Activity classes, cast back to Class in dispatchBillType. A code with no entry
     * falls to CommonPaymentActivity or to the not-open prompt.
     */
    private Map<String, Object> billActivities = new HashMap<>();//记录需要跳转的缴费项目
    private List<String> typeCodes = new ArrayList<>();
    /**
     * Each value has the form "menuCode/label". Types 5 and 6 hold no '/', but initViews only ever
     * selects 1 to 4.
     */
    private Map<String, String> categoryLabels = new HashMap<>();//记录android生活缴费打开的类型和银行生活缴费菜单的对应关系
    /**
     * Location timeout: 1000 × 15 = 15 000 ms.
     */
    private long timeoutMillis = 1000 * 15;
    private TextView subtitleView;
    /**
     * Starts at 1 and is post-incremented on each non-null fix, so only the first fix gets past
     * the check in onLocationReceived.
     */
    private int locationCallCount = 1;
    private RegionLoader regionService;

    /**
     * initData must run before initViews, which reads categoryLabels. initViews must run before
     * loadData, whose setContentVisibility touches the bound views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setPageName(LifeServiceActivity.class.getName());

        this.setContentView(R.layout.ysh_activity_life);
        timer = new Timer();
        initData();
        initViews(getIntent());
        loadData(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only the super call runs, so a new intent does not reload the lists.
        super.onNewIntent(intent);
    }

    private void loadData(Intent intent) {
        // Hides all lists. A fetch starts right away only when no task is running and
        // RegionStore.isFirstTime is true; otherwise only a loading dialog is shown and the fetch
        // is left to the location path.
        setContentVisibility(View.INVISIBLE);
        AppLogger.warn(logTag, "LifeServiceActivity loadData isOpened " + RegionStore.isFirstTime(this));
        if (!loading && RegionStore.isFirstTime(this)) {
            AppLogger.warn(logTag, "LifeServiceActivity loadData GetAllBillTypesTask");
            new GetAllBillTypesTask().execute();
        } else {
            // This dialog stays up until a later GetAllBillTypesTask finishes; that task's
            // onPreExecute reuses it instead of creating another.
            loadingDialog = DialogUtil.createLoadingDialog(CcbApplication.jsonResults().currentActivity);
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }
        // Runs in both cases, but does nothing further when isFirstTime is true.
        initLocation();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // These tables must be filled before initViews and dispatchBillType read them.
        this.config = BillQueryService.getInstance(this);

        categoryLabels.put("1", "010/" + "生活缴费");
        categoryLabels.put("2", "050/" + "行政教育");
        categoryLabels.put("3", "020/" + "娱乐出行");
        categoryLabels.put("4", "060/" + "更多服务");
        categoryLabels.put("5", "000");
        categoryLabels.put("6", "000");

        billActivities.put("01010", PhoneRechargeActivity.class);
        billActivities.put("02002", CinemaTicketActivity.class);
        billActivities.put("p0004", QPayActivity.class);
        billActivities.put("02001", GCardActivity.class);
        billActivities.put("200020", InsurancePayActivity.class);
        // W0001 is routed to the favorites popup in dispatchBillType before this table is
        // consulted.
        billActivities.put("W0001", MyFavorPaymentActivity.class);
        billActivities.put("W0002", CustomFeeActivity.class);
        billActivities.put(wuhanFineCode, WuhanTrafficFineActivity.class);
        billActivities.put("pq_001", PaymentListActivity.class);

        typeCodes.add("010");
        typeCodes.add("020");
        typeCodes.add("030");
        typeCodes.add("040");
        typeCodes.add("060");
        typeCodes.add("050");
        typeCodes.add("02002");
    }

    /**
     * 重写实体键back
     */
    @Override
    public void onBackPressed() {
        com.solvodor.framework.util.Logger.debug(logTag, "\n\nonBackPressed()\n\n");
        super.onBackPressed();
    }

    /**
     * 恢复的时候刷新高度
     */
    @Override
    protected void onResume() {
        super.onResume();

        // The height pass is posted to the main looper with a 100 ms delay rather than run during
        // onResume.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ListViewUtil.setHeightWithPadding(billListView);
            }
        }, 100);

        // 检查用户是否已经更换区域
        com.solvodor.framework.util.Logger.debug("LifeServiceActivity", "city=" + city);
        // Only runs once a city is known. When the saved region id differs from the current city
        // id, the saved city replaces it and the province is rebuilt from the province name and id
        // carried on the city. refreshCity then reloads the lists.
        if (city != null) {
            City savedRegion = RegionStore.getSavedRegion(this);
            com.solvodor.framework.util.Logger.debug("LifeServiceActivity", String.format("City old[%s]= new[%s]", city.getId(), savedRegion.getId()));
            if (savedRegion != null && savedRegion.getId() != null &&
                    !savedRegion.getId().equals(city.getId())) {
                city = savedRegion;
                region = new Province("", city.getEnglishName(), city.getAbbreviation());
                refreshCity();
            }
        }
    }


    /**
     * 执行选择的某项缴费
     *
     * @param billType    选择的缴费item
     * @param isMobileIga 未使用
     */
    private void openBillItem(ServiceItem billType, boolean isMobileIga) {
        // Copies the province id and name onto the city's abbreviation and English-name fields, so
        // the city carries both. It then stores the city and the chosen item on AccountHolder;
        // isMobileIga is not read.
        if (region != null && city != null) {
            // 将省份信息同步到城市
            city.setAbbreviation(region.getId());
            city.setEnglishName(region.getName());
        }
        AccountHolder.getInstance().setRegion(city);
        AccountHolder.getInstance().setDeviceInfo(billType);

        com.solvodor.framework.util.Logger.debug(tag, String.format("Item[%s] in [%s], is mobile only[%s]", billType.getName(), city.getName(), billType.isChecked()));
        dispatchBillType(billType, null);

    }

    /**
     * 分派所选的缴费项目，跳转到对应的界面
     *
     * @param item            选择的billtype
     * @param mobileOperators 运营商列表，仅用于日志
     */
    private void dispatchBillType(ServiceItem item, List<OrderInfo> mobileOperators) {
        // Tests run in a fixed order: children first, then the codes p01011, W0001, P01013, U0001
        // and 020011, then the billActivities table. When isAccountAllowed returns true for an
        // item reaching the last branch, nothing opens.
        com.solvodor.framework.util.Logger.debug(tag, String.format("----Units[%s]", mobileOperators == null ? "null" : mobileOperators.size()));
        // A non-null but empty children list falls through to the code checks.
        if (item.getSortedChildren() != null && !item.getSortedChildren().isEmpty()) {
            // 子节点
            Intent intent = null;
            boolean isLocation = item.isChecked();

            // A checked item opens CinemaTicketActivity only when every child has a URL. A single
            // child without one, e.g. two of three having URLs, sends it to CommonPaymentActivity.
            if (isLocation) {
                boolean foundHasUrlChild = true;
                for (ServiceItem child : item.getSortedChildren()) {
                    if (!child.hasUrl()) {
                        foundHasUrlChild = false;
                        break;
                    }
                }
                // 所有子节点都有地址
                if (foundHasUrlChild) {
                    intent = new Intent(this, CinemaTicketActivity.class);
                } else {
                    intent = new Intent(this, CommonPaymentActivity.class);
                }

            } else {
                intent = new Intent(this, CommonPaymentActivity.class);
            }

            intent.putExtra("billtype", item);
            intent.putExtra("city", city);
            startActivity(intent);
        } else if ("p01011".equals(item.getCode())) {
            BankMedicalNavigator.getInstance().openBankMedical(this);
        } else if (favorCode.equals(item.getCode())) {
            // The favorites item opens an action popup anchored to the subtitle view instead of a
            // screen.
            new BillActionMenu(this, subtitleView, item).show();
        } else if ("P01013".equals(item.getCode())) {
            // Started from the application's current activity, using the dialog enter and exit
            // animations.
            Intent intent = new Intent(CcbApplication.jsonResults().currentActivity, NFCReadCardBackgroundResultXiuGai.class);
            CcbApplication.jsonResults().currentActivity.startActivity(intent);
            CcbApplication.jsonResults().currentActivity.overridePendingTransition(R.anim.ysh_dialog_in, R.anim.ysh_dialog_out);
        } else if (suyingCode.equals(item.getCode())) {
            Intent activityMain;
            activityMain = new Intent(mContext, SuYingMainActivity.class);
            mContext.startActivity(activityMain);
        } else if ("020011".equals(item.getCode())) {
            BindCardView bindCardView = new BindCardView(item);
            ActivityManager2.getInstance().openView(mContext, bindCardView);
        } else if (!isAccountAllowed(item)) {
            Intent intent;
            Class<?> unitClass = (Class<?>) billActivities.get(item.getCode());
            if (unitClass != null) {
                // Code 01006 opens its mapped screen only when the city id and the province id
                // both equal these literals. If either differs, it goes to CommonPaymentActivity.
                if ("01006".equals(item.getCode()) && (!"420100".equals(city.getId()) || !"420000".equals(region.getId()))) {
                    //违章罚款只有武汉市才可以查询
                    intent = new Intent(mContext, CommonPaymentActivity.class);
                } else {
                    intent = new Intent(mContext, unitClass);
                }
            } else {
                // With no mapped screen, an item tagged Y or Yes stops here with the not-open
                // message; any other tag opens CommonPaymentActivity.
                if (showUnavailableIfFlagged(item, billActivities))
                    return;
                intent = new Intent(mContext, CommonPaymentActivity.class);
            }
            intent.putExtra("billtype", item);
            startActivity(intent);
            // The push-down animation applies only to screens opened through this last branch.
            overridePendingTransition(R.anim.ysh_push_down_in, R.anim.ysh_push_down_out);
        }

    }

    /**
     * 若code没有对应的页面且项目标记为Y/Yes，提示项目未开通并返回true
     */
    private boolean showUnavailableIfFlagged(ServiceItem bt, Map<String, Object> map) {
        // Returns false for a null item or for a code that has a mapped class. Otherwise it
        // returns true only when the tag equals Y or Yes ignoring case, e.g. "yes", after showing
        // the not-open dialog.
        Class<?> unitClass = null;

        if (bt == null) {
            return false;
        }
        try {
            unitClass = (Class<?>) map.get(bt.getCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (unitClass == null) {

            String tag = bt.getTag();
            if ("Y".equalsIgnoreCase(tag) || ("Yes".equalsIgnoreCase(tag))) {
                showMessageDialog(getStringSafe(R.string.mbs_common_is_not_open3), false);

                return true;
            }
        }
        return false;
    }

    /**
     * 初始化界面控件
     */
    private void initViews(Intent intent) {
        // Binds the four lists and their titles, chooses the category from JumpUtils.getTypeCode,
        // and wires the click handlers; adapters are attached later by showBillTypes.
        locationList = (ListView) findViewById(R.id.ysh_life_location);
        billListView = (ListView) findViewById(R.id.ysh_life_bill);
        billTitle = (TextView) findViewById(R.id.ysh_life_bill_title);
        locationTitle = (TextView) findViewById(R.id.ysh_life_location_title);
        subtitleView = (TextView) findViewById(R.id.ysh_life_subtitle_top_life);

        // 我的业务list
        favorList = (ListView) findViewById(R.id.ysh_life_favor);
        favorTitle = (TextView) findViewById(R.id.ysh_life_favor_title);
        ticketList = (ListView) findViewById(R.id.ysh_life_viewGroup);
        ticketTitle = (TextView) findViewById(R.id.ysh_life_viewGroup_title);

        this.setContentVisibility(View.INVISIBLE);

        // 类型编号1~4，其余按1处理
        String typeCode = JumpUtils.getTypeCode();
        // Example: "3" parses to 3 and keeps typeCode "3". "7" parses but is out of range, so it
        // becomes "1". null or "abc" throws and leaves code at 0, so the range check also forces
        // "1".
        int code = 0;
        try {
            code = Integer.parseInt(typeCode);
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
            typeCode = "1";
        }
        if (TextUtils.isEmpty(typeCode)) {
            typeCode = "1";
        }
        if (code < 1 || code > 4) {
            typeCode = "1";
        }

        Logger.debug("button index " + typeCode);

        // For "3", the entry "020/娱乐出行" gives billCategory "020" and subtitle "娱乐出行". An entry
        // without '/' would make splits[1] throw, which the 1–4 range prevents.
        String[] splits = categoryLabels.get(typeCode).split("/");
        billCategory = splits[0];
        subtitleView.setText(splits[1]);

        // locationAdapter is still null here; showBillTypes attaches the adapter built by
        // refreshBillLists.
        locationList.setAdapter(locationAdapter);


        billListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions index straight into billList, so it must be the list billAdapter was
                // built over.
                ServiceItem item = LifeServiceActivity.this.billList.get(position);
                LifeServiceActivity.this.openBillItem(item, false);
            }
        });
        locationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ServiceItem item = LifeServiceActivity.this.locationItems.get(position);
                LifeServiceActivity.this.openBillItem(item, false);
            }
        });
        favorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ServiceItem item = LifeServiceActivity.this.favorItems.get(position);
                LifeServiceActivity.this.openBillItem(item, false);
            }
        });
        ticketList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Failures while handling a tap on this list are caught and printed instead of
                // propagating.
                try {
                    com.solvodor.framework.util.Logger.debug(logTag, "teselview");
                    ServiceItem item = LifeServiceActivity.this.ticketItems.get(position);
                    AppLogger.debug(logTag, item.getName() + " " + item.getCode());
                    LifeServiceActivity.this.openBillItem(item, false);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // 菜单按钮
        menuButton = (Button) findViewById(R.id.ysh_life_menu);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LifeServiceActivity.this.showMenu();
            }
        });
        // 城市切换
        cityButton = (Button) findViewById(R.id.ysh_life_region);
        // Runs before the listener is set, and fills city from RegionStore when none is known yet.
        updateCityButton();
        cityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCitySelector();
            }
        });
        menuDrawer = (LifeMenuDrawerContainer) findViewById(R.id.ysh_life_drawer);
        contentView = (ViewGroup) findViewById(R.id.ysh_contentView);

        findViewById(R.id.ysh_nearlyAccountOfTitle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LifeServiceActivity.this.onBackPressed();
            }
        });
    }

    /**
     * Passes the current city and province names when known, plus the background id, to the region
     * picker. It uses startActivity, not startActivityForResult.
     */
    private void openCitySelector() {
        Intent intent = new Intent(this, EbsPListActivity.class);

        if (city != null) {
            intent.putExtra("cityname", city.getName());
        }
        if (region != null) {
            intent.putExtra("province", region.getName());
        }

        intent.putExtra("skinid", getDefaultBackground());
        mContext.startActivity(intent);
    }

    /**
     * Called with INVISIBLE while loading, and with VISIBLE in showBillTypes before empty lists
     * are individually set to GONE.
     */
    private void setContentVisibility(int flag) {
        // 四个列表及其标题
        locationList.setVisibility(flag);
        locationTitle.setVisibility(flag);
        billListView.setVisibility(flag);
        billTitle.setVisibility(flag);
        favorList.setVisibility(flag);
        favorTitle.setVisibility(flag);
        ticketList.setVisibility(flag);
        ticketTitle.setVisibility(flag);
    }

    /**
     * 生成某个区域的缴费项目
     */
    private void refreshBillLists() {
        // Runs on the GetAllBillTypesTask worker thread after billQuery has loaded. Unavailable
        // children for billCategory seed locationItems, with null becoming an empty list.
        // Available children are then sorted into the other lists by type, and new adapters are
        // built over all four.
        this.locationItems = null;
        this.billList = null;
        this.locationItems = billQuery.getUnavailableChildren(billCategory);
        if (locationItems == null) {
            locationItems = new ArrayList<ServiceItem>();
        }
        this.billList = this.billQuery.getAvailableChildren(billCategory);
        if (this.billList != null && this.billList.size() > 0) {
            // 我的业务。
            if (this.favorItems == null)
                this.favorItems = new ArrayList<ServiceItem>();
            this.favorItems.clear();


            if (this.ticketItems == null)
                this.ticketItems = new ArrayList<ServiceItem>();
            this.ticketItems.clear();

            // A moved item is removed in place and i is stepped back, so the next item, now at the
            // same index, is not skipped. Example: [A mylife, B other, C location] leaves billList
            // [B] and favorItems [A], and appends C to locationItems.
            for (int i = 0; i < this.billList.size(); i++) {
                ServiceItem item = this.billList.get(i);
                if (this.myLifeGroup.equals(item.getType())) {
                    if (this.favorItems == null)
                        this.favorItems = new ArrayList<ServiceItem>();
                    this.favorItems.add(item);
                    this.billList.remove(i);
                    i--;
                    continue;
                }
                if (serverGroup.equals(item.getType())) {
                    if (this.ticketItems == null)
                        this.ticketItems = new ArrayList<ServiceItem>();
                    // U0001 and 01006 are always removed from billList. They are kept in
                    // ticketItems only when BranchUtil.isShenyang or isWuhan, respectively,
                    // accepts the current region and city.
                    if (suyingCode.equalsIgnoreCase(item.getCode())) {
                        if (BranchUtil.isShenyang(region, city)) {
                            this.ticketItems.add(item);
                        }
                        this.billList.remove(i);
                        i--;
                        continue;
                    } else if(wuhanFineCode.equalsIgnoreCase(item.getCode())){
                        if(BranchUtil.isWuhan(region, city)){
                            this.ticketItems.add(item);
                        }
                        this.billList.remove(i);
                        i--;
                        continue;
                    }

                    this.ticketItems.add(item);
                    this.billList.remove(i);
                    i--;
                    continue;
                }
                if ("location".equals(item.getType())) {
                    this.locationItems.add(item);
                    this.billList.remove(i);
                    i--;
                    continue;
                }
            }
        }
        // The merged location items are sorted by ServiceItem's natural ordering; the other lists
        // keep the repository's order.
        Collections.sort(locationItems);
        this.locationAdapter = new LifeServiceAdapter(this, this.locationItems);
        this.billAdapter = new LifeServiceAdapter(this, this.billList);

        // favorItems and ticketItems may be null on the first run, or may hold the previous run's
        // items when no available items came back; showBillTypes treats null as empty.
        this.favorAdapter = new LifeServiceAdapter(this, this.favorItems);

        this.ticketAdapter = new LifeServiceAdapter(this, this.ticketItems);

    }

    /**
     * 地区切换按钮设置显示内容
     */
    private void updateCityButton() {
        // When no city is known yet, the saved one is taken and the province is rebuilt from the
        // province name and id carried on the city.
        if (city == null) {
            city = RegionStore.getSavedRegion(this);
            region = new Province("", city.getEnglishName(), city.getAbbreviation());
        }

        // Shows the city name once RegionStore.isFirstTime is true, and the "locating" text before
        // that.
        if (RegionStore.isFirstTime(this))
            cityButton.setText(city.getName());
        else
            cityButton.setText("定位中");
    }

    /**
     * 重新刷新城市
     */
    private void refreshCity() {
        // Updates the button, then reloads through loadData, which fetches at once only when no
        // task is running and isFirstTime is true.
        updateCityButton();
        loadData(getIntent());
    }

    @Override
    protected void onDestroy() {
        // Stops location callbacks from reaching this activity once it is destroyed.
        if (locationClient != null)
            locationClient.removeListener(this);
        super.onDestroy();
    }

    /**
     * Does nothing once RegionStore.isFirstTime is true. Otherwise a usable saved location string
     * sets region and city directly and returns without starting a fetch. Failing that, live
     * location starts together with a timeout fallback.
     */
    private void initLocation() {
        AppLogger.info(logTag, "isFirstOpen " + RegionStore.isFirstTime(this));
        if (!RegionStore.isFirstTime(this)) {
            if (RegionStore.isHostInstalled(this)) {
                try {
                    String location = RegionStore.getSavedLocation(this);
                    AppLogger.info(logTag, "手机银行的地址信息：" + location);
                    if (!TextUtils.isEmpty(location) && location.length() > 3) {
                        // The string is split on '|' and needs at least four parts: parts 0–1
                        // build the Province and parts 2–3 the City. Fewer parts throw inside the
                        // try and fall through to live location; the length check only rules out
                        // strings of three characters or fewer.
                        String[] strings = location.split("\\|");
                        region = new Province(strings[1], strings[0]);
                        city = new City(strings[3], strings[2]);
                        return;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            AppLogger.info(logTag, "lifeLocation init...");
            this.locationClient = LocationManager2.getInstance(this);
            this.locationClient.addListener(this);
            this.locationClient.start();

            // Fires once after timeoutMillis. If RegionLookupTask has already called
            // markFirstTime, isFirstTime is true and nothing happens. Otherwise the flag is set
            // and a fetch starts with whatever region and city are held.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The timer thread gets its own Looper before the AsyncTask is created on it,
                    // and then enters loop.
                    Looper.prepare();
                    AppLogger.debug(logTag, "timer , location is timeout ");
                    if (!RegionStore.isFirstTime(LifeServiceActivity.this)) {
                        RegionStore.markFirstTime(LifeServiceActivity.this);
                        new GetAllBillTypesTask().execute();
                    }
                    Looper.loop();
                }
            }, timeoutMillis);

        }
    }

    /**
     * 定位结果回调，只处理第一次的结果
     *
     * @param location 定位得到的省份和城市
     */
    @Override
    public void onLocationReceived(LocationInfo location) {
        // Null fixes return before the counter moves, so they do not use up the single accepted
        // call. Example: the first non-null call sees 1, passes and leaves 2; any later call sees
        // 2 or more and returns.
        if (location == null) {
            AppLogger.info(logTag, "location is null");
            return;
        }
        if (locationCallCount++ > 1) // 位置只定位一次
            return;
        latitude = location.getProvince();
        longitude = location.getCity();
        AppLogger.info(logTag, "Location result " + latitude + " - " + longitude);
        // The lookup starts only when both names are non-blank; otherwise nothing fetches until
        // the timer fires.
        if (!(StringUtil.isBlank(latitude) || StringUtil.isBlank(longitude))) {
            new RegionLookupTask(latitude, longitude).execute("");
        }
    }

    /**
     * 保存region
     */
    private void saveRegion() {
        // Writes the region id and name plus the city's abbreviation and English name. For a city
        // that had province data copied onto it, those two fields hold the province's id and name.
        RegionStore.saveLocation(getBaseContext(), region.getId(), region.getName(), city.getAbbreviation(), city.getEnglishName());
    }

    /**
     * Takes an Intent carrying serializable region and city extras and copies the province name
     * and id onto the city, as openBillItem does. A null result leaves both fields unchanged.
     */
    @Override
    public void onResult(Object result) {
        if (result != null) {
            Intent intent = (Intent) result;
            region = (Province) intent.getSerializableExtra("region");
            city = (City) intent.getSerializableExtra("city");
            // 将省份信息同步到城市
            city.setEnglishName(region.getName());
            city.setAbbreviation(region.getId());

            Logger.debug(region.getName() + " - " + city.getName());
        }
    }

    /**
     * Request 1 sends photoUri to the cropper as request 2. Request 2 reads the cropped file back
     * from photoUri, and request 3 takes an inline bitmap from the data extra. Each bitmap is
     * rounded and shown in photoView; results other than RESULT_OK are ignored.
     */
    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    cropImage(photoUri, 260, 200, 2);
                    break;
                case 2:
                    if (photoUri != null) {
                        Bitmap bitmap = this.decodeUri(photoUri);
                        bitmap = RoundBitmapUtil.toRoundedBitmap(bitmap);
                        photoView.setImageBitmap(bitmap);
                    }
                    break;
                case 3:
                    if (data != null) {
                        Bitmap bitmap = (Bitmap) data.getParcelableExtra("data");
                        bitmap = RoundBitmapUtil.toRoundedBitmap(bitmap);
                        photoView.setImageBitmap(bitmap);
                    }
                    break;
            }
        }
    }

    /**
     * Asks the system crop action to write a w×h JPEG back to the same Uri with return-data false,
     * so the result is read from the Uri rather than from the returned intent.
     */
    private void cropImage(Uri data, int w, int h, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(data, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", w);
        intent.putExtra("outputY", h);
        intent.putExtra("scale", true);
        intent.putExtra("output", data);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, requestCode);
    }

    /**
     * Returns null when the Uri cannot be opened or its content cannot be decoded as an image.
     */
    private Bitmap decodeUri(Uri mUri) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(mUri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 根据定位得到的省份和城市名称查找对应的区域
     */
    class RegionLookupTask extends AsyncTask<String, Integer, Integer> {
        /**
         * Province and city names from the location fix, compared against Province.getName and
         * City.getName.
         */
        String provinceCode;
        String cityCode;
        /**
         * Set to 1 by default, 2 when the loaded list is empty, 3 when loading fails, and 10 when
         * both province and city match; applyRegionResult does not branch on it.
         */
        int resultCode;

        RegionLookupTask(String p, String c) {
            this.provinceCode = p;
            this.cityCode = c;
        }

        @Override
        protected void onPostExecute(Integer result) {
            applyRegionResult(result);
        }

        /**
         * Runs on the main thread whatever the result code: it stores region and city, refreshes
         * the button and starts a fetch. With no province match, the earlier region and city
         * remain. With only a province match, the old city stays with the new province.
         */
        protected void applyRegionResult(Integer result) {
            RegionStore.saveRegion(LifeServiceActivity.this, region, city);
            saveRegion();
            updateCityButton();
            // 查询缴费项目
            new GetAllBillTypesTask().execute();
            super.onPostExecute(result);
        }

        /**
         * markFirstTime runs here, before the worker starts, and this is what makes the 15-second
         * timer skip its own fetch. regionService is created lazily on first use.
         */
        @Override
        protected void onPreExecute() {
            if (regionService == null) {
                regionService = RegionLoader.getInstance(ServerTimeSync.appContext);
            }
            RegionStore.markFirstTime(LifeServiceActivity.this.getApplicationContext());
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... params) {
            return lookupRegion(params);
        }

        /**
         * The province list is loaded only when none is cached yet. Only the first province whose
         * name equals provinceCode is searched, and the search stops at its first matching city.
         */
        protected Integer lookupRegion(String... params) {
            resultCode = 1;

            // 加载地址信息
            if (regions == null || regions.size() <= 0) {
                regionResult = regionService.loadRegions();

                if (regionResult.isSuccess()) {
                    regions = (List<Province>) regionResult.getData();

                    if (regions == null || regions.size() == 0) {
                        Logger.debug("获取省份城市信息数据为空");
                        resultCode = 2;
                    } else {
                        resultCode = 1;
                    }
                } else {
                    Logger.debug("获取省份城市信息数据");
                    resultCode = 3;
                }
            }
            // 匹配省份和城市
            if (regions != null && regions.size() > 0) {
                for (Province p : regions) {
                    if (p.getName().equals(this.provinceCode)) {
                        // region is set as soon as the province matches, even if none of its
                        // cities match.
                        LifeServiceActivity.this.region = p;
                        // 查找city
                        for (City c : p.getCities()) {
                            if (c.getName().equals(this.cityCode)) {
                                LifeServiceActivity.this.city = c;
                                resultCode = 10;
                                break;
                            }
                        }
                        break;
                    }
                }
            }

            return resultCode;
        }

    }

    /**
     * 获得区域下所有的缴费项目
     */
    class GetAllBillTypesTask extends AsyncTask<String, String, String> {
        /**
         * The worker loads items for the held province and city ids. The main thread then shows or
         * hides each list and handles the empty and failure cases.
         */
        @Override
        protected String doInBackground(String... s) {
            return fetchBillTypes(s);
        }

        /**
         * Returns "1" only when both ids are non-empty and loadBillTypes succeeds, with
         * refreshBillLists already run; otherwise it returns "0". synchronized locks only this
         * task instance.
         */
        protected synchronized String fetchBillTypes(String... params) {
            billQuery = new PaymentItemRepository(LifeServiceActivity.this, AppPaths.ccbSettingOne);
            String cityName = "";
            String provinceName = "";
            // Ids are read only when both region and city are set; if either is missing, both stay
            // empty and the result is "0".
            if (city != null && region != null) {
                cityName = city.getId();
                provinceName = region.getId();
            }
            if (!TextUtils.isEmpty(provinceName) && !TextUtils.isEmpty(cityName)) {

                AppLogger.info(logTag, " p id is :" + provinceName + " c id is :" + cityName);
                if (billQuery.loadBillTypes(provinceName, cityName)) {
                    refreshBillLists();
                    return "1";
                }
            }
            return "0";
        }

        @Override
        protected void onPostExecute(String result) {
            showBillTypes(result);
        }

        protected synchronized void showBillTypes(String result) {
            // Clears loading and dismisses the loading dialog first, which relies on onPreExecute
            // having created or shown it.
            super.onPostExecute(result);
            loading = false;
            loadingDialog.dismiss();

            if (promptDialog != null && promptDialog.isShowing()) {
                promptDialog.dismiss();
            }

            updateCityButton();
            // "0" covers both missing region ids and a failed load, and either is shown as a
            // network error.
            if ("0".equals(result)) {
                LifeServiceActivity.this.showMessageDialog("连接异常，请检查网络", false);
            } else {
                setContentVisibility(View.VISIBLE);
                int numViewCount = 0;

                // 隐藏的列表个数
                int viewCount = 0;
                // 显示缴费项目
                AppLogger.debug(logTag, "准备显示缴费项目 numViewCount" + numViewCount);
                // viewCount counts the lists hidden for being null or empty; reaching 4 means
                // there is nothing to show.
                if (locationItems == null || locationItems.size() <= 0) {
                    locationList.setVisibility(View.GONE);
                    locationTitle.setVisibility(View.GONE);
                    viewCount++;
                }
                if (billList == null || billList.size() <= 0) {
                    billListView.setVisibility(View.GONE);
                    billTitle.setVisibility(View.GONE);
                    viewCount++;
                }
                // 我的业务
                if (favorItems == null || favorItems.size() <= 0) {
                    favorList.setVisibility(View.GONE);
                    favorTitle.setVisibility(View.GONE);
                    viewCount++;
                }

                if (ticketItems == null || ticketItems.size() <= 0) {
                    ticketList.setVisibility(View.GONE);
                    ticketTitle.setVisibility(View.GONE);
                    viewCount++;
                }

                // With all four lists empty, the prompt offers changing region or returning home.
                // It is created on first need, and an existing hidden prompt is shown again.
                // Returning here also skips the guide check below.
                if (viewCount == 4) {
                    //没有找到缴费项目，提示用户返回
                    AppLogger.debug(logTag, "没有找到缴费项目，提示用户返回");
                    if (promptDialog == null) {
                        promptDialog = DialogUtil.createPromptDialog(CcbApplication.jsonResults().currentActivity, true, null,
                                getResources().getDrawable(R.drawable.ysh_metion),
                                "您所在的城市尚未开通该项目的缴费支付服务",
                                "更换地区",
                                new ChangeRegionButtonListener(this),
                                "返回首页",
                                new BackToHomeButtonListener(this)
                        );
                    } else if (!promptDialog.isShowing()) {
                        promptDialog.show();
                    }
                    return;
                } else {
                    // The adapters built in refreshBillLists are attached only here, and each
                    // list's height is then set from its rows by ListViewUtil.
                    try {
                        // 缴费项目。
                        billListView.setAdapter(billAdapter);
                        billAdapter.notifyDataSetChanged();
                        ListViewUtil.setHeightWithPadding(billListView);
                        locationList.setAdapter(locationAdapter);
                        locationAdapter.notifyDataSetChanged();
                        ListViewUtil.setHeightWithPadding(locationList);
                        // 我的业务。
                        favorList.setAdapter(favorAdapter);
                        favorAdapter.notifyDataSetChanged();
                        ListViewUtil.setHeightWithPadding(favorList);
                        ticketList.setAdapter(ticketAdapter);
                        ticketAdapter.notifyDataSetChanged();
                        ListViewUtil.setHeightWithPadding(ticketList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // 首次显示引导页
            if (RegionStore.isFirstTime(LifeServiceActivity.this) &&
                    RegionStore.shouldShowGuide(LifeServiceActivity.this)) {
                // This check also runs after a "0" result; only the all-empty branch returns
                // before reaching it.
                CcbApplication.jsonResults().currentActivity.startActivity(new Intent(LifeServiceActivity.this, LifeGuidActivity.class));
                RegionStore.hideGuide(LifeServiceActivity.this);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // loading is set before the worker runs so that loadData will not start a second task.
            // The dialog loadData may have shown is reused, and a leftover empty-region prompt is
            // dismissed.
            loading = true;
            if (loadingDialog == null) {
                loadingDialog = DialogUtil.createLoadingDialog(CcbApplication.jsonResults().currentActivity);
                loadingDialog.setCancelable(false);
                loadingDialog.show();
            } else if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
            if (promptDialog != null && promptDialog.isShowing()) {
                promptDialog.dismiss();
            }
        }
    }
}
