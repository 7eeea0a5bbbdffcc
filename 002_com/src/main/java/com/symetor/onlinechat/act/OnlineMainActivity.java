package com.symetor.onlinechat.act;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.android.yxpush.session.SharedPrefsHelper;
import com.symetor.base.CcbApplication;
import com.symetor.biz.MainActivity;
import com.symetor.common.R;
import com.symetor.common.listener.ConfigStore;
import com.symetor.common.param.CommonParam;
import com.symetor.common.prefs.PrefsEditor;
import com.symetor.common.prefs.PrefsReader;
import com.symetor.common.ui.DialogUtil;
import com.symetor.onlinechat.adapter.MenuAdapter;
import com.symetor.onlinechat.emoticon.ImageUtils;
import com.symetor.onlinechat.model.ChatHistory;
import com.symetor.onlinechat.model.KeyValue;
import com.symetor.onlinechat.model.LoginResult;
import com.symetor.onlinechat.network.ChatRequestManager;
import com.symetor.onlinechat.view.CustomerManagerView;
import com.symetor.onlinechat.view.DragGridView;
import com.symetor.onlinechat.view.FaqView;
import com.symetor.onlinechat.view.HotlineView;
import com.symetor.onlinechat.view.OnlineChatView;
import com.symetor.onlinechat.view.VideoServiceView;
import com.symetor.onlineservice.chat.ServiceChatController;
import com.symetor.onlineservice.model.ServiceManagerHeader;
import com.symetor.utils.AppHelper;
import com.symetor.utils.ConfigManager;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.service.SsoController;
import com.solvodor.framework.exception.BusinessException;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ToastUtil;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class OnlineMainActivity extends JstBaseAct {
    private static final String TAG = "OnlineMainActivity";
    private static final int MODE_ONLINE_SERVICE = 11;
    private static final int MODE_ACCOUNT_MANAGER = 12;
    private static final int MODE_HOTLINE_SERVICE = 13;
    private static final int MODE_FAQ = 14;
    private static final int MODE_VIDEO_SERVICE = 15;
    private static final String SP_NAME = "online_mode";
    private static final String SP_KEY_MODE = "currentMode";
    public Map<String, List<String>> managerGroups;
    private RelativeLayout contentContainer;
    private TextView titleText;
    private TextView titleBadge;
    private DragGridView menuGrid;
    private MenuAdapter menuAdapter;
    private MessageHandler messageHandler;
    private int currentMode;
    private int previousMode;
    private OnlineChatView onlineServiceView;
    private CustomerManagerView customerManagerView;
    private VideoServiceView videoServiceView;
    private HotlineView hotlineView;
    private FaqView faqView;
    private MenuAdapter.SelectionListener tabChangeListener;
    private BroadcastReceiver redDotReceiver;
    private View contentRoot;
    private int lastVisibleHeight;
    private FrameLayout.LayoutParams contentLayoutParams;
    private List<LoginResult> menuItems;
    private boolean hasVideoService;
    private ChatHistory userInfo;
    private boolean skipResume = false;
    private boolean hasCustomerManager;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jst_onlinechat_main);
        useDefaultTitle("在线客服", false, false);
        initViews();
        initRedDotReceiver();
        initLayoutListener();
        int ifCnt = ConfigManager.getInstance().getInt("whitelist_customerservice_manager");
        int ifvideo = ConfigManager.getInstance().getInt("whitelist_customerservice_vedio");
        Logger.debug(TAG, "===whitelist_customerservice_manager===" + ifCnt);
        Logger.debug(TAG, "===whitelist_customerservice_vedio===" + ifvideo);
        if (ifCnt == 1) {
            Logger.debug(TAG, "本人为客户经理白名单客户。。。");
        } else {
            Logger.debug(TAG, "本人不是客户经理白名单客户。。。");
        }
        if (ifvideo == 1) {
            Logger.debug(TAG, "本人为视频客服白名单客户。。。");
        } else {
            Logger.debug(TAG, "本人不是视频客服白名单客户。。。");
        }
        if (TextUtils.isEmpty(CcbApplication.jsonResults().getSessionValue("CARD_ID"))) {
            Logger.debug(TAG, "CARD_ID不存在，不发pp3043交易");
        }
        if (1 == ifCnt && !TextUtils.isEmpty(CcbApplication.jsonResults().getSessionValue("CARD_ID")) && !(ImageUtils.isSavedToday(this, "white_list_date"))) {
            Logger.debug(TAG, "发静默交易，查客户经理白名单，pp3043");
            ChatRequestManager.getInstance().sendHistory(new FrameworkCallbacks.ResponseCallback<String>(false) {
                @Override
                protected void onSuccess(String response) {
                    PrefsEditor editor = new PrefsReader(OnlineMainActivity.this, "online_service", MODE_PRIVATE).openEditor();
                    editor.putString("white_list_manager", response);
                    editor.commit();

                    Date d = new Date(System.currentTimeMillis());
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    String date = format.format(d);
                    PrefsEditor editor1 = new PrefsReader(OnlineMainActivity.this, "save_date", MODE_PRIVATE).openEditor();
                    editor1.putString("white_list_date", date);
                    editor1.commit();
                }
            });
        }
        CcbApplication.jsonResults().onlineChatActive = true;
        if (SsoController.getInstance().isLoggedIn() && (ifCnt == 1 || ifvideo == 1)) {
            if (CcbApplication.jsonResults().customerManagers != null && CcbApplication.jsonResults().customerManagers.size() > 0) {
                Logger.debug(TAG, "缓存中有客户经理，不做处理");
            } else {
                Logger.debug(TAG, "缓存中不存在客户经理，发pp3014查询客户经理列表");
                queryCustomerList();
            }
        }

    }

    private void initRedDotReceiver() {
        redDotReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("action_rad".equals(action)) {
                    boolean isShowred = intent.getBooleanExtra("isShowRedDot", false);
                    if (isShowred) {
                        refreshOnlineMessages();
                        refreshTabs();
                    } else {
                        refreshTabs();
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_rad");
        registerReceiver(redDotReceiver, filter);
    }

    private void switchTab(String title) {
        for (int i = 0; i < menuAdapter.getCount(); i++) {
            if (title.equals(menuAdapter.getItem(i).token)) {
                menuAdapter.getItem(i).success = true;
            }
            if ("客户经理".equals(menuAdapter.getItem(i).token)) {
                menuAdapter.getItem(i).success = false;
            }
        }
        menuAdapter.notifyDataSetChanged();
        tabChangeListener.onSelect(title);
    }

    private void initViews() {
        titleText = findViewById(R.id.ccb_title_text);
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentMode == MODE_ACCOUNT_MANAGER) {
                    customerManagerView.showManagerDetail();
                }
            }
        });
        titleBadge = findViewById(R.id.ccb_title_text_num);
        findViewById(R.id.ccb_title_right_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTitleRightButtonClick();
            }
        });
        contentContainer = (RelativeLayout) findViewById(R.id.content_layout);
        SharedPreferences sp = getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        currentMode = sp.getInt(SP_KEY_MODE, 0);
        if (MODE_ACCOUNT_MANAGER == currentMode && (CcbApplication.jsonResults().customerManagers == null || CcbApplication.jsonResults().customerManagers.size() <= 0)) {
            currentMode = MODE_ONLINE_SERVICE;
        }
        if (currentMode == 0) {
            currentMode = MODE_ONLINE_SERVICE;
        }
        menuGrid = (DragGridView) findViewById(R.id.menu);
        menuAdapter = new MenuAdapter(this);
        menuGrid.setAdapter(menuAdapter);
        final LoginResult result1 = new LoginResult();
        result1.status = com.brinolin.main.R.drawable.jst_icon_zxkf;
        result1.token = "在线客服";
        final LoginResult result2 = new LoginResult();
        result2.status = com.brinolin.main.R.drawable.jst_icon_khjl;
        result2.token = "客户经理";
        final LoginResult result3 = new LoginResult();
        result3.status = com.brinolin.main.R.drawable.jst_icon_dhkf;
        result3.token = "95533";
        final LoginResult result4 = new LoginResult();
        result4.status = com.brinolin.main.R.drawable.jst_icon_cjwt;
        result4.token = "常见问题";
        final LoginResult result5 = new LoginResult();
        result5.status = com.brinolin.main.R.drawable.jst_icon_spkf;
        result5.token = "视频客服";
        switch (currentMode) {
            case MODE_ONLINE_SERVICE:
                result1.success = true;
                break;
            case MODE_ACCOUNT_MANAGER:
                result2.success = true;
                break;
            case MODE_HOTLINE_SERVICE:
                result3.success = true;
                break;
            case MODE_FAQ:
                result4.success = true;
                break;
            case MODE_VIDEO_SERVICE:
                result5.success = true;
                break;
        }
        menuItems = new ArrayList<>();
        menuItems.add(result1);
        menuItems.add(result3);
        menuItems.add(result5);
        menuItems.add(result2);
        menuItems.add(result4);

        if (CcbApplication.jsonResults().customerManagers != null && CcbApplication.jsonResults().customerManagers.size() > 0) {
            Logger.debug(TAG, "缓存中有客户经理，直接显示“我的客户经理”菜单");
            hasCustomerManager = true;
        } else {
            hasCustomerManager = false;
        }
        hasVideoService = false;
        refreshTabs();

        tabChangeListener = new MenuAdapter.SelectionListener() {
            @Override
            public void onSelect(String item) {
                if (contentContainer.getChildCount() > 0) {
                    contentContainer.removeAllViews();
                }
                if ("在线客服".equals(item)) {
                    Logger.debug(TAG, "切到在线客服。。。");
                    if (onlineServiceView == null) {
                        onlineServiceView = new OnlineChatView(OnlineMainActivity.this);
                    }
                    contentContainer.addView(onlineServiceView.getRootView());
                    onlineServiceView.handleResume();
                    if (currentMode == MODE_ACCOUNT_MANAGER && customerManagerView != null) {
                        customerManagerView.pause();
                    }

                    Logger.debug(TAG, "在线客服-----> 发广播通知各地隐藏小红点");
                    sendRedDotBroadcast("0");

                    /*********** 记录当前mode ***************/
                    currentMode = MODE_ONLINE_SERVICE;
                    titleText.setText(item);
                    titleBadge.setVisibility(View.GONE);
                } else if ("客户经理".equals(item)) {
                    Logger.debug(TAG, "切到我的客户经理。。。");
                    if (customerManagerView == null) {
                        customerManagerView = new CustomerManagerView(OnlineMainActivity.this);
                    }
                    contentContainer.addView(customerManagerView.getRootView());
                    customerManagerView.resume();
                    previousMode = currentMode;
                    if (currentMode == MODE_ONLINE_SERVICE && onlineServiceView != null) {
                        onlineServiceView.handleStop();
                    }

                    Logger.debug(TAG, "我的客户经理-----> 发广播通知各地隐藏小红点");
                    sendRedDotBroadcast("1");
                    /*********** 记录当前mode ***************/
                    currentMode = MODE_ACCOUNT_MANAGER;
                    titleText.setText(item);
                    if (TextUtils.isEmpty(titleBadge.getText())) {
                        titleBadge.setVisibility(View.GONE);
                    } else {
                        titleBadge.setVisibility(View.VISIBLE);
                    }
                } else if ("95533".equals(item)) {
                    Logger.debug(TAG, "切到95533。。。");
                    if (hotlineView == null) {
                        hotlineView = new HotlineView(OnlineMainActivity.this);
                    }
                    contentContainer.addView(hotlineView.getView());
                    if (currentMode == MODE_ACCOUNT_MANAGER && customerManagerView != null) {
                        customerManagerView.pause();
                    }
                    if (currentMode == MODE_ONLINE_SERVICE && onlineServiceView != null) {
                        onlineServiceView.handleStop();
                    }
                    /*********** 记录当前mode ***************/
                    currentMode = MODE_HOTLINE_SERVICE;
                    titleText.setText(item);
                    titleBadge.setVisibility(View.GONE);
                } else if ("视频客服".equals(item)) {
                    Logger.debug(TAG, "切到视频客服。。。");
                    if (videoServiceView == null) {
                        videoServiceView = new VideoServiceView(OnlineMainActivity.this);
                    }
                    contentContainer.addView(videoServiceView.getView());
                    if (currentMode == MODE_ACCOUNT_MANAGER && customerManagerView != null) {
                        customerManagerView.pause();
                    }
                    if (currentMode == MODE_ONLINE_SERVICE && onlineServiceView != null) {
                        onlineServiceView.handleStop();
                    }
                    /*********** 记录当前mode ***************/
                    currentMode = MODE_VIDEO_SERVICE;
                    titleText.setText(item);
                    titleBadge.setVisibility(View.GONE);
                } else if ("常见问题".equals(item)) {
                    Logger.debug(TAG, "切到常见问题");
                    if (faqView == null) {
                        faqView = new FaqView(OnlineMainActivity.this);
                    }
                    contentContainer.addView(faqView.getView());
                    if (currentMode == MODE_ACCOUNT_MANAGER && customerManagerView != null) {
                        customerManagerView.pause();
                    }
                    if (currentMode == MODE_ONLINE_SERVICE && onlineServiceView != null) {
                        onlineServiceView.handleStop();
                    }
                    /*********** 记录当前mode ***************/
                    currentMode = MODE_FAQ;
                    titleText.setText(item);
                    titleBadge.setVisibility(View.GONE);
                }

                SharedPreferences sp = getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putInt(SP_KEY_MODE, currentMode);
                editor.commit();
            }
        };

        menuAdapter.setListener(tabChangeListener);
        menuGrid.setDragResponseMS(500L);
        menuGrid.setOnChangeListener(new DragGridView.OnChangeListener() {
            @Override
            public void onChange(int from, int to) {
                if (from <= to) {
                    int temp = from;
                    from = to;
                    to = temp;
                }
                LoginResult fromo = menuAdapter.getItem(from);
                LoginResult too = menuAdapter.getItem(to);
                menuAdapter.remove(fromo);
                menuAdapter.remove(too);
                menuAdapter.insert(fromo, to);
                menuAdapter.insert(too, from);
            }
        });
    }

    /**
     * 我的客户经理点击时小红点消失
     */
    private void resetOnlineUnread() {
        SharedPrefsHelper.putEncryptedInt(this, "online_num", 0);
        SharedPrefsHelper.putEncryptedInt(this, "1", 0);
    }

    /**
     * 在线客服点击时小红点消失
     */
    private void resetServiceUnread() {
        SharedPrefsHelper.putEncryptedInt(this, "0", 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug(TAG, "onResume");
        if (skipResume) {
            skipResume = false;
        } else {
            CcbApplication.jsonResults().userHead = AppHelper.loadOriginUserHead();
            try {
                if (MainActivity.getInstance().onTopEntryLoaded() != null) {
                    if (new PrefsReader(this, "custom", 0).getBoolean(CcbApplication.jsonResults().getLoginUserId() + "online_flag", false)) {
                        MainActivity.getInstance().onTopEntryLoaded().setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
            }
            switch (currentMode) {
                case MODE_ONLINE_SERVICE:
                    tabChangeListener.onSelect("在线客服");
                    break;
                case MODE_ACCOUNT_MANAGER:
                    Logger.debug(TAG, "在线客服-----> 发广播通知各地隐藏小红点");
                    sendRedDotBroadcast("1");
                    refreshTabs();
                    if (customerManagerView != null) {
                        try {
                            customerManagerView.resume();
                        } catch (Exception e) {
                            Logger.error(TAG, e.getMessage(), e);
                        }
                    } else {
                        tabChangeListener.onSelect("客户经理");
                    }
                    break;
                case MODE_HOTLINE_SERVICE:
                    tabChangeListener.onSelect("95533");
                    break;
                case MODE_FAQ:
                    tabChangeListener.onSelect("常见问题");
                    break;
                case MODE_VIDEO_SERVICE:
                    tabChangeListener.onSelect("视频客服");
                    break;
            }
        }
    }


    @Override
    protected void onChatUpdate() {
        // 此方法暂不使用
    }

    @Override
    protected void onImageSelected(String fileName) {
        Logger.debug(TAG, "发送图片。。。");
        switch (currentMode) {
            case MODE_ONLINE_SERVICE:
                onlineServiceView.sendImage(fileName);
                break;
            case MODE_ACCOUNT_MANAGER:
                customerManagerView.sendImage(fileName);
                break;
            default:
                break;
        }
    }

    public void onClick(View v) {
        // 此方法暂不使用
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (MainActivity.getInstance().onTopEntryLoaded() != null && !CcbApplication.jsonResults().isExiting()) {
            if (new PrefsReader(this, "custom", 0).getBoolean(CcbApplication.jsonResults().getLoginUserId() + "online_flag", false)) {
                MainActivity.getInstance().onTopEntryLoaded().setVisibility(View.VISIBLE);
            }
        }

        if (onlineServiceView != null) {
            onlineServiceView.requestHistory();
        }
        if (customerManagerView != null) {
            customerManagerView.detachListener();
        }
        unregisterReceiver(redDotReceiver);
        Intent intent = new Intent("com.symetor.home.resume");
        intent.putExtra("online", true);
        sendBroadcast(intent);
        CcbApplication.jsonResults().onlineChatActive = false;
    }

    @Override
    protected void onStop() {
        Logger.debug(TAG, "onStop()...");
        super.onStop();
        if (onlineServiceView != null) {
            onlineServiceView.handleStop();
        }
        if (customerManagerView != null) {
            customerManagerView.pause();
        }
    }

    private void sendRedDotBroadcast(String who) {
        if ("1".equals(who)) {
            resetOnlineUnread();
        }
        if ("0".equals(who)) {
            resetServiceUnread();
        }
        Intent intent = new Intent("action_rad");
        intent.putExtra("who", who);
        intent.putExtra("isShowRedDot", false);
        sendBroadcast(intent);
    }

    public MessageHandler getMessageHandler() {
        if (messageHandler == null) {
            messageHandler = new MessageHandler();
        }
        return messageHandler;
    }

    public class MessageHandler extends Handler {
        MessageHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0x191:
                    titleText.setText((String) msg.obj);
                    break;
                case 0x192:
                    Logger.debug(TAG, "返回到前一个tab。。。");
                    switch (previousMode) {
                        case MODE_ONLINE_SERVICE:
                            Logger.debug(TAG, "返回到前一个tab--->在线客服");
                            switchTab("在线客服");
                            break;
                        case MODE_HOTLINE_SERVICE:
                            Logger.debug(TAG, "返回到前一个tab--->95533");
                            switchTab("95533");
                            break;
                        case MODE_FAQ:
                            Logger.debug(TAG, "返回到前一个tab--->常见问题");
                            switchTab("常见问题");
                            break;
                        case MODE_VIDEO_SERVICE:
                            Logger.debug(TAG, "返回到前一个tab--->视频客服");
                            switchTab("视频客服");
                            break;
                        default:
                            Logger.debug(TAG, "前一个tab不存在，默认返回到在线客服");
                            switchTab("在线客服");
                            break;
                    }
                    break;
            }
        }

    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        onResume();
        skipResume = true;
        super.handleActivityResult(requestCode, resultCode, data);
    }

    private void initLayoutListener() {
        contentRoot = ((FrameLayout) findViewById(android.R.id.content)).getChildAt(0);
        contentRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onLayoutChanged();
            }
        });
        contentLayoutParams = (FrameLayout.LayoutParams) contentRoot.getLayoutParams();
    }

    private void onLayoutChanged() {
        int visibleHeight = getVisibleHeight();
        if (visibleHeight != lastVisibleHeight) {
            int rootHeight = contentRoot.getRootView().getHeight();
            boolean imeShown = false;
            // the soft keyboard is taken as shown when it covers more than a quarter of the root view
            if (rootHeight - visibleHeight > rootHeight / 4) {
                imeShown = true;
                menuGrid.setVisibility(View.GONE);
            } else {
                menuGrid.setVisibility(View.VISIBLE);
            }
            contentRoot.clearAnimation();
            contentRoot.requestLayout();
            contentRoot.clearAnimation();
            lastVisibleHeight = visibleHeight;
            switch(currentMode){
                case MODE_ONLINE_SERVICE:
                    onlineServiceView.dispatchVisibility(this, imeShown);
                    break;
                case MODE_ACCOUNT_MANAGER:
                    customerManagerView.dispatchVisibility(this, imeShown);
                    break;
            }
        }
    }

    private int getVisibleHeight() {
        Rect rect = new Rect();
        contentRoot.getWindowVisibleDisplayFrame(rect);
        return rect.bottom - rect.top;
    }

    public TextView getTitleView() {
        return titleBadge;
    }

    public boolean isCustomerManagerMode() {
        return MODE_ACCOUNT_MANAGER == currentMode;
    }

    private void onTitleRightButtonClick() {
    }

    private void queryCustomerList() {
        final KeyValue keyValue = new KeyValue();
        keyValue.setKey(ConfigStore.getValueWithFlag("ECIFCust_No", true));
        keyValue.setValue("0970012");
        ToastUtil.show(OnlineMainActivity.this);
        Logger.debug(TAG, "发pp3014交易。。。");
        ChatRequestManager.getInstance().sendKeyValue(keyValue, new FrameworkCallbacks.ResponseCallback<ChatHistory>(false) {
            @Override
            protected void onSuccess(ChatHistory history) {
                ToastUtil.dismiss();
                userInfo = history;
                PrefsReader mess2 = new PrefsReader(OnlineMainActivity.this, "online_service", MODE_PRIVATE);
                mess2.openEditor().putString("IdCst_AUM_Bal", userInfo.title);
                mess2.openEditor().putString("Stm_Evl_Cst_Grd_Cd", userInfo.subtitle);
                mess2.openEditor().commit();
                if (history.getRecords().size() <= 0) {
                    Logger.debug(TAG, "你暂未开通此服务！");
                    applyWhiteList(null, null);
                } else {
                    String CRname = history.getRecords().get(0).getTime();
                    String CId = history.getRecords().get(0).getContent();
                    int ifCnt = ConfigManager.getInstance().getInt("whitelist_customerservice_manager");
                    int ifvideo = ConfigManager.getInstance().getInt("whitelist_customerservice_vedio");
                    if (1 == ifCnt) {
                        Logger.debug(TAG, "本人为客户经理白名单客户。。。");
                        applyWhiteList(CRname, CId);
                    }
                    if (1 == ifvideo) {
                        Logger.debug(TAG, "本人为视频客服白名单客户。。。");
                        hasVideoService = true;
                        refreshTabs();
                    }
                }
            }

            @Override
            protected void onError(FrameworkException e) {
                if (e instanceof BusinessException) {
                    SsoController.getInstance().login(e.getErrorCode(), new SsoController.LoginCallback() {
                        @Override
                        public void onComplete() {
                            if (SsoController.getInstance().isLoggedIn()) {
                                queryCustomerList();
                            }
                        }
                    });
                } else {
                    Logger.error(TAG, "发PP3014交易出错", e);
                    applyWhiteList(null, null);
                    DialogUtil.showMessage(OnlineMainActivity.this, e.getMessage());
                }
            }

            @Override
            protected void onStart() {
            }
        });
    }

    private void applyWhiteList(String cRname, String cId) {
        ServiceChatController.getInstance().agentsById.clear();
        int ifWhitelist = ConfigManager.getInstance().getInt("whitelist_customerservice_main");
        if (ifWhitelist != 1) {
            Logger.debug(TAG, "非白名单用户");
            if (!(TextUtils.isEmpty(cId))) {
                Logger.debug(TAG, "非白名单用户,有客户经理");
                ArrayList<String> names = new ArrayList<String>();
                ArrayList<String> ids = new ArrayList<String>();
                collectCustomerNames(names, ids);

                if (managerGroups == null) {
                    managerGroups = new HashMap<String, List<String>>();
                }
                managerGroups.clear();
                managerGroups.put("names", names);
                managerGroups.put("ids", ids);
                hasCustomerManager = true;
                refreshTabs();
            } else {
                Logger.debug(TAG, "非白名单用户,无客户经理，退出客户经理tab");
                hasCustomerManager = false;
                refreshTabs();
            }
        } else {
            if (ifWhitelist == 1) {
                Logger.debug(TAG, "白名单用户");
                List<String> names = new ArrayList<String>();
                List<String> ids = new ArrayList<String>();
                PrefsReader mess = new PrefsReader(this, "online_service", MODE_PRIVATE);
                String Jarr = mess.getString("white_list_manager", "");
                Logger.debug(TAG, "白名单=" + Jarr);
                try {
                    JSONObject object = new JSONObject(Jarr);
                    JSONArray empid_grp = object.optJSONArray("EMPID_GRP");
                    for (int i = 0; i < empid_grp.length(); i++) {
                        JSONObject e = empid_grp.getJSONObject(i);
                        names.add(e.optString("managerName"));
                        ids.add(e.optString("managerId"));
                        ServiceManagerHeader s = new ServiceManagerHeader(e.optString("managerId"));
                        s.name = e.optString("managerName");
                        s.phone = e.optString("phone");
                        ServiceChatController.getInstance().agentsById.put(s.id, s);
                    }

                } catch (JSONException e) {
                    Logger.error(TAG, "白名单解析出错,return", e);
                }
                if (!(TextUtils.isEmpty(cId))) {
                    collectCustomerNames(names, ids);
                }
                if (ids.size() > 0) {
                    if (managerGroups == null) {
                        managerGroups = new HashMap<String, List<String>>();
                    }
                    managerGroups.clear();
                    managerGroups.put("names", names);
                    managerGroups.put("ids", ids);
                    hasCustomerManager = true;
                    refreshTabs();
                } else {
                    hasCustomerManager = false;
                    refreshTabs();
                }

            }
        }
    }

    private void collectCustomerNames(List<String> names, List<String> ids) {
        if (userInfo != null && userInfo.getRecords() != null && !userInfo.getRecords().isEmpty()) {
            for (ChatHistory.Record record : userInfo.getRecords()) {
                String name = record.getTime();
                String id = record.getContent();
                names.add(name);
                ids.add(id);
            }
        }
    }

    private void refreshTabs() {
        hasCustomerManager = checkCustomerLevel() & hasCustomerManager;
        menuAdapter.clear();
        int num1 = SharedPrefsHelper.getEncryptedInt(this, "1"); // 客户经理消息数量
        int num2 = SharedPrefsHelper.getEncryptedInt(this, "0"); // 人工客服消息数量
        int num3 = SharedPrefsHelper.getEncryptedInt(this, "online_num"); // 银信消息数量
        Logger.debug(TAG, "刷新tab，人工客服消息数量: " + num2);
        Logger.debug(TAG, "刷新tab，客户经理消息数量: " + num1);
        Logger.debug(TAG, "刷新tab,银信消息数量" + num3);

        for (int i = 0; i < menuItems.size(); i++) {
            LoginResult l = menuItems.get(i);
            if (("在线客服".equals(l.token) ||
                    ("客户经理".equals(l.token) && hasCustomerManager) ||
                    ("视频客服".equals(l.token) && hasVideoService) ||
                    "95533".equals(l.token) ||
                    "常见问题".equals(l.token))) {

                if ("在线客服".equals(l.token))
                    l.errorCode = num2;
                if ("客户经理".equals(l.token)) {
                    if (num1 > 0) {
                        l.errorCode = num1;
                    } else if (num3 > 0) {
                        l.errorCode = -1;
                    } else {
                        l.errorCode = 0;
                    }
                }
                menuAdapter.add(l);
            }
        }
        if (hasCustomerManager) {
            Logger.debug(TAG, "显示“客户经理”菜单");
        } else {
            Logger.debug(TAG, "不显示“客户经理”菜单");
        }
        if (hasVideoService) {
            Logger.debug(TAG, "显示“视频客服”菜单");
        } else {
            Logger.debug(TAG, "不显示“视频客服”菜单");
        }
        menuGrid.setNumColumns(menuAdapter.getCount());
        menuAdapter.notifyDataSetChanged();
    }

    /*
        Checks the customer level and AUM against the common parameter; false hides the customer manager tab
     */
    private boolean checkCustomerLevel() {
        String custLevel = CommonParam.getParamValue("whitelist_customerservice_custlevel");
        Logger.debug(TAG, "whitelist_customerservice_custlevel[" + custLevel + "]");
        if (TextUtils.isEmpty(custLevel)) {
            Logger.warn(TAG, "通用参数[whitelist_customerservice_custlevel]为空, 走原有流程");
        } else {
            if (userInfo == null) {
                PrefsReader prefsReader = new PrefsReader(this, "online_service", MODE_PRIVATE);
                if (prefsReader.contains("IdCst_AUM_Bal") && prefsReader.contains("Stm_Evl_Cst_Grd_Cd")) {
                    userInfo = new ChatHistory();
                    userInfo.title = prefsReader.getString("IdCst_AUM_Bal", "0");
                    userInfo.subtitle = prefsReader.getString("Stm_Evl_Cst_Grd_Cd", "");
                }
            }
            try {
                JSONObject json = new JSONObject(custLevel);
                Logger.debug(TAG, "客户级别参数[" + json.toString(4) + "]");
                if (json.optBoolean("isUsedLevel", false)) {
                    Logger.debug(TAG, "isUsedLevel==true, 需验用户级别");
                    if (userInfo == null) {
                        Logger.warn(TAG, "pp3014为空, UserLevel不能通过检查");
                        return false;
                    } else {
                        Logger.debug(TAG, "PP3014.Stm_Evl_Cst_Grd_Cd参数[" + userInfo.subtitle + "]");
                        String targetLevel = json.getString("Stm_Evl_Cst_Grd_Cd");
                        if (TextUtils.isEmpty(targetLevel) || TextUtils.isEmpty(userInfo.subtitle) || !targetLevel.contains(userInfo.subtitle)) {
                            Logger.warn(TAG, "用户级别检查失败，不能通过");
                            return false;
                        }
                    }
                }
                if (json.optBoolean("isUsedAUM", false)) {
                    Logger.debug(TAG, "isUsedAUM==true, 需验AUM");
                    if (userInfo == null) {
                        Logger.warn(TAG, "pp3014为空, AUM不能通过检查");
                        return false;
                    } else {
                        Logger.debug(TAG, "PP3014.IdCst_AUM_Bal参数[" + userInfo.title + "]");
                        double target = json.optDouble("IdCst_AUM_Bal", 0.0);
                        double current = 0;
                        try {
                            current = Double.parseDouble(userInfo.title);
                        } catch (Exception e) {
                            Logger.warn(TAG, "转换AUM失败", e);
                        }
                        Logger.debug(TAG, String.format("%s, %s", target, current));
                        if (current <= 0 || current <= target) {
                            Logger.warn(TAG, "用户AUM检查失败，不能通过");
                            return false;
                        }
                    }
                }
            } catch (JSONException e) {
                Logger.warn(TAG, "通用参数转JSON出错", e);
                return false;
            }
        }
        return true;
    }

    private void refreshOnlineMessages(){
        if(SharedPrefsHelper.getEncryptedInt(this, "online_num") > 0){
            ServiceChatController.getInstance().notifyQueuedMessages();
        }
    }
}
