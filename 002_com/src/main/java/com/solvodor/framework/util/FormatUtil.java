package com.solvodor.framework.util;

/**
 * 显示格式工具，同 CardNoFormatter。
 */
public class FormatUtil extends CardNoFormatter {

}
