/*
 * Popup for choosing a share channel: each channel button records its code in selectedChannel and
 * dismisses, and the dismiss listener then either starts the host's share thread with that code or
 * cancels. The cancel button only dismisses, leaving the unselected value in place.
 */
package com.symetor.mbs.i_share_core.nt.android.share.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import com.solvodor.framework.util.ResourceUtil2;
import com.symetor.mbs.i_share_core.nt.android.share.controller.ShareController;

public class ShareChannelDialog extends BaseSharePopupWindow {

	private Button weixinButton;
	private Button sinaButton;
	private Button tencentButton;
	private Button cancelButton;

	// -1：代表未选择，1：为微信，2：为新浪，3：为腾讯
	private int selectedChannel = -1;

	public ShareChannelDialog(ShareController host) {
		super(host);
		initView();
	}

	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(host.getActivity());
		View shareChannelView = inflater.inflate(ResourceUtil2.getLayoutId("nt_share_attend_panel"), null);
		this.setContentView(shareChannelView);
		weixinButton = (Button) shareChannelView.findViewById(ResourceUtil2.getId("nt_share_btn_attend_weixin"));
		sinaButton = (Button) shareChannelView.findViewById(ResourceUtil2.getId("nt_share_btn_attend_sina"));
		tencentButton = (Button) shareChannelView.findViewById(ResourceUtil2.getId("nt_share_btn_attend_tencent"));
		cancelButton = (Button) shareChannelView.findViewById(ResourceUtil2.getId("nt_share_btn_attend_cancel"));

		bindListeners();
		this.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Any dismissal without a channel click, whether through cancel or by closing the
				// popup another way, keeps -1 and leads to cancel2.
				if (selectedChannel == -1) {
					host.cancel2();
				} else {
					// The channel code reaches the host only here, after the popup has closed, so
					// the selection must be written before dismiss is called, as the button
					// handlers do.
					host.startShareThread(selectedChannel);
				}
			}
		});
	}

	private void bindListeners() {
		weixinButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedChannel = 1;
				ShareChannelDialog.this.dismiss();
			}
		});
		sinaButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedChannel = 2;
				ShareChannelDialog.this.dismiss();
			}
		});
		tencentButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedChannel = 3;
				ShareChannelDialog.this.dismiss();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareChannelDialog.this.dismiss();
			}
		});
	}
}
