package com.symetor.pay.account;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * 账户支付输入页面。页面创建时记下应用上下文，供支付组件的其它类（如 NetHelper）读取偏好设置。
 */
public class AccountPayInputActivity extends Activity {

    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
    }
}
