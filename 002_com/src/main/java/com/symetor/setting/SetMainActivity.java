/*
 * Builds and runs the settings screen. It has switches for gesture login, fingerprint login,
 * voiceprint verification, a protection service, an external security app and the online-service
 * float, plus rows for avatar and background images, cache clearing, update checks and platform
 * upgrade. Sensitive switches do not act at once: a click stores a code in pendingAction and calls
 * sendSmsVerifyRequest, whose worker thread posts the HTTP result to messageHandler as what 200 or
 * 201. The 200 branch acts on pendingAction, except that response codes 701 and 702 launch login
 * with pendingAction as the request code, so onActivityResult resumes the same action under that
 * code. onResume hides every row that depends on server state, resets the cached flags and
 * rebuilds them from preferences and asynchronous queries; onCreate must run first because it
 * opens the preference stores that onResume reads.
 */
package com.symetor.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.symetor.act.ActWelcome;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.MainActivity;
import com.symetor.biz.home.avatar.HeadImgManager;
import com.symetor.biz.transfer.Lvl2MenuListActivity;
import com.symetor.btwapview.config.StringTable;
import com.symetor.btwapview.domain.BTCRequest;
import com.symetor.btwapview.http.HttpRequester;
import com.symetor.btwapview.http.RequestUtils;
import com.symetor.btwapview.navigation.WapViewController;
import com.symetor.btwapview.prefs.PageFileStore;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.comm.ui.CommToast;
import com.symetor.common.camera.CameraIntents;
import com.symetor.common.listener.NetworkConfig;
import com.symetor.common.listener.NetworkStatusMessages;
import com.symetor.common.log.Logger;
import com.symetor.common.http.HttpRequest;
import com.symetor.common.http.HttpResult;
import com.symetor.common.prefs.PrefsEditor;
import com.symetor.common.prefs.PrefsReader;
import com.symetor.common.ui.DialogUtil;
import com.symetor.menu.MenuUpdater;
import com.symetor.login.LoginLauncher;
import com.symetor.login.integration.LoginIntegratedProcessFirst;
import com.symetor.login.setquestion.BindFlagQuery;
import com.symetor.login.setquestion.ResultCallback;
import com.symetor.onlineservice.ChatManager;
import com.symetor.prefs.PrefsStore;
import com.symetor.setting.loginout.LoginOutActivity;
import com.symetor.shop.common.ShopUtils;
import com.symetor.shop.common.ToastUtil;
import com.symetor.smb.SmbPreferences;
import com.symetor.smb.VoiceUpdateManager;
import com.symetor.smb.VoiceprintMessages;
import com.symetor.smb.requestAndHandler.SmbJsonHandler;
import com.symetor.smb.requestAndHandler.SmbRequestSender;
import com.symetor.smb.requestAndHandler.SmbResultListener;
import com.symetor.smb.requestAndHandler.newRequesetFrom3_45.handler.SwitchQueryRequest;
import com.symetor.smb.requestAndHandler.newRequesetFrom3_45.handler.SwitchRequests;
import com.symetor.smb.whitelist.WhiteCustTypeChecker;
import com.symetor.touchID.FingerprintAuthenticator;
import com.symetor.touchID.FingerprintCallback;
import com.symetor.touchID.FingerprintPrefs;
import com.symetor.touchID.FingerprintStatusRequest;
import com.symetor.touchID.TouchIDAddDeviceActivity;
import com.symetor.touchID.request.FingerprintSwitchRequest;
import com.symetor.touchID.request.FingerprintSwitchResponse;
import com.symetor.utils.AppHelper;
import com.symetor.utils.Base64Codec;
import com.symetor.utils.BitmapUtils;
import com.symetor.utils.ConfigManager;
import com.solvodor.framework.util.LogUtil;
import com.solvodor.framework.util.ProgressToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import org.json.JSONException;
import org.json.JSONObject;
import com.brinolin.main.R;

/**
 * Activity that owns every settings row. Long-running work (update check, verification request)
 * runs on plain threads and comes back through messageHandler, so all view changes happen on the
 * main thread.
 */
public class SetMainActivity
        extends CcbBaseAct
{
    /**
     * Row that starts voiceprint re-enrolment (pendingAction 3). onResume hides it, and only
     * setSmsState(true) shows it again, after the switch query reports the verification as on.
     */
    private RelativeLayout smsLayout;

    /**
     * The click handler reverts this switch straight away. Its real state is set only by
     * setSmsState or by the success path of handleSmsAction, so the switch never shows a state the
     * server has not confirmed.
     */
    private ToggleButton smsToggle;

    private RelativeLayout themeLayout;

    /**
     * Checked state is copied from GestureLoginHelper in onResume. Clicks send an SMS verification
     * request with pendingAction 302 (enable) or 301 (disable), and a failed request unchecks it
     * in the 201 branch of messageHandler.
     */
    private ToggleButton gestureToggle;

    /**
     * Mirrors the encoded "open" entry of securityPrefs: onResume checks it when the value is "1"
     * and unchecks it for anything else, including a missing entry.
     */
    private ToggleButton protectToggle;

    /**
     * Mirrors the encoded "open" entry of qihooPrefs. onResume forces it off and stores "0" when
     * that entry says "1" but the named security package is no longer installed.
     */
    private ToggleButton qihooToggle;

    /**
     * Whole row for the external security switch. onResume hides it when the remote switch value
     * in switchPrefs starts with '0'.
     */
    private RelativeLayout qihooLayout;

    /**
     * Bottom menu view filled in by showAvatarMenu or showBackgroundMenu. showAvatarPopup wraps
     * whichever one was inflated last, so one of those two must run before the popup is shown.
     */
    private View popupView;

    /**
     * Created anew on every showAvatarPopup call. dismissPopup calls it without a null check, so
     * dismissPopup only works after a popup has been shown at least once.
     */
    private PopupWindow avatarPopup;

    /**
     * Plain Handler created in the constructor. The upload callbacks in onActivityResult post
     * their UI work (progress dismissal, head-image flag) through it.
     */
    Handler uiHandler;

    /**
     * Loading dialog of the update check. The worker thread in checkUpdate dismisses it and sets
     * it back to null once the result message has been posted.
     */
    Dialog loadingDialog;

    /**
     * Update indicator on the update row. initViews sets it from the server version, and the
     * update-check result sets it again: hidden for update flag "0", shown for "1" or "2".
     */
    ImageView updateBadge;

    /**
     * Set only when the update reply declares Base64 encoding. While it is null, the update button
     * opens nothing but still sends the close broadcast.
     */
    private String downloadUrl;

    private ToggleButton onlineToggle = null;

    /**
     * Request codes for the camera, gallery and crop steps of the avatar flow. They share one
     * switch in onActivityResult with the login resume codes (1 to 6, 301 to 303) and the
     * background codes, so all these values must stay distinct.
     */
    protected static final int PHOTO_REQUEST_CAREMA = 65292;

    protected static final int PHOTO_REQUEST_GALLERY = 65293;

    protected static final int PHOTO_REQUEST_CROP = 65294;

    private Uri tempImageUri;

    /**
     * File URI in the root of external storage. The camera writes the full-size photo there, and
     * the crop step reads it back from the same URI. It is computed once, when the class loads.
     */
    public static final String tempPhotoUri = "file://"
            + Environment.getExternalStorageDirectory().getPath()
            + "/temp.jpg";

    /**
     * Row that starts adding a fingerprint device (pendingAction 6). Its visibility is recomputed
     * by refreshFingerprintVisibility and also set directly by the fingerprint status and
     * switch-on callbacks.
     */
    private RelativeLayout touchIdDeviceLayout;

    /**
     * Login verification section. onResume hides it, and only updateLoginVerifyState shows it
     * again, when the bind flag, login state and voiceprint conditions all hold.
     */
    private RelativeLayout loginVerifyLayout;

    private ToggleButton fingerprintToggle;

    private RelativeLayout fingerprintSettingLayout;

    /**
     * Handle on the "gestureSecret" store. Other code opens the same file through new PrefsStore
     * objects, so changes made through either handle land in the same file.
     */
    private PrefsStore gestureSecretPrefs;

    /**
     * "security" store. Its encoded "open" entry drives protectToggle, and closing the protection
     * service clears the whole file.
     */
    private PrefsStore securityPrefs = null;

    /**
     * Store for the external security app switch. Its encoded "open" entry holds "1" or "0".
     */
    private PrefsStore qihooPrefs = null;

    private RelativeLayout securityCenterLayout;

    private RelativeLayout avatarLayout;

    /**
     * External storage root, read once when the instance is built. clearCache deletes two cache
     * folders below it.
     */
    private String storageDir = Environment.getExternalStorageDirectory().getPath();

    /**
     * Code of the sensitive action waiting for verification or login: 1/2 voiceprint verification
     * on/off, 3 re-enrolment, 4/5 fingerprint login on/off, 6 add fingerprint device, 301/302/303
     * gesture disable/enable/reset. messageHandler and handleSmsAction/handleFingerprintAction
     * read it when the result arrives, not when the request was sent.
     */
    private int pendingAction = 0;

    /**
     * Request codes for picking a background image and for cropping it. onActivityResult chains
     * the first into the second.
     */
    private static final int REQUEST_CROP_BACKGROUND = 65288;

    private static final int RESULT_CROP_BACKGROUND = 65289;

    private RelativeLayout gestureLayout;

    /**
     * Message what used by checkUpdate for the update reply; checkUpdate writes the literal 1, so
     * the two must stay equal.
     */
    private static final int MSG_UPDATE_CHECK_RESULT = 1;

    /**
     * Store of remote feature switches. Only the "switchfor360embedded" entry is read here, in
     * onResume.
     */
    private PrefsStore switchPrefs;

    /**
     * Set from the fourth value of the switch query when it is non-empty. While it is set, turning
     * verification on (action 1) starts no voice update, and a successful turn-off (action 2)
     * resets it to null.
     */
    private String pendingUrl = null;

    private final int STATE_UNLOCK_ON = 1;

    private final int STATE_UNLOCK_OFF = 2;

    private final int STATE_FINGER_DECRYPT_ON = 3;

    private final int STATE_FINGER_DECRYPT_OFF = 4;

    private final int STATE_FINGER_ENCRYPT_ON = 5;

    private final int STATE_FINGER_ENCRYPT_OFF = 6;

    /**
     * True only after setFingerprintState(true). It decides, together with smsEnabled, whether the
     * device row shows, and it chooses whether adding a device needs a fingerprint check first.
     * onResume resets it to false.
     */
    private boolean fingerprintEnabled = false;

    /**
     * Mirrors the last setSmsState call. onResume resets it to false, and it feeds
     * refreshFingerprintVisibility.
     */
    private boolean smsEnabled = false;

    private RelativeLayout platformUpgradeLayout = null;

    /**
     * Read-only view of the "login_integrated" store. Its "platformFlag2" entry, "0" when absent,
     * decides whether the platform upgrade row shows.
     */
    private PrefsReader integratedPrefs = null;

    /**
     * Null until BindFlagQuery answers in onResume. Every check compares it with "1".equals, so
     * null counts as "not 1" and blocks the voiceprint and device actions with a warning.
     */
    private String voiceprintFlag = null;

    /**
     * Handler for fingerprint status replies. It updates the switch and the device row from the
     * reply and then refreshes the login verification section.
     */
    private EbsBaseHandler statusCallback;

    /**
     * Passed to FingerprintStatusRequest.openFingerprint when fingerprint login is being turned
     * off (action 5). It is the first step of that chain.
     */
    protected EbsBaseHandler fingerprintCallback;

    /**
     * Handles the reply of closeFingerprint in the turn-off chain. On success it moves on to
     * verifyFingerprint.
     */
    protected EbsBaseHandler fingerprintStatusCallback;

    /**
     * Created in the constructor, so it uses the looper of the thread that builds the activity.
     * Worker threads send it what 1 (update reply), 200 (verification response) and 201
     * (verification failure).
     */
    private Handler messageHandler;

    /**
     * Row opening Audio_MenuActivity. updateAudioVisibility shows it only when the second
     * character of the customer type is "1".
     */
    private RelativeLayout audioLayout;

    /**
     * Builds the response handlers in the constructor, before any view exists. They use view
     * fields that initViews assigns, so none of them may run before onCreate has finished.
     */
    public SetMainActivity() {
        this.statusCallback = new EbsBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject json)
                    throws JSONException {
                // The whole JSON text is searched, so "errCode" anywhere, even inside a value,
                // sends the reply down the error path.
                if (json.toString().contains("errCode")) {
                    handleDefaultErr(json);
                    Logger.debug("------ handlerNFP001_1and2 error ----");
                } else {
                    Logger.debug("------ handlerNFP001_1and2 normal ----");
                    Logger.info(SetMainActivity.this.tag + "::handleMessage===cmdNT0512");
                    // The reply holds its data in response[0].result. getString throws
                    // JSONException if currentStatus, setStatusResult or randomChar is missing,
                    // and that aborts the rest of this method.
                    JSONObject result = (JSONObject) json
                            .getJSONArray("response").get(0);
                    result = result.getJSONObject("result");
                    String str1 = result.getString("currentStatus");
                    String str2 = result.getString("setStatusResult");
                    String str3 = result.getString("randomChar");
                    Logger.info(SetMainActivity.this.tag + " currentStatus : " + str1);
                    Logger.info(SetMainActivity.this.tag + " setStatusResult : " + str2);
                    Logger.info(SetMainActivity.this.tag + " randomChar : " + str3);
                    // currentStatus "1" shows fingerprint login as on with its device row. Any
                    // other non-empty value turns both off and clears fingerprintEnabled. A null
                    // or empty value leaves the views as they are.
                    if ((str1 != null) && (!str1.equals(""))) {
                        if (str1.equals("1")) {
                            SetMainActivity.this.fingerprintToggle.setChecked(true);
                            SetMainActivity.this.touchIdDeviceLayout.setVisibility(View.VISIBLE);
                            SetMainActivity.this.findViewById(R.id.set_touch_id_divider)
                                    .setVisibility(View.VISIBLE);
                        } else {
                            SetMainActivity.this.fingerprintEnabled = false;
                            SetMainActivity.this.fingerprintToggle.setChecked(false);
                            SetMainActivity.this.touchIdDeviceLayout.setVisibility(View.GONE);
                            SetMainActivity.this.findViewById(R.id.set_touch_id_divider)
                                    .setVisibility(View.GONE);
                        }
                    }
                    // setStatusResult "1" means the requested change took effect. With
                    // pendingAction 4 the switch turns on only after the user confirms the dialog;
                    // with 5 the local setting is cleared and setFingerprintState(false) hides the
                    // device row.
                    if ((str2 != null) && (str2.equals("1"))) {
                        if (4 == SetMainActivity.this.pendingAction) {
                            DialogUtil
                                    .show(SetMainActivity.this.mContext, false, null, CcbApplication
                                            .getInstance().currentActivity.getResources()
                                            .getDrawable(com.symetor.android.mif.R.drawable.warning), "指纹验证开关开启，登录时将进行指纹验证", null,
                                            null,
                                            "确定", new DialogUtil.DialogButtonListener() {
                                                @Override
                                                public void onDialogButtonClicked(
                                                        Dialog dialog) {
                                                    dialog.dismiss();
                                                    SetMainActivity.this.fingerprintToggle
                                                            .setChecked(true);
                                                    SetMainActivity.this.touchIdDeviceLayout
                                                            .setVisibility(View.VISIBLE);
                                                    SetMainActivity.this.findViewById(
                                                            R.id.set_touch_id_divider)
                                                            .setVisibility(View.VISIBLE);
                                                }
                                            });
                        } else if (5 == SetMainActivity.this.pendingAction) {
                            FingerprintPrefs.setFingerprintSettingOpened(SetMainActivity.this
                                    .mContext, false);
                            SetMainActivity.this.setFingerprintState(false);
                        }
                    }
                }
                // Sits outside both branches, so an error reply still refreshes the login
                // verification section.
                SetMainActivity.this.updateLoginVerifyState();
            }
        };
        this.fingerprintCallback = new EbsBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject json)
                    throws JSONException {
                // Error replies only show a toast; the switch keeps the state the click handler
                // reverted it to.
                if (json.toString().contains("errCode")) {
                    handleDefaultErr(json);
                    ToastUtil.show(SetMainActivity.this.mContext, "操作失败");
                } else {
                    // A server status of "1" means the server still has fingerprint login on, so
                    // it is closed first and the reply goes to fingerprintStatusCallback. Any
                    // other status skips straight to verifyFingerprint.
                    String str = ((JSONObject) json.getJSONArray("response")
                            .get(0)).getJSONObject(
                            "result").getString("currentStatus");
                    if ("1".equals(str)) {
                        FingerprintStatusRequest
                                .closeFingerprint(SetMainActivity.this.fingerprintStatusCallback);
                    } else {
                        SetMainActivity.this.verifyFingerprint();
                    }
                }
            }
        };
        this.fingerprintStatusCallback = new EbsBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject json)
                    throws JSONException {
                if (json.toString().contains("errCode")) {
                    handleDefaultErr(json);
                    ToastUtil.show(SetMainActivity.this.mContext, "操作失败");
                } else {
                    // Only setStatusResult "1" moves the turn-off chain on to verifyFingerprint.
                    // Any other value stops the chain with a failure toast.
                    String str = ((JSONObject) json.getJSONArray("response")
                            .get(0)).getJSONObject(
                            "result").getString("setStatusResult");
                    if ("1".equals(str)) {
                        SetMainActivity.this.verifyFingerprint();
                    } else {
                        ToastUtil.show(SetMainActivity.this.mContext, "操作失败");
                    }
                }
            }
        };
        // Without a Looper argument it binds to the creating thread, so runnables posted to it run
        // on the UI thread as long as the activity is built there.
        this.uiHandler = new Handler();
        this.messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // msg.obj is a result Map for what 1 and an HttpResult for 200 and 201. The casts
                // below rely on each sender pairing the right object with its code.
                switch (msg.what) {
                    case MSG_UPDATE_CHECK_RESULT: {
                        // A null map, or any RESULT_CODE other than "200", ends at the generic
                        // retry message at the end of this case. An empty body shows the same
                        // message and stops early.
                        Map resultMap = (Map) msg.obj;
                        if ((resultMap != null) && ("200".equals(resultMap.get("RESULT_CODE")))) {
                            String reply = (String) resultMap.get("RESULT_VALUE");
                            if (BtwapUtils.isEmpty(reply)) {
                                RequestHelper.showMessageDialog("", "暂时无法获取更新信息，请稍后重试。");
                                break;
                            }
                            try {
                                // Drops anything before the XML declaration: for a reply "abc<?xml
                                // ...", k is 3 and parsing starts at "<?xml". If there is no
                                // declaration, k is -1 and the reply is parsed as it is.
                                int k = reply.indexOf("<?xml");
                                if (k > -1) {
                                    reply = reply.substring(k);
                                }
                                Logger.info("========VersionInfoActivity=======result===wml===\n" +
                                        reply);
                                InputStream input = new ByteArrayInputStream(
                                        reply.getBytes("UTF-8"));
                                VersionChecker versionChecker = new VersionChecker(
                                        SetMainActivity.this.mContext);
                                VersionInfo versionInfo = versionChecker.parseVersionXml
                                        (input);

                                input.close();
                                if (BtwapUtils.isEmpty(versionInfo.getLatestVersion())) {
                                    SetMainActivity.this.mContext.getResources().getString(R.string.version_latest);
                                }
                                // Missing URL or encoding values become empty strings, so the
                                // decode below gets a string and the encoding comparison simply
                                // fails.
                                String str3 = versionInfo.getUrl();
                                if (BtwapUtils.isEmpty(str3)) {
                                    str3 = "";
                                }
                                String str4 = versionInfo.getEncodeType();
                                if (BtwapUtils.isEmpty(str4)) {
                                    str4 = "";
                                }
                                // Any encoding other than "Base64" leaves downloadUrl as it was,
                                // null on a first check, and then the update button opens no link.
                                if ("Base64".equals(str4)) {
                                    SetMainActivity.this.downloadUrl = (new String(Base64Codec
                                            .decode(str3)));
                                }
                                versionInfo.getTitle();
                                String str5 = versionInfo.getContent();
                                // The menu version goes to MenuUpdater before the update flag is
                                // examined, so menus are checked even when no client update is
                                // offered.
                                MenuUpdater.checkMenuVersion(versionInfo.getMenuVersion());
                                String str6 = versionInfo.getUpdateFlag();
                                // Update flag "0": the app is current, the indicator is hidden and
                                // a one-button success dialog shows a fixed text. "1" or "2": the
                                // indicator shows and a cancel/update dialog shows the server's
                                // content. Any other value shows nothing.
                                if ("0".equals(str6)) {
                                    SetMainActivity.this.updateBadge.setVisibility(View.GONE);
                                    Drawable successIcon = SetMainActivity.this.mContext
                                            .getResources().getDrawable(com.brinolin.main.R.drawable
                                                    .dialog_success);
                                    str5 = "当前为最新版本，不需要更新！";
                                    String str7 = SetMainActivity.this.mContext.getResources()
                                            .getString(R.string.dialog_ok_button);
                                    DialogUtil.show(SetMainActivity.this.mContext, true, null,
                                            successIcon, str5, null, null, str7,
                                            new DialogUtil.DialogButtonListener() {
                                                @Override
                                                public void onDialogButtonClicked(
                                                        Dialog dialog) {
                                                    dialog.dismiss();
                                                }
                                            });
                                } else if (("1".equals(str6)) || ("2".equals(str6))) {
                                    SetMainActivity.this.updateBadge.setVisibility(View.VISIBLE);
                                    Drawable warningIcon = SetMainActivity.this.mContext
                                            .getResources().getDrawable(com.symetor.android.mif.R.drawable
                                                    .warning);
                                    String str8 = "取消";
                                    DialogUtil.DialogButtonListener cancelListener = new
                                            DialogUtil.DialogButtonListener() {
                                                @Override
                                                public void onDialogButtonClicked(
                                                        Dialog
                                                                dialog) {
                                                    dialog.dismiss();
                                                }
                                            };
                                    String str9 = "更新";
                                    DialogUtil.DialogButtonListener updateListener = new
                                            DialogUtil.DialogButtonListener() {

                                                @Override
                                                public void onDialogButtonClicked(Dialog dialog) {
                                                    // Opens downloadUrl with a VIEW intent when set. A
                                                    // failure there is only logged, and the close
                                                    // broadcast below is sent whether or not a browser
                                                    // opened.
                                                    dialog.dismiss();
                                                    try {
                                                        if (SetMainActivity.this.downloadUrl != null) {
                                                            Intent intent = new Intent();
                                                            intent.setAction("android.intent.action.VIEW");
                                                            Uri content_url = Uri.parse(SetMainActivity.this.downloadUrl);
                                                            intent.setData(content_url);
                                                            SetMainActivity.this.mContext.startActivity(intent);
                                                        }
                                                    } catch (Exception e) {
                                                        Logger.error(e.toString());
                                                    }
                                                    Intent closeIntent = new Intent();
                                                    closeIntent.setAction("com.brinolin.main.CLOSE_CLENT");
                                                    SetMainActivity.this.mContext.sendBroadcast(closeIntent);
                                                }
                                            };
                                    DialogUtil.show(SetMainActivity.this.mContext, true, null,
                                            warningIcon, str5, str8, cancelListener, str9, updateListener);
                                }
                            } catch (Exception e) {
                                Logger.error(e.toString());
                                RequestHelper.showMessageDialog("", "暂时无法获取更新信息，请稍后重试。");
                            }
                            break;
                        }
                        RequestHelper.showMessageDialog("", "暂时无法获取更新信息，请稍后重试。");
                        break;
                    }
                    // Successful round trip of the verification request. The HTTP response code
                    // and pendingAction together decide what happens next.
                    case 200: {
                        HttpResult result = (HttpResult) msg.obj;
                        // Codes 701 and 702 are both handled by prompting login. requestLogin
                        // passes pendingAction as the request code, so onActivityResult later
                        // continues the same action.
                        if (result.getResponseCode() == 701) {
                            SetMainActivity.this.requestLogin(SetMainActivity.this.pendingAction);
                            break;
                        }
                        if (result.getResponseCode() == 702) {
                            SetMainActivity.this.requestLogin(SetMainActivity.this.pendingAction);
                            break;
                        }
                        // The pendingAction checks below are separate ifs, not an else chain.
                        // Codes 301 to 303 also run through the later checks, which match nothing,
                        // while 3 and 6 leave the switch with break.
                        if (SetMainActivity.this.pendingAction == 301) {
                            // Disabling gestures stores "isUse" as "0" first, then asks whether to
                            // wipe the gesture data too. Either answer leaves gesture login off.
                            com.symetor.prefs.PrefsEditor gestureEditor = new PrefsStore(SetMainActivity.this.mContext,
                                    "gestureSecret",
                                    0).edit();
                            gestureEditor.putEncodedString("isUse", "0");
                            gestureEditor.commit();
                            SetMainActivity.this
                                    .showGestureResetDialog(SetMainActivity.this
                                            .getResources().getString(R.string.gesture_reset_prompt));
                        }
                        if (SetMainActivity.this.pendingAction == 302) {
                            // Enabling gestures compares the token saved with the gesture against
                            // the current keychain UserToken. For example, saved "A" and current
                            // "B" wipes gestureSecret and opens setup, equal tokens reuse the
                            // gesture by storing "isUse" "1", and no saved token opens setup.
                            String str1 = GestureLoginHelper.getGestureUserToken
                                    (SetMainActivity.this.mContext);
                            if (!BtwapUtils.isEmpty(str1)) {
                                String str2 = SetMainActivity.this.mContext
                                        .getSharedPreferences
                                                ("keychain", 0)
                                        .getString("UserToken", "");
                                if (!str2.equals(str1)) {
                                    com.symetor.prefs.PrefsEditor staleGestureEditor = SetMainActivity.this
                                            .gestureSecretPrefs.edit();
                                    staleGestureEditor.clear();
                                    staleGestureEditor.commit();
                                    Intent newGestureIntent = new Intent();
                                    newGestureIntent.setClass(SetMainActivity.this,
                                            SetGesturePasswordActivity.class);
                                    SetMainActivity.this.startActivity(newGestureIntent);
                                } else {
                                    com.symetor.prefs.PrefsEditor useGestureEditor = SetMainActivity.this
                                            .gestureSecretPrefs
                                            .edit();
                                    useGestureEditor.putEncodedString("isUse", "1");
                                    useGestureEditor.commit();
                                    SetMainActivity.this.gestureLayout
                                            .setVisibility(View.VISIBLE);
                                    SetMainActivity.this
                                            .findViewById(R.id.set_gesture_divider)
                                            .setVisibility(View.VISIBLE);
                                }
                            } else {
                                Intent setGestureIntent = new Intent();
                                setGestureIntent.setClass(SetMainActivity.this,
                                        SetGesturePasswordActivity.class);
                                SetMainActivity.this.startActivity(setGestureIntent);
                            }
                        }
                        if (SetMainActivity.this.pendingAction == 303) {
                            Intent resetGestureIntent = new Intent();
                            // The reset path sends the same "resetImg" extra as case 303 in
                            // onActivityResult, so both paths open SetGesturePasswordActivity the
                            // same way.
                            resetGestureIntent.putExtra("resetImg", "resetImg");
                            resetGestureIntent.setClass(SetMainActivity.this.mContext,
                                    SetGesturePasswordActivity.class);
                            SetMainActivity.this.startActivity(resetGestureIntent);
                        }
                        if (3 == SetMainActivity.this.pendingAction) {
                            // Re-enrolment starts the voice update straight away. Both callbacks
                            // are empty, so its outcome does not change this screen.
                            VoiceUpdateManager.getInstance().startVoiceUpdate(new VoiceUpdateManager.UpdateCallback()
                            {
                                @Override
                                public void onSuccess() {
                                }

                                @Override
                                public void onFailure() {
                                }
                            });
                            break;
                        }
                        if (6 == SetMainActivity.this.pendingAction) {
                            // When fingerprint login is on, adding a device first needs a
                            // successful fingerprint check, and only onSuccess opens
                            // TouchIDAddDeviceActivity. When it is off, the activity opens
                            // directly.
                            if (SetMainActivity.this.fingerprintEnabled) {
                                FingerprintCallback addDeviceCallback = new FingerprintCallback()
                                {
                                    @Override
                                    public void onSuccess() {
                                        Logger.debug("kt: 发起“新增指纹设备”交易");
                                        Intent intent = new Intent
                                                (SetMainActivity.this, TouchIDAddDeviceActivity
                                                        .class);
                                        SetMainActivity.this.startActivity(intent);
                                    }

                                    @Override
                                    public void onFallback() {
                                    }

                                    @Override
                                    public void onFailure() {
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                };
                                SetMainActivity.this.startFingerprintCheck
                                        (addDeviceCallback);
                                break;
                            }
                            Intent intent = new Intent(SetMainActivity.this, TouchIDAddDeviceActivity.class);
                            SetMainActivity.this.startActivity(intent);
                            break;
                        }
                        // Turning fingerprint login off takes four steps: fingerprint check, then
                        // handleFingerprintAction with action 5 queries status, then the server
                        // switch is closed if needed, then verifyFingerprint clears the local
                        // state.
                        if (5 == SetMainActivity.this.pendingAction) {
                            FingerprintCallback switchCallback = new FingerprintCallback()
                            {
                                @Override
                                public void onSuccess() {
                                    SetMainActivity.this.handleFingerprintAction();
                                }

                                @Override
                                public void onFallback() {
                                }

                                @Override
                                public void onFailure() {
                                }

                                @Override
                                public void onCancel() {
                                }
                            };
                            SetMainActivity.this.startFingerprintCheck
                                    (switchCallback);
                        }
                        break;
                    }
                    case 201: {
                        // HttpResult reaches this case only with a non-null exception, because
                        // sendSmsVerifyRequest posts 201 only then. A handshake exception whose
                        // text lacks the certificate phrase shows no toast at all.
                        Exception e = ((HttpResult) msg.obj)
                                .getException();
                        if ((e instanceof SSLHandshakeException)) {
                            if (e.toString().contains("Could not validate " +
                                    "certificate")) {
                                CommToast.show(SetMainActivity.this.mContext, SetMainActivity
                                        .this.mContext.getResources()
                                        .getString(R.string.ssl_certificate_invalid));
                            }
                        } else if ((e instanceof SSLPeerUnverifiedException)) {
                            CommToast.show(SetMainActivity.this.mContext, SetMainActivity.this
                                    .mContext.getResources().getString(R.string.ssl_certificate_invalid));
                        } else {
                            CommToast.show(SetMainActivity.this.mContext, NetworkStatusMessages
                                    .getNetworkErrorMessage(SetMainActivity.this.mContext));
                        }
                        // A network failure reverts the gesture toggle unless the request came
                        // from voiceprint re-enrolment (3), fingerprint switch-off (5) or
                        // fingerprint device adding (6). Those never change the gesture toggle.
                        if (SetMainActivity.this.pendingAction != 3 && SetMainActivity.this.pendingAction != 5
                                && SetMainActivity.this.pendingAction != 6) {
                            SetMainActivity.this.gestureToggle.setChecked(false);
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mContext is the activity the application reports as current, and the Activity casts used
        // for the camera and crop intents rely on that.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_main);
        mContext = CcbApplication.getInstance().currentActivity;
        this.tempImageUri = Uri.parse(tempPhotoUri);
        // These four stores must be open before onResume runs, because it reads the gesture,
        // security, remote switch and external-app values from them.
        this.gestureSecretPrefs = new PrefsStore(this.mContext, "gestureSecret", 0);
        this.securityPrefs = new PrefsStore(this.mContext, "security", 0);
        this.switchPrefs = new PrefsStore(this.mContext, "switchfor12bitmap", 0);
        this.qihooPrefs = new PrefsStore(this.mContext, "qihu360security", 0);
        // The title bar is set up before initViews, and initViews finds every row and wires its
        // listener, so onResume can safely dereference those fields.
        initTitleBar();
        initViews();
    }

    /**
     * Shows a loading dialog, asks the server for version information on a worker thread and posts
     * the reply to messageHandler as what 1. Results and dialogs are handled in messageHandler.
     */
    private void checkUpdate() {
        mContext.getResources().getString(R.string.version_checking);
        this.loadingDialog = DialogUtil.showLoading(this.mContext);
        new Thread(new Runnable() {
            @Override
            public void run() {
                BTCRequest btcRequest = new BTCRequest();
                // The service URL is put together by StringTable from the app key and one of its
                // stored entries. sendSmsVerifyRequest builds its URL the same way.
                String url = StringTable.getAppKey() + StringTable.decode(StringTable.encodedTable2);

                btcRequest.setUrl(url);
                HashMap params = new HashMap();
                // Update query: transaction code SVENEW with autoFlag "1" and the client's
                // technique version, which is added only when it is non-blank.
                params.put("TXCODE", "SVENEW");
                params.put("autoFlag", "1");
                String str = "3.51003";
                if (!"".equals(str.trim())) {
                    params.put("techniquVersion", str);
                }
                btcRequest.setParams(params);
                HttpRequester requester = new HttpRequester(
                        SetMainActivity.this.mContext);
                // A 45 000 ms timeout. requestForString blocks this worker thread until the reply
                // arrives or the timeout expires.
                requester.setTimeout(45000);
                requester.setMustParamEnabled(false);
                Map resultMap = requester.requestForString(btcRequest);
                Message messageBTC = SetMainActivity.this.messageHandler.obtainMessage(1, resultMap);
                SetMainActivity.this.messageHandler.sendMessage(messageBTC);
                // The dialog is dismissed after the result has been posted, and the field is reset
                // to null so the next check creates a fresh dialog.
                if (SetMainActivity.this.loadingDialog != null) {
                    SetMainActivity.this.loadingDialog.dismiss();
                    SetMainActivity.this.loadingDialog.cancel();
                    SetMainActivity.this.loadingDialog = null;
                }
            }
        }).start();
    }

    /**
     * Uses the default title with a fixed caption. The back button closes the screen with the same
     * top-to-bottom animation as handleBack.
     */
    private void initTitleBar() {
        super.useDefaultTitle("设置", false, false);
        findViewById(com.symetor.common.R.id.ccb_title_left_btn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SetMainActivity.this.finish(null, R.anim.translate_top_to_btm);
                    }
                });
    }

    /**
     * Finds each settings row and attaches its click logic. Apart from the online-service switch
     * and the update indicator, states that depend on stored or server data are set later, in
     * onResume.
     */
    private void initViews() {
        this.gestureLayout = ((RelativeLayout) findViewById(R.id.gesture_layout));
        this.securityCenterLayout = ((RelativeLayout) findViewById(R.id.security_center_layout));
        this.securityCenterLayout.setClickable(true);
        this.securityCenterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SetMainActivity.this.mContext,
                        Lvl2MenuListActivity.class);
                intent.putExtra("title", "安全中心");
                SetMainActivity.this.startActivity(intent);
            }
        });
        this.platformUpgradeLayout = ((RelativeLayout) findViewById(R.id.platform_upgrade_layout));
        this.integratedPrefs = new PrefsReader(this, "login_integrated", 0);
        this.avatarLayout = ((RelativeLayout) findViewById(R.id.avatar_layout));

        this.avatarLayout.setClickable(true);
        this.avatarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For a logged-in user, a pending head-image-changed flag is cleared and the image
                // refreshed before the menu opens. Without login only the login prompt appears.
                if (CcbApplication.getInstance().isLoggedIn()) {
                    if (CcbApplication.getInstance().isHeadImgChanged()) {
                        CcbApplication.getInstance().setHeadImgChanged(false);
                        HeadImgManager headImgManager = HeadImgManager.getInstance(SetMainActivity.this);
                        headImgManager
                                .checkAndUpdateHeadImg(new HeadImgManager.HeadImgListener() {
                                    @Override
                                    public void onFailure() {
                                    }

                                    @Override
                                    public void onSuccess() {
                                    }
                                });
                    }
                    // showAvatarMenu must run first: it inflates the popupView that
                    // showAvatarPopup then wraps.
                    SetMainActivity.this.showAvatarMenu();
                    SetMainActivity.this.showAvatarPopup();
                    return;
                }
                new LoginLauncher(SetMainActivity.this.mContext).promptLogin(SetMainActivity
                        .this,
                        false);
            }
        });
        RelativeLayout backgroundLayout = (RelativeLayout) findViewById(R.id.background_layout);
        backgroundLayout.setClickable(true);
        backgroundLayout
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The background menu uses the same popup layout as the avatar menu, so it
                        // goes through the same showAvatarPopup.
                        SetMainActivity.this.showBackgroundMenu();
                        SetMainActivity.this.showAvatarPopup();
                    }
                });
        this.themeLayout = ((RelativeLayout) findViewById(R.id.theme_layout));
        this.themeLayout.setClickable(true);
        this.themeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SetMainActivity.this,
                        SetThemeActivity.class);
                SetMainActivity.this.startActivity(intent);
            }
        });
        this.fingerprintSettingLayout = ((RelativeLayout) findViewById(R.id.fingerprint_setting_layout));
        this.fingerprintToggle = ((ToggleButton) findViewById(R.id.fingerprint_toggle));
        // A ToggleButton has already flipped when onClick runs. Checked here means the user asked
        // to turn fingerprint login on, and the switch is flipped back until the server confirms.
        this.fingerprintToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SetMainActivity.this.fingerprintToggle.isChecked()) {
                    SetMainActivity.this.fingerprintToggle.setChecked(false);
                    // Turning on (4) goes straight to handleFingerprintAction. Turning off (5)
                    // first needs the SMS verification request.
                    SetMainActivity.this.pendingAction = 4;
                    SetMainActivity.this.handleFingerprintAction();
                } else {
                    SetMainActivity.this.fingerprintToggle.setChecked(true);
                    SetMainActivity.this.pendingAction = 5;
                    SetMainActivity.this.sendSmsVerifyRequest();
                }
            }
        });
        this.touchIdDeviceLayout = ((RelativeLayout) findViewById(R.id.touch_id_device_layout));
        this.touchIdDeviceLayout.setClickable(true);
        this.touchIdDeviceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adding a device is allowed only when the bind flag is "1"; any other value, or
                // null before the query answers, shows the warning prompt.
                if (!"1".equals(SetMainActivity.this.voiceprintFlag)) {
                    SetMainActivity.this.showWarning(VoiceprintMessages.halfBoundAddBlockedPrompt);
                } else {
                    SetMainActivity.this.pendingAction = 6;
                    SetMainActivity.this.sendSmsVerifyRequest();
                }
            }
        });
        this.loginVerifyLayout = ((RelativeLayout) findViewById(R.id.login_verify_layout));
        this.smsToggle = ((ToggleButton) findViewById(R.id.sms_toggle));
        // Same flip-back as the fingerprint switch: checked after the click means turn on (1),
        // unchecked means turn off (2). Both go to handleSmsAction without an SMS request, but
        // only when the bind flag is "1".
        this.smsToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SetMainActivity.this.smsToggle.isChecked()) {
                    SetMainActivity.this.pendingAction = 1;
                    SetMainActivity.this.smsToggle.setChecked(false);
                } else {
                    SetMainActivity.this.pendingAction = 2;
                    SetMainActivity.this.smsToggle.setChecked(true);
                }
                if (!"1".equals(SetMainActivity.this.voiceprintFlag)) {
                    SetMainActivity.this.showWarning(VoiceprintMessages.halfBoundAddBlockedPrompt);
                } else {
                    SetMainActivity.this.handleSmsAction();
                }
            }
        });
        this.smsLayout = ((RelativeLayout) findViewById(R.id.set_main_sms_layout));
        this.smsLayout.setClickable(true);
        this.smsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets the stored voiceprint id before requesting verification for re-enrolment
                // (action 3).
                SmbPreferences.setVoiceprintId(SetMainActivity.this.mContext, "");
                SetMainActivity.this.pendingAction = 3;
                SetMainActivity.this.sendSmsVerifyRequest();
            }
        });
        RelativeLayout loginOutLayout = (RelativeLayout) findViewById(R.id.login_out_layout);
        loginOutLayout.setClickable(true);
        loginOutLayout
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(SetMainActivity.this,
                                LoginOutActivity.class);
                        SetMainActivity.this.startActivity(intent);
                    }
                });
        RelativeLayout clearCacheLayout = (RelativeLayout) findViewById
                (R.id.local_relative_layout);
        // Confirmation dialog: the first button only dismisses, and only the second one runs
        // clearCache.
        clearCacheLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtil.show(SetMainActivity.this.mContext, true, null,
                        SetMainActivity.this.getResources().getDrawable(com.symetor.android.mif.R.drawable.warning),
                        SetMainActivity.this.getResources().getString
                                (R.string.clean_cache_confirm), SetMainActivity.this
                                .getResources().getString(R.string.gesture_dialog_ok),
                        new DialogUtil.DialogButtonListener() {

                            @Override
                            public void onDialogButtonClicked(Dialog dialog) {
                                dialog.dismiss();
                            }
                        },
                        SetMainActivity.this.getResources().getString(R.string.dialog_ok_button),
                        new DialogUtil.DialogButtonListener() {
                            @Override
                            public void onDialogButtonClicked(Dialog dialog) {
                                dialog.dismiss();
                                SetMainActivity.this.clearCache();
                            }
                        });
            }
        });
        RelativeLayout aboutLayout = (RelativeLayout) findViewById(R.id.about_layout);
        aboutLayout.setClickable(true);
        aboutLayout
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(SetMainActivity.this,
                                SetAboutActivity.class);
                        SetMainActivity.this.startActivity(intent);
                    }
                });
        this.gestureToggle = ((ToggleButton) findViewById(R.id.gesture_toggle));
        this.gestureToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This switch is not flipped back here. It keeps the new state unless the request
                // fails (201) or a gesture dialog changes it. pendingAction is set after the
                // request starts; that order works because the reply is handled by messageHandler
                // on the main thread, which cannot run before this click handler returns.
                if (SetMainActivity.this.gestureToggle.isChecked()) {
                    SetMainActivity.this.sendSmsVerifyRequest();
                    SetMainActivity.this.pendingAction = 302;
                    return;
                }
                SetMainActivity.this.sendSmsVerifyRequest();
                SetMainActivity.this.pendingAction = 301;
            }
        });
        this.gestureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetMainActivity.this.sendSmsVerifyRequest();
                SetMainActivity.this.pendingAction = 303;
            }
        });
        final RelativeLayout welcomeLayout = (RelativeLayout) findViewById
                (R.id.welcome_layout);
        welcomeLayout.setClickable(true);
        welcomeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row ignores taps for 3000 ms after one tap, so quick repeated taps do not
                // open several ActWelcome screens.
                welcomeLayout.setClickable(false);
                Intent intent = new Intent();
                intent.setClass(SetMainActivity.this, ActWelcome.class);
                SetMainActivity.this.startActivity(intent);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        welcomeLayout.setClickable(true);
                    }
                }, 3000L);
            }
        });
        RelativeLayout updateLayout = (RelativeLayout) findViewById
                (R.id.update_layout);
        this.updateBadge = (ImageView) findViewById(R.id.update_badge);

        // Compares the fixed client version "3.51" with the server version. Server "3.60" shows
        // the indicator (51 < 60); server "3.51", or no server version, hides it.
        if (isVersionLower("3.51", ((CcbApplication) getApplicationContext()).getServerVersion())) {
            updateBadge.setVisibility(View.VISIBLE);
        } else {
            updateBadge.setVisibility(View.GONE);
        }
        updateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetMainActivity.this.checkUpdate();
            }
        });

        this.protectToggle = ((ToggleButton) findViewById(R.id.protect_toggle));
        this.protectToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turning on stores "open" as "1" and starts ProtectService. Turning off asks
                // first: "keep" checks the switch again, "close now" clears the whole security
                // store and stops the service.
                if (SetMainActivity.this.protectToggle.isChecked()) {
                    com.symetor.prefs.PrefsEditor securityEditor = SetMainActivity.this.securityPrefs.edit();
                    securityEditor.putEncodedString("open", "1");
                    securityEditor.commit();
                    Intent serviceIntent = new Intent(SetMainActivity.this, ProtectService.class);
                    SetMainActivity.this.startService(serviceIntent);
                } else {
                    // The dialog is attached to the MainActivity instance, not to this activity,
                    // so that instance must exist while settings are open.
                    MainActivity currentActivity = MainActivity.getInstance();
                    Resources hintResources = MainActivity.getInstance().getResources();
                    Drawable hintDrawable = hintResources.getDrawable(com.brinolin.main.R.drawable.jinggao);
                    String desc = SetMainActivity.this.getResources().getString(R.string.safety_float_frame_desc);
                    DialogUtil.show(currentActivity, false, null, hintDrawable, desc, "暂不关闭",
                            new DialogUtil.DialogButtonListener() {
                                @Override
                                public void onDialogButtonClicked(Dialog dialog) {
                                    dialog.dismiss();
                                    SetMainActivity.this.protectToggle.setChecked(true);
                                }
                            }, "立即关闭", new DialogUtil.DialogButtonListener() {
                                @Override
                                public void onDialogButtonClicked(Dialog dialog) {
                                    SetMainActivity.this.protectToggle.setChecked(false);
                                    com.symetor.prefs.PrefsEditor editor = SetMainActivity.this.securityPrefs.edit();
                                    editor.clear();
                                    editor.commit();
                                    Intent intent = new Intent(SetMainActivity.this,
                                            ProtectService.class);
                                    SetMainActivity.this.stopService(intent);
                                    dialog.dismiss();
                                }
                            });
                }
            }
        });

        //在线客服
        onlineToggle = ((ToggleButton) findViewById(R.id.online_toggle));

        View online_layout_view = findViewById(R.id.online_layout_view);
        View online_split_bar = findViewById(R.id.online_split_bar);

        LogUtil.info("HomeMore2", "白名单权限 = " + ConfigManager.getInstance().getInt("whitelist_customerservice_main"));

        // The online-service row exists only when the config value is exactly 1; otherwise the row
        // and its divider are hidden and no listener is attached.
        if (1 == ConfigManager.getInstance().getInt("whitelist_customerservice_main")) {
            online_layout_view.setVisibility(View.VISIBLE);
            online_split_bar.setVisibility(View.VISIBLE);
            final PrefsReader prefs = new PrefsReader(SetMainActivity.this, "custom", 0);

            final String customerNo = CcbApplication.getInstance().getCustomerNo();
            // Without a customer number the key is plain "online_flag"; with one it gets the
            // number as a prefix, e.g. "123online_flag". A missing key is stored as true on the
            // first visit, so the float starts enabled.
            final String userid = customerNo == null ? "" : customerNo;
            if (TextUtils.isEmpty(userid)) {
                if (prefs.contains("online_flag")) {
                    onlineToggle.setChecked(prefs.getBoolean("online_flag",
                            false));
                } else {
                    PrefsEditor editor = prefs.openEditor();
                    editor.putBoolean("online_flag", true);
                    editor.commit();
                    onlineToggle.setChecked(true);
                }
            } else {
                if (prefs.contains(userid + "online_flag")) {
                    onlineToggle.setChecked(prefs.getBoolean(userid + "online_flag", false));
                } else {
                    PrefsEditor editor = prefs.openEditor();
                    editor.putBoolean(userid + "online_flag", true);
                    editor.commit();
                    onlineToggle.setChecked(true);
                }
            }

            onlineToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg) {
                    // The stored flag, not the already flipped switch, decides which dialog
                    // appears. Declining to close checks the switch again, and each confirm button
                    // writes the new flag before updating the switch.
                    if (prefs.getBoolean(userid + "online_flag", false)) {
                        DialogUtil.show(MainActivity.getInstance(), (Boolean.FALSE).booleanValue(),
                                null, MainActivity.getInstance().getResources()
                                .getDrawable(com.brinolin.main.R.drawable.jinggao),
                                "关闭后将不再显示在线客服悬浮标志，您可以向右滑动屏幕从左侧边栏进入在线客服，是否确认关闭？", "暂不关闭", new
                                        DialogUtil
                                                .DialogButtonListener() {
                                    @Override
                                    public void onDialogButtonClicked(Dialog
                                                                              dialog) {
                                        dialog.dismiss();
                                        onlineToggle.setChecked(true);
                                    }
                                }, "立即关闭",
                                new DialogUtil.DialogButtonListener() {
                                    @Override
                                    public void onDialogButtonClicked(Dialog
                                                                              dialog) {
                                        PrefsEditor editor = prefs.openEditor();
                                        editor.putBoolean(userid + "online_flag", false);
                                        editor.commit();
                                        onlineToggle.setChecked(false);
                                        dialog.dismiss();
                                    }
                                });

                    } else {

                        DialogUtil.show(MainActivity.getInstance(), false, null, MainActivity
                                .getInstance()
                                        .getResources().getDrawable(com.brinolin.main.R.drawable.jinggao), "开启后将在客户端显示在线客服悬浮标志，是否确认开启？", "暂不开启",
                                new
                                        DialogUtil.DialogButtonListener() {
                                            @Override
                                            public void onDialogButtonClicked(Dialog
                                                                                      dialog) {
                                                dialog.dismiss();
                                            }
                                        },
                                "立即开启", new DialogUtil.DialogButtonListener() {
                                    @Override
                                    public void onDialogButtonClicked(Dialog
                                                                              dialog) {
                                        PrefsEditor editor = prefs.openEditor();
                                        editor.putBoolean(userid + "online_flag", true);
                                        editor.commit();

                                        onlineToggle.setChecked(true);
                                        dialog.dismiss();
                                    }
                                });
                    }
                }
            });
        } else {
            online_layout_view.setVisibility(View.GONE);
            online_split_bar.setVisibility(View.GONE);
        }

        this.qihooToggle = (ToggleButton) findViewById(R.id.qihoo_toggle);
        this.qihooLayout = (RelativeLayout) findViewById(R.id.qihoo_layout);
        // Turning on is stored only when the named security package is installed. Otherwise an
        // explanatory dialog appears, and either of its buttons leaves the switch off with "0"
        // stored. Turning off always stores "0".
        this.qihooToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (SetMainActivity.this.qihooToggle.isChecked()) {
                    if (AppHelper.isPackageInstalled(SetMainActivity.this.mContext
                            .getApplicationContext(),
                            "com.qihoo360.securityservice")) {
                        com.symetor.prefs.PrefsEditor editor = SetMainActivity.this.qihooPrefs.edit();
                        editor.putEncodedString("open", "1");
                        editor.commit();
                    } else {
                        MainActivity currentActivity = MainActivity.getInstance();
                        String title = "360安全服务";
                        String info = SetMainActivity.this.mContext.getResources().getString(R.string.safety_360_info);
                        DialogUtil.show(currentActivity, false, title, null, info, "以后再说",
                                new DialogUtil.DialogButtonListener() {
                                    @Override
                                    public void onDialogButtonClicked(Dialog
                                                                              normalButtonDialog) {
                                        SetMainActivity.this.qihooToggle.setChecked(false);
                                        com.symetor.prefs.PrefsEditor editor = SetMainActivity.this.qihooPrefs
                                                .edit();
                                        editor.putEncodedString("open", "0");
                                        editor.commit();
                                        normalButtonDialog.dismiss();
                                    }
                                }, "下载并启用", new DialogUtil.DialogButtonListener() {
                                    @Override
                                    public void onDialogButtonClicked(Dialog
                                                                              normalButtonDialog) {
                                        SetMainActivity.this.qihooToggle.setChecked(false);
                                        com.symetor.prefs.PrefsEditor editor = SetMainActivity.this.qihooPrefs
                                                .edit();
                                        editor.putEncodedString("open", "0");
                                        editor.commit();
                                        normalButtonDialog.dismiss();
                                    }
                                });
                    }
                } else {
                    com.symetor.prefs.PrefsEditor editor = SetMainActivity.this.qihooPrefs.edit();
                    editor.putEncodedString("open", "0");
                    editor.commit();
                }
            }
        });
        this.audioLayout = ((RelativeLayout) findViewById(R.id.audio_layout));
        this.audioLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0){
                Intent intent = new Intent();
                intent.setClass(SetMainActivity.this, Audio_MenuActivity.class);
                SetMainActivity.this.startActivity(intent);
            }
        });
    }

    /**
     * One-button warning dialog used when the bind flag blocks a voiceprint or device action.
     */
    protected void showWarning(String str) {
        DialogUtil.show(this.mContext, null, false, null,
                getResources().getDrawable(com.brinolin.main.R.drawable.warn), str, null, null, "确定",
                new DialogUtil.DialogButtonListener() {
                    @Override
                    public void onDialogButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Shows the login verification section only for a logged-in user whose bind flag is "1" and
     * who either has customer type 1 or has voiceprint both supported and opened. It then queries
     * the switch status to set the verification switch.
     */
    private void updateLoginVerifyState() {
        if ("1".equals(this.voiceprintFlag) && CcbApplication.getInstance().isLoggedIn()) {
            // Java binds && tighter than ||, so this reads as isWhiteCustTypeAt(1) || (supported
            // && opened): customer type 1 alone is enough.
            if (WhiteCustTypeChecker.isWhiteCustTypeAt(1) || (CcbApplication.getInstance()
                    .isVoiceprintSupported()) && (CcbApplication.getInstance().isVoiceprintOpened())) {
                this.loginVerifyLayout.setVisibility(View.VISIBLE);
                findViewById(R.id.set_login_verify_divider).setVisibility(View.VISIBLE);
                SwitchQueryRequest.requestSwitchStatus(SetMainActivity.this.mContext, new SwitchQueryRequest.SwitchQueryListener() {
                    @Override
                    public void onSwitchClosed() {
                    }

                    @Override
                    public void onSwitchOpen(String str1, String str2, String str3, String str4) {
                        // Verification counts as on when the first or third value is "1" or the
                        // local setting is open; otherwise setSmsState(false) also hides the
                        // re-enrolment row. onSwitchClosed leaves everything as onResume reset it.
                        if (("1".equals(str3)) || ("1".equals(str1)) || ((SmbPreferences
                                .isSmbSettingOpened(SetMainActivity.this.mContext))))
                        {
                            SetMainActivity.this.setSmsState(true);
                        }else{
                            SetMainActivity.this.setSmsState(false);
                        }
                        if (!ShopUtils.isEmpty(str4)) {
                            SetMainActivity.this.pendingUrl = str4;
                        }
                    }
                });
            }
        }
    }

    /**
     * Shows the audio row when the second character of the customer type is "1": login info when
     * logged in, otherwise the cached value. For example "01" gives "1" and shows the row, while
     * "1" is too short and hides it.
     */
    private void updateAudioVisibility() {
        boolean flag = false;
        Logger.debug("kt: --- onStartConn");
        String chktype = null;

        if (CcbApplication.getInstance().isLoggedIn()) {
            String str = CcbApplication.getInstance().getLoginInfo("whiteCustType");
            Logger.debug("test white cust: " + str);
            if ((str != null) && (!str.equals("")) && (str.length() >= 2)) {
                chktype = str.substring(1, 2);
            }
            if ((chktype != null) && (chktype.equals("1"))) {
                flag = true;
            }
        } else if (!TextUtils.isEmpty(CcbApplication.getInstance().getCachedWhiteCustType())) {
            String str2 = CcbApplication.getInstance().getCachedWhiteCustType();
            Logger.debug("test white cust_: " + str2);
            if ((str2 != null) && (!str2.equals("")) && (str2.length() >= 2)) {
                chktype = str2.substring(1, 2);
            }
            if ((chktype != null) && (chktype.equals("1"))) {
                flag = true;
            }
        }

        if (flag) {
            this.audioLayout.setVisibility(View.VISIBLE);
            this.findViewById(R.id.set_audio_divider).setVisibility(View.VISIBLE);
        } else {
            this.audioLayout.setVisibility(View.GONE);
            this.findViewById(R.id.set_audio_divider).setVisibility(View.GONE);
        }
    }

    /**
     * Carries out the fingerprint action in pendingAction. 4 checks that the device can
     * authenticate and asks the server to switch on; 5 starts the turn-off chain with a status
     * query.
     */
    private void handleFingerprintAction() {
        if (4 == this.pendingAction) {
            FingerprintCallback fingerprintCallback = new FingerprintCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFallback() {

                }

                @Override
                public void onFailure() {

                }

                @Override
                public void onCancel() {

                }
            };
            // The callback is empty because this authenticator only answers isAvailable; no prompt
            // is started from it.
            FingerprintAuthenticator authenticator = new FingerprintAuthenticator(mContext, fingerprintCallback);
            if (authenticator.isAvailable()) {
                // On server success the switch turns on only when the user confirms the dialog,
                // which calls setFingerprintState(true) and shows the device row. On failure the
                // switch stays off as the click left it.
                FingerprintSwitchRequest.requestSwitchOn(mContext, new FingerprintSwitchResponse

                        (mContext, new FingerprintSwitchResponse.ResultListener() {
                    @Override
                    public void onSuccess() {
                        DialogUtil.show(mContext, false, null, CcbApplication.getInstance().currentActivity
                                        .getResources().getDrawable(com.symetor.android.mif.R.drawable.warning),
                                "指纹验证开关开启，登录时将进行指纹验证", null, null, "确定", new DialogUtil.DialogButtonListener() {
                                    @Override
                                    public void onDialogButtonClicked(Dialog
                                                                              dialog) {
                                        dialog.dismiss();
                                        setFingerprintState(true);
                                        touchIdDeviceLayout.setVisibility(View.VISIBLE);
                                        findViewById(R.id.set_touch_id_divider)
                                                .setVisibility(View.VISIBLE);
                                    }
                                });
                    }

                    @Override
                    public void onFailure(String error) {
                        ToastUtil.show(mContext, "操作失败");
                    }
                }));
            } else {
                // Without available fingerprint hardware or enrolled fingers, the server is not
                // contacted and the user is told to enrol a fingerprint in system settings.
                DialogUtil.show(mContext, false, null, CcbApplication.getInstance().currentActivity
                                .getResources().getDrawable(com.symetor.android.mif.R.drawable.warning),
                        "请先前往系统设置页面录入指纹", null, null, "确定",
                        new DialogUtil.DialogButtonListener() {
                            @Override
                            public void onDialogButtonClicked(Dialog
                                                                      dialog) {
                                dialog.dismiss();
                            }
                        });
            }
        } else if (5 == this.pendingAction) {
            FingerprintStatusRequest.openFingerprint(this.fingerprintCallback);
        }
    }

    /**
     * Last step of turning fingerprint login off. A successful server switch-off clears the local
     * setting and calls setFingerprintState(false), which also hides the device row unless
     * verification is still on.
     */
    private void verifyFingerprint() {
        FingerprintSwitchRequest.requestSwitchOff(mContext, new FingerprintSwitchResponse(mContext,
                new FingerprintSwitchResponse.ResultListener() {
                    @Override
                    public void onSuccess() {
                        FingerprintPrefs.setFingerprintSettingOpened
                                (SetMainActivity.this.mContext, false);
                        SetMainActivity.this.setFingerprintState(false);
                    }

                    @Override
                    public void onFailure(String s) {
                        ToastUtil.show(mContext, "操作失败");
                    }
                }));
    }

    /**
     * Carries out the verification action in pendingAction: 1 (on) starts a voice update only
     * while pendingUrl is empty, and 2 (off) runs a switch query followed by the request that
     * closes mobile voiceprint.
     */
    private void handleSmsAction() {
        if (1 == this.pendingAction) {
            if (ShopUtils.isEmpty(this.pendingUrl)) {
                VoiceUpdateManager.getInstance().startVoiceUpdate(new VoiceUpdateManager.UpdateCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailure() {
                    }
                });
            }
        } else if (2 == this.pendingAction) {
            SwitchRequests.queryMobileVoiceprintSwitchType3(mContext, new
                    SmbJsonHandler
                            (mContext, new SmbResultListener() {
                                // The close request is sent only after the switch query succeeds.
                                // A failed query toasts its reason, while a failed close request
                                // is silent.
                                @Override
                                public void onSuccess() {
                                    SmbRequestSender.sendRequest("", new
                                            SmbJsonHandler(SetMainActivity.this.mContext, new
                                            SmbResultListener() {
                                                @Override
                                                public void onFailure(String arg0) {
                                                }

                                                @Override
                                                public void onSuccess() {
                                                    DialogUtil.show(SetMainActivity.this.mContext,
                                                            false, null, CcbApplication.getInstance()
                                                                    .currentActivity
                                                                    .getResources().getDrawable(com.symetor.android.mif.R
                                                                            .drawable.warning),
                                                            "移动端声纹关闭", null, null, "确定", new
                                                                    DialogUtil.DialogButtonListener
                                                                            () {
                                                                        @Override
                                                                        public void onDialogButtonClicked(Dialog
                                                                                                                  arg0) {
                                                                            arg0.dismiss();
                                                                        }
                                                                    });
                                                    // The click handler for action 2 left the switch
                                                    // checked, so success unchecks it here and clears
                                                    // pendingUrl.
                                                    if (SetMainActivity.this.smsToggle.isChecked())
                                                        SetMainActivity.this.smsToggle.setChecked(false);
                                                    SetMainActivity.this.pendingUrl = null;
                                                }
                                            }));
                                }

                                @Override
                                public void onFailure(String arg0) {
                                    ToastUtil.show(mContext, "操作失败：" + arg0);
                                }
                            }));
        }
    }

    /**
     * The device row needs the bind flag "1" and either fingerprint login or verification on. For
     * example, flag "1" with fingerprint off and verification on shows it, and flag null hides it.
     */
    private void refreshFingerprintVisibility() {
        if (("1".equals(this.voiceprintFlag)) && ((this.fingerprintEnabled) || (this.smsEnabled))) {
            this.touchIdDeviceLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.set_touch_id_divider).setVisibility(View.VISIBLE);
        } else {
            this.touchIdDeviceLayout.setVisibility(View.GONE);
            findViewById(R.id.set_touch_id_divider).setVisibility(View.GONE);
        }
    }

    /**
     * Updates the switch and its flag together and then recomputes the device row, so the three
     * never disagree.
     */
    private void setFingerprintState(boolean value) {
        this.fingerprintToggle.setChecked(value);
        this.fingerprintEnabled = value;
        refreshFingerprintVisibility();
    }

    /**
     * Verification on also shows the re-enrolment row and its divider, and off hides them; the
     * device row is recomputed after either change.
     */
    private void setSmsState(boolean value) {
        this.smsToggle.setChecked(value);
        this.smsEnabled = value;
        if (this.smsEnabled) {
            this.smsLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.set_sms_divider).setVisibility(View.VISIBLE);
        } else {
            this.smsLayout.setVisibility(View.GONE);
            findViewById(R.id.set_sms_divider).setVisibility(View.GONE);
        }
        refreshFingerprintVisibility();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(com.symetor.android.mif.R.menu.main, menu);
        return true;
    }

    /**
     * Inflates a fresh bottom menu for the avatar: camera, gallery, restore default and cancel.
     * Each pick is returned under its own request code to onActivityResult.
     */
    private void showAvatarMenu() {
        this.popupView = getLayoutInflater().inflate(R.layout.bottom_dialog_from_main, null);
        Button takePhotoButton = (Button) this.popupView.findViewById(R.id.popup_menu_button_1);

        takePhotoButton.setText("拍照");
        takePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetMainActivity.this.dismissPopup();
                // The camera writes to tempPhotoUri, and onActivityResult then crops from that URI
                // rather than from the returned intent.
                CameraIntents.takePhoto((Activity) SetMainActivity.this.mContext,
                        PHOTO_REQUEST_CAREMA, Uri.parse(tempPhotoUri));
            }
        });
        Button albumButton = (Button) this.popupView.findViewById(R.id.popup_menu_button_2);
        albumButton.setText("从相册选择");
        albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetMainActivity.this.dismissPopup();
                CameraIntents.pickFromGallery((Activity) SetMainActivity.this.mContext,
                        PHOTO_REQUEST_GALLERY);
            }
        });
        Button defaultAvatarButton = (Button) this.popupView.findViewById(R.id.popup_menu_button_3);
        defaultAvatarButton.setText("恢复默认头像");
        defaultAvatarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetMainActivity.this.avatarPopup.dismiss();
                DialogUtil.show(CcbApplication.getInstance().currentActivity, false, null,
                        SetMainActivity.this.getResources().getDrawable(com.symetor.android.mif.R.drawable.warning),
                        "是否确认恢复默认头像？", "取消", new DialogUtil.DialogButtonListener() {
                            @Override
                            public void onDialogButtonClicked(Dialog
                                                                      dialog) {
                                dialog.dismiss();
                            }
                        }, "确定", new DialogUtil.DialogButtonListener() {
                            @Override
                            public void onDialogButtonClicked(Dialog dialog) {
                                dialog.dismiss();
                            }
                        });
            }
        });
        Button cancelButton = (Button) this.popupView.findViewById(R.id.popup_menu_cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetMainActivity.this.dismissPopup();
            }
        });
    }

    /**
     * Reuses the bottom menu layout for the background: a gallery pick that goes on to cropping, a
     * link to the built-in backgrounds screen, and cancel. The third button is hidden.
     */
    private void showBackgroundMenu() {
        this.popupView = getLayoutInflater().inflate(R.layout.bottom_dialog_from_main, null);
        Button albumButton = (Button) this.popupView.findViewById(R.id.popup_menu_button_1);

        albumButton.setText("从手机相册选择");
        albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetMainActivity.this.dismissPopup();
                CameraIntents.pickFromGallery((Activity) SetMainActivity.this.mContext,
                        REQUEST_CROP_BACKGROUND);
            }
        });
        Button wallpaperButton = (Button) this.popupView.findViewById(R.id.popup_menu_button_2);
        wallpaperButton.setText("客户端背景墙");
        wallpaperButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetMainActivity.this.dismissPopup();
                Intent intent = new Intent(SetMainActivity.this,
                        SetThemeBackGroudActivity.class);
                SetMainActivity.this.startActivity(intent);
            }
        });
        Button defaultAvatarButton = (Button) this.popupView.findViewById(R.id.popup_menu_button_3);
        defaultAvatarButton.setVisibility(View.GONE);
        Button cancelButton = (Button) this.popupView.findViewById(R.id.popup_menu_cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetMainActivity.this.dismissPopup();
            }
        });
    }

    /**
     * Wraps the last inflated popupView in a new PopupWindow that is full width, wraps its content
     * height and takes focus, and shows it at the bottom of the window.
     */
    private void showAvatarPopup() {

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        this.avatarPopup = new PopupWindow(this.popupView, -1, -2, true);
        this.avatarPopup.setOutsideTouchable(true);
        // A background drawable must be set for outside touches to dismiss a PopupWindow on older
        // platform versions, so an empty BitmapDrawable is used.
        this.avatarPopup.setBackgroundDrawable(new BitmapDrawable());
        this.popupView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // The panel top is measured in popupView coordinates. If it sits at y 400, a
                // release at y 120 lies in the transparent area above it and dismisses. Every
                // touch is consumed, so nothing passes through.
                int i = 0;
                i = SetMainActivity.this.popupView.findViewById(R.id.popup_menu_panel).getTop();
                int j = (int) event.getY();
                // a tap above the popup content closes it
                if ((event.getAction() == MotionEvent.ACTION_UP)
                        && (j < i)) {
                    SetMainActivity.this.dismissPopup();
                }
                return true;
            }
        });
        this.avatarPopup.setAnimationStyle(R.style.AnimBottom);
        // Gravity 81 is BOTTOM (80) combined with CENTER_HORIZONTAL (1), and avatarLayout only
        // supplies the window token.
        this.avatarPopup.showAtLocation(this.avatarLayout, 81, 0, 0);
    }

    /**
     * Assumes a popup was already created by showAvatarPopup, since avatarPopup starts as null.
     */
    public void dismissPopup() {
        this.avatarPopup.dismiss();
    }

    /**
     * Only RESULT_OK (-1) is handled. Codes 1 to 6 and 301 to 303 come back from the login that
     * requestLogin started, and they repeat the 200-branch work for the same action.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        if (resultCode == -1) {
            switch (requestCode) {
                // handleSmsAction and handleFingerprintAction read pendingAction, not requestCode,
                // so this relies on pendingAction not changing while login was open.
                case 1:
                case 2:
                    handleSmsAction();
                    break;
                case 3:
                    VoiceUpdateManager.getInstance().startVoiceUpdate(new VoiceUpdateManager.UpdateCallback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onFailure() {
                        }
                    });
                    break;
                case 4:
                case 5:
                    handleFingerprintAction();
                    break;
                // Unlike the 200 branch, this path opens TouchIDAddDeviceActivity without first
                // running a fingerprint check.
                case 6:
                    Logger.debug("kt: 发起“新增指纹设备”交易");
                    startActivity(new Intent(this, TouchIDAddDeviceActivity.class));
                    break;
                // Same disable step as the 200 branch: store "isUse" "0", then offer to wipe the
                // gesture data.
                case 301:
                    com.symetor.prefs.PrefsEditor gestureEditor = new PrefsStore(this.mContext, "gestureSecret", 0).edit();
                    gestureEditor.putEncodedString("isUse", "0");
                    gestureEditor.commit();
                    showGestureResetDialog(getResources().getString(R.string.gesture_reset_prompt));
                    break;
                // Every inner branch ends with break, so case 302 never falls into 303.
                case 302:
                    String str1 = GestureLoginHelper.getGestureUserToken(this.mContext);
                    if (!BtwapUtils.isEmpty(str1)) {
                        String str2 = this.mContext.getSharedPreferences("keychain",
                                0).getString("UserToken", "");
                        if (!str2.equals(str1)) {
                            com.symetor.prefs.PrefsEditor staleGestureEditor = this.gestureSecretPrefs.edit();
                            staleGestureEditor.clear();
                            staleGestureEditor.commit();
                            Intent newGestureIntent = new Intent();
                            newGestureIntent.setClass(this, SetGesturePasswordActivity.class);
                            startActivity(newGestureIntent);
                            break;
                        } else {
                            com.symetor.prefs.PrefsEditor useGestureEditor = this.gestureSecretPrefs.edit();
                            useGestureEditor.putEncodedString("isUse", "1");
                            useGestureEditor.commit();
                            // Unlike the same branch in messageHandler, this path does not make
                            // R.id.set_gesture_divider visible. onResume recomputes that view anyway.
                            this.gestureLayout.setVisibility(View.VISIBLE);
                            break;
                        }
                    } else {
                        Intent setGestureIntent = new Intent();
                        setGestureIntent.setClass(this, SetGesturePasswordActivity.class);
                        startActivity(setGestureIntent);
                        break;
                    }
                case 303:
                    Intent resetGestureIntent = new Intent();
                    resetGestureIntent.putExtra("resetImg", "resetImg");
                    resetGestureIntent.setClass(this, SetGesturePasswordActivity.class);
                    startActivity(resetGestureIntent);
                    break;
                // A background picked from the gallery is passed straight to cropping, and the
                // crop result comes back under RESULT_CROP_BACKGROUND.
                case REQUEST_CROP_BACKGROUND:
                    if (result != null) {
                        CameraIntents.cropImage(result.getData(),
                                (Activity) this.mContext, RESULT_CROP_BACKGROUND);
                    }
                    break;
                // Saves the cropped bitmap as the theme background and writes a fixed marker value
                // to the "themebackgroud_v2" store.
                case RESULT_CROP_BACKGROUND:
                    if (result != null) {
                        Bitmap bitmap = CameraIntents.getBitmap(result);
                        AppHelper.saveThemeBackground(bitmap);
                        PrefsEditor editor = new PrefsReader(this.mContext,
                                "themebackgroud_v2", 0).openEditor();
                        editor.putString("backgroudFlag", "65529");
                        editor.commit();
                    }
                    break;
                // No null check here because the photo is read from tempPhotoUri, not from the
                // returned intent.
                case PHOTO_REQUEST_CAREMA:
                    CameraIntents.cropPicked(Uri.parse(tempPhotoUri),
                            (Activity) this.mContext, PHOTO_REQUEST_CROP);
                    break;
                case PHOTO_REQUEST_GALLERY:
                    if (result != null) {
                        CameraIntents.cropPicked(result.getData(),
                                (Activity) this.mContext, PHOTO_REQUEST_CROP);
                    }
                    break;
                // Uploads the cropped photo. On success it saves both the original and a circular
                // copy and marks the head image as changed, which the next avatar click uses to
                // refresh. On failure it shows an error dialog.
                case PHOTO_REQUEST_CROP:
                    if (result != null) {
                        final Bitmap photo = CameraIntents.getBitmap(result);
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ProgressToast.dismiss();
                            }
                        });
                        HeadImgManager headImgManager = HeadImgManager
                                .getInstance(this);
                        headImgManager.uploadHeadImg(photo, new HeadImgManager.HeadImgCallback() {
                            @Override
                            public void onSuccess() {
                                AppHelper.saveOriginUserHead(photo);
                                AppHelper.saveUserPhoto(BitmapUtils.toCircle(photo));

                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        //更新用户头像后打上标记
                                        CcbApplication.getInstance().setHeadImgChanged(true);
                                    }
                                });

                            }

                            @Override
                            public void onFailure() {

                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ProgressToast.dismiss();
                                    }
                                });
                                DialogUtil.show(CcbApplication.getInstance().currentActivity, false, null,
                                        SetMainActivity.this.mContext.getResources().getDrawable(com.brinolin.main.R
                                                .drawable.warm), "头像设置失败！", null, null,
                                        "确定", new DialogUtil.DialogButtonListener() {
                                            @Override
                                            public void onDialogButtonClicked(Dialog
                                                                                      dialog) {
                                                dialog.dismiss();
                                            }
                                        });
                            }
                        });
                    }
                    break;
                default:
                    return;

            }
        }
    }

    /**
     * Hides every row that depends on server state and clears both flags first, so nothing from an
     * earlier visit shows before the new answers arrive. The later steps restore each row from
     * preferences or asynchronous replies.
     */
    @Override
    protected void onResume() {
        super.onResume();
        this.loginVerifyLayout.setVisibility(View.GONE);
        findViewById(R.id.set_login_verify_divider).setVisibility(View.GONE);
        this.smsLayout.setVisibility(View.GONE);
        findViewById(R.id.set_sms_divider).setVisibility(View.GONE);
        this.fingerprintSettingLayout.setVisibility(View.GONE);
        findViewById(R.id.set_fingerprint_divider).setVisibility(View.GONE);
        this.touchIdDeviceLayout.setVisibility(View.GONE);
        findViewById(R.id.set_touch_id_divider).setVisibility(View.GONE);
        this.fingerprintEnabled = false;
        this.smsEnabled = false;
        this.audioLayout.setVisibility(View.GONE);
        this.findViewById(R.id.set_audio_divider).setVisibility(View.GONE);
        updateAudioVisibility();
        // The bind flag query is asynchronous. onWarning stores the flag and refreshes the login
        // verification section, while onFailure only stores it, so the section stays hidden in
        // that case.
        if (CcbApplication.isLoggedIn()) {
            // the voiceprint rows follow the bank's binding flag of this device ("1": the main one)
            BindFlagQuery.getInstance().queryBindFlag(this.mContext, new ResultCallback() {
                @Override
                public void onResult(Object result) {
                }

                @Override
                public void onFailure(String flag) {
                    SetMainActivity.this.voiceprintFlag = flag;
                }

                @Override
                public void onWarning(String flag) {
                    SetMainActivity.this.voiceprintFlag = flag;
                    SetMainActivity.this.updateLoginVerifyState();
                }
            });
        }
        // Gesture switch, divider and row follow the stored gesture state every time the screen
        // resumes, which also undoes any state left by a dismissed dialog.
        if (GestureLoginHelper.isGestureLoginEnabled(this.mContext)) {
            this.gestureToggle.setChecked(true);
            findViewById(R.id.set_gesture_divider).setVisibility(View.VISIBLE);
            this.gestureLayout.setVisibility(View.VISIBLE);
        } else {
            this.gestureToggle.setChecked(false);
            findViewById(R.id.set_gesture_divider).setVisibility(View.GONE);
            this.gestureLayout.setVisibility(View.GONE);
        }
        // A missing entry reads as "" and leaves the protection switch off.
        String state = this.securityPrefs.getEncodedString("open", "");
        if ("1".equals(state)) {
            this.protectToggle.setChecked(true);
        } else {
            this.protectToggle.setChecked(false);
        }
        // A remote value starting with '0' hides the external-app row. An empty value or any other
        // first character shows it and syncs the switch, storing "0" when the package has gone.
        state = this.switchPrefs.getEncodedString("switchfor360embedded", "");
        if ((!BtwapUtils.isEmpty(state)) && (state.charAt(0) == '0')) {
            this.qihooLayout.setVisibility(View.GONE);
        } else {
            state = this.qihooPrefs.getEncodedString("open", "");
            if ("1".equals(state)) {
                if (!AppHelper.isPackageInstalled(CcbApplication.getInstance(),
                        "com.qihoo360.securityservice")) {
                    this.qihooToggle.setChecked(false);
                    com.symetor.prefs.PrefsEditor editor = this.qihooPrefs.edit();
                    editor.putEncodedString("open", "0");
                    editor.commit();
                } else {
                    this.qihooToggle.setChecked(true);
                }
            } else {
                this.qihooToggle.setChecked(false);
            }
        }

        ThemeBinding themebinding;
        List<ThemeBinding> imgbindings;
        Object object;
        // Theme bindings are registered only when ThemeManager has none for this activity. Each
        // binding links a theme attribute to a view property ("background", "textcolor" or "src"),
        // and onDestroy removes them.
        if (ThemeManager.getInstance().getBindings(this) == null) {
            imgbindings = new ArrayList<ThemeBinding>();
            object = findViewById(com.symetor.common.R.id.ccb_title);
            themebinding = new ThemeBinding(R.attr.ccb_title_bg, "background",
                    (View) object);
            imgbindings.add(themebinding);
            object = findViewById(com.symetor.common.R.id.ccb_title_left_btn);
            themebinding = new ThemeBinding(R.attr.ccb_title_left_btn_back, "background",
                    (View) object);
            imgbindings.add(themebinding);
            object = findViewById(com.symetor.common.R.id.ccb_title_text);
            themebinding = new ThemeBinding(R.attr.theme_text_color, "textcolor", (View)
                    object);
            imgbindings.add(themebinding);
            object = findViewById(R.id.iv_safe_center);
            themebinding = new ThemeBinding(R.attr.iv_safe_center, "src", (View) object);
            imgbindings.add(themebinding);
            object = findViewById(R.id.iv_set_icon);
            themebinding = new ThemeBinding(R.attr.iv_set_icon, "src", (View) object);
            imgbindings.add(themebinding);
            object = findViewById(R.id.iv_set_theme_bg);
            themebinding = new ThemeBinding(R.attr.iv_set_theme_bg, "src", (View) object);
            imgbindings.add(themebinding);
            object = findViewById(R.id.iv_set_theme);
            themebinding = new ThemeBinding(R.attr.iv_set_theme, "src", (View) object);
            imgbindings.add(themebinding);
            object = findViewById(R.id.iv_set_check_version);
            themebinding = new ThemeBinding(R.attr.iv_set_check_version, "src", (View) object);
            imgbindings.add(themebinding);
            object = findViewById(R.id.iv_client_present);
            themebinding = new ThemeBinding(R.attr.iv_client_present, "src", (View) object);
            imgbindings.add(themebinding);
            object = findViewById(R.id.iv_set_custom);
            themebinding = new ThemeBinding(R.attr.iv_set_custom, "src", (View) object);
            imgbindings.add(themebinding);
            object = findViewById(R.id.iv_safety_float_frame);
            themebinding = new ThemeBinding(R.attr.safety_float_frame, "src", (View) object);
            imgbindings.add(themebinding);
            object = findViewById(R.id.iv_safety_scan);
            themebinding = new ThemeBinding(R.attr.safety_scan, "src", (View) object);
            imgbindings.add(themebinding);
            object = findViewById(R.id.iv_gesture_password);
            themebinding = new ThemeBinding(R.attr.gesture_password, "src", (View) object);
            imgbindings.add(themebinding);
            object = findViewById(R.id.iv_set_cancel);
            themebinding = new ThemeBinding(R.attr.set_cancel, "src", (View) object);
            imgbindings.add(themebinding);
            object = findViewById(R.id.iv_clean_cache);
            themebinding = new ThemeBinding(R.attr.clean_cache, "src", (View) object);
            imgbindings.add(themebinding);
            object = findViewById(R.id.iv_set_about);
            themebinding = new ThemeBinding(R.attr.set_about, "src", (View) object);
            imgbindings.add(themebinding);

            ThemeManager.getInstance().registerActivity(this, imgbindings);
        }

        // Runs last, after the login state has been read, so the upgrade row uses the current
        // login info.
        setupPlatformUpgrade();
    }

    /**
     * Consumes the back key and closes with the same animation as the title bar button.
     */
    @Override
    public boolean handleBack(String currentid, int flag, KeyEvent event) {
        finish(null, R.anim.translate_top_to_btm);
        return true;
    }

    /**
     * Deletes two folders under external storage, the app's "pages" folder and its cache folder,
     * then clears chat data. It asks nothing; the caller's dialog does the confirming.
     */
    private void clearCache() {
        PageFileStore pageFileStore = PageFileStore.getInstance(this.mContext);
        pageFileStore.deleteRecursive(new StringBuilder(String.valueOf(this.storageDir)).append
                ("/MoponCache3.0").toString());
        pageFileStore.deleteRecursive(new StringBuilder(String.valueOf(mContext
                .getFilesDir()
                .getPath())).append(File.separator).append("pages").toString());
        pageFileStore.deleteRecursive(mContext.getCacheDir().getPath());
        pageFileStore.deleteRecursive(new StringBuilder(String.valueOf(this.storageDir)).append
                ("/ccb").toString());
        ChatManager.getInstance().clearData();
    }

    /**
     * Sends the SMSG01 verification request as a POST with the session keys and device headers on
     * a worker thread. A result with an exception goes to messageHandler as 201, any other result
     * as 200.
     */
    public void sendSmsVerifyRequest() {
        final HttpRequest request = new HttpRequest(true, this.mContext);
        HashMap headers = new HashMap();
        HashMap params = new HashMap();
        CcbApplication application = (CcbApplication) this.mContext.getApplicationContext();
        headers.put("MBC-User-Agent",
                RequestUtils.buildUserAgent(this.mContext, request));
        headers.put("UserToken", RequestUtils.getUserToken(this.mContext));
        headers.put("DN", application.getDeviceName());
        params.put("TXCODE", "SMSG01");
        params.put("SKEY", application.getSkey());
        params.put("MBSKEY", application.getMbsKey());
        params.put("USERID", application.getLoginUserId());
        // Branch "*" and CFLAG "1" are fixed for every request; only the session keys and user id
        // change.
        params.put("BRANCHID", "*");
        params.put("CFLAG", "1");

        request
                .setUrl(NetworkConfig.replaceHost("SMSG01", StringTable.getAppKey() + StringTable
                        .decode(StringTable.encodedTable2),
                        (String) params.get("isRepalceNewUrl")));
        request.setParams(params);
        request.setHeaders(headers);
        request.setMethod("POST");
        final Dialog loadingDialog = DialogUtil.showLoading(this.mContext);
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpResult result = request.execute();
                Message message;
                if (result.getException() != null) {
                    message = SetMainActivity.this.messageHandler.obtainMessage(201, result);
                    SetMainActivity.this.messageHandler.sendMessage(message);
                } else {
                    message = SetMainActivity.this.messageHandler.obtainMessage(200, result);
                    SetMainActivity.this.messageHandler.sendMessage(message);
                }
                // The dialog is a local final, so each request dismisses its own dialog even if
                // another request started in between.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog.cancel();
                }
            }
        }).start();
    }

    /**
     * Gesture reset choice after gestures were disabled. Both buttons uncheck the switch and hide
     * the row, but only the confirm button wipes the gestureSecret store. Cancel keeps the data
     * with "isUse" left at "0".
     */
    public void showGestureResetDialog(String message) {
        DialogUtil.show(this.mContext, true, null, this.mContext.getResources().getDrawable(com.symetor.android.mif.R
                        .drawable.warning),
                message, "取消", new DialogUtil.DialogButtonListener() {
                    @Override
                    public void onDialogButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                        SetMainActivity.this.gestureLayout.setVisibility(View.GONE);
                        // The divider becomes INVISIBLE here, so it keeps its space until the next
                        // onResume sets it to GONE.
                        SetMainActivity.this.findViewById(R.id.set_gesture_divider).setVisibility(View.INVISIBLE);
                        SetMainActivity.this.gestureToggle.setChecked(false);
                    }
                }, "确定", new DialogUtil.DialogButtonListener() {
                    @Override
                    public void onDialogButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                        SetMainActivity.this.gestureToggle.setChecked(false);
                        com.symetor.prefs.PrefsEditor editor = new PrefsStore(SetMainActivity.this.mContext,
                                "gestureSecret", 0)
                                .edit();
                        editor.clear();
                        editor.commit();
                        SetMainActivity.this.gestureLayout.setVisibility(View.GONE);
                        SetMainActivity.this.findViewById(R.id.set_gesture_divider).setVisibility(View.INVISIBLE);
                    }
                });
    }

    /**
     * Starts the first of two vendor-specific fingerprint flows whose device check passes. If
     * neither check passes, no flow starts and the callback is never called.
     */
    private void startFingerprintCheck(FingerprintCallback callback) {
        FingerprintAuthenticator authenticator = new FingerprintAuthenticator(this.mContext,
                callback);
        if (authenticator.hasSamsungFingerprint()) {
            authenticator.startSamsungFlow();
        } else if (authenticator.checkHuaweiFingerprint()) {
            authenticator.startHuaweiFlow();
        }
    }

    /**
     * The request code, normally pendingAction, travels with the login prompt so the login result
     * returns to onActivityResult under the code of the action that was waiting.
     */
    private void requestLogin(int requestCode) {
        WapViewController wapViewController = new WapViewController(this.mContext);
        wapViewController.setLongTimeout(false);
        wapViewController.setCacheEnabled(true);
        wapViewController.setKeepHistory(true);
        new LoginLauncher(this.mContext, requestCode).promptLogin(this, false);
    }

    /**
     * Returns true if the major.minor part of currentVersion is lower than
     * that of serverVersion; false if serverVersion is null or empty.
     */
    public static boolean isVersionLower(String currentVersion, String serverVersion) {
        if (serverVersion != null && !"".equals(serverVersion)) {
            String[] currentVersions = SetMainActivity.splitVersion(currentVersion);
            String[] serverVersions = SetMainActivity.splitVersion(serverVersion);
            // Compares the major part first, then the minor part, as integers; later parts are
            // ignored. ("3.51", "3.60") gives true, ("3.51", "3.51") false, ("4.0", "3.9") false
            // and ("3.9", "3.10") true. A version without a dot throws
            // ArrayIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException.
            if (Integer.parseInt(currentVersions[0]) >= Integer.parseInt(serverVersions[0])) {
                if (Integer.parseInt(currentVersions[0]) > Integer.parseInt(serverVersions[0])) {
                    return false;
                }
                if (Integer.parseInt(currentVersions[1]) >= Integer.parseInt(serverVersions[1])) {
                    if (Integer.parseInt(currentVersions[1]) > Integer.parseInt(serverVersions[1])) {
                        return false;
                    }
                    return false;
                }
                return true;
            }
            return true;
        }

        return false;
    }

    /**
     * Splits on literal dots: "3.51.2" gives ["3", "51", "2"], and a string without a dot gives a
     * one-element array.
     */
    public static String[] splitVersion(String versionString) {
        String[] arrays = new String[versionString.split("\\.").length];
        arrays = versionString.split("\\.");
        return arrays;
    }

    /**
     * Removes the theme bindings that onResume registered, so ThemeManager drops its reference to
     * this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ThemeManager.getInstance().unregisterActivity(this);
    }

    /**
     * The upgrade row shows only for a logged-in user whose platformFlag is not "0", whose stored
     * platformFlag2 is not "1" and whose bindFlag is "1". For example, platformFlag "2" with
     * platformFlag2 "0" shows the row, but a click only reports the upgrade as done.
     */
    private void setupPlatformUpgrade() {
        String platformFlag = CcbApplication.getInstance().getLoginInfo("platformFlag");
        String platformFlag2 = this.integratedPrefs.getString("platformFlag2", "0");
        String bindFlag = CcbApplication.getInstance().getLoginInfo("bindFlag");
        if ((CcbApplication.isLoggedIn()) && (!"0".equals(platformFlag)) && (!"1".equals(platformFlag2)) && ("1".equals(bindFlag))) {
            final String eSmsFlag = CcbApplication.getInstance().getLoginInfo("eSmsFlag");
            final String platformCustNo = CcbApplication.getInstance().getLoginInfo("platformCust_No");
            findViewById(R.id.set_platform_upgrade_divider).setVisibility(View.VISIBLE);
            this.platformUpgradeLayout.setVisibility(View.VISIBLE);
            this.platformUpgradeLayout.setClickable(true);
            this.platformUpgradeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only platformFlag "1" with platformFlag2 "0" starts the upgrade flow. The
                    // values used here were captured when onResume ran, not when the click
                    // happens.
                    if (("1".equals(platformFlag)) && ("0".equals(platformFlag2))) {
                        Intent intent = new Intent();
                        intent.putExtra("eSmsFlag", eSmsFlag);
                        intent.putExtra("platformCust_No", platformCustNo);
                        intent.putExtra("update", "1");
                        intent.setClass(SetMainActivity.this.mContext, LoginIntegratedProcessFirst.class);
                        SetMainActivity.this.mContext.startActivity(intent);
                    } else {
                        DialogUtil.showMessage(SetMainActivity.this.mContext, "您已完成了服务升级，无需重复升级");
                    }
                }
            });
        } else {
            findViewById(R.id.set_platform_upgrade_divider).setVisibility(View.GONE);
            this.platformUpgradeLayout.setVisibility(View.GONE);
        }
    }
}
