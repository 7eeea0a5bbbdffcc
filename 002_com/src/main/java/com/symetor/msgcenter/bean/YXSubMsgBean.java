/*
 * Serializable holder for the fields of one sub-message: title, time, content and the transaction
 * details. It carries no logic beyond its getters and setters.
 */
package com.symetor.msgcenter.bean;

import java.io.Serializable;

public class YXSubMsgBean implements Serializable {
    /**
     * The fixed version ID lets serialized instances be read back as long as the field layout
     * stays compatible.
     */
    private static final long serialVersionUID = 6502502827867891601L;
    private String mercNo;
    private String subTopTitle; // 标题
    private String subTopTime; // 时间
    private String content; // 内容
    private String tranDesc; // 交易描述
    private String subType;          //子消息的类型
    private String tranTime; //交易时间
    private String tranType; //交易类型
    private String tranCurr;  //货币类型
    /**
     * The sign of this string carries direction, with positive meaning an increase and negative a
     * decrease. The separate credit and debt fields hold the two cases.
     */
    private String tranAmt;  //交易金额（正负号代表增加或减少）
    private String tran_credit;  //增加
    private String tran_debt; //减少

    public String getMercNo() {
        return mercNo;
    }

    public void setMercNo(String mercNo) {
        this.mercNo = mercNo;
    }


    public String getContent() {
        return content;
    }

    /**
     * The parameter is named detail but is stored in the content field, which getContent returns.
     */
    public void setContent(String detail) {
        this.content = detail;
    }

    public String getSubTopTitle() {
        return subTopTitle;
    }

    public void setSubTopTitle(String subTopTitle) {
        this.subTopTitle = subTopTitle;
    }

    public String getSubTopTime() {
        return subTopTime;
    }

    public void setSubTopTime(String subTopTime) {
        this.subTopTime = subTopTime;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getTranCurr() {
        return tranCurr;
    }

    public void setTranCurr(String tranCurr) {
        this.tranCurr = tranCurr;
    }

    public String getTranTime() {
        return tranTime;
    }

    public void setTranTime(String tranTime) {
        this.tranTime = tranTime;
    }

    public String getTranType() {
        return tranType;
    }

    public void setTranType(String tranType) {
        this.tranType = tranType;
    }

    public String getTranAmt() {
        return tranAmt;
    }

    public void setTranAmt(String tranAmt) {
        this.tranAmt = tranAmt;
    }

    public String getTranDesc() {
        return tranDesc;
    }

    public void setTranDesc(String tranDesc) {
        this.tranDesc = tranDesc;
    }

    public String getTran_credit() {
        return tran_credit;
    }

    public void setTran_credit(String tran_credit) {
        this.tran_credit = tran_credit;
    }

    public String getTran_debt() {
        return tran_debt;
    }

    public void setTran_debt(String tran_debt) {
        this.tran_debt = tran_debt;
    }


}
