/*
 * Popup that shows the full text of one shared message. It inflates the detail layout, titles it
 * with nt_share_title_shared_msg_detail_window, hides the right title-bar button and makes the
 * left one dismiss the window. Text arrives through setMessage.
 */
package com.symetor.mbs.i_share_core.nt.android.newsflash.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvodor.framework.util.ResourceUtil2;

/**
 * @描述 分享消息的详情展示
 */
public class SharedMessageDetailPopup extends BaseNewsflashPopup {

	private TextView messageView; // 分享消息的内容
	private Button closeButton; // 关闭按钮

	private Context context;

	public SharedMessageDetailPopup(Context context) {
		super(context);
		// Saved before initView, which inflates the layout with it.
		this.context = context;
		initView();
	}

	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(ResourceUtil2
				.getLayoutId("nt_share_newsflash_detail_shared_message"), null);
		this.setContentView(view);

		View button = view
				.findViewById(ResourceUtil2.getId("btn_title_bar_right"));
		button.setVisibility(View.INVISIBLE);
		TextView title = (TextView) view.findViewById(ResourceUtil2
				.getId("lbl_titlebar_title"));
		title.setText(ResourceUtil2.getString("nt_share_title_shared_msg_detail_window"));
		messageView = (TextView) view.findViewById(ResourceUtil2
				.getId("shared_message"));

		closeButton = (Button) view.findViewById(ResourceUtil2
				.getId("btn_title_bar_left"));
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * 设置显示的信息
	 */
	public void setMessage(String message) {
		// A null or whitespace-only message leaves the previous text in place instead of clearing
		// the view. For example, "\t" trims to empty and is skipped.
		if (message == null || "".equals(message.trim())) {

		} else {
			messageView.setText(message);
		}
	}
}
