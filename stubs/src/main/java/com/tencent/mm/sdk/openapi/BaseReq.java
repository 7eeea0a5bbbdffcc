package com.tencent.mm.sdk.openapi;

/**
 * Stands in for the old WeChat SDK's request base class (not served on Maven Central).
 */
public abstract class BaseReq {
}
