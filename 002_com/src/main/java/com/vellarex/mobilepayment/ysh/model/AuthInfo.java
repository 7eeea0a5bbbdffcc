package com.vellarex.mobilepayment.ysh.model;

import java.io.Serializable;

/**
 * 付款银行的认证信息：银行名称，以及是否记住本次付款账户
 */
public class AuthInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private boolean remembered;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isRemembered() {
        return remembered;
    }

    public void setRemembered(boolean remembered) {
        this.remembered = remembered;
    }
}
