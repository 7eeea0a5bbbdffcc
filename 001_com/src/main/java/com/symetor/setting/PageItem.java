package com.symetor.setting;

/**
 * 设置页中的一项（由 SettingParser 解析，SettingManager 应用）
 */
public class PageItem {
}
