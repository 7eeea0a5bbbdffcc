package com.symetor.msgcenter.util;

import com.symetor.android.yxpush.b.DownloadMsgBean;
import com.symetor.msgcenter.bean.YXMessageBean;

import java.util.Comparator;

/**
 * 按消息时间（yyyyMMddHHmmss）倒序排列，最新的在前
 */
public class YXBeanSortUtil implements Comparator<YXMessageBean> {

	@Override
	public int compare(YXMessageBean lhs, YXMessageBean rhs) {
		return getTime(rhs).compareTo(getTime(lhs));
	}

	private String getTime(YXMessageBean bean) {
		DownloadMsgBean msgBean = bean == null ? null : bean.getMsgBean();
		if (msgBean == null || msgBean.getTime() == null) {
			return "";
		}
		return msgBean.getTime();
	}
}
