package com.symetor.msgcenter.bean;

import com.symetor.android.yxpush.b.DownloadMsgBean;

import java.io.Serializable;

/**
 * 消息中心列表的一行：下载回的消息及其勾选状态
 */
public class YXMessageBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private DownloadMsgBean msgBean;// 消息内容
	private boolean check = false;// 编辑时是否勾选

	public DownloadMsgBean getMsgBean() {
		return msgBean;
	}

	public void setMsgBean(DownloadMsgBean msgBean) {
		this.msgBean = msgBean;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
