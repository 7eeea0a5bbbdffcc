/*
 * Holds one gold-investment transaction record as Serializable String fields, so a screen can pass
 * the whole record as an Intent extra; the single-detail screen reads it back with
 * getSerializableExtra. Two sets of accessors reach the same storage: plain ones, and a second set
 * named after the transaction-detail response fields. The second set aliases date, productName,
 * weight, amount, price, type and the redeem fields. A value written through either name is read
 * back through both, and whichever setter runs last wins.
 */
package com.symetor.gold_investment.integrated_query.transaction_query;

import java.io.Serializable;

public class TransactionDetailBean implements Serializable {
    private String productName;//产品名称
    private String tradeNo;       //商户号
    private String serialNo;      //流水号
    private String date;          //交易日期
    /**
     * The single-detail screen switches on this value. '1', '2' and '3' show the plain weight,
     * amount and price, '4' shows the redeem fields, and any other value sets no text in the type
     * row. setStvFlag writes this field too.
     */
    private String type;          //交易类型 '1'实时买入,'2'定投买入,'3'提取,'4'赎回
    private String weight;        //重量
    private String amount;        //金额
    private String code;          //交易结果
    private String fee;           //手续费
    private String channel;       //客户展示渠道编号
    private String memo;          //客户展示渠道名称
    private String price;         //价格
    /**
     * Filled through setTxWeight as well as setRedeemWeight; on the detail screen it is read only
     * for type '4'.
     */
    private String redeemWeight; //赎回重量
    private String redeemPrice; // 赎回价格
    private String redeemAmount; //赎回金额

    private String extra;       //客户预留信息

    /**
     * 商户号
     */
    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    /**
     * 流水号
     */
    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    /**
     * 交易日期
     */
    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * 交易结果
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * 手续费
     */
    public void setFee(String fee) {
        this.fee = fee;
    }

    /**
     * 客户预留信息
     */
    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * 产品名称
     */
    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * 客户展示渠道名称
     */
    public void setMemo(String memo) {
        this.memo = memo;
    }

    /**
     * 字符串形式 客户展示渠道编号
     */
    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * 价格
     */
    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * 重量
     */
    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    /**
     * 交易实际成交金额
     */
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * 赎回重量
     */
    public String getRedeemWeight() {
        return redeemWeight;
    }

    public void setRedeemWeight(String redeemWeight) {
        this.redeemWeight = redeemWeight;
    }

    /**
     * 赎回价格
     */

    public String getRedeemPrice() {
        return redeemPrice;
    }

    public void setRedeemPrice(String redeemPrice) {
        this.redeemPrice = redeemPrice;
    }

    /**
     * 赎回金额
     */
    public String getRedeemAmount() {
        return redeemAmount;
    }

    public void setRedeemAmount(String redeemAmount) {
        this.redeemAmount = redeemAmount;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /*
     * 交易明细查询（SJ1242）按应答字段名写入与读取，与上面的字段对应：
     * TX_DT 交易日期，STV_FLG 交易类型，PROD_NAME 产品名称，STV_WGT/STV_AMT/STV_PRICE 重量、金额、价格，
     * TX_WGT/TX_AMT/STV_COLB_PRICE 赎回重量、金额、价格
     */
    private String stvNo;         //存折编码
    private String stnNo;         //存单序号
    private String txTime;        //交易时间
    private String txBranchNo;    //交易机构号
    private String prodCode;      //产品代码
    /**
     * Kept apart from redeemWeight, unlike setColbPrice, which writes into redeemPrice. The same
     * holds for colbTxAmount below.
     */
    private String colbWeight;
    private String colbTxAmount;

    public void setStvNo(String stvNo) {
        this.stvNo = stvNo;
    }

    public void setStnNo(String stnNo) {
        this.stnNo = stnNo;
    }

    /**
     * Aliases date: getTxDate and getDate return the same field, and setTxDate overwrites what
     * setDate stored.
     */
    public String getTxDate() {
        return date;
    }

    public void setTxDate(String txDate) {
        this.date = txDate;
    }

    public void setTxTime(String txTime) {
        this.txTime = txTime;
    }

    public void setTxBranchNo(String txBranchNo) {
        this.txBranchNo = txBranchNo;
    }

    public void setProdCode(String prodCode) {
        this.prodCode = prodCode;
    }

    /**
     * Writes productName, so getProductName returns the name set here.
     */
    public void setProdName(String prodName) {
        this.productName = prodName;
    }

    public String getStvWeight() {
        return weight;
    }

    /**
     * Shares weight with setWeight; for types '1' to '3' this is the value the detail screen shows
     * as the traded weight.
     */
    public void setStvWeight(String stvWeight) {
        this.weight = stvWeight;
    }

    public String getStvAmount() {
        return amount;
    }

    public void setStvAmount(String stvAmount) {
        this.amount = stvAmount;
    }

    public void setStvPrice(String stvPrice) {
        this.price = stvPrice;
    }

    public String getTxWeight() {
        return redeemWeight;
    }

    /**
     * Writes redeemWeight, so getRedeemWeight and getTxWeight return the same value. The amount
     * pair below works the same way with redeemAmount.
     */
    public void setTxWeight(String txWeight) {
        this.redeemWeight = txWeight;
    }

    public String getTxAmount() {
        return redeemAmount;
    }

    public void setTxAmount(String txAmount) {
        this.redeemAmount = txAmount;
    }

    public void setColbWeight(String colbWeight) {
        this.colbWeight = colbWeight;
    }

    /**
     * Writes redeemPrice rather than a field of its own, so this setter and setRedeemPrice
     * overwrite each other.
     */
    public void setColbPrice(String colbPrice) {
        this.redeemPrice = colbPrice;
    }

    public void setColbTxAmount(String colbTxAmount) {
        this.colbTxAmount = colbTxAmount;
    }

    public String getStvFlag() {
        return type;
    }

    /**
     * Writes type, the field the detail screen switches on.
     */
    public void setStvFlag(String stvFlag) {
        this.type = stvFlag;
    }

}
