/*
 * Seat picker for a money-in transfer. loadSeats parses the seat array passed as "ARRAY_3FA002",
 * builds one label per seat, shows the first label and feeds all labels to a TransferSelector.
 * Each selection updates the shown text and selectedIndex. doNext sends the selected seat object
 * and the account map on to the amount screen.
 */
package com.symetor.trade.entry;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.symetor.base.CcbBaseAct;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.log.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import com.brinolin.main.R;

public class EntryInSeatAct extends CcbBaseAct {
  private TextView seatText = null;
  private TransferSelector seatPicker = null;
  /**
   * Index into seatArray of the seat that doNext forwards; it stays 0 until the user picks another
   * entry.
   */
  private int selectedIndex = 0;
  
  private String seatJsonStr = null;
  private JSONArray seatArray = null;
  private Map<String, String> accountMap = null;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    setContentView(R.layout.trade_entry_in);
    super.useDefaultTitle("入金", false, true);
    accountMap = (Map<String, String>) getIntent().getSerializableExtra("accMap");
    
    loadSeats();
  }
  
  private void loadSeats() {
    seatText = (TextView) findViewById(R.id.seat_text);

    seatPicker = new TransferSelector(false);
    
    seatJsonStr =  BtwapUtils.getStringExtra(this,"ARRAY_3FA002");
    
    ArrayList<String> list = new ArrayList<String>();
    try {
      seatArray = new JSONArray(seatJsonStr);
      final int size = seatArray.length();
      for (int i = 0; i < size; i++) {
        JSONObject json = seatArray.getJSONObject(i);
        // Each label is the name, seat number and type joined by spaces. For example, a seat with
        // number 001 and type code "1" gives "Name 001 实时".
        StringBuffer buffer = new StringBuffer();
        
        // 拼接到一个字符串中
        buffer.append(json.getString("Mrch_AR_Nm") + " ");
        buffer.append(json.getString("Sts_No") + " ");
        if ("1".equals(json.getString("Sts_TpCd"))) {
          buffer.append("实时");
        } else {
          buffer.append("日终");
        }
        list.add(buffer.toString());
        
        // 展示第一条数据
        if (i == 0) {
          seatText.setText(buffer.toString());
          selectedIndex = 0;
        }
      }
    } catch (Exception e) {
      // If any seat lacks a key, the loop stops there. Labels built before it stay in the list and
      // are still given to the picker.
      Logger.error("E商贸通-服务器返回席位数据有问题！");
    }
    
    // The labels serve as both display names and values, so a selection maps back to its seat only
    // through the picker's position.
    seatPicker.setData(list, list);
    seatPicker.setOnItemSelectedListener(
        new TransferSelector.ItemSelectedListener() {

          @Override
          public void onItemSelected(String itemName, Object itemValue) {
            seatText.setText(itemName);
            selectedIndex = seatPicker.getPosition();
          }
        });
  }
  
  public void doSelectSeat(View v) {
    seatPicker.show(this, seatText);
  }
  
  public void doNext(View v) {
    try {
      Intent intent = new Intent(this, EntryInMoneyAct.class);
      // With an empty array getJSONObject(0) throws and Next logs and shows a message.
      intent.putExtra("jsonObj", seatArray.getJSONObject(selectedIndex).toString());
      
      Bundle bundle = new Bundle();
      bundle.putSerializable("accMap", (Serializable) accountMap);
      intent.putExtras(bundle);
      
      startActivity(intent);
    } catch (Exception e) {
      Logger.error("E商贸通-服务器返回席位数据有问题！");
      Toast.makeText(this, "E商贸通-服务器返回席位数据有问题！", Toast.LENGTH_SHORT).show();
    }
  }
}
