package com.vellarex.mobilepayment.ysh.util;

import com.solvodor.framework.util.Logger;

/**
 * 生活缴费模块日志，输出与 Logger 相同
 */
public abstract class AppLogger extends Logger {

}
