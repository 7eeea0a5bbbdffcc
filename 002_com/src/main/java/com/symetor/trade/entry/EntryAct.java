/*
 * Routes a money-in or money-out tap to the next screen, depending on how many seats the server
 * returned. onCreate parses the seat JSON string passed under "ARRAY_3FA002" and keeps the account
 * map from "accMap". Both button handlers read these two values. With exactly one seat, the seat
 * picker is skipped and that seat's object goes straight to the amount screen.
 */
package com.symetor.trade.entry;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.symetor.base.CcbBaseAct;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.log.Logger;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONArray;
import com.brinolin.main.R;

public class EntryAct extends CcbBaseAct {
  private String seatJson = null;
  private JSONArray seatArray = null;
  private Map<String, String> accountMap = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.trade_entry_home);
    super.useDefaultTitle("出入金", false, true);
    
    seatJson =  BtwapUtils.getStringExtra(this,"ARRAY_3FA002");
    // If the string is not valid JSON, seatArray stays null, so a later button tap throws inside
    // its try, only logs, and opens nothing.
    try {
      seatArray = new JSONArray(seatJson);
    } catch (Exception e) {
      Logger.error("E商贸通-服务器返回席位数据有问题！");
    }
    
    accountMap = (Map<String, String>) getIntent().getSerializableExtra("accMap");
  }
  
  public void doInExchange(View v) {
    try {
      Intent intent = new Intent();

      // 只有一个收款账户，直接进入下一页
      if (seatArray.length() == 1) {
        intent.setClass(this, EntryInMoneyAct.class);
        intent.putExtra("jsonObj", seatArray.getJSONObject(0).toString());
      } else {
        // An empty array (length 0) also lands here, so the seat screen receives a list with no
        // seats.
        intent.setClass(this, EntryInSeatAct.class);
        intent.putExtra("ARRAY_3FA002", seatJson.toString());
      }
      
      Bundle bundle = new Bundle();
      // The account map is forwarded unchanged because the amount screen uses it to look up the
      // payer name by account number.
      bundle.putSerializable("accMap", (Serializable) accountMap);
      intent.putExtras(bundle);
      
      startActivity(intent);
    } catch (Exception e) {
      Logger.error(e.toString());
    }
  }
  
  /**
   * Mirrors doInExchange, but opens the money-out amount or seat screen.
   */
  public void doOutExchange(View v) {
    try {
      Intent intent = new Intent();

      // 只有一个收款账户，直接进入下一页
      if (seatArray.length() == 1) {
        intent.setClass(this, EntryOutMoneyAct.class);
        intent.putExtra("jsonObj", seatArray.getJSONObject(0).toString());
      } else {
        intent.setClass(this, EntryOutSeatAct.class);
        intent.putExtra("ARRAY_3FA002", seatJson.toString());
      }
      
      Bundle bundle = new Bundle();
      bundle.putSerializable("accMap", (Serializable) accountMap);
      intent.putExtras(bundle);
      
      startActivity(intent);
    } catch (Exception e) {
      Logger.error(e.toString());
    }
  }
}
