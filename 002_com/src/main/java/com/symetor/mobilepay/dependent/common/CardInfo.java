package com.symetor.mobilepay.dependent.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * Card data read from the chip (PbocSession.buildCardInfo) and filled in by the pages that use
 * it. Parcelable so the pages can hand it on in an intent.
 */
public class CardInfo implements Parcelable {

	/** 卡类型: 1 借记卡 (010101), 0 (010102), 6 电子现金 (010106), -1 未知 */
	public Integer cardType = -1;
	public int type;
	public String cardNo = "";
	public String expiryDate = "";
	public String cardBrand = "";
	public String track2Data = "";
	public String trackData3 = "";
	/** 55域 IC卡数据 */
	public String icData = "";
	public String cardSeqNo = "";
	public String currencyCode = "";
	/** 电子现金余额 */
	public String balance = "";
	public String ecBalanceLimit = "";
	public String fieldFc = "";
	public String reserved = "";
	public String remark = "";
	public String version = "";
	public String scriptResult = "";
	public String typeFlag = "";
	public String amount = "";
	public String label = "";
	public String category = "";
	public String branchNo = "";

	private static HashMap<String, CardInfo> cards = new HashMap<String, CardInfo>();

	public CardInfo() {
	}

	/**
	 * Keeps the card under its key (card label or AID) for the rest of the session.
	 */
	public static void store(String key, CardInfo card) {
		cards.put(key, card);
	}

	public static void bindAid(String aid, CardInfo card) {
		store(aid, card);
	}

	public CardInfo copy() {
		Parcel p = Parcel.obtain();
		try {
			writeToParcel(p, 0);
			p.setDataPosition(0);
			return new CardInfo(p);
		} finally {
			p.recycle();
		}
	}

	protected CardInfo(Parcel in) {
		cardType = in.readInt();
		type = in.readInt();
		cardNo = in.readString();
		expiryDate = in.readString();
		cardBrand = in.readString();
		track2Data = in.readString();
		trackData3 = in.readString();
		icData = in.readString();
		cardSeqNo = in.readString();
		currencyCode = in.readString();
		balance = in.readString();
		ecBalanceLimit = in.readString();
		fieldFc = in.readString();
		reserved = in.readString();
		remark = in.readString();
		version = in.readString();
		scriptResult = in.readString();
		typeFlag = in.readString();
		amount = in.readString();
		label = in.readString();
		category = in.readString();
		branchNo = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(cardType == null ? -1 : cardType);
		dest.writeInt(type);
		dest.writeString(cardNo);
		dest.writeString(expiryDate);
		dest.writeString(cardBrand);
		dest.writeString(track2Data);
		dest.writeString(trackData3);
		dest.writeString(icData);
		dest.writeString(cardSeqNo);
		dest.writeString(currencyCode);
		dest.writeString(balance);
		dest.writeString(ecBalanceLimit);
		dest.writeString(fieldFc);
		dest.writeString(reserved);
		dest.writeString(remark);
		dest.writeString(version);
		dest.writeString(scriptResult);
		dest.writeString(typeFlag);
		dest.writeString(amount);
		dest.writeString(label);
		dest.writeString(category);
		dest.writeString(branchNo);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<CardInfo> CREATOR = new Creator<CardInfo>() {
		@Override
		public CardInfo createFromParcel(Parcel in) {
			return new CardInfo(in);
		}

		@Override
		public CardInfo[] newArray(int size) {
			return new CardInfo[size];
		}
	};
}
