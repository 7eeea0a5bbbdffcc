/*
 * Base for the app's pages, built on CcbBaseAct. On create each page sets itself as AppContext's
 * current activity and registers with ActivityManager2; finish and both back paths take it out
 * again. The entrance and menu flags and the tag let ActivityManager2 find the page to unwind to.
 * Request codes from startActivityForResult are shifted and wrapped, and onActivityResult undoes
 * the shift before calling handleActivityResult, while code 65280 is kept for login results passed
 * to SsoController.
 */
package com.solvodor.framework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.biz.common.IntentKeys;
import com.symetor.common.log.CcbLog;
import com.symetor.shake_everyday.lottery.ShakeHelper;
import com.symetor.utils.AppHelper;
import com.solvodor.framework.service.CcbClientProxy;
import com.solvodor.framework.service.SsoController;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ResourceUtil2;

import java.util.HashMap;
import com.brinolin.main.R;

public abstract class NTActivity extends CcbBaseAct {
  /**
   * 根据资源名称查找View
   * 
   * @param name
   */
  protected <V extends View> V findViewByName(String name) {
    // ResourceUtil2.getId maps the resource name to an id; the type V is taken from the caller's
    // assignment.
    return this.findViewById(ResourceUtil2.getId(name));
  }

  protected <V extends View> V findViewCompat(int id) {
    return this.findViewById(id);
  }

  protected <V extends View> V findView(int id) {
    return this.findViewById(id);
  }

  /**
   * loggedIn backs isEntrance and setEntrance, and loggedOutOnBack backs isMenu and setMenu.
   * ActivityManager2.backToEntrance2 and backToMenu2 scan the pages for these flags.
   */
  private boolean loggedIn;
  private boolean loggedOutOnBack;
  private String activityTag;

  public boolean isEntrance() {
    return this.loggedIn;
  }

  public boolean isMenu() {
    return this.loggedOutOnBack;
  }

  @Override
  public void onBackPressed() {
    handleBack();
  }

  /**
   * The default back step: leave the manager and finish this page.
   */
  public void handleBack() {
    // The page leaves ActivityManager2 before it finishes, so the manager's list stops holding it
    // right away.
    ActivityManager2.getInstance().removeActivity2(this);
    super.finish(null, R.anim.nt_left_out);
  }

  /**
   * The close button: leaves this page the way back does.
   */
  public void closeCurrentPage() {
    handleBack();
  }

  /**
   * The title bar's right button; pages that show one override this.
   */
  protected void onTitleBarRightClick() {
  }

  /**
   * The submit button of an order page; pages that submit override this.
   */
  protected void submitOrder() {
  }

  protected void logoutAndReturnHome() {
    // backToHome finishes every registered page. After that, a picture held in
    // jsonResults().userHead is saved through AppHelper, recycled and cleared, and ShakeHelper's
    // dialogs are hidden.
    ActivityManager2.getInstance().backToHome(this);
    // the customer's picture the app holds (loaded by OnlineMainActivity), when there is one
    if (CcbApplication.jsonResults().userHead != null) {
      AppHelper.saveOriginUserHead(CcbApplication.jsonResults().userHead);
      CcbApplication.jsonResults().userHead.recycle();
      CcbApplication.jsonResults().userHead = null;
    }
    ShakeHelper.hideAllDialogs();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // 将当前的activity对象设置给AppContext
    AppContext.getInstance().setCurrentActivity(this);

    // 将当前的activity添加到activity管理器当中去
    ActivityManager2.getInstance().addActivity2(this);

    // The client code is read again on every page creation and stored in AppContext as the skin
    // id.
    int skinId = CcbClientProxy.getClientCode();
    Logger.debug("NTActivity", "皮肤id=" + skinId);
    AppContext.getInstance().setSkinId(skinId);
    this.overridePendingTransition(ResourceUtil2.getAnim("nt_right_in"),
      ResourceUtil2.getAnim("nt_no_anim"));
  }

  @Override
  public void finish() {
    super.finish();
    // Removing the page here keeps ActivityManager2's list in step with the open pages, which
    // backTo2 relies on when it finishes pages by index.
    ActivityManager2.getInstance().removeActivity2(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The current activity is set again on resume, so AppContext follows the page in front after
    // the user returns from another.
    AppContext.getInstance().setCurrentActivity(this);
    try {
      // On "finishPrevious", the page below this one in ActivityManager2's list is finished. The
      // extra is then reset so later resumes do not close another page.
      if(this.getIntent().getBooleanExtra("finishPrevious", false)) {
        ActivityManager2.getInstance().backToPrevious();
        this.getIntent().putExtra("finishPrevious", false);
      }
      
    } catch(Exception err) {
      CcbLog.info("finishPrevious error= " + err.getMessage());
    }
  }

  public void setEntrance(boolean entrance) {
    this.loggedIn = entrance;
  }

  public void setMenu(boolean menu) {
    this.loggedOutOnBack = menu;
  }

  public String getTag() {
    return activityTag;
  }

  public void setTag(String tag) {
    this.activityTag = tag;
  }

  @Override
  public boolean handleBack(String action, int mode, KeyEvent event) {
    // This CcbBaseAct back path also takes the page out of ActivityManager2 before the base class
    // handles the key.
    ActivityManager2.getInstance().removeActivity2(this);
    return super.handleBack(action, mode, event);
  }
  
  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
	  
	  // 65280 为登录请求码，其余请求码在发起时已加上偏移
	  if (requestCode==65280) {
		  // SsoController gets isLoginSuccKey true for RESULT_OK and false for every other result
		  // code, including a cancel.
		  if (resultCode==Activity.RESULT_OK) {
			  CcbLog.info(tag+",登录::成功");
			  HashMap<String, String> paramsmap = new HashMap<String, String>();
			  paramsmap.put(IntentKeys.isLoginSuccKey,IntentKeys.trueValue );
			  SsoController.getInstance().onLoginResult(paramsmap);
		  } else {
			  CcbLog.info(tag+",登录::失败/取消");
			  HashMap<String, String> paramsmap = new HashMap<String, String>();
			  paramsmap.put(IntentKeys.isLoginSuccKey,IntentKeys.falseValue );
			  CcbLog.info("paramsmap = "+paramsmap.toString());  
			  SsoController.getInstance().onLoginResult(paramsmap);
		  }
	  } else {
		  
		  // The shift is undone. For example, code 3 was sent as 3+65280+hashCode modulo 65280, and
		  // the two subtractions, taken modulo 65280 the same way, give back 3.
		  requestCode=requestCode-65280; 
		  handleActivityResult(wrapRequestCode((long) requestCode-getClass().hashCode()), resultCode, data);
	  }
	  
  }
  /**
   * Subclasses override this to receive results with the request code they started with.
   */
  public void handleActivityResult(int activity, int resultCode, Intent data) {
  }
  
  @Override
  public void startActivityForResult(Intent intent, int requestCode) {
	  // Any code other than 65280 is shifted by 65280 plus this class's hash and wrapped; 65280
	  // itself passes unchanged, so the login branch of onActivityResult still recognizes it.
	  super.startActivityForResult(intent, requestCode!=65280 ? wrapRequestCode((long) requestCode+65280+getClass().hashCode()) : requestCode);
  }

  // Keeps a shifted code within 0..65279, so it is a valid request code and never equals 65280.
  private static int wrapRequestCode(long code) {
	  // Java's % keeps the sign of a negative code, so 65280 is added before the second %.
	  // Example: -5 % 65280 is -5, plus 65280 gives 65275.
	  return (int) (((code % 65280) + 65280) % 65280);
  }
}
