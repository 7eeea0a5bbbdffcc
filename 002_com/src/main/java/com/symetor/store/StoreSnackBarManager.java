/*
 * Builds a snackbar at the top of the current activity's window. It merges local tips for
 * voiceprint, store and cockpit with caller-supplied items, then sends clicks and dismissals to
 * handlers chosen by item type. The no-argument show() either hands off to ThousandManager or
 * calls show(null), depending on a config value. show(List) collects the local tips first; each
 * tip check may clear its pending flag and record a local message as a side effect. It then
 * appends the caller's items and posts the display to the window's decor view after a delay.
 * Shared state is the static instance, plus the context captured when that instance is first
 * created.
 */
package com.symetor.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.Window;

import com.symetor.base.CcbApplication;
import com.symetor.btwapview.crypto.HashUtil;
import com.symetor.common.R;
import com.symetor.common.listener.DisplayUtils;
import com.symetor.common.log.Logger;
import com.symetor.localmsg.LocalSysMsgDao;
import com.symetor.msgcenter.YXMessageCenterActivity;
import com.symetor.msgcenter.msgdb.YXDBUtil;
import com.symetor.shop.common.ShopAppHelper;
import com.symetor.smb.SmbNotifier;
import com.symetor.smb.voiceprint.VoiceprintGate;
import com.symetor.smb.whitelist.WhiteCustTypeChecker;
import com.symetor.thousand.ad.ThousandManager;
import com.symetor.thousand.act.ThousandShowAct;
import com.symetor.ui.widget.snackbar.SnackBar;
import com.symetor.ui.widget.snackbar.SnackBarCallback;
import com.symetor.ui.widget.snackbar.SnackBarItem;
import com.symetor.utils.ConfigManager;
import com.symetor.utils.Intentbroadcast;

import java.util.ArrayList;
import java.util.List;

/**
 * Snackbar构建管理类：设置了type类型
 * -1:声纹
 * -2:商店
 * -3:驾驶舱
 */
public class StoreSnackBarManager {
    private final int TYPE_VOICEPRINT = -1;
    private final int TYPE_STORE = -2;
    private final int TYPE_COCKPIT = -3;

    /**
     * Set when the instance is constructed and refreshed by show(). buildSnackBar and
     * postSnackBars cast it to Activity, so it must hold an Activity when a snackbar is posted.
     */
    private Context currentContext = CcbApplication.jsonResults().currentActivity;
    private static Context appContext;
    /**
     * Created lazily with no locking. appContext is stored only when the instance is created, so
     * later calls with a different context leave it unchanged.
     */
    private static StoreSnackBarManager instance = null;
    private SnackBar snackBar;

    private StoreSnackBarManager() {

    }

    public static StoreSnackBarManager getInstance(Context context) {
        if (null == instance) {
            instance = new StoreSnackBarManager();
            appContext = context;
        }
        return instance;
    }

    /**
     * Only clears the instance reference. appContext keeps its old value until the next
     * getInstance creates a new instance and overwrites it.
     */
    public static void release() {
        Logger.debug("snackBar: call release()");
        if (null != instance) {
            Logger.debug("snackBar: release");
            instance = null;
        }
    }

    /**
     * 根据千人千面白名单策略选择snackBar的展示流程
     */
    public void show() {
        // Refreshed here so that navigation, resource lookups and the window used for posting all
        // follow the activity that is in front now.
        currentContext = CcbApplication.jsonResults().currentActivity;

        // A config value of exactly 1 sends the session USERID to ThousandManager. Any other value
        // shows only the local tips, because no external list is passed.
        if (1 == ConfigManager.getInstance().getInt("whitelist_qianrenqianmian")) { //千人千面白名单策略
            Logger.debug("====该用户符合千人千面白名单策略，走千人千面的show逻辑");
            ThousandManager thousandManager = ThousandManager.getInstance(appContext);
            String userId = CcbApplication.jsonResults().getSessionValue("USERID");
            thousandManager.show(userId);
        } else { //不符合白名单策略，走不同的show
            Logger.debug("====该用户不符合千人千面白名单策略，走没有千人千面的snack show逻辑");
            StoreSnackBarManager.getInstance(appContext).show(null);
        }
    }

    /**
     * 跳转消息中心
     */
    protected void openMessageCenter() {
        Intentbroadcast qqSharedPreferences = new Intentbroadcast();
        // Writes the message-type preference through Intentbroadcast before the message center
        // page is pushed.
        qqSharedPreferences.saveEncryptedPref(currentContext, "msgtype", "005");
        CcbApplication accountJsonResults = CcbApplication.jsonResults();
        Intent intent = new Intent(accountJsonResults.currentActivity, YXMessageCenterActivity.class);
        accountJsonResults.parentGroup.showNextPage(intent,
                R.anim.translate_btm_to_top);
    }

    /**
     * 声纹---判断是否给出【新增】的snackBar提示
     *
     * @return 是否加入声纹提示
     */
    private boolean shouldShowVoiceprintTip() {
        // Every requirement must hold: a pending tip, logged-in state, the enabled flag and both
        // VoiceprintGate checks. Only then is the pending flag cleared, a local message recorded
        // and a system notification sent. The notification uses the same string as its title and
        // its text. The tip therefore appears once each time the pending flag is set.
        boolean shouldShowVoiceprintTip = false;
        CcbApplication app = CcbApplication.jsonResults();

        if (!app.isVoiceprintTipPending() || !app.isVoiceprintLoggedIn()
                || !app.isVoiceprintEnabledFlag()) {
            return shouldShowVoiceprintTip;
        }
        // The gate checks come before the pending flag is cleared, so a closed gate keeps the
        // one-time tip pending until it opens.
        if (!VoiceprintGate.isVoiceTrainOpen() || !VoiceprintGate.isVoiceprintNewsAllowed()) {
            return shouldShowVoiceprintTip;
        }
        app.setVoiceprintTipPending(false);
        //声纹发送通知：把声纹上架发送状态记录到本地数据库
        reportVoiceprintAdd();
        SmbNotifier.sendNotification(currentContext.getResources().getString(R.string.voiceprint_added_notice),
                currentContext.getResources().getString(R.string.voiceprint_added_notice));
        shouldShowVoiceprintTip = true;
        return shouldShowVoiceprintTip;
    }


    /**
     * 商店：判断是否给出【新增】的snackBar提示
     *
     * @return 是否加入商店提示
     */
    private boolean shouldShowStoreTip() {
        Logger.debug("is ccbStore installed : " + ShopAppHelper.isAppInstalled(currentContext, "com.symetor.store"));
        boolean shouldShowStoreTip = false;
        CcbApplication app = CcbApplication.jsonResults();

        // Requires that the store package is not installed, and that either the whitelist check at
        // index 1 or app-level eligibility passes. The pending, logged-in and flag checks must
        // also pass. When all hold, the pending flag is cleared and the store message is recorded.
        if (!ShopAppHelper.isAppInstalled(currentContext, "com.symetor.store") && (WhiteCustTypeChecker.isWhiteCustTypeAt(1) || app.isStoreTipEligible()) && app.isStoreTipPending() && app.isStoreLoggedIn() && app.isStoreFlagA()) {
            app.setStoreTipPending(false);
            //商店发送通知：把商店上架发送状态记录到本地数据库
            reportStoreAdd();
        }

        return shouldShowStoreTip;
    }

    /**
     * 驾驶舱sdk：判断是否给出【新增】的snackBar提示
     *
     * @return 是否加入驾驶舱提示
     */
    private boolean shouldShowCockpitTip() {
        Logger.debug("is ccbCockpit installed : " + ShopAppHelper.isAppInstalled(currentContext, "com.symetor.cockpit"));
        boolean shouldShowCockpitTip = false;
        CcbApplication app = CcbApplication.jsonResults();

        // Same pattern as the store check, except that only the whitelist check at index 3
        // applies, with no other eligibility path.
        if (!ShopAppHelper.isAppInstalled(currentContext, "com.symetor.cockpit") && WhiteCustTypeChecker.isWhiteCustTypeAt(3) && app.isCockpitTipPending() && app.isCockpitLoggedIn() && app.isCockpitFlagA()) {
            app.setCockpitTipPending(false);
            //驾驶舱sdk发送通知：把驾驶舱上架发送状态记录到本地数据库
            reportCockpitAdd();
        }

        return shouldShowCockpitTip;
    }

    /**
     * 声纹---记录声纹新增到本地消息数据库
     */
    private void reportVoiceprintAdd() {
        // Each report opens a new DAO, inserts only if the id is absent, and closes the DAO.
        // Repeated reports therefore add no duplicate rows. These ids are not the same values as
        // the item type constants.
        LocalSysMsgDao messageDao = new LocalSysMsgDao(currentContext);
        messageDao.insertIfAbsent("-2");
        messageDao.close();
    }

    /**
     * 商店---记录商店上架到本地消息数据库
     */
    private void reportStoreAdd() {
        LocalSysMsgDao messageDao = new LocalSysMsgDao(currentContext);
        messageDao.insertIfAbsent("-3");
        messageDao.close();
    }

    /**
     * 驾驶舱sdk---记录驾驶舱上架到本地消息数据库
     */
    private void reportCockpitAdd() {
        LocalSysMsgDao messageDao = new LocalSysMsgDao(currentContext);
        messageDao.insertIfAbsent("-4");
        messageDao.close();
    }

    /**
     * 合并本地提示与传入的信息后展示
     *
     * @param snackBeans1 外部传入的snackBar数据，可为null
     */
    public synchronized void show(List<SnackBarItem> snackBeans1) {
        // Order in the merged list: local tips (voiceprint, store, cockpit), then the caller's
        // items.
        List<SnackBarItem> listWhole = new ArrayList<>();//把驾驶舱、商店和外部数据合并一并展现
        // A null argument becomes an empty list. The caller's list is only read and copied into
        // listWhole, never modified.
        List<SnackBarItem> snackBeans = (null == snackBeans1 ? new ArrayList<SnackBarItem>() : snackBeans1);

        // Collecting runs the tip checks and their side effects, so a call consumes any pending
        // tips even if the delayed snackbar never gets shown.
        listWhole.addAll(collectSnackBeans());
        listWhole.addAll(snackBeans);
        scheduleSnackBars(listWhole);
    }

    private synchronized void scheduleSnackBars(final List<SnackBarItem> listWhole) {
        SnackBarCallback callback = new SnackBarCallback() {
            @Override
            public void onClick(SnackBarItem snackBean) {
                onSnackBarClick(snackBean);
            }

            @Override
            public void onDismiss(SnackBarItem snackBean) {
                onSnackBarDismiss(snackBean);
            }
        };
        postSnackBars(listWhole, callback);
    }

    /**
     * 商店、声纹、驾驶舱---点击了snackBar，触发的本地逻辑
     *
     * @param snackBean type为-1:声纹，-2:商店，-3:驾驶舱；其余类型为千人千面等
     */
    protected void onSnackBarClick(SnackBarItem snackBean) {
        // Types -1, -2 and -3 open the message center. Any other type, including external items,
        // is treated as a personalised message and opens its detail page.
        if (null == snackBean) {
            return;
        }
        switch (snackBean.getType()) {

            case TYPE_COCKPIT:
            case TYPE_STORE:
            case TYPE_VOICEPRINT:
                openMessageCenter();
                break;
            default://千人千面等
                openThousandDetail(snackBean);
        }
    }

    /**
     * 商店、声纹、驾驶舱---点击了不再提示按钮，按类型区分处理
     *
     * @param snackBean 被关闭的snackBar数据
     */
    protected void onSnackBarDismiss(SnackBarItem snackBean) {
        if (null == snackBean) {
            return;
        }
        // Dismissal clears the matching tip through the application object. Personalised items
        // instead have their local database row updated.
        switch (snackBean.getType()) {
            case TYPE_COCKPIT:
                Logger.debug("snack Bar：驾驶舱，不再提示");
                CcbApplication.jsonResults().dismissCockpitTip();
                break;
            case TYPE_STORE:
                Logger.debug("snack Bar：商店，不再提示");
                CcbApplication.jsonResults().dismissStoreTip();
                break;
            case TYPE_VOICEPRINT:
                Logger.debug("snack Bar：声纹，不再提示");
                CcbApplication.jsonResults().dismissVoiceprintTip();
                break;
            default:
                Logger.debug("snack Bar：千人千面，不再提示");
                //如果是千人千面，更新本地数据库标识位
                markSnackBarRead(snackBean);
                break;
        }
    }

    /**
     * 跳转千人千面详情界面
     *
     * @param snackBean 被点击的snackBar数据
     */
    private void openThousandDetail(SnackBarItem snackBean) {
        Intent intent = null;
        // The message id is the hash of title plus content. markSnackBarRead derives it the same
        // way, so both update the same message; the two derivations must stay identical.
        String id = snackBean.getTitle() + snackBean.getContent();
        String msgId = HashUtil.hash(id);
        Logger.debug("===============被点击的这条千人千面消息的msg_seq : " + msgId);
        //消息中心本地数据库更新为消息已读
        YXDBUtil.getInstance(appContext)
                .updateMsgRead("", CcbApplication.jsonResults().getLoginUserId(), msgId, "1");
        //跳入详情界面
        intent = new Intent(CcbApplication.jsonResults().currentActivity,
                ThousandShowAct.class);
        intent.putExtra("snackbean", snackBean);
        CcbApplication.jsonResults().parentGroup.showNextPage(intent,
                R.anim.translate_btm_to_top);
    }

    protected void buildSnackBar(List<SnackBarItem> snackBeans) {
        snackBar = SnackBar.make(currentContext,
                ((Activity) currentContext).getWindow().getDecorView(), snackBeans,
                R.drawable.ccb_launcher_icon,
                25000, true);
        Rect rectgle = new Rect();
        Window window = ((Activity) currentContext).getWindow();
        // getWindowVisibleDisplayFrame fills the visible area of the window. Its top edge lies
        // below the status bar, so using it as the y-offset places the bar just under the status
        // bar. The height is 50 dp, converted to pixels.
        window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
        snackBar.setGravity(Gravity.TOP);
        snackBar.setYOffset(rectgle.top);
        snackBar.setHeight(DisplayUtils.dpToPx(currentContext, 50));
    }

    /**
     * 收集本地的snackBar提示：声纹 商店 驾驶舱
     *
     * @return 需要展示的本地提示
     */
    private List<SnackBarItem> collectSnackBeans() {
        List<SnackBarItem> listWhole = new ArrayList<>();
        // All three checks run on every call, with no short-circuit, so each one's side effects
        // happen regardless of the others.
        boolean shouldShowVoiceprintTip = shouldShowVoiceprintTip();
        boolean shouldShowStoreTip = shouldShowStoreTip();
        boolean shouldShowCockpitTip = shouldShowCockpitTip();

        Logger.debug("snackBar : isShouldShowVoiceprintAddToSnackBar" + shouldShowVoiceprintTip);
        Logger.debug("snackBar : isShouldShowStoreShouldAddToSnackBar" + shouldShowStoreTip);
        Logger.debug("snackBar : isShouldShowCockpitShouldAddToSnackBar" + shouldShowCockpitTip);

        if (shouldShowVoiceprintTip || shouldShowStoreTip || shouldShowCockpitTip) {
            if (shouldShowVoiceprintTip) {
                SnackBarItem snackBeanVoiceprint = new SnackBarItem();
                snackBeanVoiceprint.setTitle(currentContext.getResources().getString(R.string.voiceprint_added_notice));
                snackBeanVoiceprint.setType(TYPE_VOICEPRINT);

                listWhole.add(snackBeanVoiceprint);
            }
            if (shouldShowStoreTip) {
                SnackBarItem snackBeanStore = new SnackBarItem();
                snackBeanStore.setTitle(currentContext.getResources().getString(R.string.snackbar_store_tip));
                snackBeanStore.setType(TYPE_STORE);
                listWhole.add(snackBeanStore);
            }
            if (shouldShowCockpitTip) {
                SnackBarItem snackBeanCockpit = new SnackBarItem();
                snackBeanCockpit.setTitle(currentContext.getResources().getString(R.string.snackbar_cockpit_tip));
                snackBeanCockpit.setType(TYPE_COCKPIT);
                listWhole.add(snackBeanCockpit);
            }
        }
        return listWhole;
    }

    /**
     * 根据延迟时间标识位，处理snackBar展现
     *
     * @param listWhole 需要展示的数据
     * @param callback  点击与关闭的回调
     */
    private void postSnackBars(final List<SnackBarItem> listWhole, final SnackBarCallback callback) {
        // The default delay is 4500 ms. When the application's shortDelay flag is set, the delay
        // becomes 2000 ms and the flag is reset, so only this one post uses the shorter delay.
        long delayMillis = 4500;
        //标识位被设置时缩短延迟，并复位标识位
        if (CcbApplication.jsonResults().shortDelay) {
            delayMillis = 2000;
            CcbApplication.jsonResults().shortDelay = false;
        }
        Logger.debug("#====延迟 " + delayMillis + " 毫秒才叮咚");
        ((Activity) currentContext).getWindow().getDecorView().postDelayed(new Runnable() {

            @Override
            public void run() {
                // The snackbar is built when the runnable runs, not when it is posted. It
                // therefore uses currentContext as it is at that moment, and each run replaces the
                // snackBar field with a new instance.
                buildSnackBar(listWhole);
                snackBar.setSnackbarCallback(callback);
                snackBar.show();
            }
        }, delayMillis);
    }

    /**
     * 更新千人千面该消息的本地数据库标识
     *
     * @param snackBean 被关闭的snackBar数据
     */
    private void markSnackBarRead(SnackBarItem snackBean) {
        // Personalised item dismissal: the same title-plus-content hash identifies the row, and
        // the title is passed along with it.
        String title = snackBean.getTitle();
        String content = snackBean.getContent();
        String userId = CcbApplication.jsonResults().getLoginUserId();
        String msgId = HashUtil.hash(title + content);
        Logger.debug("======叮咚的不再提示按钮被点击了，准备更新数据库的MSG_REPLY字段，标题为 " + title);
        YXDBUtil.getInstance(appContext)
                .updateThousandMsgSnack(userId, msgId, "1", title);
    }
}
