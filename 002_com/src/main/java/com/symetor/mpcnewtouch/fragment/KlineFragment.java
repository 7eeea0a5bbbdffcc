package com.symetor.mpcnewtouch.fragment;

/**
 * Holds the product picked in the market list for the K-line screen.
 */
public class KlineFragment {

	public static String productCode;
}
