/*
 * Callback interface through which a result is handed back as an untyped Map.
 */
package com.symetor.pay;

import java.util.Map;

public interface PayCallback {

    public void onResult(Map result);
}
