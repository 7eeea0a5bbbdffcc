/*
 * Trims a Candle list to its newest entries; class load runs ELibrary's i1.
 */
package com.symetor.mpcnewtouch.util;

import com.symetor.mpcnewtouch.model.Candle;
import com.edog.ELibrary;

import java.util.List;

public class RecordFilter {
    static {
        ELibrary.getLibrary().i1("MjY4NDM3MDgw");
    }

    public static List<Candle> limitRecords(List<Candle> source, int limit) {
        if (source == null) {
            return null;
        }
        if (limit >= source.size()) {
            return source;
        }
        // The result is a subList view of the source: size 300 with limit 200 gives entries
        // 100–299, and a negative limit makes subList throw.
        return source.subList(source.size() - limit, source.size());
    }
}
