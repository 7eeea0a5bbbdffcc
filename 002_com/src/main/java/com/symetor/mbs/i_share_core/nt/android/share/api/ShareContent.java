package com.symetor.mbs.i_share_core.nt.android.share.api;

import android.graphics.Bitmap;

import com.symetor.mbs.i_share_core.nt.android.share.model.ShareRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 一次分享的内容：类型、标题、文字（url）、链接、图片，以及分享选项
 */
public class ShareContent {

	/**
	 * 分享的图片：名称、描述、临时文件及缩略图
	 */
	public static class PictureContent {
		private String name;
		private String description;
		private File file;
		private Bitmap bitmap;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public File getFile() {
			return file;
		}

		public void setFile(File file) {
			this.file = file;
		}

		public Bitmap getBitmap() {
			return bitmap;
		}

		public void setBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
		}
	}

	private int shareType;
	private String title;
	private String text;
	private String url;
	private PictureContent picture;
	private final List<String> tags = new ArrayList<String>();
	private ShareRequest request;
	private boolean autoClose;
	private boolean textEditable;
	private boolean imageAddable;
	private int userType;

	public int getShareType() {
		return shareType;
	}

	public void setShareType(int shareType) {
		this.shareType = shareType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	/** 来源地址 */
	public void setText(String text) {
		this.text = text;
	}

	/** 分享出去的文字（含链接） */
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public PictureContent getPicture() {
		return picture;
	}

	public void setPicture(PictureContent picture) {
		this.picture = picture;
	}

	/** 分享中的链接 */
	public List<String> getTags() {
		return tags;
	}

	/** 分享给本行用户时的请求，没有时不能分享给用户 */
	public ShareRequest getRequest() {
		return request;
	}

	public void setRequest(ShareRequest request) {
		this.request = request;
	}

	public boolean isAutoClose() {
		return autoClose;
	}

	public void setAutoClose(boolean autoClose) {
		this.autoClose = autoClose;
	}

	public boolean isTextEditable() {
		return textEditable;
	}

	public void setTextEditable(boolean textEditable) {
		this.textEditable = textEditable;
	}

	public boolean isImageAddable() {
		return imageAddable;
	}

	public void setImageAddable(boolean imageAddable) {
		this.imageAddable = imageAddable;
	}

	/** 用户类型，2时不显示分享渠道 */
	public int getUserType() {
		return userType;
	}

	public boolean isServerShareEnabled() {
		return request != null;
	}
}
