package com.symetor.common.listener;

/**
 * dp、sp 与像素换算，与 DisplayUtils 相同
 */
public class DensityUtil extends DisplayUtils {

}
