package com.symetor.onlinechat.view;

import android.content.Context;
import android.util.AttributeSet;

import com.symetor.msgcenter.view.YXPullDownView;

/**
 * 聊天记录列表：下拉加载更早的记录（同消息中心的下拉列表，回调为PullDownListener）
 */
public class JstChatPullDownView extends YXPullDownView {

	private PullDownListener pullDownListener;

	public JstChatPullDownView(Context context) {
		super(context);
	}

	public JstChatPullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPullDownListener(final PullDownListener listener) {
		this.pullDownListener = listener;
		super.setOnPullDownListener(new OnPullDownListener() {
			@Override
			public void onRefresh() {
				listener.onRefresh();
			}

			@Override
			public void onMore() {
				listener.onLoadMore();
			}
		});
	}

	@Override
	protected void onPullStart() {
		if (pullDownListener != null) {
			pullDownListener.onPullDownStart();
		}
	}

	public void setAutoFetchMore(boolean enable, int index) {
		enableAutoFetchMore(enable, index);
	}

	public void hideFooter() {
		setHideFooter();
	}

	public void showHeader() {
		setShowHeader();
	}
}
