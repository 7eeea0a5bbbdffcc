/*
 * Parcelable carrier of seven strings passed to the push service through RemotePushInterface.
 * writeToParcel fixes the wire order and createFromParcel must read in that same order, since
 * Parcel strings carry no field names. YXRemotePushService reads msgId, title, content, url and
 * channel as connection settings and enableFlag as an upload switch.
 */
package com.symetor.android.yxpush.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.symetor.android.yxpush.config.Logger;

/**
 * 消息bean对象
 */
public class PushDataBean implements Parcelable {

	/**
	 * 消息id
	 */
	private String msgId;

	/**
	 * 标题
	 */
	private String title;

	/**
	 * 内容
	 */
	private String content;

	/**
	 * url
	 */
	private String url;

	private String type;
	
	private String channel;
	
	private String enableFlag;
	

	public String getEnableFlag() {
		return enableFlag;
	}

	public void setEnableFlag(String enableFlag) {
		this.enableFlag = enableFlag;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String bindInd) {
		this.channel = bindInd;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public int describeContents() {
		// 0 means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the wire format: a new field must be added at the same position in
		// createFromParcel, in both processes. Exceptions are logged, not rethrown.
		try {
			dest.writeString(this.msgId);
			dest.writeString(this.title);
			dest.writeString(this.content);
			dest.writeString(this.url);
			dest.writeString(this.type);
			dest.writeString(this.channel);
			dest.writeString(this.enableFlag);
		} catch (Exception e) {
			Logger.error(e.toString());
		}

	}

	public static final Parcelable.Creator<PushDataBean> CREATOR = new Parcelable.Creator<PushDataBean>() {

		@Override
		public PushDataBean createFromParcel(Parcel source) {
			// 读取顺序与writeToParcel的写入顺序一致
			PushDataBean bean = new PushDataBean();
			// Reads in write order; a string written as null comes back null.
			bean.setMsgId(source.readString());
			bean.setTitle(source.readString());
			bean.setContent(source.readString());
			bean.setUrl(source.readString());
			bean.setType(source.readString());
			bean.setChannel(source.readString());
			bean.setEnableFlag(source.readString());
			return bean;
		}

		@Override
		public PushDataBean[] newArray(int size) {
			return new PushDataBean[size];
		}
	};
}
