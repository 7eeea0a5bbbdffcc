/*
 * Runs a once-a-second countdown on a button used to request an SMS code, keeping it disabled and
 * showing the seconds left. A java.util.Timer thread counts down and posts every label change and
 * the end callback to mainHandler, because views are updated on the UI thread. startCountdown and
 * reset share countdownTimer under the button's lock, so a reset during a countdown stops it and
 * restores the label.
 */
package com.symetor.aapay.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 业务简述：获取短信验证码
 */
public class SmsButton extends Button {
    private Timer countdownTimer;

    private int totalSeconds = 60;

    private int remainingSeconds = 0;

    /**
     * Created with the button, so it posts to the looper of the thread that constructed the view.
     */
    private Handler mainHandler = new Handler();

    private EndTimeCallback endTimeCallback;

    public SmsButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public SmsButton(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public SmsButton(Context con) {
        super(con);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(l);
    }

    public void startCountdown(int seconds) {
        totalSeconds = seconds;
        this.setEnabled(false);
        // A call made while a countdown runs only updates totalSeconds and keeps the button
        // disabled; the running countdown continues unchanged.
        if (countdownTimer == null) {
            final Timer timer = new Timer();
            countdownTimer = timer;
            remainingSeconds = totalSeconds;
            setText("获取验证码\n(" + String.valueOf(remainingSeconds) + ")");
            // The first tick comes after one second, then one each second: startCountdown(60)
            // shows 60, then 59 a second later, and reaches 0 after 60 seconds.
            countdownTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    remainingSeconds--;
                    if (remainingSeconds == 0) {

                        if (endTimeCallback != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    endTimeCallback.onEndTime();
                                }
                            });
                        }
                        // Cancels through the local reference, which still works after reset has
                        // cleared or replaced the field.
                        timer.cancel();
                        timer.purge();
                        synchronized (SmsButton.this) {
                            // Clears the field only if it still holds this timer, so a newer
                            // countdown started after a reset is not dropped.
                            if (countdownTimer == timer) {
                                countdownTimer = null;
                            }
                        }

                        // Restores the button with the retry label, undoing the disable from
                        // startCountdown.
                        setTextOnUi("重新获取", true);
                    } else {
                        setTextOnUi("获取验证码\n(" + String.valueOf(remainingSeconds)
                                + ")", false);
                    }
                }
            }, 1000, 1000);
        }
    }

    private void setTextOnUi(final String text, final boolean enabled) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                setText(text);
                if (enabled) {
                    setEnabled(true);
                }
            }
        });
    }

    public void reset() {
        // Uses the same monitor the timer task holds when it clears the field.
        synchronized (this) {
            if (countdownTimer != null) {
                countdownTimer.cancel();
                countdownTimer.purge();
                countdownTimer = null;
            }
        }
        // The default label and the re-enable are posted even if no countdown was running.
        setTextOnUi("获取验证码", true);
    }

    public void setEndTimeCallback(EndTimeCallback endTimeCallback) {
        this.endTimeCallback = endTimeCallback;
    }

    public interface EndTimeCallback {
        void onEndTime();
    }

}
