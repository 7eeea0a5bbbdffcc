/*
 * Turns a phone shake into whichever of five actions the user picked: showing the balance of the
 * next locally stored account, sending a location-based request after a login check, or opening
 * the foreign trading, paper gold or branch map screens. The picked index is kept in the
 * "shakeFunction" preference of the "shakeFunction_v2" file. It is read again on resume, on each
 * shake and when the selection popup is built. One boolean, shakeEnabled, gates shakes:
 * onSensorChanged clears it, and resumeHandler, the result handlers and dialog buttons set it back
 * once a request or screen change has finished. Network work runs on worker threads or through
 * RequestQueue and comes back to main-thread Handlers or the resultClickListener callbacks, which
 * update the views.
 */
package com.symetor.mobile.shake;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.biz.MainActivity;
import com.symetor.btwapview.crypto.Decoder;
import com.symetor.btwapview.config.LayoutConfig;
import com.symetor.btwapview.config.StringTable;
import com.symetor.btwapview.database.DatabaseManager;
import com.symetor.btwapview.domain.BTCRequest;
import com.symetor.btwapview.domain.ElementNode;
import com.symetor.btwapview.domain.QueryResult;
import com.symetor.btwapview.http.RequestUtils;
import com.symetor.btwapview.navigation.WapViewController;
import com.symetor.btwapview.ui.BTCBankActivity;
import com.symetor.btwapview.ui.BTCElementFactory;
import com.symetor.btwapview.ui.FormDataResolver;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.http.HttpRequest;
import com.symetor.common.http.HttpResult;
import com.symetor.common.location.LocationInfo;
import com.symetor.common.location.LocationManager2;
import com.symetor.common.listener.NetworkConfig;
import com.symetor.common.log.Logger;
import com.symetor.common.prefs.PrefsEditor;
import com.symetor.common.prefs.PrefsReader;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.xml.XmlNode;
import com.symetor.common.xml.XmlReader;
import com.symetor.common.xml.XmlTreeBuilder;
import com.symetor.foreign.ForeignTradingMarketActivity;
import com.symetor.foreign.PaperGoldTradingMarketActivity;
import com.symetor.login.FirstLoginActivity;
import com.symetor.login.LoginLauncher;
import com.symetor.mbs.wandianditu.mapquery.CCBBranchMapMainActivity;
import com.symetor.mobile.security.UserTokenChecker;
import com.symetor.shake_everyday.activity.ShakeMyActivityMainAct;
import com.symetor.shake_everyday.lottery.ShakeJsonParser;
import com.symetor.shake_everyday.mode.PrizeNotice;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *   摇一摇查余额
 */
public class ShakeForBalanceActivity extends CcbBaseAct implements SensorEventListener{
    
    private Button titleLeftButton;//标题栏左侧按钮
    private Button titleRightButton;//标题栏右侧按钮
    
    /** 上下文对象 */
    private Context hostContext;
    
    /** 全局对象 */
    private CcbApplication app;
    
    /** 账户列表指针 */
    private Cursor accountCursor;
    
    /** 首选项对象 */
    private PrefsReader settings;

    /** 用户id */
    private String currentUserId;

    /** 传感器对象 */
    private SensorManager sensorManager;

    /** 上次摇动时间 */
    private long lastShakeTime;

    /**  两次摇动间隔 */
    private final int shakeIntervalMillis = 1500;

    /** 震动器对象 */
    private Vibrator vibrator;

    /** 图标资源ID */
    private int[] functionIcons = new int[] {
            R.drawable.shake_account_balance,
            R.drawable.shake_transfer,
            R.drawable.shake_whmm,
            R.drawable.shake_zhgjs,
            R.drawable.shake_wdcqjyy };

    /** 摇一摇功能集合 */
    private String[] functionNames = new String[] {
            CcbApplication.jsonResults().context.getResources().getString(R.string.shake_function_balance),
            CcbApplication.jsonResults().context.getResources().getString(R.string.shake_function_transfer),
            CcbApplication.jsonResults().context.getResources().getString(R.string.shake_function_foreign),
            CcbApplication.jsonResults().context.getResources().getString(R.string.shake_function_paper_gold),
            CcbApplication.jsonResults().context.getResources().getString(R.string.shake_function_nearby) };

    /** 摇一摇开关 */
    private boolean shakeEnabled = true;
    
    /** 摇一摇功能选择 */
    private int shakeFunction = 0;

    /** 功能选择弹框 */
    private PopupWindow functionPopup;

    /** 弹框内容 */
    private View popupView;

    /** 弹框列表 */
    private ListView popupList;

    /** 弹列列表适配器 */
    private ShakeMenuAdapter functionAdapter;
    
    /** 摇一摇成功提示图片 */
    private ImageView shakeImage;
    
    /** 摇一摇文案 */
    private TextView shakeHintText;
    
    /** 功能名称 */
    private TextView functionNameText;
    
    /** 摇一摇声音图片 */
    private ImageView soundToggleImage;

    /** 摇一摇声音 */
    private MediaPlayer mediaPlayer;
    
    /**我的活动入口*/
    private View myEntryView;
    
    /** 入场动画 */
    private Animation entryAnimation;

    /** 余额查询结果容器 */
    private LinearLayout balanceResultLayout;
    
    /** 账号 */
    private TextView accNoText;
    
    /** 币种 */
    private TextView balanceTypeText;
    
    /** 余额 */
    private TextView balanceText;
    
    /** 可用余额 */
    private TextView usableBalanceText;
    
    /** 详细信息容器 */
    private LinearLayout detailLayout;
    
    /** 请求信息 */
    private RequestInfo request = new RequestInfo();
    
    /** 上送连接返回结果 */
    private String connectResult;
    
    /** 账号 */
    private String accNo;
    
    /** 账号别名 */
    private String accAlias;
    
    
    /**
     * BTWAP请求对象
     */
    private WapViewController btwRequester;

    /**
     * Sets the layout before initViews looks up views and keeps this activity as hostContext. It
     * opens the preference file that the popup and the shake logic also read, and settings must
     * exist before initViews, which reads the sound switch from it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.shake_for_balance_layout);
        
        hostContext = this;
        // mContext is inherited rather than declared here, and it is set to the context held by
        // the application-wide jsonResults object. The dialog helpers below check that it is an
        // Activity before showing anything, so this context decides whether those dialogs appear.
        mContext = CcbApplication.jsonResults().context;
        // 首选项句柄
        settings = new PrefsReader(hostContext, "shakeFunction_v2", Context.MODE_PRIVATE);
        initViews();
    }
    
    /**
     * 初始化控件
     */
    private void initViews() {
        
        titleLeftButton = (Button) this.findViewById(com.symetor.common.R.id.ccb_title_left_btn);
        titleLeftButton.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish(null);
            }
        });
        titleRightButton = (Button) this.findViewById(com.symetor.common.R.id.ccb_title_right_btn);
        titleRightButton.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The popup is anchored under the right title button; showFunctionPopup works out
                // its horizontal offset.
                showFunctionPopup(titleRightButton);
            }
        });
        
        // The cast assumes the application object is a CcbApplication. The id captured here is
        // compared in onResume to notice that another user has logged in.
        app = (CcbApplication) this.getApplicationContext();
		currentUserId = app.getCurrentUserId();
		
		// 初始化BTW请求器
		btwRequester = new WapViewController(hostContext);
		// Caching and history are switched on for this requester. requestHandler turns history on
		// again before it hands the same instance to the application object for the result page.
		btwRequester.setCacheEnabled(true);
		btwRequester.setKeepHistory(true);
		btwRequester.setLongTimeout(false);
		
		// Only the service is fetched here. The accelerometer listener is registered in onResume,
		// so events arrive only while the screen is resumed.
		sensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);
		
		vibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
		
		// 余额查询结果容器
		balanceResultLayout = (LinearLayout) this.findViewById(R.id.balance_result_container);
		// 账号币种
		balanceTypeText = (TextView) this.findViewById(R.id.balance_type);
		// 余额
		balanceText = (TextView) this.findViewById(R.id.balance);
		// 可用余额
		usableBalanceText = (TextView) this.findViewById(R.id.usable_balance);
		// 账号
		accNoText = (TextView) this.findViewById(R.id.acc_no);
		// 详细信息容器
		detailLayout = (LinearLayout) this.findViewById(R.id.detail_container);
		// 功能名称
		functionNameText = (TextView) this.findViewById(R.id.shake_function_txt);
        // 摇成功提示图片
        shakeImage = (ImageView) this.findViewById(R.id.shake_chenggong);
        // 摇一摇文案
        shakeHintText = (TextView) this.findViewById(R.id.shake_chenggong_txt);
        
        // 摇一摇声音图片
        soundToggleImage = (ImageView) findViewById(R.id.shake_sound_img);
        // 读取首选项声音开关
        if (settings.getString("soundSwitcher", "open").equals("open")) {
            // When no "soundSwitcher" value is stored it counts as "open", so the speaker icon
            // shows sound on until the user turns it off.
            soundToggleImage.setImageResource(R.drawable.shake_voice_open);
        } else {
            soundToggleImage.setImageResource(R.drawable.shake_voice_close);
        }
        // 添加点击监听
        soundToggleImage.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // 读取首选项声音开关
                String soundSwitch = settings.getString("soundSwitcher", "open");
                // 打开首选项编辑器
                PrefsEditor editor = settings.openEditor();
                // Flips the stored value between "open" and "close" and swaps the icon to match.
                // playShakeSound reads this key at play time, so the change applies from the next
                // shake without any field holding it.
                if(soundSwitch.equals("open")){
                    soundToggleImage.setImageResource(R.drawable.shake_voice_close);
                    editor.putString("soundSwitcher","close");
                    editor.commit();
                }else{
                    soundToggleImage.setImageResource(R.drawable.shake_voice_open);
                    editor.putString("soundSwitcher","open");
                    editor.commit();
                }
                
            }
        });
        
        // Shaking stays off from creation until onResume turns it on.
        shakeEnabled = false;
        
        View closeImg = findViewById(R.id.shake_voice_close);
        // This only hides the balance result panel; it does not touch shakeEnabled.
        closeImg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (balanceResultLayout.getVisibility() == View.VISIBLE) {
                    balanceResultLayout.setVisibility(View.INVISIBLE);
                }
            }
        });
        //我的活动入口
        myEntryView=findViewById(R.id.my_entry_view);
        myEntryView.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Opens ShakeMyActivityMainAct. Whether this entry is visible at all is decided by
                // updateMyEntryVisibility from the prize status.
                Intent intent = new Intent(ShakeForBalanceActivity.this, ShakeMyActivityMainAct.class);
                startActivity(intent);
            }
        });
        
    }

    /**
     * 将模块名称转为摇一摇功能序号
     * @param moduleName 模块名称
     * @return 摇一摇功能序号
     */
    private int indexOfFunction(String moduleName) {
        // Turns a non-numeric stored "shakeFunction" value into an index in the same order as
        // functionNames: "queryBalance" 0, "transferAccounts" 1, "foreignTrading" 2, "pagerGold"
        // 3, "netQuery" 4. Any other string, null included, gives 0, so an unreadable setting
        // falls back to the balance query.
        int index = 0;

        if (MODULE_NAME_QUERYBALANCE.equals(moduleName)) {
            index = 0;
        } else if (MODULE_NAME_TRANSFERACCOUNTS.equals(moduleName)) {
            index = 1;
        } else if (MODULE_NAME_FXTRADING.equals(moduleName)) {
            index = 2;
        } else if (MODULE_NAME_PAPERGOLD.equals(moduleName)) {
            index = 3;
        } else if (MODULE_NAME_NETQUERY.equals(moduleName)) {
            index = 4;
        }

        return index;
    }

    /**
     * Each time the screen comes back, this re-enables shaking and refreshes the prize status. It
     * then restarts the entry animation, reloads the chosen function and its labels, checks for a
     * user switch and registers the accelerometer listener.
     */
    @Override
    protected void onResume() {
        super.onResume();
        
        // Set before refreshUserStatus, which turns it off again while its status request is
        // outstanding if no prize state is cached.
        shakeEnabled = true;
        
        //刷新用户状态信息
        refreshUserStatus();
        
        //我的活动入口是否显示，此时增加动画
        if (myEntryView.getVisibility()==View.VISIBLE) {
            // The animation is loaded once and reused on later resumes.
            if (entryAnimation==null) {
                entryAnimation=AnimationUtils.loadAnimation(mContext, R.anim.my_entry_animation);
            }
            // Posted 200 ms later on the main looper. The visibility tested above is the one in
            // place before any status request sent by refreshUserStatus has answered.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                
                @Override
                public void run() {
                    myEntryView.startAnimation(entryAnimation);
                }
            }, 200);
            
        }
        
        // 获取摇一摇所选功能序号
        try {
            // The stored value is normally an index string such as "2". A module name such as
            // "foreignTrading" throws NumberFormatException here and is mapped by indexOfFunction
            // instead, giving 2.
            shakeFunction = Integer.valueOf(settings.getString("shakeFunction", "0")).intValue();
        } catch (NumberFormatException e) {
            Logger.error("----------1.08数据转换出错---------");
            String module = settings.getString("shakeFunction", "0");
            shakeFunction = indexOfFunction(module);
        }
        // Only index 1 uses the shake_hint text; the other four share shake_lscx_hint. An
        // out-of-range stored index such as "7" reaches default, which sets the title only and
        // leaves the previous hint in place.
        switch (shakeFunction) {
            // 摇一摇查余额
            case 0:
                functionNameText.setText(this.getResources().getString(R.string.shake_query_balance));
                shakeHintText.setText(this.getResources().getString(R.string.shake_lscx_hint));
                break;
            // 摇一摇账户转账
            case 1:
                functionNameText.setText(this.getResources().getString(R.string.shake_query_transfer));
                shakeHintText.setText(this.getResources().getString(R.string.shake_hint));
                break;
            // 摇一摇外汇交易
            case 2:
                functionNameText.setText(this.getResources().getString(R.string.shake_query_foreign));
                shakeHintText.setText(this.getResources().getString(R.string.shake_lscx_hint));
                break;
            // 摇一摇纸黄金
            case 3:
                functionNameText.setText(this.getResources().getString(R.string.shake_query_paper_gold));
                shakeHintText.setText(this.getResources().getString(R.string.shake_lscx_hint));
                break;
            // 摇一摇附近网点
            case 4:
                functionNameText.setText(this.getResources().getString(R.string.shake_query_nearby));
                shakeHintText.setText(this.getResources().getString(R.string.shake_lscx_hint));
                break;
            default:
                functionNameText.setText(this.getResources().getString(R.string.shake_function_default));
                break;
        }
        // The hint is shown again here because requestHandler hides it after a failed result.
        shakeHintText.setVisibility(View.VISIBLE);
        // If no id was known at creation time, the current one is taken now, so the comparison
        // below does not treat a first login as a switch.
        if (BtwapUtils.isEmpty(currentUserId)) {
            currentUserId = app.getCurrentUserId();
        }
		// A different id means another user is now logged in. The account rotation kept in the
		// application object is reset, so the next balance shake starts from that user's flagged
		// first account, and shaking is re-enabled 500 ms later.
		if (currentUserId != null && !currentUserId.equals(app.getCurrentUserId())) {
            currentUserId = app.getCurrentUserId();
            // 用户切换后重置查询账户位置
            app.setPosition(0);
            Message message = resumeHandler.obtainMessage();
            resumeHandler.sendMessageDelayed(message, 500L);
        }
        // onPause and onStop both unregister this listener, so events reach onSensorChanged only
        // between onResume and onPause.
        sensorManager.registerListener(this,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }
    
    @Override
    protected void onStop() {
        // Unregisters again on stop; after onPause has already removed the listener this call has
        // no further effect.
        sensorManager.unregisterListener(this);
        super.onStop();
    }
    
    @Override
    protected void onPause() {
        // Stops sensor events as soon as the screen loses the foreground, so a shake while another
        // screen is on top does nothing here.
        sensorManager.unregisterListener(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The player and the account cursor are the two resources this screen keeps open across
        // shakes; both are released here and set to null.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (accountCursor != null) {
            accountCursor.close();
            accountCursor = null;
        }
        super.onDestroy();
    }

    /**
     * Accuracy changes are ignored; only the raw values are used.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
    
    /**
     * 播放声音
     */
    private void playShakeSound() {
        // Plays only while the "soundSwitcher" preference is "open". The player is created lazily
        // from the raw resource and then reused; MediaPlayer.create can return null, hence the
        // second check.
        if ("open".equals(settings.getString("soundSwitcher", "open"))) {
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer.create(mContext, R.raw.ready_go);
            }
            if (mediaPlayer != null) {
                try {
                    // A player that has played, or is still playing, must be stopped and prepared
                    // again before start replays it from the beginning. stop is also allowed on a
                    // freshly created player, which is already prepared.
                    mediaPlayer.stop();
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                } catch (Exception e) {
                    Logger.error(e.toString());
                    // After any playback error the player is released and dropped. The next shake
                    // creates a fresh one.
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
        }
    }

    
    @Override
    public void onSensorChanged(SensorEvent event) {
        // Accelerometer values are in m/s² on three axes. Other sensor types, and any event that
        // arrives while shakeEnabled is false, are ignored.
        int sensorType = event.sensor.getType();
        // 获取三轴方向的加速度
        float[] values = event.values;
        if (sensorType == Sensor.TYPE_ACCELEROMETER && shakeEnabled) {
            // A sample counts as strong when any single axis exceeds 14 in magnitude, which
            // gravity alone (about 9.8) does not reach while the phone lies still.
            long currentTime = System.currentTimeMillis();
            // 判断是否达到摇动的幅度
            if (Math.abs(values[0]) > 14 || Math.abs(values[1]) > 14 || Math.abs(values[2]) > 14) {
                // 判断是否快速摇动
                if (currentTime - lastShakeTime < shakeIntervalMillis) {
                    // Every strong sample moves lastShakeTime forward, but only a sample at least
                    // 1500 ms after the previous strong one fires. Example: samples at t fire, at
                    // t+500 only update, at t+1800 do not fire because t+500 was 1300 ms earlier,
                    // and at t+3400 fire again if shaking is enabled. Continuous shaking therefore
                    // has to pause for 1.5 s.
                    lastShakeTime = currentTime;
                } else {
                    lastShakeTime = currentTime;
                    // Blocks further shakes until the chosen action, or its result handler, turns
                    // the flag back on.
                    shakeEnabled = false;
                    // 摇一摇震动
                    vibrator.vibrate(500l);
                    // 摇一摇节奏声音
                    playShakeSound();
                    // 摇成功后图片摆动
                    shakeImage.setVisibility(View.INVISIBLE);
                    shakeImage.setVisibility(View.VISIBLE);
                    // Swings the image between -10° and +10° about its centre. Each pass takes 150
                    // ms and is repeated 3 times in reverse mode, so the four passes take 600 ms.
                    RotateAnimation animation = new RotateAnimation(-10f, 10f,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                    animation.setDuration(150);
                    animation.setRepeatCount(3);
                    animation.setRepeatMode(Animation.REVERSE);
                    shakeImage.setAnimation(animation);
                    animation.start();
                    
                    Message message = shakeHandler.obtainMessage();
                    // The 600 ms delay matches the swing length, so the action starts after the
                    // animation has finished.
                    shakeHandler.sendMessageDelayed(message, 600l);
                    
                }
            }
        }
    }
    
    /**
     *  摇一摇业务逻辑
     */
    private Handler shakeHandler = new Handler() {
        // This Handler is created with no looper argument during construction on the main thread,
        // so performShakeFunction runs on the UI thread, where the views and dialogs it touches
        // live.
        public void handleMessage(android.os.Message msg) {
        	performShakeFunction();
          
        };
    };
    
    /**
     * 功能切换恢复摇一摇开关Handler
     */
    private Handler resumeHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Every message posted here, from any path, only turns shaking back on. Callers post
            // with a 500 ms delay, so shaking resumes half a second after the step that posted.
            shakeEnabled = true ;
        };
    };
    
    /**
     * 摇完后的具体逻辑
     */
    private void performShakeFunction() {
        
        // 隐藏列表选择框
        if (functionPopup != null) {
            functionPopup.dismiss();
        }
        // 隐藏之前摇一摇的结果
        if (balanceResultLayout != null) {
            // The previous balance result is hidden before a new action runs. A balance query
            // shows the panel again only when its answer arrives.
            balanceResultLayout.setVisibility(View.INVISIBLE);
        }
        // 获取摇一摇所选功能
        int selectedFunction = 0;
        try {
            // Same parsing and module-name fallback as in onResume. The value is read again
            // because onActivityResult also calls this method, and the popup may have changed the
            // value since the last resume.
            selectedFunction = Integer.valueOf(settings.getString("shakeFunction", "0")).intValue();
        } catch (NumberFormatException e) {
            Logger.error("----------1.08数据转换出错---------");
            String selectedModule = settings.getString("shakeFunction", "0");
            selectedFunction = indexOfFunction(selectedModule);
        }
        // Cleared again here because this method is also reached from onActivityResult, where no
        // shake has cleared it.
        shakeEnabled = false;
        // 根据所选功能分别处理
        switch (selectedFunction) {
            // 摇一摇查余额
            case 0:
                // The balance query needs both a branch code and a client id in the application
                // object. If either is empty the user is sent straight to login without a
                // confirmation dialog.
                CcbApplication app = (CcbApplication) mContext.getApplicationContext();
                
                if (BtwapUtils.isEmpty(app.getBranchCode()) || BtwapUtils.isEmpty(app.getClientId())) {
                	confirmThenLogin(false);
                    
                } else {
                    // 数据库对象
                    DatabaseManager dbManager = app.getDbManager();
                    
                    // 解码器对象
                    Decoder decoder = app.getDecoder();
                    
                    // Reads the stored accounts, leaving out types '30', '31' and '32'. The five
                    // selected columns are exactly what sendBalanceRequest turns into request
                    // parameters.
                    String countSql = "select ACC_NO,ACC_TYPE,BRANCH_CODE,BBRANCH_CODE,FIRST_ACC_FLAG from MBC_ACCOUNT where ACC_TYPE !='30' AND ACC_TYPE != '31' AND ACC_TYPE != '32';";
                    // The cursor from the previous shake is closed before it is replaced, so only
                    // one stays open.
                    if (accountCursor != null) {
                        accountCursor.close();
                    }
                    accountCursor = dbManager.query(countSql, mContext);
                    // A null cursor shows the no-account message, and shaking stays off until that
                    // dialog is confirmed.
                    if (accountCursor == null) {
                        showErrorDialog(mContext.getResources().getString(R.string.shake_no_acc_msg));
                        return;
                    }
                    
                    // Picks the next account in the rotation and sends its balance query.
                    selectNextAccount(decoder);
                }
                break;
            // 摇一摇转账
            case 1:
            	// 登陆验证
            	UserTokenChecker tokenChecker = new UserTokenChecker(hostContext);
            	// Checks the login token. Without a valid login it opens FirstLoginActivity with
            	// request code 700, and onActivityResult re-runs this method on RESULT_OK. With a
            	// valid login it sends the location request directly.
            	boolean tValid = tokenChecker.isLoginValid();
            	if (!tValid) {
            		Intent intent = new Intent();
    				intent.putExtra("otherBTW", true);
    				intent.putExtra("pay", false);
    				intent.putExtra("unitLogin", true);
    				intent.putExtra("showWelcom", "false");
    				intent.putExtra("shake", true);
    				intent.putExtra("startActivityForResult", true);
    				intent.setClass(this, FirstLoginActivity.class);
    				startActivityForResult(intent, 700);
    				
                    // 摇一摇开启
                    Message message = resumeHandler.obtainMessage();
                    // The flag is turned on while the login screen is in front; shake events only
                    // arrive again once this screen resumes and re-registers the listener.
                    resumeHandler.sendMessageDelayed(message, 500l);
            	} else {
            		requestNearbyService();
            	}
                break;
            // 摇一摇外汇交易
            case 2:
                
                // 设置点击之后的跳转事件
                Intent foreignIntent = new Intent(this, ForeignTradingMarketActivity.class);
                startActivity(foreignIntent);
                
                // 摇一摇开启
                Message message2 = resumeHandler.obtainMessage();
                // The target screen pauses this one, which unregisters the sensor, so turning the
                // flag on 500 ms later only takes effect when the user comes back.
                resumeHandler.sendMessageDelayed(message2, 500l);
                
                break;
            // 摇一摇纸黄金
            case 3:
                
                // 设置点击之后的跳转事件
                Intent paperIntent =new Intent(this, PaperGoldTradingMarketActivity.class);
                startActivity(paperIntent);
                
                // 摇一摇开启
                Message message3 = resumeHandler.obtainMessage();
                resumeHandler.sendMessageDelayed(message3, 500l);
                
                break;
            // 摇一摇附近网点
            case 4:
                Intent intent = new Intent(this, CCBBranchMapMainActivity.class);
                startActivity(intent);
                
                // 摇一摇开启
                Message message4 = resumeHandler.obtainMessage();
                resumeHandler.sendMessageDelayed(message4, 500l);
                
                break;
            default:
                // An index outside 0..4, for example a stored "5", shows an error, and shaking
                // resumes when its OK button is pressed.
                showErrorDialog(mContext.getResources().getString(R.string.shake_function_occur_error));
                break;
        }
    }
    
    
    /**
     * 携带当前位置信息发起请求
     */
    private void requestNearbyService() {
        // Clears the requester's userName and mobileNo parameters and builds an SLCAT1 post
        // request with the current latitude and longitude. The request is sent on a worker thread,
        // and requestHandler receives what 200 with the result map or what 201 with no object.
        btwRequester.params.put("userName", "");
        btwRequester.params.put("mobileNo", "");
        LocationManager2 lm = LocationManager2.getInstance(this.getApplicationContext());

        LocationInfo mLocationInfo=lm.getLocationInfo();
        final BTCRequest requestInfo = new BTCRequest();
        requestInfo.setUrl(StringTable.getAppKey() + StringTable.decode(StringTable.encodedTable2));
        
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("TXCODE", "SLCAT1");
        
        // Each coordinate is shifted by a fixed amount, 0.006 from the latitude and 0.0065 from
        // the longitude. The string form of the resulting double is shortened by
        // BtwapUtils.truncateDecimals before it is sent.
        params.put("LATITUDE", BtwapUtils.truncateDecimals(String.valueOf(mLocationInfo.getLatitude()-0.006)));
        params.put("LONGITUDE", BtwapUtils.truncateDecimals(String.valueOf(mLocationInfo.getLongitude()-0.0065)));
        requestInfo.setParams(params);
        requestInfo.setMethod("post");
        
        // The loading dialog is built with the application-wide context. The worker thread
        // dismisses it after posting the result message.
        final Dialog loadingDialog = DialogUtil.showLoadingDialog(CcbApplication.jsonResults().context);
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                
                // sendRequest returns the result map directly, so the wait for the network happens
                // on this worker thread rather than on the UI thread.
                Map<String, Object> resultMap = btwRequester.sendRequest(requestInfo, mContext);
                if (resultMap == null) {
                    // A null map is reported as 201 with no object, which makes requestHandler
                    // show the generic request error.
                    Message msg = requestHandler.obtainMessage(201, null);
                    requestHandler.sendMessage(msg);
                } else {
                    Message msg = requestHandler.obtainMessage(200, resultMap);
                    requestHandler.sendMessage(msg);
                }
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog.cancel();
                }
                
            }
        }).start();
    }
    
    /**
     * 请求结果Handler
     */
    private Handler requestHandler = new Handler() {
        // Runs on the main thread and interprets the location request result. For what 200 it
        // reads RESULT_CODE: "200" means RESULT_VALUE holds the page text, "701" and "702" prompt
        // login with request code 700 (passing false and true respectively), and any other code
        // shows the generic error. For what 201 it shows an error chosen from the attached
        // exception.
        @SuppressWarnings("unchecked")
        public void handleMessage(android.os.Message msg) {
        	String Message;
            switch (msg.what) {
                // 请求成功
                case 200:
                    Map<String, Object> resultMap = (Map<String, Object>) msg.obj;
                    Object resultCode = resultMap.get("RESULT_CODE");
                    // RESULT_CODE is compared as the string "200", so only a String value with
                    // that text takes this branch.
                    if ("200".equals(resultCode)) {
                    	Message = (String) resultMap.get("RESULT_VALUE");
                        // A page whose "result" node reads "succ" with flag "N" gets the warning
                        // dialog. The method returns here without turning shaking on; the dialog's
                        // button does that.
                        if (isSuccessResponse(Message)) {
                        	showWarningDialog();
                        	return;
                        }
                        try {
                            
                            // loadAndRender turns the page text into rows. A null result, or any
                            // exception below, puts shake_result_error in the title and hides the
                            // hint.
                            QueryResult mResult = btwRequester.loadAndRender(Message);
                            if (mResult == null) {
                                functionNameText.setText(hostContext.getResources().getString(R.string.shake_result_error));
                                shakeHintText.setVisibility(View.INVISIBLE);
                            } else {
                                ElementNode cardNode = null;
                                // Only the first row whose type is "card" is used. If no row has
                                // that type nothing is shown, though shaking is still turned on
                                // below.
                                Iterator<ElementNode> iterator = mResult.getRows().iterator();
                                while (iterator.hasNext()) {
                                    ElementNode node = iterator.next();
                                    if (node != null && CARD_TAG.equals(node.getType())) {
                                        cardNode = node;
                                        break;
                                    }
                                }
                                if(cardNode != null) {
                                    Map<String, String> cardParams = cardNode.getParams();
                                    // A card whose "type" parameter is "alert" is drawn as a
                                    // dialog here. Any other card stores the rendered result and
                                    // this requester on the application object and opens
                                    // BTCBankActivity.
                                    if (cardParams != null && POPUP_TYPE.equals(cardParams.get("type"))) {
                                        BTCElementFactory.create(hostContext, cardNode, btwRequester)
                                                .draw(FormDataResolver.MODE_ALERT, FormDataResolver.ACTION_DIALOG, null, 0, null);
                                        
                                    } else {
                                        CcbApplication aapplication = (CcbApplication) hostContext.getApplicationContext();
                                        aapplication.setQueryResult(mResult);
                                        aapplication.setWapViewController(btwRequester);
                                        btwRequester.setKeepHistory(true);
                                        // 启动相关页面
                                        Intent intent = new Intent();
                                        Class<?> clazz = null;
                                        
                                        clazz = new BTCBankActivity().getClass();
                                        intent.setClass(hostContext, clazz);
                                        hostContext.startActivity(intent);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            functionNameText.setText(hostContext.getResources().getString(R.string.shake_result_error));
                            shakeHintText.setVisibility(View.INVISIBLE);
                        }
                        // Reached after every outcome of the "200" branch except the succ/N return
                        // above, since the try catches every exception.
                        shakeEnabled = true;
                    } else if ("701".equals(resultMap.get("RESULT_CODE"))) {
                    	LoginLauncher loginLauncher = new LoginLauncher(hostContext, 700);
                    	loginLauncher.promptLogin(ShakeForBalanceActivity.this, false);
                    } else if ("702".equals(resultMap.get("RESULT_CODE"))) {
                    	LoginLauncher loginLauncher = new LoginLauncher(hostContext, 700);
                    	loginLauncher.promptLogin(ShakeForBalanceActivity.this, true);
                    } else {
                    	showErrorDialog(hostContext.getResources().getString(R.string.request_error));
                    }
                    break;
                // 请求失败
                case 201:
                    // obj is null on the path from requestNearbyService, so the generic
                    // request_error is used there. The SSL cases apply only when a map with a
                    // "connect_exception" entry is attached.
                    String errormessage = hostContext.getResources().getString(R.string.request_error);
                    if(msg.obj != null){
                        Map<String, Object> result = (Map<String, Object>) msg.obj;
                        Exception e = (Exception)result.get("connect_exception");
                        // ssl自签名证书
                        if(e != null && e instanceof SSLHandshakeException){
                            // A handshake failure whose text contains "Could not validate
                            // certificate", and any peer-unverified failure, both switch to
                            // selfsign_error; other handshake failures keep the generic text.
                            errormessage = e.toString().contains("Could not validate certificate") ? hostContext.getResources().getString(R.string.selfsign_error) : errormessage;
                        }else if(e != null && e instanceof SSLPeerUnverifiedException){
                            errormessage = mContext.getResources().getString(R.string.selfsign_error);
                        }
                    }
                    // showErrorDialog leaves shaking off until its button is pressed.
                    showErrorDialog(errormessage);
                    break;
                default:
                    break;
            }
        };
    };
    
    /**
     * Module names that may be stored under "shakeFunction" in place of an index. They must match
     * the stored strings exactly, spelling included.
     */
    private static final String MODULE_NAME_QUERYBALANCE = "queryBalance";
    private static final String MODULE_NAME_TRANSFERACCOUNTS = "transferAccounts";
    private static final String MODULE_NAME_FXTRADING = "foreignTrading";
    private static final String MODULE_NAME_PAPERGOLD = "pagerGold";
    private static final String MODULE_NAME_NETQUERY = "netQuery";
    /**
     * In requestHandler, POPUP_TYPE is matched against a card's "type" parameter and CARD_TAG
     * against a row's type.
     */
    private static final String POPUP_TYPE = "alert";
    private static final String CARD_TAG = "card";

    /**
     * 检查返回结果节点是否为 succ 且标志为 N
     * @param response 请求返回数据
     * @return 满足时为true 否则为false
     */
    private boolean isSuccessResponse(String response) {
        // Finds the XML part of the response by dropping everything before the first "<?xml", then
        // parses it and looks only at the root's direct children named "result". It returns true
        // as soon as one has value "succ" and alternate "N"; for example, a root holding result
        // nodes (fail, N) then (succ, N) returns true at the second. Any exception, including one
        // from a null response, leaves the result false.
        boolean res = false;
        try {
            int firstIndex = response.indexOf("<?xml");
            if (firstIndex > -1) {
                response = response.substring(firstIndex);
            }
            // An empty response skips parsing and returns false.
            if(!"".equals(response) && response != null) {
                ByteArrayInputStream bais = new ByteArrayInputStream(response.getBytes("UTF-8"));
                
                XmlReader reader = new XmlReader();
                reader.setInput(bais, "UTF-8");
                XmlTreeBuilder builder = new XmlTreeBuilder();
                builder.build(reader);
                StringBuffer buffer = new StringBuffer();
                XmlNode node = builder.getRootNode();
                XmlNode returnNode = null;
                String yesOrno = "";
                String errorCode = "";
                for (int i = 0 , j = node.getChildCount() ; i < j ; i++) {
                    returnNode = node.getChild(i);
                    if(returnNode != null && "result".equals(returnNode.getName())) {
                        yesOrno = returnNode.getValue(0);
                        errorCode = returnNode.getAlternate(0);
                        if(!BtwapUtils.isEmpty(yesOrno) && !BtwapUtils.isEmpty(errorCode)
                                && "succ".equals(yesOrno) && "N".equals(errorCode)) {
                            res = true;
                            return res;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return res;
    }

    /**
     * 显示提示框
     */
    private void showWarningDialog() {
        // Builds a non-cancelable warning dialog whose single button turns shaking on, dismisses
        // the dialog and calls backToHome on the application. When the outermost parent of this
        // screen is a MainActivity, the dialog is attached to MainActivity.getInstance() instead
        // of this screen.
        if (hostContext instanceof Activity) {
            Context context=hostContext;
            if (!(context instanceof MainActivity)) {
                Activity hostAct = (Activity) context;
                // Walks up getParent to the outermost activity; only that top one is tested for
                // MainActivity.
                while (hostAct.getParent()!=null) {
                    hostAct = hostAct.getParent();
                }
                if (hostAct instanceof MainActivity) {
                    context = MainActivity.getInstance();
                }
            }
            final Dialog dialog = new AlertDialog.Builder(context).create();
            dialog.show();
            dialog.setCancelable(false);
            View layout = null;
            LayoutInflater inflater = LayoutInflater.from(hostContext);
            layout = inflater.inflate(R.layout.title_dialog, null);
            ImageView titleIcon = (ImageView)layout.findViewById(R.id.titleIcon);
            titleIcon.setPadding(0, 0, LayoutConfig.gapC, 0);
            titleIcon.setImageResource(R.drawable.warn);
            LinearLayout contentLayout = (LinearLayout)layout.findViewById(R.id.contentLayout);
            TextView messageTxt = new TextView(hostContext);
            messageTxt.setText(getResources().getString(R.string.reminder_warm_explain));
            messageTxt.setTextColor(hostContext.getResources().getColor(LayoutConfig.whiteColorId));
            messageTxt.setTextSize(LayoutConfig.summaryTextSize);
            contentLayout.addView(messageTxt);
            LinearLayout btnWrapLayout = (LinearLayout)layout.findViewById(com.symetor.common.R.id.buttonLayout);
            Button btnYquanx =new Button(hostContext);
            btnYquanx.setText(R.string.shake_warn_button);
            btnYquanx.setBackgroundResource(LayoutConfig.primaryButtonDrawable);
            btnYquanx.setTextColor(LayoutConfig.highlightColor);
            btnYquanx.setTextSize(LayoutConfig.valueTextSize);
            btnWrapLayout.addView(btnYquanx, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LayoutConfig.tabHeight, 1.0f));
            btnYquanx.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    shakeEnabled = true;
                    dialog.dismiss();
                    CcbApplication app = (CcbApplication) getApplication();
                    app.backToHome();
                }
            });
            // The custom layout is set after show(), because AlertDialog installs its own content
            // when it is first shown and would replace a layout set earlier.
            dialog.getWindow().setContentView(layout);
        }
    }
    
    /**
     * 根据参数先提示确定框，并在点击确定按钮后转入登录页，否则直接转入登录页。
     * 
     * @param showWarning 是否显示提示确定框
     */
    private void confirmThenLogin(boolean showWarning) {
        
        // Does nothing when mContext is not an Activity. With showWarning true it asks for
        // confirmation first; the only call in this class passes false, so login starts at once.
        if (mContext instanceof Activity) {
            if (showWarning) {
                final DialogUtil.DialogButtonListener disLis = new DialogUtil.DialogButtonListener() {
                    @Override
                    public void onDialogButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                        startLogin();
                    }
                };
                DialogUtil.showConfirmDialog(mContext, getResources().getString(R.string.account_balance), disLis);
            } else {
                startLogin();
            }
        }
    }
    
    /**
     * Closes the account cursor, because the next balance shake queries it again. It then prompts
     * login with request code 700, the code onActivityResult checks before re-running the chosen
     * action, and turns shaking on 500 ms later.
     */
    private void startLogin() {
        if (accountCursor != null) {
            accountCursor.close();
            accountCursor = null;
        }
          
        Intent intent = new Intent();
        intent.putExtra("otherBTW", true);
        intent.putExtra("pay", false);
        intent.putExtra("unitLogin", true);
        intent.putExtra("showWelcom", "false");
        intent.putExtra("shake", true);
        LoginLauncher loginLauncher = new LoginLauncher(mContext, 700);
        loginLauncher.promptLogin(this, false);
        
        // 摇一摇开启
        Message message = resumeHandler.obtainMessage();
        resumeHandler.sendMessageDelayed(message, 500l);
    
    }

    
    /**
     * 获取摇一摇查余额的查询导航对象
     * @param decoder 解码器对象
     */
    private void selectNextAccount(Decoder decoder) {
        // 没有记录的时候
        if (accountCursor == null || accountCursor.getCount() <=0) {
            // With no account rows, the message is shown and nothing is sent.
            showErrorDialog(mContext.getResources().getString(R.string.shake_no_account_message));
            return;
        }
        
        // The rotation position lives in the application object, so it survives between shakes and
        // screen visits. A position of 0 means starting over from the account marked as first.
        if (app.getPosition() == 0) {
            int position = findFirstAccountPosition(decoder);
            if (position != -1) {
                app.setPosition(position);
            }
        }
        // Example with 3 accounts and the first-account flag on row 2: position 0 becomes 2, row 2
        // % 3 = 2 is used and the position becomes 3. The next shakes use rows 3 % 3 = 0, then 1,
        // then 2. With no flagged row the position stays 0 and row 0 is used.
        accountCursor.moveToPosition(app.getPosition() % accountCursor.getCount());
        
        // Stepping the position after the move means each shake queries the following account.
        app.setPosition(app.getPosition() + 1);
        
        sendBalanceRequest(decoder);
    }
    
    /**
     * 获取首次查询账户的指针位置
     * @param decoder
     * @return 账户游标指针
     */
    private int findFirstAccountPosition(Decoder decoder) {
        // Scans every row and column for FIRST_ACC_FLAG, decodes its value with the decoder and
        // trims it. The first row whose value is "0" is stored as the application position and
        // returned. It returns -1 when no row matches, or when reading or decoding throws, which
        // also ends the scan. The cursor is left on the last row visited, so selectNextAccount
        // moves it again afterwards.
        int position = -1;
        try {
            int countPerPage = accountCursor.getCount();
            int columns = accountCursor.getColumnCount();
            String columnName = null;
            for (int i = 0; i < countPerPage; i++) {
                accountCursor.moveToPosition(i);
                for (int j = 0; j < columns; j++) {
                    columnName = accountCursor.getColumnName(j);
                    if (BtwapUtils.isEmpty(columnName)) {
                        continue;
                    }
                    if ("FIRST_ACC_FLAG".equals(columnName)) {
                        if ("0".equals(decoder.decode(accountCursor.getString(j)).trim())) {
                            app.setPosition(i);
                            position = app.getPosition();
                            return position;
                        }
                    } 
                }
            }
        } catch (Exception e) {
            Logger.error(e.toString());
        }
        return position;
    }

    /**
     * 上送余额查询
     * @param decoder
     */
    private void sendBalanceRequest(Decoder decoder) {
        // With no cursor, this only schedules shaking back on. Otherwise it turns every column of
        // the cursor's current row into a decoded, trimmed parameter, adds txCode NP0013 and
        // submits the request object to RequestQueue; the answer reaches resultClickListener.
        if (accountCursor == null) {
            // 摇一摇开启
            Message message = resumeHandler.obtainMessage();
            resumeHandler.sendMessageDelayed(message, 500l);
        } else {
            balanceResultLayout.setVisibility(View.INVISIBLE);
            // 请求参数容器
            HashMap<String, String> params = new HashMap<String, String>();
            // 数据项个数
            int columnCount = accountCursor.getColumnCount();
            // 数据项名称
            String columnName = null;
            for (int i = 0; i < columnCount; i++) {
                // 从当前行取得数据项名称
                columnName = accountCursor.getColumnName(i);
                if(BtwapUtils.isEmpty(columnName)) {
                    continue;
                }
                // Four database columns are renamed to the request's keys: BRANCH_CODE to
                // accBranchCode, ACC_NO to accNo, BBRANCH_CODE to accBBranchCode and ACC_TYPE to
                // accType. FIRST_ACC_FLAG is sent under its own column name.
                if("BRANCH_CODE".equals(columnName)) {
                    columnName = "accBranchCode";
                } else if("ACC_NO".equals(columnName)) {
                    columnName = "accNo";
                } else if("BBRANCH_CODE".equals(columnName)) {
                    columnName = "accBBranchCode";
                } else if("ACC_TYPE".equals(columnName)) {
                    columnName = "accType";
                }
                try {
                    // A column whose decoding throws is logged and left out of the parameters; the
                    // other columns are still sent.
                    String accInfo = decoder.decode(accountCursor.getString(i)).trim();
                    if (accInfo != null) {
                        params.put(columnName, accInfo);
                    }
                } catch (Exception e) {
                    Logger.error(e.toString());
                }
            }
            String provider = StringTable.getAppKey();
            provider += StringTable.decode(StringTable.encodedTable3);
            // The same RequestInfo field is overwritten on each shake rather than built anew.
            request.url = provider;
            request.context = mContext;
            request.handler = resultClickListener;
            request.parserClass = CommonOperation.class.getName();
            params.put("txCode", "NP0013");
            request.body = params;
            RequestQueue.getInstance().submit((Object) request);
        }
        
    }

    
    /**
     * 请求失败是对话框
     * @param message
     */
    private void showErrorDialog(String message) {
        // 禁用摇一摇，防止多次弹出对话框
        shakeEnabled = false;
        // Only the dialog's OK button turns shaking back on, and no dialog is shown when mContext
        // is not an Activity.
        if (mContext instanceof Activity) {
            final DialogUtil.DialogButtonListener buttonListener = new DialogUtil.DialogButtonListener() {
                @Override
                public void onDialogButtonClicked(Dialog dialog) {
                    dialog.dismiss();
                    shakeEnabled = true;
                }
            };
            DialogUtil.showDialogWithIcon(mContext, true, null,
                    mContext.getResources().getDrawable(com.symetor.android.mif.R.drawable.warning), message, null, null, "确定",
                    buttonListener);
        }
    }

    
    /**
     * 弹出选择功能框
     * @param parent 顶部的控件view
     */
    private void showFunctionPopup(View parent) {
        // Builds the popup once and reuses it afterwards. Its width is half the screen, and the x
        // offset centres it: for a 1080-pixel screen the popup is 540 wide and the offset is 540 -
        // 270 = 270, plus 3. showAsDropDown measures that offset from the anchor's left edge.
        WindowManager wm = (WindowManager) getSystemService("window");
        int screenWidth = wm.getDefaultDisplay().getWidth();
        // 如果popupWindow没有初始化
        if (functionPopup == null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            // 引入窗口配置文件
            popupView = inflater.inflate(R.layout.shake_for_balance_setting, null);
            // 获取listView
            popupList = (ListView) popupView.findViewById(R.id.shakeMenuList);
            // 设置适配器
            PrefsReader prefs = new PrefsReader(mContext, "shakeFunction_v2", Context.MODE_PRIVATE);
            // The initial check mark comes from the stored index. It is read with a second reader
            // on the same preference file and uses the same module-name fallback.
            int selectedItem = 0;
            try {
                selectedItem = Integer.valueOf(prefs.getString("shakeFunction", "0")).intValue();
            } catch (NumberFormatException e) {
                Logger.error("----------1.08数据转换出错---------");
                String selectedModule = prefs.getString("shakeFunction", "0");
                selectedItem = indexOfFunction(selectedModule);
            }
            functionAdapter = new ShakeMenuAdapter(functionNames, functionIcons, this, selectedItem);
            popupList.setAdapter(functionAdapter);

            // 创建popupWindow
            functionPopup = new PopupWindow(popupView, screenWidth / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // 取得popupWindow的背景
        functionPopup.setFocusable(true);
        functionPopup.setOutsideTouchable(true);
        // An empty background drawable lets the focusable popup be dismissed by touches outside
        // it.
        functionPopup.setBackgroundDrawable(new BitmapDrawable());

        int xOfPopup = wm.getDefaultDisplay().getWidth() / 2 - functionPopup.getWidth() / 2;
        // 设置popupWindow的显示和隐藏动画
        functionPopup.setAnimationStyle(R.style.ShakeMenuAnim);
        functionPopup.showAsDropDown(parent, xOfPopup + 3, 0);
        // 绑定列表项的监听事件，点击后隐藏列表框
        popupList.setOnItemClickListener(new OnItemClickListener() {
            // Choosing an item moves the check mark and stores the index as a string from "0" to
            // "4", replacing any stored module name. It then updates the title and hint as
            // onResume does and closes the popup. The listener is set again each time the popup is
            // shown.
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 改变选择项的指示图片
                functionAdapter.setSelectedIndex(position);
                functionAdapter.notifyDataSetInvalidated();
                // 设置摇一摇的功能
                PrefsEditor editor = settings.openEditor();
                editor.putString("shakeFunction", "" + position);
                editor.commit();
                // 根据选择项更改顶部显示
                switch (position) {
                    // 摇一摇查余额
                    case 0:
                        functionNameText.setText(getResources().getString(R.string.shake_query_balance));
                        shakeHintText.setText(getResources().getString(R.string.shake_lscx_hint));
                        break;
                    // 摇一摇打开账户转账
                    case 1:
                        functionNameText.setText(getResources().getString(R.string.shake_query_transfer));
                        shakeHintText.setText(getResources().getString(R.string.shake_hint));
                        break;
                    // 摇一摇打开外汇交易
                    case 2:
                        functionNameText.setText(getResources().getString(R.string.shake_query_foreign));
                        shakeHintText.setText(getResources().getString(R.string.shake_lscx_hint));
                        break;
                    // 摇一摇打开纸黄金
                    case 3:
                        functionNameText.setText(getResources().getString(R.string.shake_query_paper_gold));
                        shakeHintText.setText(getResources().getString(R.string.shake_lscx_hint));
                        break;
                    // 摇一摇打开附近网点
                    case 4:
                        functionNameText.setText(getResources().getString(R.string.shake_query_nearby));
                        shakeHintText.setText(getResources().getString(R.string.shake_lscx_hint));
                        break;
                    default:
                        functionNameText.setText(getResources().getString(R.string.shake_function_default));
                        break;
                }
                
                if (functionPopup != null) {
                    functionPopup.dismiss();
                }
                
            }
        });
    }

    
    /**
     * Request code 700 with RESULT_OK re-runs the selected action, so it completes after login
     * without another shake; the stored choice is re-read at that point.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode && 700 == requestCode) {
        	performShakeFunction();
        }
    }

    
    /**
     * 根据数据管理器判断是否获取过用户状态，如果没有，直接请求一次，显示或
     * 者隐藏我的活动入口
     */
    private void refreshUserStatus() {
        // Uses the cached prize state when the application object already has one. Otherwise it
        // turns shaking off and sends an SROCK1 post request on a worker thread, with the
        // user-agent, token, DN and user-info headers. stockHandler then updates the entry and
        // turns shaking on.
        if (CcbApplication.jsonResults().hasPrizeState()) {
            updateMyEntryVisibility(CcbApplication.jsonResults().getPrizeMessage());
        }else {
            
            //关闭摇一摇
            shakeEnabled = false;
            //设置配置信息
            final HttpRequest statusRequest=new HttpRequest(true,mContext);
            HashMap<String, String> headerMap=new HashMap<String, String>();
            headerMap.put("MBC-User-Agent", RequestUtils.buildUserAgent(mContext, statusRequest));
            headerMap.put("UserToken", RequestUtils.getUserToken(mContext));
            headerMap.put("DN", app.getDn());
            headerMap.put("MBC-User-Info", RequestUtils.getUserInfo());
            
            statusRequest.setHeaders(headerMap);
            statusRequest.setMethod("POST");
                
            //设置url
            statusRequest.setUrl(NetworkConfig.replaceHost("SROCK1",
                            StringTable.getAppKey() + StringTable.decode(StringTable.encodedTable2),""));
                
                
            // The URL comes from NetworkConfig.replaceHost given the same SROCK1 code that is sent
            // here as TXCODE.
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("TXCODE","SROCK1");
            
            // addMustParams adds the common parameters to this map before it is attached to the
            // request.
            RequestUtils.addMustParams(params, mContext);
            statusRequest.setParams(params);
            final Dialog loadingDialog = DialogUtil.showLoadingDialog(mContext);
            new Thread(new Runnable() {
                
                @Override
                public void run() {  
                    HttpResult result = statusRequest.execute();
                    // Only an exception selects 201. An HTTP error status still arrives as 200 and
                    // is filtered by the response-code check in stockHandler.
                    if (result.getException() != null) {
                        Message message = stockHandler.obtainMessage(201,result);
                        stockHandler.sendMessage(message);
                    } else {
                        Message message = stockHandler.obtainMessage(200, result);
                        stockHandler.sendMessage(message);
                    }
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog.cancel();
                    }                 
                }
            }).start();
        }
        
    }
    
    
    /**
     * 根据返回信息，修改“我的活动”入口的显示或隐藏
     * @param canShow
     */
    private void updateMyEntryVisibility(String canShow){
        // Only the string "1" shows the entry; any other value, null included, removes it from the
        // layout with GONE.
        if ("1".equals(canShow)) {
            myEntryView.setVisibility(View.VISIBLE);
        }else {
            myEntryView.setVisibility(View.GONE);
        }
    }
    /**
     * Turns shaking back on for every message before looking at it. On HTTP 200 it parses the body
     * into a PrizeNotice, caches the message, sets the prize flag when the message is non-empty
     * and updates the entry. A parse failure or a 201 clears the flag.
     */
    private Handler stockHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            shakeEnabled = true;
            switch (msg.what) {
            //请求成功
                case 200:
                    HttpResult content = (HttpResult) msg.obj;
                    // A status other than 200 leaves the flag and the entry unchanged.
                    if (content.getResponseCode()==200) {
                        String returnValue=content.getBody();      
                        //解析
                        PrizeNotice notice;
                        try {
                            notice = ShakeJsonParser.parseState(returnValue.toString());
                            CcbApplication.jsonResults().setPrizeMessage(notice.getMessage());
                            if (!AppHelper.isNullOrEmpty(notice.getMessage())) {
                                CcbApplication.jsonResults().setPrizeFlag(true);
                            }
                          updateMyEntryVisibility(notice.getMessage());  
                        } catch (Exception e) {
                            CcbApplication.jsonResults().setPrizeFlag(false);
                            Logger.error(e.toString());
                        }
                        
                    }
                    break;
                //请求失败
                case 201:
                    CcbApplication.jsonResults().setPrizeFlag(false);
                    break;
                default:
                    break;
            }

        }
    };
    /**
     * Receives the balance query answer submitted through RequestQueue by sendBalanceRequest.
     */
    private EbsBaseHandler resultClickListener = new EbsBaseHandler() {
        
        @Override
        protected void handleRightJson(JSONObject object) throws JSONException {
            //检验是否返回错误码
            if (object.toString().contains("errCode")) {
                // The text "errCode" anywhere in the serialized JSON, as a key or inside a value,
                // counts as an error. handleDefaultErr reports it, and the panel is made
                // unclickable with its details hidden.
                handleDefaultErr(object);
                balanceResultLayout.setClickable(false);
                detailLayout.setVisibility(View.INVISIBLE);
                // 摇一摇开启
                Message message = resumeHandler.obtainMessage();
                resumeHandler.sendMessageDelayed(message, 500l);
            } else {
                
                // The whole answer is kept so that clickLis can pass it to BalanceResultActivity.
                // Only the first "response" entry and the first "subAccList" entry are read, and
                // an absent key throws JSONException out of this method.
                connectResult = object.toString();  
                JSONObject response = (JSONObject) object.getJSONArray("response").get(0);
                JSONObject result = response.getJSONObject("result");
                JSONArray subAccountList=result.getJSONArray("subAccList");
                JSONObject subAccount=subAccountList.getJSONObject(0);
                
                //服务器流水号
                String seqNo=result.getString("seqNo");
                
                //服务器用户提示信息
                String reMsg=result.getString("reMsg");
                
                //账号
                accNo=result.getString("accNo");
                
                //账号别名
                accAlias=result.getString("accAlias");
                
                //币种
                String currType=subAccount.getString("currTypeDesc");
                
                //余额
                String balance=subAccount.getString("balance");
                
                //可用余额
                String usableBalance;
                // When usableBalance is null or empty, the SavingCodeDesc text is shown in its
                // place.
                if (subAccount.isNull("usableBalance")|| "".equals(subAccount.getString("usableBalance"))) {
                    usableBalance=subAccount.getString("SavingCodeDesc");
                } else {
                    usableBalance=subAccount.getString("usableBalance");
                }
                
                //容器显示
                //将按钮起始坐标设为Y轴底端
                balanceResultLayout.setVisibility(View.VISIBLE);
                // Slides the panel up in 500 ms, from one full height below its place to 1% of its
                // height.
                TranslateAnimation translateAnimation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f, 
                        Animation.RELATIVE_TO_SELF, 1.0f, 
                        Animation.RELATIVE_TO_SELF, 0.01f);
                translateAnimation.setDuration(500);
                balanceResultLayout.setAnimation(translateAnimation);
                translateAnimation.start();
                
                // A seqNo of "0" shows only the server message in the account line, hides the
                // details and leaves the panel unclickable. Any other seqNo fills all four fields
                // and lets a tap open the details.
                if (!BtwapUtils.isEmpty(seqNo) && "0".equals(seqNo)) {
                    balanceResultLayout.setClickable(false);
                    accNoText.setText(reMsg);
                    detailLayout.setVisibility(View.INVISIBLE);
                } else {
                    accNoText.setText(accNo);
                    balanceTypeText.setText(currType);
                    balanceText.setText(balance);
                    usableBalanceText.setText(usableBalance);
                    detailLayout.setVisibility(View.VISIBLE);
                    balanceResultLayout.setClickable(true);
                    balanceResultLayout.setOnClickListener(clickLis);
                }
                
                // 摇一摇开启
                Message message = resumeHandler.obtainMessage();
                resumeHandler.sendMessageDelayed(message, 500l);
            }
            
        }
        @Override
        protected void handleConnException(HttpResult result) {
            // On a connection failure, shows a warning dialog. Shaking stays off until its button
            // is pressed and resumes 500 ms after that.
            Drawable icon = mContext.getResources().getDrawable(com.symetor.android.mif.R.drawable.warning);
            final DialogUtil.DialogButtonListener listener = new DialogUtil.DialogButtonListener() {
                @Override
                public void onDialogButtonClicked(Dialog dialog) {
                    dialog.dismiss();
                    // 摇一摇开启
                    Message message = resumeHandler.obtainMessage();
                    resumeHandler.sendMessageDelayed(message, 500l);
                }
            };
            
            String message = hostContext.getResources().getString(R.string.connException);
            DialogUtil.showDialogWithIcon(mContext, false, null, icon, message, null, null, "确定", listener);
        }
    };
    
    /**
     * 查余额跳转监听
     */
    private OnClickListener clickLis = new OnClickListener() {
        // Passes the stored JSON text and the account number and alias. These fields are
        // overwritten by each answer that reaches the non-error branch, so they belong to the last
        // shown balance.
        @Override
        public void onClick(View v) {
            
            Intent intent = new Intent();
            intent.putExtra("connectResult", connectResult);
            intent.putExtra("accNo", accNo);
            intent.putExtra("accAlias", accAlias);
            intent.setClass(mContext, BalanceResultActivity.class);
            startActivity(intent);
            // Replaces the default transition with the zoom enter and exit animations.
            overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
        }
    };
}
