package com.symetor.smb.requestAndHandler.newRequesetFrom3_45.base;

/**
 * 参数查询应答处理完（成功或失败）后的刷新动作
 */
public interface RefreshTask {
   void refresh();
}
