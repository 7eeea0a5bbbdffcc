/*
 * Common base activity for the social security screens. bindViews wires the title bar's back and
 * home icons to onClick, which either goes back or returns home through the application object.
 * Subclasses override both methods and call super first so these icons keep working.
 */
package com.symetor.ysh.business.socialSecurity.view;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvodor.framework.NTActivity;
import com.symetor.base.CcbApplication;
import com.brinolin.main.R;

public class SocialSecurityBase extends NTActivity implements View.OnClickListener {

    protected TextView titleView;
    /**
     * Bound to the main looper, so subclasses can post UI work from any thread.
     */
    protected Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImageView backButton;
    private ImageView homeButton;

    protected void bindViews() {
        backButton = (ImageView) findViewById(R.id.title_back_iv);
        homeButton = (ImageView) findViewById(R.id.title_back_home_iv);
        backButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
    }

    @Override
    protected void setTitle(String title) {
        titleView = (TextView) findViewById(R.id.title_name_tv);
        titleView.setText(title);
    }

    @Override
    public void onClick(View view) {
        if (view == backButton) {
            onBackPressed();
        } else if (view == homeButton) {
            CcbApplication.jsonResults().goHome();
        }
    }
}
