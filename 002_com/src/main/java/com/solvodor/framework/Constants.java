package com.solvodor.framework;

import java.util.Map;

/**
 * 框架常量：证件类型代码与名称，同 CertificateDictionary.certificateNames。
 */
public class Constants {

    public static final Map<String, String> ID_TYPES = CertificateDictionary.certificateNames;
}
