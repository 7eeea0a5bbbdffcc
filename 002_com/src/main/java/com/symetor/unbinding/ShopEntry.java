package com.symetor.unbinding;

/**
 * One shop an account is signed with for quick pay: name, number, sign status code and its text.
 */
public class ShopEntry {

    private String shopName;
    private String shopNo;
    private String signSts;
    private String signStsDesc;

    public ShopEntry(String shopName, String shopNo, String signSts, String signStsDesc) {
        this.shopName = shopName;
        this.shopNo = shopNo;
        this.signSts = signSts;
        this.signStsDesc = signStsDesc;
    }

    public String getShopName() {
        return shopName;
    }

    public String getShopNo() {
        return shopNo;
    }

    public String getSignSts() {
        return signSts;
    }

    public String getSignStsDesc() {
        return signStsDesc;
    }

    public String getSignStatus() {
        return getSignSts();
    }

    public String getStatusText() {
        return getSignStsDesc();
    }
}
