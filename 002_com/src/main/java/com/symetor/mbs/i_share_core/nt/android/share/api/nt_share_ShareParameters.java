package com.symetor.mbs.i_share_core.nt.android.share.api;

import java.util.HashMap;
import java.util.Map;

/**
 * 分享参数：文字（键如t_1，另有title、from_url、pic_title、pic_desc、editable、uploadable）、链接、图片
 */
public class nt_share_ShareParameters {
	private Map<String, String> texts = new HashMap<String, String>();
	private Map<String, String> links = new HashMap<String, String>();
	private Map<String, byte[]> pictures = new HashMap<String, byte[]>();

	public Map<String, String> getTexts() {
		return texts;
	}

	public void setTexts(Map<String, String> texts) {
		this.texts = texts;
	}

	public Map<String, String> getLinks() {
		return links;
	}

	public void setLinks(Map<String, String> links) {
		this.links = links;
	}

	public Map<String, byte[]> getPictures() {
		return pictures;
	}
}
