/*
 * Lists the hot questions of one topic and sends the tapped question as a chat message. The topic
 * arrives as a serializable ChatMessage2 under "param", and the question texts arrive under
 * "questions". The adapter's first row is a header built from msgType, with the questions after
 * it. A tap stores the row text in topic.msgId, shows progress and sends the topic through
 * ChatRequestManager with an AnswerResultListener built from this activity and the topic.
 */
package com.symetor.onlinechat.act;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.symetor.common.R;
import com.symetor.onlinechat.adapter.QuestionAdapter;
import com.symetor.onlinechat.model.ChatMessage2;
import com.symetor.onlinechat.network.ChatRequestManager;
import com.solvodor.framework.NTActivity;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ToastUtil;

/**
 * 问题列表界面
 */
@SuppressWarnings("deprecation")
@SuppressLint("NewApi")
public class QuestionListActivity extends NTActivity {

	/**
	 * 标题
	 */
	private TextView titleView;
	
	/**
	 * 问题列表
	 */
	private ListView listView;

    private ChatMessage2 topic;

	/**
	 * Static accessor that lets other classes in the package read the private title view.
	 */
	static TextView titleViewOf(QuestionListActivity activity) {
		return activity.titleView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jst_activity_questions);
		useDefaultTitle("热点问题", false, false);
		initViews();
	}

	/**
	 * 初始化控件
	 */
	@SuppressWarnings("deprecation")
	private void initViews() {
		titleView = (TextView) findViewById(R.id.ccb_title_text);
		listView = (ListView) findViewById(R.id.list_view);
		// The param extra must be present; the lines below read its fields without a null check.
		topic = (ChatMessage2) getIntent().getSerializableExtra("param");
		// topic.length is passed as the header icon's drawable resource id, which QuestionAdapter
		// gives to setImageResource for row 0.
		final QuestionAdapter adapter =  new QuestionAdapter(this, topic.length);
		// The header is added first so it sits at position 0, the row that QuestionAdapter draws
		// as the title.
		adapter.add(topic.msgType);
        titleView.setText(topic.msgType);
        String[] questions = getIntent().getStringArrayExtra("questions");
        // Questions take positions 1 to n. For example, two questions give three rows. The
        // questions extra must be present for this loop.
        for (int i = 0; i < questions.length; i++) {
            adapter.add(questions[i]);
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// The same topic object is changed and reused on every tap, so msgId always holds
            	// the most recently tapped text. Row 0 is made clickable by QuestionAdapter and
            	// takes its own taps, so in practice only question rows reach this listener.
            	topic.msgId = adapter.getItem(position);
                ToastUtil.showProgress(QuestionListActivity.this);
                ChatRequestManager.getInstance().sendChatMessage(topic, new AnswerResultListener(QuestionListActivity.this, topic));
            }
        });
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.log("QuestionListActivity", "onResume");
	}

	public void onClick(View v) {
	}

	/**
	 * The override does not call super, so the default back action of finishing the activity never
	 * runs from here.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
