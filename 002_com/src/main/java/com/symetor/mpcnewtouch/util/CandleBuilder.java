/*
 * Turns market data snapshots into candles and merges them into a candle list. buildCandle fills
 * in each price and falls back to the previous close or other fields when a snapshot value is
 * zero. appendCandle then replaces, merges into or appends after the last candle in the list,
 * depending on the period code. The list passed in is changed in place and also returned.
 */
package com.symetor.mpcnewtouch.util;

import com.symetor.mpcnewtouch.model.Candle;
import com.symetor.mpcnewtouch.model.DataSnapshot;

import java.util.List;

public class CandleBuilder {

	public static Candle buildCandle(DataSnapshot dataSnapshot){
		Candle candle = new Candle();
		candle.setAmount(dataSnapshot.getUpDown());
		candle.setVolume(dataSnapshot.getVolume());
		double previousClose = dataSnapshot.getLastClose();
		candle.setPreClose(previousClose);

		double open = dataSnapshot.getOpen();
		double close = dataSnapshot.getClose();
		double price = dataSnapshot.getPrice();
		double high = dataSnapshot.getHigh();
		double low = dataSnapshot.getLow();
		int quoteDate = dataSnapshot.getQuoteDate();

		boolean openEmpty = DoubleUtil.isApproxEqual(open, 0.0);
		boolean closeEmpty = DoubleUtil.isApproxEqual(close, 0.0);
		boolean priceEmpty = DoubleUtil.isApproxEqual(price, 0.0);
		boolean highEmpty = DoubleUtil.isApproxEqual(high, 0.0);
		boolean lowEmpty = DoubleUtil.isApproxEqual(low, 0.0);
		
		// Missing values fall back to the previous close
		if (DoubleUtil.isGreater(open, 0.0)) {
			candle.setOpen(open);
		} else {
			candle.setOpen(previousClose);
		}
		// Close is taken in order: the close if it is above zero, else the previous close when the
		// price is about zero, else the price; close 0 with price 5.3 gives 5.3.
		if (DoubleUtil.isGreater(close, 0.0)) {
			candle.setClose(close);
		} else if (priceEmpty) {
			candle.setClose(previousClose);
		} else {
			candle.setClose(price);
		}
		// High and low use the previous close when they are about zero, but a negative value falls
		// back to the raw snapshot open.
		if (DoubleUtil.isGreater(high, 0.0)) {
			candle.setHigh(high);
		} else if (highEmpty) {
			candle.setHigh(previousClose);
		} else {
			candle.setHigh(open);
		}
		if (DoubleUtil.isGreater(low, 0.0)) {
			candle.setLow(low);
		} else if (lowEmpty) {
			candle.setLow(previousClose);
		} else {
			candle.setLow(open);
		}
		candle.setTime(quoteDate);

		return candle;
	}
	
	/**
	 * Period codes 9, 16 and 17 are handled; any other code makes the method return null, so
	 * callers must check the result.
	 */
	public static List<Candle> appendCandle(byte period, List<Candle> kLineDatas, DataSnapshot dataSnapshot) {
		Candle candle = buildCandle(dataSnapshot);
		switch (period) {
		case 9:
			if (kLineDatas.size() > 0) {
				Candle lastCandle = kLineDatas.get(kLineDatas.size() - 1);
				// When the timestamp matches the last candle, the new candle replaces it and keeps
				// the old volume if the new volume is zero or less.
				if (lastCandle.getTime() == candle.getTime()) {
					if (candle.getVolume() > 0) {
						kLineDatas.set(kLineDatas.size() - 1, candle);
					} else {
						candle.setVolume(lastCandle.getVolume());
						kLineDatas.set(kLineDatas.size() - 1, candle);
					}
					break;
				}
			}

			double open = candle.getOpen();
			double close = candle.getClose();
			double high = candle.getHigh();
			double low = candle.getLow();
			System.out.println("cur price-->"+dataSnapshot.getPrice()+" t:"+dataSnapshot.getQuoteDate());

			// buildCandle has already fallen back to the previous close, so a price is invalid
			// here only when that fallback is also zero or less.
			boolean openValid = DoubleUtil.isGreater(open, 0.0);
			boolean closeValid = DoubleUtil.isGreater(close, 0.0);
			boolean highValid = DoubleUtil.isGreater(high, 0.0);
			boolean lowValid = DoubleUtil.isGreater(low, 0.0);
			
			// Only candles with all four prices set are appended
			if (openValid && closeValid && highValid && lowValid) {
				kLineDatas.add(candle);
			}

			break;
		case 16:
			if (kLineDatas.size() > 0) {
				Candle lastCandle = kLineDatas.get(kLineDatas.size() - 1);
				long lastTime = lastCandle.getTime();
				// Bucket index that CharIndexer.indexOfByte derives from the time's decimal digits
				// and the period; two candles with equal indexes share one bar.
				int lastIndex = CharIndexer.indexOfByte(lastTime + "", period);
				long curTime = candle.getTime();
				int curIndex = CharIndexer.indexOfByte(curTime + "", period);
				// An identical timestamp is ignored, and so is a candle whose four prices are all
				// exactly zero.
				if (lastTime == curTime) break;
				if (candle.getOpen()==0&&candle.getClose()==0&&candle.getHigh()==0&&candle.getLow()==0) {
					break;
				}
				// Same bucket: merge into the last candle
				if (lastIndex == curIndex) {
					// The merge keeps the last open and takes the snapshot price as close (the
					// snapshot close when the price is about zero). It also widens low and high
					// and sums volume and amount, e.g. low 10, high 12, volume 100 merged with low
					// 9.5, high 11, volume 30 gives 9.5, 12, 130.
					double curPrice = dataSnapshot.getPrice();
					if (DoubleUtil.isApproxEqual(curPrice, 0.0)) {
						curPrice = dataSnapshot.getClose();
					}
					System.out.println("77777777777"+curPrice);
					lastCandle.setClose(curPrice);
					lastCandle.setLow(Math.min(lastCandle.getLow(), candle.getLow()));
					lastCandle.setHigh(Math.max(lastCandle.getHigh(), candle.getHigh()));
					lastCandle.setVolume(lastCandle.getVolume() + candle.getVolume());
					lastCandle.setAmount(lastCandle.getAmount() + candle.getAmount());
					lastCandle.setTime(candle.getTime());
					kLineDatas.set(kLineDatas.size() - 1, lastCandle);
				} else {
					kLineDatas.add(candle);
				}
			} else {
				// An empty list takes the first candle without any checks.
				kLineDatas.add(candle);
			}

			break;
		// Follows the same rules as period 16, with the bucket index computed for period 17.
		case 17:
			if (kLineDatas.size() > 0) {
				Candle lastCandle = kLineDatas.get(kLineDatas.size() - 1);
				long lastTime = lastCandle.getTime();
				int lastIndex = CharIndexer.indexOfByte(lastTime + "", period);
				long curTime = candle.getTime();
				int curIndex = CharIndexer.indexOfByte(curTime + "", period);
				if (lastTime == curTime) break;
				if (candle.getOpen()==0&&candle.getClose()==0&&candle.getHigh()==0&&candle.getLow()==0) {
					break;
				}
				if (lastIndex == curIndex) {
					double curPrice = dataSnapshot.getPrice();
					if (DoubleUtil.isApproxEqual(curPrice, 0.0)) {
						curPrice = dataSnapshot.getClose();
					}
					lastCandle.setClose(curPrice);
					lastCandle.setLow(Math.min(lastCandle.getLow(), candle.getLow()));
					lastCandle.setHigh(Math.max(lastCandle.getHigh(), candle.getHigh()));
					lastCandle.setVolume(lastCandle.getVolume() + candle.getVolume());
					lastCandle.setAmount(lastCandle.getAmount() + candle.getAmount());
					lastCandle.setTime(candle.getTime());
					kLineDatas.set(kLineDatas.size() - 1, lastCandle);
				} else {
					kLineDatas.add(candle);
				}
			} else {
				kLineDatas.add(candle);
			}

			break;
		default:
			kLineDatas = null;
			break;
		}
		return kLineDatas;
	}	
	
}
