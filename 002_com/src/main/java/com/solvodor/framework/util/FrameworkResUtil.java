package com.solvodor.framework.util;

/**
 * 按名称查找应用资源，与 ResourceUtil2 相同。
 */
public class FrameworkResUtil extends ResourceUtil2 {

}
