package com.symetor.mpcnewtouch.protocol.handler;

import android.os.Handler;

import com.symetor.mpcnewtouch.activity.KlineActivity;
import com.symetor.mpcnewtouch.activity.KlineController;
import com.symetor.mpcnewtouch.market.MarketDataManager;
import com.symetor.mpcnewtouch.model.Candle;
import com.symetor.mpcnewtouch.util.DataStreams;

import java.io.DataInputStream;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Decodes a bar packet (type 34), the answer to a KlineRequest or the minute line of a
 * CodeRequest: code, period, a short bar count, then per bar time, open, high, low, close,
 * previous close, volume and amount. Period 20 (today's minute line) goes to the minute map,
 * every other period to the K-line map; the chart screens are then told to redraw.
 */
public class KlineDataHandler implements PacketHandler {

	@Override
	public void parse(DataInputStream in) {
		try {
			String code = DataStreams.readString(in);
			byte period = in.readByte();
			int count = DataStreams.readShort(in);
			Vector<Candle> candles = new Vector<Candle>();
			for (int i = 0; i < count; i++) {
				Candle candle = new Candle();
				candle.setTime(DataStreams.readLong(in));
				candle.setOpen(DataStreams.readDouble(in));
				candle.setHigh(DataStreams.readDouble(in));
				candle.setLow(DataStreams.readDouble(in));
				candle.setClose(DataStreams.readDouble(in));
				candle.setPreClose(DataStreams.readDouble(in));
				candle.setVolume(DataStreams.readLong(in));
				candle.setAmount(DataStreams.readDouble(in));
				candles.add(candle);
			}
			String cyc = String.valueOf(period);
			if (period == 20) {
				MarketDataManager.getInstance().store.storeList(code, new CopyOnWriteArrayList<Candle>(candles), cyc);
			} else {
				MarketDataManager.getInstance().store.storeVector(code, candles, cyc, code + "_" + cyc);
			}

			Handler klineScreen = KlineActivity.messageHandler;
			if (klineScreen != null) {
				if (period != 20) {
					klineScreen.sendEmptyMessage(5);
					klineScreen.sendEmptyMessage(3);
				} else {
					klineScreen.sendEmptyMessage(4);
				}
			}
			for (KlineController controller : KlineController.shownControllers()) {
				controller.handler.sendEmptyMessage(period != 20 ? 3 : 4);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public byte getType() {
		return (byte) 34;
	}
}
