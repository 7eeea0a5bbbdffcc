/*
 * Runs the two-draw setup of a gesture password. The user draws a pattern on the
 * LocusPassWordView, and the completion listener checks it. It posts a numbered message to the
 * handler, which updates the status text and the view on the main thread. The first accepted
 * pattern is kept in a local list until a second one arrives. If both match, the pattern is
 * encoded with CipherUtil and stored with the user token in the "gestureSecret" preferences, where
 * VerificationGestureActivity later reads the "secret" entry back. The application object keeps a
 * reference to this activity, which each exit path sets back to null.
 */
package com.symetor.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.btwapview.crypto.CipherUtil;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.R;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.DialogUtil.DialogButtonListener;
import com.symetor.prefs.PrefsEditor;
import com.symetor.prefs.PrefsStore;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 设置九宫格手势密码
 */
public class SetGesturePasswordActivity extends CcbBaseAct {

	private LocusGridAdapter adapter;
	private LocusPassWordView passwordView;
	private TextView rightButton;
	private TextView leftButton;
	private TextView titleText;
	private GridView gridView;
	private TextView statusText;
	/**
	 * Holds the "reset" extra; "1" means the screen was opened to replace an existing pattern, and
	 * it also decides which context the success dialog uses.
	 */
	private String resetFlag;
	private Context appContext;

	/** 共同的上下文 */
	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobile_gesture_setpassword_ex2_dpi);
		context = this;
		appContext = CcbApplication.jsonResults().appContext;
		((CcbApplication) getApplicationContext())
				.setGestureSettingActivity(SetGesturePasswordActivity.this);
		
		leftButton = (TextView) findViewById(R.id.ccb_title_left_btn);
		rightButton = (TextView) findViewById(R.id.ccb_title_right_btn);
		titleText = (TextView) findViewById(R.id.ccb_title_text);

		Intent intent = getIntent();
		String resetFlagImg = intent.getStringExtra("resetImg");
		resetFlag = intent.getStringExtra("reset");
		// The reset title is used if either extra marks a reset; the otherwise-unused "resetImg"
		// extra only affects the title.
		if ("resetImg".equals(resetFlagImg) || "1".equals(resetFlag)) {
			titleText.setText(context.getResources().getString(
					R.string.gesture_reset_title));
		} else {
			titleText.setText(context.getResources().getString(
					R.string.gesture_set_title));
		}
		// In reset mode the skip button is hidden and only the redraw button is offered, so the
		// user cannot leave without either drawing or confirming a reset.
		if ("1".equals(resetFlag)) {
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setText(R.string.gesture_reset_redraw);
			leftButton.setVisibility(View.GONE);

		} else {
			leftButton.setVisibility(View.VISIBLE);
			leftButton.setText(R.string.gesture_skip);
			rightButton.setVisibility(View.GONE);
		}

		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish(null, 0);
				CcbApplication.jsonResults().setGestureSettingActivity(null);
				
			}
		});
		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showResetDialog(getResources().getString(
						R.string.gesture_reset_confirm));
				// The application reference is cleared as soon as the dialog opens, before the
				// user chooses, so it is also cleared when the dialog is only dismissed.
				CcbApplication.jsonResults().setGestureSettingActivity(null);
			}
		});

		/* 获取GridView的实例 */
		gridView = (GridView) this.findViewById(R.id.gv_password);
		/* 实例化一个adapter */
		adapter = new LocusGridAdapter(this);
		/* 为GridView设置适配器 */
		gridView.setAdapter(adapter);
		gridView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true for ACTION_MOVE consumes drag events, so the grid never scrolls
				// while it mirrors the drawn path.
				return 2 == event.getAction();
			}
		});
		// The grid is only a preview that highlightLocusPath and resetLocus update; drawing input
		// comes from the LocusPassWordView.
		gridView.setEnabled(false);

		/* 解锁状态提示 */
		statusText = (TextView) this.findViewById(R.id.tv_status);
		statusText.setText(R.string.gesture_draw_hint);
		statusText.setTextSize(16);
		/* 获取LocusPassWordView的实例 */
		passwordView = (LocusPassWordView) this
				.findViewById(R.id.lpwv_locus_pwd);
		/* 实例化一个泛型集合 */
		final List<String> passwordList = new ArrayList<String>();

		passwordView
				.setOnCompleteListener(new LocusPassWordView.CompleteListener() {
					@Override
					public void onComplete(String passwordString) {
						// An empty result only clears the view. A string of 1 to 8 characters
						// posts 200 and is not stored, so "12345678" is rejected and a 9-character
						// string is accepted. Each accepted string is added to passwordList: the
						// first posts 201, and the second is compared with the first.
						if (BtwapUtils.isEmpty(passwordString)) {
							/* 密码为空时 */
							passwordView.clearPassword();
						} else {
							/* 如果密码过短 */
							if (passwordString.length() > 0
									&& passwordString.length() < 9) {
								/* 用obtain这种方法获得一个在消息池中可有的消息对象 */
								Message message = handler.obtainMessage(
										200,
										null);
								/* 发送消息给主线程 */
								handler.sendMessage(message);
							} else {
								/* 密码长度满足要求 */
								adapter.highlightLocusPath(passwordString);
								/* 把密码添加到List集合中 */
								passwordList.add(passwordString);
								/* 当集合中有一个元素的话 */
								if (passwordList.size() == 1) {
									/* 用obtain这种方法获得一个在消息池中可有的消息对象 */
									Message message = handler.obtainMessage(
											201,
											null);
									/* 发送消息给主线程 */
									handler.sendMessage(message);
								}
								/* 当集合中有两个元素时 */
								if (passwordList.size() == 2) {
									/* 如果存在密码 */
									if (!BtwapUtils.isEmpty(passwordList.get(0))
											&& !BtwapUtils.isEmpty(passwordString)) {
										/* 两次密码一样时 */
										if (passwordList.get(0).equals(
												passwordString)) {
											// Matching draws, such as two identical 9-character
											// strings, reach here. The secret is written only if
											// the "keychain" store holds a non-empty UserToken;
											// otherwise nothing is saved, but 202 is still posted
											// below.
											try {
												SharedPreferences preferences = context
														.getSharedPreferences(
																"keychain",
																MODE_PRIVATE);
												String userToken = preferences
														.getString("UserToken",
																"");
												if (!BtwapUtils.isEmpty(passwordString)
														&& !BtwapUtils.isEmpty(userToken)) {
													// MN is parsed as an int, so a non-numeric value
													// throws, skips the save and is logged by the catch;
													// an empty MN uses 8.
													String MN = preferences.getString("MN", "");
													// 加密手势密码，MN为空时参数取8
													String secretKeyString = CipherUtil.encode(
															passwordString, 
															BtwapUtils.isEmpty(MN)?8:Integer.parseInt(MN));
													// 保存userToken和加密后的手势密码
													PrefsStore prefs = new PrefsStore(
															context,
															"gestureSecret",
															MODE_PRIVATE);
													PrefsEditor prefsEditor = prefs
															.edit();
													prefsEditor.putEncodedString(
															"userToken", userToken);
													prefsEditor.putEncodedString(
															"secret",
															secretKeyString);
													prefsEditor.putEncodedString(
															"isUse", "1");
													// All three encoded entries are written in one
													// commit, so a reader never sees a token without its
													// secret.
													prefsEditor.commit();
												}
											} catch (Exception e) {
												Logger.error(e.toString());
											}
											// Clearing after a success keeps the list at most two
											// long and makes any later draw start a new pair.
											passwordList.clear();
											Message message = handler
													.obtainMessage(
															202,
															null);
											handler.sendMessage(message);
										} else {
											// On a mismatch both draws are dropped, so the user
											// must draw the first pattern again rather than retry
											// only the second.
											passwordList.clear();
											Message message = handler
													.obtainMessage(
															203,
															null);
											handler.sendMessage(message);
										}
									}
								}
							}
						}
					}
				});
	}

	/**
	 * @description 设置成功弹出框
	 * 
	 */
	public void showSuccessDialog(String str) {

		// The reset flow shows the dialog with the activity context, and first-time setup uses the
		// application context kept in appContext. Both OK handlers clear both application
		// references and reset the last active time to 0 before finishing.
		if ("1".equals(resetFlag)) {
			DialogUtil.show(
					context,
					true,
					null,
					context.getResources()
							.getDrawable(
									com.brinolin.main.R.drawable.dialog_success),
					str,
					null,
					null,
					context.getResources().getString(
							R.string.dialog_ok_button),
					new DialogButtonListener() {
						@Override
						public void onDialogButtonClicked(Dialog dialog) {
							((CcbApplication) getApplicationContext())
									.setVerificationActivity(null);
							((CcbApplication) getApplicationContext())
									.setGestureSettingActivity(null);

							CcbApplication.jsonResults().setLastActiveTime(0);
							finish();
							dialog.dismiss();

						}
					});
		} else {
			DialogUtil.show(
					appContext,
					true,
					null,
					context.getResources()
							.getDrawable(
									com.brinolin.main.R.drawable.dialog_success),
					str,
					null,
					null,
					context.getResources().getString(
							R.string.dialog_ok_button),
					new DialogButtonListener() {
						@Override
						public void onDialogButtonClicked(Dialog dialog) {
							((CcbApplication) getApplicationContext())
									.setVerificationActivity(null);
							((CcbApplication) getApplicationContext())
									.setGestureSettingActivity(null);
							CcbApplication.jsonResults().setLastActiveTime(0);
							finish();
							dialog.dismiss();
						}
					});
		}
	}

	public void showResetDialog(String str) {
		// The first listener only dismisses. The second wipes the whole "gestureSecret" store,
		// which includes the token, secret and isUse entries, and then closes the screen.
		DialogUtil.show(context, true, null, context.getResources().getDrawable(com.symetor.android.mif.R.drawable.warning),
				str, context.getResources().getString(R.string.gesture_dialog_ok),
				new DialogButtonListener() {
					@Override
					public void onDialogButtonClicked(Dialog dialog) {
						dialog.dismiss();
					}
				}, context.getResources().getString(
						R.string.dialog_ok_button),
				new DialogButtonListener() {
					@Override
					public void onDialogButtonClicked(Dialog dialog) {
						dialog.dismiss();
						PrefsStore prefs = new PrefsStore(context,
								"gestureSecret", MODE_PRIVATE);
						PrefsEditor prefsEditor = prefs.edit();
						prefsEditor.clear();
						prefsEditor.commit();
						((CcbApplication) getApplicationContext())
								.setVerificationActivity(null);
						((CcbApplication) getApplicationContext())
								.setGestureSettingActivity(null);

						finish(null);
					}
				});
	}

	/**
	 * The handler is built during field initialisation on the main thread, so the listener's
	 * messages are handled later on the UI loop. Codes: 200 means too short, 201 means the first
	 * draw was accepted, 202 means saved, and 203 means the two draws differ.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:

				passwordView.markError();
				passwordView.disableTouch();
				statusText.setText(R.string.gesture_too_few_points);
				passwordView.clearPasswordDelayed();

				break;
			case 202:
				passwordView.disableTouch();
				// The grid highlight left by highlightLocusPath is removed before the success
				// dialog opens.
				adapter.resetLocus();
				// 设置成功，提示
				showSuccessDialog(SetGesturePasswordActivity.this.getResources()
						.getString(R.string.gesture_set_success));

				passwordView.clearPasswordDelayed();
				break;

			case 203:
				// 两次密码不一致，进行提示
				passwordView.markError();
				passwordView.disableTouch();
				statusText.setText(R.string.gesture_not_match);
				adapter.resetLocus();
				passwordView.clearPasswordDelayed();
				break;
			// After a first draw only the prompt changes; the grid keeps the highlighted path
			// until a later reset.
			case 201:

				passwordView.disableTouch();
				statusText.setText(R.string.gesture_draw_again);
				passwordView.clearPasswordDelayed();
				break;
			}
		}
	};

	/**
	 * 屏蔽Home按键，直接返回true拦截该按键事件。
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only KEYCODE_HOME is swallowed; every other key keeps the base-class handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_HOME:
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The application's reference is cleared before teardown so it never points at a destroyed
	 * activity.
	 */
	@Override
	protected void onDestroy() {
		((CcbApplication) getApplicationContext())
				.setGestureSettingActivity(null);
		super.onDestroy();
	}
}
