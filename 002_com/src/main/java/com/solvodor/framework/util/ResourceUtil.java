package com.solvodor.framework.util;

/**
 * 按名称查找应用资源，同 ResourceUtil2。
 */
public class ResourceUtil extends ResourceUtil2 {

}
