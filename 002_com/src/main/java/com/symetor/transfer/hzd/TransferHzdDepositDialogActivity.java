/*
 * Shows a list dialog of five fixed deposit kinds and closes on any interaction. onCreate fills
 * options through onTopEntryLoaded before it attaches DepositOptionAdapter, which reads that array
 * for its count, items and row labels. A row tap or either dialog button finishes the activity.
 * The adapter highlights only the row whose position equals selectedPosition.
 */
package com.symetor.transfer.hzd;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.symetor.base.CcbActGroup;
import com.brinolin.main.R;

/**
 * 选择存款种类下拉框 
 */
public class TransferHzdDepositDialogActivity extends CcbActGroup {

	/**
	 * Filled by onTopEntryLoaded, and it must be set before the adapter is attached because
	 * getCount reads options.length.
	 */
	private String[] options;

	private Button closeButton;

	private Button cancelButton;

	private ListView optionList;

	private DepositOptionAdapter optionAdapter;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_list_for_account);
		
		closeButton = (Button) findViewById(R.id.cancelButtonInDialog);
		// Both button fields get a handler that only finishes the activity, so which view each
		// field holds makes no difference.
		cancelButton = (Button) findViewById(R.id.okButtonInDialog);
		optionList = (ListView) findViewById(R.id.optionList);
		
		onTopEntryLoaded();
		//ListView设置默认数据适配器
		optionAdapter = new DepositOptionAdapter(this);
		optionList.setAdapter(optionAdapter);
		optionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped position is not stored or passed on, and the activity simply closes.
				TransferHzdDepositDialogActivity.this.finish();
			}
		});
		
		closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TransferHzdDepositDialogActivity.this.finish();
			}
		});
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TransferHzdDepositDialogActivity.this.finish();
			}
		});

	}
	/**
	 * 加载选项数据
	 */
	private void onTopEntryLoaded() {
		// 数据：选项
		options = new String[] { "整存整取", "零存零取", "定活两便", "通知存款一户通", "1天通知存款" };
	}

	/**
	 * 定义一个用于ListView的内部类ViewHolder
	 */
	private class ViewHolder {		

		TextView labelView;	
		
		LinearLayout rowLayout;
		
		ImageView checkIcon;
	}

	/**
	 * 定义一个ListView适配器
	 */
	private class DepositOptionAdapter extends BaseAdapter {
		// 数据：选中项
		private int selectedPosition = -1;

		LayoutInflater inflater;

		public DepositOptionAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return options.length;
		}

		@Override
		public Object getItem(int position) {
			return options[position];
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id because the options array does not change after
			// onCreate.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// 获取当前位置的选项
			String label = options[position];
			// 使用自定义ViewHolder实例对象
			ViewHolder holder;
			// A recycled row reuses its cached holder, which saves the findViewById lookups.
			if (convertView == null) {
				// 加载列表项布局
				convertView = inflater.inflate(R.layout.dialog_list_item_transfer, null);
				holder = new ViewHolder();
				holder.labelView = (TextView) convertView
						.findViewById(R.id.label);
				holder.rowLayout = (LinearLayout) convertView.findViewById(R.id.checked_background);
				holder.checkIcon = (ImageView) convertView.findViewById(R.id.indecate);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 设置标签文本
			holder.labelView.setText(label);
			
			if (selectedPosition == position) {
				holder.rowLayout.setBackgroundResource(R.drawable.transfer_bottom_pitch_background);
				holder.checkIcon.setVisibility(View.VISIBLE);
			} else {
				// The reset is needed because a recycled row may still carry the highlight from
				// the position it showed before.
				holder.rowLayout.setBackgroundResource(0);
				holder.checkIcon.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}
	}
}
