/*
 * Blocking backend operations, each able to fail with FrameworkException: login, account query,
 * token fetch, request signing, file upload and file download. Several task classes in this
 * package call one of them from ResultTask.perform via ChatRequestManager.dataSourceOf, and
 * ServerApiClient implements them.
 */
package com.symetor.onlinechat.network;

import com.symetor.onlinechat.model.ChatHistory;
import com.symetor.onlinechat.model.ChatMessage2;
import com.symetor.onlinechat.model.ImageUploadRequest;
import com.symetor.onlinechat.model.KeyValue;
import com.solvodor.framework.exception.FrameworkException;

public abstract interface ApiService
{
  public abstract ImageUploadRequest login(LoginRequest request)
    throws FrameworkException;

  public abstract ChatHistory queryAccount(KeyValue keyValue)
    throws FrameworkException;

  public abstract String getToken()
    throws FrameworkException;

  public abstract String signRequest(ChatMessage2 message)
    throws FrameworkException;

  public abstract String uploadFile(String path, byte[] data)
    throws FrameworkException;

  public abstract byte[] downloadFile(String path)
    throws FrameworkException;
}
