/*
 * AsyncTask that refreshes and reads the server time on a background thread, then passes it as a
 * String to onResult on the main thread.
 */
package com.vellarex.mobilepayment.ysh;

import android.os.AsyncTask;

import com.edog.ELibrary;
import com.symetor.base.net.SessionOperation;
import com.vellarex.mobilepayment.ysh.util.AppLogger;

class ServerTimeTask extends AsyncTask<String, Integer, String>
{
  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4OTM2");
  }
  
  @Override
  protected String doInBackground(String... params)
  {
    return fetchServerTime(params);
  }
  
  /**
   * Synchronized on the task instance, so overlapping calls on one task run one at a time. Both
   * calls use the static ServerTimeSync.appContext; any exception is printed and the result is an
   * empty string, never null.
   */
  protected synchronized String fetchServerTime(String... params)
  {
    String serverTime = "";
    AppLogger.info("LifeApplication", "start get serverTime...");
    try
    {
      SessionOperation.refreshServerTime(ServerTimeSync.appContext);
      serverTime = String.valueOf(SessionOperation.getServerTime(ServerTimeSync.appContext));
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return serverTime;
  }
  
  @Override
  protected void onPostExecute(String serverTime)
  {
    onResult(serverTime);
  }
  
  @Override
  protected void onPreExecute()
  {
  
  }
  
  /**
   * Does nothing here; a subclass overrides it to use the fetched time.
   */
  protected void onResult(String serverTime) {}
}
