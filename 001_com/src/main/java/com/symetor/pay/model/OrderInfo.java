/*
 * Holds one order's number, time, amount, status, description, goods and shop details as ten
 * string fields with plain getters and setters that store whatever is passed, null included,
 * without parsing or checks.
 */
package com.symetor.pay.model;

import com.edog.ELibrary;

public final class OrderInfo {
    private String orderNo;
    /**
     * No time format is enforced, so sorting orders by this string matches chronological order
     * only when every value uses the same fixed-width layout.
     */
    private String orderTime;
    /**
     * Amounts are strings, so arithmetic needs parsing first: "1.50" + "2" concatenates to "1.502"
     * instead of summing to 3.50.
     */
    private String orderAmount;
    private String orderStatus;
    private String orderDesc;
    private String goodsName;
    /**
     * Quantity and unit price are separate strings; a line total such as 3 × "2.00" = 6.00 has to
     * be computed by the caller after parsing both.
     */
    private String goodsNum;
    private String goodsPrice;
    private String shopName;
    private String shopId;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3Mzg5");
    }

    public final String getOrderNo() {
        return orderNo;
    }

    public final void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public final String getOrderTime() {
        return orderTime;
    }

    public final void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public final String getOrderAmount() {
        return orderAmount;
    }

    public final void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public final String getOrderStatus() {
        return orderStatus;
    }

    public final void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public final String getOrderDesc() {
        return orderDesc;
    }

    public final void setOrderDesc(String orderDesc) {
        this.orderDesc = orderDesc;
    }

    public final String getGoodsName() {
        return goodsName;
    }

    public final void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public final String getGoodsNum() {
        return goodsNum;
    }

    public final void setGoodsNum(String goodsNum) {
        this.goodsNum = goodsNum;
    }

    public final String getGoodsPrice() {
        return goodsPrice;
    }

    public final void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public final String getShopName() {
        return shopName;
    }

    public final void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public final String getShopId() {
        return shopId;
    }

    public final void setShopId(String shopId) {
        this.shopId = shopId;
    }
}
