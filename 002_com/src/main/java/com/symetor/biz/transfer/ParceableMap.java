/*
 * Wraps a HashMap from String to String so it can be passed through a Parcel. writeToParcel writes
 * the entry count and then each key followed by its value. CREATOR calls the private constructor,
 * which reads them back in that same order. get and put are aliases for getValue and putValue.
 */
package com.symetor.biz.transfer;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Set;

public class ParceableMap implements Parcelable {

	public static final Creator<ParceableMap> CREATOR = new Creator<ParceableMap>() {

		@Override
		public ParceableMap[] newArray(int size) {
			return new ParceableMap[size];
		}

		@Override
		public ParceableMap createFromParcel(Parcel source) {
			return new ParceableMap(source);
		}
	};
	private HashMap<String, String> entries;

	public ParceableMap() {
		entries = new HashMap<String, String>();
	}

	public String getValue(String key) {
		return entries.get(key);
	}

	public void putValue(String key, String value) {
		entries.put(key, value);
	}

	public String get(String key) {
		return getValue(key);
	}

	public void put(String key, String value) {
		putValue(key, value);
	}

	/**
	 * Returns the backing map itself, so changes made through it show up in this object and are
	 * written by writeToParcel.
	 */
	public HashMap<String, String> getEntries() {
		return entries;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Layout: count, then key/value pairs in HashMap iteration order. For example {a=1, b=2}
		// writes 2, "a", "1", "b", "2". The pair order may differ after reading, but the contents
		// are the same.
		int len = entries.size();
		dest.writeInt(len);
		Set<String> keys = entries.keySet();
		for (String key : keys) {
			dest.writeString(key);
			dest.writeString(entries.get(key));
		}
	}

	private ParceableMap(Parcel source) {
		// The count read first sets how many key/value string pairs follow, so reads must mirror
		// writeToParcel exactly.
		int len = source.readInt();
		if (entries == null) {
			entries = new HashMap<String, String>();
		}
		for (int i = 0; i < len; ++i) {
			String key = source.readString();
			String value = source.readString();
			entries.put(key, value);
		}
	}

	@Override
	public String toString() {
		String result;
		// An empty map falls back to Object.toString; otherwise each entry is printed on its own
		// line, starting with a newline and a tab.
		if (entries != null && entries.size() != 0) {
			StringBuilder builder = new StringBuilder(128);
			for (String key : entries.keySet()) {
				builder.append("\n\t" + key + "=" + entries.get(key));
			}
			result = builder.toString();
		} else {
			result = super.toString();
		}
		return result;
	}
}
