package com.solvodor.framework.util;

/**
 * 日志工具，输出与 Logger 相同
 */
public abstract class LogUtil extends Logger {

}
