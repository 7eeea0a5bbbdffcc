/*
 * Serializable bean wrapping one string value; the fixed serialVersionUID keeps serialized
 * instances readable after the class is recompiled.
 */
package com.symetor.mbs.i_share_core.nt.android.model;

import java.io.Serializable;

public class AccountInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
