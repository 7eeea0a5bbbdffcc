/*
 * Mutable Serializable record for one transaction in an inquiry result, every field a String kept
 * exactly as set with no parsing or validation. InquiryListAdapter builds each list row from its
 * getters. Currency and amount go on every row. Mode "1" adds status, payee bank, trade date,
 * transaction time and balance; other modes add summary, payee bank, trade date and fee.
 */
package com.symetor.foreign.details;

import java.io.Serializable;

public class ForeignDetailItem implements Serializable {

    /**
     * Amounts, fees, rates and balances are strings, so separators and decimal places appear in
     * the list exactly as stored.
     */
    private String serialNo;
    private String voucherNo;
    private String txnStatus;
    private String bankCode;
    private String txnDateTime;
    private String payeeName;
    private String payeeAccount;
    private String payeeBank;
    private String currency;
    private String tradeDate;
    private String amount;
    private String tradeTime;
    private String fee;
    private String summary;
    private String counterpartyName;
    private String exchangeRate;
    private String balance;
    private String remark;
    private String channel;
    private String teller;
    private String branchName;
    private String note;
    private String currentPage;

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public void setNote(String note) {
        this.note = note;
    }


    public String getTeller() {
        return teller;
    }

    public void setTeller(String teller) {
        this.teller = teller;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getVoucherNo() {
        return voucherNo;
    }

    public void setVoucherNo(String voucherNo) {
        this.voucherNo = voucherNo;
    }

    /**
     * In mode "1" the adapter calls split on this value and shows only the text before the first
     * space, so it must be non-null there.
     */
    public String getTxnStatus() {
        return txnStatus;
    }

    public void setTxnStatus(String txnStatus) {
        this.txnStatus = txnStatus;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    /**
     * Shown in mode "1" on the amount line, just before the balance.
     */
    public String getTxnDateTime() {
        return txnDateTime;
    }

    public void setTxnDateTime(String txnDateTime) {
        this.txnDateTime = txnDateTime;
    }

    public String getPayeeName() {
        return payeeName;
    }

    public void setPayeeName(String payeeName) {
        this.payeeName = payeeName;
    }

    public String getPayeeAccount() {
        return payeeAccount;
    }

    public void setPayeeAccount(String payeeAccount) {
        this.payeeAccount = payeeAccount;
    }

    /**
     * Shown in both adapter modes, between the status or summary and the trade date.
     */
    public String getPayeeBank() {
        return payeeBank;
    }

    public void setPayeeBank(String payeeBank) {
        this.payeeBank = payeeBank;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getTradeDate() {
        return tradeDate;
    }

    public void setTradeDate(String tradeDate) {
        this.tradeDate = tradeDate;
    }

    /**
     * Appended after the currency on every row; a null amount shows as the text "null" because the
     * adapter concatenates it.
     */
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTradeTime() {
        return tradeTime;
    }

    public void setTradeTime(String tradeTime) {
        this.tradeTime = tradeTime;
    }

    /**
     * Read only in the adapter's non-"1" mode, where it ends the second line after the currency
     * and amount, each joined by tab, pipe, tab.
     */
    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    /**
     * Used in place of the transaction status when the adapter mode is not "1".
     */
    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getCounterpartyName() {
        return counterpartyName;
    }

    public void setCounterpartyName(String counterpartyName) {
        this.counterpartyName = counterpartyName;
    }

    public String getExchangeRate() {
        return exchangeRate;
    }

    public void setExchangeRate(String exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    /**
     * Shown after the transaction time, and only in mode "1".
     */
    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /** the result page the item came from */
    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }
}
