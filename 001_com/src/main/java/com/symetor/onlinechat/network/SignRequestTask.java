/*
 * ResultTask that passes the stored ChatMessage2 to the data source's signRequest and returns its
 * string; the listener goes to the superclass.
 */
package com.symetor.onlinechat.network;

import com.symetor.onlinechat.model.ChatMessage2;
import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.ResultTask;
import com.solvodor.framework.exception.FrameworkException;

class SignRequestTask extends ResultTask
{
  final ChatRequestManager manager;
  final ChatMessage2 message;

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM3MTkw");
  }

  SignRequestTask(ChatRequestManager manager, FrameworkCallbacks.FieldListener listener, ChatMessage2 message)
  {
    super(listener);
    this.manager = manager;
    this.message = message;
  }

  protected Object perform()
    throws FrameworkException
  {
    // With ServerApiClient as the source, this is the Content field of the question lookup.
    return ChatRequestManager.dataSourceOf(this.manager).signRequest(this.message);
  }
}
