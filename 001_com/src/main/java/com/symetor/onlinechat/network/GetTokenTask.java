/*
 * ResultTask whose perform fetches a token string from the manager's data source; the listener is
 * passed to the superclass and a FrameworkException propagates unchanged.
 */
package com.symetor.onlinechat.network;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.ResultTask;
import com.solvodor.framework.exception.FrameworkException;

class GetTokenTask extends ResultTask
{
  final ChatRequestManager manager;

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM3MTkx");
  }

  GetTokenTask(ChatRequestManager manager, FrameworkCallbacks.FieldListener listener)
  {
    super(listener);
    this.manager = manager;
  }

  protected Object perform()
    throws FrameworkException
  {
    return ChatRequestManager.dataSourceOf(this.manager).getToken();
  }
}
