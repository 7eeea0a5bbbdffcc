/*
 * Reads a quote packet in three parts: a leading int that is dropped, a list of short field keys,
 * and then a count of records. Each record carries one value per key, in key order, and becomes a
 * DataSnapshot. Each snapshot goes into the shared static products map, keyed by code, and into a
 * list for this batch. After the last record the whole map is saved to the quote store, and the
 * batch list goes out as message 2 to the screen that matches TradeConfig's market type.
 * MainListActivity and the market adapter are notified whatever the type. HandlerRegistry files
 * this handler under key 33, one of only two non-zero keys.
 */
package com.symetor.mpcnewtouch.protocol.handler;

import android.os.Message;

import com.symetor.mpcnewtouch.activity.CommodityQuotePage;
import com.symetor.mpcnewtouch.activity.ForeignQuoteList;
import com.symetor.mpcnewtouch.activity.MainListActivity;
import com.symetor.mpcnewtouch.activity.QuoteListManager;
import com.symetor.mpcnewtouch.activity.QuoteListManager2;
import com.symetor.mpcnewtouch.activity.WatchListPanel;
import com.symetor.mpcnewtouch.activity.WatchlistQuotePanel;
import com.symetor.mpcnewtouch.fragment.MarketSelectFragment;
import com.symetor.mpcnewtouch.market.MarketDataManager;
import com.symetor.mpcnewtouch.model.DataSnapshot;
import com.symetor.mpcnewtouch.util.TradeConfig;
import com.symetor.mpcnewtouch.util.DataStreams;
import com.symetor.mpcnewtouch.util.DoubleUtil;

import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Decodes a quote packet (type 33) into DataSnapshot records and passes the batch to whichever screen
 * matches the current quote type.
 */
public class ProductDataHandler implements PacketHandler {
    /**
     * Static, so it is shared by every instance and outlives each batch. Entries from earlier
     * batches stay until a record with the same code replaces them.
     */
    public static ConcurrentHashMap<String, DataSnapshot> products = new ConcurrentHashMap();
    /**
     * Holds only the current batch; parse assigns a new list rather than clearing this one.
     */
    private ArrayList<DataSnapshot> productList = new ArrayList();

    @Override
    public void parse(DataInputStream in) {
        try {
            // Read only to move past the leading int; its value is never used.
            DataStreams.readInt(in);
            // Read as a signed short, so a zero or negative count leaves the key list empty and
            // every record then consumes no bytes.
            short keyCount = DataStreams.readShort(in);
            ArrayList keys = new ArrayList();

            int count;
            // Keys go into a raw list as boxed Short values and are unboxed again in the switch.
            for (count = 0; count < keyCount; ++count) {
                keys.add(Short.valueOf(DataStreams.readShort(in)));
            }

            // Reuses the loop variable for the record count. A zero or negative count adds no
            // records, but the save and the dispatch below still run.
            count = DataStreams.readShort(in);
            // A new list for each batch: the pages still read the lists handed to them before,
            // and the UI is not notified of a batch whose parsing fails.
            this.productList = new ArrayList();

            for (int i = 0; i < count; ++i) {
                // Fields not named by the keys stay at DataSnapshot's defaults.
                DataSnapshot product = new DataSnapshot();
                // A new iterator for each record, because every record repeats the same key
                // sequence from the start.
                Iterator keyIterator = keys.iterator();

                // Runs exactly once per record: the break after the list add ends it, and the
                // inner loop does the real work.
                while (true) {
                    // each record carries one value per announced field key, in key order
                    while (keyIterator.hasNext()) {
                        // A key with no case, such as 44 to 47, reads no bytes. Every announced
                        // key must be one listed here for the following reads to stay in step with
                        // the stream.
                        switch (((Short) keyIterator.next()).shortValue()) {
                            case 1:
                                product.setName(DataStreams.readString(in));
                                break;
                            // The code read here becomes the map key below. A record whose keys
                            // omit 2 leaves the code at the DataSnapshot default.
                            case 2:
                                product.setCode(DataStreams.readString(in));
                                break;
                            case 3:
                                product.setLastPrice(DataStreams.readDouble(in));
                                break;
                            case 4:
                                product.setPreClosePrice(DataStreams.readDouble(in));
                                break;
                            case 5:
                                if (in.available() >= 0) {
                                    product.setOpenPrice(DataStreams.readDouble(in));
                                }
                                break;
                            // Keys 6 and 32 both set the high price, and likewise keys 5 and 31
                            // set the open price. When both appear, the one later in key order
                            // wins: keys [6, 32] keep the key-32 value.
                            case 6:
                                if (in.available() >= 0) {
                                    product.setHighPrice(DataStreams.readDouble(in));
                                }
                                break;
                            case 7:
                                if (in.available() >= 0) {
                                    product.setLowPrice(DataStreams.readDouble(in));
                                }
                                break;
                            case 8:
                                if (in.available() >= 0) {
                                    product.setClosePrice(DataStreams.readDouble(in));
                                }
                                break;
                            case 9:
                                if (in.available() >= 0) {
                                    product.setBidPrice(DataStreams.readDouble(in));
                                }
                                break;
                            case 10:
                                if (in.available() >= 0) {
                                    product.setAskPrice(DataStreams.readDouble(in));
                                }
                                break;
                            case 11:
                                if (in.available() >= 0) {
                                    product.setAveragePrice(DataStreams.readDouble(in));
                                }
                                break;
                            case 12:
                                if (in.available() >= 0) {
                                    product.setSettlePrice(DataStreams.readDouble(in));
                                }
                                break;
                            case 13:
                                if (in.available() >= 0) {
                                    product.setPreSettlePrice(DataStreams.readDouble(in));
                                }
                                break;
                            // Volume and amount fields, keys 14 to 17, are read as 8-byte longs,
                            // unlike the 8-byte doubles of the price keys.
                            case 14:
                                if (in.available() >= 0) {
                                    product.setVolume(DataStreams.readLong(in));
                                }
                                break;
                            case 15:
                                if (in.available() >= 0) {
                                    product.setAmount(DataStreams.readLong(in));
                                }
                                break;
                            case 16:
                                if (in.available() >= 0) {
                                    product.setBidVolume(DataStreams.readLong(in));
                                }
                                break;
                            case 17:
                                if (in.available() >= 0) {
                                    product.setAskVolume(DataStreams.readLong(in));
                                }
                                break;
                            case 18:
                                product.setOpenInterest(DataStreams.readLong(in));
                                break;
                            case 19:
                                product.setUpperLimit(DataStreams.readDouble(in));
                                break;
                            case 20:
                                product.setLowerLimit(DataStreams.readDouble(in));
                                break;
                            case 21:
                                product.setChangeValue(DataStreams.readDouble(in));
                                break;
                            case 22:
                                product.setAmplitude(DataStreams.readDouble(in));
                                break;
                            case 23:
                                product.setTurnoverRate(DataStreams.readDouble(in));
                                break;
                            case 24:
                                product.setPreOpenInterest(DataStreams.readLong(in));
                                break;
                            case 25:
                                product.setInnerVolume(DataStreams.readLong(in));
                                break;
                            case 26:
                                product.setOuterVolume(DataStreams.readLong(in));
                                break;
                            case 27:
                                product.setCurrentVolume(DataStreams.readLong(in));
                                break;
                            case 28:
                                product.setTotalBidVolume(DataStreams.readLong(in));
                                break;
                            case 29:
                                product.setTotalAskVolume(DataStreams.readLong(in));
                                break;
                            case 30:
                                product.setMiddlePrice(DataStreams.readDouble(in));
                                break;
                            // Same setter as key 5; see key 6 for which value survives when both
                            // are sent.
                            case 31:
                                product.setOpenPrice(DataStreams.readDouble(in));
                                break;
                            case 32:
                                product.setHighPrice(DataStreams.readDouble(in));
                                break;
                            case 33:
                                product.setSpread(DataStreams.readDouble(in));
                                break;
                            case 34:
                                // scaled by 100 and rounded to two decimals
                                product.setChangePercent(DoubleUtil.round(DataStreams.readDouble(in) * 100.0D, 2));
                                break;
                            case 35:
                                product.setBuyRate(DataStreams.readDouble(in));
                                break;
                            case 36:
                                product.setSellRate(DataStreams.readDouble(in));
                                break;
                            case 37:
                                // Status is a 4-byte int, unlike the 8-byte values of most keys.
                                product.setStatus(DataStreams.readInt(in));
                                break;
                            case 38:
                                product.setRemark(DataStreams.readString(in));
                                break;
                            case 39:
                                product.setTradeDate(DataStreams.readLong(in));
                                break;
                            case 40:
                                product.setUpdateTime(DataStreams.readLong(in));
                                break;
                            case 41:
                                product.setYearHigh(DataStreams.readDouble(in));
                                break;
                            case 42:
                                product.setYearLow(DataStreams.readDouble(in));
                                break;
                            case 43:
                                product.setSequence(DataStreams.readLong(in));
                                break;
                            // Key 48 stands alone after 43; precision is read as a 4-byte int.
                            case 48:
                                product.setPrecision(DataStreams.readInt(in));
                                break;
                            default:
                                break;
                        }
                    }

                    // ConcurrentHashMap rejects null keys, so a null code throws here; the catch
                    // then drops the rest of the batch and the whole dispatch.
                    products.put(product.getCode(), product);
                    this.productList.add(product);
                    break;
                }
            }

            // Saves the whole shared map under "SGE", not just this batch, so instruments from
            // earlier batches go with it.
            MarketDataManager.getInstance().quoteStore.save("SGE", products, 1, 2);
            // The market type picks at most one of the typed receivers below, since each branch
            // tests different values.
            int quoteType = TradeConfig.getInstance().getMarketType();
            // Each typed branch checks its Handler for null; a page whose handler is null gets
            // nothing from this batch.
            if (quoteType == 2 && ForeignQuoteList.getInstance().updateHandler != null) {
                Message message = ForeignQuoteList.getInstance().updateHandler.obtainMessage(2);
                message.obj = this.productList;
                message.what = 2;
                // Only the type 2 path calls onQuotesReceived, and it does so before the message
                // is sent.
                TradeConfig.getInstance().onQuotesReceived();
                ForeignQuoteList.getInstance().updateHandler.sendMessage(message);
            }

            // Types 1, 4 and 5 all go to the same QuoteListManager timeHandler.
            if ((quoteType == 1 || quoteType == 4 || quoteType == 5) && QuoteListManager.getInstance().timeHandler != null) {
                Message message = QuoteListManager.getInstance().timeHandler.obtainMessage(2);
                message.obj = this.productList;
                message.what = 2;
                QuoteListManager.getInstance().timeHandler.sendMessage(message);
            }

            if (quoteType == 6 && WatchlistQuotePanel.getInstance().messageHandler != null) {
                Message message = WatchlistQuotePanel.getInstance().messageHandler.obtainMessage(2);
                message.obj = this.productList;
                message.what = 2;
                WatchlistQuotePanel.getInstance().messageHandler.sendMessage(message);
            }

            if (quoteType == 8 && WatchListPanel.getInstance().refreshHandler != null) {
                Message message = WatchListPanel.getInstance().refreshHandler.obtainMessage(2);
                message.obj = this.productList;
                message.what = 2;
                WatchListPanel.getInstance().refreshHandler.sendMessage(message);
            }

            // Type 9 uses QuoteListManager2, a separate receiver from the one that serves types 1,
            // 4 and 5.
            if (quoteType == 9 && QuoteListManager2.getInstance().refreshHandler != null) {
                Message message = QuoteListManager2.getInstance().refreshHandler.obtainMessage(2);
                message.obj = this.productList;
                message.what = 2;
                QuoteListManager2.getInstance().refreshHandler.sendMessage(message);
            }

            // the quote board opened on its own (MainListActivity) takes every batch and keeps
            // the rows of the instruments it subscribed
            if (MainListActivity.dataHandler != null) {
                // Not gated on the market type; obtainMessage(2, obj) sets what and obj in one
                // call.
                MainListActivity.dataHandler.sendMessage(MainListActivity.dataHandler.obtainMessage(2, this.productList));
            }
            // and the market list of the quote screen (MainActivity) lists the products received
            if (MarketSelectFragment.marketAdapter != null) {
                MarketSelectFragment.marketAdapter.refresh();
            }

            // Type 3 is checked last, after the receivers that take every batch, so the commodity
            // page is sent its message after they are.
            if (quoteType == 3 && CommodityQuotePage.getInstance().handler != null) {
                Message message = CommodityQuotePage.getInstance().handler.obtainMessage(2);
                message.obj = this.productList;
                message.what = 2;
                CommodityQuotePage.getInstance().handler.sendMessage(message);
            }
        } catch (Exception e) {
            // Records parsed before the failure stay in the shared products map, but nothing is
            // saved or sent for this batch.
            e.printStackTrace();
        }

    }

    @Override
    public byte getType() {
        // Key 33 in HandlerRegistry, so these packets are never routed to the type-0 handlers.
        return (byte) 33;
    }
}
