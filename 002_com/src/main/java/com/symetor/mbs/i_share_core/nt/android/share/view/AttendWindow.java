/*
 * Shows a full-screen panel that asks where to pick contacts from: the phone's address book or the
 * payee roster. Each choice button records an option code and closes the panel. The dismiss
 * listener then passes that code to the host's showPanel, so the host opens the matching picker
 * only after this panel has gone. Cancel closes the panel without recording a choice.
 */
package com.symetor.mbs.i_share_core.nt.android.share.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import com.symetor.mbs.i_share_core.nt.android.share.controller.ShareController;
import com.solvodor.framework.util.ResourceUtil2;

/**
 * 选择联系人来源（手机通讯录或收款人名册）的面板，关闭时通知所选的来源
 */
public class AttendWindow extends BaseSharePopupWindow {

    private Button attendWeixinButton;
    private Button attendSinaButton;
    private Button cancelButton;
    
    /**
     * Option code handed to host.showPanel: -1 means nothing chosen, 1 means the phone address
     * book, 2 means the payee roster.
     */
    private int selectedOption = -1;
    
	public AttendWindow(ShareController host) {
		super(host);
		initView();
	}
	
    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(host.getActivity());
        View layout = inflater.inflate(ResourceUtil2.getLayoutId("nt_share_attend_panel"), null);
        setContentView(layout);

        this.attendWeixinButton = (Button) layout.findViewById(ResourceUtil2.getId("nt_share_btn_attend_weixin"));
        this.attendWeixinButton.setText("手机通讯录");
        
        this.attendSinaButton = (Button) layout.findViewById(ResourceUtil2.getId("nt_share_btn_attend_sina"));
        this.attendSinaButton.setText("收款人名册");
        
        // The third button is made INVISIBLE rather than GONE, so it keeps its space and the two
        // remaining buttons stay where the layout puts them.
        View attendTencent = layout.findViewById(ResourceUtil2.getId("nt_share_btn_attend_tencent"));
        attendTencent.setVisibility(View.INVISIBLE);
        
        this.cancelButton = (Button) layout.findViewById(ResourceUtil2.getId("nt_share_btn_attend_cancel"));
        
        this.bindListeners();
        
		// The host is told only here, after dismissal. A button sets selectedOption before calling
		// dismiss, so the value is already in place when onDismiss runs.
		this.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if(selectedOption != -1){
					host.showPanel(selectedOption);
				}
			}
		});
    }
    
    private void bindListeners() {
    	this.attendWeixinButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	selectedOption = 1;
            	AttendWindow.this.dismiss();
            }
        });
    	
    	this.attendSinaButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	selectedOption = 2;
            	AttendWindow.this.dismiss();
            }
        });
        
    	// Cancel leaves selectedOption unchanged, so on a first showing it is still -1 and
    	// onDismiss opens no panel.
    	this.cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	AttendWindow.this.dismiss();
            }
        });
    }

}
