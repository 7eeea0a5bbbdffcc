/*
 * Shows the completion screen after the password step, with its next button clickable from the
 * start because no input is required. Tapping next opens FirstLoginActivity, the header close view
 * uses HideKeyboardListener, and the back key exits the app.
 */
package com.symetor.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbCommBaseAct;
import com.symetor.common.R;

public class EAccountLoginSetPasswordSuccessActivity extends CcbCommBaseAct {
    private Context context;
    // 完成按钮
    private Button nextButton = null;
    private View closeView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ccb_activity_e_account_login_set_password_success);
        getWindow().setSoftInputMode(WindowManager.LayoutParams
                .SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        this.context = this;
        this.initViews();
    }

    private void initViews() {
        this.nextButton = (Button) this.findViewById(R.id.next_button);
        this.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(
                        EAccountLoginSetPasswordSuccessActivity.this.context,
                        FirstLoginActivity.class);
                EAccountLoginSetPasswordSuccessActivity.this.startActivity(intent);
            }
        });
        this.closeView = this.findViewById(R.id.activity_header_title_close);
        HideKeyboardListener keyboardListener = new HideKeyboardListener(this);
        this.closeView.setOnClickListener(keyboardListener);
        // Enabled immediately, since this screen has nothing to fill in first.
        this.updateNextButton(true);
    }

    private void updateNextButton(boolean enabled) {
        if (enabled) {
            this.nextButton.setBackgroundResource(R.drawable.btn_bg);
            this.nextButton.setClickable(true);
        } else {
            this.nextButton.setBackgroundResource(com.brinolin.main.R.drawable.big_btn_bg_gray_normal);
            this.nextButton.setClickable(false);
        }
    }

    /**
     * Back calls exitApp(true) on CcbApplication.jsonResults() instead of returning to the earlier
     * password screens.
     */
    @Override
    public void onBackPressed() {
        CcbApplication.jsonResults().exitApp(true);
    }
}
