/*
 * Mirrors the JSON asset's shape: a list of cities, each with a name, a count, sort letters and
 * its cards.
 */
package com.symetor.nfc.bean;

import java.io.Serializable;
import java.util.List;

public class HangYeCardInfo implements Serializable{

	public List<City> citys;

	public class City implements Serializable{
		public String cityname;
		public int citycount;
		public List<HangYeAppInfo> cards;
		public String sortLetters;
	}
}
