package com.symetor.btwapview.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * datacell 节点的数据：图标、说明、显示文字、取值及 setinput 参数
 */
public class BTCDatacellData implements Parcelable {

	private String image;
	private String description;
	private String display;
	private String value;
	private HashMap<String, String> params;

	public BTCDatacellData() {
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public HashMap<String, String> getParams() {
		return params;
	}

	public void setParams(HashMap<String, String> params) {
		this.params = params;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(image);
		dest.writeString(description);
		dest.writeString(display);
		dest.writeString(value);
		dest.writeSerializable(params);
	}

	@SuppressWarnings("unchecked")
	private BTCDatacellData(Parcel in) {
		image = in.readString();
		description = in.readString();
		display = in.readString();
		value = in.readString();
		params = (HashMap<String, String>) in.readSerializable();
	}

	public static final Parcelable.Creator<BTCDatacellData> CREATOR = new Parcelable.Creator<BTCDatacellData>() {
		@Override
		public BTCDatacellData createFromParcel(Parcel in) {
			return new BTCDatacellData(in);
		}

		@Override
		public BTCDatacellData[] newArray(int size) {
			return new BTCDatacellData[size];
		}
	};
}
