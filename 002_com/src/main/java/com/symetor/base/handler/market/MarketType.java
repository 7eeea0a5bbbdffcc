/*
 * Marketing action codes whose toString gives the string matched against marketCode; MARKET_NULLL
 * is the fallback when nothing matches.
 */
package com.symetor.base.handler.market;

public enum MarketType {
    
    MARKET_SHAKE("shake"),
    MARKET_NULLL("");

    
    private MarketType(String value) {
        this.value = value;
    }
    
    
    @Override
    public String toString() {
        
        return value;
        
    }
    
    
    private String value;

}
