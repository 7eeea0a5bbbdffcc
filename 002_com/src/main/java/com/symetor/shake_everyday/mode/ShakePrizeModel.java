/*
 * Turns a JSON reply into an immutable prize record and carries it between Android components as a
 * Parcelable. Builder.parse reads the response object, then its optional share and info children,
 * collects the strings in a fresh Builder and hands it to the private Builder constructor. For
 * parceling, writeToParcel writes all 26 string fields in a fixed order, and CREATOR reads them
 * back through the positional constructor, so both sides must keep the same order. Both
 * constructors are private, so instances come only from these two paths.
 */
package com.symetor.shake_everyday.mode;

import android.os.Parcel;
import android.os.Parcelable;

import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class ShakePrizeModel implements Parcelable {
	
	/**
	 * Every field is final and assigned exactly once by one of the two constructors, so a model
	 * never changes after creation; values from JSON or from a parcel may be null.
	 */
	private final String state;  //状态
	private final String info;
	private final String id;
	private final String merchantId;   //商家 id
	private final String activityTimeId;  	//活动时间段 id
	private final String title;
	private final String detail;
	private final String url;
	private final String receiveStyle; 	// 领取风格
	private final String bitMap;
	private final String passBookFlag;
	private final String jwFlag;
	private final String checkCode;
	private final String twoDim; 	// 活动二维码
	private final String awardType;
	private final String news;
	private final String smallPrizeTimes;
	private final String bigPrizeTimes;
	private final String share;
	private final String shareType;
	private final String text;
	private final String link;
	private final String picture;
	private final String failMsg; 	//  摇一摇失败提示信息
	private final String awardMsg;
	private final String shareTitle; 	//  活动分享标题
	
	/**
	 * Used by CREATOR.readFromParcel, which passes its parameters by position, so their order must
	 * match the write order in writeToParcel exactly; a new field has to go in at the same
	 * position in both parceling methods, or every later value shifts by one.
	 */
	private ShakePrizeModel(String state, String info, String id,
			String merchantId, String activityTimeId, String title,
			String detail, String url, String receiveStyle, String bitMap,
			String passBookFlag, String jwFlag, String checkCode,
			String twoDim, String awardType, String news,
			String smallPrizeTimes, String bigPrizeTimes, String share,
			String shareType, String text, String link, String picture,
			String failMsg, String awardMsg, String shareTitle) {
		super();
		this.state = state;
		this.info = info;
		this.id = id;
		this.merchantId = merchantId;
		this.activityTimeId = activityTimeId;
		this.title = title;
		this.detail = detail;
		this.url = url;
		this.receiveStyle = receiveStyle;
		this.bitMap = bitMap;
		this.passBookFlag = passBookFlag;
		this.jwFlag = jwFlag;
		this.checkCode = checkCode;
		this.twoDim = twoDim;
		this.awardType = awardType;
		this.news = news;
		this.smallPrizeTimes = smallPrizeTimes;
		this.bigPrizeTimes = bigPrizeTimes;
		this.share = share;
		this.shareType = shareType;
		this.text = text;
		this.link = link;
		this.picture = picture;
		this.failMsg = failMsg;
		this.awardMsg = awardMsg;
		this.shareTitle = shareTitle;
	}
	
	/**
	 * Copies the builder's current values field by field; because only String references are
	 * copied, later changes to the builder do not affect this model.
	 */
	private ShakePrizeModel(Builder build) {
		this.state = build.state;
		this.info = build.info;
		this.id = build.id;
		this.merchantId = build.merchantId;
		this.activityTimeId = build.activityTimeId;
		this.title = build.title;
		this.detail = build.detail;
		this.url = build.url;
		this.receiveStyle = build.receiveStyle;
		this.bitMap = build.bitMap;
		this.passBookFlag = build.passBookFlag;
		this.jwFlag = build.jwFlag;
		this.checkCode = build.checkCode;
		this.twoDim = build.twoDim;
		this.awardType = build.awardType;
		this.news = build.news;
		this.smallPrizeTimes = build._smallPrizeTimes;
		this.bigPrizeTimes = build._bigPrizeTimes;
		this.share = build._share;
		this.shareType = build.shareType;
		this.text = build.text;
		this.link = build.link;
		this.picture = build.picture;
		this.failMsg = build.failMsg;
		this.awardMsg = build.awardMsg;
		this.shareTitle = build.shareTitle;
	}
	
	/**
	 * Mutable collector for the model's values: each setter overwrites one field and returns the
	 * same builder so calls can be chained, and any field never set stays null in the built model.
	 */
	public static class Builder {
		private String state; 	//状态
		private String info;
		private String id;
		private String merchantId; 	//商家 id
		private String activityTimeId; 	//活动时间段 id
		private String title;
		private String detail;
		private String url;
		private String receiveStyle; 	// 领取风格
		private String bitMap;
		private String passBookFlag;
		private String jwFlag;
		private String checkCode;
		private String twoDim; 	// 活动二维码
		private String awardType;
		private String news;
		private String _smallPrizeTimes;
		private String _bigPrizeTimes;
		private String _share;
		private String shareType;
		private String text;
		private String link;
		private String picture;
		private String failMsg; 	// 摇一摇失败提示信息
		private String awardMsg;
		private String shareTitle; 	// 分享标题
		
		public Builder setState(String state) {
			this.state = state;
			return this;
		}
		public Builder setId(String id) {
			this.id = id;
			return this;
		}
		public Builder setMerchantId(String merchantId) {
			this.merchantId = merchantId;
			return this;
		}
		public Builder setActivityTimeId(String activityTimeId) {
			this.activityTimeId = activityTimeId;
			return this;
		}
		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}
		public Builder setDetail(String detail) {
			this.detail = detail;
			return this;
		}
		public Builder setUrl(String url) {
			this.url = url;
			return this;
		}
		public Builder setReceiveStyle(String receiveStyle) {
			this.receiveStyle = receiveStyle;
			return this;
		}
		public Builder setBitMap(String bitMap) {
			this.bitMap = bitMap;
			return this;
		}
		public Builder setPassBookFlag(String passBookFlag) {
			this.passBookFlag = passBookFlag;
			return this;
		}
		public Builder setJwFlag(String jwFlag) {
			this.jwFlag = jwFlag;
			return this;
		}
		public Builder setCheckCode(String checkCode) {
			this.checkCode = checkCode;
			return this;
		}
		public Builder setTwoDim(String twoDim) {
			this.twoDim = twoDim;
			return this;
		}
		public Builder setAwardType(String awardType) {
			this.awardType = awardType;
			return this;
		}
		public Builder setNews(String news) {
			this.news = news;
			return this;
		}
		public Builder setShareType(String shareType) {
			this.shareType = shareType;
			return this;
		}
		public Builder setText(String text) {
			this.text = text;
			return this;
		}
		public Builder setLink(String link) {
			this.link = link;
			return this;
		}
		public Builder setPicture(String picture) {
			this.picture = picture;
			return this;
		}
		public Builder setFailMsg(String failMsg) {
			this.failMsg = failMsg;
			return this;
		}
		public Builder setAwardMsg(String msg) {
			this.awardMsg = msg;
			return this;
		}
		public Builder setShareTitle(String shareTitle) {
			this.shareTitle = shareTitle;
			return this;
		}
		
		/**
		 * 从 response 节点解析出 ShakePrizeModel，失败时返回 null
		 * */
		public ShakePrizeModel parse(JSONObject object) {
			// Starts as null so that a null input, a missing response and a JSON error all end in
			// the same null return.
			ShakePrizeModel model = null;
			try {
				// Without a response key nothing is parsed; for example, an input of {} returns
				// null without logging anything.
				if(object != null && object.has("response")) {
					JSONObject response = object.getJSONObject("response");
					// A fresh Builder is filled here, so values already set on the builder that
					// parse was called on do not reach the result.
					Builder build = new Builder();
					
					// These six values are read straight from the response node; how a missing key
					// is handled is up to BtwapUtils.getJsonString.
					build.setState(BtwapUtils.getJsonString(response, "state"));
					build.setActivityTimeId(BtwapUtils.getJsonString(response, "activitytimeid"));  //活动时间段
					build.setNews(BtwapUtils.getJsonString(response, "news"));
					build.setFailMsg(BtwapUtils.getJsonString(response, "failMsg"));
					build.setTitle(BtwapUtils.getJsonString(response, "title"));
					build.setAwardMsg(BtwapUtils.getJsonString(response, "awardMsg"));
					
					// 拿到活动分享的链接等
					if(response.has("share")) {
						// getJSONObject throws JSONException when share is present but is not an
						// object, which abandons the whole parse and returns null even if the rest
						// of response was fine.
						JSONObject share = response.getJSONObject("share");
						build.setPicture(BtwapUtils.getJsonString(share, "picture"));
						build.setShareType(BtwapUtils.getJsonString(share, "shareType"));
						build.setText(BtwapUtils.getJsonString(share, "text"));
						build.setLink(BtwapUtils.getJsonString(share, "link"));  //分享链接时的链接
						build.setShareTitle(BtwapUtils.getJsonString(share, "title"));//分享链接时的标题
					}
					
					// The info node supplies the activity identity and display values; when it is
					// absent, these fields stay null.
					if(response.has("info")) {
						JSONObject info = response.getJSONObject("info");
						build.setId(BtwapUtils.getJsonString(info, "id"));//活动 ID
						build.setAwardType(BtwapUtils.getJsonString(info, "awardType"));
						// This overwrites the title taken from response: with response {title: B,
						// info: {title: A}} the model's title is A, and B survives only when info
						// is missing.
						build.setTitle(BtwapUtils.getJsonString(info, "title"));//活动名称
						build.setDetail(BtwapUtils.getJsonString(info, "detail"));//活动说明
						build.setCheckCode(BtwapUtils.getJsonString(info, "checkCode"));//验证码
						build.setReceiveStyle(BtwapUtils.getJsonString(info, "receiveStyle"));//领取风格
						build.setPassBookFlag(BtwapUtils.getJsonString(info, "passBookFlag"));
						build.setUrl(BtwapUtils.getJsonString(info, "url"));//活动链接
						build.setTwoDim(BtwapUtils.getJsonString(info, "twoDim"));//活动二维码
						build.setBitMap(BtwapUtils.getJsonString(info, "bitMap"));
						build.setJwFlag(BtwapUtils.getJsonString(info, "jwFlag"));
						build.setMerchantId(BtwapUtils.getJsonString(info, "merchantid"));  //商家 id
					}
					
					// Built even when share and info are both absent, so a non-null result only
					// guarantees that a response object was found.
					model = new ShakePrizeModel(build);
				}
			} catch (JSONException e) {
				// Only the message is logged; the exception is dropped and model is still null, so
				// the caller sees the same null as for missing input.
				Logger.error("-------JSON格式错误 ShakePrizeModel对象build失败-------");
			}
			
			return model;
		}
	}
	
	public String getState() {
		return state;
	}
	public String getId() {
		return id;
	}
	public String getMerchantId() {
		return merchantId;
	}
	public String getActivityTimeId() {
		return activityTimeId;
	}
	public String getTitle() {
		return title;
	}
	public String getDetail() {
		return detail;
	}
	public String getUrl() {
		return url;
	}
	public String getReceiveStyle() {
		return receiveStyle;
	}
	public String getBitMap() {
		return bitMap;
	}
	public String getCheckCode() {
		return checkCode;
	}
	public String getTwoDim() {
		return twoDim;
	}
	public String getNews() {
		return news;
	}
	public String getShareType() {
		return shareType;
	}
	public String getText() {
		return text;
	}
	public String getLink() {
		return link;
	}
	public String getFailMsg() {
		return failMsg;
	}
	public String getAwardMsg() {
		return awardMsg;
	}
	public String getShareTitle() {
		return shareTitle;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * Builds a one-line bracketed text of the fields in declaration order, ending at awardMsg.
	 */
	@Override
	public String toString() {
		return "[" + "state=" + state
			+ " info=" + info 
			+ " id=" + id
			+ " merchantid=" + merchantId 
			+ " activitytimeid=" + activityTimeId
			+ " title=" + title
			+ " detail=" + detail
			+ " url=" + url
			+ " receiveStyle=" + receiveStyle
			+ " bitMap=" + bitMap
			+ " passBookFlag=" + passBookFlag
			+ " jwFlag=" + jwFlag
			+ " checkCode=" + checkCode
			+ " twoDim" + twoDim
			+ " awardType=" + awardType
			+ " news=" + news
			+" smallPrizeTimes=" + smallPrizeTimes
			+" bigPrizeTimes=" + bigPrizeTimes
			+" share=" + share
			+" shareType=" + shareType
			+" text=" + text
			+" link" + link
			+" picture=" + picture
			+" failMsg=" + failMsg
			+" awardMsg=" + awardMsg + "]";
	}
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(state);
		out.writeString(info);
		out.writeString(id);
		out.writeString(merchantId);
		out.writeString(activityTimeId);
		out.writeString(title);
		out.writeString(detail);
		out.writeString(url);
		out.writeString(receiveStyle);
		out.writeString(bitMap);
		out.writeString(passBookFlag);
		out.writeString(jwFlag);
		out.writeString(checkCode);
		out.writeString(twoDim);
		out.writeString(awardType);
		out.writeString(news);
		out.writeString(smallPrizeTimes);
		out.writeString(bigPrizeTimes);
		out.writeString(share);
		out.writeString(shareType);
		out.writeString(text);
		out.writeString(link);
		out.writeString(picture);
		out.writeString(failMsg);
		out.writeString(awardMsg);
		out.writeString(shareTitle);
	}
	
	/**
	 * Android finds this public static CREATOR field by name when it reads the object back from a
	 * parcel, so the field must keep this name and stay static.
	 */
	public static final Creator<ShakePrizeModel> CREATOR = new Creator<ShakePrizeModel>() {

		@Override
		public ShakePrizeModel createFromParcel(Parcel source) {
			return readFromParcel(source);
		}

		@Override
		public ShakePrizeModel[] newArray(int size) {
			return createArray(size);
		}
		
		public ShakePrizeModel readFromParcel(Parcel in) {
			// Java evaluates arguments left to right, so the first readString fills state, the
			// second fills info, and so on up to the 26th, which fills shareTitle, mirroring
			// writeToParcel.
			return new ShakePrizeModel(in.readString(), in.readString(), in.readString(), in.readString(),
					in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
					in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
					in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
					in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
					in.readString(), in.readString());
		}
		
		// Creates a typed array for parcel array reads; its slots start as null.
		public ShakePrizeModel[] createArray(int size) {
			return new ShakePrizeModel[size];
		}
	};

}
