/*
 * Common base for these payment screens. It hides the window title, registers each instance with
 * ActivityStack, and wires a custom title bar whose left button goes back and whose right button
 * defers to the application. It also supplies dialog, transition and resource helpers.
 * checkSessionThenRun starts an SSO login and reports the outcome through onSessionValid or
 * onSessionInvalid, which are empty here and meant for subclasses to override.
 */
package com.vellarex.mobilepayment.ysh;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.common.R;
import com.symetor.common.billicon.ServiceItem;
import com.symetor.common.ui.DialogUtil;
import com.symetor.lifeservice.controller.LifeServiceController;
import com.solvodor.framework.NTActivity;
import com.solvodor.framework.service.SsoController;
import com.vellarex.accountpayment.pay.utils.ActivityStack;
import com.vellarex.mobilepayment.ysh.model.ResponseResult;
import com.vellarex.mobilepayment.ysh.util.AppLogger;

import java.util.ArrayList;

public class BaseActivity extends NTActivity implements View.OnClickListener {
    //Activity栈
    public static ArrayList<Activity> activityStack = new ArrayList<Activity>();
    /**
     * Defaults to the runtime subclass's simple name; setLogTag can replace it.
     */
    protected String logTag = this.getClass().getSimpleName();
    private ImageView leftButton;
    private ImageView rightButton;
    private TextView titleText;
    private View titleBar;

    protected int defaultHeight = 240;
    protected int extraOffset = 0;
    final int requestId = 1000;

    private static int regionBackground = R.drawable.ebs_region_bg1_fyqq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 定制title bar，此行语句需要在setView之前被执行
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ActivityStack.push(this);
    }

    @Override
    public void onClick(View view) {
        // Handles only the two title-bar ids; subclasses call this first and then check their own
        // ids.
        if (view.getId() == R.id.title_left_btn) {
            AppLogger.info(logTag, "running");
            onBackPressed();
        } else if (view.getId() == R.id.title_right_btn) {
            onRightButtonClick();
        }

    }

    /**
     * 标题栏右侧按钮：交给应用的导航处理
     */
    protected void onRightButtonClick() {
        CcbApplication.jsonResults().onRightButtonClick();
    }

    /**
     * 打开左侧菜单
     */
    public void showMenu() {
        CcbApplication.jsonResults().showMenu();
    }

    /**
     * 以页面名登记当前页面
     */
    public void setPageName(String pageName) {
        CcbApplication.jsonResults().setPageName(pageName, this);
    }

    /**
     * Works only after initTitleBar, because leftButton is assigned there.
     */
    public void setBackEnabled(boolean enabled) {
        leftButton.setClickable(enabled);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    protected int getDefaultBackground() {
        return regionBackground;
    }

    protected void setLogTag(String tag) {
        this.logTag = tag;
    }

    /**
     * Needs a layout that contains aplat_title. Any non-null second argument hides the right
     * button; a null one keeps it visible.
     */
    public void initTitleBar(String title, String vRechargeName) {

        titleBar = findViewById(R.id.aplat_title);
        titleText = (TextView) titleBar.findViewById(R.id.title_text);
        titleText.setText(title);

        leftButton = (ImageView) titleBar.findViewById(R.id.title_left_btn);
        leftButton.setOnClickListener(this);

        rightButton = (ImageView) titleBar.findViewById(R.id.title_right_btn);
        rightButton.setOnClickListener(this);

        if (vRechargeName != null) {
            rightButton.setVisibility(View.GONE);
        }
    }


    /**
     * Does nothing while the activity is finishing. When backOnDismiss is true, pressing OK also
     * closes the screen.
     */
    protected void showMessageDialog(String msg, final boolean backOnDismiss) {
        if (!isFinishing()) {
            String confirmText = "确定";
            DialogUtil.showDialog(CcbApplication.jsonResults().currentActivity, true, null,
                    getResources().getDrawable(com.brinolin.main.R.drawable.ysh_metion), msg, null, null, confirmText, new DialogUtil.DialogButtonListener() {
                        @Override
                        public void onDialogButtonClicked(Dialog dialog) {
                            dialog.dismiss();
                            if (backOnDismiss) {
                                onBackPressed();
                            }
                        }
                    }
            );
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    protected void applyForwardTransition() {
        overridePendingTransition(R.anim.common_slide_in_right, R.anim.common_slide_out_left);
    }

    protected void applyBackTransition() {
        overridePendingTransition(R.anim.common_slide_in_left, R.anim.common_slide_out_right);
    }

    protected boolean isAccountAllowed(ServiceItem service){
        return LifeServiceController.openItem(this, service);
    }



    public void checkSessionThenRun(){
        // The callback decides by the controller's login state, not by whether the call itself
        // completed.
        SsoController.getInstance().login("000", new SsoController.LoginCallback() {
            @Override
            public void onComplete() {
                if(SsoController.getInstance().isLoggedIn()){
                    onSessionValid();
                } else {
                    onSessionInvalid();
                }
            }
        });
    }

    protected void onSessionValid(){
    }

    protected void onSessionInvalid(){
    }

    /**
     * Uses the result's code and message joined by a newline when either is non-null. Java renders
     * the missing part as "null": code "E1" with a null message gives "E1\nnull", while both null,
     * or a null result, return defaultMessage.
     */
    protected String pickMessage(ResponseResult result,String defaultMessage){
        if(result!=null){
            String message = null;
            if(result.getResultCode()!=null||result.getMessage()!=null){
                message = result.getResultCode()+"\n"+result.getMessage();
            }
            if(!TextUtils.isEmpty(message)){
                defaultMessage = message;
            }
        }
        return defaultMessage;
    }

    /**
     * Returns an empty string instead of throwing when the resource id is missing.
     */
    protected String getStringSafe(int resId){
        try{
            return getResources().getString(resId);
        }catch(Resources.NotFoundException ne){
            ne.printStackTrace();
        }
        return "";
    }

}
