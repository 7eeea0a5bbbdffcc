/*
 * Orders Province objects by their initial string; the loaded list is sorted with it so that
 * provinces sharing an initial sit next to each other.
 */
package com.symetor.common.ui.region;

import com.edog.ELibrary;

import java.util.Comparator;

class ProvinceInitialComparator implements Comparator {

    static{ELibrary.getLibrary().i1("MjY4NDM2ODc2");}
    final EbsPListActivity activity;


    ProvinceInitialComparator(EbsPListActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(Object o1, Object o2) {
        // Raw Comparator: any element that is not a Province throws ClassCastException here.
        return compareRegions((Province) o1, (Province) o2);
    }

    /**
     * By initial; provinces of one initial keep their loaded order.
     */
    public int compareRegions(Province r1, Province r2) {
        // A null initial throws; String.compareTo orders by character value, so "A" sorts before
        // "B" and uppercase before lowercase.
        return r1.getInitial().compareTo(r2.getInitial());
    }

}
