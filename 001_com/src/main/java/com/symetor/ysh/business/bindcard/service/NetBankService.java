/*
 * Single shared instance, made on the first getInstance call, that runs the bind-card queries as
 * tasks through the inherited submit and reports to a framework listener. Its query service is set
 * once, in the constructor, to an EmptyQueryService, and queryWithKey reaches it through the
 * package accessor serviceOf.
 */
package com.symetor.ysh.business.bindcard.service;

import com.symetor.mbs.net.NetworkGuardedRequest;
import com.symetor.ysh.business.bindcard.service.impl.EmptyQueryService;
import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.ResultTask;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.AppContext;

public class NetBankService extends NetworkGuardedRequest
{
  private static NetBankService instance = null;
  private QueryService service = null;

  static QueryService serviceOf(NetBankService netBankService)
  {
    return netBankService.service;
  }

  private NetBankService()
  {
    this.service = new EmptyQueryService();
  }

  public static synchronized NetBankService getInstance()
  {
    if (instance == null)
      instance = new NetBankService();
    return instance;
  }

  /**
   * With no network nothing is submitted, and the listener, if there is one, is called at once on
   * the calling thread with an error and no result. With network, the submitted task's execute
   * returns null.
   */
  public void queryIfOnline(FrameworkCallbacks.ResultListener listener)
  {
    if (AppContext.isNetworkAvailable())
    {
      submit(new ResultTask(listener)
      {
        static
        {
          ELibrary.getLibrary().i1("MjY4NDM3NzY5");
        }

        protected Object execute()
          throws FrameworkException
        {
          return null;
        }
      });
    }
    else
    {
      if (listener != null)
        listener.onResult(null, new FrameworkException("您的网络环境不给力，请重试！"));
    }
  }

  /**
   * Unlike queryIfOnline, this submits without checking the network first.
   */
  public void queryWithKey(String key, FrameworkCallbacks.FieldListener listener)
  {
    submit(new ResultTask(listener)
    {
      static
      {
        ELibrary.getLibrary().i1("MjY4NDM3NzY4");
      }

      protected Object execute()
        throws FrameworkException
      {
        return NetBankService.serviceOf(NetBankService.this).query(key);
      }
    });
  }
}
