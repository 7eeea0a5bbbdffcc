/*
 * Receives RequestRegistry messages through an a override with an empty body, so nothing is
 * written to out; loading the class calls ELibrary.getLibrary().i1 once.
 */
package com.symetor.mpcnewtouch.request.handler;

import c.a.c.k;
import c.a.d.a.f;

import com.symetor.mpcnewtouch.protocol.request.RequestRegistry;
import com.edog.ELibrary;

public class TypedRequestHandler extends f<RequestRegistry>
{

    @Override
    protected void a(final k context, final RequestRegistry message, final c.a.b.f out) throws Exception
    {
    }
    static {
        ELibrary.getLibrary().i1("MjY4NDM2OTk5");
    }
}
