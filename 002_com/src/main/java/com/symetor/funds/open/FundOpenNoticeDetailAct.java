/*
 * Shows the fund-opening notice as a scrolling list: a centred HTML tip sits in a header row, and
 * each following row pairs one chapter title with its body, both read from parallel string-array
 * resources and rendered from HTML. The screen registers itself with the app's jsonResults under
 * the confirm-title key. Its click handler either closes the screen or moves on to
 * FundOpenInputAct.
 */
package com.symetor.funds.open;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.common.R;
import com.symetor.setting.RequestHelper;

public class FundOpenNoticeDetailAct extends CcbBaseAct implements View.OnClickListener {
	/**
	 * Parallel to titles: row i shows titles[i] and contents[i], but the row count comes from
	 * contents alone, so titles must hold at least as many entries or getView throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private String[] contents = null;
	private String[] titles = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fund_open_notice_detail_act);
		CcbApplication.jsonResults().addActivity(RequestHelper.getString2(R.string.fund_open_confirm_title), this);
		setupView();
	}
	
	private void setupView() {
		super.useDefaultTitle(RequestHelper.getString2(R.string.fund_open_notice_title), false, true);
		RequestHelper.recordPage(getId());
		
		contents = getResources().getStringArray(R.array.fund_open_notice_chapters);
		titles = getResources().getStringArray(R.array.fund_open_notice_chapters_titles);

		ListView listview = (ListView) findViewById(R.id.lv_detail);
		TextView tip = new TextView(this);
		tip.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		tip.setText(Html.fromHtml(getResources().getString(R.string.fund_open_notice_tip)));
		tip.setGravity(Gravity.CENTER);
		// getDimension already returns pixels, so the size is applied in px rather than sp to
		// avoid scaling it twice.
		tip.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ccb_txt_size_small));
		tip.setTextColor(getResources().getColor(R.color.ccb_form_text_color));
		// The header is added before setAdapter because older ListView versions reject
		// addHeaderView once an adapter is set; the list then offsets adapter rows so they start
		// below the tip.
		listview.addHeaderView(tip);
		listview.setAdapter(new NoticeAdapter());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbarLeftImg:
			finish(null);
			break;
		case R.id.int_p_fd_btn_open:
			startActivity(new Intent(this, FundOpenInputAct.class));
			break;
		default:
			break;
		}
	}
	
	private class NoticeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return contents.length;
		}

		@Override
		public Object getItem(int position) {
			return contents[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Holder pattern: a new row is inflated and its two TextViews are cached in the tag
			// once, and recycled rows reuse the tag instead of calling findViewById again.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.fund_open_notice_item, parent, false);
				holder = new ViewHolder();
				holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
				holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.titleView.setText(Html.fromHtml(titles[position]));
			holder.contentView.setText(Html.fromHtml(contents[position]));
			return convertView;
		}

		class ViewHolder {
			private TextView titleView;
			private TextView contentView;
		}
	}
}
