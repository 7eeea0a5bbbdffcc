/*
 * Supplies chat list rows from a List of ChatMessage, using a robot or a user row layout for each
 * message. The list is held by reference, so the owning screen adds messages to it and calls
 * notifyDataSetChanged, and getCount and getView then read the new entries. Each inflated row
 * keeps its views in a LineTypeAdapter stored as the view's tag, so recycled rows skip
 * findViewById.
 */
package com.symetor.voicecontrol;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.common.R;

import java.util.List;

/**
 * 对话列表控件适配器
 */
public class ChatAdapter extends BaseAdapter {
	private List<ChatMessage> messages;
	private LayoutInflater inflater;
	private Drawable avatar;

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            应用上下文
	 * @param messages
	 *            会话对象
	 * @param avatar
	 *            用户头像
	 */
	public ChatAdapter(Context context, List<ChatMessage> messages,
			Drawable avatar) {
		this.messages = messages;
		this.inflater = LayoutInflater.from(context);
		this.avatar = avatar;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Robot messages are type 0 and user messages are type 1. With getViewTypeCount returning
		// 2, ListView passes getView only recycled views that were inflated from the same layout
		// as the message at this position.
		return messages.get(position).isFromRobot() ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatMessage message = messages.get(position);
		boolean isFromRobot = message.isFromRobot();
		LineTypeAdapter holder;

		if (convertView == null) {
			holder = new LineTypeAdapter();

			convertView = isFromRobot ? inflater.inflate(
					R.layout.chat_item_robot, null) : inflater.inflate(
					R.layout.chat_item_user, null);

			// The avatar is bound only when a row is inflated, only on user rows, and only if one
			// was loaded; otherwise the layout's own icon stays.
			if (!isFromRobot && avatar != null) {
				holder.avatar = (ImageView) convertView
						.findViewById(R.id.chat_item_user_icon);
				holder.avatar.setBackgroundDrawable(avatar);
			}

			holder.text = (TextView) convertView
					.findViewById(R.id.chat_item_content);
			holder.fromRobot = isFromRobot;

			convertView.setTag(holder);

		} else {
			// A recycled row already holds its views through the tag, so only the text is
			// refreshed below and any avatar set at inflation stays.
			holder = (LineTypeAdapter) convertView.getTag();
		}

		holder.text.setText(message.getText());

		return convertView;
	}

}
