package com.symetor.onlinechat.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brinolin.main.R;
import com.symetor.onlineservice.chat.OnlineStatusListener;
import com.symetor.onlineservice.chat.ServiceStaffChatController;
import com.symetor.onlineservice.view.BaseFlowView;
import com.symetor.onlineservice.view.MessageAdapter;

/**
 * 在线客服页签：先由机器人应答，可转人工客服；聊天记录可下拉加载
 */
public class OnlineChatView extends BaseFlowView implements PullDownListener {

	private final Activity activity;
	private final View rootView;
	private final TextView statusText;
	private final JstChatPullDownView pullDownView;
	private final JstEmoticonsEditText inputEditText;
	private boolean robotRequested = false;

	private final OnlineStatusListener statusListener = new OnlineStatusListener() {
		@Override
		public void statusChange(int statusCode) {
			switch (statusCode) {
			case 111:
				showStatus("已接通人工客服");
				break;
			case 112:
				showStatus("客服繁忙，请稍后再试");
				break;
			case 114:
				showStatus("正在连接…");
				break;
			case 117:
				showStatus("客服不存在");
				break;
			default:
				break;
			}
		}

		@Override
		public void statusHide() {
			statusText.setVisibility(View.GONE);
		}

		@Override
		public void statusReload() {
			showStatus("加载失败，点击重试");
			statusText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					statusText.setOnClickListener(null);
					showStatus("正在连接…");
					ServiceStaffChatController.getInstance().reloadPage();
				}
			});
		}
	};

	/** 201 机器人已接通，202 人工客服已接通 */
	private final ServiceStaffChatController.StatusListener staffListener = new ServiceStaffChatController.StatusListener() {
		@Override
		public void notifyStatus(int status) {
			if (status == 202) {
				showStatus("已接通人工客服");
			} else if (status == 201) {
				statusText.setVisibility(View.GONE);
			}
		}
	};

	public OnlineChatView(Activity activity) {
		this.activity = activity;
		rootView = LayoutInflater.from(activity).inflate(R.layout.jst_online_chat_layout, null);
		statusText = (TextView) rootView.findViewById(R.id.online_status_text);
		pullDownView = (JstChatPullDownView) rootView.findViewById(R.id.online_chat_pulldown);
		inputEditText = (JstEmoticonsEditText) rootView.findViewById(R.id.online_chat_edittext);

		ListView listView = pullDownView.getListView();
		listView.setDivider(null);
		callback = new MessageAdapter(activity, listView);
		listView.setAdapter(callback);
		pullDownView.setOnPullDownListener(this);
		pullDownView.setAutoFetchMore(false, 0);
		pullDownView.hideFooter();
		pullDownView.showHeader();

		rootView.findViewById(R.id.online_send_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendText();
			}
		});
		rootView.findViewById(R.id.online_staff_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ServiceStaffChatController.getInstance().connectStaff();
			}
		});
	}

	public View getRootView() {
		return rootView;
	}

	/**
	 * 页签显示时：接收消息、确定当前客户并接通机器人
	 */
	public void handleResume() {
		ServiceStaffChatController controller = ServiceStaffChatController.getInstance();
		controller.setInBackground(false);
		controller.setChatView(callback);
		controller.setStatusListener(statusListener);
		controller.setStatusListener(staffListener);
		callback.setContext(activity);
		controller.setupCurrentUser();
		if (!robotRequested) {
			robotRequested = true;
			controller.requestRobotConnect();
		}
		callback.notifyDataSetChanged();
	}

	/**
	 * 页签隐藏或界面停止时：不再向本界面刷新消息
	 */
	public void handleStop() {
		ServiceStaffChatController controller = ServiceStaffChatController.getInstance();
		controller.setInBackground(true);
		controller.setChatView((MessageAdapter) null);
	}

	public void sendImage(String path) {
		ServiceStaffChatController.getInstance().sendMessageAndClear(path);
	}

	/**
	 * 加载更早的聊天记录
	 */
	public void requestHistory() {
		ServiceStaffChatController.getInstance().loadHistory(false);
	}

	private void sendText() {
		String text = inputEditText.getText().toString();
		if (text.length() > 600) {
			Toast.makeText(activity, "字数已超过600，请修改后重试", Toast.LENGTH_SHORT).show();
		} else if (!TextUtils.isEmpty(text)) {
			ServiceStaffChatController.getInstance().sendTextMessage(text);
			inputEditText.setText("");
		}
	}

	private void showStatus(String text) {
		statusText.setText(text);
		statusText.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPullDownStart() {
	}

	@Override
	public void onRefresh() {
		requestHistory();
		pullDownView.RefreshComplete(true);
	}

	@Override
	public void onLoadMore() {
	}
}
