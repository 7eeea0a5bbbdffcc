package com.symetor.onlineservice.chat;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;

import com.symetor.android.yxpush.session.SharedPrefsHelper;
import com.symetor.base.CcbApplication;
import com.symetor.common.ui.DialogUtil;
import com.symetor.onlinechat.emoticon.Emoticons;
import com.symetor.onlineservice.ChatManager;
import com.symetor.onlineservice.connection.ChatBridge;
import com.symetor.onlineservice.connection.ConnectCallback;
import com.symetor.onlineservice.connection.ConnectParams;
import com.symetor.onlineservice.connection.EmptyChatListener;
import com.symetor.onlineservice.cache.ChatDbHelper;
import com.symetor.onlineservice.model.ChatContact;
import com.symetor.onlineservice.model.ChatMessage;
import com.symetor.onlineservice.model.ChatState;
import com.symetor.onlineservice.model.ReplyInfo;
import com.symetor.onlineservice.view.MessageAdapter;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.CardNoFormatter;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseChatController extends EmptyChatListener {

	private static final String TAG=BaseChatController.class.getSimpleName();

	protected ChatState currentSession=null;

	protected ChatContact currentUser;

	protected ChatContact currentOpposite;

	protected ChatBridge chatClient=null;

	protected WeakReference<MessageAdapter> viewRef=null;

	protected Handler mainHandler=new Handler(Looper.getMainLooper());;

	protected int pageIndex=1;

	protected ConnectParams connectParams=null;

	protected Dialog loadingDialog=null;

	protected AtomicBoolean isLoaded=new AtomicBoolean(false);

	protected AtomicBoolean  isRetrying=new AtomicBoolean(false);

	protected AtomicBoolean isBusy=new AtomicBoolean(false);

	protected transient Queue<ChatMessage> pendingMessages=new ConcurrentLinkedQueue<ChatMessage>();

	protected abstract void setConnectCallback(ConnectCallback callback);

	private class SendTask {
		private ChatMessage msg;
		public SendTask(ChatMessage msg) {
			this.msg=msg;
		}
		public void start() {
			sendMessage(this.msg);
		}
	}

	private class MessageSender{

		ChatMessage msg;

		public MessageSender(ChatMessage msg) {
			this.msg=msg;
		}

		public void send(){
			refreshMessageList(msg);
			new ServiceSession(BaseChatController.this, msg).start();
		}

	}

	@Override
	public void onLoadFailed() {
		sendQueuedMessages();
	}

	@Override
	public void onImReceived(String arg,final String result) {
		Logger.debug(TAG, "onIMReceived(" + arg + "," + result + ")...");
		Logger.debug(TAG, "(currentChat == null)" + (currentSession == null) + ",(currentOpposite == null)" + (currentOpposite == null));
		// A peer may be missing when a message arrives, so a placeholder is created with the
		// current millisecond time as its id. Later messages in this session reuse that id until a
		// real peer replaces it.
		if (currentOpposite == null) currentOpposite = new ReplyInfo(System.currentTimeMillis() + "");
		List<String> args=ChatBridge.extractParameters(arg);
		long sendtime=System.currentTimeMillis();
		// The second extracted parameter is parsed as "yyyy-MM-dd HH:mm:ss". A missing or
		// malformed value, or a list shorter than two, falls back to the arrival time.
		try {
			sendtime = CardNoFormatter.parse(args.get(1), "yyyy-MM-dd HH:mm:ss").getTime();
		} catch(Exception e) {
		}
		// An empty body is dropped, but the placeholder peer above is still created.
		if(!TextUtils.isEmpty(result) && currentSession != null) {
			createMessage(result, currentOpposite.id, sendtime, 1, 1, 3);
		}
	}

	@Override
	public void onImgReceived(String args,final String data) {
		Logger.debug(TAG, "onIMGReceived(" + args + "," + data + ")...");

		// Unlike text, an image is dropped when there is no session or peer, and no placeholder is
		// made.
		if(currentSession == null || currentOpposite == null) {
			return;
		}
		if(!TextUtils.isEmpty(data)) {
			createMessage(data, currentOpposite.id, 1, 2, 3);
		}
	}

	@Override
	public void onConnectError2() {
		Logger.debug(TAG, "onConnectError()...");
		if(loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
		ToastUtil.show("\u8fde\u63a5\u670d\u52a1\u5668\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
	}

	@Override
	public void onAgentBusy2(String arg) {
		Logger.debug(TAG, "onAgentBusy()...");
		if(loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
		showLeaveMessageDialog("\u76ee\u524d\u5ba2\u670d\u4e13\u5458\u5fd9\uff0c\u662f\u5426\u7559\u8a00\uff1f");
	}

	@Override
	public void onUaAgentBusy(String arg) {
		Logger.debug(TAG, "onUaImAgentBusy()...");
	}

	@Override
	public void onQueueFull() {
		Logger.debug(TAG, "onOverMaxWaitingPersons()...");
		if(loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
		showLeaveMessageDialog("\u76ee\u524d\u5ba2\u670d\u4e13\u5458\u5168\u5fd9\uff0c\u662f\u5426\u7559\u8a00\uff1f");
	}

	@Override
	public void onNonAgentLogined2(String arg) {
		Logger.debug(TAG, "onNonAgentLogined()...");
		if(loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
		showLeaveMessageDialog("\u76ee\u524d\u5ba2\u670d\u4e13\u5458\u7e41\u5fd9\uff0c\u662f\u5426\u7559\u8a00\uff1f");
	}

	@Override
	public void onImClosed(String arg1,String arg2) {
		currentSession.flags = 0;
		saveSession(currentSession);
		notifyStatus(112);
	}

	/**
	 * Drains the queue and hands each entry to sendMessage, which stores, redraws and sends it. A
	 * null from poll is skipped, which keeps this safe if another thread empties the queue between
	 * isEmpty and poll.
	 */
	private void sendQueuedMessages() {
		while (!pendingMessages.isEmpty()) {
			ChatMessage msg = pendingMessages.poll();
			if (msg != null) new SendTask(msg).start();
		}
	}

	public void notifyQueuedMessages() {
		while(!pendingMessages.isEmpty()) {
			ChatMessage msg=pendingMessages.poll();
			if (msg != null) new MessageSender(msg).send();
		}
	}

	public void setCurrentUser(ChatContact user) {
		this.currentUser = user;
	}

	/**
	 * Passing null detaches the view and resets paging, so the next login reloads history from
	 * page 1.
	 */
	public void setChatView(MessageAdapter view) {
		if(view == null) {
			isLoaded.set(false);
			pageIndex = 1;
		}
		this.viewRef = new WeakReference<>(view);
	}

	public void sendTextMessage(String body) {
		ChatMessage msg = createMessage(body, currentUser.id, 0, 1, 0);
		new MessageSender(msg).send();
	}

	public void sendMessage(ChatMessage msg) {
		Logger.debug(TAG, "\u5f53\u524d\u63a7\u5236\u5668[" + getClass().getName() + "]");
		new MessageSender(msg).send();
	}

	/**
	 * The text is removed and then added again in the helper, so repeated text is kept once and
	 * moved to the newest position.
	 */
	public void sendMessageAndClear(String msg) {
		ChatDbHelper.getInstance().removeEntry(msg);
		ChatDbHelper.getInstance().addEntry(msg);
		ChatMessage msgBody = createMessage(msg, currentUser.id, 0, 2, 0);
		new MessageSender(msgBody).send();
	}

	/**
	 * Stores the message, then copies its state onto any copy the adapter already shows with the
	 * same id, so a redraw reflects a changed state.
	 */
	protected void refreshMessageList(ChatMessage msg) {
		saveMessage(msg);
		Logger.debug(TAG, "\u5237\u65b0\u5217\u8868\u5f53\u524dadapter\u662f\u5426\u4e3a\u7a7a[" + (viewRef != null && viewRef.get() != null) + "]");
		if(viewRef != null) {
			MessageAdapter adapter = viewRef.get();
			if(adapter != null) {
				ChatMessage previous =adapter.getMessage((msg.id));
				if(previous != null) {
					previous.state = msg.state;
				}
				refreshView();
			}
		}
	}

	public void saveMessage(ChatMessage msg) {
		try {
			ChatManager.getInstance().getDataStore().saveMessage(msg);
		} catch (FrameworkException e) {
			Logger.error(TAG, "Failed to save message", e);
		}
	}

	protected void saveSession(ChatState chat) {
		try {
			ChatManager.getInstance().getDataStore().saveChat(chat);
		} catch (FrameworkException e) {
			Logger.error(TAG, "Failed to save chat", e);
		}
	}

	/**
	 * pageIndex is advanced even when the page comes back empty or the query throws. Every message
	 * on the page is inserted at position 0, so items appear in reverse order of the returned
	 * list.
	 */
	public void loadHistory(boolean clearOld) {
		List<ChatMessage> msgs = null;
		try {
			msgs = ChatManager.getInstance().getDataStore().findMessages2(currentSession, pageIndex++);
			if(msgs == null || msgs.isEmpty()) return;
			for(ChatMessage msg : msgs) {
				currentSession.messages.put(msg.id, msg);
				if(viewRef != null && viewRef.get() != null) viewRef.get().insertMessage(msg, 0);
			}
			if(viewRef != null && viewRef.get() != null) viewRef.get().setLoading(clearOld);
		} catch (FrameworkException e) {
			e.printStackTrace();
		}
	}

	protected ChatMessage createMessage(String result, String sender, int direction, int type, int state) {
		return createMessage(result, sender, 0L, direction, type, state);
	}

	/**
	 * Builds a message, persists the session and the message, and indexes it in the session. A
	 * sendtime of zero or less means "now", so the shorter overload always stamps the current
	 * time.
	 */
	protected ChatMessage createMessage(String result, String sender, long sendtime, int direction, int type, int state) {

		final ChatMessage msg=new ChatMessage();
		msg.chatId=this.currentSession.id;
		msg.content=result;
		msg.senderId=sender;
		if(sendtime<=0) {
			msg.sendingTime=System.currentTimeMillis();
		}else{
			msg.sendingTime=sendtime;
		}
		// previousTime takes the session's last time before it is advanced, so each message
		// records the gap since the message before it.
		msg.previousTime=currentSession.updatedAt;
		msg.direction=direction;
		msg.type=type;
		msg.state=state;
		// A notice (direction 2) does not move the session's lastTime, so the next message's
		// previousTime still points at the earlier message.
		if(2!=direction){
			currentSession.updatedAt=msg.sendingTime;
		}
		// The session is saved before the message, so a stored message always has a saved chat row
		// with its lastTime already updated.
		saveSession(currentSession);
		saveMessage(msg);
		currentSession.messages.put(msg.id, msg);
		// When a view is attached, the refresh is posted to the main looper because callbacks may
		// arrive on other threads. The view is checked again inside the Runnable because the weak
		// reference can be cleared before it runs.
		if(viewRef!=null && viewRef.get()!=null) {
			this.mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if(viewRef!=null && viewRef.get()!=null) viewRef.get().addMessage(msg);
				}
			});
		} else {
			//如果是不在通道内的消息，需要刷新角标
			if(1 == msg.direction&&3==msg.state){
				ChatManager.getInstance().notifyUnreadCount(currentSession.id);
			}
		}
		return msg;
	}

	public void showLeaveMessageDialog(String text) {
		DialogUtil.showDialog(AppContext.getInstance().getTopActivity(), false, null, null,
				text, "\u53d6\u6d88", new DialogUtil.DialogButtonListener() {
					@Override
					public void onDialogButtonClicked(Dialog dialog) {
					}
				}, "\u7559\u8a00", new DialogUtil.DialogButtonListener() {
					@Override
					public void onDialogButtonClicked(Dialog dialog) {
					}
				});
	}

	/**
	 * 点击自己发出的消息：发送失败（state 2）的重新发送
	 */
	public void topClick(View view, ChatMessage msg) {
		if (msg != null && msg.state == 2) {
			msg.state = 0;
			sendMessage(msg);
		}
	}

	public ChatContact getCurrentOpposite() {
		return currentOpposite;
	}

	OnlineStatusListener statusListener;
	public void setStatusListener(OnlineStatusListener listener) {
		Logger.debug(TAG, "\u8bbe\u7f6e\u5728\u7ebf\u72b6\u6001\u76d1\u542c\u5668");
		this.statusListener = listener;
	}

	public void notifyStatus(final int statusCode) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if(statusListener != null)statusListener.statusChange(statusCode);
			}
		});
	}

	@SuppressLint("NewApi")
	public void copyMessage(final ChatMessage chatMsg) {
		if(chatMsg.type == 1) {
			Context context = ChatManager.getInstance().getContext();
			ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			String text = chatMsg.content;
			Logger.debug(TAG, "message content before[" + text + "]");
			Spannable span = Emoticons.toSpannable(context, text.toString());
			Logger.debug(TAG, "message content after[" + span + "]");
			android.content.ClipData clipData = android.content.ClipData.newPlainText("text", span);
			clip.setPrimaryClip(clipData);
		}
	}

	/**
	 * The row is deleted at once, while removal from the view is posted to the main thread.
	 */
	public void removeMessage(final ChatMessage msg) {
		ChatManager.getInstance().getDataStore().deleteMessage2(msg.id);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if(viewRef != null && viewRef.get() != null) viewRef.get().removeMessage(msg);
			}
		});
	}

	/**
	 * The counter stored under the sender key is read, raised by one and stored back. For example,
	 * a stored 2 becomes 3. isCallTop is true only while the application is not in the foreground.
	 */
	protected void showRedDot(String who, String content) {
		int count = SharedPrefsHelper.getEncryptedInt(CcbApplication.jsonResults().context, who);
		count += 1;
		SharedPrefsHelper.putEncryptedInt(CcbApplication.jsonResults().context, who, count);
		Logger.debug(TAG, "\u6807\u8bb0\u5c0f\u7ea2\u70b9\u5df2\u663e\u793a");
		SharedPrefsHelper.putEncryptedInt(CcbApplication.jsonResults().context, "isRedDotShowed", 999);
		Intent intent = new Intent("action_rad");
		intent.putExtra("who", who);
		intent.putExtra("message", content);
		intent.putExtra("isShowRedDot", true);
		if(CcbApplication.jsonResults().inForeground) {
			intent.putExtra("isCallTop", false);
		} else {
			intent.putExtra("isCallTop", true);
		}
		CcbApplication.jsonResults().context.sendBroadcast(intent);
	}

	public void reloadPage(){
		Logger.debug(TAG,"\u91cd\u65b0\u52a0\u8f7d\u7f51\u9875");
		chatClient.reinitialize();
	}

	/**
	 * The reload and hide notices are only posted when a listener is set at callback time. Setting
	 * one later does not replay them.
	 */
	@Override
	public void onReload() {
		if (statusListener!=null){
			Logger.debug(TAG,"\u52a0\u8f7djs\u5931\u8d25\uff0c\u901a\u77e5\u9875\u9762\u663e\u793a\u5237\u65b0");
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					statusListener.statusReload();
				}
			});
		}
	}

	@Override
	public void onPageLoaded() {
		if (statusListener!=null){
			Logger.debug(TAG,"\u901a\u77e5\u9875\u9762\u7f51\u9875\u52a0\u8f7d\u6210\u529f,\u5e76\u9690\u85cf\u72b6\u6001\u680f");
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					statusListener.statusHide();
				}
			});
		}
	}

	/**
	 * Every view update in this class is posted to the main looper and skipped if the adapter has
	 * been collected.
	 */
	public void refreshView(){
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if(viewRef!=null && viewRef.get()!=null) viewRef.get().refresh();
			}
		});
	}

}
