/*
 * Names two interface kinds, each carrying a string that toString returns instead of the constant
 * name, for example no_verify.
 */
package com.symetor.base.net;

/**
 * CCB接口类型
 *
 */
public enum InterfaceType {
    TYPE_GENERAL_INTERFACE("general_interface"),// 一般接口
    // 免登录接口
    TYPE_NO_VERIFY_INTERFACE("no_verify");
    private String interfaceName;
    private InterfaceType(String name) {
        interfaceName = name;
    }
    @Override
    public String toString() {
        return interfaceName;
    }
}
