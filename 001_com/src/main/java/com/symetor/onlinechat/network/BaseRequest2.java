/*
 * Empty abstract base that request models such as AccountRequest and ImageUploadRequest extend.
 */
package com.symetor.onlinechat.network;

public abstract class BaseRequest2
{
}
