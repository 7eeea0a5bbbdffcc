package com.symetor.utils;

/**
 * The device-information string sent in the MBC-User-Info header (RequestUtils.getUserInfo); the
 * collecting is DeviceInfo2's.
 */
public class DeviceInfoCollector extends DeviceInfo2 {
}
