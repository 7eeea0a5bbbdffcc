/*
 * Stores two flags, "isCheck" and "hasCheckBox", in the private "YX_Exit" shared preferences,
 * always writing them as strings passed through CryptoUtil2.encrypt. Reading "isCheck" accepts
 * either plain "true"/"false" or an encrypted value. getInstance must run before any accessor,
 * because it records the Context that every accessor uses.
 */
package com.symetor.android.yxpush.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.symetor.android.yxpush.config.Logger;
import com.symetor.common.param.CryptoUtil2;

import java.util.HashMap;

public class ExitPreferences
{
  // Gives access to the in-memory preference cache
  interface Listener
  {
    HashMap<String, Object> getAllPreferences();
  }

  private Listener listener = new Listener() {
    public HashMap<String, Object> getAllPreferences() {
      return ExitPreferences.this.cache;
    }
  };

  private HashMap<String, Object> cache = new HashMap<>();
  private static ExitPreferences instance;
  private static Context appContext;

  /**
   * The context is captured only on the first call; later calls return the same instance and
   * ignore their argument.
   */
  public static ExitPreferences getInstance(Context context)
  {
    if (instance == null) {
      instance = new ExitPreferences();
      appContext = context;
    }
    return instance;
  }

  public boolean isChecked()
  {
    boolean bRet = false;
    try
    {
      SharedPreferences prefs = appContext.getSharedPreferences("YX_Exit", Context.MODE_PRIVATE);
      String data = prefs.getString("isCheck", null);

      // A missing key reads as false.
      if (data == null) {
        return bRet;
      }
      // Plain literals are matched before decryption, so an unencrypted stored value still reads
      // correctly. Any other string is decrypted and given to parseBoolean, which yields false for
      // anything except "true" in any case. A decryption failure is logged and also leaves false.
      if (data.equals("true"))
        bRet = true;
      else if (data.equals("false"))
        bRet = false;
      else {
        try {
          bRet = Boolean.parseBoolean(CryptoUtil2.decrypt(data));
        }
        catch (Exception e)
        {
          Logger.error(e.toString());
        }
      }
    }
    catch (Exception e)
    {
      Logger.error(e.toString());
    }
    return bRet;
  }

  public void setChecked(boolean isChecked)
  {
    try
    {
      SharedPreferences.Editor editor = appContext.getSharedPreferences("YX_Exit", Context.MODE_PRIVATE).edit();
      editor.putString("isCheck", CryptoUtil2.encrypt(String.valueOf(isChecked)));

      // commit writes synchronously; any failure, including a null appContext, is logged rather
      // than thrown.
      editor.commit();
    }
    catch (Exception e)
    {
      Logger.error(e.toString());
    }
  }

  public void setHasCheckBox(boolean hasCheckBox)
  {
    try
    {
      SharedPreferences.Editor edit = appContext.getSharedPreferences("YX_Exit", Context.MODE_PRIVATE).edit();
      edit.putString("hasCheckBox", CryptoUtil2.encrypt(String.valueOf(hasCheckBox)));
      edit.commit();
    } catch (Exception e) {
      Logger.error(e.toString());
    }
  }
}
