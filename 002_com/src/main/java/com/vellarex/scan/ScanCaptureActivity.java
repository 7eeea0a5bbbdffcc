/*
 * Opens the camera onto a SurfaceView, draws a viewfinder over it, and hands decoding to a
 * CaptureHandler. The camera is opened in initCamera once a preview surface exists. That happens
 * either from surfaceCreated or, when the surface survived a pause, straight from onResume, and
 * hasSurface decides which path is taken. When the handler reports a decode through handleDecode,
 * the activity beeps and vibrates, returns the decoded text as RESULT_OK under "BILL_2DCODE", and
 * finishes. onPause quits the handler and closes the camera driver, and onDestroy shuts down the
 * inactivity timer and releases the beep player.
 */
package com.vellarex.scan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.brinolin.main.R;
import com.symetor.common.log.Logger;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.vellarex.scan.camera.CameraManager;
import com.vellarex.scan.view.ViewfinderView;

import java.io.IOException;
import java.util.Collection;

/**
 * This activity opens the camera and does the actual scanning on a background
 * thread. It draws a viewfinder to help the user place the barcode correctly
 * and returns the decoded text as the activity result.
 */
public class ScanCaptureActivity extends Activity implements SurfaceHolder.Callback {
	private ViewfinderView viewfinderView;

	private CaptureHandler captureHandler;

	/**
	 * Set true in surfaceCreated and false in surfaceDestroyed; onResume uses it to choose between
	 * opening the camera now and waiting for the surface callback.
	 */
	private boolean hasSurface;

	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	private boolean vibrate;
	private CameraManager cameraManager;

	private Context context;

	private String characterSet;
	private Collection<BarcodeFormat> decodeFormats;

	SurfaceView surfaceView;
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// 界面显示
		setContentView(R.layout.ip_activity_capture);
		this.context = this;
		cameraManager = new CameraManager(this);
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		viewfinderView.setCameraManager(cameraManager);

		Button cancelButton = (Button) findViewById(R.id.btn_cancel_scan);
		cancelButton.setBackgroundResource(R.drawable.ysh_btn_bg);
		// The cast assumes the button's parent layout gives it margin layout params; the 20 is in
		// raw pixels.
		ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) cancelButton.getLayoutParams();
		p.bottomMargin = 20;
		cancelButton.setTextColor(Color.WHITE);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
	}
	/**
	 * 返回对应操作的处理
	 */
	@Override
	public void onBackPressed() {
		finish();
	}
	@Override
	protected void onResume() {
		super.onResume();
		surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			// The activity was paused but not stopped, so the surface still
			// exists. Therefore
			// surfaceCreated() won't be called, so init the camera here.
			initCamera(surfaceHolder);
		} else {
			// Install the callback and wait for surfaceCreated() to init the
			// camera.
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// The beep is turned on only when the ringer is in normal mode, so silent and vibrate
		// modes get no sound.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		// Must follow the playBeep decision, because initBeepSound creates the player only when
		// playBeep is true.
		initBeepSound();
		vibrate = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The capture handler is stopped and dropped before the camera driver closes, so that no
		// decoding continues against a released camera, and the next initCamera builds a fresh
		// handler.
		if (captureHandler != null) {
			captureHandler.quit();
			captureHandler = null;
		}
		cameraManager.closeDriver();
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		// If opening the driver fails, the error is logged and no capture handler is created, so
		// the preview shows but nothing is decoded.
		try {
			cameraManager.openDriver(surfaceHolder);
		} catch (IOException ioe) {
			Logger.error(ioe.toString());
			return;
		} catch (RuntimeException e) {
			Logger.error(e.toString());
			return;
		}
		if (captureHandler == null) {
			captureHandler = new CaptureHandler(this, decodeFormats, characterSet, cameraManager);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard keeps a second surfaceCreated callback from opening the camera twice.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;

	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	String resultText = "";
	String statusText = "";

	/**
	 * A valid barcode has been found, so give an indication of success and
	 * return the result.
	 * 
	 * @param rawResult
	 *            The contents of the barcode.
	 * @param barcode
	 *            The barcode image
	 */
	public void handleDecode(Result rawResult, Bitmap barcode) {
		inactivityTimer.onActivity();

		viewfinderView.setResult(true);

		playBeepAndVibrate();

		Logger.debug("handleDecode handleDecode====>>>" + rawResult.getText());

		// The decoded string is returned under "BILL_2DCODE", which is the key
		// ScanReceiptQueryActivity reads in handleActivityResult.
		resultText = rawResult.getText();// 扫描出的2D 字符串

		Intent intent = new Intent();
		intent.putExtra("BILL_2DCODE", resultText);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void initBeepSound() {
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);

			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

			mediaPlayer.setOnCompletionListener(beepListener);
			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
			try {
				// The beep comes from the raw resource R.raw.beep, read through its file
				// descriptor offset and length. The descriptor is closed once the data source is
				// set, and the volume is fixed at 10 percent on both channels.
				mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());

				file.close();
				mediaPlayer.setVolume(0.10f, 0.10f);
				mediaPlayer.prepare();
			} catch (IOException e) {
				Logger.error(e.toString());
				// After a load failure the player is left null, so playBeepAndVibrate skips the
				// sound but still vibrates.
				mediaPlayer = null;
			}
		}
	}

	private static final long VIBRATE_DURATION = 200L;

	private void playBeepAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			@SuppressWarnings("ResourceType")
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			// Vibrates for 200 ms (VIBRATE_DURATION), using the system vibrator service.
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			// Rewinds after each playback, so the next start() plays the beep again from the
			// beginning.
			mediaPlayer.seekTo(0);
		}
	};

	// getter

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	/**
	 * Returns null while the activity is paused, because onPause clears the handler.
	 */
	public Handler getCaptureHandler() {
		return captureHandler;
	}

	public CameraManager getCameraManager() {
		return cameraManager;
	}
}
