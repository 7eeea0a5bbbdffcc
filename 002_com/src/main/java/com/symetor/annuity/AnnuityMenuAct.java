/*
 * Builds a seven-row menu whose icons come from the current theme. MenuAdapter draws the rows and,
 * on a tap, opens the screen that matches the row's label.
 */
package com.symetor.annuity;

import android.os.Bundle;
import android.widget.ListView;

import com.symetor.base.CcbBaseAct;
import com.symetor.setting.ThemeManager;
import com.brinolin.main.R;

public class AnnuityMenuAct extends CcbBaseAct {
    private ListView listView = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_annuity_menu);
        
        super.useDefaultTitle("养老金", false, true);
        loadMenuItems();
    }

    private void loadMenuItems() {
        // ThemeManager resolves each theme attribute to a drawable id, so the icons follow the
        // active theme. Position i shows imageIds[i] beside labels[i], and the row count comes
        // from this array.
        int[] imageIds = {
          ThemeManager.getInstance().getAttrResId(R.attr.annuity_msg_query), ThemeManager.getInstance().getAttrResId(R.attr.annuity_investment_conversion), 
          ThemeManager.getInstance().getAttrResId(R.attr.annuity_investment_setting), ThemeManager.getInstance().getAttrResId(R.attr.annuity_personal_payment),
          ThemeManager.getInstance().getAttrResId(R.attr.annuity_payment_apply), ThemeManager.getInstance().getAttrResId(R.attr.annuity_acc_trunout), 
          ThemeManager.getInstance().getAttrResId(R.attr.annuity_progress_query)
        };
        // These strings double as click keys: MenuAdapter compares the tapped row's tag with
        // literal text, so a label edited here needs the same edit there.
        String[] labels = {
          "信息查询", "投资转换", "投资方案设置", "个人缴费", "支付申请", "账户转出", 
          "申请进度查询"
        };
        listView = (ListView) findViewById(R.id.annuity_menu_list_view);
        MenuAdapter adapter = new MenuAdapter(this, imageIds, labels);
        listView.setAdapter(adapter);
    }
}
