package com.solvodor.framework.log;

import com.solvodor.framework.util.Logger;

/**
 * 日志，输出与 Logger 相同。
 */
public abstract class FrameworkLog extends Logger {

}
