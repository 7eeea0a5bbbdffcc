/*
 * Hands out comparators that order FundProduct lists by start amount, yield rate or term,
 * ascending or descending, picked by an order key string and a direction flag. Each of the six
 * combinations is built on first request and kept in its own static field, so later calls with the
 * same key and direction return that same instance. A null or unrecognised key yields null, so
 * callers must check the result before sorting with it.
 */
package com.symetor.invest.finance.util;

import android.util.Log;

import com.symetor.invest.finance.dictionary.FundProduct;

import java.util.Comparator;

/**
 * 金融理财排序比较器
 */
public class FinanceComparator {
    /**
     * Cached comparator per key and direction; each stays null until getComparator first asks for
     * it.
     */
    private static Comparator<FundProduct> startMoneyAsc = null;
    private static Comparator<FundProduct> startMoneyDesc = null;

    private static Comparator<FundProduct> profitAsc = null;
    private static Comparator<FundProduct> profitDesc = null;

    private static Comparator<FundProduct> periodAsc = null;
    private static Comparator<FundProduct> periodDesc = null;


    /**
     * Only the exact, case-sensitive strings ORDER_BY_STARTMONEY, ORDER_BY_PROFIT and
     * ORDER_BY_PERIOD are recognised; anything else falls through to the null return at the end.
     */
    public static Comparator<FundProduct> getComparator(String orderby, boolean asc){
        if (orderby != null){
            if (orderby.equals("ORDER_BY_STARTMONEY")){
                // Each recognised key is logged at error level before the comparator is picked, so
                // a log line appears even when the cached instance is reused.
                Log.e("FinanceComparator", "ORDER_BY_STARTMONEY");
                if (asc){
                    if (startMoneyAsc == null){
                        startMoneyAsc = new Comparator<FundProduct>() {
                            @Override
                            public int compare(FundProduct lhs, FundProduct rhs) {
                                // Ascending: the product with the smaller start amount sorts
                                // first; equal amounts return 0, so a stable sort such as
                                // Collections.sort keeps their input order.
                                return compareStartMoneyAsc(lhs,rhs);
                            }
                            public int compareStartMoneyAsc(FundProduct lhs,FundProduct rhs){
                                // For amounts 5000 and 1000 this returns 1, placing the 1000
                                // product ahead.
                                if (lhs.getStartAmount() > rhs.getStartAmount()){
                                    return 1;
                                }else if (lhs.getStartAmount() < rhs.getStartAmount()){
                                    return -1;
                                }else{
                                    return 0;
                                }
                            }
                        };
                    }
                    return startMoneyAsc;
                }else{
                    if (startMoneyDesc == null){
                        startMoneyDesc = new Comparator<FundProduct>() {
                            @Override
                            public int compare(FundProduct lhs, FundProduct rhs) {
                                return compareStartMoneyDesc(lhs,rhs);
                            }
                            public int compareStartMoneyDesc(FundProduct lhs,FundProduct rhs){
                                // Same tests as the ascending case with the signs swapped: amounts
                                // 5000 and 1000 give -1, so the 5000 product comes first.
                                if (lhs.getStartAmount() > rhs.getStartAmount()){
                                    return -1;
                                }else if (lhs.getStartAmount() < rhs.getStartAmount()){
                                    return 1;
                                }else{
                                    return 0;
                                }
                            }
                        };
                    }
                    return startMoneyDesc;
                }
            }else if (orderby.equals("ORDER_BY_PROFIT")){
                Log.e("FinanceComparator", "ORDER_BY_PROFIT");
                if (asc){
                    if (profitAsc == null){
                        profitAsc = new Comparator<FundProduct>() {
                            @Override
                            public int compare(FundProduct lhs, FundProduct rhs) {
                                return compareProfitAsc(lhs,rhs);
                            }
                            public int compareProfitAsc(FundProduct lhs,FundProduct rhs){
                                // Rates are compared with > and < rather than by subtraction, so
                                // the result is only ever -1, 0 or 1; rates 4.2 and 3.8 give 1.
                                if (lhs.getYieldRate() > rhs.getYieldRate()){
                                    return 1;
                                }else if (lhs.getYieldRate() < rhs.getYieldRate()){
                                    return -1;
                                }else{
                                    return 0;
                                }
                            }
                        };
                    }
                    return profitAsc;
                }else{
                    if (profitDesc == null){
                        profitDesc = new Comparator<FundProduct>() {
                            @Override
                            public int compare(FundProduct lhs, FundProduct rhs) {
                                return compareProfitDesc(lhs,rhs);
                            }
                            public int compareProfitDesc(FundProduct lhs,FundProduct rhs){
                                // Descending by yield: 4.2 against 3.8 gives -1, putting the
                                // higher-yield product first.
                                if (lhs.getYieldRate() > rhs.getYieldRate()){
                                    return -1;
                                }else if (lhs.getYieldRate() < rhs.getYieldRate()){
                                    return 1;
                                }else{
                                    return 0;
                                }
                            }
                        };
                    }
                    return profitDesc;
                }
            }else if (orderby.equals("ORDER_BY_PERIOD")){
                Log.e("FinanceComparator", "ORDER_BY_PERIOD");
                if (asc){
                    if (periodAsc == null){
                        periodAsc = new Comparator<FundProduct>() {
                            @Override
                            public int compare(FundProduct lhs, FundProduct rhs) {
                                return comparePeriodAsc(lhs, rhs);
                            }

                            public int comparePeriodAsc(FundProduct lhs,FundProduct rhs){
                                // Terms are the values the parser sets from PRCT_PRD or prctPrd; a
                                // term of 90 against 30 returns 1, so shorter terms sort first.
                                if (lhs.getTerm() > rhs.getTerm()){
                                    return 1;
                                }else if (lhs.getTerm() < rhs.getTerm()){
                                    return -1;
                                }else{
                                    return 0;
                                }
                            }
                        };
                    }
                    return periodAsc;
                }else{
                    if (periodDesc == null){
                        periodDesc = new Comparator<FundProduct>() {
                            @Override
                            public int compare(FundProduct lhs, FundProduct rhs) {
                                return comparePeriodDesc(lhs, rhs);
                            }

                            public int comparePeriodDesc(FundProduct lhs,FundProduct rhs){
                                // Descending by term: 90 against 30 returns -1, so the longest
                                // term leads.
                                if (lhs.getTerm() > rhs.getTerm()){
                                    return -1;
                                }else if (lhs.getTerm() < rhs.getTerm()){
                                    return 1;
                                }else{
                                    return 0;
                                }
                            }
                        };
                    }
                    return periodDesc;
                }
            }
        }
        // Reached for a null key and also for any non-null key matching none of the three; either
        // way the caller gets null.
        Log.e("FinanceComparator", "orderby == null");
        return null;
    }
}
