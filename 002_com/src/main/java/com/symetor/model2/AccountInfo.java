package com.symetor.model2;

/**
 * Quote row for one product. All values, numbers included, are held as strings exactly as
 * received, so formatting and parsing are left to callers.
 */
public class AccountInfo {
	
	
	private String productCode;
	private String productName;
	private String price;//价格
	private String change;//涨跌
	private String volume;//成交量
	private String rate;//涨跌幅
	
	
	/**
	 * @param productCode the productCode to set
	 */
	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}
	/**
	 * @return the productName
	 */
	public String getProductName() {
		return productName;
	}
	/**
	 * @param productName the productName to set
	 */
	public void setProductName(String productName) {
		this.productName = productName;
	}
	/**
	 * @return the price
	 */
	public String getPrice() {
		return price;
	}
	/**
	 * @param price the price to set
	 */
	public void setPrice(String price) {
		this.price = price;
	}
	/**
	 * @param change the change to set
	 */
	public void setChange(String change) {
		this.change = change;
	}
	/**
	 * @param volume the volume to set
	 */
	public void setVolume(String volume) {
		this.volume = volume;
	}
	/**
	 * @return the rate
	 */
	public String getRate() {
		return rate;
	}
	/**
	 * @param rate the rate to set
	 */
	public void setRate(String rate) {
		this.rate = rate;
	}
	
	
	
	

}
