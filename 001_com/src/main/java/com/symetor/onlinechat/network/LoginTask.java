/*
 * ResultTask that logs in with the stored LoginRequest through the manager's data source; perform
 * returns the ImageUploadRequest that ApiService.login declares, and the listener goes to the
 * superclass.
 */
package com.symetor.onlinechat.network;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.ResultTask;
import com.solvodor.framework.exception.FrameworkException;

class LoginTask extends ResultTask
{
  final ChatRequestManager manager;
  final LoginRequest request;

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM3MTg5");
  }

  LoginTask(ChatRequestManager manager, FrameworkCallbacks.FieldListener listener, LoginRequest request)
  {
    super(listener);
    this.manager = manager;
    this.request = request;
  }

  protected Object perform()
    throws FrameworkException
  {
    return ChatRequestManager.dataSourceOf(this.manager).login(this.request);
  }
}
