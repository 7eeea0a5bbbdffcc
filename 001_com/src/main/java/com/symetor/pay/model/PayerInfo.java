/*
 * Holds a payer's name, identifier, phone, email, address and card value as six string fields with
 * plain getters and setters that store arguments unchanged, so each field is null until set.
 */
package com.symetor.pay.model;

import com.edog.ELibrary;

public final class PayerInfo {
    private String payerName;
    /**
     * The identifier is a string, so values with leading zeros or letters keep their exact form;
     * comparing two ids should use equals, since == compares references.
     */
    private String payerId;
    private String payerPhone;
    private String payerEmail;
    private String payerAddr;
    private String payerCard;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3Mzkx");
    }

    public final String getPayerName() {
        return payerName;
    }

    public final void setPayerName(String str) {
        payerName = str;
    }

    public final String getPayerId() {
        return payerId;
    }

    public final void setPayerId(String str) {
        payerId = str;
    }

    public final String getPayerPhone() {
        return payerPhone;
    }

    public final void setPayerPhone(String str) {
        payerPhone = str;
    }

    public final String getPayerEmail() {
        return payerEmail;
    }

    public final void setPayerEmail(String str) {
        payerEmail = str;
    }

    public final String getPayerAddr() {
        return payerAddr;
    }

    public final void setPayerAddr(String str) {
        payerAddr = str;
    }

    public final String getPayerCard() {
        return payerCard;
    }

    public final void setPayerCard(String str) {
        payerCard = str;
    }
}
