/*
 * Mutable holder for a card's number, holder name and expiry, all kept as strings with plain
 * getters and setters that store values as given, so each field reads null until its setter runs
 * and no format is checked.
 */
package com.symetor.pay.model;

import com.edog.ELibrary;

public final class CardInfo {
    private String cardNo;
    private String cardHolder;
    private String cardExpiry;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3Mzg4");
    }

    public final String getCardNo() {
        return cardNo;
    }

    public final void setCardNo(String str) {
        cardNo = str;
    }

    public final String getCardHolder() {
        return cardHolder;
    }

    public final void setCardHolder(String str) {
        cardHolder = str;
    }

    public final String getCardExpiry() {
        return cardExpiry;
    }

    public final void setCardExpiry(String str) {
        cardExpiry = str;
    }
}
