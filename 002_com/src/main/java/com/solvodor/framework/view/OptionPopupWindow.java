package com.solvodor.framework.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ResourceUtil2;
import com.solvodor.framework.util.ToastUtil;

import java.util.List;
import com.brinolin.main.R;

/**
 * Custom popup window that is used to display the options or select the items
 * from a list
 */
public class OptionPopupWindow extends PopupWindow
{
	// The interface to be implemented when an option is selected.
	public interface OptionSelectListener
	{
		public void onItemSelected(NamedValue item);
	}

	private static OptionPopupWindow instance = null;
	private Context ownerContext = null;

	private ListView listView = null;
	private NamedValue selectedItem = null;
	private NamedValue defaultItem = null;
	private ItemAdapter adapter = null;
	private OptionSelectListener listener = null;
	private boolean confirmed = false;// a flag of the OK button click

	private OptionPopupWindow()
	{
		this(AppContext.getInstance().getCurrentActivity());
	}

	private OptionPopupWindow(Context context)
	{
		super(context);
		ownerContext = context;

		Logger.log("", "" + context);

		// set width, height, background color, etc. of the popupwindow
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setAnimationStyle(R.style.nt_slide);
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));
		this.setFocusable(true);
		this.setOutsideTouchable(false);

		// add a listener to the popupwindow. Do something while dismissed.
		this.setOnDismissListener(new OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
				// The selection is saved only after OK; cancel or an outside dismiss leaves
				// AppContext unchanged.
				if (confirmed)
				{
					AppContext.getInstance().setSelectedItem(adapter.getCurrentSelected());
					AppContext.getInstance().setSelectedIndex(adapter.getCurrentSelectedIndex());
				}
			}
		});

		// inflate the content view for the popupwindow
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(ResourceUtil2.getLayoutId("nt_slide_window"), null, false);
		setContentView(contentView);

		// initialize cancel button and add listener to it
		Button btnCancel = (Button) contentView.findViewById(ResourceUtil2.getId("btn_cancel"));
		btnCancel.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				OptionPopupWindow.this.dismiss();
			}
		});

		// initialize OK button and add listener to it
		Button btnOK = (Button) contentView.findViewById(ResourceUtil2.getId("btn_confirm"));
		btnOK.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				confirmed = true;
				OptionPopupWindow.this.dismiss();
			}
		});

		// initialize option list and add a listener to each item
		adapter = new ItemAdapter(context);
		listView = (ListView) contentView.findViewById(ResourceUtil2.getId("option_list"));
		listView.setDivider(null);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				adapter.setCurrentSelected(position);
				NamedValue selectedItem = adapter.getItem(position);
				// Read-only rows cannot be chosen by tapping. A single-item list is always
				// read-only, so only OK can close it with a selection.
				if (!selectedItem.isReadOnly())
				{
					dismiss();

					// call the implemented listener's callback
					listener.onItemSelected(adapter.getCurrentSelected());
				}
			}
		});
	}

	private static OptionPopupWindow obtain()
	{
		Context context = AppContext.getInstance().getCurrentActivity();
		if (instance == null || instance.ownerContext != context)
		{
			instance = new OptionPopupWindow(context);
		}
		return instance;
	}

	// The shortcut to display the popupwindow
	public static void show(OptionSelectListener listener, List<? extends NamedValue> items)
	{
		try
		{
			hideSoftKeyboard();
		}
		catch (Exception e)
		{

		}
		View v = AppContext.getInstance().getCurrentActivity().getWindow().getDecorView();
		if (v != null)
		{
			v.setFocusable(true);
			v.setFocusableInTouchMode(true);
			v.requestFocus();
		}
		obtain().listener = listener;
		if (items != null && items.size() == 1)
		{
			items.get(0).setReadOnly(true);
		}
		instance.setItems(items);
		instance.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Anchors to the given view and leaves the keyboard and focus untouched.
	 */
	public static void show(View v, OptionSelectListener listener, List<? extends NamedValue> items)
	{
		obtain().listener = listener;
		if (items != null && items.size() == 1)
		{
			items.get(0).setReadOnly(true);
		}
		instance.setItems(items);
		instance.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Shows the popup only if some item has a non-empty name; otherwise shows
	 * the given toast message
	 * 
	 * @param listener
	 * @param items
	 * @param toastShow
	 */
	public static void show(OptionSelectListener listener, List<? extends NamedValue> items, String toastShow)
	{
		boolean flag = false;
		for (NamedValue namedValue : items)
		{
			if (!"".equals(namedValue.getName()))
			{
				flag = true;
				break;
			}
		}

		if (flag)
		{
			obtain().listener = listener;
			Window win = AppContext.getInstance().getCurrentActivity().getWindow();
			View v = win.getDecorView();
			instance.setItems(items);
			instance.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		}
		else
		{
			ToastUtil.show(toastShow);
		}

	}

	/**
	 * Marks the item at index as the current selection.
	 */
	public void setSelectedIndex(int index)
	{
		adapter.setCurrentSelected(index);
	}

	// set items
	public void setItems(List<? extends NamedValue> items)
	{
		confirmed = false;
		adapter.clear();
		selectedItem = null;
		defaultItem = null;
		for (NamedValue item : items)
		{
			adapter.add(item);
			if (item.isReadOnly())
			{// the default selected item
				selectedItem = item;
				defaultItem = item;
			}
		}

		adapter.notifyDataSetChanged();
	}

	/**
	 * Skipped when the window's soft input mode is exactly SOFT_INPUT_STATE_HIDDEN, or when
	 * nothing has focus.
	 */
	public static void hideSoftKeyboard()
	{
		InputMethodManager imm = (InputMethodManager) AppContext.getInstance().getCurrentActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (AppContext.getInstance().getCurrentActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
		{
			if (AppContext.getInstance().getCurrentActivity().getCurrentFocus() != null)
				imm.hideSoftInputFromWindow(AppContext.getInstance().getCurrentActivity().getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
