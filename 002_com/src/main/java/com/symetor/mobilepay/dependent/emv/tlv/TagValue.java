package com.symetor.mobilepay.dependent.emv.tlv;

/**
 * One EMV tag entry: length as two hex digits, value as hex text, format ("b", "n12", "an2",
 * "var|b|0-252" ...).
 */
public class TagValue {

    private String data;
    private String value;
    private String format;

    public TagValue(String data, String value, String format) {
        this.data = data;
        this.value = value;
        this.format = format;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getType() {
        return getData();
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }
}
