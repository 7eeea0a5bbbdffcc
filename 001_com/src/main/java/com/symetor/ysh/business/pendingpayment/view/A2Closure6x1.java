/*
 * ResultListener whose onResult receives a result object and a FrameworkException together, so one
 * method sees both the success and the failure path. It keeps the A2Closure6 in outer, and class
 * initialization calls ELibrary.getLibrary().i1 with a fixed string.
 */
package com.symetor.ysh.business.pendingpayment.view;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.exception.FrameworkException;

class A2Closure6x1 implements FrameworkCallbacks.ResultListener {

    static {
        ELibrary.getLibrary().i1("MjY4NDM3ODE0");
    }

    @Override
    public void onResult(Object result, FrameworkException error) {

    }

    A2Closure6x1(A2Closure6 outer2) {
        outer = outer2;
    }

    final A2Closure6 outer;
}
