package com.vellarex.mobilepayment.ysh.model;

import java.io.Serializable;

/**
 * 缴费协议的签约卡信息
 */
public class CardInfo2 implements Serializable {

    private static final long serialVersionUID = 1L;

    private String bankCode;
    private String bankName;
    private String cardNo;
    private String cardType;

    public String getBankCode() {
        return bankCode;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }
}
