/*
 * Shows a list of five text rows from an in-memory array and closes itself when any row or either
 * of its two buttons is tapped. onCreate fills the items array through onTopEntryLoaded before it
 * creates ListAdapter2. The adapter's count, items and row text all read that shared array, and
 * each row reuses its inflated view through a ViewHolder kept in the view's tag.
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
import android.widget.ListView;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.base.CcbActGroup;

public class TransferHzdListViewDialogActivity extends CcbActGroup{
	
    private Button firstButton;
    private Button secondButton;
    
	private ListView listView;
	
	private String[] items;
	private ListAdapter2 adapter;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transfer_hzd_listview_dialog);
		
		firstButton = (Button) findViewById(R.id.upButton);
		secondButton = (Button) findViewById(R.id.downButton);
		
		listView = (ListView) findViewById(R.id.listViewDialog);
		
		//列表数据
		onTopEntryLoaded();
		// The adapter reads items on every getCount and getView call, so the array must be filled
		// before this line; otherwise getCount would dereference null.
		adapter = new ListAdapter2(this);
		listView.setAdapter(adapter);
		
		//设置点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap on any row only finishes the activity; position and id are not used.
				finish();
			}
		});
		
		
		//点击按钮事件
		firstButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		secondButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
	}
	



	//数据
	private void onTopEntryLoaded(){
		// The array length sets the row count at five, so valid positions run from 0 to 4.
		items = new String[5];
		items[0] = "";
		items[1] = "";
		items[2] = "";
		items[3] = "";
		items[4] = "";
		
	}

	//列表适配器
	private class ListAdapter2 extends BaseAdapter {
		LayoutInflater inflater;

		public ListAdapter2(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public Object getItem(int position) {
			return items[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String text = items[position];
			ViewHolder holder;
			// A null convertView means a new row. A recycled row already carries its ViewHolder as
			// its tag, so findViewById runs once per inflated row.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.transfer_hzd_listview_dialog_item, null);
				holder = new ViewHolder();
				holder.textView = (TextView) convertView.findViewById(R.id.listItemText);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.textView.setText(text);
			return convertView;
		}
	}

	//列表项控件缓存
	private class ViewHolder {
		TextView textView;
	}

	
}
