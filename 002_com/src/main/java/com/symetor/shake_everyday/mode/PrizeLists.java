/*
 * Holds a primary and a secondary list of PrizeItem, stored by the constructor as given, without
 * copying, and returned unchanged by the getters.
 */
package com.symetor.shake_everyday.mode;

import java.util.List;

public class PrizeLists {

    private List<PrizeItem> primaryList;
    private List<PrizeItem> secondaryList;
    public PrizeLists(List<PrizeItem> primaryList,List<PrizeItem> secondaryList){
        this.primaryList = primaryList;
        this.secondaryList = secondaryList;
    }

    public List<PrizeItem> getPrimaryList() {
        return primaryList;
    }

    public List<PrizeItem> getSecondaryList() {
        return secondaryList;
    }
}
