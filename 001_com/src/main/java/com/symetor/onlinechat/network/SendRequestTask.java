/*
 * ResultTask, built with a listener, that keeps a manager and a content string in final fields for
 * its perform step.
 */
package com.symetor.onlinechat.network;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.ResultTask;
import com.solvodor.framework.exception.FrameworkException;

class SendRequestTask extends ResultTask
{
  final ChatRequestManager manager;
  final String content;

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM3MTg3");
  }

  SendRequestTask(ChatRequestManager manager, FrameworkCallbacks.FieldListener listener, String content)
  {
    super(listener);
    this.manager = manager;
    this.content = content;
  }

  protected Object perform()
    throws FrameworkException
  {
    return null;
  }
}
