package com.symetor.annuity;

import android.os.Bundle;
import android.widget.ListView;

import com.symetor.base.CcbBaseAct;
import com.symetor.setting.ThemeManager;

/**
 * Top-level annuity menu. It has the same structure as the business-apply menu, plus an
 * information-query entry.
 */
public class AnnuityMenuAct extends CcbBaseAct {
    private ListView listView = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130903255);
        
        super.useDefaultTitle("养老金", false, true);
        loadMenuItems();
    }

    private void loadMenuItems() {
        // Icons are resolved through the current theme, so they follow theme changes. There are
        // seven entries to match the seven labels below.
        int[] imageIds = {
          ThemeManager.getInstance().getAttrResId(2130772045), ThemeManager.getInstance().getAttrResId(2130772046), 
          ThemeManager.getInstance().getAttrResId(2130772047), ThemeManager.getInstance().getAttrResId(2130772048),
          ThemeManager.getInstance().getAttrResId(2130772049), ThemeManager.getInstance().getAttrResId(2130772050), 
          ThemeManager.getInstance().getAttrResId(2130772051)
        };
        // These labels double as the click keys in MenuAdapter, so changing the text changes where
        // a row navigates.
        String[] labels = {
          "信息查询", "投资转换", "投资方案设置", "个人缴费", "支付申请", "账户转出", 
          "申请进度查询"
        };
        listView = (ListView) findViewById(2131493930);
        MenuAdapter adapter = new MenuAdapter(this, imageIds, labels);
        listView.setAdapter(adapter);
    }
}
