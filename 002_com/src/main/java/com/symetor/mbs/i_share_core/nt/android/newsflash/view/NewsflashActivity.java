/*
 * Entry activity for the newsflash screens. On resume it reads the launching intent's flags and
 * asks the shared NewsFlashPresenter for page 1 of either the share messages or the on-sale
 * products. Any other flag value finishes the activity at once. For share messages it sets
 * popupPending, so the next resume clears the flag and closes the activity if the user is not
 * logged in. onCreate records the version, device and OS details in AppContext, and onDestroy
 * releases the presenter.
 */
package com.symetor.mbs.i_share_core.nt.android.newsflash.view;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.symetor.mbs.i_share_core.nt.android.newsflash.presenter.NewsFlashPresenter;
import com.solvodor.framework.NTActivity;
import com.solvodor.framework.service.SsoController;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ResourceUtil2;

/**
 * @描述 新鲜事的显示组件入口
 */
public class NewsflashActivity extends NTActivity {

    //标记是否已请求分享消息列表，再次onResume时据此判断是否结束界面
    private boolean popupPending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil2.getLayoutId("nt_share_newsflash_main_activity"));

        Logger.log("NewsflashActivity", "3.51");
        AppContext.getInstance().setVersion("3.51");
        AppContext.getInstance().setDeviceInfo(String.format("%s,%s,%s", Build.MANUFACTURER, Build.PRODUCT, Build.MODEL));
        AppContext.getInstance().setOsInfo(String.format("%s,Android,%s", Build.MANUFACTURER, Build.VERSION.RELEASE));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NewsFlashPresenter.getInstance().release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.log("NewsflashActivity", "onResume...");
        findViewByName("nt_newsflash_main_layout").setBackgroundColor(Color.TRANSPARENT);

        if (popupPending) {
            popupPending = false;
            if (!SsoController.getInstance().isLoggedIn()) {
                Handler handler = new Handler(getMainLooper());
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                };
                // Finishing is posted 100 ms later on the main looper. If the user is logged in
                // the activity stays, and because the flag is already cleared, a later resume
                // requests page 1 again.
                handler.postDelayed(runnable, 100);
            }
        } else {
            // The flags are compared as one whole value. An intent carrying any extra flag bit
            // matches neither case and finishes.
            switch (getIntent().getFlags()) {
                case 11: {  // 分享信息
                    NewsFlashPresenter.getInstance().loadNewsPage("1");
                    popupPending = true;
                    break;
                }
                case 12: {  // 在售产品信息
                    // popupPending is not set here, so every resume requests product page 1 again.
                    NewsFlashPresenter.getInstance().loadProductPage("1");
                    break;
                }
                default: {
                    finish();
                }
            }
        }
    }

}
