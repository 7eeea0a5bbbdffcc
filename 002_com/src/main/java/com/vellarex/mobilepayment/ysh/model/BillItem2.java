package com.vellarex.mobilepayment.ysh.model;

/**
 * 确认页、结果页上显示的一行：名称、内容、输入框编号及标红标志
 */
public class BillItem2 {

    private String label;
    private String value;
    private int id;
    private String error;

    /**
     * @param label 名称
     * @param value 内容
     * @param id    金额输入框的视图编号
     * @param error 非空时内容标红显示
     */
    public BillItem2(String label, String value, int id, String error) {
        this.label = label;
        this.value = value;
        this.id = id;
        this.error = error;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public int getId() {
        return id;
    }

    public String getError() {
        return error;
    }
}
