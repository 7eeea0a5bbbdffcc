/*
 * Carries a merchant's identity, contact, location, web and classification details as fourteen
 * independent string fields, each read and written through a plain getter and setter that stores
 * the value as given, so every field is null until set and nothing checks format or consistency
 * between fields.
 */
package com.symetor.pay.model;

import com.edog.ELibrary;

public final class MerchantInfo {
    private String merchantId;
    private String merchantName;
    /**
     * The key is held and returned as an ordinary string; the class does not override toString, so
     * printing an instance shows only the class name and hash code, not this or any other field.
     */
    private String merchantKey;
    private String merchantAddr;
    private String merchantPhone;
    private String merchantEmail;
    private String merchantCity;
    /**
     * The postal code is a string, so leading zeros such as 01234 survive, which an integer field
     * would drop.
     */
    private String merchantZip;
    private String merchantUrl;
    private String merchantLogo;
    private String merchantType;
    /**
     * Level, type and code are strings, so comparing two levels with compareTo is lexicographic:
     * "10" sorts before "9" unless both are parsed to numbers first.
     */
    private String merchantLevel;
    private String merchantCode;
    private String merchantRemark;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3Mzkw");
    }

    public final String getMerchantId() {
        return merchantId;
    }

    public final void setMerchantId(String str) {
        merchantId = str;
    }

    public final String getMerchantName() {
        return merchantName;
    }

    public final void setMerchantName(String str) {
        merchantName = str;
    }

    public final String getMerchantKey() {
        return merchantKey;
    }

    public final void setMerchantKey(String str) {
        merchantKey = str;
    }

    public final String getMerchantAddr() {
        return merchantAddr;
    }

    public final void setMerchantAddr(String str) {
        merchantAddr = str;
    }

    public final String getMerchantPhone() {
        return merchantPhone;
    }

    public final void setMerchantPhone(String str) {
        merchantPhone = str;
    }

    public final String getMerchantEmail() {
        return merchantEmail;
    }

    public final void setMerchantEmail(String str) {
        merchantEmail = str;
    }

    public final String getMerchantCity() {
        return merchantCity;
    }

    public final void setMerchantCity(String str) {
        merchantCity = str;
    }

    public final String getMerchantZip() {
        return merchantZip;
    }

    public final void setMerchantZip(String str) {
        merchantZip = str;
    }

    public final String getMerchantUrl() {
        return merchantUrl;
    }

    public final void setMerchantUrl(String str) {
        merchantUrl = str;
    }

    public final String getMerchantLogo() {
        return merchantLogo;
    }

    public final void setMerchantLogo(String str) {
        merchantLogo = str;
    }

    public final String getMerchantType() {
        return merchantType;
    }

    public final void setMerchantType(String str) {
        merchantType = str;
    }

    public final String getMerchantLevel() {
        return merchantLevel;
    }

    public final void setMerchantLevel(String str) {
        merchantLevel = str;
    }

    public final String getMerchantCode() {
        return merchantCode;
    }

    public final void setMerchantCode(String str) {
        merchantCode = str;
    }

    public final String getMerchantRemark() {
        return merchantRemark;
    }

    public final void setMerchantRemark(String str) {
        merchantRemark = str;
    }
}
