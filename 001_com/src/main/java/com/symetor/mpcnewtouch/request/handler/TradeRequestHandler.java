/*
 * Its a override adds nothing to out, and class initialization calls ELibrary.getLibrary().i1 with
 * a constant string.
 */
package com.symetor.mpcnewtouch.request.handler;

import c.a.b.f;
import c.a.c.k;

import com.edog.ELibrary;

import java.util.List;

public class TradeRequestHandler extends c.a.d.a.a_2 {
    static {
        ELibrary.getLibrary().i1("MjY4NDM2OTk4");
    }

    @Override
    protected void a(final k context, final f in, final List<Object> out) throws Exception {
    }
}
