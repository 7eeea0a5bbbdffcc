package com.solvodor.framework.util;

/**
 * Base64 编解码，同 Codec。
 */
public class Base64Util extends Codec {

}
