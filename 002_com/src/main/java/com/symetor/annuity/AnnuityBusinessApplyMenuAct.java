/*
 * Shows a six-row menu screen under the default title. Each row pairs one drawable with one label,
 * and MenuAdapter draws the rows and handles taps by matching the label text.
 */
package com.symetor.annuity;

import android.os.Bundle;
import android.widget.ListView;

import com.symetor.base.CcbBaseAct;
import com.brinolin.main.R;

public class AnnuityBusinessApplyMenuAct extends CcbBaseAct {
    private ListView listView = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.annuity_per_welfare);
        
        super.useDefaultTitle("业务申请", false, true);
        loadMenuItems();
    }

    private void loadMenuItems() {
        // Index i here pairs with labels[i]. MenuAdapter counts rows from this array and reads
        // labels at the same position, so both arrays must stay the same length.
        int[] imageIds = {
          R.drawable.renbicunkuan, R.drawable.renbicunkuan, R.drawable.renbicunkuan,
          R.drawable.renbicunkuan, R.drawable.renbicunkuan, R.drawable.renbicunkuan  
        };
        String[] labels = {
          "投资转换", "投资方案设置", "个人缴费", "支付申请", "账户转出", 
          "业务进度查询"
        };
        listView = (ListView) findViewById(R.id.annuity_per_welfare_list);
        MenuAdapter adapter = new MenuAdapter(this, imageIds, labels);
        listView.setAdapter(adapter);
    }
}
