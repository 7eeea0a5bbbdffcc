/*
 * Compound view for entering an SMS verification code. It inflates either a built-in layout or one
 * named by the sms_code_layout attribute, attaches SecureKeyboard to the code field, and runs a
 * resend countdown on its send button. Every constructor goes through startCountdown, which
 * inflates the content and clicks the send button once, so the first countdown starts as soon as
 * the view is built. Each click clears the code field, restarts the countdown on a Handler that
 * posts one message per second, and reports to the ViewActionListener. The getters throw when the
 * inflated layout lacks the view they return.
 */
package com.symetor.common.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.common.R;
import com.symetor.common.listener.ViewActionListener;
import com.symetor.common.ui.edittext.GridEditText;
import com.symetor.common.ui.input.SecureKeyboard;

public class MbsAnnuitySmsCodeLayout extends LinearLayout {
    private Button changeNoButton;
    /**
     * Counts send-button clicks since startCountdown, including the automatic first click.
     * Compared with retryThreshold to choose between onClick and onFocus.
     */
    private int clickCount;
    /**
     * Countdown length in seconds. A click posts countdownSeconds - 1 as the first tick, so 60
     * shows 59 down to 1 before the button is enabled again.
     */
    private int countdownSeconds = 60;
    private Activity activity;
    private EditText checkCodeEditText;
    private GridEditText gridCheckCodeEditText;
    private TextView tipsText;
    private Button sendButton;
    private ViewActionListener onClickListener;
    private Handler handler;
    /**
     * Custom layout id from the sms_code_layout attribute; 0 selects the built-in
     * mbs_annuity_smscode layout.
     */
    private int layoutResId = 0;
    /**
     * With a custom layout, makes the GridEditText the code field instead of the plain EditText.
     * It has no effect on the built-in layout.
     */
    private boolean hasGrid = false;
    /**
     * Once clickCount reaches this value, clicks report onFocus instead of onClick.
     */
    private int retryThreshold = 3;
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (layoutResId != 0) {
                if (hasGrid) {
                    gridCheckCodeEditText.setText(null);
                } else {
                    checkCodeEditText.setText(null);
                }
            } else {
                checkCodeEditText.setText(null);
            }
            // Pending ticks are cleared first so that a restart never runs two countdowns on one
            // button.
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessage(countdownSeconds - 1);
            if (-1 == clickCount) {
                if (getCcbOnclickLisenter() != null) {
                    getCcbOnclickLisenter().onClick(view);
                }
            } else if (clickCount >= retryThreshold) {
                if (getCcbOnclickLisenter() != null) {
                    getCcbOnclickLisenter().onFocus(view);
                }
            } else if (getCcbOnclickLisenter() != null) {
                getCcbOnclickLisenter().onClick(view);
            }
            clickCount++;
        }
    };

    public MbsAnnuitySmsCodeLayout(Context context) {
        super(context);
        startCountdown(countdownSeconds);
    }

    public MbsAnnuitySmsCodeLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Both attributes are read from the app's custom namespace before startCountdown, because
        // setupLayout depends on them.
        layoutResId = attributeSet.getAttributeResourceValue("http://com.symetor.main", "sms_code_layout", 0);
        hasGrid = attributeSet.getAttributeBooleanValue("http://com.symetor.main", "has_grid", false);
        startCountdown(countdownSeconds);
    }

    public MbsAnnuitySmsCodeLayout(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        layoutResId = attributeSet.getAttributeResourceValue("http://com.symetor.main", "sms_code_layout", 0);
        hasGrid = attributeSet.getAttributeBooleanValue("http://com.symetor.main", "has_grid", false);
        startCountdown(countdownSeconds);
    }

    /**
     * Needs the view's context to be an Activity, as the cast below requires. The activity is kept
     * so that countdown ticks stop once it is finishing. The method resets clickCount to 0, sets
     * the duration and rebuilds the content, which clicks the send button and so starts a fresh
     * countdown.
     */
    public void startCountdown(int durationSec) {
        if (!(getContext() instanceof Activity)) {
            new RuntimeException("The context cannot be cast to " + Activity.class.getName());
        }
        activity = (Activity) getContext();
        if (activity == null) {
            new NullPointerException("The act is null");
        }
        clickCount = 0;
        countdownSeconds = durationSec;
        setupLayout();
    }

    /**
     * Like startCountdown, but also sets retryThreshold, and clickCount is not reset. After
     * construction clickCount is 1; calling this with retries 2 makes the rebuild's automatic
     * click an onClick (count 1 to 2), and the next user click reports onFocus.
     */
    public void startCountdownWithRetries(int durationSec, int retries) {
        if (!(getContext() instanceof Activity)) {
            new RuntimeException("The context can't be cast to " + Activity.class.getName());
        }
        activity = (Activity) getContext();
        if (activity == null) {
            new NullPointerException("The act is null");
        }
        retryThreshold = retries;
        countdownSeconds = durationSec;
        setupLayout();
    }

    public ViewActionListener getCcbOnclickLisenter() {
        return onClickListener;
    }

    public void setCcbOnclickLisenter(ViewActionListener listener) {
        onClickListener = listener;
    }

    /**
     * The handler is created first, because the automatic performClick below posts to it. Earlier
     * content is removed before the new layout is added, so calling startCountdown again replaces
     * the views rather than stacking them. performClick runs before the layout is attached; at
     * construction no listener is set yet, so it only clears the field and starts the countdown.
     */
    private void setupLayout() {
        initHandler();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        ViewGroup layout;
        if (layoutResId != 0) {
            ViewGroup primary = (ViewGroup) inflater.inflate(getResources().getLayout(layoutResId), null);
            // In grid mode the plain EditText is hidden if present, and the keyboard goes to the
            // GridEditText. changeNoButton is looked up only in this branch, so getChangeNoBtn
            // throws for any other setup.
            if (hasGrid) {
                checkCodeEditText = (EditText) primary.findViewById(R.id.et_checkcode);
                if (checkCodeEditText != null) {
                    checkCodeEditText.setVisibility(GONE);
                }
                gridCheckCodeEditText = (GridEditText) primary.findViewById(R.id.get_checkcode);
                SecureKeyboard.attach(gridCheckCodeEditText, null, null);
                changeNoButton = (Button) primary.findViewById(R.id.btn_change_no);
            } else {
                gridCheckCodeEditText = (GridEditText) primary.findViewById(R.id.get_checkcode);
                if (gridCheckCodeEditText != null) {
                    gridCheckCodeEditText.setVisibility(GONE);
                }
                checkCodeEditText = (EditText) primary.findViewById(R.id.et_checkcode);
                SecureKeyboard.attach(checkCodeEditText, null, null);
            }
            layout = primary;
        } else {
            layout = (ViewGroup) inflater.inflate(R.layout.mbs_annuity_smscode, null);
            checkCodeEditText = (EditText) layout.findViewById(R.id.et_checkcode);
            SecureKeyboard.attach(checkCodeEditText, null, null);
        }
        tipsText = (TextView) layout.findViewById(R.id.tv_checkcode_info);
        sendButton = (Button) layout.findViewById(R.id.btn_checkcode);
        sendButton.setOnClickListener(clickListener);
        sendButton.performClick();
        if (getChildCount() > 0) {
            removeAllViews();
        }
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(layout, layoutParams);
    }

    private void initHandler() {
        if (handler == null) {
            // Created once, on the constructing thread's Looper. msg.what carries the seconds
            // left. While it is positive, the button is disabled, labelled with the count in
            // parentheses, and the next tick is posted one second later. At 0 the button is
            // enabled again with the plain label. Ticks stop without re-enabling the button once
            // the activity is finishing. The backgrounds change only for the built-in layout, so
            // custom layouts keep their own styling.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    int remaining = msg.what;
                    if (activity != null && !activity.isFinishing()) {
                        if (remaining > 0) {
                            sendButton.setClickable(false);
                            sendButton.setText("重新获取(" + remaining + ")");
                            if (layoutResId == 0) {
                                sendButton.setBackgroundResource(R.drawable.mbs_input_small_button_normal_gray);
                            }
                            handler.sendEmptyMessageDelayed(remaining - 1, 1000);
                        } else {
                            sendButton.setClickable(true);
                            sendButton.setText("重新获取");
                            if (layoutResId == 0) {
                                sendButton.setBackgroundResource(R.drawable.mbs_input_small_button_style);
                            }
                        }
                    }
                }
            };
        }
    }

    /**
     * Sets the hint on the plain EditText only; in grid mode that field may be hidden, and the
     * grid field is left unchanged.
     */
    public void setCheckCodeHint(String hint) {
        if (checkCodeEditText != null) {
            checkCodeEditText.setHint(hint);
        } else {
            throw new NullPointerException("The checkcode edittext is null please execute the initLayout method first");
        }
    }

    /**
     * tipsText comes from tv_checkcode_info and is null if the layout has no such view.
     */
    public void setTipsText(String tips) {
        tipsText.setText(tips);
    }

    /**
     * Reads the plain EditText even in grid mode, where the code is typed into the GridEditText;
     * use getGridCheckCodeText there.
     */
    public String getCheckCodeText() {
        if (checkCodeEditText != null) {
            return checkCodeEditText.getText().toString();
        }
        throw new NullPointerException("The checkcode edittext is null please execute the initLayout method first");
    }

    public EditText getEditText() {
        if (checkCodeEditText != null) {
            return checkCodeEditText;
        }
        throw new NullPointerException("The checkcode edittext is null please execute the initLayout method first");
    }

    public String getGridCheckCodeText() {
        if (gridCheckCodeEditText != null) {
            return gridCheckCodeEditText.getText().toString();
        }
        throw new NullPointerException("The checkcode gridedittext is null please execute the initLayout method first");
    }

    public GridEditText getGridEditText() {
        if (gridCheckCodeEditText != null) {
            return gridCheckCodeEditText;
        }
        throw new NullPointerException("The checkcode gridedittext is null please execute the initLayout method first");
    }

    public Button getChangeNoBtn() {
        if (changeNoButton != null) {
            return changeNoButton;
        }
        throw new NullPointerException("The changeno button is null please execute the initLayout method first");
    }
}
