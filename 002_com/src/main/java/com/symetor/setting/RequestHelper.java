/*
 * Static entry points build a RequestInfo, fill in the handler, body and parser class and submit
 * it to the RequestQueue singleton. Overloads that take an activity also set the activity's
 * command id. Each sendRequest overload replaces the shared static request field before
 * submitting. The class also shows dialogs for errors, plain messages and a lost login state, and
 * offers small helpers for dates, resource strings, page tags, page tracking and going back. Most
 * of these reach the app through CcbApplication.jsonResults(), using its context, current activity
 * and data collector. Page tags gather through addPendingTag until flushPendingTags hands them to
 * saveTags and empties the list.
 */
package com.symetor.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;

import com.symetor.android.mif.R;
import com.symetor.base.CcbActGroup;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.utils.AppHelper;
import com.symetor.utils.PageDataUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestHelper
{
  /**
   * Overwritten by every sendRequest call, so reading it later gives the most recently submitted
   * request rather than any particular one.
   */
  public static RequestInfo request = new RequestInfo();
  /**
   * Created lazily by addPendingTag and set back to null by flushPendingTags.
   */
  private static List<String> pendingTags = null;
  
  public RequestHelper() {}
  
  public static final void sendRequest(CcbBaseAct act, EbsBaseHandler handler, Object body)
  {
    // map bodies are tagged with a fixed request id
    if ((body instanceof HashMap)) {
      ((HashMap)body).put("id", "id1");
    }
    // Each call starts from a fresh RequestInfo, so a field this overload leaves unset keeps
    // RequestInfo's own default rather than a value from the previous request.
    request = new RequestInfo();
    request.msgWhat = act.getCmdId();
    request.handler = handler;
    
    // Each overload names CommonOperation as the parser, passing its class name as a string.
    request.parserClass = CommonOperation.class.getName();
    request.body = body;
    
    // A caller's HashMap body is changed in place: it keeps the added id entry after this call
    // returns.
    RequestQueue.getInstance().submit((Object) request);
  }
  
  /**
   * Same as the three-argument form, with loginType also set on the request.
   */
  public static final void sendRequest(CcbBaseAct act, EbsBaseHandler handler, Object body, int loginType) {
    if ((body instanceof HashMap)) {
      ((HashMap)body).put("id", "id1");
    }
    request = new RequestInfo();
    request.msgWhat = act.getCmdId();
    request.handler = handler;
    
    request.parserClass = CommonOperation.class.getName();
    request.body = body;
    request.loginType = loginType;
    
    RequestQueue.getInstance().submit((Object) request);
  }
  
  /**
   * Adds only the showDialog flag to the basic form; url, headers, params and loginType stay at
   * their defaults.
   */
  public static final void sendRequest(CcbBaseAct act, EbsBaseHandler handler, Object body, boolean showDialog)
  {
    if ((body instanceof HashMap)) {
      ((HashMap)body).put("id", "id1");
    }
    request = new RequestInfo();
    request.msgWhat = act.getCmdId();
    request.handler = handler;
    request.showDialog = showDialog;
    
    request.parserClass = CommonOperation.class.getName();
    request.body = body;
    
    RequestQueue.getInstance().submit((Object) request);
  }
  
  /**
   * The headers map is attached by reference together with showDialog.
   */
  public static final void sendRequest(CcbBaseAct act, EbsBaseHandler handler, Object body, boolean showDialog, HashMap<String, String> headers) {
    if ((body instanceof HashMap)) {
      ((HashMap)body).put("id", "id1");
    }
    request = new RequestInfo();
    request.msgWhat = act.getCmdId();
    request.handler = handler;
    request.showDialog = showDialog;
    
    request.parserClass = CommonOperation.class.getName();
    request.body = body;
    
    request.headers = headers;
    RequestQueue.getInstance().submit((Object) request);
  }
  
  /**
   * params and headers are separate request fields; this form sets params only and leaves
   * showDialog at its default.
   */
  public static final void sendRequest(CcbBaseAct act, EbsBaseHandler handler, Object body, HashMap<String, String> params)
  {
    if ((body instanceof HashMap)) {
      ((HashMap)body).put("id", "id1");
    }
    request = new RequestInfo();
    request.msgWhat = act.getCmdId();
    request.handler = handler;
    
    request.parserClass = CommonOperation.class.getName();
    request.body = body;
    
    request.params = params;
    RequestQueue.getInstance().submit((Object) request);
  }
  
  /**
   * Sets an explicit url; the remaining fields match the showDialog form.
   */
  public static final void sendRequest(CcbBaseAct act, EbsBaseHandler handler, Object body, boolean showDialog, String url)
  {
    if ((body instanceof HashMap)) {
      ((HashMap)body).put("id", "id1");
    }
    request = new RequestInfo();
    request.url = url;
    request.msgWhat = act.getCmdId();
    request.handler = handler;
    request.showDialog = showDialog;
    
    request.parserClass = CommonOperation.class.getName();
    request.body = body;
    RequestQueue.getInstance().submit((Object) request);
  }
  
  /**
   * Combines the url form with params.
   */
  public static final void sendRequest(CcbBaseAct act, EbsBaseHandler handler, Object body, boolean showDialog, String url, HashMap<String, String> params)
  {
    if ((body instanceof HashMap)) {
      ((HashMap)body).put("id", "id1");
    }
    request = new RequestInfo();
    request.url = url;
    request.msgWhat = act.getCmdId();
    request.handler = handler;
    request.showDialog = showDialog;
    
    request.parserClass = CommonOperation.class.getName();
    request.body = body;
    request.params = params;
    
    RequestQueue.getInstance().submit((Object) request);
  }
  
  /**
   * Context-based form: it sets no command id, so msgWhat keeps its default, and it attaches the
   * context only when the caller is not the main activity.
   */
  public static void sendRequest(Context context, Object body, int loginType, EbsBaseHandler handler, boolean showDialog, String url) {
    request = new RequestInfo();
    // The cast requires an Activity; any other Context throws ClassCastException here.
    if (!AppHelper.isInMainActivity((Activity)context)) {
      request.context = context;
    }
    if ((body instanceof HashMap))
      ((HashMap)body).put("id", "id1");
    request.showDialog = showDialog;
    request.body = body;
    request.loginType = loginType;
    request.handler = handler;
    request.url = url;
    request.parserClass = CommonOperation.class.getName();
    RequestQueue.getInstance().submit((Object) request);
  }
  
  /**
   * Same as the form above, with headers added.
   */
  public static void sendRequest(Context context, Object body, HashMap<String, String> headers, int loginType, EbsBaseHandler handler, boolean showDialog, String url)
  {
    request = new RequestInfo();
    if (!AppHelper.isInMainActivity((Activity)context)) {
      request.context = context;
    }
    if ((body instanceof HashMap)) {
      ((HashMap)body).put("id", "id1");
    }
    request.showDialog = showDialog;
    request.body = body;
    request.headers = headers;
    request.loginType = loginType;
    request.handler = handler;
    request.url = url;
    request.parserClass = CommonOperation.class.getName();
    RequestQueue.getInstance().submit((Object) request);
  }
  
  /**
   * Shows errCode and errMessage on two lines, so errCode E01 with errMessage Timeout becomes
   * "E01", a newline, then "Timeout". If either key is missing, getString throws JSONException and
   * a generic system-error message is shown instead.
   */
  public static final void showErrorDialog(JSONObject errjson) {
    try {
      // The button label here is a literal string, while showMessageDialog reads its label from
      // R.string.positive_info.
      DialogUtil.showDialog(CcbApplication.jsonResults().context, false, null, CcbApplication.jsonResults().context.getResources().getDrawable(R.drawable.warning), errjson.getString("errCode") + "\n" + errjson.getString("errMessage"), null, null, "确定", new DialogUtil.DialogButtonListener() {
        public void onDialogButtonClicked(Dialog dialog) {
          dialog.dismiss();
        }
        
      });
    } catch (Resources.NotFoundException e) {
      showMessageDialog(null, "系统错误，请联系555-0100");
      // The fallback dialog appears first, and the exception is then logged.
      Logger.error(e.toString());
    } catch (JSONException e) {
      showMessageDialog(null, "系统错误，请联系555-0100");
      Logger.error(e.toString());
    }
  }
  
  public static final void showErrorDialog(JSONObject errjson, Context context) {
    try {
      // Uses the caller's context for both the dialog and its drawable, so it does not depend on
      // the application's stored context.
      DialogUtil.showDialog(context, false, null, context.getResources().getDrawable(R.drawable.warning), errjson.getString("errCode") + "\n" + errjson.getString("errMessage"), null, null, "确定", new DialogUtil.DialogButtonListener()
      {
        public void onDialogButtonClicked(Dialog dialog) {
          dialog.dismiss();
        }
      });
    }
    catch (Resources.NotFoundException e)
    {
      showMessageDialog(context, null, "系统错误，请联系555-0100");
      Logger.error(e.toString());
    } catch (JSONException e) {
      showMessageDialog(context, null, "系统错误，请联系555-0100");
      Logger.error(e.toString());
    }
  }
  
  public static final void showMessageDialog(String title, String message) {
    // One-button dialog with the warning icon; pressing the button only dismisses it.
    DialogUtil.showDialog(CcbApplication.jsonResults().context, true, null, CcbApplication.jsonResults().context.getResources().getDrawable(R.drawable.warning), message, null, null, CcbApplication.jsonResults().context.getResources().getString(R.string.positive_info), new DialogUtil.DialogButtonListener()
    {
      public void onDialogButtonClicked(Dialog dialog) {
        dialog.dismiss();
      }
    });
  }
  
  public static final void showMessageDialog(Context context, String title, String message)
  {
    DialogUtil.showDialog(context, true, null, context.getResources().getDrawable(R.drawable.warning), message, null, null, context.getResources().getString(R.string.positive_info), new DialogUtil.DialogButtonListener()
    {
      public void onDialogButtonClicked(Dialog dialog) {
        dialog.dismiss();
      }
    });
  }
  

  public static final void showLogoutDialog(final CcbBaseAct act)
  {
    Context context = CcbApplication.jsonResults().context;
    // The positive button clears the logged-in flag, and the negative one finishes the given
    // activity through finish(null).
    DialogUtil.showDialog(context, true, null, context.getResources().getDrawable(R.drawable.warning), context.getString(R.string.loginState_error), context.getResources().getString(R.string.update_login_pwd_dialog_ok), new DialogUtil.DialogButtonListener()
    {
      public void onDialogButtonClicked(Dialog dialog)
      {
        dialog.dismiss();
        CcbApplication.jsonResults().setLoggedIn(false);
      }
    }, context.getString(R.string.negative_info), new DialogUtil.DialogButtonListener()
    {

      public void onDialogButtonClicked(Dialog dialog)
      {
        dialog.dismiss();
        act.finish(null);
      }
    });
  }
  
  public static final void showLogoutDialog(final Activity activity) {
    // Same dialog built on the activity itself rather than on the application context; its
    // negative button calls Activity.finish().
    DialogUtil.showDialog(activity, true, null, activity.getResources().getDrawable(R.drawable.warning), activity.getString(R.string.loginState_error), activity.getResources().getString(R.string.update_login_pwd_dialog_ok), new DialogUtil.DialogButtonListener()
    {
      public void onDialogButtonClicked(Dialog dialog)
      {
        dialog.dismiss();
        CcbApplication.jsonResults().setLoggedIn(false);
      }
    }, activity.getString(R.string.negative_info), new DialogUtil.DialogButtonListener()
    {
      public void onDialogButtonClicked(Dialog dialog) {
        dialog.dismiss();
        activity.finish();
      }
      
    });
  }
  
  @SuppressLint({"SimpleDateFormat"})
  public static String getCurrentDate() {
    // Example: a call on 5 March 2024 gives "20240305", eight digits with no separators.
    SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd");
    // The pattern is formatted with the default locale and time zone, so the date follows the
    // device clock's local day.
    return sf.format(new Date());
  }
  
  public static String getString2(int resId) {
    // Needs CcbApplication.jsonResults().context to be set, because the lookup goes through it.
    return CcbApplication.jsonResults().context.getResources().getString(resId);
  }

  public static String getString(int resId) {
    // Plain alias of getString2(int).
    return getString2(resId);
  }

  /** 同 addPendingTag：页面在 onCreate 中以 getId() 登记 */
  public static void getString2(String tagId) {
    addPendingTag(tagId);
  }
  
  public static void addPendingTag(String tagId) {
    // The first tag after a flush creates a new list.
    if (pendingTags == null) {
      pendingTags = new ArrayList<>();
    }
    // Duplicates are kept, so a tag added twice reaches saveTags twice.
    pendingTags.add(tagId);
  }
  
  public static void flushPendingTags() {
    // saveTags receives the list before it is cleared; afterwards the reference is dropped so the
    // next addPendingTag starts over.
    CcbApplication.jsonResults().saveTags(pendingTags);
    pendingTags.clear();
    pendingTags = null;
  }

  // ---- 调用方使用的同义名与小工具 ----

  public static String getResString(int resId) {
    // Another alias of getString2(int).
    return getString2(resId);
  }

  /** 同 showErrorDialog(JSONObject)：显示结果中的 errCode/errMessage */
  public static final void showResultError(JSONObject errjson) {
    showErrorDialog(errjson);
  }

  public static final void showTitledMessageDialog(Context context, String title, String message) {
    showMessageDialog(context, title, message);
  }

  /** 同 sendRequest(act, handler, body, showDialog) */
  public static final void request(CcbBaseAct act, EbsBaseHandler handler, Object body, boolean showDialog) {
    sendRequest(act, handler, body, showDialog);
  }

  /**
   * 发送请求并记下请求码：页面的 onActivityResult 以该请求码重发同一操作（如登录后重试）。
   * 请求本身同 sendRequest(act, handler, body)。
   */
  public static final void sendRequestForResult(CcbBaseAct act, EbsBaseHandler handler, Object body, int requestCode) {
    // The code is recorded before the request is queued, and a later call overwrites it.
    lastRequestCode = requestCode;
    sendRequest(act, handler, body);
  }

  /** sendRequestForResult 最近一次的请求码，没有时为 -1 */
  public static int lastRequestCode = -1;

  /** 短信验证码重发次数用完时的提示 */
  public static final void showResendLimit(Context context) {
    showMessageDialog(context, null, "验证码发送次数已达上限，请稍后再试");
  }

  /** 错误提示框被用户关闭后调用：清掉挂起的请求，页面可再次提交 */
  public static void onErrorConfirmed() {
    // Only pendingRequest is cleared; no dialog or queue call happens here.
    CcbApplication.jsonResults().pendingRequest = null;
  }

  /** 记录一次页面访问（数据采集），pageId 为页面号 */
  public static void recordPage(String pageId) {
    // Returns quietly for a null pageId or when no data collector exists, so callers need not
    // check either one.
    if (pageId == null || CcbApplication.jsonResults().dataCollector == null) {
      return;
    }
    HashMap<String, String> page = new HashMap<String, String>();
    page.put("pageid", pageId);
    // The same page number is written under both pageid and clientpageid.
    page.put("clientpageid", pageId);
    try {
      PageDataUtils.recordPageData(page, "", "", "", "");
    } catch (RuntimeException e) {
      // Runtime failures while recording are logged and swallowed, so page tracking does not
      // interrupt the caller.
      Logger.error("recordPage " + pageId + ": " + e);
    }
  }

  /**
   * 结果页的返回：回到当前页面所在组的第一页（如二级菜单列表），不在组内时关闭当前页。
   */
  public static void goBack() {
    Activity current = CcbApplication.jsonResults().currentActivity;
    // Nothing happens when no current activity is recorded.
    if (current == null) {
      return;
    }
    // The check looks at the parent, because grouped pages are hosted inside a CcbActGroup.
    if (current.getParent() instanceof CcbActGroup) {
      ((CcbActGroup) current.getParent()).backToRoot();
    } else {
      current.finish();
    }
  }
}
