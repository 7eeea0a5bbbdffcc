/*
 * Forwards card operations to the PbocSession in sdMsp, which subclass init methods create; the
 * base init creates none and returns false. Each read or transaction call resets cardInfo to an
 * empty CardInfo and acts only when checkApplication accepts the AID, so a rejected AID yields
 * false and empty data. Most methods use sdMsp without a null check, so a successful init must
 * come first.
 */
package com.symetor.mobilepay.dependent.a.a.c.pboc;

import android.content.Context;
import android.os.Handler;

import com.symetor.mobilepay.dependent.common.CardInfo;
import com.symetor.mobilepay.dependent.constants.StatusCodes;
import com.symetor.mobilepay.dependent.logging.Logger;
import com.symetor.mobilepay.dependent.pboc.PbocSession;

public class PbocBsp {

 public PbocBsp() { 
 }
 
 public PbocBsp( PbocConfig config){
  Logger.logInfo("PbocBsp被new了");
  cardInfo = new CardInfo();
  this.config=config;
 }

 Object lock = new Object();
 public PbocConfig config;

 protected PbocSession sdMsp = null;

 protected Context context;
 public CardInfo cardInfo;

 public void setHandler(Handler handler) {
  if (sdMsp != null)
   sdMsp.setHandler(handler);
 }

 public boolean init(Context context) {

  return false;
 }

 
 
 /**
  * checkApplication runs before the bp test, so the AID is checked even when bp is not TYPE_OFF.
  */
 public boolean endCard(String aid, int bp) throws Exception {
  boolean res = false;
  cardInfo = new CardInfo();

  if (sdMsp.checkApplication(aid) && (bp == StatusCodes.TYPE_OFF)) {
   sdMsp.processOfflineTransaction();
   res = true;
  }

  return res;
 }

 /**
  * Same gate as endCard, TYPE_OFF included, but runs the online step with extraData.
  */
 public boolean writeData(String aid, int bp, String extraData) throws Exception {
  boolean res = false;
  cardInfo = new CardInfo();

  if (sdMsp.checkApplication(aid) && bp == StatusCodes.TYPE_OFF) {
   sdMsp.processOnlineTransaction(extraData);
   res = true;
  }

  return res;
 }

 public boolean readCardInfo(String aid) throws Exception {
  boolean res = false;
  cardInfo = new CardInfo();

  if (sdMsp.checkApplication(aid)) {
   cardInfo = sdMsp.readCardInfo();
   res = true;
  }

  return res;
 }

 
 public boolean readDetailedCardInfo(String aid) throws Exception {
  boolean res = false;
  cardInfo = new CardInfo();

  if (sdMsp.checkApplication(aid)) {
   cardInfo = sdMsp.readCardInfoWithScripts();
   res = true;
  }

  return res;
 }
 
 public String queryTlv(String aid) {
  return sdMsp.selectApplication(aid);
 }

 /**
  * Returns an empty string when no session exists or the read throws, but passes on a null AID
  * from the session after logging it.
  */
 public String getDefaultAid() {
  try {
   if (sdMsp == null) {
    Logger.logInfo("pbocSdMsp为空");
    return "";
   } else {
    String aid = sdMsp.readAidSafe();
    if (sdMsp == null) {
     Logger.logInfo("pbocSdMsp为null");
    }
    if (aid == null) {
     Logger.logInfo("默认aid为null");
    } else {
     Logger.logInfo("默认AID为： " + aid);
    }
    return aid;
   }
  } catch (Exception e) {
   e.printStackTrace();
  }
  return "";
 }
 
 public String getTerminalInfo() throws Exception {
  return (sdMsp == null) ? "" : sdMsp.readAid();

 }

 /**
  * Selects a fixed AID first, ignoring the reply. For example 14 hex characters of data give
  * length 07 and Lc 09, counting tag 4F and its length byte, so the command is 80F00101094F07
  * followed by the data.
  */
 public void sendSelectedData(String data) throws Exception {
  queryTlv("A00000015143525300");

  String hexLen = Integer.toHexString(data.length() / 2);
  if (hexLen.length() != 2) {
   hexLen = "0" + hexLen;
  }

  String hexLen2 = Integer.toHexString(data.length() / 2 + 2);
  if (hexLen2.length() != 2) {
   hexLen2 = "0" + hexLen2;
  }
  Logger.logInfo("长度" + hexLen2);
  String res = "80F00101" + hexLen2 + "4F" + hexLen + data;

  sdMsp.runScript(res);
 }

 /**
  * Returns -1 if startTransaction throws, leaving cardInfo unchanged; if only buildCardInfo
  * throws, the status already obtained is kept.
  */
 public int preProcess(String amount, String terminalInfo) {
  int result = -1;

  try {
   Logger.logInfo("9F02=" + amount);

   result = sdMsp.startTransaction(amount, terminalInfo);
   Logger.logInfo("PbocFactory ,联机交易预处理  the status=[" + result + "]");
   cardInfo = sdMsp.buildCardInfo();

  } catch (Exception e) {

   e.printStackTrace();
  }

  return result;

 }

 /**
  * Unlike preProcess, session exceptions reach the caller.
  */
 public Integer processResponse(int bp, String onlineResponse) throws Exception {
  Integer result = -1;

  // 联机交易发送交易数据
  result = sdMsp.processTransaction(bp, onlineResponse);

  Logger.logInfo("PbocFactory    ,联机交易响应处理  the status=[" + result + "]");

  cardInfo = sdMsp.buildCardInfo();
  return result;

 }

 /**
  * Only characters 10 to 15 (zero-based) decide the type. For example 0000000000010102FF gives
  * RESULT_NONE; null, empty, shorter or unmatched input gives -1.
  */
 public static Integer parseCardType(String Data) {
  Integer rec = -1;
  if (null != Data && (!Data.equals(""))) {
   if (Data.length() < 16) {
    return rec;
   }

   Data = Data.substring(0, 16);
   if (Data.endsWith("010101")) {
    rec = StatusCodes.MODE_DEFAULT;
   } else if (Data.endsWith("010102")) {
    rec = StatusCodes.RESULT_NONE;
   } else if (Data.endsWith("010106")) {
    rec = StatusCodes.MAX_RETRY;
   }

  }

  return rec;
 }
 

 public String runScript(String cmd) throws Exception {
  
  if (sdMsp == null) {
	         Logger.logInfo("pbocSdMsp==null, runscript");
   
	    }
	    
  
  
  return sdMsp.runScript(cmd);
 }

 public String getSdInfo() {
  return sdMsp.getElectronicCash();
 }

 /**
  * Only queries the connection and logs exceptions; resetSdk is the call that disconnects.
  */
 public void releaseSdk() {
  try {
   sdMsp.isConnected();
  } catch (Exception e) {
   Logger.logInfo(e.toString());
  }
 }

 public boolean startSdk() throws Exception {
  return sdMsp.isConnected();

 }

 public void resetSdk() throws Exception {
  sdMsp.disconnect();
 }

}
