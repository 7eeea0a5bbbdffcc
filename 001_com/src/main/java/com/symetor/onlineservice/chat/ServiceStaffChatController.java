/*
 * Runs a customer-service chat that switches between a robot and a human agent through a
 * ChatBridge client. It turns the bridge's callbacks into chat messages, UI refreshes and status
 * codes. One shared instance holds the current user, session, counterpart and connect parameters,
 * so setupCurrentUser must run before connectStaff or requestRobotConnect, which both read
 * currentUser. connectStaff sends "connect", shows a loading dialog and arms a 180-second timeout,
 * which an established, busy or non-work callback later clears. Closing or releasing the human
 * agent falls back to requestRobotConnect, whose welcome reply reports status 201 and fires any
 * pending callback.
 */
package com.symetor.onlineservice.chat;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.symetor.android.yxpush.b.SessionStore;
import com.symetor.base.CcbApplication;
import com.symetor.common.param.CommonParam;
import com.symetor.common.ui.DialogUtil;
import com.symetor.mobile.security.UserTokenChecker;
import com.symetor.onlinechat.act.ChatInfoDialog;
import com.symetor.onlineservice.ChatManager;
import com.symetor.onlineservice.model.ChatMessage;
import com.symetor.onlineservice.model.ChatState;
import com.symetor.onlineservice.model.GuestInfo;
import com.symetor.onlineservice.model.PlainInfo;
import com.symetor.onlineservice.model.ReplyInfo;
import com.symetor.onlineservice.connection.ChatBridge;
import com.symetor.onlineservice.connection.ConnectCallback;
import com.symetor.onlineservice.connection.ConnectParams;
import com.symetor.onlineservice.connection.ResultCallback;
import com.edog.ELibrary;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceStaffChatController extends BaseChatController {
    /**
     * Created lazily by getInstance; the constructor is private, so all callers share this one
     * controller and its session state.
     */
    private static ServiceStaffChatController instance = null;

    /**
     * Receives the status codes posted by postIdleTask: 201 after a robot welcome and 202 after a
     * human-agent session is established.
     */
    public interface StatusListener {
        void notifyStatus(int newIndex);
    }

    /**
     * Set by setConnectCallback and fired at most once, on the next robot welcome, which clears it
     * before calling it.
     */
    private ConnectCallback pendingCallback = null;
    /**
     * Holds field 6 of the established-session response; reconnectDn copies it into connectParams
     * before sending connectDN.
     */
    private String sessionId = null;
    private boolean imConnected;
    /**
     * Stays null until the first robot welcome; after that it is the sender id for robot answers
     * and for the text shown when an IM session closes.
     */
    private String robotId = null;

    /**
     * Posted by disconnectStaff with a 60-second delay and removed by onImClosed. If no close
     * callback arrives in time, the robot is connected anyway.
     */
    private Runnable releaseTimeout = new Runnable() {
        static {
            ELibrary.getLibrary().i1("MjY4NDM3Mjg5");
        }

        @Override
        public void run() {
            // 释放人工客服无应答，仍接通机器人
            requestRobotConnect();
        }
    };
    /**
     * Collects the status message that disconnectStaff creates while a release is in flight;
     * disconnectStaff is the only code here that adds to it.
     */
    private List<ChatMessage> pendingMessages2 = new ArrayList<>();
    /**
     * Set from outside through setInBackground; notifyBackgroundMessage reads it to choose between
     * a red-dot broadcast and a log line.
     */
    private boolean inBackground;
    private StatusListener statusListener2;
    /**
     * Posted by connectStaff for 180 seconds. Session establishment, connect failure, dialog
     * cancel, busy, non-login and non-work callbacks all remove it; if none of these happens, the
     * attempt is reported as a connection error.
     */
    private Runnable connectTimeout = new Runnable() {
        static {
            ELibrary.getLibrary().i1("MjY4NDM3Mjk3");
        }

        @Override
        public void run() {
            // 人工客服未接通
            onConnectError2();
        }
    };


    public void setInBackground(boolean inBackground) {
        this.inBackground = inBackground;
    }

    /**
     * Synchronized so that two first calls racing each other still create a single instance.
     */
    public static synchronized ServiceStaffChatController getInstance() {
        if (instance == null) {
            instance = new ServiceStaffChatController();
        }

        return instance;
    }

    /**
     * 私有化构造函数
     */
    private ServiceStaffChatController() {
        // Gives the bridge the application context and this controller, rather than an activity,
        // so the bridge is not tied to one screen.
        chatClient = new ChatBridge(AppContext.getInstance().getContext(), this);
    }


    @Override
    public void onPageLoaded() {
        // After the base handling, reads the welcome parameter as JSON and posts its "content"
        // value as a system message under id "99999999". A missing key or malformed JSON raises
        // JSONException, which is only logged, so no welcome is shown.
        super.onPageLoaded();
        // 创建欢迎语
        String welParams = CommonParam.getParamValue("vchat_robot_welcome");
        Logger.debug("ServiceStaffChatController", "欢迎语通用参数[" + welParams + "]");

        if (!TextUtils.isEmpty(welParams)) {
            try {
                JSONObject welObj = new JSONObject(welParams);
                String welMsg = welObj.getString("content");
                Logger.debug("ServiceStaffChatController", "欢迎语[" + welMsg + "]");
                if (!TextUtils.isEmpty(welMsg)) {
                    createMessage(welMsg, "99999999", 1, 1, 1);
                }
            } catch (JSONException e) {
                Logger.error("ServiceStaffChatController", "读取欢迎语通用参数失败", e);
            }
        }
    }

    /**
     * IM会话建立后调用
     *
     * @param response 格式化好的应答报文
     * @see {@link ChatBridge#extractParameters(String)}
     */
    public void onImEstablished(String response) {
        Logger.debug("ServiceStaffChatController", "onIMEstablished(" + response + ")...");
        // 解析会话信息
        List<String> rs = ChatBridge.extractParameters(response);
        if (rs.size() < 7) {
            Logger.warn("ServiceStaffChatController", "报文长度不正确, 应 >= 7, 实际为 " + rs.size());
            return;
        }

        String[] params = rs.toArray(new String[rs.size()]);
        // Field mapping: 6 goes to the sessionId field and the agent's sessionId, 3 is the agent
        // id, 4 the agent name and 0 the greeting. The later imSessionId assignment reads the
        // local sessionId, which is field 1, and disconnectStaff sends that value with releaseIM.
        sessionId = params[6];
        String sessionId = params[1];
        ReplyInfo person = new ReplyInfo(params[3]);
        person.sessionId = params[6];
        person.name = params[4];

        // The agent becomes the current counterpart, which is what lets disconnectStaff's
        // ReplyInfo check pass later.
        currentOpposite = person;
        currentSession.imSessionId = sessionId;
        currentSession.recordsByKey.put(person.id, person);
        // Sets the same flag value as onRobotWelcome; setupCurrentUser resets it to 0 when it
        // switches to another session.
        currentSession.flags = 1;
        notifyUiUpdate();

        // A blank or whitespace-only field 0 is replaced by a default greeting. The trim call
        // assumes the field is not null.
        if (TextUtils.isEmpty(rs.get(0).trim())) {
            createMessage("您好", person.id, 1, 1, 3);
        } else {
            createMessage(rs.get(0), person.id, 1, 1, 3);
        }

        // 注销进度框
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        // 移除超时操作
        mainHandler.removeCallbacks(connectTimeout);

        // 通知状态变化
        postIdleTask(202);
    }

    /**
     * 收到机器人回复后调用
     *
     * @param response 机器人回复内容
     * @param questionId     机器人回复业务回应码
     * @see {@link ChatBridge#extractParameters(String)}
     */
    public void onRobotAnswer(String response, String questionId) {
        // Answer code "0" appends a suggestion to consult a human agent, and "2" appends a
        // suggestion to leave one a message. With a null response only the suffix remains. Other
        // codes pass through unchanged, and an empty result is dropped.
        if ("0".equals(questionId)) {
            StringBuilder sb = new StringBuilder();
            if (response != null) {
                sb.append(response);
            }
            sb.append(" 或者您也可以咨询小微的老师~");
            response = sb.toString();
        }
        if ("2".equals(questionId)) {
            StringBuilder sb = new StringBuilder();
            if (response != null) {
                sb.append(response);
            }
            sb.append(" 或者您也可以给小微的老师留言~");
            response = sb.toString();
        }
        if (!TextUtils.isEmpty(response)) {
            createMessage(response, robotId, 1, 1, 3);
        }
    }

    /**
     * 收到机器人欢迎语后调用
     *
     * @param msgText 欢迎语
     * @param robotId 机器人id
     * @see {@link ChatBridge#extractParameters(String)}
     */
    public void onRobotWelcome(String msgText, String robotId) {
        Logger.debug("ServiceStaffChatController", "onWelMsgRobot(" + msgText + "," + robotId + ")...");

        // Registers the robot as a participant and as the current counterpart before the welcome
        // text is posted, so the message has a known sender.
        this.robotId = robotId;
        PlainInfo person = new PlainInfo(robotId);
        person.name = "小微老师";
        currentSession.recordsByKey.put(person.id, person);
        currentSession.flags = 1;
        currentOpposite = person;
        notifyUiUpdate();

        // 发送欢迎话术
        if (!TextUtils.isEmpty(msgText)) {
            createMessage(msgText, robotId, 1, 1, 3);
        }

        postIdleTask(201);
        // The callback is read and cleared before it is invoked, so a callback that calls
        // setConnectCallback again installs its new callback instead of having it wiped
        // afterwards.
        ConnectCallback cb = pendingCallback;
        pendingCallback = null;
        if (cb != null) {
            cb.onSuccess();
        }

    }

    /**
     * 收到提示信息时调用
     *
     * @param msgText 提示内容
     * @see {@link ChatBridge#extractParameters(String)}
     */
    public void onPrompt2(String msgText) {
        Logger.debug("ServiceStaffChatController", "onPrompt(" + msgText + ")...");

        if (!TextUtils.isEmpty(msgText)) {
            // Prompts are posted as system messages under id "99999999", with 2 as the second
            // argument, the same value disconnectStaff uses for its status line.
            createMessage(msgText, "99999999", 2, 1, 3);
        }
    }

    @Override
    public void onImClosed(String memo, String msgText) {
        // 移除超时操作
        mainHandler.removeCallbacks(releaseTimeout);
        // 更新列表
        notifyUiUpdate();

        super.onImClosed(memo, msgText);

        if (TextUtils.isEmpty(msgText)) {
            msgText = "您好！即便是山无棱天地合，小微也会守在这里为您服务！";
        }
        // When no text is supplied, a fixed fallback line is used. It is posted under robotId,
        // which is still null if no robot welcome has arrived yet.
        createMessage(msgText, robotId, 1, 1, 1);

        // 接通机器人
        requestRobotConnect();
    }

    public void connectStaff() {
        // currentUser must have been set by setupCurrentUser and must be a GuestInfo; otherwise
        // this cast or the field reads fail.
        GuestInfo customer = (GuestInfo) currentUser;
        connectParams = new ConnectParams();

        // 用户数据
        connectParams.userId = customer.id;
        connectParams.userName = customer.name;
        connectParams.cardNo = customer.cardId;
        connectParams.cardType = customer.cardType;
        // Client info, the raw mbshid and the ECIF customer number come from the application's
        // stored results, not from the GuestInfo.
        connectParams.clientInfo = CcbApplication.jsonResults().getClientInfo();
        connectParams.sessionKey = customer.sKey;
        SessionStore sessionStore = SessionStore.getInstance(CcbApplication.jsonResults());
        connectParams.mbshid = sessionStore.getMbshidRaw();
        connectParams.ecifCustNo = CcbApplication.jsonResults().getResultValue("ECIFCust_No");

        // 显示等待框
        loadingDialog = DialogUtil.showLoadingDialog(AppContext.getInstance().getCurrentActivity(), "正在呼唤小微的老师，请稍等…");
        Logger.debug("ServiceStaffChatController", "Connect service staff loadingDialog[" + loadingDialog + "]");
        // The back key can cancel the dialog but a touch outside cannot. Cancelling only removes
        // the timeout and does not withdraw the connect request already sent.
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            static {
                ELibrary.getLibrary().i1("MjY4NDM3Mjgy");
            }

            @Override
            public void onCancel(DialogInterface dialog) {
                mainHandler.removeCallbacks(connectTimeout);
            }
        });
        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            static {
                ELibrary.getLibrary().i1("MjY4NDM3Mjgz");
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        // 设置超时
        mainHandler.postDelayed(connectTimeout, 180 * 1000);
        // connectParams is sent in its toString form. Failure and timeout both clear the timer and
        // report an error; success does nothing, because the session is announced separately
        // through onImEstablished.
        chatClient.send("connect", new ConnectCallback() {
            static {
                ELibrary.getLibrary().i1("MjY4NDM3Mjg0");
            }

            @Override
            public void onFailure() {
                mainHandler.removeCallbacks(connectTimeout);
                ServiceStaffChatController.this.onConnectError2();
            }

            @Override
            public void onSuccess() {
                // 接通后由IMEstablished通知
            }

            @Override
            public void onTimeout() {
                onFailure();
            }
        }, new String[]{connectParams.toString()});
    }


    /**
     * 接通机器人
     */
    public void requestRobotConnect() {

        // The timer is local and never cancelled, so each call checks the bridge once after 65
        // seconds. It reports an error only if the bridge is still disconnected at that moment,
        // whether or not a welcome arrived.
        final Runnable robotConnectTimeout = new Runnable() {
            static {
                ELibrary.getLibrary().i1("MjY4NDM3Mjg1");
            }

            @Override
            public void run() {
                if (!chatClient.isConnected()) {
                    onConnectError2();
                }
            }
        };
        // The success callback does nothing, because the robot's welcome arrives separately
        // through onRobotWelcome; failure and timeout both report a connection error.
        chatClient.send("conRobot", new ConnectCallback() {
            static {
                ELibrary.getLibrary().i1("MjY4NDM3Mjg2");
            }

            @Override
            public void onFailure() {
                ServiceStaffChatController.this.onConnectError2();
            }

            @Override
            public void onSuccess() {
                // 接通后由WelMsgRobot送来欢迎语
            }

            @Override
            public void onTimeout() {
                onFailure();
            }
        }, new String[]{"21", currentUser.id});

        mainHandler.postDelayed(robotConnectTimeout, 65 * 1000);
    }

    /**
     * 释放人工客服, 接入机器人客服
     */
    public void disconnectStaff() {
        // With no IM session id, or with a counterpart that is not a human agent, the request goes
        // straight to the robot. The instanceof test also rejects a null counterpart.
        if (currentSession == null || TextUtils.isEmpty(currentSession.imSessionId)
                || currentOpposite == null || !(currentOpposite instanceof ReplyInfo)) {
            requestRobotConnect();
            return;
        }

        // Arms the 60-second guard first, so the robot is still connected if the release never
        // produces a close callback.
        mainHandler.postDelayed(releaseTimeout, 60 * 1000);

        ChatMessage msg = createMessage("正在断开人工客服...", "99999999", 2, 1, 1);
        pendingMessages2.add(msg);
        // releaseIM is sent without a callback; the outcome is observed only through onImClosed,
        // which cancels the guard.
        chatClient.send("releaseIM", (ResultCallback) null, new String[]{"00", currentSession.imSessionId});
    }

    /**
     * 接通指定坐席id的地址请求
     */
    public void reconnectDn() {
        // Does nothing until connectStaff has built connectParams. It then adds the stored session
        // and robot ids before sending connectDN, and ignores every outcome.
        if (connectParams != null) {
            connectParams.sessionId = sessionId;
            connectParams.robotId = robotId;
            chatClient.send("connectDN", new ConnectCallback() {
                static {
                    ELibrary.getLibrary().i1("MjY4NDM3Mjg3");
                }

                @Override
                public void onFailure() {

                }

                @Override
                public void onSuccess() {

                }

                @Override
                public void onTimeout() {

                }
            }, new String[]{connectParams.toString()});
        }
    }

    /**
     * 判断是否已登录，再根据userId取出历史聊天记录
     */
    public void setupCurrentUser() {
        // 判断用户是否登录过
        Context ctx = CcbApplication.jsonResults();
        UserTokenChecker userTokenChecker = new UserTokenChecker(ctx);

        GuestInfo customer;
        // A logged-in user's id is the first 32 characters of the stored UserToken; for example, a
        // 40-character token keeps characters 0 to 31. A missing token or one shorter than 32
        // characters falls back to the MD5 of the device id. The logs mask both values.
        if (userTokenChecker.isLoginValid()) {
            customer = new GuestInfo();

            // 根据userToken生成身份
            String userToken = ctx.getSharedPreferences("keychain", Context.MODE_PRIVATE).getString("UserToken", null);
            Logger.debug("ServiceStaffChatController", "userToken[" + (userToken == null ? "null" : "***") + "]");
            // 当UserToken可用时, 截取前32位
            if (userToken != null && userToken.length() >= 32) {
                String netUserToken32 = userToken.substring(0, 32);
                Logger.debug("ServiceStaffChatController", "userToken_32byte[***]");
                customer.id = netUserToken32;
            } else {    // 否则使用设备号
                customer.id = ChatManager.md5(AppContext.getDeviceId());
            }
            Logger.debug("ServiceStaffChatController", "customer.id[***]");

            String userId = CcbApplication.jsonResults().getResultValue("USERID");
            // The presence of USERID decides whether the full profile and push id are filled in or
            // the visitor name is used.
            if (!TextUtils.isEmpty(userId)) {
                customer.name = CcbApplication.jsonResults().getResultValue("USERNAME");
                customer.cardType = CcbApplication.jsonResults().getResultValue("CARD_TYPE");
                customer.cardId = CcbApplication.jsonResults().getResultValue("CARD_ID");
                customer.sKey = CcbApplication.jsonResults().getResultValue("SKEY");
                SessionStore sessionStore = SessionStore.getInstance(CcbApplication.jsonResults());
                customer.pushId = sessionStore.getMbshidRaw();
            } else {
                customer.name = "游客";
            }
        } else {
            // A user who is not logged in gets the shared GUEST instance, so every such visitor
            // maps to the same id and the same stored chat.
            customer = GuestInfo.GUEST;
        }

        // 用户变更时重置连接状态
        if (currentUser == null || !currentUser.id.equals(customer.id)) {
            chatClient.setConnected(false);
        }

        // 更新当前用户
        currentUser = customer;
        Logger.debug("ServiceStaffChatController", String.format("Current user: id[%s], name[%s]", "***", customer.name));
        ChatState session = null;

        // 根据用户id获取上次会话, 无则新建
        try {
            // Looks up the stored chat of type 0 for this participant. A lookup error is logged
            // and treated like no match, so a new session is created and saved.
            session = ChatManager.getInstance().getDataStore().findChatByTypeAndParticipant(customer.id, 0);
        } catch (FrameworkException e) {
            Logger.error("ServiceStaffChatController", "Failed to find chat", e);
        }

        if (session == null) {
            session = new ChatState();
            session.lastActive = System.currentTimeMillis();
            session.status = 0;
            session.recordsByKey.put(customer.id, customer);
            saveSession(session);
        }

        // 设置当前会话
        if (currentSession == null || (currentSession.id != null && !currentSession.id.equals(session.id))) {
            currentSession = session;
            currentSession.flags = 0;
            ChatManager.getInstance().setCurrentChat(currentSession);
        }

        // 首次进入加载历史记录
        if (!isLoaded.get()) {
            currentSession.cachedId = null;
            pageIndex = 1;
            loadHistory(true);
            isLoaded.set(true);
        }

        if (!chatClient.isConnected()) {
        }
    }

    /**
     * 设置连接回调并接通机器人
     *
     * @param pcb 接通机器人后回调
     */
    protected void setConnectCallback(ConnectCallback pcb) {
        // The callback is stored before the request so that onRobotWelcome can find it when the
        // welcome arrives.
        pendingCallback = pcb;
        requestRobotConnect();
    }

    /**
     * 收到文字消息
     *
     * @param agentId 坐席id
     * @param msgText 消息内容
     * @see {@link ChatBridge#extractParameters(String)}
     */
    @Override
    public void onImReceived(String agentId, String msgText) {
        super.onImReceived(agentId, msgText);
        // The base class records the message first; a red dot is then raised only while the app is
        // in the background.
        notifyBackgroundMessage(msgText);
    }

    /**
     * 收到图片消息
     *
     * @param branch 坐席信息
     * @param image 图片内容
     * @see {@link ChatBridge#extractParameters(String)}
     */
    @Override
    public void onImgReceived(String branch, String image) {
        super.onImgReceived(branch, image);
        // Images raise the notification with the fixed text "图片" instead of the image content.
        notifyBackgroundMessage("图片");
    }

    /**
     * 如果应用处于后台则发广播
     *
     * @param msgText 消息内容
     */
    protected void notifyBackgroundMessage(String msgText) {
        // In the background the text is handed to showRedDot with channel "0"; in the foreground
        // the method only logs.
        if (inBackground) {
            Logger.debug("ServiceStaffChatController", "在线客户-----> 在后台");
            Logger.debug("ServiceStaffChatController", "在线客户-----> 发广播通知各地显示小红点");
            // 如果应用处于后台则发广播
            super.showRedDot("0", msgText);
        } else {
            Logger.debug("ServiceStaffChatController", "在线客户-----> 在前台");
        }
    }

    /**
     * 坐席忙时显示提示
     */
    public void onUaAgentBusy(String reason) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            // Dismissal is posted to mainHandler, and the dialog is checked again inside because
            // it may have been dismissed before the task runs.
            mainHandler.post(new Runnable() {
                static {
                    ELibrary.getLibrary().i1("MjY4NDM3Mjg4");
                }

                @Override
                public void run() {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                }
            });
        }
        Logger.debug("ServiceStaffChatController", "onUaImAgentBusy(" + (loadingDialog != null && loadingDialog.isShowing()) + ")");
        // A busy answer ends the attempt, so the connect timeout must not fire afterwards.
        mainHandler.removeCallbacks(connectTimeout);
        // Reason "0" shows a three-button dialog (cancel, leave message, keep waiting); every
        // other reason shows the leave-message question instead.
        if ("0".equals(reason)) {
            DialogUtil.DialogButtonListener waitListener = new DialogUtil.DialogButtonListener() {
                static {
                    ELibrary.getLibrary().i1("MjY4NDM3Mjkw");
                }

                public void onDialogButtonClicked(Dialog dialog) {
                }
            };

            DialogUtil.DialogButtonListener leaveListener = new DialogUtil.DialogButtonListener() {
                static {
                    ELibrary.getLibrary().i1("MjY4NDM3Mjkx");
                }

                public void onDialogButtonClicked(Dialog dialog) {
                }
            };

            DialogUtil.DialogButtonListener cancelListener = new DialogUtil.DialogButtonListener() {
                static {
                    ELibrary.getLibrary().i1("MjY4NDM3Mjky");
                }

                public void onDialogButtonClicked(Dialog dialog) {
                }

            };

            DialogUtil.showDialog(AppContext.getInstance().getCurrentActivity(), null, "很抱歉，目前老师有点忙哦！您可以向小微咨询其他问题，也可以继续等待或给小微的老师留言。", null, "取消", cancelListener, "留言", leaveListener, "继续等待", waitListener);
        } else {
            showLeaveMessageDialog("很抱歉，目前老师有点忙哦！您可以向小微咨询其他问题。是否留言？");
        }
    }

    public void showLeaveMessageDialog() {
        // Opens a ChatInfoDialog over the current activity; whatever the dialog produces is passed
        // to onResult as a string map.
        ChatInfoDialog dialog = new ChatInfoDialog(AppContext.getInstance().getCurrentActivity(), new ChatInfoDialog.ResultListener() {
            static {
                ELibrary.getLibrary().i1("MjY4NDM3Mjkz");
            }

            @Override
            public void onResult(HashMap<String, String> result) {
            }
        });
        dialog.show();
    }


    @Override
    public void onNonAgentLogined2(String reason) {
        // The timer is cleared for every reason before dispatching, including reasons that the
        // base class handles.
        mainHandler.removeCallbacks(connectTimeout);
        // 原因为"0"时在此处理, 其余交给父类
        if ("0".equals(reason)) {
            onUaAgentBusy(reason);
        } else {
            super.onNonAgentLogined2(reason);
        }
    }

    @Override
    public void onAgentBusy2(String reason) {

        mainHandler.removeCallbacks(connectTimeout);

        // 原因为"0"时在此处理, 其余交给父类
        if ("0".equals(reason)) {
            onUaAgentBusy(reason);
        } else {
            super.onAgentBusy2(reason);
        }

    }

    public void onNonWorkTime2(String memo) {
        Logger.debug("ServiceStaffChatController", "onNonWorkTime(" + memo + ")...");

        // 注销进度框
        if (loadingDialog != null && loadingDialog.isShowing()) {
            // Unlike the busy path, the task below clears loadingDialog even when the dialog is no
            // longer showing by the time it runs.
            mainHandler.post(new Runnable() {
                static {
                    ELibrary.getLibrary().i1("MjY4NDM3Mjk0");
                }

                @Override
                public void run() {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    loadingDialog = null;
                }
            });
        }

        mainHandler.removeCallbacks(connectTimeout);
        // A non-empty memo is shown in the leave-message dialog; an empty memo closes the attempt
        // silently.
        if (!TextUtils.isEmpty(memo)) {
            showLeaveMessageDialog(memo);
        }
    }

    private void notifyUiUpdate() {
        // refreshView is posted rather than called directly, so it runs on mainHandler's thread
        // whatever thread the callback arrived on.
        mainHandler.post(new Runnable() {
            static {
                ELibrary.getLibrary().i1("MjY4NDM3Mjk1");
            }

            @Override
            public void run() {
                refreshView();
            }
        });
    }

    public void setStatusListener(StatusListener listener) {
        statusListener2 = listener;
    }

    private void postIdleTask(final int status) {

        // The listener is read when the task runs, not when it is posted, so a listener set or
        // cleared in between is respected; with no listener the status is dropped.
        mainHandler.post(new Runnable() {
            static {
                ELibrary.getLibrary().i1("MjY4NDM3Mjk2");
            }

            @Override
            public void run() {
                if (statusListener2 != null) {
                    statusListener2.notifyStatus(status);
                }
            }
        });
    }
}
