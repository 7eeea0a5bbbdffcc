package com.vellarex.mobilepayment.ysh.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 账单详情：缴费期次、金额及费用明细
 */
public class BillInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String billItemDesc;
    private String amount;
    private String period;
    private String chargeName;
    private String amt;
    private String tsRemark1;
    private String tsRemark2;
    private List<BillItem> items = new ArrayList<BillItem>();
    private List<BillItem> extraItems = new ArrayList<BillItem>();

    public String getBillItemDesc() {
        return billItemDesc;
    }

    public void setBillItemDesc(String billItemDesc) {
        this.billItemDesc = billItemDesc;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getChargeName() {
        return chargeName;
    }

    public void setChargeName(String chargeName) {
        this.chargeName = chargeName;
    }

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public String getTsRemark1() {
        return tsRemark1;
    }

    public void setTsRemark1(String tsRemark1) {
        this.tsRemark1 = tsRemark1;
    }

    public String getTsRemark2() {
        return tsRemark2;
    }

    public void setTsRemark2(String tsRemark2) {
        this.tsRemark2 = tsRemark2;
    }

    /**
     * 费用明细（charge_array）
     */
    public List<BillItem> getItems() {
        return items;
    }

    /**
     * 附加费用明细（charge_array1）
     */
    public List<BillItem> getExtraItems() {
        return extraItems;
    }
}
