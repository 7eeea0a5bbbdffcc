/*
 * Runs a question-and-answer chat screen where the user types or speaks a question and a remote
 * robot service replies. Typed text comes in through the send button, and speech through the
 * recognizer dialog, whose partial results build up in question until the last one arrives; both
 * paths add a user message and call queryRobot. queryRobot does an HTTP GET on a new thread,
 * stores the reply in answer, then posts ShowAnswerRunnable to the UI thread, which reads the
 * reply through answerOf and shows it through addRobotMessage. messages is shared with
 * ChatAdapter, so each add is followed by notifyDataSetChanged.
 */
package com.symetor.voicecontrol;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.common.R;
import com.symetor.common.config.UrlConfig;
import com.symetor.common.log.Logger;
import com.symetor.utils.AppHelper;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class InterlocutionActivity extends CcbBaseAct {

	/**
	 * Shared by reference with ChatAdapter and changed by initMessages, addUserMessage and
	 * addRobotMessage.
	 */
	private List<ChatMessage> messages = new ArrayList<ChatMessage>();
	private ListView chatList;
	private ChatAdapter adapter;
	// 文字输入层的父容器
	private RelativeLayout textLayout;
	// 语音图标层的父容器
	private RelativeLayout voiceLayout;
	private ImageButton textModeButton;
	private ImageButton voiceModeButton;
	// 语音图标层的按钮
	private Button speakButton;

	// 文字输入框
	private EditText inputText;
	private Button sendButton;
	private RecognizerDialog recognizerDialog;

	/**
	 * Builds up recognizer chunks between a speak click, which resets it to an empty string, and
	 * the last result; in text mode it holds the raw input.
	 */
	private String question;
	/**
	 * Written by the worker thread in queryRobot and read on the UI thread through answerOf; it
	 * keeps the previous reply if a request fails.
	 */
	private String answer;
	private String errorMessage;

	private InitListener initListener = new InitListener() {

		@Override
		public void onInit(int code) {
			Logger.debug("SpeechRecognizer init() code = " + code);
		}

	};

	private RecognizerDialogListener dialogListener = new RecognizerDialogListener() {

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			String text = VoiceResultParser.extractText(results
					.getResultString());

			// Each partial result is appended, so chunks "check " and "balance" become "check
			// balance" by the time isLast triggers the query.
			question += text;

			Logger.debug("custom question------------>" + question);

			if (isLast) {
				addUserMessage(question);
				queryRobot(question);
			}
		}

		@Override
		public void onError(SpeechError error) {
			// The error text is only stored and logged; no message is added, so the conversation
			// stays unchanged after a failed recognition.
			errorMessage = error.getPlainDescription(true);
			Logger.debug("Recognizer ErrorCode------------>" + errorMessage);
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.voice_mode:
				voiceLayout.setVisibility(View.VISIBLE);
				textLayout.setVisibility(View.GONE);
				break;
			case R.id.speak:
				// Reset before the dialog opens so that chunks from the previous recognition are
				// not put in front of the new question.
				question = "";
				// 准备语音识别
				recognizerDialog.show();

				break;
			case R.id.text_mode:
				voiceLayout.setVisibility(View.GONE);
				textLayout.setVisibility(View.VISIBLE);
				AppHelper.hideSoftKeyboard(InterlocutionActivity.this,
						inputText);
				break;
			case R.id.send:
				question = inputText.getText().toString();
				Logger.debug(question);

				// Input that is empty or only whitespace is ignored and left in the field;
				// otherwise the trimmed text is both shown and sent.
				if (!"".equals(question.trim()) && null != question) {
					inputText.setText("");
					AppHelper.hideSoftKeyboard(InterlocutionActivity.this,
							inputText);
					addUserMessage(question.trim());
					queryRobot(question.trim());
				}
				break;
			}
		}
	};

	// Used by ShowAnswerRunnable to show the robot's answer
	static void addRobotMessage(InterlocutionActivity activity, String message) {
		activity.addRobotMessage(message);
	}

	static String answerOf(InterlocutionActivity activity) {
		return activity.answer;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isAutoChangeBg = false;
		setContentView(R.layout.interlocution_activity);

		// bindViews must come before initMessages, which sets the adapter on chatList.
		initTitle();
		bindViews();
		initMessages();
		initRecognizer();
	}

	private void initTitle() {
		super.useDefaultTitle("语音问答", false, false);
		findViewById(R.id.ccb_title_left_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish(null, R.anim.slide_out_right);
					}
				});
	}

	private void initMessages() {
		Drawable avatar = loadUserAvatar();

		ChatMessage message = new ChatMessage();
		message.setFromRobot(true);
		message.setText("您好，我是您的好帮手小微^_^，有什么问题就尽管向我提问吧~");
		messages.add(message);

		adapter = new ChatAdapter(InterlocutionActivity.this, messages, avatar);
		chatList.setAdapter(adapter);

	}

	private void initRecognizer() {
		// The dialog is built on getParent(), the activity this screen is embedded in, not on this
		// activity; parameters are set before the listener is attached.
		recognizerDialog = new RecognizerDialog(getParent(), initListener);
		setRecognizerParameters();
		recognizerDialog.setListener(dialogListener);
	}

	private void bindViews() {
		chatList = (ListView) findViewById(R.id.chat_list);
		textLayout = (RelativeLayout) findViewById(R.id.text_layout);
		voiceLayout = (RelativeLayout) findViewById(R.id.voice_layout);
		textModeButton = (ImageButton) findViewById(R.id.text_mode);
		voiceModeButton = (ImageButton) findViewById(R.id.voice_mode);
		inputText = (EditText) findViewById(R.id.input_text);
		speakButton = (Button) findViewById(R.id.speak);
		sendButton = (Button) findViewById(R.id.send);

		textModeButton.setOnClickListener(clickListener);
		voiceModeButton.setOnClickListener(clickListener);
		speakButton.setOnClickListener(clickListener);
		sendButton.setOnClickListener(clickListener);
	}

	private void setRecognizerParameters() {
		// 设置听写引擎
		recognizerDialog.setParameter("domain", "iat");
		// 设置语言区域
		recognizerDialog.setParameter("language", "zh_cn");
		recognizerDialog.setParameter("accent", "mandarin");
		recognizerDialog.setParameter("asr_ptt", "false");
		// These are the same values VoiceControlActivity.setRecognizerParameters uses, where
		// vad_bos and vad_eos are labelled as silence times.
		recognizerDialog.setParameter("vad_bos", "4000");
		recognizerDialog.setParameter("vad_eos", "1000");
	}

	private void addUserMessage(String message) {
		ChatMessage chatMessage = new ChatMessage();
		chatMessage.setFromRobot(false);
		chatMessage.setText(message);
		messages.add(chatMessage);
		adapter.notifyDataSetChanged();
		// After notifyDataSetChanged the list count equals messages.size(), so count - 1 selects
		// the newest row; with the greeting and one question the count is 2 and row 1 is shown.
		chatList.setSelection(chatList.getCount() - 1);
	}

	private void addRobotMessage(String message) {
		ChatMessage chatMessage = new ChatMessage();
		chatMessage.setFromRobot(true);
		chatMessage.setText(message);
		messages.add(chatMessage);
		adapter.notifyDataSetChanged();
		chatList.setSelection(chatList.getCount() - 1);
	}

	/**
	 * 发送任务至机器人，获取机器人回复
	 * 
	 * @param question
	 *            提问
	 */
	private void queryRobot(final String question) {

		// Each question gets its own thread because the blocking HTTP call must not run on the UI
		// thread; the question comes from the final parameter, not from the field.
		new Thread() {
			@Override
			public void run() {
				VoiceTextHolder voiceTextHolder = new VoiceTextHolder();

				List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
				// userId and sessionId are fixed literals. URLEncodedUtils form-encodes all three
				// pairs, so the question "a b" gives userId=userId&question=a+b&sessionId=111.
				params.add(new BasicNameValuePair("userId", "userId"));
				params.add(new BasicNameValuePair("question", question));
				params.add(new BasicNameValuePair("sessionId", "111"));
				String param = URLEncodedUtils.format(params, "utf-8");

				String vchatUrl = UrlConfig.getVchatUrl();

				String url = vchatUrl + "/robot-bankccb/ask-question.action";
				HttpGet httpGet = new HttpGet(url + "?" + param);
				HttpClient httpClient = new DefaultHttpClient();

				try {
					HttpResponse response = httpClient.execute(httpGet);
					int respCode = response.getStatusLine().getStatusCode();
					String content = EntityUtils.toString(response.getEntity(),
							"utf-8");

					Logger.debug("Respone Code----------------->" + respCode);
					Logger.debug("Content---------------------->" + content);

					// The status code is only logged; whatever body arrives is passed to
					// VoiceTextHolder.resolve, and this line is reached only if execute and
					// toString did not throw.
					answer = voiceTextHolder.resolve(content);

				} catch (Exception e) {
					Logger.error("Exception----------->"
							+ Log.getStackTraceString(e));
				}

				// Posted after the try block, so the UI step also runs when the request threw.
				runOnUiThread(new ShowAnswerRunnable(InterlocutionActivity.this));
			}
		}.start();
	}

	private Drawable loadUserAvatar() {
		// The file lives in the app's files directory under the logged-in user's id, e.g.
		// <filesDir>/42_originUserhead.png for user 42.
		File file = new File(InterlocutionActivity.this.getFilesDir() + "/"
				+ CcbApplication.jsonResults().getLoginUserId()
				+ "_originUserhead.png");

		Drawable avatar = null;

		if (file.exists()) {
			try (FileInputStream in = new FileInputStream(file)) {
				Bitmap bm = BitmapFactory
						.decodeStream(in);
				avatar = new BitmapDrawable(getResources(), bm);
			} catch (IOException e) {
				Logger.error(e.toString());
			}
		}

		// Null when the file is missing or reading fails, in which case ChatAdapter skips setting
		// the avatar.
		return avatar;
	}
}
