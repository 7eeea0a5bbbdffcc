package com.symetor.onlinechat.network;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.ResultTask;
import com.solvodor.framework.exception.FrameworkException;

/**
 * Background task that keeps the manager, path and data for an upload. It returns its result to
 * the listener.
 */
class SendWithDataTask extends ResultTask
{
  final ChatRequestManager manager;
  final String path;
  final byte[] data;

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM3MTg2");
  }

  SendWithDataTask(ChatRequestManager manager, FrameworkCallbacks.FieldListener listener, String path, byte[] data)
  {
    super(listener);
    this.manager = manager;
    this.path = path;
    this.data = data;
  }

  protected Object perform()
    throws FrameworkException
  {
    return null;
  }
}
