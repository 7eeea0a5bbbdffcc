/*
 * Wraps one account query as a framework ResultTask: the listener goes to the superclass, and
 * perform asks the manager's data source to query the stored key/value pair.
 */
package com.symetor.onlinechat.network;

import com.symetor.onlinechat.model.KeyValue;
import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.ResultTask;
import com.solvodor.framework.exception.FrameworkException;

class AccountQueryTask extends ResultTask
{
  final ChatRequestManager manager;
  final KeyValue keyValue;

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM3MTg4");
  }

  AccountQueryTask(ChatRequestManager manager, FrameworkCallbacks.FieldListener listener, KeyValue keyValue)
  {
    super(listener);
    this.manager = manager;
    this.keyValue = keyValue;
  }

  protected Object perform()
    throws FrameworkException
  {
    // Any FrameworkException from the query propagates out of perform unchanged.
    return ChatRequestManager.dataSourceOf(this.manager).queryAccount(this.keyValue);
  }
}
