package com.symetor.golddeposit.my_deposit_info;

import java.io.Serializable;

public class TradeRecord implements Serializable{

	/**
	 * Records are passed to the detail page via Bundle.putSerializable, so the fields must stay
	 * serializable.
	 */
	private static final long serialVersionUID = 1L;
	public String tradeDate;//交易日期
	public String tradeType;//交易种类
	public String barPrice;//品种单价
	public String barNumber;//交易数量 克
	public String clearingAmount;//清算金额
	public String securityBalance;//证券余额

}
