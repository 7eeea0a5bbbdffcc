package com.vellarex.mobilepayment.ysh.model;

import java.io.Serializable;

/**
 * 账单费用明细项
 */
public class BillItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String itemCode;
    private String itemName;
    private String itemUnit;
    private String itemValue;

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemUnit() {
        return itemUnit;
    }

    public void setItemUnit(String itemUnit) {
        this.itemUnit = itemUnit;
    }

    public String getItemValue() {
        return itemValue;
    }

    public void setItemValue(String itemValue) {
        this.itemValue = itemValue;
    }

}
