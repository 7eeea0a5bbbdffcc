/*
 * Shows the success screen after the password change, and both the bottom-right button and the
 * back key return the app to its home screen.
 */
package com.symetor.login.update_pwd;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.setting.RequestHelper;
import com.brinolin.main.R;

/**
 * 修改网银登录密码成功页面
 */
public class UpdateLoginPwdSucAct extends CcbBaseAct implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_login_pwd_suc_act);

        initTitle();
    }

    private void initTitle() {
        super.useDefaultTitle(RequestHelper.getString2(R.string.update_login_pwd_key), false, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bottom_right:
                CcbApplication.jsonResults().exitToHome(false);
                break;
        }
    }

    /**
     * Back goes home just like the button does, and returns true after doing so.
     */
    @Override
    public boolean handleBack(String eventID, int keyCode, KeyEvent event) {
        CcbApplication.jsonResults().exitToHome(false);
        return true;
    }

}
