package com.solvodor.framework;

import java.util.Map;

/**
 * 证件类型代码与名称，同 CertificateDictionary.certificateNames。
 */
public class CredentialTypeMap {

    public static final Map<String, String> TYPE_NAMES = CertificateDictionary.certificateNames;
}
