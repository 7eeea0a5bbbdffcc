package com.symetor.onlinechat.act;

import android.content.Intent;

import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.ToastUtil;
import com.symetor.onlinechat.model.ChatMessage2;

/**
 * 热点问题的答案返回后打开答案页
 */
class AnswerResultListener implements FrameworkCallbacks.FieldListener {
	final QuestionListActivity activity;
	final ChatMessage2 topic;

	AnswerResultListener(QuestionListActivity activity, ChatMessage2 topic) {
		this.activity = activity;
		this.topic = topic;
	}

	@Override
	public void onResult(final Object result, final FrameworkException e) {
		// the reply arrives on the request thread; the pages open on the main thread
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ToastUtil.dismissProgress();
				if (e != null) {
					ToastUtil.showAlert(e.getMessage());
					return;
				}
				Intent intent = new Intent(activity, AnswerActivity.class);
				intent.putExtra("title", topic.content);
				intent.putExtra("question", topic.msgId);
				intent.putExtra("answer", result == null ? "" : result.toString());
				activity.startActivity(intent);
			}
		});
	}
}
