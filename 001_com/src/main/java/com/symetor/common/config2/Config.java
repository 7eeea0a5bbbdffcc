/*
 * Holds two mutable static settings: a display name and the name of the digest algorithm.
 */
package com.symetor.common.config2;

public class Config {

	/**
	 * 名称
	 */
	public static String name = "Constants";

	/**
	 * 计算消息摘要所用散列算法名称
	 */
	public static String digestAlgorithm = "md5";

}
