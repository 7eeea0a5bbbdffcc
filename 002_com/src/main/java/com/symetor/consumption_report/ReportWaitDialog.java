/*
 * Shows a short message near the bottom of the screen that closes itself after a set delay or when
 * the back key is pressed. The class extends Dialog but does its showing and closing through an
 * inner Dialog built in the constructor, and setMessage and show act on that inner one. Each show
 * starts a timer thread whose message carries a token, and dismissHandler closes the dialog only
 * if no later show has happened since.
 */
package com.symetor.consumption_report;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brinolin.main.R;

/**
 * 等待查询消费报告是否已经生成的dialog
 *
 */
public class ReportWaitDialog extends Dialog{
	private Context context;
	private Dialog dialog;
	
	
	private TextView messageView;
	
	private int delayMillis;
	
	private int showCount;
	
	/**
	 * Bound to the looper of the thread that builds the dialog, so dismiss runs on that thread.
	 */
	private Handler dismissHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0 && msg.arg1 == showCount) {
				dismiss();
			}
		};
	};

	public ReportWaitDialog( Context context) {
		super(context, R.style.BRxhAlertDialog);
		this.context = context;
		dialog = new Dialog(this.context, R.style.BRxhAlertDialog);
		initContentView();
		initWindow();
	}

	private void initContentView() {
		dialog.setContentView(R.layout.ebs_consumption_report_waiting);
		messageView = (TextView) dialog.findViewById(R.id.wait_tv);
	}

	private void initWindow() {
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.BOTTOM); // 底部
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// With bottom gravity, this y value moves the window up from the bottom edge.
		lp.y = 80; // 新位置Y坐标
		dialogWindow.setAttributes(lp);

		// 点击返回键退出dialog
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						dismiss();
						break;
					}
				}
				// Returns false, so the key event is still passed on after dismiss.
				return false;
			}
		});
	}

	/**
	 * 设置文本内容
	 * @param msg 要显示的文本
	 */
	public void setMessage(CharSequence msg) {
		messageView.setText(msg);
	}
	
	/**
	 *  @param delay 要延迟的毫秒数
	 */
	public void setDelay(int delay) {
		// Until this is set, the delay is 0 and the dialog closes as soon as the timer message is
		// handled.
		delayMillis = delay;
	}
	
	public void show() {
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		
		// Every show starts a new timer thread. Only the timer of the latest show may close
		// the dialog.
		final int token = ++showCount;
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(delayMillis);
					dismissHandler.sendMessage(dismissHandler.obtainMessage(0, token, 0));
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	public void dismiss() {
		// Only the inner dialog is closed; this class's show does not show the outer Dialog.
		if(dialog.isShowing()) {
			dialog.dismiss();
		}
	}

}
