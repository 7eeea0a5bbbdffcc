package com.vellarex.mobilepayment.ysh.util;

import android.os.CountDownTimer;
import android.widget.Button;
import android.widget.TextView;

/**
 * 短信验证码重发倒计时：计时期间按钮不可用并显示剩余秒数，结束后恢复
 */
public class SmsCountDownTimer extends CountDownTimer {

    private Button button;
    private TextView countdownText;
    private CharSequence buttonText;

    public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public SmsCountDownTimer bind(Button button, TextView countdownText) {
        this.button = button;
        this.countdownText = countdownText;
        if (button != null) {
            buttonText = button.getText();
        }
        return this;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        String text = (millisUntilFinished / 1000) + "秒后重新获取";
        if (button != null) {
            button.setEnabled(false);
        }
        if (countdownText != null) {
            countdownText.setText(text);
        } else if (button != null) {
            button.setText(text);
        }
    }

    @Override
    public void onFinish() {
        if (button != null) {
            button.setEnabled(true);
            if (countdownText == null) {
                button.setText(buttonText);
            }
        }
        if (countdownText != null) {
            countdownText.setText("");
        }
    }
}
