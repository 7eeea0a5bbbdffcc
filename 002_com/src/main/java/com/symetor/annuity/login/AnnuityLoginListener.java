/*
 * Runs a subclass's doTransfer only once the user has a usable session. init goes on to
 * checkEbsKey while SessionManager reports the idle time has not passed; otherwise it resets the
 * session and prompts a login. loginSuccess resumes at checkEbsKey. checkEbsKey calls doTransfer
 * at once when a session is available, and otherwise starts one and calls doTransfer from the
 * success callback.
 */
package com.symetor.annuity.login;

import android.app.Activity;
import android.content.Context;

import com.symetor.base.CcbApplication;
import com.symetor.common.listener.ResponseListener;
import com.symetor.common.listener.SessionManager;
import com.symetor.common.log.Logger;
import com.symetor.login.LoginLauncher;
import com.symetor.utils.AppHelper;

import org.json.JSONObject;

public abstract class AnnuityLoginListener
{
  protected Context mContext;

  public AnnuityLoginListener(Context context)
  {
    if ((context instanceof Activity))
    {
      // When given the main activity, the constructor stores the context from CcbApplication
      // instead of the activity.
      if (AppHelper.isInMainActivity((Activity)context))
      {
        this.mContext = CcbApplication.jsonResults().context;
        return;
      }
      this.mContext = context;
      return;
    }
    this.mContext = context;
  }

  public void init()
  {
    if (SessionManager.isWithinIdleTime())
    {
      Logger.info("-------------- AnnuityLoginLisenter init normal-----------");
      checkEbsKey();
      return;
    }
    CcbApplication.jsonResults().resetSession();
    if ((this.mContext instanceof Activity))
    {
      new LoginLauncher(this.mContext, 65525).promptLogin((Activity)this.mContext, false);
      Logger.info("--------------AnnuityLoginLisenter init not login-----------");
      return;
    }
    // A non-Activity context gets no login prompt, so this path never reaches doTransfer.
    Logger.info("the context can not be cast activity");
  }

  public void loginSuccess()
  {
    Logger.info("--------------AnnuityLoginLisenter loginSuccess normal-----------");
    checkEbsKey();
  }

  protected abstract void doTransfer();

  protected void checkEbsKey()
  {
    if (SessionManager.isAvailable())
    {
      Logger.info("--------------AnnuityLoginLisenter checkEbsKey normal-----------");
      doTransfer();
      return;
    }
    Logger.info("--------------AnnuityLoginLisenter checkEbsKey not login-----------");
    SessionManager.startSessionWithFlag(this.mContext, new ResponseListener()
    {
      @Override
      public void onError(Context context, Exception e)
      {
      }

      @Override
      public void onSuccess(JSONObject json)
      {
        AnnuityLoginListener.this.doTransfer();
      }
    }
    , true);
  }
}
