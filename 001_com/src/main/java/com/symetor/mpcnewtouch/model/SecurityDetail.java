package com.symetor.mpcnewtouch.model;

/**
 * The same quote row as SecurityInfo, filled field by field by the refresh parser.
 */
public class SecurityDetail extends SecurityInfo {

	private static final long serialVersionUID = 1L;
}
