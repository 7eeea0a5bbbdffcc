package com.symetor.onlineservice.chat;

import android.content.Intent;
import android.text.TextUtils;

import com.symetor.android.yxpush.b.SessionStore;
import com.symetor.android.yxpush.session.SharedPrefsHelper;
import com.symetor.base.CcbApplication;
import com.symetor.onlineservice.ChatManager;
import com.symetor.onlineservice.connection.ChatBridge;
import com.symetor.onlineservice.connection.ConnectCallback;
import com.symetor.onlineservice.connection.ConnectParams;
import com.symetor.onlineservice.connection.ResultCallback;
import com.symetor.onlineservice.model.ChatState;
import com.symetor.onlineservice.model.CustomerInfo;
import com.symetor.onlineservice.model.ServiceManagerHeader;
import com.solvodor.framework.AppEventListener;
import com.solvodor.framework.ApplicationManager;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.Logger;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Singleton controller for the service-manager chat. It layers the agent connection state and the
 * retry callback on top of the base controller.
 */
public class ServiceChatController extends BaseChatController {

	static final String TAG= ServiceChatController.class.getSimpleName();

	private static ServiceChatController instance=null;

	private String agentId=null;

	private AtomicBoolean agentConnected=new AtomicBoolean(false);

	private ConnectCallback connectCallback=null;

	private boolean inBackground;

	private String userId;

	public Map<String,ServiceManagerHeader> agentsById = new ConcurrentHashMap<>();

	public void setInBackground(boolean inBack){
		this.inBackground=inBack;
	}

	private AppEventListener eventListener;

	/**
	 * Private constructor so that only getInstance creates the bridge and registers the
	 * application event listener, once per process.
	 */
	private ServiceChatController() {
		this.chatClient = new ChatBridge(AppContext.getInstance().getContext(), this);
		this.eventListener = new AppEventListener() {

			@Override
			public void onLowMemory() {
			}

			@Override
			public boolean onBeforeStart() {
				return false;
			}

			@Override
			public boolean onBeforeServiceStart(Intent serverIntent) {
				return false;
			}

			@Override
			public void onBeforeServiceDestroy() {

			}

			@Override
			public void onAfterServiceDestroy() {

			}

			@Override
			public void onNetworkStatusChanged(int state, int lastState) {

			}
		};
		ApplicationManager.getInstance().init(eventListener);
	}

	/**
	 * 获取单列实例
	 */
	public synchronized static ServiceChatController getInstance() {
		if(instance == null) {
			instance = new ServiceChatController();
		}
		return instance;
	}


	@Override
	public void onImEstablished(String arg1) {
		Logger.debug(TAG, "onIMEstablished(" + arg1 + ")...");
		agentConnected.set(true);
		List<String> args = ChatBridge.extractParameters(arg1);
		// Fewer than seven parameters leaves the session and the peer unchanged. agentConnected
		// stays true and the connect callback is not fired.
		if(args.size() < 7) {
			Logger.warn(TAG, "\u62a5\u6587\u957f\u5ea6\u4e0d\u6b63\u786e, \u5e94 >= 7, \u5b9e\u9645\u4e3a " + args.size());
		} else {
			notifyStatus(111);
			// Index 6 sets both agentId and the agent title, index 3 is the agent id, index 4 the
			// name, and index 1 the session key.
			String[] argsArray = args.toArray(new String[args.size()]);
			agentId = argsArray[6];
			String sessionId = argsArray[1];
			ServiceManagerHeader agent=new ServiceManagerHeader(argsArray[3]);
			agent.title = argsArray[6];
			agent.name = argsArray[4];
			super.currentOpposite = agent;
			currentSession.key = sessionId;
			currentSession.recordsByKey.put(agent.id, agent);
			currentSession.flags = 1;
			saveSession(currentSession);
			// Index 0 is trimmed only for the emptiness test. The message itself keeps the
			// untrimmed text.
			if(!TextUtils.isEmpty(args.get(0).trim())) {
				createMessage(args.get(0), agent.id, 1, 1, 3);
			}
			if(loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
			// The loading dialog is dismissed and the one-shot callback is consumed on success as
			// well as on every busy or missing outcome below.
			invokeConnectCallback();
		}
	}

	/**
	 * These overrides replace the base leave-message dialog. They mark the agent as disconnected
	 * and report a status code instead.
	 */
	@Override
	public void onAgentBusy2(String arg) {
		Logger.debug(TAG, "onAgentBusy()...");
		agentConnected.set(false);
		if(loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
		notifyStatus(112);
		invokeConnectCallback();
	}

	@Override
	public void onAgentNotExist2() {
		Logger.debug(TAG, "onAgentNotExist()...");
		agentConnected.set(false);
		if(loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
		notifyStatus(117);
		invokeConnectCallback();
	}

	@Override
	public void onUaAgentBusy(String arg) {
		Logger.debug(TAG, "onUaImAgentBusy()...");
		agentConnected.set(false);
		if(loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
		notifyStatus(112);
		invokeConnectCallback();
	}

	/**
	 * Unlike the other failure paths, a full queue reports no status code.
	 */
	@Override
	public void onQueueFull() {
		Logger.debug(TAG, "onOverMaxWaitingPersons()...");
		agentConnected.set(false);
		if(loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
		invokeConnectCallback();
	}

	@Override
	public void onNonAgentLogined2(String arg) {
		Logger.debug(TAG, "onNonAgentLogined()...");
		agentConnected.set(false);
		if(loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
		Logger.debug(TAG, "onNonAgentLogined connected.get() == " + agentConnected.get() + "...");
		notifyStatus(112);
		invokeConnectCallback();
	}

	@Override
	public void onOfflineMsgFailed(String type, String body) {
		if("Over100".equals(type)) {
			createMessage("\u5ba2\u6237\u7ecf\u7406\u76ee\u524d\u4e0d\u5728\u7ebf\uff0c\u60a8\u53d1\u9001\u7684\u79bb\u7ebf\u6d88\u606f\u5df2\u8d85\u51fa\u5f53\u65e5\u6570\u91cf\u9650\u5236\uff0c\u8bf7\u7b49\u5f85\u5bf9\u65b9\u4e0a\u7ebf\u540e\u6216\u660e\u5929\u518d\u53d1\u9001\u3002", "99999999", 2, 1, 1);
		}
	}

	/**
	 * A null argument does nothing. An empty one connects without setting agentId. currentUser
	 * must already be a CustomerInfo, which login sets.
	 */
	public void connect(String arg) {
		if(arg != null) {
			CustomerInfo user=(CustomerInfo)this.currentUser;
			this.connectParams = new ConnectParams();
			this.connectParams.bizType = "22";
			this.connectParams.userId = user.id;
			this.connectParams.channel = "02";
			this.connectParams.userName = user.name;
			this.connectParams.cardNo = user.cardNo;
			this.connectParams.cardType = user.cardType;
			this.connectParams.clientInfo = CcbApplication.jsonResults().getClientInfo();
			this.connectParams.sessionKey = user.sessionKey;
			this.connectParams.mbshid = SessionStore.getInstance(CcbApplication.jsonResults()).getMbshidRaw();
			this.connectParams.ecifCustNo = CcbApplication.jsonResults().getSessionValue("ECIFCust_No");
			if (!TextUtils.isEmpty(arg)){
				this.connectParams.agentId=arg;
			}
			notifyStatus(114);
			ConnectClientListener listener = new ConnectClientListener();
			this.chatClient.send("connect", listener, this.connectParams.toString());
		}
	}

	/**
	 * "0": the page took the request and IMEstablished (or a busy event) follows; otherwise the
	 * manager is not reached.
	 */
	private class ConnectClientListener implements ResultCallback {

		@Override
		public void onResult(String value) {
			if(!"0".equals(value)) {
				agentConnected.set(false);
				notifyStatus(112);
				invokeConnectCallback();
			}
		}
	}

	/**
	 * The bridge is marked disconnected when the caller id or the user id changes, so a different
	 * user or peer forces a fresh connect at the end.
	 */
	public void login(String arg) {
		if(this.userId == null || !this.userId.equals(arg)) {
			this.chatClient.setConnected(false);
		}
		// Status 111 is reported before the user is rebuilt, using the connection state that
		// remains after the id checks above.
		if(this.chatClient.isConnected()) notifyStatus(111);
		this.userId = arg;
		CustomerInfo user = new CustomerInfo();
		user.id = CcbApplication.jsonResults().getSessionValue("CARD_ID");
		user.name = CcbApplication.jsonResults().getSessionValue("USERNAME");
		user.cardType = CcbApplication.jsonResults().getSessionValue("CARD_TYPE");
		user.cardNo = CcbApplication.jsonResults().getSessionValue("CARD_ID");
		user.sessionKey = CcbApplication.jsonResults().getSessionValue("SKEY");
		user.mbshid = SessionStore.getInstance(CcbApplication.jsonResults()).getMbshidRaw();
		if(this.currentUser == null || !this.currentUser.id.equals(user.id)) {
			this.chatClient.setConnected(false);
		}
		super.currentUser = user;
		Logger.debug(TAG, String.format("Current user: id[%s], name[%s]", user.id, user.name));
		super.currentOpposite = new ServiceManagerHeader(arg);
		ChatState chat = null;
		try {
			chat = ChatManager.getInstance().getDataStore().findChatBetween(arg, user.id);
		} catch (FrameworkException e) {
			Logger.error(TAG, "Failed to find chat", e);
		}
		// A chat that cannot be found is created and saved, with both the user and the peer
		// recorded under their own ids.
		if(chat == null) {
			chat = new ChatState();
			chat.lastActive = System.currentTimeMillis();
			chat.status = 1;
			chat.recordsByKey.put(user.id, user);
			chat.recordsByKey.put(arg, super.currentOpposite);
			saveSession(chat);
		}
		// The session is replaced only when none is set or the stored id differs. A null id on the
		// current session keeps it.
		if(this.currentSession == null || (this.currentSession.id != null && !this.currentSession.id.equals(chat.id))) {
			this.currentSession = chat;
			this.currentSession.flags = 0;
			ChatManager.getInstance().saveSession(this.currentSession);
		}
		// History is loaded once per attached view. setChatView(null) clears isLoaded so the next
		// login reloads from page 1.
		if(!this.isLoaded.get()) {
			this.currentSession.cachedId = null;
			this.pageIndex = 1;
			if(this.viewRef != null && this.viewRef.get() != null) this.viewRef.get().clear();
			this.loadHistory(true);
			this.isLoaded.set(true);
		}
		if(!this.chatClient.isConnected()) {
			this.agentConnected.set(false);
			this.connect(arg);
		}
	}

	@Override
	public void setConnectCallback(ConnectCallback reconn) {
		this.connectCallback = reconn;
		this.connect(this.userId);
	}

	@Override
	public void onImReceived(String sessionId, final String message) {
		super.onImReceived(sessionId,message);
		showRedDotIfBackground(message);
	}

	@Override
	public void onImgReceived(String arg1,final String arg2) {
		super.onImgReceived(arg1,arg2);
		showRedDotIfBackground("\u56fe\u7247");
	}

	protected void showRedDotIfBackground(String message) {
		if(inBackground) {
			Logger.debug(TAG, "\u6211\u7684\u5ba2\u6237\u7ecf\u7406-----> \u5728\u540e\u53f0");
			Logger.debug(TAG, "\u6211\u7684\u5ba2\u6237\u7ecf\u7406-----> \u53d1\u5e7f\u64ad\u901a\u77e5\u5404\u5730\u663e\u793a\u5c0f\u7ea2\u70b9");
			super.showRedDot("1", message);
		} else {
			Logger.debug(TAG, "\u6211\u7684\u5ba2\u6237\u7ecf\u7406-----> \u5728\u524d\u53f0");
		}
	}

	/**
	 * After the base class marks the session closed, a reconnect is started at once for the same
	 * login id.
	 */
	@Override
	public void onImClosed(String arg1,String arg2) {
		super.onImClosed(arg1,arg2);
		connect(this.userId);
	}

	/**
	 * The callback is cleared before it is invoked, so a connect started from inside it can
	 * install a new one without losing it.
	 */
	private void invokeConnectCallback() {
		Logger.debug(TAG, "retry(\u8fde\u63a5\u5ba2\u6237\u7ecf\u7406\u56de\u8c03)->[" + this.connectCallback + "]");
		this.isRetrying.set(true);
		ConnectCallback callback = this.connectCallback;
		this.connectCallback = null;
		if(callback != null) callback.onConnectResult();
	}
	
	/**
	 * Before the first login there is no userId, so push messages are ignored. Afterwards the
	 * stored counter is reset and a reconnect happens only when the bridge is down.
	 */
	public void onPushMessageReceived() {
		if (this.userId==null){
			Logger.debug(TAG,"\u6536\u5230\u94f6\u4fe1\u6d88\u606f\uff0c\u5ffd\u7565\u3002\u3002");
		}else {
			Logger.debug(TAG, "\u6536\u5230\u94f6\u4fe1\u6d88\u606f\uff0c\u91cd\u65b0\u8fde\u63a5\u5ba2\u6237\u7ecf\u7406");
			SharedPrefsHelper.putEncryptedInt(AppContext.getInstance().getTopActivity(),"online_num", 0);
			if (!chatClient.isConnected()){
				this.chatClient.setConnected(false);
				this.connect(userId);
			}
		}
	}

}
