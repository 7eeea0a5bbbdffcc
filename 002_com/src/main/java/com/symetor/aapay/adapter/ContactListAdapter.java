package com.symetor.aapay.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.symetor.R;
import com.symetor.aapay.AAContactCollectionSelectActivity;
import com.symetor.aapay.ContactViewHolder;
import com.edog.ELibrary;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *	主选联系人adapter
 */
public class ContactListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	//已选联系人集合
	private HashMap<Integer, ContactViewHolder> selected;
	private ListView listView;
	private AAContactCollectionSelectActivity activity;
	private List<Map<String, Object>> contactList; // 联系人列表
	private TextView countView;
	private TextView diffView;

	// ELibrary 初始化
	static {
		ELibrary.getLibrary().i1("MTY0");
	}

	static AAContactCollectionSelectActivity activityOf(ContactListAdapter adapter) {
		return adapter.activity;
	}

	static List contactListOf(ContactListAdapter adapter) {
		return adapter.contactList;
	}

	static HashMap selectedOf(ContactListAdapter adapter) {
		return adapter.selected;
	}

	static TextView countViewOf(ContactListAdapter adapter) {
		return adapter.countView;
	}

	static Context contextOf(ContactListAdapter adapter) {
		return adapter.context;
	}

	@SuppressLint("UseSparseArrays")
	public ContactListAdapter(Context context, ListView listView, TextView countView, TextView diffView) {
		this.context = context;
		activity = AAContactCollectionSelectActivity.getInstance();
		// A list view with neither id leaves contactList null and the loop below throws.
		if (listView.getId() == R.id.lv_people) {
			contactList = activity.contactList;
		} else if (listView.getId() == R.id.lv_selected_people) {
			contactList = activity.selectedItems;
		}
		this.listView = listView;
		this.countView = countView;
		this.diffView = diffView;
		this.inflater = LayoutInflater.from(context);
		// Shares the activity's payerStates map, so entries added here persist in the activity.
		selected = activity.payerStates;
		
		for (int i = 0; i < contactList.size(); i++) {
			// Each row map must hold all four keys; a missing one throws on toString.
			String name = contactList.get(i).get("tv_people_name").toString();
			String mobile = contactList.get(i).get("tv_mobile_num").toString();
			String mobile434 = contactList.get(i).get("tv_mobile_num_434").toString();
			Boolean isChecked = Boolean.valueOf(contactList.get(i).get("cb_select").toString());
			
			// Contacts without a mobile number are skipped entirely.
			if(TextUtils.isEmpty(mobile)){
				continue;
			}
			if (selected.size() == 0) {
				ContactViewHolder cvh = new ContactViewHolder();
				cvh.setSelected(isChecked);
				cvh.setName(name);
				cvh.setMobile(mobile);
				cvh.setMobile434(mobile434);
				selected.put(selected.size(), cvh);
			} else {
				// Adds a contact only when no existing entry has the same mobile; the check
				// reaches the last key before inserting, e.g. with 3 entries and no match it
				// inserts at key 3.
				for (int j = 0; j < selected.size(); j++) {
					if (!selected.get(j).getMobile().equals(mobile)) {
						if (j == selected.size() - 1) {
							ContactViewHolder cvh = new ContactViewHolder();
							cvh.setSelected(isChecked);
							cvh.setName(name);
							cvh.setMobile(mobile);
							cvh.setMobile434(mobile434);
							selected.put(selected.size(), cvh);
							break;
						}
					} else {
						break;
					}
				}
			}
		}

		// Remaining count is the other-party total minus the selected count, e.g. 5 others with 2
		// selected gives 还差3人; getOtherCount must be numeric text.
		countView.setText("向其他" + activity.getOtherCount() + "人发起，" + "还差"
				+ (Integer.valueOf(activity.getOtherCount()) - activity.countSelected()) + "人");
		activity.refreshArrowVisibility();
	}

	@Override
	public int getCount() {
		// Reports zero rows, so the list shows nothing from this adapter.
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		return null;
	}

	class ViewHolder {
		CheckBox checkBox;
		TextView nameView;
		TextView mobileView;
	}

}
