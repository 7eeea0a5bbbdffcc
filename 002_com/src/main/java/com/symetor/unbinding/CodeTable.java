/*
 * Holds a fixed lookup from two-digit code strings to one-character strings, plus two static
 * request helpers. sendKhd020Request puts a single TXCODE parameter into a map and hands it to
 * TranSender. postMessage fills a RequestInfo that names DrawableDownloadOperation as its parser
 * and submits it to the shared RequestQueue.
 */
package com.symetor.unbinding;

import android.os.Handler;

import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonHandler;
import com.symetor.base.net.DrawableDownloadOperation;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.tran.TranSender;

import java.util.HashMap;

public class CodeTable {
   
   private static HashMap<String, String> codeMap;

   static {
      // Filled once when the class loads and never changed afterwards. Several keys share a value
      // (09 and 11, 16 and 23, 21 and 25), so the map cannot be inverted. There is no entry for
      // 17.
      codeMap = new HashMap<String, String>();
      codeMap.put("01", "A");
      codeMap.put("02", "B");
      codeMap.put("03", "D");
      codeMap.put("04", "C");
      codeMap.put("05", "E");
      codeMap.put("06", "F");
      codeMap.put("07", "J");
      codeMap.put("08", "G");
      codeMap.put("09", "R");
      codeMap.put("10", "Z");
      codeMap.put("11", "R");
      codeMap.put("12", "H");
      codeMap.put("13", "I");
      codeMap.put("14", "K");
      codeMap.put("15", "L");
      codeMap.put("16", "9");
      codeMap.put("18", "P");
      codeMap.put("19", "V");
      codeMap.put("20", "W");
      codeMap.put("21", "Q");
      codeMap.put("22", "N");
      codeMap.put("23", "9");
      codeMap.put("24", "U");
      codeMap.put("25", "Q");
   }

   public CodeTable() {
   }

   public static void sendKhd020Request(CcbBaseAct activity, boolean showDialog, CommonHandler handler, String url) {
      HashMap<String, String> params = new HashMap<String, String>();
      params.put("TXCODE", "KHD020");
      TranSender.sendRequest(activity, handler, params, showDialog, url);
   }

   public static void postMessage(boolean showDialog, Handler handler, String url) {
      RequestInfo request = new RequestInfo();
      request.url = url;
      request.showDialog = showDialog;
      request.handler = handler;
      request.parserClass = DrawableDownloadOperation.class.getName();
      RequestQueue.getInstance().submit((Object) request);
   }

   /**
    * Returns null for any code without an entry, such as "17" or a one-digit "1".
    */
   public static String lookupCode(String code) {
      return codeMap.get(code);
   }
}
