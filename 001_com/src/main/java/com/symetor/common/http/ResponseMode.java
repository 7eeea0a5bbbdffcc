/*
 * Lists three response modes; the enum carries no data, so only each constant's name and ordinal
 * tell them apart.
 */
package com.symetor.common.http;

/**
 * 模式
 */
public enum ResponseMode {
	MBS,
	EBS,
	HTTP_CLIENT

}
