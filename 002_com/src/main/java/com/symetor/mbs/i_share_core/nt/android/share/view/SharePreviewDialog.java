/*
 * Preview popup where the user edits the share text, enters phone numbers, optionally marks the
 * share anonymous, then confirms or cancels. The share and cancel buttons only set the cancelled
 * flag and dismiss; the dismiss listener turns that flag into either host.cancel2 or
 * host.setFromServer followed by host.shareToChannel. setContent, setChannel and appendPhone fill
 * widgets that initView has already built in the constructor.
 */
package com.symetor.mbs.i_share_core.nt.android.share.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.symetor.mbs.i_share_core.nt.android.picture.ActivityHolder;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ResourceUtil2;
import com.symetor.mbs.i_share_core.nt.android.util.TextUtil;
import com.symetor.mbs.i_share_core.nt.android.share.ShareConfig;
import com.symetor.mbs.i_share_core.nt.android.share.ShareDialog;
import com.symetor.mbs.i_share_core.nt.android.share.api.ShareError;
import com.symetor.mbs.i_share_core.nt.android.share.controller.ShareController;

public class SharePreviewDialog extends BaseSharePopupWindow {

	private EditText contentEdit;
	private nt_share_MultiEditText phoneEdit;
    private CheckBox anonymousCheck;
	private TextView shareToText;
	private ImageView channelLogo;

	/**
	 * Starts true so that any dismissal not produced by a valid share click, including closing the
	 * popup from outside, is treated as a cancel.
	 */
	private boolean cancelled = true;

	public SharePreviewDialog(ShareController host) {
		super(host);
		initView();
	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) host.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View previewView = inflater.inflate(ResourceUtil2.getLayoutId("nt_share_ccb_server_preview"), null, false);

		RelativeLayout previewLayout = (RelativeLayout) previewView
				.findViewById(ResourceUtil2.getId("nt_share_preview_window_layout_title"));
		RelativeLayout.LayoutParams topTitleLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The top edge of the window's visible frame becomes the title bar's top margin, so the
		// title starts where the visible area begins.
		Rect rect = new Rect();
		host.getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		topTitleLayoutParams.topMargin = rect.top;
		previewLayout.setLayoutParams(topTitleLayoutParams);

		this.setContentView(previewView);
		Button shareButton = (Button) previewView.findViewById(ResourceUtil2.getId("nt_share_btn_share"));
		shareButton.setTypeface(ShareConfig.boldTypeface);
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Checks run in order: empty trimmed content shows a toast, empty phone text an
				// alert, and a trimmed phone length that is not a multiple of 12 another alert (24
				// passes, 23 fails); only input passing all three clears cancelled before
				// dismissing.
				if (!"".equals(contentEdit.getText().toString().trim())) {
					if (!"".equals(phoneEdit.getText().toString().trim())) {
						int length = phoneEdit.getText().toString().trim().length();
						if (length % 12 != 0) {
							ShareDialog.showAlert("手机号码输入不完整!");
						} else {
							cancelled = false;
							SharePreviewDialog.this.dismiss();
						}
					} else {
						ShareDialog.showAlert("请输入手机号码!");
					}
				} else {
					Toast.makeText(host.getActivity(), ShareError.EMPTY_TEXT.getOriginalMessage(), Toast.LENGTH_LONG)
							.show();
				}
			}
		});

		final Button cancelButton = (Button) previewView.findViewById(ResourceUtil2.getId("nt_share_btn_cancel"));
		cancelButton.setTypeface(ShareConfig.boldTypeface);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				cancelled = true;
				SharePreviewDialog.this.dismiss();
			}
		});

        Button btn_select_contactor = (Button) previewView.findViewById(ResourceUtil2.getId("btn_select_contactor"));
        btn_select_contactor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opens an AttendWindow for the same host at the bottom of the main layout;
				// nothing here dismisses this dialog.
				View parent = previewView.findViewById(ResourceUtil2.getId("nt_share_main_layout"));
				AttendWindow menuWindow = new AttendWindow(host);

				// 显示窗口
				menuWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0); // 设置窗口显示位置

			}
        });
		final TextView charLimitView = (TextView) previewView.findViewById(ResourceUtil2.getId("nt_share_char_limit"));
		contentEdit = (EditText) previewView.findViewById(ResourceUtil2.getId("nt_share_preview_texts"));
		// Removing the key listener stops keyboard editing when the options forbid it.
		if (!ActivityHolder.getInstance().getOptions().isTextEditable()) {
			contentEdit.setKeyListener(null);
		}
        contentEdit.setTypeface(ShareConfig.regularTypeface);
        contentEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Over 280 measured units, the text from one character before the selection start
				// through its end is deleted, or the last character when the cursor is at the
				// start; the delete re-runs this watcher, so trimming repeats until the length
				// fits. Within the limit the counter shows (280 - length) / 2, so a length of 100
				// shows 90.
				int length = TextUtil.getTextLength(s.toString());

				if (length > 280) {
					int selStart = contentEdit.getSelectionStart();
					if (selStart > 0) {
						s.delete(selStart - 1, contentEdit.getSelectionEnd());
					} else {
						s.delete(s.length() - 1, s.length());
					}
				} else {
					charLimitView.setText(String.valueOf((280 - length) / 2));
				}
			}
		});

		shareToText = (TextView) previewView.findViewById(ResourceUtil2.getId("nt_share_tip_share_to"));
		channelLogo = (ImageView) previewView.findViewById(ResourceUtil2.getId("nt_share_share_channel_logo"));

		this.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				Logger.log(windowTag, "onDismiss()");
				// The listener is registered before phoneEdit and anonymousCheck are assigned,
				// which works because no dismissal can happen before the constructor returns.
				if (cancelled) {
					host.cancel2();
				} else {
					if(anonymousCheck.isChecked()) {
					    host.setFromServer(true);
					} else {
					    host.setFromServer(false);
					}
					host.shareToChannel(contentEdit.getText().toString());
				}
			}
		});

        phoneEdit = (nt_share_MultiEditText) previewView.findViewById(ResourceUtil2.getId("nt_share_preview_phone_numbers"));
        anonymousCheck = (CheckBox) previewView.findViewById(ResourceUtil2.getId("checkBox_isAnonymous"));
        // The box starts unchecked, so a share goes to setFromServer(false) unless the user ticks
        // it.
        anonymousCheck.setChecked(false);
	}

	public void setContent(String content) {
		contentEdit.setText(content);
	}

	/**
	 * Fills the placeholder of the nt_share_tip_share_to string with the channel label and shows
	 * the channel icon.
	 */
	public void setChannel(ShareConfig.ShareChannelType shareChannel) {
		shareToText.setText(String.format(host.getActivity().getString(ResourceUtil2.getStringId("nt_share_tip_share_to")),
				shareChannel.getLabel()));
		channelLogo.setImageResource(shareChannel.getIconResId());
	}

	public void appendPhone(String nameAndPhone) {
		// The text handed to setChips is getOldString() with nameAndPhone appended.
		phoneEdit.setChips(phoneEdit.getOldString() + nameAndPhone);
	}
}
