package com.symetor.mpcnewtouch.model;

import java.io.Serializable;

/**
 * One instrument's quote snapshot as the quote feed sends it (packet type 33); the boards, the
 * five-price view and the K-line screens read it.
 */
public class DataSnapshot implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String code;
	private double lastPrice;
	private double preClosePrice;
	private double openPrice;
	private double highPrice;
	private double lowPrice;
	private double closePrice;
	private double bidPrice;
	private double askPrice;
	private double averagePrice;
	private double settlePrice;
	private double preSettlePrice;
	private long volume;
	private long amount;
	private long bidVolume;
	private long askVolume;
	private long openInterest;
	private double upperLimit;
	private double lowerLimit;
	private double changeValue;
	private double amplitude;
	private double turnoverRate;
	private long preOpenInterest;
	private long innerVolume;
	private long outerVolume;
	private long currentVolume;
	private long totalBidVolume;
	private long totalAskVolume;
	private double middlePrice;
	private double spread;
	private double changePercent;
	private double buyRate;
	private double sellRate;
	private int status;
	private String remark;
	private long tradeDate;
	private long updateTime;
	private double yearHigh;
	private double yearLow;
	private long sequence;
	private int precision = 2;
	// depth levels 2 to 5; level 1 is the bid / ask
	private double[] bidPrices = new double[5];
	private double[] askPrices = new double[5];
	private long[] bidVolumes = new long[5];
	private long[] askVolumes = new long[5];

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getInstId() {
		return code;
	}

	public void setInstId(String instId) {
		this.code = instId;
	}

	public String getBottomName() {
		return code;
	}

	public String getLabel() {
		return remark;
	}

	/**
	 * The instrument's price type, which is its number of decimals.
	 */
	public int getTypeId() {
		return precision;
	}

	public double getNewestPrice() {
		return lastPrice;
	}

	public double getPrice() {
		return lastPrice;
	}

	public void setLastPrice(double lastPrice) {
		this.lastPrice = lastPrice;
	}

	public double getLastClose() {
		return preClosePrice;
	}

	public double getPreClose() {
		return preClosePrice;
	}

	public void setPreClosePrice(double preClosePrice) {
		this.preClosePrice = preClosePrice;
	}

	public double getOpen() {
		return openPrice;
	}

	public void setOpenPrice(double openPrice) {
		this.openPrice = openPrice;
	}

	public double getHigh() {
		return highPrice;
	}

	public void setHighPrice(double highPrice) {
		this.highPrice = highPrice;
	}

	public double getLow() {
		return lowPrice;
	}

	public void setLowPrice(double lowPrice) {
		this.lowPrice = lowPrice;
	}

	public double getClose() {
		return closePrice;
	}

	public void setClosePrice(double closePrice) {
		this.closePrice = closePrice;
	}

	public double getBid1() {
		return bidPrice;
	}

	public double getBuyPrice() {
		return bidPrice;
	}

	public void setBidPrice(double bidPrice) {
		this.bidPrice = bidPrice;
	}

	public double getAsk1() {
		return askPrice;
	}

	public double getSalePrice() {
		return askPrice;
	}

	public void setAskPrice(double askPrice) {
		this.askPrice = askPrice;
	}

	public void setAveragePrice(double averagePrice) {
		this.averagePrice = averagePrice;
	}

	public void setSettlePrice(double settlePrice) {
		this.settlePrice = settlePrice;
	}

	public void setPreSettlePrice(double preSettlePrice) {
		this.preSettlePrice = preSettlePrice;
	}

	public long getVolume() {
		return volume;
	}

	public void setVolume(long volume) {
		this.volume = volume;
	}

	public void setAmount(long amount) {
		this.amount = amount;
	}

	public void setBidVolume(long bidVolume) {
		this.bidVolume = bidVolume;
	}

	public void setAskVolume(long askVolume) {
		this.askVolume = askVolume;
	}

	public void setOpenInterest(long openInterest) {
		this.openInterest = openInterest;
	}

	public double getHighLimit() {
		return upperLimit;
	}

	public void setUpperLimit(double upperLimit) {
		this.upperLimit = upperLimit;
	}

	public double getLowLimit() {
		return lowerLimit;
	}

	public void setLowerLimit(double lowerLimit) {
		this.lowerLimit = lowerLimit;
	}

	public double getChange() {
		return changeValue;
	}

	public double getUpDown() {
		return changeValue;
	}

	public double getBuyChange() {
		return changeValue;
	}

	public double getSaleChange() {
		return changeValue;
	}

	public void setChangeValue(double changeValue) {
		this.changeValue = changeValue;
	}

	public void setAmplitude(double amplitude) {
		this.amplitude = amplitude;
	}

	public void setTurnoverRate(double turnoverRate) {
		this.turnoverRate = turnoverRate;
	}

	public void setPreOpenInterest(long preOpenInterest) {
		this.preOpenInterest = preOpenInterest;
	}

	public void setInnerVolume(long innerVolume) {
		this.innerVolume = innerVolume;
	}

	public void setOuterVolume(long outerVolume) {
		this.outerVolume = outerVolume;
	}

	public void setCurrentVolume(long currentVolume) {
		this.currentVolume = currentVolume;
	}

	public void setTotalBidVolume(long totalBidVolume) {
		this.totalBidVolume = totalBidVolume;
	}

	public void setTotalAskVolume(long totalAskVolume) {
		this.totalAskVolume = totalAskVolume;
	}

	public void setMiddlePrice(double middlePrice) {
		this.middlePrice = middlePrice;
	}

	public void setSpread(double spread) {
		this.spread = spread;
	}

	public double getChangePercent() {
		return changePercent;
	}

	public void setChangePercent(double changePercent) {
		this.changePercent = changePercent;
	}

	public void setBuyRate(double buyRate) {
		this.buyRate = buyRate;
	}

	public void setSellRate(double sellRate) {
		this.sellRate = sellRate;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * Trading date as yyyyMMdd, or the bar time key the feed sends.
	 */
	public int getQuoteDate() {
		return (int) tradeDate;
	}

	public void setTradeDate(long tradeDate) {
		this.tradeDate = tradeDate;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public void setYearHigh(double yearHigh) {
		this.yearHigh = yearHigh;
	}

	public void setYearLow(double yearLow) {
		this.yearLow = yearLow;
	}

	public void setSequence(long sequence) {
		this.sequence = sequence;
	}

	public int getScale() {
		return precision;
	}

	public int getDecimals() {
		return precision;
	}

	public int getDecimalDigits() {
		return precision;
	}

	public void setPrecision(int precision) {
		this.precision = precision;
	}

	public double getBuy1Price() {
		return bidPrice;
	}

	public double getBuy2Price() {
		return bidPrices[1];
	}

	public double getBuy3Price() {
		return bidPrices[2];
	}

	public double getBuy4Price() {
		return bidPrices[3];
	}

	public double getBuy5Price() {
		return bidPrices[4];
	}

	public double getSell1Price() {
		return askPrice;
	}

	public double getSell2Price() {
		return askPrices[1];
	}

	public double getSell3Price() {
		return askPrices[2];
	}

	public double getSell4Price() {
		return askPrices[3];
	}

	public double getSell5Price() {
		return askPrices[4];
	}

	public long getBuy1Volume() {
		return bidVolume;
	}

	public long getBuy2Volume() {
		return bidVolumes[1];
	}

	public long getBuy3Volume() {
		return bidVolumes[2];
	}

	public long getBuy4Volume() {
		return bidVolumes[3];
	}

	public long getBuy5Volume() {
		return bidVolumes[4];
	}

	public long getSell1Volume() {
		return askVolume;
	}

	public long getSell2Volume() {
		return askVolumes[1];
	}

	public long getSell3Volume() {
		return askVolumes[2];
	}

	public long getSell4Volume() {
		return askVolumes[3];
	}

	public long getSell5Volume() {
		return askVolumes[4];
	}
}
