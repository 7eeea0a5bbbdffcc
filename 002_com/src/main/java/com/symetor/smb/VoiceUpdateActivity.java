/*
 * Runs a voiceprint update: it fetches a voiceprint id and a list of numbered prompt texts, shows
 * one prompt at a time, and after each recording uploads the saved audio file with its 1-based
 * index. The server's reply carries an index. onRecordResult uses it to fill the current progress
 * bar and move on, or, when the index is 5, to set both done flags and call finish. finish is
 * overridden: with both flags set it sends the enrollment requests and closes through
 * finishActivity, which calls super.finish; otherwise it asks the user to confirm cancelling or
 * closes directly. While recording, a Timer and the volume callback step the current bar based on
 * the volume value.
 */
package com.symetor.smb;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.symetor.base.CcbApplication;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.DialogUtil.DialogButtonListener;
import com.symetor.smb.placeholder.VoiceprintRequest;
import com.symetor.smb.dialog.SmbResponseHandler;
import com.symetor.smb.voiceprint.VoiceprintGate;
import com.symetor.smb.voiceprint.VoiceprintSwitches;
import com.symetor.smb.requestAndHandler.SmbJsonHandler;
import com.symetor.smb.requestAndHandler.SmbJsonHandler.ErrorCallback;
import com.symetor.smb.requestAndHandler.SmbResultListener;
import com.symetor.smb.requestAndHandler.newRequesetFrom3_45.handler.DeviceInfoRequests;
import com.symetor.smb.requestAndHandler.newRequesetFrom3_45.handler.SwitchRequests;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 声纹更新 音频录制页面
 */
public class VoiceUpdateActivity extends VoiceBaseActivity {

	/**
	 * 声纹更新录入是否成功
	 */
	private boolean recordingsDone = false; // 录入文本全部成功标记
	/**
	 * Set together with recordingsDone, and only in onRecordResult when index 5 arrives; finish
	 * needs both to be true before it enrolls.
	 */
	private boolean voiceprintDone = false; // 声纹录入全部成功标记

	/**
	 * Comes from the VoiceUpdateManager singleton and may be null; then success writes the
	 * voiceprint switch directly and cancelling just closes.
	 */
	private VoiceUpdateManager.VoiceHelper voiceHelper;        // 声纹更新辅助功能

	/**
	 * 声纹录制
	 */
	private Timer timer;
	/**
	 * Filled from "Tokn_Ctfn_ID" in the text-query reply; uploadRecording finishes instead of
	 * submitting while this or texts is null.
	 */
	private String voiceprintId; // 声纹编号
	protected String[] texts; // 录音文本
	/**
	 * Zero-based index into texts and progressBars; the upload sends currentIndex + 1.
	 */
	protected int currentIndex; // 当前录制文本的序号
	/**
	 * Set only on the first use recorded in SmbPreferences; it makes showGuide run once the texts
	 * have loaded.
	 */
	private boolean pendingSubmit = false; // 录入声纹标记
	/**
	 * The timer's runnable animates only while currentIndex still equals this value, so the next
	 * text's bar stays still after the index advances.
	 */
	private int savedIndex = -1; // 保存录制文本的序号

	/**
	 * Uses the parent activity when this one is hosted inside another, otherwise this; all
	 * requests, dialogs and file access use it.
	 */
	private Context context3 = getParent() != null ? getParent() : this;

	/**
	 * 进度条
	 */
	private ProgressBar[] progressBars; // 进度条组
	private int maxProgress = 20; // 进度条的最大值
	/**
	 * The handler stops adding once the next step would reach 90% of maxProgress, that is 18 of
	 * 20; only onRecordResult fills a bar to 20.
	 */
	private double progressThreshold = 0.9;
	private double progressSpeed = 3.5;
	protected Handler progressHandler = new Handler() {
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Step is (int)(volume * 3.5): with volume 2 the step is 7, so progress goes 0, 7, 14;
			// at 14 the sum 21 is not below 18, so the bar stays at 14.
			if (progressBars[currentIndex].getProgress()
					+ ((int) (volume * progressSpeed)) < maxProgress * progressThreshold)
				progressBars[currentIndex].incrementProgressBy(
						(int) (volume * progressSpeed));
		}
	};

	/**
	 * 取消定时器
	 */
	private void cancelTimer() {
		// A cancelled Timer cannot schedule again, so nulling it lets onRecordUp create a fresh
		// one.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * 重置进度条为0
	 */
	private void resetProgress() {
		cancelTimer();
		// Only the current bar is zeroed; bars for earlier texts stay full.
		progressBars[currentIndex].setProgress(0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the recorder is not ready, setup stops here and progressBars is never created.
		if (!recorderReady) {
			return;
		}
		super.useDefaultTitle("声纹更新", false, false);
		boolean flag = false; // 提示无法收缩
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				flag = bundle.getBoolean("isLeftButtonShowing", false);
			}
		}
		// The "isLeftButtonShowing" extra decides whether the back button appears; its click goes
		// through the overridden finish.
		setLeftButtonVisible(flag);

		// 声纹录制
		VoiceUpdateManager manager = VoiceUpdateManager.getInstance();
		voiceHelper = manager.getCallback();

		// 声纹录制
		helpDescText.setVisibility(View.GONE);
		// The bar count is fixed at five, while the number of texts comes from the server;
		// onRecordResult checks bounds against texts.length.
		progressBars = new ProgressBar[5];
		progressBars[0] = (ProgressBar) findViewById(R.id.ccb_voice_progress1);
		progressBars[1] = (ProgressBar) findViewById(R.id.ccb_voice_progress2);
		progressBars[2] = (ProgressBar) findViewById(R.id.ccb_voice_progress3);
		progressBars[3] = (ProgressBar) findViewById(R.id.ccb_voice_progress4);
		progressBars[4] = (ProgressBar) findViewById(R.id.ccb_voice_progress5);
		for (int i = 0; i < 5; i++) {
			progressBars[i].setVisibility(View.VISIBLE);
			progressBars[i].setMax(maxProgress);
		}
		// The first use is marked at once, so the guide appears only while the stored preference
		// still says first use.
		if (SmbPreferences.isSmbFirstUse(this)) {
			pendingSubmit = true;
			SmbPreferences.markSmbUsed(this);
		}

		// 查询声纹录制文本
		requestVoiceTexts();
	}

	/**
	 * Returns true unless the extra "isFromSetMainActivity" is true; the ignored-error handlers
	 * use it to choose between closing and showing an alert.
	 */
	protected boolean loadVoiceConfig() {
		boolean flag = false; // 无法收缩
		boolean flag2 = false;
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				flag = bundle.getBoolean("isLeftButtonShowing", false);
				flag2 = bundle.getBoolean("isFromSetMainActivity", false);
			}
		}
		if (flag2) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	protected void setLeftButtonVisible(boolean visible) {
		/*
		 * 左上角收缩部分 当visible为true时，button可用，最左上角出现收缩的字样 当visible为false时，button不可用，最左上角消失
		 */
		Button backButton = (Button) findViewById(com.symetor.common.R.id.ccb_title_left_btn);
		if (backButton != null) {
			if (visible) {
				backButton.setVisibility(View.VISIBLE);
				backButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Calls the overridden finish, so leaving asks for confirmation or
						// enrolls; it does not close at once.
						finish();
					}

				});
			} else {
				backButton.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Maps the code to an enrollment message; retrying starts again by fetching the texts, which
	 * also clears every bar.
	 */
	private void showErrorDialog(String message) {
		showRetryDialog(ErrorMessages.getEnrollErrorMessage(message),
				new VoiceBaseActivity.RetryCallback() {
					@Override
					public void onRetry() {
						requestVoiceTexts();
					}
				});
	}

	/**
	 * 查询声纹录制文本
	 */
	private void requestVoiceTexts() {
		// Clearing all five bars first lets a retry start from an empty state.
		resetAllProgress();
		SmbResponseHandler dialogHandler = new SmbResponseHandler(context3,
				new VoiceprintCallback() {
					@Override
					public boolean canRetry() {
						return false;
					}

					@Override
					public void onStart() {
						exitActivity();
					}


					@Override
					public void onFailure() {
						finish();
					}

					@Override
					public void onError(String conditionCode) {
						showErrorDialog(conditionCode);
					}


					@Override
					public void onComplete() {
						requestVoiceTexts();
					}

					@Override
					public void onResult(final JSONObject result) {
						String text;
						try {
							voiceprintId = result.getString("Tokn_Ctfn_ID");
							text = result.getString("Rmrk_2_Rcrd_Cntnt");
						} catch (JSONException e) {
							e.printStackTrace();
							showErrorDialog("尊敬的客户，解析失败，请联系555-0100");
							return;
						}
						Logger.debug("text :" + text);
						// The reply text is "n:text" pairs separated by commas; the number sets
						// the position, e.g. "2:abcd,1:efgh" gives texts[0]="efgh" and
						// texts[1]="abcd". Numbers must run from 1 to the pair count.
						String[] strArray = text.split(",");
						texts = new String[strArray.length];
						for (int i = 0; i < strArray.length; i++) {
							String[] tmpArray = strArray[i].split(":");
							int idx = Integer.parseInt(tmpArray[0]);
							texts[idx - 1] = tmpArray[1];
							Logger.debug("index = " + (idx - 1) + " : " + texts[idx - 1]);
						}
						// 对第一段文本进行赋值
						currentIndex = 0;
						helpDescText.setText("请录制第" + (currentIndex + 1) + "条语音，共5条");
						recordTimeText.setText(texts[currentIndex]);
						// An eight-character prompt is shown as two groups of four, e.g.
						// "12345678" becomes "1234 5678".
						if (8 == texts[currentIndex].length()) {
							recordTimeText.setText(texts[currentIndex].substring(0, 4) + " "
									+ texts[currentIndex].substring(4, 8));
						}
						if (pendingSubmit) {
							showGuide();
						}
					}
				}) {

			@Override
			protected boolean isIgnoredError(String code) {
				// Codes that VoiceprintGate flags as product codes skip the normal error path and
				// go to onIgnoredError.
				return VoiceprintGate.isVoiceprintProduct(code);
			}

			@Override
			protected void onIgnoredError(String code, String data) {
				if (VoiceprintGate.isVoiceprintProduct(code)) {
					// When not opened from the settings screen, close and tell the helper it was
					// cancelled; otherwise show the code with a busy message and stay.
					if (loadVoiceConfig()) {
						closeWithResult();
					} else {
						String d = code + "\n" + "尊敬的客户，服务繁忙，请稍后再试，不便之处敬请谅解。";
						showAlert(d);
					}
				}
			}

		};
		VoiceprintRequest.queryVoiceprint(context3, dialogHandler);

	}

	@Override
	protected void onRecordUp() {
		// Records which text this recording belongs to, so the animation stops once the index
		// moves on.
		savedIndex = currentIndex;
		cancelTimer();
		timer = new Timer();
		// The task runs on the Timer's thread every 100 ms; its Handler is bound to the thread
		// that runs onRecordUp, so the bar updates are posted back to that thread.
		TimerTask task = new TimerTask() {
			final Handler handler = new Handler();
			final Runnable runnable = new Runnable() {
				@Override
				public void run() {
					// 动画更新进度条
					if (currentIndex == savedIndex) {
						progressHandler.sendMessage(new Message());
					}
				}
			};

			@Override
			public void run() {
				tick();
			}

			private void tick() {
				handler.post(runnable);
			}
		};
		timer.schedule(task, 0, 100);

		// recordFinished set means this recording is discarded: the flag is cleared and the bar reset
		// instead of uploading.
		if (recordFinished) {
			recordFinished = false;
			resetProgress();
		} else {
			// With recordFinished clear, the file saved by onStopRecording is read and submitted.
			uploadRecording();
		}
	}

	@Override
	protected void onVoiceReady() {
		// The too-long message is shown before the base class handling runs.
		showAlert(tooLongMessage);
		super.onVoiceReady();
	}

	private void uploadRecording() {
		File recordFile = new File(context3.getFilesDir(),
				AudioFileUtils.getRecordFileName(currentIndex));
		// A missing or empty file is treated as lacking recording permission; finish then goes
		// through the overridden confirm logic.
		if (!recordFile.exists() || recordFile.length() == 0) {
			showWarning(VoiceprintMessages.recordPermissionPrompt);
			finish();
			return;
		}

		// 读取录音文件
		FileInputStream inputStream = null;
		try {
			inputStream = context3.openFileInput(AudioFileUtils.getRecordFileName(currentIndex));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		if (inputStream == null) {
			showWarning(VoiceprintMessages.recordPermissionPrompt);
			finish();
			return;
		}
		// The buffer is sized to the file length cast to int and filled by a single read call.
		byte[] recordBuffer = new byte[(int) recordFile.length()];
		try {
			inputStream.read(recordBuffer);
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// 对音频文件进行转码
		String base64 = "";
		try {
			base64 = new String(AudioEncoder.encode(recordBuffer));
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// The limit is checked against the raw file size. An oversized recording resets the bar
		// and is not submitted, so the same text is recorded again.
		if ((int) recordFile.length() > voiceprintUploadLength) {
			resetProgress();
			showAlert(tooLongMessage);
		} else {
			// 提交录音
			if (voiceprintId == null || texts == null) {
				finish();
				return;
			}

			// upload the recording
			SmbResponseHandler callback = new SmbResponseHandler(context3,
					new VoiceprintCallback() {
						@Override
						public boolean canRetry() {
							return false;
						}

						@Override
						public void onStart() {
							exitActivity();
						}

						@Override
						public void onFailure() {
							resetProgress();
							finish();
						}

						@Override
						public void onError(String conditionCode) {

							// "3111" counts as accepted and advances as if the server returned
							// currentIndex + 1; at currentIndex 4 that gives 5, which completes
							// the update.
							if ("3111".equals(conditionCode)) {
								onRecordResult(currentIndex + 1);
							} else if ("3103".equals(conditionCode) || "3104".equals(conditionCode)) {
								showRetryDialog(ErrorMessages.getEnrollErrorMessage(conditionCode),
										new RetryCallback() {
											@Override
											public void onRetry() {
												uploadRecording();
											}
										});
							} else {
								resetProgress();
								showWarning(ErrorMessages.getEnrollErrorMessage(conditionCode));
							}
						}

						@Override
						public void onComplete() {
							// onComplete resets the bar and submits the same recording again.
							resetProgress();
							uploadRecording();
						}

						@Override
						public void onResult(final JSONObject result) {
							cancelTimer();
							String filesDir = "";
							try {
								// The next index is in "Rmrk_3_Rcrd_Cntnt". If parsing fails, idx
								// stays -1; that is not 5, so onRecordResult moves to the next
								// text.
								filesDir = result.getString("Rmrk_3_Rcrd_Cntnt");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							int idx = -1;
							try {
								idx = Integer.valueOf(filesDir);
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
							onRecordResult(idx);
						}
					}) {

				@Override
				protected boolean isIgnoredError(String code) {
					return VoiceprintGate.isVoiceprintProduct(code);
				}

				@Override
				protected void onIgnoredError(String code, String data) {
					if (VoiceprintGate.isVoiceprintProduct(code)) {
						if (loadVoiceConfig()) {
							closeWithResult();
						} else {
							String d = code + "\n"
									+ "尊敬的客户，服务繁忙，请稍后再试，不便之处敬请谅解。";
							showAlert(d);
						}
					}
				}
			};
			// Sends the prompt text, its 1-based position, the encoded audio and the raw byte
			// length.
			VoiceprintRequest.submitVoiceprint(context3, voiceprintId, texts[currentIndex],
					currentIndex + 1, base64, (int) recordFile.length(), callback);
		}
	}

	protected void onRecordResult(int idx) {
		cancelTimer();
		// Any value other than 5 advances to the next text. On the last text, a result other than
		// 5 resets the bar and stays on that text.
		if (idx != 5) {
			// With five texts, currentIndex 4 and a reply of 3, the bar is reset and the user
			// stays on the last text.
			if (currentIndex + 1 >= texts.length) {
				resetProgress();
				return;
			}
			// Fills the finished text's bar to the maximum before moving to the next prompt.
			progressBars[currentIndex].setProgress(maxProgress);
			currentIndex++;
			helpDescText.setText("请录制第" + (currentIndex + 1) + "条语音");
			recordTimeText.setText(texts[currentIndex]);
			if (8 == texts[currentIndex].length()) {
				recordTimeText.setText(texts[currentIndex].substring(0, 4) + " "
						+ texts[currentIndex].substring(4, 8));
			}
		} else {
			Logger.debug("voiceprintId : " + voiceprintId);
			voiceprintDone = true;
			recordingsDone = true;
			finish();
		}
	}

	@Override
	public void finish() {
		if (recordingsDone && voiceprintDone) {
			enrollVoiceprint();
		} else {
			// Unless the activity was opened from the settings screen, confirming the dialog
			// cancels the voiceprint on the server before closing.
			if (!getIntent().getBooleanExtra("isFromSetMainActivity", false)) {
				showAlertWithCallback(VoiceprintMessages.interruptVoiceprintUpdatePrompt,
						new DialogButtonListener() {
							@Override
							public void onDialogButtonClicked(Dialog dialog) {
								dialog.dismiss();
								cancelVoiceprint();
							}
						});
			} else {
				closeWithResult();
			}
		}
	}

	/**
	 * Calls super.finish through finishActivity, bypassing the overridden finish and its
	 * confirmation.
	 */
	private void closeWithResult() {
		if (voiceHelper != null) {
			voiceHelper.onCancel();
		}
		finishActivity();
	}

	/**
	 * 声纹更新 结束调用
	 */
	private void finishAfterSuccess() {
		// Without a helper, success is recorded by switching the voiceprint on directly.
		if (voiceHelper != null) {
			voiceHelper.onSuccess();
		} else {
			VoiceprintSwitches.setVoiceprintSwitch(true);
		}
		finishActivity();
	}

	private void exitActivity() {
		closeWithResult();
	}

	/**
	 * Public way to close without the enroll or confirm logic in the overridden finish.
	 */
	public void finishActivity() {
		super.finish();
	}

	/**
	 * 录制完成，提交声纹更新，跳转
	 */
	private void enrollVoiceprint() {
		// Two requests run in a chain. If the model/version query succeeds, the effect flag is set
		// and the "ever used" query is sent, and any outcome of that query finishes successfully.
		// If the first query fails, a retry dialog appears.
		SmbJsonHandler callback = new SmbJsonHandler(context3, new SmbResultListener() {
			@Override
			public void onSuccess() {
				VoiceprintSwitches.setEcuacVoiceEffect(true);
				SwitchRequests.queryVoiceprintEverUsed(context3,
						new SmbJsonHandler(context3, new SmbResultListener() {
							@Override
							public void onSuccess() {
								finishAfterSuccess();
							}

							@Override
							public void onFailure(String message) {
								finishAfterSuccess();
							}
						}, new ErrorCallback() {
							@Override
							public void onError() {
								finishAfterSuccess();
							}
						}) {
							@Override
							protected void handle701() {
								showProductUnavailableDialog();
							}

							@Override
							protected void handle702() {
								showProductUnavailableDialog();
							}
						});
			}

			@Override
			public void onFailure(String msg) {
				showFailDialog();
			}
		}, new ErrorCallback() {
			@Override
			public void onError() {
				showFailDialog();
			}
		}) {
			@Override
			protected void handle701() {
				showProductUnavailableDialog();
			}

			@Override
			protected void handle702() {
				showProductUnavailableDialog();
			}
		};
		DeviceInfoRequests.queryVoiceprintModelAndVersion(context3, callback);
	}

	protected void showFailDialog() {
		// Cancel returns RESULT_OK and closes without enrolling; retry runs the whole enroll chain
		// again.
		DialogUtil.showConfirmDialog(context3, context3, false, "", null, "更新声纹信息失败，是否重试", "取消", new DialogButtonListener() {
			@Override
			public void onDialogButtonClicked(Dialog dialog) {
				setResult(RESULT_OK);
				finishActivity();
			}
		}, "重试", new DialogButtonListener() {
			@Override
			public void onDialogButtonClicked(Dialog dialog) {
				enrollVoiceprint();
			}
		});
	}


	private void cancelVoiceprint() {
		// On success the voiceprint switch is turned off and the activity closes; on failure a
		// busy prompt offers to run the cancel again.
		SmbJsonHandler callback = new SmbJsonHandler(context3, new SmbResultListener() {
			@Override
			public void onSuccess() {
				VoiceprintSwitches.setVoiceprintSwitch(false);
				closeWithResult();
			}

			@Override
			public void onFailure(String msg) {
				showFailDialogOnCancel();
			}
		}) {
			@Override
			protected void handle701() {
				showProductUnavailableDialog();
			}

			@Override
			protected void handle702() {
				showProductUnavailableDialog();
			}
		};
		SwitchRequests.queryMobileVoiceprintSwitchType3(context3, callback);
	}

	private void showProductUnavailableDialog() {
		// The message comes from the application-wide context's resources, not from this activity.
		String value = CcbApplication.jsonResults()
				.context
				.getResources()
				.getString(
						com.symetor.smb.R.string.ws_v7_smb_voiceprint_product_unable_apply_on_open_counter);
		DialogUtil
				.showIconDialog(context3,
						true,
						null,
						CcbApplication.jsonResults().context.getResources().getDrawable(
								com.symetor.android.mif.R.drawable.warning),
						value,
						null,
						null,
						"确定",
						new DialogButtonListener() {
							@Override
							public void onDialogButtonClicked(Dialog dialog) {
								dialog.dismiss();
								// Closing here tells the helper the update was cancelled.
								exitActivity();
							}
						});
	}

	protected void showFailDialogOnCancel() {
		showAlertWithCallback(VoiceprintMessages.networkBusyPrompt,
				new DialogButtonListener() {
					@Override
					public void onDialogButtonClicked(Dialog dialog) {
						cancelVoiceprint();
					}
				});
	}

	@Override
	protected void onStopRecording() {
		// Copies the temporary recording into the file for the current index, with or without a
		// WAV header depending on the flag; uploadRecording reads that file.
		if (VoiceprintMessages.voiceprintEnabled) {
			AudioFileUtils.copyWithoutWavHeader(context3, AudioFileUtils.getTempRecordFileName(),
					AudioFileUtils.getRecordFileName(currentIndex), bufferSize);
		} else {
			AudioFileUtils.copyWithWavHeader(context3, AudioFileUtils.getTempRecordFileName(),
					AudioFileUtils.getRecordFileName(currentIndex), bufferSize);
		}
	}

	/**
	 * Zeroes every bar, including bars already filled for earlier texts.
	 */
	public void resetAllProgress() {
		for (int i = 0; i < 5; i++) {
			progressBars[i].setProgress(0);
		}
	}

	@Override
	protected void onVolumeUpdated() {
		// Each volume update also steps the current bar, under the same 90% limit as the timer.
		progressHandler.sendMessage(new Message());
	}
}
