/*
 * Settings screen with two pickers. One maps a refresh label to a millisecond interval, applies it
 * to ForeignQuoteList at once, and stores it under "refreshFrequency" in the "accForeignSetting"
 * preferences that AccForeignActivity reads in onCreate. The other maps 白天/黑夜 to 0/1, stores it
 * through SkinManager under "AccForeignBuySell", and tells the quote list to refresh its theme.
 * Each picker is pre-selected from the stored value when the screen opens.
 */
package com.symetor.accforeign;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.comm.collection.BiMap;
import com.symetor.mpcnewtouch.activity.ForeignQuoteList;
import com.symetor.mpcnewtouch.util.SkinManager;
import com.symetor.setting.RequestHelper;
import com.brinolin.main.R;
import android.content.Context;

/**
 * 行情刷新频率与白天/黑夜显示设置
 */
public class AccForeignAutoUpdateSettingActivity extends CcbBaseAct implements View.OnClickListener {

    private LinearLayout layoutRefreshFrequency;
    private LinearLayout layoutBuySell;
    private TextView textRefreshFrequency;
    private TextView textBuySell;

    private TransferSelector refreshPicker;
    private TransferSelector buySellPicker;
    /**
     * Each entry maps a display label to its stored value; the pickers are filled from the keys
     * and values of these maps.
     */
    private BiMap<String, String> refreshOptions = new BiMap<String, String>();
    private BiMap<String, String> buySellOptions = new BiMap<String, String>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_foreign_exchange_setting);
        setupTitle();
        initViews();
    }

    private void setupTitle() {
        String titleStr = RequestHelper.getString2(R.string.account_foreign_exchange_title);
        super.useDefaultTitle(titleStr, false, true);
    }

    private void initViews() {
        this.layoutRefreshFrequency = (LinearLayout) this.findViewById(R.id.layout_refresh_frequency);
        this.textRefreshFrequency = (TextView) this.findViewById(R.id.refreshtime);

        this.layoutBuySell = (LinearLayout) this.findViewById(R.id.layout_buy_sell);
        this.textBuySell = (TextView) this.findViewById(R.id.tvselectedTheme);

        refreshOptions.put("实时", "1000");
        refreshOptions.put("30秒", "30000");
        refreshOptions.put("1分钟", "60000");
        this.refreshPicker = new TransferSelector(false);
        this.refreshPicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
            @Override public void onItemSelected(String label, Object obj) {
                textRefreshFrequency.setText(label);
                // The choice is applied to the live quote list first and then persisted, so it
                // takes effect without restarting AccForeignActivity.
                ForeignQuoteList.getInstance().setRefreshInterval(Integer.parseInt(AccForeignAutoUpdateSettingActivity.this.refreshOptions.get(label)));
                setRefreshFrequency(AccForeignAutoUpdateSettingActivity.this.refreshOptions.get(label));

            }
        });
        this.refreshPicker.setData(this.refreshOptions.getKeys(), this.refreshOptions.getValues());
        // The stored value is located among the option values, and that position selects the
        // label. It is -1 if the stored value is not one of "1000", "30000" or "60000"; an unset
        // key defaults to "1000" here, which selects 实时.
        int index =refreshOptions.getValues().indexOf(getRefreshFrequency());
        this.refreshPicker.selectPosition(index);
        this.layoutRefreshFrequency.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                refreshPicker.show(mContext, layoutRefreshFrequency);
            }
        });

        buySellOptions.put("白天", "0");
        buySellOptions.put("黑夜", "1");
        this.buySellPicker = new TransferSelector(false);
        this.buySellPicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
            @Override public void onItemSelected(String label, Object obj) {
                textBuySell.setText(label);
                // SkinManager.getInstance is called with the application context before each
                // static skin access.
                SkinManager.getInstance(CcbApplication.jsonResults().context);
                SkinManager.putSkinValue("AccForeignBuySell", Integer.parseInt(buySellOptions.get(label)));
                ForeignQuoteList.getInstance().refreshTheme();
            }
        });
        this.buySellPicker.setData(this.buySellOptions.getKeys(), this.buySellOptions.getValues());
        //设置时按照当前状态展示
        SkinManager.getInstance(CcbApplication.jsonResults().context);
        // The stored theme value is used directly as the picker position, so value 0 selects 白天
        // and 1 selects 黑夜, following the order of the puts above.
        int defSelect = SkinManager.getSkinValue("AccForeignBuySell");
        this.buySellPicker.selectPosition(defSelect);
        this.layoutBuySell.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                buySellPicker.show(mContext, layoutBuySell);
            }
        });
    }

    /**
     * Empty; the two rows use their own listeners set in initViews.
     */
    @Override public void onClick(View v) {


    }


    public void setRefreshFrequency(String val) {
        SharedPreferences preferences = this.getSharedPreferences("accForeignSetting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("refreshFrequency", val);
        editor.commit();
    }

    /**
     * Defaults to "1000" when unset, whereas AccForeignActivity's getter for the same key defaults
     * to "".
     */
    public String getRefreshFrequency() {
        SharedPreferences preferences = this.getSharedPreferences("accForeignSetting", Context.MODE_PRIVATE);
        return preferences.getString("refreshFrequency", "1000");
    }
}
