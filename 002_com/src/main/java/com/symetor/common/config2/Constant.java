package com.symetor.common.config2;

/**
 * 安装包校验记录所用的偏好文件名与键名
 */
class Constant {

    /** 偏好文件名 */
    static final String period = "integrity_record";

    /** 上次安装包摘要的键名 */
    static final String klineData = "apk_digest";
}
