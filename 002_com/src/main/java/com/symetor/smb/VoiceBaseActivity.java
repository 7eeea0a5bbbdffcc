/*
 * Base activity for voice screens. It records the microphone as 16 kHz mono 16-bit PCM into a
 * private temporary file and draws a wave chart driven by the volume. Holding the record button
 * starts a background thread that runs writeAudioToFile. That thread reads the recorder until
 * isRecording is cleared, appends the bytes to the file and, at a throttled rate, queues a volume
 * value and posts to chartHandler, which redraws three sine curves on the UI thread. Releasing the
 * button calls stopRecording, which waits for the thread, then calls the subclass hook
 * onStopRecording before AudioFileUtils.deleteTempRecord runs. The ringer is set to silent in
 * onResume and restored in onPause and onStop, and onDestroy releases the recorder and its audio
 * effects.
 */
package com.symetor.smb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.DialogUtil.DialogButtonListener;
import com.symetor.shop.common.ShopUtils;
import com.symetor.utils.BitmapUtils2;
import com.brinolin.main.R;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * 语音识别等语音组件的基类，音频数据采集在该类中实现
 * 
 */
public abstract class VoiceBaseActivity extends CcbBaseAct{
	/** 录音器 */
	protected AudioRecord audioRecord = null;
	/** 缓存大小 */
	protected int bufferSize = 0;
	/** 录音线程 */
	protected Thread recordThread = null;
	/** 正在录制 */
	protected volatile boolean isRecording = false;
	/** 系统声音管理器 */
	protected AudioManager audioManager = null;
	/** 录音器是否初始化成功 */
	protected boolean recorderReady = false;
	/**
	 * Evaluated once, when the instance is constructed. It is used afterwards for the file output,
	 * for deleting recordings and as the owner of the warning dialogs.
	 */
	private Context context = this.getParent() != null ? this.getParent() : this;
	/** 曲线图渲染器 */
	protected XYMultipleSeriesRenderer chartRenderer;
	/** 曲线图横坐标 */
	protected int chartOffset = 0;
	/** 智能降噪：自动增益 */
	private AutomaticGainControl gainControl = null;
	/** 智能降噪：降噪 */
	private NoiseSuppressor noiseSuppressor = null;
	/** 是否支持AudioRecord特殊音效，通过系统版本区分 */
	private boolean supportsEffects = false;
	/**
	 * 曲线图
	 */
	protected GraphicalView chartView;
	/** 原铃声模式 */
	protected int originalRingerMode;
	/** 声纹服务地址 */
	protected String serverAddress;
	/** 声纹语音的最长时长 */
	protected int verifyMaxTime;
	/** 提示 */
	protected Dialog guideDialog;
	/** 帮助说明 */
	protected TextView helpDescText;
	/** 录音按钮 */
	protected ImageButton recordButton;
	/** 语音时间提示 */
	protected TextView tipsText;
	/** 曲线点数 */
	protected int pointCount = 90;
	/**
	 * 曲线图名称
	 */
	protected String[] seriesTitles;
	/**
	 * 颜色组
	 */
	protected int[] seriesColors;
	/**
	 * 点型
	 */
	protected PointStyle[] pointStyles;
	/** 声纹验证通过分数 */
	protected int verifyPassScore;
	/**
	 * 曲线图布局
	 */
	protected LinearLayout chartLayout;
	/** 曲线点横向间距 */
	protected int pointStep = 1080 / pointCount;
	/**
	 * 曲线值集合
	 */
	protected XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
	/**
	 * 开始录制时间
	 */
	protected long recordStartTime;
	/**
	 * 录音时间
	 */
	protected TextView recordTimeText;
	/**
	 * 上次音量采样时间
	 */
	protected long lastSampleTime;
	/** 当前音量 */
	protected Double volume;
	/**
	 * 音量队列
	 */
	protected BlockingQueue<Double> volumeQueue = new LinkedBlockingQueue<Double>(10);
	/** 声纹服务地址（实际使用） */
	protected String endPoint;
	/** 曲线刷新间隔 */
	protected long chartUpdateInterval = 100;
	/**
	 * 上次曲线刷新时间
	 */
	protected long lastChartUpdateTime;
	/**
	 * Static, so one value is shared by every instance of every subclass.
	 */
	protected static String sharedText = null;
	/**
	 * 声纹上送数据
	 */
	protected int voiceprintUploadLength = 160000;
	/**
	 * 声纹匹配分数
	 */
	protected int voiceprintMatchScore = 3500;
	/**
	 * 语音过长提示
	 */
	protected String tooLongMessage = "您的语音长度过长，请重新录制";

	/**
	 * 录音结束后重置曲线图
	 */
	protected Handler resetChartHandler = new Handler() {
		// Posted by writeAudioToFile after its read loop ends. Rebuilding the chart puts all
		// curves back at zero. The handler is bound to the looper of the thread that constructs
		// the activity.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			initChart();
		};
	};

	/**
	 * 更新曲线图
	 */
	protected Handler chartHandler = new Handler() {
		// Each message consumes one queued volume and redraws the three curves. When the queue is
		// empty the message does nothing, so repeated posts never block the UI thread.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (volumeQueue.size() > 0) {
				long begin = System.currentTimeMillis();
				// Records the time between two redraws. writeAudioToFile uses it, with a 100 ms
				// minimum, to space out new samples so the queue does not grow faster than the
				// chart drains it.
				chartUpdateInterval = begin - lastChartUpdateTime;
				lastChartUpdateTime = begin;
				Double val = QueueUtils.takeDouble(volumeQueue);
				// Moving the offset 30 units per redraw slides the brightness envelope along the x
				// axis, which makes the wave appear to travel.
				chartOffset += 30;
				double[] y = new double[pointCount];
				double[] z = new double[pointCount];
				double[] y2 = new double[pointCount];
				XYSeries x = new XYSeries("");
				XYSeries ySeries = new XYSeries("");
				XYSeries z2Series = new XYSeries("");
				for (int i = 0; i < pointCount; i++) {
					// With pointCount 90 and pointStep 1080/90 = 12, n is 1080. The sine runs over
					// k = 0..1068 degrees, which is almost three cycles.
					int n = pointCount * pointStep;
					int k = pointStep * i;
					double fi = Math.toRadians(k);
					// The envelope is 1 minus the distance of the shifted position from the
					// midpoint 540, scaled to 0..1. With chartOffset 30 and k = 0, the position is
					// 30, diff is |30-540|/540 ≈ 0.944 and alpha ≈ 0.056. Where the position is
					// 540, alpha is 1.
					double diff = Math
							.abs((double) ((chartOffset + k) % n - n / 2) / (n / 2));
					double alpha = 1 - diff;
					// The three curves share one shape but use the scales 1, 0.75 and 0.5 of the
					// current volume.
					y[i] = Math.sin(fi) * val * alpha;
					z[i] = Math.sin(fi) * val * 0.75 * alpha;
					y2[i] = Math.sin(fi) * val * 0.5 * alpha;
					// X values wrap modulo n, so every point stays inside the 0..1080 axis range
					// set in initChart.
					x.add((chartOffset + k) % n, y[i]);
					ySeries.add((chartOffset + k) % n, z[i]);
					z2Series.add((chartOffset + k) % n, y2[i]);
				}
				// dataset is the same object that was handed to chartView in initChart. Swapping
				// its series and calling repaint is enough to show the new curves.
				dataset.clear();
				dataset.addSeries(x);
				dataset.addSeries(ySeries);
				dataset.addSeries(z2Series);
				if (dataset != null && chartRenderer != null) {
					if (dataset.getSeriesCount() != 0 && dataset.getSeriesAt(0) != null) {
						chartView.repaint();
					}
				}
			}
		};
	};
	/** 录音是否已结束 */
	protected boolean recordFinished = false;

	/**
	 * 结束录音
	 */
	protected Handler stopRecordHandler = new Handler() {
		// Ends a recording from a message. It resets the button image and sets recordFinished
		// before handing control to the onVoiceReady hook.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			stopRecording();
			recordButton.setBackgroundResource(R.drawable.record_button);
			recordFinished = true;
			onVoiceReady();
		}
	};

	/**
	 * INVISIBLE keeps the space the back button takes in the title bar, and when the button is
	 * shown, tapping it finishes the activity.
	 */
	protected void setLeftButtonVisible(boolean isShow) {
		Button backBtn = (Button) this.findViewById(com.symetor.common.R.id.ccb_title_left_btn);
		if (backBtn != null) {
			if (isShow) {
				backBtn.setVisibility(View.VISIBLE);
				backBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						VoiceBaseActivity.this.finish();
					}
				});
			} else {
				backBtn.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * 截取返回键
	 */
	@Override
	public boolean handleBack(String tag, int key, KeyEvent event) {
		// Returns false for every tag and key.
		return false;
	}

	/**
	 * 系统监听方法
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isAutoChangeBg = false;
		this.setContentView(R.layout.layout_sharedmvd);
		recordTimeText = (TextView) findViewById(R.id.tv_smd_record_time);
		helpDescText = (TextView) findViewById(R.id.tv_com_help_desc);
		recordButton = (ImageButton) findViewById(R.id.ib_smd_voice_bt);
		tipsText = (TextView) findViewById(R.id.tv_tips);
		
		// If the recorder cannot be built, the activity shows the permission prompt and finishes.
		// The touch listener and the chart are then never set up.
		boolean result;
		result = this.initRecorder();
		if(!result) {
			Toast.makeText(VoiceBaseActivity.this, VoiceprintMessages.recordPermissionPrompt, Toast.LENGTH_LONG).show();
			this.finish();
		} else {
			loadVoiceConfig();
		

				// Press-and-hold control. Pressing starts a new recording thread only if none is
				// running. Releasing always stops, resets the button image and calls onRecordUp.
				recordButton.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							Logger.debug("down");
							if (!isRecording) {
								startRecording();
				
							}
							recordButton.setBackgroundResource(R.drawable.record_button_pressed);
							tipsText.setVisibility(View.INVISIBLE);
							break;
						case MotionEvent.ACTION_UP:
							Logger.debug("up");
							stopRecording();
							recordButton.setBackgroundResource(R.drawable.record_button);
							onRecordUp();
							break;
						}
						// Returning true consumes each event, so the button keeps receiving the
						// ACTION_UP that ends the recording.
						return true;
					}
				});
				this.initChart();
			}
	}
	
	/**
	 * 加载语音配置信息
	 */
	private void loadVoiceConfig() {
		// These values replace the field defaults, including voiceprintMatchScore 3500 and
		// voiceprintUploadLength 160000.
		verifyPassScore = CcbApplication.jsonResults().getVoiceprintVerifyPassScore();
		verifyMaxTime = CcbApplication.jsonResults().getVoiceprintVerifyMaxTime();
		serverAddress = CcbApplication.jsonResults().getVoiceprintServerAddress();
		voiceprintMatchScore = CcbApplication.jsonResults().getVoiceprintMatchScore();
		voiceprintUploadLength = CcbApplication.jsonResults().getVoiceprintUploadLength();
		
		// A blank configured address falls back to a fixed default endpoint.
		if (!ShopUtils.isBlank(serverAddress)) {
			endPoint = serverAddress;
		} else {
			endPoint = "http://203.0.113.10:10002";
		}
		Logger.debug("MobileVoiceprintServerAddress : " + serverAddress);
		Logger.debug("endPoint : " + endPoint);
		Logger.debug("MobileVoiceprintVerifyPassScore : " + verifyPassScore);
		Logger.debug("MobileVoiceprintVerifyMaxTime : " + verifyMaxTime);
	}

	/**
	 * 系统监听方法
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		super.onResume();
		// Only runs with a working recorder. The current ringer mode is saved before switching to
		// silent, so onPause and onStop can restore it.
		if (recorderReady) {
				audioRecord.startRecording();
				audioManager = (AudioManager) this
						.getSystemService(Context.AUDIO_SERVICE);
				originalRingerMode = audioManager.getRingerMode();
				// 切换为静音模式
				audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
				startRecording();
				// Starts a short recording and stops it after 1 second from this worker thread.
				// The stop path, including onStopRecording and the temp-file deletion, therefore
				// runs off the UI thread here.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(1000);
							stopRecording();
						} catch (InterruptedException e) {

							e.printStackTrace();
						}
					}
				}).start();
			}
	}

	/**
	 * 系统监听方法
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onPause() {
		Logger.debug("VoiceBase onPause");
		// Restoring the saved ringer mode and clearing isRecording here makes a running writer
		// thread leave its loop after its current read.
		audioManager.setRingerMode(originalRingerMode);
		audioRecord.stop();
		isRecording = false;
		recordButton.setBackgroundResource(R.drawable.record_button);
		super.onPause();
	}

	/**
	 * 系统监听方法
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onStop() {
		Logger.debug("VoiceBase onStop");
		audioManager.setRingerMode(originalRingerMode);
		audioRecord.stop();
		isRecording = false;
		recordButton.setBackgroundResource(R.drawable.record_button);
		super.onStop();
	}

	/**
	 * 系统监听方法
	 */
	@Override
	public void finish() {
		
		// The guide is dismissed only while it is showing, and dismissGuide also makes the record
		// button visible again.
		if (guideDialog != null) {
			if (guideDialog.isShowing()) {
				dismissGuide();
			}
		}
		// Recordings are removed through the same context that writeAudioToFile used to create
		// them.
		AudioFileUtils.deleteAllRecords(context);
		Logger.debug("finish, set isRecording false");
		// Clearing the flag ends the writer loop even if no ACTION_UP arrived.
		isRecording = false;
		super.finish();
	}

	/**
	 * 系统监听方法
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onDestroy() {
		// The thread is interrupted and dropped before the recorder it reads from is released.
		if (recordThread != null) {
			recordThread.interrupt();
			recordThread = null;
		}
		// Uses the same two conditions as initRecorder, so effects are released only where they
		// could have been created.
		if (supportsEffects) {
			if (AutomaticGainControl.isAvailable()){
				if (gainControl != null) {
					gainControl.release();
					gainControl = null;
				}
				if (noiseSuppressor != null) {
					noiseSuppressor.release();
					noiseSuppressor = null;
				}
			}
		}
		if (audioRecord != null) {
			audioRecord.release();
			audioRecord = null;
		}
		super.onDestroy();
	}
	
	/**
	 * Called from the touch listener after stopRecording has returned.
	 */
	protected abstract void onRecordUp();

	/**
	 * Called by stopRecording after it has waited for the writer thread, on whatever thread called
	 * stopRecording.
	 */
	protected abstract void onStopRecording();

	/**
	 * Called on the recording thread each time a volume sample is queued, so implementations must
	 * not touch views directly.
	 */
	protected abstract void onVolumeUpdated();

	/**
	 * Default does nothing. stopRecordHandler calls it after recordFinished is set.
	 */
	protected void onVoiceReady() {
		
	};

	/**
	 * Safe to call when no guide exists. The record button is made visible either way.
	 */
	protected void dismissGuide() {
		if (guideDialog != null && guideDialog.isShowing()) {
			guideDialog.dismiss();
		}
		if (recordButton != null) {
			recordButton.setVisibility(View.VISIBLE);
		}
	}

	protected void showGuide() {
		// A hosted activity uses its parent as the dialog owner. Tapping the image closes the
		// dialog.
		Activity am = getParent() != null ? getParent() : this;
		final Dialog dialog = new Dialog(am, R.style.Dialog_Full);
		// The dialog is shown first. Its window is sized to full screen and its content is set
		// afterwards.
		dialog.show();
		Bitmap bitmap = BitmapUtils2.loadBitmap(am, R.drawable.guide_bg_smb);
		ImageView imageView = new ImageView(am);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});

		if (bitmap != null) {
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageBitmap(bitmap);
		}

		LinearLayout l = new LinearLayout(am);
		l.addView(imageView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		dialog.setContentView(l);
	}

	protected void initChart() {
		// 基础变量
		chartLayout = (LinearLayout) findViewById(R.id.chart_box);
		// Removing the old views lets this method run again after every recording without stacking
		// charts.
		chartLayout.removeAllViews();
		seriesTitles = new String[] { "", "" };
		seriesColors = new int[] { Color.WHITE, Color.WHITE, Color.WHITE };
		pointStyles = new PointStyle[] { PointStyle.POINT, PointStyle.POINT,
				PointStyle.POINT };

		// 设置图表显示属性
		chartRenderer = ChartStyler.createChartRenderer(seriesColors, pointStyles);
		// The x axis spans 0 to pointCount*pointStep (1080 by default), which matches the wrap
		// range used in chartHandler. The y axis spans -1 to 1.
		ChartStyler.applyAxisRange(chartRenderer, "", "", "", 0, pointCount * pointStep, -1.0, 1.0,
				Color.GRAY, Color.LTGRAY);
		chartRenderer.setPointSize(4);
		chartRenderer.setXLabelsAlign(Paint.Align.RIGHT);
		chartRenderer.setXLabels(0);
		chartRenderer.setZoomEnabled(false);
		chartRenderer.setPanEnabled(false, false);

		// 初始化曲线
		double[] y = new double[pointCount];
		double[] z = new double[pointCount];
		double[] y2 = new double[pointCount];
		XYSeries x = new XYSeries("");
		XYSeries ySeries = new XYSeries("");
		XYSeries z2Series = new XYSeries("");

		// Starts with three flat series at x = 0, 12, …, 1068, which also serves as the look after
		// a reset.
		for (int i = 0; i < pointCount; i++) {
			int k = pointStep * i;

			y[i] = 0;
			z[i] = 0;
			y2[i] = 0;
			x.add(k, y[i]);
			ySeries.add(k, z[i]);
			z2Series.add(k, y2[i]);
		}
		dataset.clear();
		dataset.addSeries(x);
		dataset.addSeries(ySeries);
		dataset.addSeries(z2Series);
		// A new view is created on every call, and chartHandler repaints whichever view was
		// created last.
		chartView = ChartFactory.getLineChartView(this, dataset,
				chartRenderer);
		chartLayout.addView(chartView, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
	}

	protected boolean initRecorder() {
		// 智能降噪支持判断
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			supportsEffects = true;
		} else {
			supportsEffects = false;
		}
		// The buffer size found here sizes both the recorder and each read in writeAudioToFile.
		bufferSize = AudioRecord.getMinBufferSize(16000, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		Logger.debug("bufferSize : " + bufferSize);
		// Only positive sizes go on to build the recorder; error results such as -1
		// (AudioRecord.ERROR) and -2 (AudioRecord.ERROR_BAD_VALUE) are screened out, and
		// STATE_INITIALIZED below decides whether recorderReady becomes true.
		if (bufferSize > 0) {
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 16000,
					AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, bufferSize);
			if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
				recorderReady = true;
				// 智能降噪（若支持）
				if (supportsEffects) {
					if (AutomaticGainControl.isAvailable()) {
						// Both effects attach to the recorder's own session id. A null from either
						// create call leaves that effect off.
						int audioSessionId = audioRecord.getAudioSessionId();
						gainControl = AutomaticGainControl
								.create(audioSessionId);
						if (gainControl != null) {
							gainControl.setEnabled(true);
						}
						noiseSuppressor = NoiseSuppressor
								.create(audioSessionId);
						if (noiseSuppressor != null) {
							noiseSuppressor.setEnabled(true);
						}
					}
				}
			}
		}
		// recorderReady stays false unless the recorder reached STATE_INITIALIZED.
		return recorderReady;
	}

	protected void startRecording() {
		if (audioRecord != null) {
			// The flag is set before the thread starts, so the writer loop sees it as true on its
			// first check.
			isRecording = true;
			recordStartTime = System.currentTimeMillis();
			recordThread = new Thread(new Runnable() {
				@Override
				public void run() {
					writeAudioToFile();
				}
			}, "AudioRecorder Thread");
			recordThread.start();
		}
	}

	protected void stopRecording() {
		isRecording = false;
		if (audioRecord != null) {
			try {
				Logger.debug("延迟录音中");
				// Waits at most VoiceprintMessages.recordMaxLength milliseconds for the recording
				// thread to finish before onStopRecording. isRecording is cleared first so the
				// recording thread leaves its loop after its current read.
				Thread writer = recordThread;
				if (writer != null) {
					writer.join(VoiceprintMessages.recordMaxLength);
				}
			} catch (InterruptedException e) {
				Logger.debug("延迟录音中");
			}
		}
		// The hook runs before AudioFileUtils.deleteTempRecord, so anything that needs the temp
		// recording has to use it inside onStopRecording.
		onStopRecording();
		AudioFileUtils.deleteTempRecord(context);
	}

	protected void writeAudioToFile() {
		// Each read fills at most one minimum-size buffer.
		byte buffer[] = new byte[bufferSize];
		String tempFileName = AudioFileUtils.getTempRecordFileName();
		FileOutputStream outputStream = null;

		try {
			outputStream = context.openFileOutput(tempFileName,
					Context.MODE_PRIVATE);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Logger.debug(e.toString());
		}

		// If the file cannot be opened, nothing is read, no volume is queued and no reset message
		// is sent.
		if (outputStream != null) {
			while (isRecording) {
				Long t = System.currentTimeMillis();
				// read blocks until data arrives, so isRecording is checked once per buffer.
				int readCount = audioRecord.read(buffer, 0, bufferSize);
				if (readCount >= 0) {
					// With p equal to bufferSize, r is 0 and the single pass covers indexes 0 to
					// bufferSize, so the whole buffer forms one segment.
					int p = bufferSize / 1;
					int r = bufferSize % p;
					for (int k = 0; k < 1; k++) {
						long total = 0;
						int beginIndex = k == 0 ? k : k * p + r;
						int endIndex = k == 0 ? (k + 1) * p + r : (k + 1) * p
								+ r;
						for (int j = beginIndex; j < endIndex; j++) {
							total += Math.abs(buffer[j]);
						}
						// Mean absolute byte value scaled by 128. A mean of 48 gives 0.375 and is
						// kept. A mean of 25.6 gives 0.2 and is halved to 0.1. Anything at or
						// below 0.15 becomes a floor of 0.05.
						volume = total * 1.0 / (endIndex - beginIndex);
						volume /= 128.0;

						if (volume > 0.25) {
							volume = volume;
						} else if (volume > 0.15) {
							volume = volume * 0.5;
						} else {
							volume = 0.05;
						}
						Long tt = System.currentTimeMillis();
						// With an empty queue any elapsed time passes. With 2 queued and an
						// interval of 100 ms, more than 200 ms must have passed since the previous
						// read.
						if (tt - lastSampleTime > volumeQueue.size() * Math.max(chartUpdateInterval, 100)) {
							QueueUtils.putDouble(volumeQueue, volume);
							Message message = new Message();
							chartHandler.sendMessage(message);
							onVolumeUpdated();
						}
						// Updated after every read, whether or not a sample was queued, so the gap
						// measured above is always the time since the last read.
						lastSampleTime = tt;
						try {
							// Only the readCount bytes actually read are written.
							outputStream.write(buffer, 0, readCount);
						} catch (IOException e) {
							e.printStackTrace();
							Logger.debug(e.toString());
						}
					}
				} else {
					// 读取失败时结束录制
					break;
				}
			}
			// Sent after the loop whether it ended by the flag or by a failed read.
			Message message = new Message();
			resetChartHandler.sendMessage(message);

			try {
				outputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
				Logger.debug(e.toString());
			}
		}
		Logger.debug("isRecording : " + isRecording);
		Logger.debug("voiceBase exit writeAudioDataToFile()");
	}

	/**
	 * 警告弹出文本
	 */
	protected void showWarning(String text) {
		// One-button warning with the shared warning icon. The button only closes the dialog.
		DialogUtil.showDialog(
				context,
				true,
				null,
				CcbApplication.jsonResults().context.getResources().getDrawable(
						com.symetor.android.mif.R.drawable.warning), text, null, null, "确定",
				new DialogButtonListener() {
					@Override
					public void onDialogButtonClicked(Dialog dialog) {
						dialog.dismiss();
					}
				});
	}

	/**
	 * 警告弹出文本并回调
	 */
	protected void showWarningWithCallback(String text,
			DialogButtonListener listener) {
		// Same dialog as showWarning, but the caller's listener decides what the button does,
		// including whether the dialog is dismissed.
		DialogUtil.showDialog(
				context,
				true,
				null,
				CcbApplication.jsonResults().context.getResources().getDrawable(
						com.symetor.android.mif.R.drawable.warning), text, null, null, "确定", listener);
	}

	/**
	 * 重试提示
	 */
	protected void showRetryDialog(String text, final RetryCallback callback) {
		// "取消" closes the dialog and finishes the activity. "重试" closes it and calls
		// callback.onRetry, so callback must be non-null.
		DialogUtil.showDialog(
				context,
				true,
				null,
				CcbApplication.jsonResults().context.getResources().getDrawable(
						com.symetor.android.mif.R.drawable.warning), text, "取消",
				new DialogButtonListener() {
					@Override
					public void onDialogButtonClicked(Dialog dialog) {
						dialog.dismiss();
						VoiceBaseActivity.this.finish();
					}
				}, "重试", new DialogButtonListener() {
					@Override
					public void onDialogButtonClicked(Dialog dialog) {
						dialog.dismiss();
						callback.onRetry();
					}
				});
	}

	/**
	 * 提示
	 */
	protected void showAlert(String text) {
		// Notice-style dialog using this activity's own warn icon. The button only dismisses it.
		DialogUtil.showNoticeDialog(
				context,
				null,
				false,
				null,
				this.getResources().getDrawable(R.drawable.warn),
				text, null, null, "确定", new DialogButtonListener() {
					@Override
					public void onDialogButtonClicked(Dialog dialog) {
						dialog.dismiss();
					}
				});
	}

	/**
	 * 警告弹出文本并回调
	 */
	protected void showAlertWithCallback(String text,
			DialogButtonListener listener) {
		// Same notice dialog as showAlert, with the button handled by the caller's listener.
		DialogUtil.showNoticeDialog(
				context,
				null,
				false,
				null,
				this.getResources().getDrawable(R.drawable.warn),
				text, null, null, "确定", listener);
	}

	/**
	 * Implemented by subclasses to repeat an attempt when the user picks the retry button in
	 * showRetryDialog.
	 */
	protected interface RetryCallback {
		public void onRetry();
	}
}
