/*
 * Lets the user set alerts for one fund and hands the edited fund record back through a local
 * broadcast. initViews reads the record from the launch intent's "fundMsg" extra as JSON, or
 * builds one from the "FUND_NAME" and "prod_code" extras. It then sets the two check boxes and the
 * two bound fields from that record. doConfirm checks the bounds, writes the box states and bounds
 * into the same fundMsgJson, and broadcasts it with the launcher's "index". fundMsgJson and
 * launchIntent are set only in initViews, so doConfirm relies on onCreate having run first.
 */
package com.symetor.customization.jrzxl;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**基金：开通净值提醒
 */

public class FinanceFundLimitValueAct extends CcbBaseAct {
    private CheckBox noticeCheckBox;
    private CheckBox upDownCheckBox;
    private EditText maxValueEdit;
    private EditText minValueEdit;

    /**
     * Fund record read in initViews, rewritten in doConfirm and sent whole as the "fundMsg" extra
     * of the broadcast.
     */
    private JSONObject fundMsgJson; //基金信息
    /**
     * Kept so doConfirm can copy the launcher's "index" extra into the broadcast.
     */
    private Intent launchIntent;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.fund_limit_value_layout);
        super.useDefaultTitle("", false, true);
        initViews();
        RequestHelper.getString2(this.getId());
    }

    private void initViews(){
        launchIntent=this.getIntent();
        noticeCheckBox=(CheckBox) findViewById(R.id.notice_checkbox);
        upDownCheckBox=(CheckBox) findViewById(R.id.updown_checkbox);
        maxValueEdit=(EditText)findViewById(R.id.max_value_edit);
        minValueEdit=(EditText)findViewById(R.id.min_value_edit);
        SecureKeyboard.attachWithText(maxValueEdit, null,null, "");
        SecureKeyboard.attachWithText(minValueEdit, null,null, "");
        try {
            // The fresh record has every key that is read below, so the getString calls that
            // follow do not throw for a newly added fund.
            if(launchIntent.getStringExtra("fundMsg")==null){
                //刚刚添加的基金 没有这个数据
                fundMsgJson=new JSONObject();
                fundMsgJson.put("fund_name", launchIntent.getStringExtra("FUND_NAME"));
                fundMsgJson.put("prod_code", launchIntent.getStringExtra("prod_code"));
                fundMsgJson.put("notice_value","");
                fundMsgJson.put("up_down","");
                fundMsgJson.put("prod_max","");
                fundMsgJson.put("prod_min","");
            }else
                fundMsgJson=new JSONObject(launchIntent.getStringExtra("fundMsg"));
            ((TextView) findViewById(R.id.fund_name)).setText(fundMsgJson.getString("fund_name"));
            String noticeStr = fundMsgJson.getString("notice_value");
            String updownStr=fundMsgJson.getString("up_down");
            if("".equals(noticeStr)){
                noticeCheckBox.setChecked(true);
            }else{
                noticeCheckBox.setChecked(false);
            }
            // The bounds layout is shown and the fields are filled only in this branch; otherwise
            // both stay as the layout defines them.
            if("".equals(updownStr)){
                upDownCheckBox.setChecked(true);
                findViewById(R.id.upordown_layout).setVisibility(View.VISIBLE);
                maxValueEdit.setText(fundMsgJson.getString("prod_max"));
                minValueEdit.setText(fundMsgJson.getString("prod_min"));
            }
            // Unchecking clears both fields, so doConfirm then takes the unchecked path and does
            // not validate or send the old bounds.
            upDownCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(final CompoundButton buttonView,
                                             final boolean isChecked) {
                    if (isChecked) {
                        findViewById(R.id.upordown_layout).setVisibility(View.VISIBLE);
                    } else {
                        maxValueEdit.setText(null);
                        minValueEdit.setText(null);
                        findViewById(R.id.upordown_layout).setVisibility(View.GONE);
                    }
                }
            });
        } catch (JSONException e) {
            Logger.error(e.toString());
        }
    }

    /**
     * 确认设置
     */
    public void doConfirm(final View view) {

        // Blocks saving when bounds are enabled and either field is blank; the else-if below runs
        // only when both are filled.
        if (upDownCheckBox.isChecked()
                && (TextUtils.isEmpty(maxValueEdit.getText()
                .toString()) || TextUtils.isEmpty(minValueEdit
                .getText().toString()))) {
            AppHelper.showWarningDialog(CcbApplication.jsonResults().context,
                    "请设置净值到价通知上下限");
            return;
        } else if (upDownCheckBox.isChecked()
                && (!TextUtils.isEmpty(maxValueEdit.getText()
                .toString()) && !TextUtils.isEmpty(minValueEdit
                .getText().toString()))) {
            // Equal bounds pass, while max 1.0 with min 1.5 shows the warning and returns; a value
            // that fails to parse is only logged, and the method goes on to save without this
            // check.
            try {
                Double max = Double.parseDouble(maxValueEdit.getText()
                        .toString());
                Double min = Double.parseDouble(minValueEdit.getText()
                        .toString());
                if (max < min) {
                    AppHelper.showWarningDialog(
                            CcbApplication.jsonResults().context,
                            "请正确设置净值到价提醒上下限");
                    return;
                }
            } catch (Exception e) {
                Logger.error(e.toString());
            }
        }
        try {
            if(noticeCheckBox.isChecked())
                fundMsgJson.put("notice_value","");
            else
                fundMsgJson.put("notice_value","");
            if(upDownCheckBox.isChecked()){
                fundMsgJson.put("up_down","");
                fundMsgJson.put("prod_max",maxValueEdit.getText());
                fundMsgJson.put("prod_min",minValueEdit.getText());
            }else{
                fundMsgJson.put("up_down","");
                fundMsgJson.put("prod_max","");
                fundMsgJson.put("prod_min","");
            }
            Intent intent=new Intent();
            // A receiver only gets the record if it is registered for this exact action string
            // with LocalBroadcastManager.
            intent.setAction("com.symetor.customization.jrzxl.FinanceFundAct.ACTION_FUND_CHANGE");
            intent.putExtra("fundMsg", fundMsgJson.toString());
            // Sends -1 when the launching intent carried no "index" extra.
            intent.putExtra("index",launchIntent.getIntExtra("index", -1));
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            RequestHelper.flushPendingTags();
        } catch (JSONException e) {
            Logger.error(e.toString());
        }
    }

}
