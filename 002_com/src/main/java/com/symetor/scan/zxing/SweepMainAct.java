/*
 * Runs a scan screen that reads QR codes and barcodes either live from the camera through
 * CaptureHandler or from a picked image decoded with ZXing's MultiFormatReader. Both paths feed
 * handleDecodedText, which routes the text by its content and by the selected mode: back to the AA
 * flow, to collection, server query, menu, payment page, URL or bill screens. Server queries run
 * on worker threads and post their results to mainHandler or transHandler on the UI thread, and
 * the error dialogs call restartScanning to reopen the camera. The camera opens only once a
 * preview surface exists, and it closes in onPause and stopScanning. pendingAction and lastQrCode
 * let a login result with request code 700 replay the scan that needed login.
 */
package com.symetor.scan.zxing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.symetor.aapay.AAEnterCipherActivity;
import com.symetor.base.CcbActGroup;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.btwapview.config.StringTable;
import com.symetor.btwapview.domain.BTCRequest;
import com.symetor.btwapview.domain.ElementNode;
import com.symetor.btwapview.domain.QueryResult;
import com.symetor.btwapview.http.HttpRequester;
import com.symetor.btwapview.navigation.WapViewController;
import com.symetor.btwapview.ui.BTCBankActivity;
import com.symetor.btwapview.ui.BTCElementFactory;
import com.symetor.btwapview.ui.FormDataResolver;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.R;
import com.symetor.common.camera.CameraIntents;
import com.symetor.common.config.UrlConfig;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.DialogUtil.DialogButtonListener;
import com.symetor.login.LoginLauncher;
import com.symetor.mobile_ccbwebview.WebViewLauncher;
import com.symetor.scan.MenuLauncher;
import com.symetor.scan.ScanInterceptImpl;
import com.symetor.scan.ScanResultParser;
import com.symetor.scan.zxing.view.ScanViewCallback;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;
import com.symetor.utils.Base64Codec;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.vellarex.scan.InactivityTimer;
import com.vellarex.scan.ScanTDCodeResultActivity;
import com.vellarex.scan.camera.CameraManager;
import com.vellarex.scan.view.ViewfinderView;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支持二维码、条形码识别的扫一扫主页面
 */
public class SweepMainAct extends CcbBaseAct implements SurfaceHolder.Callback {
	
	/**
	 * Always this activity once initViews has run; it is cast to Activity by the album button and
	 * by JsBridge.
	 */
	private Context context;						// 记录环境上下文
	/**
	 * Request and render session created with caching and history on; queryTransferCode sends
	 * through it, and transHandler hands it to the application before opening BTCBankActivity.
	 */
	private WapViewController btwSession;
	private CcbApplication app;
	private CameraManager cameraManager;
	
	/**
	 * Non-null only while live decoding runs: initCamera creates it, and onPause and stopScanning
	 * quit it and set it back to null, so every use checks for null first.
	 */
	private CaptureHandler captureHandler;
	/**
	 * Set by surfaceCreated and cleared by surfaceDestroyed; onResume reads it to choose between
	 * opening the camera at once and waiting for the surface callback.
	 */
	private boolean hasSurface;
	private InactivityTimer inactivityTimer;
	/**
	 * Built by initBeepSound only when playBeep is true; kept across resumes and released in
	 * onDestroy.
	 */
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	private boolean vibrate;
	/**
	 * decodeFormats and characterSet are reset to null on each onResume and passed unchanged to a
	 * newly created CaptureHandler.
	 */
	private Collection<BarcodeFormat> decodeFormats;
	private String characterSet;
	
	private RadioButton normalModeRadio = null;		// 普通模式(可识别二维码)
	private RadioButton billModeRadio = null;		// 票据模式
	private TextView hintText = null;				// 提示语
	
	private String lastQrCode;						// 上一次扫出的二维码（在跳转登录后使用）
	private ViewfinderView viewfinder = null;		// 相机上的取景框（画在SurfaceView外）
	private SurfaceView surfaceView = null;			// 预览相机的SurfaceView（无法画到其它View上）
	private boolean fromAaFlow = false;				// 标记本次Activity是否来自于AA收款流程
	private Button rightTitleButton = null;			// 标题右边的按钮
	private int pendingAction = 0;					// 未决定的行为标记（0=无，1=收款码交易，2=快捷入口）
	/**
	 * Set by handleUrl and read later by the open button in showMessageDialog, so that dialog
	 * depends on handleUrl having run first.
	 */
	private String webUrl;
	/**
	 * Loading dialog for the hidden payment WebView; the 20 second timeout checks that it is still
	 * showing before reporting an error.
	 */
	private Dialog webDialog = null;
	
	/** 模式切换处理 */
	private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Switching mode fires this listener for both radios, once unchecking the old one;
			// ignoring the unchecked call leaves styling to the newly checked button alone.
			if(!isChecked) {								// 切换过来时进入
				return;
			}
			
			switch(buttonView.getId()) {
			case R.id.main_bill_radio:						// 切换到票据模式
				hintText.setText(R.string.bill_scan_hint);
				billModeRadio.setTextColor(getResources().getColor(R.color.white));
				normalModeRadio.setTextColor(getResources().getColor(R.color.white_trans70));
				billModeRadio.setBackgroundResource(com.brinolin.main.R.drawable.bg_nn);
				normalModeRadio.setBackgroundResource(0);
				break;
				
			case R.id.main_normal_radio:					// 切换到普通模式（可识别二维码）
			// Any other id falls through to the normal-mode look, so normal is the fallback style.
			default:
				hintText.setText(R.string.scanner_hint);
				normalModeRadio.setTextColor(getResources().getColor(R.color.white));
				billModeRadio.setTextColor(getResources().getColor(R.color.white_trans70));
				normalModeRadio.setBackgroundResource(com.brinolin.main.R.drawable.bg_nn);	
				billModeRadio.setBackgroundResource(0);
				break;
			}			
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, because every findViewById there reads from it.
		setContentView(R.layout.scan_captura);
		
		initViews();
	}

	/** 初始化页面组件 */
	private void initViews() {
		initTitle();
		
		context = this;
		// Read once at creation; when true, every non-empty decode is broadcast back and the
		// activity finishes, whatever the mode.
		fromAaFlow = getIntent().getBooleanExtra("isFromAA", false);
		btwSession = new WapViewController(context);
		btwSession.setCacheEnabled(true);
		btwSession.setKeepHistory(true);
		btwSession.setLongTimeout(false);
		app = (CcbApplication) context.getApplicationContext();
		
		normalModeRadio = (RadioButton) findViewById(R.id.main_normal_radio);
		// The radio is checked before the listener is attached further down, so the listener does
		// not fire here and the initial hint and colours are set directly by the next lines.
		normalModeRadio.setChecked(true);
		billModeRadio = (RadioButton) findViewById(R.id.main_bill_radio);
		hintText = (TextView) findViewById(R.id.main_text_hint);
		hintText.setText(R.string.scanner_hint);
		billModeRadio.setTextColor(getResources().getColor(R.color.white_trans70));
		normalModeRadio.setTextColor(getResources().getColor(R.color.white));
		
		// One CameraManager is shared by the viewfinder and, later, by each CaptureHandler created
		// in initCamera.
		cameraManager = new CameraManager(this);
		viewfinder = (ViewfinderView) findViewById(R.id.viewfinder_view);
		viewfinder.setCameraManager(cameraManager);
		
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        
		normalModeRadio.setOnCheckedChangeListener(checkedListener);
		billModeRadio.setOnCheckedChangeListener(checkedListener);
		
		rightTitleButton = (Button) findViewById(R.id.ccb_title_right_btn);
		rightTitleButton.setVisibility(View.VISIBLE);
		rightTitleButton.setText(R.string.sweep_album);
		rightTitleButton.setBackgroundResource(0);
		rightTitleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The result comes back with request code 100, which onActivityResult decodes as
				// an image.
				CameraIntents.openCamera((Activity)context, 100);
			}
		});
	}
	
    /** 重载Activity的onResume方法 */
	@Override
	protected void onResume() {
		super.onResume();
		surfaceView = (SurfaceView) findViewById(R.id.scanner_scan_surface);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // After a pause that did not destroy the surface, the camera can open at once; otherwise
        // this activity waits for surfaceCreated.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        
        // Cleared on each resume, so a handler created after this point always gets null format
        // and charset choices.
        decodeFormats = null;
        characterSet = null;
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Silent and vibrate ringer modes turn the beep off; vibration stays on because it is set
        // to true below regardless of mode.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
        	playBeep = false;
        }
        // Must follow the playBeep decision, because initBeepSound builds the player only when
        // playBeep is true.
        initBeepSound();
        vibrate = true;
	}
	
	/** 设置标题 */
	private void initTitle() {
		super.useDefaultTitle("扫一扫", false, false);
	}
	
    /**
     * 初始化相机
     * @param surfaceHolder
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        // On failure the method returns with captureHandler still null, so nothing decodes and the
        // user sees no dialog, only a log entry.
        try {
            cameraManager.openDriver(surfaceHolder);
        } catch (IOException ioe) {
        	Logger.error(ioe.toString());
            return;
        } catch (RuntimeException e) {
        	Logger.error(e.toString());
            return;
        }
        // Created only when absent, so a repeated call through restartScanning does not start a
        // second handler while one is alive.
        if (captureHandler == null) {
        	captureHandler = new CaptureHandler(this, decodeFormats, characterSet, cameraManager, captureCallback);
        }
    }

    private void initBeepSound() {
        if (playBeep && mediaPlayer == null) {
            // Volume keys on this screen then adjust the music stream, the same stream the beep
            // uses.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepCompletionListener);

            // A raw resource sits inside the package file, so the player needs the descriptor
            // together with its start offset and length rather than the descriptor alone.
            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(0.10f, 0.10f);
                mediaPlayer.prepare();
            } catch (IOException e) {
            	Logger.error(e.toString());
                // With the player left null, playBeepAndVibrate skips the sound but still
                // vibrates.
                mediaPlayer = null;
            }
        }
    }
    
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
        // Guards against opening the camera twice if the surface is reported again.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag changes here; the camera itself is closed by onPause or stopScanning.
        hasSurface = false;
	}
	
	/** 重载Activity的onPause方法  */
	@Override
	protected void onPause() {
		super.onPause();
		
        // The decode handler is quit before the driver closes, so no decoding runs against a
        // released camera.
        if (captureHandler != null) {
        	captureHandler.quit();
        	captureHandler = null;
        }
        cameraManager.closeDriver();
	}
			
	/** 重载Activity的onStop方法 */
	@Override
	protected void onStop() {
		super.onStop();
		DialogUtil.dismissAll();					// 关闭所有对话框
		stopScanning();								// 停止扫描
	}

	/** 重载Activity的onDestroy方法 */
	@Override
	protected void onDestroy() {
		// Runs before super.onDestroy so the timer and the player are released while the activity
		// is still intact.
		inactivityTimer.shutdown();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}
		
	/** 处理Activity返回结果数据（从相册拿出的数据依然需要调用处理逻辑） */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {		
		// Only a successful image pick with request code 100 and a non-null intent is decoded
		// here.
		if(resultCode == Activity.RESULT_OK && requestCode == 100 && intent != null) {
			// The system calls onActivityResult before onResume, so this delayed onPause closes
			// the camera that the following resume reopens, about one second later, while the
			// picked image's result is being shown.
			new Handler().postDelayed(new Runnable(){
				@Override
				public void run() {
					onPause();
				}
			}, 1000);
			Uri uri = intent.getData();
			Bitmap bitmap = null;
			try {
				// If loading fails, bitmap stays null; decodeBitmapText then fails inside its own
				// try and returns null, and handleDecodedText shows the empty-result dialog.
				bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
			} catch (Exception e) {
				Logger.error(e.toString());
			}
			String result = decodeBitmapText(bitmap);
			handleDecodedText(result);
		}
		
		// 在登录成功的情况下，处理上一次缓存的请求
		if(resultCode == Activity.RESULT_OK && requestCode == 700) {
			// 700 is the request code that transHandler gives LoginLauncher; 1 replays the query
			// for lastQrCode, and 2 relaunches the menu entry.
			switch(pendingAction) {
			case 1:							// 上次的缓存是二维码查询
				queryTransferCode(lastQrCode);
				break;
			case 2:							// 上次的缓存是快捷入口
				MenuLauncher.relaunch(this);
				break;
			default:
				break;
			}
		}
		
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	
	/** zxing库中的光线原理（相册解析需要）  */
	private final class PixelLuminanceSource extends LuminanceSource {

		private byte[] matrix;

		/** 构造函数 */
		protected PixelLuminanceSource(Bitmap bitmap) {
			super(bitmap.getWidth(), bitmap.getHeight());

			// 首先，要取得该图片的像素数组内容
			int[] data = new int[bitmap.getWidth() * bitmap.getHeight()];
			this.matrix = new byte[bitmap.getWidth() * bitmap.getHeight()];
			// A stride of getWidth() packs the rows one after another, so pixel (x, y) lands at
			// index y * width + x in both arrays.
			bitmap.getPixels(data, 0, getWidth(), 0, 0, getWidth(), getHeight());

			// 将int数组转换为byte数组，取像素的亮度 (R + 2G + B) / 4 作为辨析内容
			for (int i = 0; i < data.length; i++) {
				// Alpha is ignored. For a pixel 0xFF8040C0: R=128, G=64, B=192, so (128 + 2*64 +
				// 192) / 4 = 448 / 4 = 112. The largest result is 255, and the cast keeps its low
				// 8 bits, so values above 127 are stored as negative Java bytes.
				matrix[i] = (byte) ((((data[i] >> 16) & 0xff) + 2 * ((data[i] >> 8) & 0xff) + (data[i] & 0xff)) / 4);
			}
		}

		@Override
		public byte[] getMatrix() {
			return matrix;
		}

		@Override
		public byte[] getRow(int y, byte[] row) {
			// Writes one row into the caller's array, which must hold at least getWidth() bytes,
			// and returns that same array.
			System.arraycopy(matrix, y * getWidth(), row, 0, getWidth());
			return row;
		}
	}
	
	/** 根据图片还原二维码文本  */
	private String decodeBitmapText(Bitmap bitmap) {
		// Returns null for any failure: a null bitmap, an image with no readable code, or any
		// other exception from ZXing.
		String result = null;
		
		try {
			PixelLuminanceSource source = new PixelLuminanceSource(bitmap);
			// HybridBinarizer turns the luminance bytes into the black and white bit matrix that
			// the reader scans.
			BinaryBitmap bitmap1 = new BinaryBitmap(new HybridBinarizer(source));
			
			Hashtable hints = new Hashtable();
			hints.put(DecodeHintType.CHARACTER_SET, "UTF8");		// 设置二维码内容的编码
			
			// A fresh reader per call tries each format it supports against the image, using the
			// hints for character decoding.
			MultiFormatReader reader = new MultiFormatReader();
			Result result1 = reader.decode(bitmap1, hints);
			result = result1.getText();
		} catch (Exception e) {
			Logger.error(e.toString());
		}
		
		return result;
	}

	/** 识别回调 */
	private CaptureHandler.CaptureResultListener captureCallback = new CaptureHandler.CaptureResultListener() {
		/** 识别结果已生成 */
		@Override
		public void onDecoded(Result rawResult, Bitmap barcode) {

			// The activity must be hosted in a CcbActGroup, or this cast fails; when another
			// activity of the group is in front, the result is dropped and the camera stops.
			CcbActGroup group=(CcbActGroup)getParent(); 
			Activity currentActivity=group.getCurrentActivity();
			if(!(currentActivity instanceof SweepMainAct)){
				stopScanning();
				return;
			}
			// Each decode counts as activity for the inactivity timer.
			inactivityTimer.onActivity();
			viewfinder.setResult(true);
			playBeepAndVibrate();
			// ZXing's Result.toString returns the decoded text, so this passes the same text a
			// gallery decode would.
			handleDecodedText(rawResult.toString());
			// Stops the handler and the camera so no further frames decode while this result is
			// handled; the dialogs later reopen them through restartScanning.
			onPause();
		}
		
		/** 重新绘制取景框 */
		@Override
		public void onRestart(){
			viewfinder.drawViewfinder();
		}

		/** 获取扫描区的回调 */
		@Override
		public ScanViewCallback getScanViewCallback() {
			// A new ScanViewCallback wrapping the viewfinder is built on each call.
			return new ScanViewCallback(viewfinder);
		}
	};
	
    private final MediaPlayer.OnCompletionListener beepCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
		public void onCompletion(MediaPlayer mediaPlayer) {
            // Rewinds after each beep so the next start plays from the beginning.
            mediaPlayer.seekTo(0);
        }
    };
    
    private void playBeepAndVibrate() {
    	 if (playBeep && mediaPlayer != null) {
    		 mediaPlayer.start();
     	}
         if (vibrate) {
             Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
             // Vibrates for 200 ms; the beep and the vibration are independent, so either can
             // happen without the other.
             vibrator.vibrate(200L);
         }
     }
	
    /**
     * 处理二维码解出的语句
     * @param qrCode
     */
	private void handleDecodedText(final String qrCode) {
		// Order matters: empty text first, then the AA return, then collection codes in either
		// mode, and only then the normal or bill branch. A collection code scanned in bill mode
		// still opens AAEnterCipherActivity.
		if(BtwapUtils.isEmpty(qrCode)) {				// 扫描结果无效
			showErrorDialog(getResources().getString(R.string.scan_result_empty));
		}
		else if (fromAaFlow) {							// 来自于AA收款查询密码键盘的扫描（直接返回即可）
			// The action and extra names must match the receiver registered by the AA flow.
			Intent intent = new Intent("AA_SWEEP_RECEIVER");
			intent.putExtra("AA_SWEEP_RETURN_TEXT", qrCode);
			sendBroadcast(intent);
			finish(null);
		}
		else if(isAaCollectionCode(qrCode)) {			// 收款二维码
			Intent intent = new Intent(this, AAEnterCipherActivity.class);
			intent.putExtra("isFromSweep", true);
			intent.putExtra("qrCode", qrCode);
			intent.putExtra("activityId", getId());
			startActivity(intent);
		}

		else if(normalModeRadio.isChecked()) {				// 一般模式（可扫描二维码，并有多种调用分支）
			// Reset before each normal-mode dispatch, so a later login result replays only an
			// action set by this scan.
			pendingAction = 0;
			lastQrCode = qrCode;
			if (qrCode.startsWith("[CCB]")) {					// 扫描强密二维码
				// Shown on the UI thread here and dismissed by queryTdCode at the end of its
				// worker thread.
				progressDialog = DialogUtil.showLoadingDialog(CcbApplication.jsonResults().currentActivity);
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						// Gives the worker thread its own message queue; the quit runnable is
						// queued after anything queryTdCode posted to this thread, so loop()
						// drains that work and then ends the thread.
						Looper.prepare();
						queryTdCode(qrCode);
						new Handler().post(new Runnable() {
							@Override
							public void run() {
								Looper.myLooper().quit();
							}
						});
						Looper.loop();
					}
				});
				thread.start();
			} else if (qrCode.startsWith("[CCB_TRANS]")) {		// 收款码二维码交易
				// The query runs asynchronously, so pendingAction is set before the reply arrives,
				// and a 701 or 702 reply that prompts login can then replay it.
				queryTransferCode(qrCode);
				pendingAction = 1;
			} else if (qrCode.startsWith("[CCB_MEMU]")) {		// 快捷入口二维码
				// extractBracketJson returns the text between the last '[' and the last ']', and
				// MenuLauncher opens that entry.
				pendingAction = 2;
				MenuLauncher.openByJson(this, extractBracketJson(qrCode));
				viewfinder.setResult(false);
			} else if(isCcbPayUrl(qrCode)){					// 网银支付
				Logger.info("qrCode -----------> " + qrCode);
				// Appends a CallJs=1 parameter to the scanned payment URL before loading it.
				String url = qrCode + "&CallJs=1";
				// This WebView is never placed in a layout; the page reports back only through the
				// JsBridge object registered as mbcpay.
				final WebView view = new WebView(CcbApplication.jsonResults().currentActivity);
				view.getSettings().setJavaScriptEnabled(true);
				view.addJavascriptInterface(new JsBridge(), "mbcpay");
				view.setWebChromeClient(new WebChromeClient());
				// Every navigation is loaded by this client itself, returning true; the bridge is
				// attached only when the target has the same origin as a payment host and removed
				// otherwise.
				view.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						Logger.debug("-----shouldOverrideUrlLoading----打印url$---------" + url);
						if (isCcbPayHost(url)) {
							view.addJavascriptInterface(new JsBridge(), "mbcpay");
						} else {
							view.removeJavascriptInterface("mbcpay");
						}
						view.loadUrl(url);
						return true;
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						Logger.debug("-----onPageFinished----打印url$---------" + url);
						super.onPageFinished(view, url);
					}

					@Override
					public void onPageStarted(WebView view, String url, Bitmap favicon) {
						super.onPageStarted(view, url, favicon);
						Logger.debug("-----onPageStarted----打印url$---------" + url);
					}
				});

				Logger.info("url -----------> " + url);
				view.loadUrl(url);
				webDialog = DialogUtil.showLoadingDialog(CcbApplication.jsonResults().currentActivity);
				webDialog.setCancelable(true);
				// Back dismisses the dialog, stops loading and restarts scanning; returning true
				// for every key also consumes all other keys while the dialog shows.
				webDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if (KeyEvent.KEYCODE_BACK == keyCode) {
							dialog.dismiss();
							view.stopLoading();
							restartScanning();
						}
						return true;
					}
				});
				// 1000 * 20 ms is 20 seconds; if the loading dialog is still up by then, loading
				// stops and a message dialog appears whose button does nothing further.
				view.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (webDialog != null && webDialog.isShowing()) {
							webDialog.cancel();
							view.stopLoading();
							DialogUtil.showMessageDialog(CcbApplication.jsonResults().currentActivity, "网络环境或订单信息异常，请确认后重试", new DialogButtonListener() {
								@Override
								public void onDialogButtonClicked(Dialog dialog) {
									
								}
							});
						}
					}
				}, 1000 * 20);
			}
			else {												// 其它普通二维码（可能是一般二维码－条形码－网址）
				handleUrl(qrCode);
			}
		} else {											// 二维码查询票据
			// Bill mode passes the raw text unchanged to ScanTDCodeResultActivity under the extra
			// BILL_2DCODE.
			Intent intent = new Intent();
			intent.setClass(context, ScanTDCodeResultActivity.class);
			intent.putExtra("BILL_2DCODE", qrCode);
			startActivity(intent);
			viewfinder.setResult(false);
		}
	}
	

	
	/**
	 * 根据字符解析是否为AA收款码
	 * @param text
	 * @return
	 */
	private boolean isAaCollectionCode(final String text) {
		// The pipe is escaped because split takes a regex. "1234|P|AACollection", with P equal to
		// aa_qr_prefix, gives 3 items with a 4-character first item and so matches; a trailing "|"
		// still matches, since split drops trailing empty strings.
		String[]	items = text.split("\\|");
		String		prefix = getResources().getString(R.string.aa_qr_prefix);
		return (items.length == 3) && items[1].equals(prefix) && items[2].equals("AACollection") && (items[0].length() == 4);
	}

	private void handleUrl(String qrCode) {
		boolean isOtherUrl = false;
		webUrl = null;

		if (qrCode.indexOf("http://") != -1) {
			webUrl = qrCode.substring(qrCode.indexOf("http://"), qrCode.length()).trim();
			isOtherUrl = true;
		}

		if(qrCode.indexOf("https://") != -1) {
			webUrl = qrCode.substring(qrCode.indexOf("https://"), qrCode.length()).trim();
			isOtherUrl = true;
		}
		// The URLs stored in this table decide, through matchesUrl, which addresses open directly;
		// when the text has no http or https, webUrl is still null at this point.
		String selectSql = "select URL from CCB_SHOOTLIST";
		Cursor cursor = app.getDatabase().rawQuery(selectSql, context);
		if(app.getDatabase().matchesUrl(cursor, webUrl)){
			WebViewLauncher launcher = new WebViewLauncher(context);
			launcher.setTitle(getResources().getString(R.string.sweep_page_title));
			launcher.openUrl(webUrl, true, true);
			viewfinder.setResult(false);
		}
		else if(isOtherUrl){								// 扫描其它Url地址
			showMessageDialog(getResources().getString(R.string.not_ccburl_front)
					+ qrCode + getResources().getString(R.string.not_ccburl_end));
		} else {											// 其它错误二维码
			showErrorDialog(getResources().getString(R.string.not_ccburl_front)
					+ qrCode);
		}
	}
	
	/**
	 * 显示链接网页对话框
	 * @param message
	 */
	public void showMessageDialog(final String message) {
		// Both buttons dismiss the dialog and restart scanning; the open button also acts on
		// webUrl, sending addresses that end in .apk, .rar or .exe to the system viewer and
		// opening all others in the in-app web view.
		DialogUtil.showDialog(CcbApplication.jsonResults().currentActivity, true, null, null, message,
				RequestHelper.getString2(R.string.cancel),
				new DialogButtonListener() {
			@Override
			public void onDialogButtonClicked(Dialog dialog) {
				dialog.dismiss();
				restartScanning();
			}
		}, RequestHelper.getString2(R.string.accredit_open), new DialogButtonListener() {
			@Override
			public void onDialogButtonClicked(Dialog dialog) {
				dialog.dismiss();
				restartScanning();
				if((!AppHelper.isNullOrEmpty(webUrl))) {
					if(webUrl.endsWith(".apk") || webUrl.endsWith(".rar")
							|| webUrl.endsWith(".exe")) {
						Intent intent = new Intent(
								Intent.ACTION_VIEW, Uri.parse(webUrl));
						CcbApplication.jsonResults().currentActivity.startActivity(intent);
					} else {
						WebViewLauncher launcher = new WebViewLauncher(context);
						launcher.setTitle(getResources().getString(R.string.sweep_page_title));
						launcher.openUrl(webUrl, true, true);
					}
				}
			}
		});
	}

	/** 查询强密码 */
	private Dialog progressDialog;
	/**
	 * Runs on a worker thread and blocks for up to 45000 ms. Its outcome reaches the UI only as a
	 * mainHandler message: EXECUTE_SCAN with the result message, EXECUTE_SCAN_EXCEPTION with the
	 * server text, or ERROR_MESSAGE for a null map, a non-200 code, an empty value, a failed parse
	 * or an exception.
	 */
	private void queryTdCode(final String qrCode) {
		BTCRequest request = new BTCRequest();
		HashMap<String, String> queryMap = new HashMap<String, String>();
		request.setUrl(StringTable.getAppKey() + StringTable.decode(StringTable.encodedTable7));
		// Sends the whole scanned text, prefix included, as the tdcString parameter.
		queryMap.put("tdcString", "" + qrCode);
		request.setParams(queryMap);
		request.setMethod("post");
		
		HttpRequester httpRequester = new HttpRequester(this.context);
		httpRequester.setTimeout(45000);
		httpRequester.setMustParamEnabled(true);
		Map<String, Object> returnMap = httpRequester.requestForString(request);
		
		if (returnMap!=null&&"200".equals(returnMap.get("RESULT_CODE"))) {
			String qrValue = (String) returnMap.get("RESULT_VALUE");
			if (!BtwapUtils.isEmpty(qrValue)) {
				ScanResultParser jsonParser = new ScanResultParser();
				try {
					// A false parse means the reply could not be read at all; a parsed reply then
					// splits on its own success flag.
					if(!jsonParser.parse(qrValue)){
						Message msg = mainHandler.obtainMessage(ERROR_MESSAGE, null);
						mainHandler.sendMessage(msg);
					}else{
						if(jsonParser.getResult().isSuccess()){
							Message msg = mainHandler.obtainMessage(EXECUTE_SCAN, jsonParser.getResult().getMessage());
							mainHandler.sendMessage(msg);
						}else{
							Message msg = mainHandler.obtainMessage(EXECUTE_SCAN_EXCEPTION, jsonParser.getResult().getMessage());
							mainHandler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					Logger.error(e.toString());
					Message msg = mainHandler.obtainMessage(ERROR_MESSAGE, null);
					mainHandler.sendMessage(msg);
				}
			} else {
				Message msg = mainHandler.obtainMessage(ERROR_MESSAGE, null);
				mainHandler.sendMessage(msg);
			}
		} else {
			Message msg = mainHandler.obtainMessage(ERROR_MESSAGE, null);
			mainHandler.sendMessage(msg);
		}
		
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog.cancel();
		}
	}
		
	/** 通过二维码查询交易 */
	private void queryTransferCode(final String qrCode) {
		// Builds a post request with the fixed TXCODE and the session values from the application;
		// TRANSQRC carries the full scanned text.
		BTCRequest request = new BTCRequest();
		request.setUrl(StringTable.getAppKey() + StringTable.decode(StringTable.encodedTable2));
		HashMap<String, String> queryMap = new HashMap<String, String>();
		queryMap.put("TXCODE", "SFK016");
		queryMap.put("USERID", app.getLoginUserId());
		queryMap.put("MBSKEY", app.getMbsKey());
		queryMap.put("SKEY", app.getSKey());
		queryMap.put("BRANCHID", app.getBranchId());
		queryMap.put("TRANSQRC", qrCode);// 支付码
		request.setParams(queryMap);
		request.setMethod("post");
		
		final Dialog dialog = DialogUtil.showLoadingDialog(CcbApplication
				.jsonResults().currentActivity);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Blocks the worker thread; a null map is posted as a connection error with no
				// details, any other map as a response for transHandler to check.
				Map<String, Object> returnMap = btwSession.sendRequest(request, context);
				if (returnMap == null) {
					Message msg = transHandler.obtainMessage(
							QR_CODE_CONNECT_ERROR, null); // fail
					transHandler.sendMessage(msg);
				} else {
					Message msg = transHandler.obtainMessage(TRANS_RESPONSE,
							returnMap); // success
					transHandler.sendMessage(msg);
				}
				// The dialog is dismissed after the message is posted, from the worker thread.
				if (dialog != null) {
					dialog.dismiss();
					dialog.cancel();
				}
			}
		}).start();
	}
	
	/**
	 * Created with the activity on the main thread, so handleMessage runs on the UI thread for
	 * messages posted by queryTdCode's worker.
	 */
	private Handler mainHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case EXECUTE_SCAN:						// 扫描成功
				String url = (String) msg.obj;
				final WebViewLauncher urlLauncher = new WebViewLauncher(context);
				urlLauncher.setScheme("MBCBUY://", ScanInterceptImpl.class.getName());
				String curUrl = null;
				try {
					// The server message is Base64; decoding its bytes as ISO-8859-1 maps each
					// byte to one character. If decoding fails, curUrl stays null and is still
					// passed to openUrl.
					curUrl = new String(Base64Codec.decode(url), "ISO8859-1");
				} catch (Exception e) {
					Logger.error(e.toString());
				}
				urlLauncher.openUrl(curUrl, true, true);
				Logger.info("URL =" + curUrl);
				viewfinder.setResult(false);
				break;

			case EXECUTE_SCAN_EXCEPTION:			// 扫描异常
				final String string = (String) msg.obj;
					// Shows the server's text with a warning icon, no title and one cancel button
					// that restarts scanning.
					DialogUtil.showDialog(CcbApplication.jsonResults().currentActivity,
							false,
							null,
							SweepMainAct.this.context.getResources().getDrawable(com.symetor.android.mif.R.drawable.warning),
							string,
							null,
							null,
							RequestHelper.getString2(R.string.cancel),
							new DialogButtonListener() {
						@Override
						public void onDialogButtonClicked(Dialog dialog) {
							dialog.dismiss();
							restartScanning();
						}
					});
				break;

			case ERROR_MESSAGE:
				showErrorDialog(SweepMainAct.this.context.getResources().getString(R.string.scan_result_invalid));
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Codes need to be distinct only within the handler that reads them; EXECUTE_SCAN and
	 * TRANS_RESPONSE share a value but go to different handlers.
	 */
	private static final int ERROR_MESSAGE = 0x00cb;
	private static final int EXECUTE_SCAN = 0x00c8;
	private static final int EXECUTE_SCAN_EXCEPTION = 0x00ca;

	private static final int QR_CODE_CONNECT_ERROR = 0x00c9;
	private static final int TRANS_RESPONSE = 0x00c8;
	private Handler transHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TRANS_RESPONSE:
				Map returnMap = (Map) msg.obj;
				// Code 200 renders the reply and opens the first row of type card: as an alert
				// dialog when its params type is alert, otherwise by storing the result and
				// session in the application and starting BTCBankActivity. Without a card row
				// nothing opens, and the viewfinder is still reset.
				if ("200".equals(returnMap.get("RESULT_CODE"))) {
					String string = (String) returnMap.get("RESULT_VALUE");
					try {
						QueryResult queryResult = btwSession
								.loadAndRender(string);
						if (queryResult != null) {
							ElementNode cardNode = null;
							for (ElementNode row : queryResult.getRows()) {
								if (row != null
										&& "card".equals(row
												.getType())) {
									cardNode = row;
									break;
								}
							}
							if (cardNode != null) {
								if (cardNode.getParams() != null
										&& "alert".equals(cardNode.getParams()
												.get("type"))) {
									BTCElementFactory
											.create(context, cardNode,
													btwSession)
											.draw(FormDataResolver.MODE_ALERT,
													FormDataResolver.ACTION_DIALOG,
													null, 0, null);
								} else {
									app.setQueryResult(queryResult);
									app.setWapViewController(btwSession);
									btwSession.setKeepHistory(true);
									Intent intent = new Intent();
									intent.setClass(context,
											new BTCBankActivity().getClass());
									startActivity(intent);
								}
							}
							viewfinder.setResult(false);
						}
					} catch (Exception ex) {
						// Any failure in rendering or drawing shows the bill-invalid text rather
						// than the generic one.
						showErrorDialog(SweepMainAct.this.context.getResources()
								.getString(R.string.bill_scan_result_invalid));
						Logger.error(ex.toString());
					}
				} else if("701".equals(returnMap.get("RESULT_CODE"))){
					// Codes 701 and 702 both prompt login with request code 700, differing only in
					// the boolean passed; onActivityResult then replays pendingAction.
					new LoginLauncher(context, 700).promptLogin(SweepMainAct.this, false);
					viewfinder.setResult(false);
				} else if("702".equals(returnMap.get("RESULT_CODE"))){
					new LoginLauncher(context, 700).promptLogin(SweepMainAct.this, true);
					viewfinder.setResult(false);
				} else {
					showErrorDialog(SweepMainAct.this.context.getResources()
							.getString(R.string.scan_result_invalid));
				}
				break;
			case QR_CODE_CONNECT_ERROR:
				// The generic invalid text is the default; a map with a connect_exception entry
				// switches it to the https error text for peer verification failures, and for
				// handshake failures whose text mentions certificate validation.
				String errorInfo = SweepMainAct.this.context.getResources().getString(R.string.scan_result_invalid);
				if(msg.obj != null) {
					Map throwmap = (Map)msg.obj;
					Exception throwable = (Exception) throwmap.get("connect_exception");
					if(throwable != null && throwable instanceof SSLHandshakeException) {
						/**
						*  https请求需要验证服务器端证书，给出异常不握手的特殊异常提示
						*/
						errorInfo = throwable.toString().contains("Could not validate certificate")?
								SweepMainAct.this.context.getResources().getString(R.string.https_connect_error_info):errorInfo;
					} else if(throwable != null && throwable instanceof SSLPeerUnverifiedException) {
						errorInfo = SweepMainAct.this.context.getResources().getString(R.string.https_connect_error_info);
					}
				}
				showErrorDialog(errorInfo);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 显示扫码过程中的错误信息
	 * @param info
	 */
	private void showErrorDialog(String info) {
		// Dialogs are shown on the application's current activity, not necessarily this one; not
		// cancelable, so the single button, which restarts scanning, is the way out.
		DialogUtil.showDialog(CcbApplication.jsonResults().currentActivity,
                false,
                null,
                null,
                info,
                null,
                null,
                RequestHelper.getString2(R.string.cancel),
                new DialogButtonListener() {
					@Override
					public void onDialogButtonClicked(Dialog dialog) {
						dialog.dismiss();
						restartScanning();
					}
				});
	}
	
	/**
	 * 提取二维码中的快捷入口
	 * @param qrCode
	 * @return
	 */
	private String extractBracketJson(String qrCode) {
		// Takes the text between the last '[' and the last ']': "[A][B]" gives "B". With no ']',
		// or a ']' before the last '[', substring throws, a format-error dialog appears and "" is
		// returned. The validity check below only logs; the text is returned either way.
		String json = "";
		try{
		json = qrCode.substring
				(qrCode.lastIndexOf("[")+1,qrCode.lastIndexOf("]"));
		}catch(StringIndexOutOfBoundsException ex){
			RequestHelper.showMessageDialog(null, "二维码格式错误");
			Logger.error(qrCode+"------二维码格式错误-------");
		}
		
		if(!"".equals(json)&&isValidJson(json)){
			Logger.debug("---------------------------->>>二维码快捷入口数据结构正确");
		}else{
			Logger.debug("---------------------------->>>二维码快捷入口数据结构错误");
		}
		return json;
	}
	
	/**
	 * 判断字符串是否是json字符串
	 * @param content
	 * @return
	 */
    private boolean isValidJson(String content) {
        // Only a JSON object counts; an array such as "[1]" fails the JSONObject parse and gives
        // false.
        boolean flag = false;
        try {
          new JSONObject(content);
        } catch (JSONException e) {
        	Logger.debug("-------->>>json转换出错");
          flag = true;
        }
        return flag ? false : true;
    }
    
    /**
     * 重新启动扫描
     */
    private void restartScanning() {
    	// Stops first so onResume can build a fresh CaptureHandler; if the surface is gone,
    	// onResume only re-registers the callback, captureHandler stays null and restartPreview is
    	// skipped.
    	stopScanning();
    	onResume();
    	viewfinder.setResult(false);
		if (captureHandler != null) {
			captureHandler.restartPreview();
		}
    }

    private boolean isCcbPayUrl(String url) {
    	// A plain prefix test against a fixed base address and against the configured
    	// UrlConfig.getIbsUrl() base, each followed by the same gateway path and ccbParam query.
    	return url.startsWith("https://ibs.bank.example/app/B2CMainPlatGate?ccbParam=")
				|| url.startsWith(UrlConfig.getIbsUrl() + "/app/B2CMainPlatGate?ccbParam=");
	}

    /**
     * Matches by origin rather than prefix, so a look-alike host or a different scheme fails; a
     * null URL never gets the bridge.
     */
    private boolean isCcbPayHost(String url) {
    	if (url == null) {
    		return false;
    	}
    	Uri target = Uri.parse(url);
    	return isSameOrigin(target, "https://ibs.bank.example") || isSameOrigin(target, UrlConfig.getIbsUrl());
    }

    /**
     * Scheme and host compare without case, and ports must be equal; Uri.getPort returns -1 when
     * no port is written, so a target with an explicit :443 does not match a base written without
     * a port. A null base or host gives false.
     */
    private boolean isSameOrigin(Uri target, String base) {
    	if (base == null) {
    		return false;
    	}
    	Uri origin = Uri.parse(base);
    	return origin.getHost() != null && origin.getHost().equalsIgnoreCase(target.getHost())
    			&& origin.getScheme() != null && origin.getScheme().equalsIgnoreCase(target.getScheme())
    			&& origin.getPort() == target.getPort();
    }

	/**
	 * 停止二维码的扫描
	 */
	public void stopScanning() {
    	// Public counterpart of the shutdown in onPause; callers use it before restartScanning
    	// reopens the camera, and onStop and onDecoded use it to stop scanning.
    	if (captureHandler != null) {
    		captureHandler.quit();
    		captureHandler = null;
    	}
        cameraManager.closeDriver();
    }
	
	class JsBridge {

		@JavascriptInterface
		public void b2cForNetBank(String payInfo) {
			Logger.info("invoke js success!");
			if (!AppHelper.isNullOrEmpty(payInfo)){
					if (payInfo.startsWith("payparam=")) {
						payInfo = payInfo.substring("payparam=".length());
						Logger.info(payInfo);
					}
					dispatchPayParam(payInfo);
			}
		}

		/**
		 * Moves to the UI thread through the activity held in context.
		 */
		private void dispatchPayParam(final String payInfoTemp) {
			((Activity) context).runOnUiThread( new Runnable() {
				@Override
				public void run() {
				}
			});

		}
	}
}
