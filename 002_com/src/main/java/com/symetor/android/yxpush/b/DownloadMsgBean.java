/*
 * Holds one downloaded message as a serializable bean, with string fields and an image count
 * filled through setters. Equality rests on the sequence number alone: equals and hashCode both
 * ignore every other field and compare the trimmed seq. So a set or map of these beans keeps one
 * entry per sequence number, whatever the content, time or read flag.
 */
package com.symetor.android.yxpush.b;

import android.text.TextUtils;

import java.io.Serializable;

/** 保存下载回的消息信息 **/
public class DownloadMsgBean implements Serializable {
	private static final long serialVersionUID = -4465409751807420224L;
	private String title;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setLink(String link) {
		this.link = link;
	}

	private String link;
	/**
	 * Most string fields start as "" rather than null, so toString prints empty values for unset
	 * fields; title and link start as null.
	 */
	private String seq = "";// 消息序列号
	private String content = "";// 消息内容
	private String type = "";// 消息类型
	private String time = "";// 消息时间
	private String isRead = "";// 是否已读
	private String name = "";// 名称
	private String infoNum = "";// 信息条数
	private int imgNum;// 图片个数

	public String getSeq() {
		return seq;
	}

	public void setSeq(String seq) {
		this.seq = seq;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	@Override
	public String toString() {
		return "DownloadMsgBean [MSG_SEQ=" + seq + ", MSG_CNTNT=" + content
				+ ", MSG_TP=" + type + ", MSG_TIME=" + time + ", MSG_ISREAD="
				+ isRead + ", MSG_IMGNUM=" + imgNum + ", MSG_NAME=" + name
				+ ", MSG_INFONUM=" + infoNum + "]";
	}

	/**
	 * Hashes only the trimmed seq, as equals compares only seq, so two beans that
	 * are equal always hash the same in a HashSet or HashMap.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (TextUtils.isEmpty(seq) ? 0 : seq.trim().hashCode());
		return result;
	}

	// 仅按消息序列号判断是否相同
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DownloadMsgBean other = (DownloadMsgBean) obj;
		// An empty or null seq here matches only an empty or null seq on the other bean, and
		// TextUtils.isEmpty treats both alike, so seq null equals seq "". Otherwise " 42 " equals
		// "42" after trimming, and hashCode gives both 31 + "42".hashCode().
		if (TextUtils.isEmpty(seq)) {
			if (!TextUtils.isEmpty(other.seq))
				return false;
		} else if (!seq.trim().equals(other.seq.trim()))
			return false;
		return true;
	}

}
