/*
 * Holds one industry card entry as public string fields and passes it between Android components
 * as a Parcelable. writeToParcel writes sixteen strings in a fixed order, and CREATOR reads them
 * back in that same order into the sixteen-argument constructor. The order in these three places
 * must therefore change together. The shorter constructors fill the fields they do not take with
 * empty strings and set budeng to "0".
 */
package com.symetor.nfc.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 行业卡片信息类
 *
 */
public class HangYeAppInfo implements Parcelable {

	public final static Parcelable.Creator<HangYeAppInfo> CREATOR = new Parcelable.Creator<HangYeAppInfo>() {

		@Override
		public HangYeAppInfo createFromParcel(Parcel in) {
			// Java evaluates the readString arguments left to right, which matches the write
			// order: name, area code, tips, type, the three idx values, four images, beiShu, the
			// three limits and budeng.
			return new HangYeAppInfo(in.readString(), in.readString(), in.readString(),
                    in.readString(), in.readString(), in.readString(),
                    in.readString(), in.readString(), in.readString(),
                    in.readString(), in.readString(), in.readString(),
                    in.readString(), in.readString(), in.readString(),
                    in.readString());
		}

		@Override
		public HangYeAppInfo[] newArray(int size) {
			return new HangYeAppInfo[size];
		}

	};


	/**
	 *  行业卡名
      */
	public String hangyeName;
	/**
	 *  地区代码
      */
	public String areaCode;
	/**
	 *  提示语
      */
	public String tips;

	/**
	 *  卡片类型
      */
	public String type;

	public String idx1;

	public String idx2;

	public String idx3;

	/**
	 * No constructor sets id or jibie, and neither is written to the parcel, so both are null
	 * after a parcel round trip.
	 */
	public String id;
	public String jibie;

	public String image1,image2,image3,image4;

	/**
	 *  卡片倍数
      */
	public  String beiShu;

	/**
	 *  单笔最小
      */
	public String onceLeastLimit;

	/**
	 *  单笔最大
      */
	public  String onceMaxLimit;

	/**
	 * 	交易总量
      */
	public String totalLimit;

	/**
	 *  补登
      */
	public  String budeng;


	/**
	 * Used when only name, area, tips, type and the three idx values are known; images, beiShu and
	 * the limits become empty strings and budeng becomes "0".
	 */
	public HangYeAppInfo(String hangyeName, String areaCode, String tips,
                         String type, String idx1, String idx2, String idx3) {
		super();
		this.hangyeName = hangyeName;
		this.areaCode = areaCode;
		this.tips = tips;
		this.type = type;
		this.idx1 = idx1;
		this.idx2 = idx2;
		this.idx3 = idx3;
		image1 = "";
		image2 = "";
		image3 = "";
		image4 = "";
		beiShu = "";
		onceLeastLimit = "";
		onceMaxLimit = "";
		totalLimit = "";
		budeng = "0";
	}

	/**
	 * Takes the four images as well but gives beiShu, the limits and budeng the same defaults as
	 * the seven-argument constructor.
	 */
	public HangYeAppInfo(String hangyeName, String areaCode, String tips,
                         String type, String idx1, String idx2, String idx3, String image1, String image2, String image3, String image4) {
		super();
		this.hangyeName = hangyeName;
		this.areaCode = areaCode;
		this.tips = tips;
		this.type = type;
		this.idx1 = idx1;
		this.idx2 = idx2;
		this.idx3 = idx3;
		this.image1 = image1;
		this.image2 = image2;
		this.image3 = image3;
		this.image4 = image4;
		beiShu = "";
		onceLeastLimit = "";
		onceMaxLimit = "";
		totalLimit = "";
		budeng = "0";
	}

	public HangYeAppInfo(String hangyeName, String areaCode, String tips,
                         String type, String idx1, String idx2, String idx3, String image1, String image2, String image3, String image4,String beiShu, String onceLeastLimit, String onceMaxLimit, String totalLimit, String budeng) {
		super();
		this.hangyeName = hangyeName;
		this.areaCode = areaCode;
		this.tips = tips;
		this.type = type;
		this.idx1 = idx1;
		this.idx2 = idx2;
		this.idx3 = idx3;
		this.image1 = image1;
		this.image2 = image2;
		this.image3 = image3;
		this.image4 = image4;
		this.beiShu = beiShu;
		this.onceLeastLimit = onceLeastLimit;
		this.onceMaxLimit = onceMaxLimit;
		this.totalLimit = totalLimit;
		this.budeng = budeng;
	}

	@Override
	public int describeContents() {
		// Zero, because the parcel holds only strings and no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(hangyeName);
		dest.writeString(areaCode);
		dest.writeString(tips);
		dest.writeString(type);
		dest.writeString(idx1);
		dest.writeString(idx2);
		dest.writeString(idx3);
		dest.writeString(image1);
		dest.writeString(image2);
		dest.writeString(image3);
		dest.writeString(image4);
		dest.writeString(beiShu);
		dest.writeString(onceLeastLimit);
		dest.writeString(onceMaxLimit);
		dest.writeString(totalLimit);
		dest.writeString(budeng);
	}
}
