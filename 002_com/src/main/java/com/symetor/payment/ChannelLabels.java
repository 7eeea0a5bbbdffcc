/*
 * Display texts for each card connection channel, kept as mutable public static strings that any
 * code can read or replace.
 */
package com.symetor.payment;

public class ChannelLabels {
    public static String pbocUsbLabel = "芯支付USB连接";
    public static String pbocBluetoothLabel = "芯支付蓝牙连接";
    public static String sdCardLabel = "SD卡连接";
    public static String simCardLabel = "SIM卡连接";
    public static String nfcLabel = "NFC连接";
    public static String hceLabel = "HCE连接";
    public static String builtInCardLabel = "三星内置卡";
}
