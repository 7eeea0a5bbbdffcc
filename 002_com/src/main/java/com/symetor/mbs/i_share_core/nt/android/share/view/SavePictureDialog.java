/*
 * Popup offering to save a picture or cancel; either button dismisses it, and the dismiss listener
 * then tells the ShareController host to save the QR image or to cancel. Because the decision runs
 * on dismissal, closing the popup any other way also counts as cancel unless save was pressed.
 */
package com.symetor.mbs.i_share_core.nt.android.share.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import com.symetor.common.plugin.VerifyPluginRegistry;
import com.solvodor.framework.util.ResourceUtil2;
import com.symetor.mbs.i_share_core.nt.android.share.controller.ShareController;

public class SavePictureDialog extends BaseSharePopupWindow implements View.OnClickListener {

	private Button savePictureButton;
	private Button cancelButton;

	/**
	 * Set only by the save button and never cleared, so after one save every later dismissal of
	 * this instance saves again.
	 */
	boolean saved;

	public SavePictureDialog(ShareController host) {
		super(host);
		initView();
	}

	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(host.getActivity());
		View savePictureView = inflater.inflate(ResourceUtil2.getLayoutId("nt_share_attend_weixin"), null);
		this.setContentView(savePictureView);
		VerifyPluginRegistry.getProvider().apply(savePictureView, savePictureView.getContext());

		savePictureButton = (Button) savePictureView.findViewById(ResourceUtil2.getId("attend_weixin_save_picture"));
		savePictureButton.setOnClickListener(this);
		cancelButton = (Button) savePictureView.findViewById(ResourceUtil2.getId("nt_share_btn_cancel"));
		cancelButton.setOnClickListener(this);
		this.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (saved) {
					host.saveQrImage();
				} else {
					host.cancel2();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == savePictureButton) {
			saved = true;
		}
		this.dismiss();
	}
}
