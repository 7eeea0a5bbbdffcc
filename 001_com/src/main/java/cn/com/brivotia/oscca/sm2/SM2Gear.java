/*
 * Parses a rate string "a/b" into the inherited points and maxSize fields.
 */
package cn.com.brivotia.oscca.sm2;

import cn.com.brivotia.netsign.crypto.util.Gear;

/**
 * <p>
 * SM2签名,验签结果调速器
 * 
 */
public class SM2Gear extends Gear {

	/**
	 * constructor
	 * 
	 * @param rate
	 *            调速频率,格式如 80/50
	 * 
	 */
	public SM2Gear(String rate) {
		// "80/50" gives points[0] = 50 and maxSize = 130. A missing slash or a non-integer part
		// throws.
		String[] rates = rate.split("/");
		this.points = new int[1];
		this.points[0] = Integer.parseInt(rates[1]);
		this.maxSize = Integer.parseInt(rates[0]) + points[0];
	}
}
