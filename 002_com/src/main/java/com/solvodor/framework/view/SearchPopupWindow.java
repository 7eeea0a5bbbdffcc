package com.solvodor.framework.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.symetor.common.R;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ResourceUtil2;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Popup list of NamedValue options with a search field. One shared instance is built when shown
 * and released when dismissed, so its context and popupHeight come from whatever activity was
 * current at show time.
 */
public class SearchPopupWindow extends PopupWindow
{
	// The interface to be implemented when an option is selected.
	public interface SearchSelectListener
	{
		public void onItemSelected(NamedValue item);
	}

	/**
	 * Created on show; AppContext must already hold a current activity or this throws. Cleared on
	 * dismiss.
	 */
	private static SearchPopupWindow instance = null;

	private ListView listView = null;
	private NamedValue selectedItem = null;
	private NamedValue defaultItem = null;
	private ItemAdapter adapter = null;
	private SearchSelectListener listener = null;
	private boolean filtered = false;// a flag of whether search is triggered
	private int mode = 0;

	private List<? extends NamedValue> items;

	// half of the screen height
	private int popupHeight = AppContext.getInstance().getCurrentActivity().getWindowManager().getDefaultDisplay().getHeight() / 2;

	private SearchPopupWindow()
	{
		this(AppContext.getInstance().getCurrentActivity());
	}

	private SearchPopupWindow(Context context)
	{
		super(context);

		// pan the window instead of resizing it when the soft keyboard shows
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		Logger.log("", "" + context);

		// set width, animation, background color, etc. of the popupwindow
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setAnimationStyle(R.style.nt_slide);
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));
		this.setFocusable(true);
		this.setOutsideTouchable(false);

		// inflate the content view for the popupwindow
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(ResourceUtil2.getLayoutId("nt_slide_search_window"), null, false);
		setContentView(contentView);

		// add a listener to the search text field. Filter the items with the entered keyword
		final EditText editText = (EditText) contentView.findViewById(R.id.search_input);
		editText.addTextChangedListener(new SearchTextWatcher());
		editText.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Tapping the search field sets the height back to half the screen.
				setHeight(popupHeight);
			}
		});

		// initialize cancel button and add listener to it
		Button btnCancel = (Button) contentView.findViewById(ResourceUtil2.getId("btn_cancel"));
		btnCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				SearchPopupWindow.this.dismiss();
				if (Build.VERSION.SDK_INT <= 4)
				{
					editText.clearFocus();
				}
			}
		});

		// add listener to the popupwindow. Do something while dismissed.
		this.setOnDismissListener(new OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
				if (Build.VERSION.SDK_INT <= 4)
				{
					editText.clearFocus();
				}
				// use app context to save currently selected item and its index
				AppContext.getInstance().setSelectedItem(adapter.getCurrentSelected());
				AppContext.getInstance().setSelectedIndex(adapter.getCurrentSelectedIndex());
				if (instance == SearchPopupWindow.this)
				{
					instance = null;
				}
			}
		});

		// initialize item adapter
		adapter = new ItemAdapter(context);
		listView = (ListView) contentView.findViewById(ResourceUtil2.getId("option_list"));
		listView.setDivider(null);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				adapter.setCurrentSelected(position);
				dismiss();

				// When filtered, the adapter index is relative to the filtered list. Walking the
				// full items list by identity gives the original index. For example, a match at
				// original position 3 yields 3. If no item matches, the loop ends on the last
				// index.
				int selectIndex = -1;
				if (filtered)
				{
					for (NamedValue item : items)
					{
						selectIndex++;
						if (item == adapter.getCurrentSelected())
						{
							break;
						}
					}
				}
				else
				{
					selectIndex = adapter.getCurrentSelectedIndex();
				}

				// use app context to save currently selected item and its index
				AppContext.getInstance().setSelectedItem(adapter.getCurrentSelected());
				AppContext.getInstance().setSelectedIndex(selectIndex);

				// call the implemented listener's callback
				listener.onItemSelected(adapter.getCurrentSelected());
				if (Build.VERSION.SDK_INT <= 4)
				{
					editText.clearFocus();
				}
			}
		});
	}

	// The shortcut to display the popupwindow
	public static void show(SearchSelectListener listener, List<? extends NamedValue> items, int type)
	{
		if (instance == null)
		{
			instance = new SearchPopupWindow();
		}
		instance.listener = listener;
		instance.items = items;
		instance.mode = type;
		Window win = AppContext.getInstance().getCurrentActivity().getWindow();
		View v = win.getDecorView();
		// items may be null here, but setItems iterates it, so null still fails there.
		if (items != null && items.size() == 1)
		{
			items.get(0).setReadOnly(true);
		}
		instance.setItems(items);
		instance.setHeight(instance.popupHeight);
		instance.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}

	// set items
	public void setItems(List<? extends NamedValue> items)
	{
		filtered = false;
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

	// whether every character of search occurs in content, each occurrence counted once
	private boolean containsAllChars(String search, String content)
	{
		boolean filter = true;
		for (int i = 0; i < search.length(); ++i)
		{
			if (!content.contains(String.valueOf(search.charAt(i))))// don't contains
			{
				filter = false;
			}
			else
			{
				content = content.replaceFirst(Pattern.quote(String.valueOf(search.charAt(i))), "");
			}
		}
		return filter;
	}

	private class SearchTextWatcher implements TextWatcher
	{
		@Override
		public void afterTextChanged(Editable editable)
		{
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			// Upper-casing both the input and the names makes matching case-insensitive.
			s = s.toString().toUpperCase();
			String text;
			// mode 0 shows all items; mode 1 also matches the item number
			if (mode == 0)
			{
				setItems(items);
				return;
			}
			adapter.clear();
			for (NamedValue item : items)
			{
				text = item.getName().toUpperCase();
				if (mode == 1)
				{
					text += item.getNo();
				}

				if (containsAllChars(s.toString(), text))
				{
					adapter.add(item);
					if (defaultItem == item)
					{// restore the default item
						selectedItem = item;
					}
				}
			}

			// Falls back to the first match. With zero matches, the result depends on getItem(0)
			// of an empty adapter.
			if (selectedItem == null)
			{
				selectedItem = adapter.getItem(0);
			}

			// Marks that adapter positions no longer equal indices into items.
			filtered = true;

			adapter.notifyDataSetChanged();
		}
	}
}
