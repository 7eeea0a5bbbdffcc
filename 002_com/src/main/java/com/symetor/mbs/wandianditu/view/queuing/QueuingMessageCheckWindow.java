/*
 * A confirmation popup that shows the branch name, the business type and a tip on the daily
 * request limit. It takes all of these from QueuingController when it is set up. The tip names
 * instant queuing when the controller holds no record and booked queuing when it holds one.
 * Confirm asks the controller to take a number, and cancel asks it to close the popup.
 */
package com.symetor.mbs.wandianditu.view.queuing;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.mbs.wandianditu.controller.QueuingController;
import com.symetor.mbs.wandianditu.model.QueueBranch;
import com.symetor.mbs.wandianditu.view.BasePopupWindow;
import com.solvodor.framework.util.ResourceUtil2;

/**
 * 实时排号信息核对对话框
 */
public class QueuingMessageCheckWindow extends BasePopupWindow implements View.OnClickListener {

    private TextView branchNameText;
    private TextView businessTypeText;
    private TextView tipText;

    private Button confirmButton;
    private Button cancelButton;

    private QueueBranch queuingInfo;

    private final String windowTitle = "排队取号";
    private final String logTag = "QueuingMessageCheckWindow";

    public QueuingMessageCheckWindow(Activity activity) {
        super(activity);
    }

    @Override
    protected void setupViews() {
        // contentView and title are set before the base setupViews call, so they are in place when
        // it runs.
        contentView = LayoutInflater.from(activity).inflate(
                ResourceUtil2.getLayoutId("nt_wangdianditu_queuing_msg_check"), null);
        title = windowTitle;
        super.setupViews();
        // 绑定控件
        branchNameText = (TextView) contentView.findViewById(ResourceUtil2.getId("textView2"));
        businessTypeText = (TextView) contentView.findViewById(ResourceUtil2.getId("textView3"));
        tipText = (TextView) contentView.findViewById(ResourceUtil2.getId("textView4"));
        confirmButton = (Button) contentView.findViewById(ResourceUtil2.getId("vip_okBtn"));
        cancelButton = (Button) contentView.findViewById(ResourceUtil2.getId("vip_cancelBtn"));
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Data is bound after the buttons are wired and is read only once, so later changes in the
        // controller do not reach an open window.
        bindDetails();
    }

    /**
     * 绑定数据到控件
     */
    private void bindDetails() {
        // Each field is set only when its source is non-null; otherwise the layout's own text
        // stays.
        queuingInfo = QueuingController.getInstance().getQueueInfo();
        if (queuingInfo != null) {
            branchNameText.setText("网点名称：" + queuingInfo.getBranchName());
        }
        if (QueuingController.getInstance().getService() != null) {
            businessTypeText.setText("业务类型："
                    + QueuingController.getInstance().getService().getName());
        }
        // A null record means instant queuing, as set by the period window, so the tip wording
        // follows that choice.
        if (QueuingController.getInstance().getRecord() == null) {
            tipText.setText("温馨提示：\n您每日可通过手机银行申请网点实时排队取号服务的次数为3次。");
        } else {
            tipText.setText("温馨提示：\n您每日可通过手机银行申请网点预约排队取号服务的次数为3次。");
        }
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by identity against the fields; clicks from any other view do
        // nothing.
        if (v == confirmButton) {
            // 提交取号
            QueuingController.getInstance().takeNumber(activity);
        } else if (v == cancelButton) {
            // 关闭窗口
            QueuingController.getInstance().dismissPopup();
        }
    }

}
