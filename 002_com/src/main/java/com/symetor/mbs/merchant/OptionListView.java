/*
 * A ListView of MerchantOption entries that keeps at most one option checked through its own
 * clicks and reports each tap to an optional SelectionListener. Every constructor creates the
 * adapter and then calls setupListeners, which installs the adapter and the click handler.
 * selectedItem remembers the checked option so the next tap or setSelectedIndex can uncheck it;
 * setItems refills the adapter and takes the checked flag from the options it is given.
 */
package com.symetor.mbs.merchant;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.symetor.mbs.merchant.model.MerchantOption;
import com.solvodor.framework.util.ResourceUtil2;

import java.util.Iterator;
import java.util.List;

/**
 * 提供选择条件的列表。
 * <p>
 * 重新封装的<code>ListView</code>类，提供选择条件事件监听功能。
 * </p>
 */
public class OptionListView extends ListView {
	/**
	 * 选择条件列表的适配器。
	 */
	private MerchantOptionAdapter adapter = null;
	
	/**
	 * 当前已选中的条件。
	 */
	private MerchantOption selectedItem = null;
	
	/**
	 * 选中事件监听器。
	 */
	private SelectionListener listener = null;

	/**
	 * 构造方法。
	 * @param context 上下文
	 */
	public OptionListView(Context context) {
		super(context);
		// The adapter must exist before setupListeners, which installs it on the list.
		adapter = new MerchantOptionAdapter(context, ResourceUtil2.getLayoutId("nt_merchant_option_item"));
		setupListeners();
	}
	
	/**
	 * 构造方法。
	 * @param context 上下文
	 * @param attrs 属性集
	 */
	public OptionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		adapter = new MerchantOptionAdapter(context, ResourceUtil2.getLayoutId("nt_merchant_option_item"));
		setupListeners();
	}
	
	/**
	 * 构造方法。
	 * @param context 上下文
	 * @param attrs 属性集
	 * @param defStyle 风格
	 */
	public OptionListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		adapter = new MerchantOptionAdapter(context, ResourceUtil2.getLayoutId("nt_merchant_option_item"));
		setupListeners();
	}
	
	/**
	 * 指定条件选中事件监听器。
	 * @param context 上下文
	 * @param listener 选择条件监听器
	 */
	public OptionListView(Context context, SelectionListener listener) {
		super(context);
		// The listener is stored before setup, so the first tap already reaches it.
		this.listener = listener;
		adapter = new MerchantOptionAdapter(context, ResourceUtil2.getLayoutId("nt_merchant_option_item"));
		setupListeners();
	}
	
	/**
	 * 指定选中事件监听器方法。
	 * @param listener 选择条件监听器
	 */
	public void setListener(SelectionListener listener) {
		this.listener = listener;
	}
	
	/**
	 * 初始化事件监听器。
	 */
	private void setupListeners() {
		// Removes the row dividers before the adapter is attached.
		setDivider(null);
		setAdapter(adapter);
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MerchantOption option = adapter.getItem(position);
				// Unchecks the previous choice first, so a tap on the same row unchecks and checks
				// it again.
				if (selectedItem != null) {
					selectedItem.setChecked(false);
				}
				option.setChecked(true);
				selectedItem = option;
				// Redraws the rows so the checked state is visible before the listener is told.
				adapter.notifyDataSetChanged();
				if (listener != null) {
					listener.onSelected(option);
				}
			}
		});
	}
	
	/**
	 * 在列表中添加条件。
	 * @param list 条件列表
	 */
	public void setItems(List<MerchantOption> list) {
		// Old entries are dropped before adding; a null or empty list leaves the list empty.
		adapter.clear();
		if (list != null && !list.isEmpty()) {
			Iterator<MerchantOption> iterator = list.iterator();
			while (iterator.hasNext()) {
				MerchantOption option = iterator.next();
				adapter.add(option);
				// If several options arrive checked, the last one becomes selectedItem and the
				// earlier ones keep their flag.
				if (option.isChecked()) {
					selectedItem = option;
				}
			}
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 改变选项状态。
	 * @param index 查询条件的索引
	 */
	public void setSelectedIndex(int index) {
		// 当用户重新选择查询条件之后，清除先前选中的查询条件。
		MerchantOption option = adapter.getItem(index);
		// Same checking steps as a tap, but the listener is not called.
		if (selectedItem != null) {
			selectedItem.setChecked(false);
		}
		option.setChecked(true);
		selectedItem = option;
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 清除选中条件。
	 */
	public void clearSelection() {
		// Only the option's flag changes; selectedItem still refers to it and the rows are not
		// redrawn here.
		if (selectedItem != null) {
			selectedItem.setChecked(false);
		}
	}
	
	/**
	 * 条件选中事件监听器。
	 */
	public interface SelectionListener {
		public void onSelected(MerchantOption option);
	}
}
