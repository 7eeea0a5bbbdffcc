/*
 * Keeps one shared watch list of quotes in three groups, each with its own ListView, adapter, code
 * list and code-to-id map, all inside one inflated layout. init must run first: it inflates the
 * layout, finds the views, allocates the lists and starts a Timer. One of four update methods then
 * rebuilds the groups from caller-supplied id and name lists, shows or hides each group by whether
 * its id list is empty, and installs fresh adapters. Three of those methods also unsubscribe every
 * pending request and subscribe the instrument ids collected in allItems. updateAllGroups
 * schedules a RefreshTask whose timer ticks post message 11 to refreshHandler, which redraws the
 * enabled groups and closes the loading dialog.
 */
package com.symetor.mpcnewtouch.activity;

import android.app.ProgressDialog;
import android.content.Context;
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
import java.util.concurrent.ConcurrentHashMap;
import java.util.TimerTask;

/**
 * 报价列表管理器 - 显示关注品种的报价
 *
 */
public class QuoteListManager2 {

    /**
     * Set by init and used for inflating, dialogs, toasts and adapters, so every method that
     * touches views or dialogs needs init to have run.
     */
    private Context context;

    /**
     * The single shared manager, created lazily by getInstance; init can be called on it again to
     * rebind views and restart the timer.
     */
    private static QuoteListManager2 instance = null;

    // 当前界面显示的所有报价项
    protected ArrayList<DataSnapshot> allItems = new ArrayList<DataSnapshot>();

    // 分类1报价项
    private ArrayList<DataSnapshot> firstItems;
    // 分类2报价项
    private ArrayList<DataSnapshot> secondItems;
    // 分类3报价项
    private ArrayList<DataSnapshot> thirdItems;

    // 分类1对应的code
    private ArrayList<String> firstCodes;
    // 分类2对应的code
    private ArrayList<String> secondCodes;
    // 分类3对应的code
    private ArrayList<String> thirdCodes;

    // 分类2对应的code对应的ID
    private ArrayList<String> secondCodeList;

    /**
     * -1 means no live subscription; cancelRequest only sends an unsubscribe while this is
     * positive, and sendQuoteRequest replaces it with RequestRegistry.nextId().
     */
    private int requestId = -1;

    private int tabIndex;

    /**
     * 分类：1：贵金属，2：外汇
     */
    private int category = 1;

    private String keyword = "";

    /**
     * Refresh interval in milliseconds, used by updateAllGroups as both the first delay and the
     * repeat interval; it starts at 0 and only getRootView(true, ...) changes it.
     */
    public int period;

    private View rootView;

    private TextView leftLabel, rightLabel;

    /**
     * Owns the RefreshTask; init stops any previous Timer and makes a new one, because a cancelled
     * Timer accepts no further tasks.
     */
    private Timer refreshTimer;

    /**
     * Two fixed decimals shared by all three adapters; for example 1234.5 formats as 1234.50.
     */
    private DecimalFormat priceFormat = new DecimalFormat("0.00");

    /**
     * Builds the first and second group rows for updateWithLabels and updateWithAllGroups from the
     * caller's ids, a string argument, the code list and a source list.
     */
    private QuoteParser listBuilder;

    private Handler uiHandler;

    /**
     * Gates refreshAdapters for both the first and the second group: true after updateAllGroups
     * and updateCoreGroups, false after updateWithLabels and updateWithAllGroups, which redraw
     * those lists once themselves.
     */
    private boolean firstEnabled;

    /**
     * Gates refreshAdapters for the third group; only updateAllGroups and updateWithAllGroups set
     * it to true.
     */
    private boolean thirdEnabled;

    /**
     * Created in initLists; any message it receives, whatever its what value, redraws the enabled
     * groups and closes the loading dialog.
     */
    protected Handler handler;

    private String quoteKey;

    private String quoteValue;

    /**
     * Shared by showLoading and dismissLoading; it stays non-null after dismissal, so showLoading
     * checks isShowing and not null alone.
     */
    protected  ProgressDialog pd;

    private ConcurrentHashMap<String, Integer> indexMap = new ConcurrentHashMap<String, Integer>();

    // code到ID的映射

    private ConcurrentHashMap<String, String> nameByCode = new ConcurrentHashMap<String, String>();

    /**
     * Display code to id for the second group, filled by pairing the filtered names with the
     * filtered ids by position.
     */
    private ConcurrentHashMap<String, String> secondNameByCode  = new ConcurrentHashMap<String, String>();

    /**
     * Display code to id for the third group, keyed by the caller's names.
     */
    private ConcurrentHashMap<String, String> thirdNameByCode  = new ConcurrentHashMap<String, String>();

    private ArrayList<String> historyCodes;
    /**
     * Each update method appends every incoming id here, including second-group 019995 ids that
     * get no row.
     */
    private ArrayList<String> allCodes;

    /**
     * The three group lists, looked up by findViews in the inflated layout.
     */
    private ListView firstListView;
    private ListView secondListView;
    private ListView thirdListView;

    private LinearLayout zhgjTypeLayout;
    private LinearLayout gjssxTypeLayout;
    private LinearLayout dlgjTypeLayout;

    /**
     * Header rows, one per group, shown and hidden together with the matching type layout.
     */
    private LinearLayout titleBtnLayout;
    private LinearLayout titleBtnLayout1;
    private LinearLayout titleBtnLayout2;
    /**
     * Separator hidden by refreshAdapters while the third group has no rows.
     */
    private View lineView;

    /**
     * Replaced by a new instance whenever an update method rebuilds the first group, so
     * refreshAdapters always works on the latest one.
     */
    private SelectableQuoteAdapter firstAdapter;

    private MetalSelectAdapter secondAdapter;

    /**
     * Created only by updateAllGroups and updateWithAllGroups; refreshAdapters uses it only while
     * thirdEnabled, which those same two methods set.
     */
    private MetalSelectIconAdapter thirdAdapter;
    /**
     * Allocated empty in initLists and handed out live through their getters.
     */
    private ArrayList<String> pendingCodes;
    private ArrayList<String> pendingNames;
    private ArrayList<String> pendingValues;

    /**
     * Passed to QuoteParser with the matching code list when the first and second groups are built
     * from it.
     */
    private ArrayList<SecurityDetail> firstSource;
    private ArrayList<SecurityInfo> secondSource;

    private String marketName;
    /**
     * Filled by sendQuoteRequest with the instId of each allItems row, in order, and sent as the
     * subscription's code list.
     */
    public String[] codeNames ;
    /**
     * Type codes sent with the subscription: 13 entries for category 1, 11 for category 2, 14 for
     * categories 4, 5 and 6, and null for any other value.
     */
    public short[] typeArray ;

    /**
     * The refreshHandler field is created with the instance, so the first caller's thread decides
     * which Looper that handler uses.
     */
    public static QuoteListManager2 getInstance(){
        if(instance == null){
            instance = new QuoteListManager2();
        }
        return instance;
    }
    /**
     * Created in init; sendCurrentTime formats the current time with it as year/month/day
     * hours:minutes:seconds.
     */
    private SimpleDateFormat dateFormat;
    private boolean initialized;
    /**
     * The task now scheduled on refreshTimer; updateAllGroups cancels it before scheduling a new
     * one, so repeated calls do not stack ticking tasks.
     */
    private RefreshTask refreshTask = null;

    /**
     * Does nothing when no dialog has been shown yet or it is already closed.
     */
    public void dismissLoading() {
        if (pd != null) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
        }
    }

    /**
     * Reuses a dialog that is already showing; otherwise opens a new indeterminate one that the
     * back key can cancel but a touch outside cannot. Any exception is printed and swallowed.
     */
    public void showLoading() {
        try {
            if (pd != null && pd.isShowing()) {

            } else {
                pd = ProgressDialog.show(context, "", "正在请求数据...", true, true);
                pd.setCanceledOnTouchOutside(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 初始化管理器
     *
     * @param context
     */
    public void init(Context context, android.os.Handler handler, TextView alabel, TextView blabel) {
        this.context = context;
        initialized = true;
        listBuilder = new QuoteParser();
        this.uiHandler = handler;
        // Inflated without a parent; getRootView hands it to the caller to attach.
        rootView = View.inflate(context, R.layout.activity_guanzhuviewlist2, null);
        leftLabel = alabel;
        rightLabel = blabel;
        // Cancelling the old Timer also ends any RefreshTask left from an earlier init, since a
        // Timer's tasks stop with it.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        refreshTimer = new Timer();
        historyCodes = new ArrayList<String>();
        allCodes = new ArrayList<String>();
        dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        tabIndex = 1;
        // findViews needs rootView inflated first, and initLists must run before any update method
        // because those clear and fill the lists it allocates.
        findViews();
        initLists();
    }

    /**
     * setCacheColorHint(0) gives each list a transparent cache hint so its background shows
     * through while scrolling.
     */
    private void findViews() {
        firstListView = (ListView) rootView.findViewById(R.id.zhgjListView);
        firstListView.setCacheColorHint(0);
        secondListView = (ListView) rootView.findViewById(R.id.gjssxListView);
        secondListView.setCacheColorHint(0);
        thirdListView =  (ListView) rootView.findViewById(R.id.dlgjListView);
        thirdListView.setCacheColorHint(0);

        zhgjTypeLayout = (LinearLayout)rootView.findViewById(R.id.zhgjstypeLayout);
        gjssxTypeLayout = (LinearLayout)rootView.findViewById(R.id.gjssxtypeLayout);
        dlgjTypeLayout = (LinearLayout)rootView.findViewById(R.id.dlgjstypeLayout);
        titleBtnLayout = (LinearLayout)rootView.findViewById(R.id.MyTitlebtnLayout);
        titleBtnLayout1 = (LinearLayout)rootView.findViewById(R.id.MyTitlebtnLayout1);
        titleBtnLayout2 = (LinearLayout)rootView.findViewById(R.id.MyTitlebtnLayout2);
        lineView = rootView.findViewById(R.id.line_view);
    }

    protected void showToast(String message, int duration)
    {
        // Centred on screen instead of the default bottom position.
        Toast t = Toast.makeText(context, message, duration);
        t.setGravity(Gravity.CENTER, 0, 0);
        t.show();
    }

    protected void showShortToast(String message)
    {
        showToast(message, Toast.LENGTH_SHORT);
    }


    // 刷新Adapter
    private void refreshAdapters() {

        // The first and second groups share firstEnabled, so both refresh or neither does; each
        // list is resized through ListViewHelper for its current row count before the adapter is
        // notified.
        if(firstEnabled){
            firstAdapter.updateData(firstItems,firstCodes);
            ListViewHelper.fitListView(context,firstItems.size(),firstListView);
            firstAdapter.notifyDataSetChanged();
            secondAdapter.setData(secondItems,secondCodes);
            ListViewHelper.fitListView(context,secondItems.size(),secondListView);
            secondAdapter.notifyDataSetChanged();
        }
        if(thirdEnabled){
            thirdAdapter.setData(thirdItems,thirdCodes);
            // The separator only shows when the third group has at least one row.
            if(thirdItems.size() ==0){
                lineView.setVisibility(View.GONE);
            }else{
                lineView.setVisibility(View.VISIBLE);
            }
            ListViewHelper.fitListView(context,thirdItems.size(),thirdListView);
            thirdAdapter.notifyDataSetChanged();
        }
    }

    // 数据初始化
    private void initLists()
    {
        // Created in initLists, so it binds to the Looper of the thread that calls init.
        this.handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                //这里刷新
                refreshAdapters();
                dismissLoading();
            }

        };

        // Fresh lists on each init, so adapters built before a re-init keep the old lists until an
        // update method replaces them.
        allItems = new ArrayList<DataSnapshot>();
        firstItems = new ArrayList<DataSnapshot>();
        secondItems = new ArrayList<DataSnapshot>();
        thirdItems = new ArrayList<DataSnapshot>();

        firstCodes = new ArrayList<String>();
        secondCodes = new ArrayList<String>();
        thirdCodes = new ArrayList<String>();
        pendingCodes = new ArrayList<String>();
        pendingNames = new ArrayList<String>();
        pendingValues = new ArrayList<String>();

        firstSource = new ArrayList<SecurityDetail>();
        secondSource = new ArrayList<SecurityInfo>();
        secondCodeList = new ArrayList<String>();
    }


    /**
     * 返回根视图，isActive时更新刷新周期
     */
    public View getRootView(boolean isActive, int period) {
        // period only changes when isActive; for example getRootView(false, 500) returns the view
        // and leaves period as it was.
        if (isActive) {
            this.period = period;
        }
        return rootView;
    }

    /**
     * Subscribes the instrument ids of allItems in allItems order with a category-dependent type
     * list, keeping the new request id in requestId so cancelRequest knows a subscription exists.
     * Exceptions thrown inside the try are printed and swallowed.
     */
    private void sendQuoteRequest() {
        SocketClient conn = ConnectionManager.getInstance().getConnection();
        try {
            //订阅行情
            typeArray = null;
            if(category == 1)
            {
                codeNames = null;
                typeArray = new short[]{1,2,3,4,5,6,7,8,9,19,0x21,0x22,0x30};
                codeNames = new String[]{"Ag(T+D)", "Au(T+D)", "mAu(T+D)", "Au100g", "Au99.99", "Au99.95", "Au100g", "iAu99.5", "Au(T+N1)", "Au(T+N2)", "Pt99.95"};
            }
            else if(category == 2)
            {
                codeNames = null;
                typeArray = new short[]{1,2,3,4,5,6,7,9,19,0x25,0x30};
                codeNames = new String[]{"GBPUSD", "USDCHF", "USDJPY", "USDCAD", "AUDUSD", "EURUSD", "USDHKD", "XAUUSD", "XAGUSD"};
            }
            else if(category == 4 || category == 5)
            {
                typeArray = new short[]{1,2,3,4,5,6,7,8,9,19,0x21,0x22,0x25,0x30};
            }
            else if(category == 6)
            {
                typeArray = new short[]{1,2,3,4,5,6,7,8,9,19,0x21,0x22,0x25,0x30};
            }
            // The codes sent are the instId of each allItems row; for example first-group ids
            // 010002 and 019999 give XAU/USD and AUB/CNY, and a row whose id matched no branch
            // keeps whatever instId DataSnapshot starts with.
            codeNames = new String[allItems.size()];
            for(int i = 0; i < allItems.size();i++)
            {
                codeNames[i] = allItems.get(i).getInstId();

            }
            requestId = RequestRegistry.nextId();
            // The row count is cast to short, so the subscription must stay within 32767 codes.
            conn.send(new SubscribeRequest(requestId, (short)codeNames.length, codeNames, typeArray));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Stores the key and value; setKeysWithA and setKeysWithB set the same key but keep their
     * value in detailCode or extraCode.
     */
    public void setKeys(String key, String value) {
        this.quoteKey = key;
        this.quoteValue = value;
    }

    private String detailCode;

    private String extraCode;
    public void setKeysWithA(String key ,String value) {
        this.quoteKey = key;
        this.detailCode = value;
    }
    public void setKeysWithB(String key ,String value) {
        this.quoteKey = key;
        this.extraCode = value;
    }

    /**
     * Sends nothing until sendQuoteRequest has set a positive requestId. Then it unsubscribes, in
     * one message, whatever ids the shared RequestRegistry.pendingIds holds and empties that list;
     * requestId goes back to -1 even when the send throws.
     */
    public void cancelRequest() {
        if (requestId > 0) {
            SocketClient conn = ConnectionManager.getInstance().getConnection();
            try {
                // Copied into an int array because the request takes int[]; the list is cleared
                // before the send, so its ids are dropped even if sending fails.
                int ids[] = new int[RequestRegistry.pendingIds.size()];
                for(int i=0; i < RequestRegistry.pendingIds.size(); i++)
                {
                    ids[i] = RequestRegistry.pendingIds.get(i);
                }
                RequestRegistry.pendingIds.clear();
                conn.send(new UnsubscribeRequest((short)ids.length, ids));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        requestId = -1;
    }


    /**
     * Rebuilds all three groups from parallel lists where id i pairs with name i, then installs
     * new adapters, replaces the subscription and restarts the refresh timer. For example ids
     * [010002, 019999] with names [A, B] give first rows XAU/USD and AUB/CNY and map A to 010002,
     * B to 019999.
     */
    public void updateAllGroups(ArrayList<String> firstCodeIds0, ArrayList<String> firstCodes0, ArrayList<String> secondCodeIds0, ArrayList<String> secondCodes0,
                                ArrayList<String> thirdCodeIds0, ArrayList<String> thirdCodes0) {
        // Each name list must be at least as long as its id list, because the map loops below
        // index names by id position.
        int firstSize = firstCodeIds0.size();
        int firstNameSize = firstCodes0.size();
        int secondSize = secondCodeIds0.size();
        int secondNameSize = secondCodes0.size();
        int thirdSize = thirdCodeIds0.size();
        int thirdNameSize = thirdCodes0.size();

        // Both flags on, so each timer tick's refreshAdapters redraws all three groups.
        firstEnabled = true;
        thirdEnabled = true;
        if(firstCodeIds0.isEmpty()){
            zhgjTypeLayout.setVisibility(View.GONE);//隐藏分类
            titleBtnLayout.setVisibility(View.GONE);
        }else{
            zhgjTypeLayout.setVisibility(View.VISIBLE);
            titleBtnLayout.setVisibility(View.VISIBLE);
        }
        if(secondCodeIds0.isEmpty()){
            gjssxTypeLayout.setVisibility(View.GONE);
            titleBtnLayout1.setVisibility(View.GONE);
        }else{
            gjssxTypeLayout.setVisibility(View.VISIBLE);
            titleBtnLayout1.setVisibility(View.VISIBLE);
        }
        if(thirdCodeIds0.isEmpty()){
            dlgjTypeLayout.setVisibility(View.GONE);
            titleBtnLayout2.setVisibility(View.GONE);
        }else{
            dlgjTypeLayout.setVisibility(View.VISIBLE);
            titleBtnLayout2.setVisibility(View.VISIBLE);
        }

        // Rows, codes and maps are cleared before filling, so each call replaces the previous
        // content instead of adding to it.
        allItems.clear();
        nameByCode.clear();
        secondNameByCode.clear();
        thirdNameByCode.clear();

        firstItems.clear();
        secondItems.clear();
        thirdItems.clear();

        firstCodes.clear();
        secondCodes.clear();
        thirdCodes.clear();

        secondCodeList.clear();

        firstCodes.addAll(firstCodes0);
        // Names equal to AU9995 are dropped from the second group's names, and ids equal to 019995
        // are dropped from its rows below; the two filtered lists are later paired by position.
        for(int k = 0;k<secondCodes0.size();k++){
            if(secondCodes0.get(k).equals("AU9995")){

            }else{
                secondCodes.add(secondCodes0.get(k));
            }

        }

        thirdCodes.addAll(thirdCodes0);
        // Each id becomes a row whose instId is a display symbol; 010002 and 010003 both give
        // XAU/USD, and an id matching no branch still gets a row, with instId left unset.
        for (int h=0;h<firstSize;h++)
        {
            allCodes.add(firstCodeIds0.get(h));

            DataSnapshot d = new DataSnapshot();
            if(firstCodeIds0.get(h).compareTo("010002")==0){
                d.setInstId("XAU/USD");
            }else if(firstCodeIds0.get(h).compareTo("020002")==0)
            {
                d.setInstId("XAG/USD");
            }else if(firstCodeIds0.get(h).compareTo("030002")==0){
                d.setInstId("XPT/USD");
            }else if(firstCodeIds0.get(h).compareTo("010003")==0){
                d.setInstId("XAU/USD");
            }else if(firstCodeIds0.get(h).compareTo("020003")==0)
            {
                d.setInstId("XAG/USD");
            }else if(firstCodeIds0.get(h).compareTo("030003")==0){
                d.setInstId("XPT/USD");
            }else if(firstCodeIds0.get(h).compareTo("019999")==0){
                d.setInstId("AUB/CNY");
            }else if(firstCodeIds0.get(h).compareTo("020001")==0){
                d.setInstId("AGA/CNY");
            }else if(firstCodeIds0.get(h).compareTo("030001")==0){
                d.setInstId("PTA/CNY");
            }else if(firstCodeIds0.get(h).compareTo("019995")==0){
                d.setInstId("AUA/CNY");
            }
            firstItems.add(d);
        }
        // Same symbols as the first group except that 019995 gets no row and no secondCodeList
        // entry after already being appended to allCodes, so secondCodeList lines up with
        // secondItems and not with secondCodeIds0.
        for (int h=0;h<secondSize;h++)
        {
            allCodes.add(secondCodeIds0.get(h));
            DataSnapshot d = new DataSnapshot();
            if(secondCodeIds0.get(h).compareTo("010002")==0){
                d.setInstId("XAU/USD");
            }else if(secondCodeIds0.get(h).compareTo("020002")==0)
            {
                d.setInstId("XAG/USD");
            }else if(secondCodeIds0.get(h).compareTo("030002")==0){
                d.setInstId("XPT/USD");
            }else if(secondCodeIds0.get(h).compareTo("010003")==0){
                d.setInstId("XAU/USD");
            }else if(secondCodeIds0.get(h).compareTo("020003")==0)
            {
                d.setInstId("XAG/USD");
            }else if(secondCodeIds0.get(h).compareTo("030003")==0){
                d.setInstId("XPT/USD");
            }else if(secondCodeIds0.get(h).compareTo("019999")==0){
                d.setInstId("AUB/CNY");
            }else if(secondCodeIds0.get(h).compareTo("020001")==0){
                d.setInstId("AGA/CNY");
            }else if(secondCodeIds0.get(h).compareTo("030001")==0){
                d.setInstId("PTA/CNY");
            }else if(secondCodeIds0.get(h).compareTo("019995")==0){
                continue;
            }
            secondCodeList.add(secondCodeIds0.get(h));
            secondItems.add(d);
        }
        // Third-group rows take the raw id as instId, with no symbol mapping.
        for (int h=0;h<thirdSize;h++)
        {
            allCodes.add(thirdCodeIds0.get(h));
            DataSnapshot d = new DataSnapshot();
            d.setInstId(thirdCodeIds0.get(h));
            thirdItems.add(d);
        }
        for(int a=0; a<firstSize;a++){
            nameByCode.put(firstCodes0.get(a), firstCodeIds0.get(a));
        }
        // Runs over the row count left after the 019995 skip; for example ids [010002, 019995,
        // 020001] with names [N1, AU9995, N2] keep two rows and map N1 to 010002 and N2 to 020001.
        for(int b=0; b<secondItems.size();b++){
            secondNameByCode.put(secondCodes.get(b), secondCodeList.get(b));
        }
        for(int c=0; c<thirdSize;c++){
            thirdNameByCode.put(thirdCodes0.get(c), thirdCodeIds0.get(c));
        }
        // allItems holds first, then second, then third rows; for example sizes 2, 3 and 1 put
        // first rows at 0 to 1, second at 2 to 4 and third at 5, giving cc = 6.
        int cc = secondItems.size() + firstSize + thirdSize;
        for (int i=0;i<cc;i++)
        {
            if(i<firstSize){
                allItems.add(firstItems.get(i));
            }else if(i>= firstSize && i< secondItems.size()+firstSize)
            {
                allItems.add(secondItems.get(i-firstSize));
            }else{
                allItems.add(thirdItems.get(i-firstSize-secondItems.size()));
            }
        }

        // Adapters are recreated rather than notified, so each ListView is bound to the lists just
        // refilled.
        firstAdapter = new SelectableQuoteAdapter(context,firstItems,firstCodes,priceFormat,3);
        firstListView.setAdapter(firstAdapter);
        secondAdapter = new MetalSelectAdapter(context,secondItems,secondCodes,priceFormat,3);
        secondListView.setAdapter(secondAdapter);
        thirdAdapter = new MetalSelectIconAdapter(context,thirdItems,thirdCodes,priceFormat,3);
        thirdListView.setAdapter(thirdAdapter);
        // cancelRequest must run before sendQuoteRequest: it tests requestId, which
        // sendQuoteRequest overwrites, and it unsubscribes the pending ids before the new
        // subscription goes out.
        cancelRequest();
        sendQuoteRequest();


        // A new task is created each time because a cancelled TimerTask cannot be scheduled again.
        if (refreshTask != null) {
            refreshTask.cancel();
        }
        refreshTask = new RefreshTask(this);
        // The first tick comes after period milliseconds, then one every period milliseconds;
        // Timer throws IllegalArgumentException when period is not positive, so getRootView(true,
        // p) with p > 0 has to run first.
        refreshTimer.schedule(refreshTask, period, period);
    }

    /**
     * category picks typeArray in the next sendQuoteRequest, so it takes effect only through a
     * later update method that subscribes.
     */
    public void setCategory(int category1,String markeName) {
        this.category = category1;
        this.marketName = markeName;
    }
    /**
     * Returns the live map, not a copy; update methods clear it or add to it in place.
     */
    public ConcurrentHashMap<String, String> getNameByCode(){
        return nameByCode;
    }
    public ConcurrentHashMap<String, String> getSecondNameByCode(){
        return secondNameByCode;
    }
    public ConcurrentHashMap<String, String> getThirdNameByCode(){
        return  thirdNameByCode;
    }
    /**
     * Returns the live list allocated in initLists.
     */
    public ArrayList<String> getPendingCodes(){
        return pendingCodes;
    }
    public ArrayList<String> getPendingNames(){
        return pendingNames;
    }
    public ArrayList<String> getPendingValues(){
        return pendingValues;
    }
    /**
     * Receives the timer ticks; only what 11, the 0x0B sent by sendCurrentTime, is handled,
     * closing the dialog and redrawing the enabled groups on this handler's thread.
     */
    public Handler refreshHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 11) {
                    dismissLoading();
                    refreshAdapters();
            }
        };
    };

    /**
     * Runs on the Timer thread through RefreshTask; posting a message moves the redraw onto
     * refreshHandler's Looper thread instead of touching views from the timer. The formatted time
     * travels in msg.obj.
     */
    public void sendCurrentTime(){
        Date curDate =  new Date(System.currentTimeMillis());//获取当前时间
        String TIME = dateFormat.format(curDate);
        Message msg = refreshHandler.obtainMessage();
        msg.what = 0x0B;
        msg.obj = TIME;
        refreshHandler.sendMessage(msg);
    }
    /**
     * Two-group version of updateAllGroups: hides the third group and turns thirdEnabled off, but
     * leaves the name maps uncleared, so entries from earlier calls stay, and leaves the refresh
     * timer as it is.
     */
    public void updateCoreGroups(ArrayList<String>firstCodeIds0,ArrayList<String>firstCodes0,ArrayList<String>secondCodeIds0,ArrayList<String>secondCodes0){
        firstEnabled = true;
        thirdEnabled = false;

        allItems.clear();
        firstItems.clear();
        secondItems.clear();

        firstCodes.clear();
        secondCodes.clear();

        secondCodeList.clear();

        firstCodes.addAll(firstCodes0);

        for(int k = 0;k<secondCodes0.size();k++){
            if(secondCodes0.get(k).equals("AU9995")){

            }else{
                secondCodes.add(secondCodes0.get(k));
            }

        }

        if(firstCodeIds0.isEmpty()){
            zhgjTypeLayout.setVisibility(View.GONE);//隐藏分类
            titleBtnLayout.setVisibility(View.GONE);
        }else{
            zhgjTypeLayout.setVisibility(View.VISIBLE);
            titleBtnLayout.setVisibility(View.VISIBLE);
        }
        if(secondCodeIds0.isEmpty()){
            gjssxTypeLayout.setVisibility(View.GONE);
            titleBtnLayout1.setVisibility(View.GONE);
        }else{
            gjssxTypeLayout.setVisibility(View.VISIBLE);
            titleBtnLayout1.setVisibility(View.VISIBLE);
        }
        dlgjTypeLayout.setVisibility(View.GONE);
        titleBtnLayout2.setVisibility(View.GONE);

        // Same id-to-symbol mapping as updateAllGroups, including the 019995 skip for the second
        // group.
        for (int h=0;h<firstCodeIds0.size();h++)
        {
            allCodes.add(firstCodeIds0.get(h));

            DataSnapshot d = new DataSnapshot();
            if(firstCodeIds0.get(h).compareTo("010002")==0){
                d.setInstId("XAU/USD");
            }else if(firstCodeIds0.get(h).compareTo("020002")==0)
            {
                d.setInstId("XAG/USD");
            }else if(firstCodeIds0.get(h).compareTo("030002")==0){
                d.setInstId("XPT/USD");
            }else if(firstCodeIds0.get(h).compareTo("010003")==0){
                d.setInstId("XAU/USD");
            }else if(firstCodeIds0.get(h).compareTo("020003")==0)
            {
                d.setInstId("XAG/USD");
            }else if(firstCodeIds0.get(h).compareTo("030003")==0){
                d.setInstId("XPT/USD");
            }else if(firstCodeIds0.get(h).compareTo("019999")==0){
                d.setInstId("AUB/CNY");
            }else if(firstCodeIds0.get(h).compareTo("020001")==0){
                d.setInstId("AGA/CNY");
            }else if(firstCodeIds0.get(h).compareTo("030001")==0){
                d.setInstId("PTA/CNY");
            }else if(firstCodeIds0.get(h).compareTo("019995")==0){
                d.setInstId("AUA/CNY");
            }
            firstItems.add(d);
        }
        for (int h=0;h<secondCodeIds0.size();h++)
        {
            allCodes.add(secondCodeIds0.get(h));
            DataSnapshot d = new DataSnapshot();
            if(secondCodeIds0.get(h).compareTo("010002")==0){
                d.setInstId("XAU/USD");
            }else if(secondCodeIds0.get(h).compareTo("020002")==0)
            {
                d.setInstId("XAG/USD");
            }else if(secondCodeIds0.get(h).compareTo("030002")==0){
                d.setInstId("XPT/USD");
            }else if(secondCodeIds0.get(h).compareTo("010003")==0){
                d.setInstId("XAU/USD");
            }else if(secondCodeIds0.get(h).compareTo("020003")==0)
            {
                d.setInstId("XAG/USD");
            }else if(secondCodeIds0.get(h).compareTo("030003")==0){
                d.setInstId("XPT/USD");
            }else if(secondCodeIds0.get(h).compareTo("019999")==0){
                d.setInstId("AUB/CNY");
            }else if(secondCodeIds0.get(h).compareTo("020001")==0){
                d.setInstId("AGA/CNY");
            }else if(secondCodeIds0.get(h).compareTo("030001")==0){
                d.setInstId("PTA/CNY");
            }else if(secondCodeIds0.get(h).compareTo("019995")==0){
                continue;
            }
            secondCodeList.add(secondCodeIds0.get(h));
            secondItems.add(d);
        }

        for(int a=0; a<firstCodeIds0.size();a++){
            nameByCode.put(firstCodes0.get(a), firstCodeIds0.get(a));
        }
        // Pairs the b-th kept name with the b-th kept id, as in updateAllGroups.
        for(int b=0; b<secondItems.size();b++){
            secondNameByCode.put(secondCodes.get(b), secondCodeList.get(b));
        }

        // allItems holds first rows then second rows, so the subscription below covers only these
        // two groups.
        int cc = firstCodeIds0.size() + secondItems.size();
        for (int i=0;i<cc;i++)
        {
            if(i<firstCodeIds0.size()){
                allItems.add(firstItems.get(i));
            }else if(i>= firstCodeIds0.size())
            {
                allItems.add(secondItems.get(i-firstCodeIds0.size()));
            }
        }

        firstAdapter = new SelectableQuoteAdapter(context,firstItems,firstCodes,priceFormat,3);
        firstListView.setAdapter(firstAdapter);
        secondAdapter = new MetalSelectAdapter(context,secondItems,secondCodes,priceFormat,3);
        secondListView.setAdapter(secondAdapter);
        // Same cancel-then-subscribe order as updateAllGroups.
        cancelRequest();
        sendQuoteRequest();
    }

    /**
     * Fills the first and second groups through QuoteParser instead of the symbol mapping, redraws
     * them at once and sends no subscription; both flags go false, so timer ticks leave these
     * lists alone. A group whose id list is empty is hidden but keeps its previous rows.
     */
    public void updateWithLabels(ArrayList<String> firstCodeIds0, String firstNameSize,ArrayList<String> secondCodeIds0,String secondNameSize){
        firstEnabled = false;
        thirdEnabled =false;
        if(firstCodeIds0.isEmpty()){
            zhgjTypeLayout.setVisibility(View.GONE);//隐藏分类
            titleBtnLayout.setVisibility(View.GONE);
        }else{
            zhgjTypeLayout.setVisibility(View.VISIBLE);
            titleBtnLayout.setVisibility(View.VISIBLE);
            // The map loop below reads firstCodes by id position, so after this call firstCodes
            // must hold at least as many entries as firstCodeIds0.
            firstItems = listBuilder.buildTradeRecords(firstCodeIds0, firstNameSize, firstCodes,firstSource);
        }
        if(secondCodeIds0.isEmpty()){
            gjssxTypeLayout.setVisibility(View.GONE);
            titleBtnLayout1.setVisibility(View.GONE);
        }else{
            gjssxTypeLayout.setVisibility(View.VISIBLE);
            titleBtnLayout1.setVisibility(View.VISIBLE);
            secondItems = listBuilder.buildPositionRecords(secondCodeIds0, secondNameSize, secondCodes,secondSource);
        }
        // The maps are added to, not cleared, so codes from earlier calls remain.
        for(int a=0; a<firstCodeIds0.size();a++){
            nameByCode.put(firstCodes.get(a), firstCodeIds0.get(a));
        }
        for(int b=0; b<secondCodeIds0.size();b++){
            secondNameByCode.put(secondCodes.get(b), secondCodeIds0.get(b));
        }
        dlgjTypeLayout.setVisibility(View.GONE);
        titleBtnLayout2.setVisibility(View.GONE);

        // Adapters are recreated and then notified directly, because refreshAdapters skips these
        // groups while firstEnabled is false.
        firstAdapter = new SelectableQuoteAdapter(context,firstItems,firstCodes,priceFormat,3);
        firstListView.setAdapter(firstAdapter);
        secondAdapter = new MetalSelectAdapter(context,secondItems,secondCodes,priceFormat,3);
        secondListView.setAdapter(secondAdapter);
        firstAdapter.updateData(firstItems,firstCodes);
        ListViewHelper.fitListView(context,firstItems.size(),firstListView);
        firstAdapter.notifyDataSetChanged();
        secondAdapter.setData(secondItems,secondCodes);
        ListViewHelper.fitListView(context,secondItems.size(),secondListView);
        secondAdapter.notifyDataSetChanged();
    }
    /**
     * Like updateAllGroups, thirdCodes and thirdItems are cleared and refilled on each call.
     */
    public void updateWithAllGroups(ArrayList<String> firstCodeIds0, String firstNameSize,ArrayList<String> secondCodeIds0,String secondNameSize, ArrayList<String> thirdCodeIds0, ArrayList<String> thirdCodes0){
        // Handles the first two groups as updateWithLabels does and builds the third as
        // updateAllGroups does; only thirdEnabled is on, so later ticks redraw just the third
        // list.
        firstEnabled = false;
        thirdEnabled = true;
        if(firstCodeIds0.isEmpty()){
            zhgjTypeLayout.setVisibility(View.GONE);//隐藏分类
            titleBtnLayout.setVisibility(View.GONE);
        }else{
            zhgjTypeLayout.setVisibility(View.VISIBLE);
            titleBtnLayout.setVisibility(View.VISIBLE);
            firstItems = listBuilder.buildTradeRecords(firstCodeIds0, firstNameSize, firstCodes,firstSource);
        }
        if(secondCodeIds0.isEmpty()){
            gjssxTypeLayout.setVisibility(View.GONE);
            titleBtnLayout1.setVisibility(View.GONE);
        }else{
            gjssxTypeLayout.setVisibility(View.VISIBLE);
            titleBtnLayout1.setVisibility(View.VISIBLE);
            secondItems = listBuilder.buildPositionRecords(secondCodeIds0, secondNameSize, secondCodes,secondSource);
        }

        if(thirdCodeIds0.isEmpty()){
            dlgjTypeLayout.setVisibility(View.GONE);
            titleBtnLayout2.setVisibility(View.GONE);
        }else{
            dlgjTypeLayout.setVisibility(View.VISIBLE);
            titleBtnLayout2.setVisibility(View.VISIBLE);
        }
        // allItems is emptied and then gets only third rows, so the subscription sent at the end
        // lists only third-group ids.
        allItems.clear();
        thirdItems.clear();
        thirdCodes.clear();
        thirdCodes.addAll(thirdCodes0);
        for (int h=0;h<thirdCodeIds0.size();h++)
        {
            allCodes.add(thirdCodeIds0.get(h));
            DataSnapshot d = new DataSnapshot();
            d.setInstId(thirdCodeIds0.get(h));
            thirdItems.add(d);
        }

        for(int a=0; a<firstCodeIds0.size();a++){
            nameByCode.put(firstCodes.get(a), firstCodeIds0.get(a));
        }
        for(int b=0; b<secondCodeIds0.size();b++){
            secondNameByCode.put(secondCodes.get(b), secondCodeIds0.get(b));
        }
        for(int c=0; c<thirdCodeIds0.size();c++){
            thirdNameByCode.put(thirdCodes0.get(c), thirdCodeIds0.get(c));
        }

        firstAdapter = new SelectableQuoteAdapter(context,firstItems,firstCodes,priceFormat,3);
        firstListView.setAdapter(firstAdapter);
        secondAdapter = new MetalSelectAdapter(context,secondItems,secondCodes,priceFormat,3);
        secondListView.setAdapter(secondAdapter);
        firstAdapter.updateData(firstItems,firstCodes);
        ListViewHelper.fitListView(context,firstItems.size(),firstListView);
        firstAdapter.notifyDataSetChanged();
        secondAdapter.setData(secondItems,secondCodes);
        ListViewHelper.fitListView(context,secondItems.size(),secondListView);
        secondAdapter.notifyDataSetChanged();
        thirdAdapter = new MetalSelectIconAdapter(context,thirdItems,thirdCodes,priceFormat,3);
        thirdListView.setAdapter(thirdAdapter);

        // Takes the thirdSize rows of thirdItems that were just added.
        int thirdSize =thirdCodeIds0.size();
        for (int i=0;i<thirdSize;i++)
        {

            allItems.add(thirdItems.get(i));
        }

        // The refresh timer is not rescheduled here, so a RefreshTask from an earlier
        // updateAllGroups keeps ticking.
        cancelRequest();
        sendQuoteRequest();
    }

    /**
     * Static nested class holding the manager through a field; each run happens on refreshTimer's
     * thread and only posts a message through sendCurrentTime, leaving the views to
     * refreshHandler.
     */
    private static class RefreshTask extends TimerTask {
        private final QuoteListManager2 manager;

        RefreshTask(QuoteListManager2 manager) {
            this.manager = manager;
        }

        @Override
        public void run() {
            manager.sendCurrentTime();
        }
    }
}
