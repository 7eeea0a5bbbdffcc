/*
 * Adapter for the question list. Row 0 is a header showing an icon and the topic name, and every
 * later row shows a numbered question. Both kinds use one inflated layout and switch between its
 * title and main_layout sections by visibility, so a recycled view can serve either kind.
 */
package com.symetor.onlinechat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinolin.main.R;
import com.solvodor.framework.util.CardNoFormatter;

/**
 * 问题列表适配器
 */
public class QuestionAdapter extends ArrayAdapter<String> {

	/**
	 * Drawable resource id for the header icon in row 0.
	 */
	private int iconRes;
	private Context context;
	
	private LayoutInflater inflater;

	public QuestionAdapter(Context context, int iconRes) {
		super(context, R.layout.jst_item_main_ques);
		this.iconRes = iconRes;
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.jst_item_main_ques, parent, false);
		}
		ImageView resIv = (ImageView) convertView.findViewById(R.id.ques_iv_btn_right);
		TextView text = (TextView) convertView.findViewById(R.id.ques_text);
		TextView hotTv = (TextView) convertView.findViewById(R.id.hot_tv);
		View line = convertView.findViewById(R.id.line_view);
		
		View hotTitle = convertView.findViewById(R.id.title);
		View mainLayout = convertView.findViewById(R.id.main_layout);
		
		String string = getItem(position);
		if (string != null) {
			if (position == 0) {
			    // A clickable header consumes its own taps, so they never reach the list's
			    // item-click listener. Question rows are set not clickable so their taps do.
			    convertView.setClickable(true);
			    hotTitle.setVisibility(View.VISIBLE);
			    mainLayout.setVisibility(View.GONE);
			    ImageView ivIcon = (ImageView) convertView.findViewById(R.id.hot_iv_icon);
			    TextView tvName = (TextView) convertView.findViewById(R.id.tv_hot_name);
			    ivIcon.setImageResource(iconRes);
			    tvName.setText(string);
			} else {
				hotTitle.setVisibility(View.GONE);
				mainLayout.setVisibility(View.VISIBLE);
				
				ViewGroup.LayoutParams lp = resIv.getLayoutParams();
	            // The icon is set to a 25dp square through dpToPx on every bind.
	            lp.width = CardNoFormatter.dpToPx(25.0F);
	            lp.height = CardNoFormatter.dpToPx(25.0F);
				
			    convertView.setClickable(false);
			    // Rows 1 to 99 get mark1, and rows from 100 on get mark2.
			    if (position < 100) {
			    	resIv.setImageResource(R.drawable.jst_question_mark1);
			    } else {
			    	resIv.setImageResource(R.drawable.jst_question_mark2);
			    }
			    // The number shown is the position itself, so the first question shows 1 because
			    // the header takes 0.
			    hotTv.setText(Integer.toString(position));
			    text.setText(string);
			    // Only the last row loses its divider. For example, with 4 rows, row 3 has no
			    // line.
			    if (position == getCount() - 1) {
			        line.setVisibility(View.GONE);
			    } else {
			        line.setVisibility(View.VISIBLE);
			    }
			}
		}
		return convertView;
	}

}
