package com.symetor.utils;

/**
 * 退出登录时清除本机保存的用户信息（手机号、机构号、白名单状态），即 CacheCleaner。
 */
public class SessionCleaner extends CacheCleaner {
}
