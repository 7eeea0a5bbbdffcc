/*
 * Turns one spoken command into navigation to a screen of the app. The button clears resultText
 * and shows the recognizer dialog, and partial results are appended until the last one.
 * handleRecognized then tries a menu lookup through IntentClassifier and MenuDao, falls back to a
 * fixed keyword list, and shows a toast when neither matches. The two match flags are fields
 * written by the navigation methods and read right afterwards by handleRecognized.
 */
package com.symetor.voicecontrol;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.biz.favor.FavorMainActivity;
import com.symetor.biz.privilege.PrivilegeLauncher;
import com.symetor.biz.transfer.Lvl2MenuListActivity;
import com.symetor.common.R;
import com.symetor.common.log.Logger;
import com.symetor.lifeservice.launch.LifeServiceLauncher;
import com.symetor.menu.MenuAction;
import com.symetor.menu.MenuItem2;
import com.symetor.mobile.shake.ShakeForBalanceActivity;
import com.symetor.newfalsh.FeedBackActivity;
import com.symetor.newfalsh.NewFlashActivity;
import com.symetor.setting.SetMainActivity;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;

import java.util.HashMap;
import java.util.Map;

public class VoiceControlActivity extends CcbBaseAct {

	private ImageButton voiceButton;
	private String resultText;
	private Toast toast;
	private String errorMessage;
	private RecognizerDialog recognizerDialog;

	/**
	 * makeText is called here without show(), which the ShowToast lint check would flag; this one
	 * Toast is later reused through setText for each unrecognised command.
	 */
	@SuppressLint("ShowToast")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isAutoChangeBg = false;
		setContentView(R.layout.voice_control_activity);

		initTitle();
		initRecognizer();

		voiceButton = (ImageButton) findViewById(R.id.voice_control);
		voiceButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cleared before each recognition so the new command is not appended to the
				// previous one.
				resultText = "";
				recognizerDialog.show();
			}
		});

		toast = Toast.makeText(getParent(), "", Toast.LENGTH_SHORT);
	}

	private void initTitle() {
		super.useDefaultTitle("语音导航", false, false);
		findViewById(R.id.ccb_title_left_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish(null, R.anim.slide_out_right);
					}
				});
	}

	private InitListener initListener = new InitListener() {
		@Override
		public void onInit(int code) {
			Log.v("Iat initial", "SpeechRecognizer init() code = " + code);
		}
	};

	// 定义监听
	private RecognizerDialogListener dialogListener = new RecognizerDialogListener() {
		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			String text = VoiceResultParser.extractText(results
					.getResultString());

			// Chunks are joined together, and handleRecognized sees the whole utterance only when
			// isLast is true.
			resultText += text;

			Log.v("Result", resultText);

			if (isLast) {
				handleRecognized(resultText);
			}
		}

		@Override
		public void onError(SpeechError error) {
			// Only logged: recognizer errors neither show a toast nor call handleRecognized.
			errorMessage = error.getPlainDescription(true);
			Log.v("ErrorMsg", errorMessage);
		}
	};

	/**
	 * Set by navigateByMenu and navigateByKeyword on each attempt; they carry the outcome back to
	 * handleRecognized in place of return values.
	 */
	private boolean keywordMatched;
	private boolean menuMatched;

	private void handleRecognized(String result) {
		navigateByMenu(result);

		// Keywords are tried only when the menu lookup failed. keywordMatched keeps an old value
		// when the menu matched, but the OR below ignores it in that case.
		if (!menuMatched) {
			navigateByKeyword(result);
		}

		if (!(keywordMatched || menuMatched)) {
			toast.setText("无法识别命令，请重新录入");
			toast.show();
		}
	}

	private void navigateByMenu(String result) {
		/* 首先进行菜单匹配 */
		menuMatched = true;
		String menuName = IntentClassifier.classifyIntent(result);
		Logger.debug("=============menuName--------------->" + menuName);

		// A null name from classifyIntent means no menu matched, and a name with no stored
		// MenuItem2 is handled the same way.
		if (menuName == null) {
			menuMatched = false;
		} else {
			MenuItem2 menuItem = new MenuItem2();
			menuItem = MenuDao.findMenu(menuName);
			if (menuItem == null) {
				menuMatched = false;
				return;
			}
			Logger.debug("=============menuType=" + menuItem.getType()
					+ "menuName=" + menuItem.getName());
			Map<String, String> params;
			// Type 1 starts the action with enable_next_same set to "true", type 2 opens the menu
			// item itself, and type 3 starts the action with the item's own params.
			switch (menuItem.getType()) {
			// NATIVE类型
			case 1:
				Logger.debug("=============NATIVE 分支===============");
				params = new HashMap<String, String>();
				params.put("enable_next_same", "true");
				MenuAction.startAction(this, menuItem.getAction(), params);
				break;
			case 2:
				MenuAction.startMenuItem(this, menuItem, false);
				break;
			case 3:
				MenuAction.startAction(this, menuItem.getAction(), menuItem.getParams());
				break;
			default:
				break;
			}
		}
	}

	private void navigateByKeyword(String result) {
		keywordMatched = true;
		// Branches are checked in order and the first hit wins: "信用卡转账" opens the transfer menu,
		// and a phrase containing both 生活服务 and 信息 opens NewFlashActivity.
		if (result.contains("转账") || result.contains("汇款")) {
			Intent intent = new Intent(this, Lvl2MenuListActivity.class);
			intent.putExtra("title", "转账汇款");
			startActivity(intent);
		} else if (result.contains("信用卡") || result.contains("贷记卡")) {
			// This and the next three Lvl2MenuListActivity intents use
			// CcbApplication.jsonResults() as their Context, while the transfer intent uses this
			// activity; they differ only in the title extra.
			Intent intent = new Intent(CcbApplication.jsonResults(),
					Lvl2MenuListActivity.class);
			intent.putExtra("title", "信用卡");
			startActivity(intent);
		} else if (result.contains("安全")) {
			Intent intent = new Intent(CcbApplication.jsonResults(),
					Lvl2MenuListActivity.class);
			intent.putExtra("title", "安全中心");
			startActivity(intent);
		} else if (result.contains("投资") || result.contains("理财")) {
			Intent intent = new Intent(CcbApplication.jsonResults(),
					Lvl2MenuListActivity.class);
			intent.putExtra("title", "投资理财");
			startActivity(intent);
		} else if (result.contains("特色")) {
			Intent intent = new Intent(CcbApplication.jsonResults(),
					Lvl2MenuListActivity.class);
			intent.putExtra("title", "特色服务");
			startActivity(intent);
		} else if (result.contains("设置") || result.contains("设定")) {
			Intent intent = new Intent(this, SetMainActivity.class);
			startActivity(intent);
		} else if (result.contains("反馈")) {
			Intent intent = new Intent(this, FeedBackActivity.class);
			startActivity(intent);
		} else if (result.contains("信息") || result.contains("消息")
				|| result.contains("快讯") || result.contains("通知")) {
			Intent intent = new Intent(this, NewFlashActivity.class);
			startActivity(intent);
		} else if (result.contains("最爱") || result.contains("常用")) {
			Intent intent = new Intent(mContext, FavorMainActivity.class);
			intent.putExtra("isShowDrawer", false);
			startActivity(intent);
		} else if (result.contains("摇一摇")) {
			Intent intent = new Intent(mContext, ShakeForBalanceActivity.class);
			intent.putExtra("isShowDrawer", false);
			startActivity(intent);
		} else if (result.contains("问答") || result.contains("帮助")) {
			Intent intent = new Intent(this, InterlocutionActivity.class);
			startActivity(intent);
		} else if (result.contains("推荐")) {
			// Opens a web page at a fixed servlet path with TXCODE and DataDic request parameters
			// and an empty map of custom parameters.
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("TXCODE", "PP0001");
			params.put("DataDic", "1");
			HashMap<String, String> customParams = new HashMap<String, String>();
			MenuAction.openWebPage(mContext,
					"/cmccb/servlet/ccbNewClient", params, customParams);

		} else if (result.contains("商盟")) {
			PrivilegeLauncher.start(this, null, null);
		} else if (result.contains("行政") || result.contains("教育")) {
			LifeServiceLauncher
					.startService(null, LifeServiceLauncher.ServiceType.XZJY, null);
		} else if (result.contains("娱乐") || result.contains("出行")) {
			LifeServiceLauncher
					.startService(null, LifeServiceLauncher.ServiceType.YLCX, null);
		} else if (result.contains("生活服务")) {
			LifeServiceLauncher
					.startService(null, LifeServiceLauncher.ServiceType.SHJF, null);
		} else if (result.contains("更多服务")) {
			LifeServiceLauncher
					.startService(null, LifeServiceLauncher.ServiceType.GDFW, null);
		} else {
			// Reached only when none of the keywords appears in the result, for example when the
			// result is an empty string.
			keywordMatched = false;
		}
	}

	// recognizerDialog.show()前，先初始化设置识别参数
	private void setRecognizerParameters() {
		// 设置听写引擎
		recognizerDialog.setParameter("domain", "iat");
		// 设置语言区域
		recognizerDialog.setParameter("language", "zh_cn");
		recognizerDialog.setParameter("accent", "mandarin");
		recognizerDialog.setParameter("asr_ptt", "false");

		// 设置静音时间
		recognizerDialog.setParameter("vad_bos", "4000");
		recognizerDialog.setParameter("vad_eos", "1000");
	}

	private void initRecognizer() {
		// 初始化听写对话框
		recognizerDialog = new RecognizerDialog(getParent(), initListener);
		// Parameters are set right after the dialog is created, before setListener and before the
		// button can call show().
		setRecognizerParameters();
		recognizerDialog.setListener(dialogListener);
	}
}
