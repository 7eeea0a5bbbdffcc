package com.symetor.aapay.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.symetor.aapay.AAContactCollectionSelectActivity;
import com.symetor.aapay.ContactViewHolder;
import com.edog.ELibrary;

import java.util.HashMap;

/**
 * 
 * 已选联系人adapter
 *
 */
public class SelectedContactAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	//已选联系人集合
	private HashMap<Integer, ContactViewHolder> selected;
	private HashMap<Integer, ContactViewHolder> contacts;
	private ListView listView;
	private AAContactCollectionSelectActivity activity;
	private TextView countView;
	private TextView amountView;
	private TextView diffView;

	// ELibrary 初始化
	static {
		ELibrary.getLibrary().i1("MTYx");
	}

	/**
	 * Static accessors expose private fields to the click listener classes in this package.
	 */
	static AAContactCollectionSelectActivity activityOf(SelectedContactAdapter adapter) {
		return adapter.activity;
	}

	static HashMap selectedOf(SelectedContactAdapter adapter) {
		return adapter.selected;
	}

	static HashMap contactsOf(SelectedContactAdapter adapter) {
		return adapter.contacts;
	}

	static TextView countViewOf(SelectedContactAdapter adapter) {
		return adapter.countView;
	}

	static TextView diffViewOf(SelectedContactAdapter adapter) {
		return adapter.diffView;
	}

	static Context contextOf(SelectedContactAdapter adapter) {
		return adapter.context;
	}

	/**
	 * Integer keys are kept in a HashMap, hence the suppressed sparse-array lint.
	 */
	@SuppressLint("UseSparseArrays")
	public SelectedContactAdapter(Context context, ListView listView, HashMap<Integer, ContactViewHolder> contacts,
			TextView countView, TextView amountView,TextView diffView) {
		this.context = context;
		this.contacts = contacts;
		this.listView = listView;
		this.countView = countView;
		this.amountView = amountView;
		this.diffView = diffView;
		this.inflater = LayoutInflater.from(context);
		activity = AAContactCollectionSelectActivity.getInstance();
		selected = new HashMap<Integer, ContactViewHolder>();
		// Looks up contacts by keys 0..size-1; a missing key gives null and a
		// NullPointerException.
		for (int i = 0; i < contacts.size(); i++) {
			if (contacts.get(i).isSelected()) {// 判断是否是已选
				// Selected entries are renumbered from 0 in order, so keys in selected stay
				// contiguous.
				selected.put(selected.size(), contacts.get(i));
			}
		}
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
