/*
 * Connects the NFC variant: init keeps the context, builds a new PbocSession from the stored
 * config and returns the result of connect.
 */
package com.symetor.mobilepay.dependent.a.a.c.pboc;

import android.content.Context;

import com.symetor.mobilepay.dependent.logging.Logger;
import com.symetor.mobilepay.dependent.pboc.PbocSession;

public class NfcPbocBsp extends PbocBsp {


    public NfcPbocBsp(PbocConfig config) {
  super(config);
 }
 
 
 
 @Override
 public boolean init(Context context) {
    this.context = context;
    sdMsp = null;

    if (sdMsp == null) {
     sdMsp = new PbocSession(context, config);
    }

    try {
     boolean res = sdMsp.connect();
     Logger.logInfo("初始化完成，结果为：" + res);

     return res;
    } catch (Exception e) {
     // A failure in connect is logged and reported as false.
     Logger.logInfo("NFCPbocFactory  ,init catch Exception\n" + e.toString());
    }

    return false;
   }
  


}
