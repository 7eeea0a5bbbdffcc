/*
 * Shows one question and its answer, taken from the title, question and answer extras of the
 * starting intent, with the answer scrolling inside its own view.
 */
package com.symetor.onlinechat.act;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.symetor.common.R;
import com.solvodor.framework.NTActivity;
import com.solvodor.framework.util.Logger;

/**
 * 问题答案界面
 */
@SuppressWarnings("deprecation")
@SuppressLint("NewApi")
public class AnswerActivity extends NTActivity {

	/**
	 * 标题
	 */
	private TextView titleView;
	
	/**
	 * 问题
	 */
	private TextView questionView;
	
	/**
	 * 答案
	 */
	private TextView answerView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews runs, because that method looks up its views in
		// it.
		setContentView(R.layout.jst_activity_answer);
		useDefaultTitle("热点问题", false, false);
		initViews();
	}

	/**
	 * 初始化控件
	 */
	@SuppressWarnings("deprecation")
	private void initViews() {
		titleView = (TextView) findViewById(R.id.ccb_title_text);
		questionView = (TextView) findViewById(R.id.ques_text);
	    answerView = (TextView) findViewById(R.id.answer);
	    // With ScrollingMovementMethod a long answer scrolls inside the TextView itself, with no
	    // ScrollView around it.
	    answerView.setMovementMethod(new ScrollingMovementMethod());
	    // This replaces the default title set in onCreate with the title extra. A missing extra
	    // gives null, which TextView shows as empty text.
	    titleView.setText(getIntent().getStringExtra("title"));
        questionView.setText(getIntent().getStringExtra("question"));
        answerView.setText(getIntent().getStringExtra("answer"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.log("AnswerActivity", "onResume");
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
