/*
 * Screen for choosing when a card payment is allowed: once the screen is lit, or only after the
 * device is unlocked. It reads the current mode from the shared HceManager and shows it as a
 * checked radio button. Each later change is written back through HceManager.setPayModel, with a
 * confirmation toast. On creation the activity registers itself with AppContext and HceManager,
 * and BaseActivity removes it from HceManager on destroy.
 */
package com.symetor.hce.PBOCHCE.Activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.app.AppContext;
import com.symetor.hce.PBOCHCE.BaseActivity.BaseActivity;
import com.symetor.hce.PBOCHCE.events.PaymentEvents;

public class YunpaySettingActivity extends BaseActivity {
    // 初始化选中状态期间不弹出提示
    private boolean initializing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yunpay_setting);
        initTitleBar();
        AppContext.pushActivity(this);
        hceManager.pushActivity(this);

        initPayModelGroup();
    }

    private void initPayModelGroup(){
        // RadioGroup.check below calls the listener synchronously, so this flag stops the initial
        // selection from showing a toast; it is cleared only after that check.
        initializing = true;
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each branch saves the mode at once, even during initialisation, when it rewrites
                // the value that was just read.
                switch (checkedId) {
                    case R.id.radioButtonLightup:
                        hceManager.setPayModel(PaymentEvents.PaymentModel.PAYMODEL_SCREEN_ON);
                        if (!initializing) {
                            showToast("点亮屏幕支付设置成功");
                        }
                        break;
                    case R.id.radioButtonUnlocked:
                        hceManager.setPayModel(PaymentEvents.PaymentModel.PAYMODEL_SCREEN_PRESENDT);
                        if (!initializing){
                            showToast("解锁屏幕支付设置成功");
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        // 使用 payModel 的值来设置选择
        if (hceManager.getPayModel() == PaymentEvents.PaymentModel.PAYMODEL_SCREEN_ON){
            // For example, a stored SCREEN_ON mode checks the light-up button, and any other mode,
            // including the unlocked default, checks the unlocked button.
            radioGroup.check(R.id.radioButtonLightup);
        } else {
            radioGroup.check(R.id.radioButtonUnlocked);
        }
        initializing = false;
    }

    /**
     * Sets the title and the HTML-formatted description, hides the right-hand title controls and
     * makes the back button finish the activity.
     */
    public void initTitleBar(){
        ((TextView) findViewById(R.id.txt_title)).setText("示例卡云闪付");
        ((TextView) findViewById(R.id.tv_desc)).setText(Html.fromHtml(getString(R.string.yunpay_setting)));
        findViewById(R.id.img_title_right).setVisibility(View.GONE);
        ((Button) findViewById(R.id.btn_right)).setVisibility(View.GONE);
        ((ImageButton) findViewById(R.id.btn_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
