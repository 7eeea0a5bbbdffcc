/*
 * Provides a text input with a dropdown of preset values. initView inflates the input, the arrow
 * and a popup list. setData feeds that list through TipsAdapter and shows or hides the arrow.
 * Clicking the container opens the popup only when data has entries. Picking a row, or calling
 * setSelection, updates selectedPosition, writes the value into the input and notifies the
 * TipsOptionListener. getRealText falls back to the stored data entry whenever the shown text
 * contains "*", so data and selectedPosition must stay in step.
 */
package com.symetor.mobilepay.ui.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.symetor.helper.AmountFormat;
import com.symetor.mobilepay.dependent.logging.Logger;
import com.brinolin.main.R;

import java.util.ArrayList;

public class EditTextForTips extends LinearLayout
{
    EditTextForCardNo cardNoInput;
    TextView titleView;
    ImageView dropdownArrow;
    LinearLayout container;

    ListView optionList;
    PopupWindow popupWindow;

    TipsOptionListener optionListener;
    ArrayList<String> data;


    Context context;
    /**
     * Index into data of the current choice. It starts at 0 and is never checked against the size
     * of data.
     */
    int selectedPosition = 0;

    public EditTextForTips(Context context)
    {
        super(context);
        this.context = context;
        initView(context);
    }

    public EditTextForTips(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    @SuppressLint("NewApi")
    public EditTextForTips(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    public int getSelectedItemPosition()
    {
        return selectedPosition;
    }

    /**
     * Needs data set and holding an entry at position, or data.get throws. The listener fires
     * before the input text changes, so a listener that reads getShowText still sees the old text.
     */
    public void setSelection(int position)
    {
        selectedPosition = position;
        optionList.setSelection(position);
        if (optionListener != null)
        {
            optionListener.onOptionSelected(selectedPosition);
        }
        // Writes the raw data entry, whereas a row click writes AmountFormat.convertString of it,
        // so the two paths can show different text for the same position.
        cardNoInput.setText(data.get(position));
    }

    public void setOnOptionSelectedListerner(TipsOptionListener listener)
    {
        this.optionListener = listener;
        // Fires at once with the current position (0 unless changed), so the caller gets the
        // initial state without waiting for a click. A null listener throws NullPointerException
        // here.
        this.optionListener.onOptionSelected(selectedPosition);
    }

    /**
     * 初始化控件
     */
    void initView(Context context)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_edit_for_tip, this);

        container = (LinearLayout) findViewById(R.id.container);
        cardNoInput = (EditTextForCardNo) findViewById(R.id.tv_cardNo);
        dropdownArrow = (ImageView) findViewById(R.id.dropdown_arrow);

        View popupView = inflater.inflate(R.layout.layout_popup_common, null);
        optionList = (ListView) popupView.findViewById(R.id.listview_item_popup);
        titleView = (TextView) popupView.findViewById(R.id.tv_title_popup);

        // Focusable lets the list take key and touch focus. Together with outside-touchable and a
        // non-null background drawable, a touch outside the popup dismisses it.
        popupWindow = new PopupWindow(context);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(popupView);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        container.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // With no data the click does nothing, which matches the hidden arrow set in
                // setData.
                if (data != null && data.size() > 0)
                {
                    popupWindow.showAsDropDown(v);
                }
            }
        });
    }

    public String getRealText()
    {
        // If the input shows "12*4" the stored entry data.get(selectedPosition) is returned; if it
        // shows "15.00" that text is returned as typed. The "*" branch needs data to be non-null.
        return cardNoInput.getText().toString().contains("*") ? data
                .get(selectedPosition) : cardNoInput.getText().toString();
    }

    public String getShowText()
    {
        return cardNoInput.getText().toString();
    }

    public void setText(String value)
    {
        cardNoInput.setText(value);
    }

    public void setTitle(String title)
    {
        titleView.setText(title);
    }

    public void setTitle(int titleId)
    {
        titleView.setText(getResources().getString(titleId));
    }

    /**
     * 设置数据
     */
    public void setData(ArrayList<String> data)
    {
        this.data = data;
        // Built even for null data; TipsAdapter then substitutes an empty list, so the popup shows
        // zero rows. selectedPosition is not reset, so it may point past the end of the new list.
        TipsAdapter adapter = new TipsAdapter(data, context);
        optionList.setAdapter(adapter);

        if (data != null && data.size() > 0)
        {

        }

        if (null == data || data.size() == 0)
        {
            // INVISIBLE rather than GONE keeps the arrow's space in the layout, so the row does
            // not shift when data arrives.
            dropdownArrow.setVisibility(View.INVISIBLE);
        } else
        {
            dropdownArrow.setVisibility(View.VISIBLE);
        }
    }

    private class TipsAdapter extends BaseAdapter
    {
        ArrayList<String> items;
        Context context;

        public TipsAdapter(ArrayList<String> items, Context context)
        {
            // A null list becomes an empty one, so getCount returns 0 instead of throwing.
            if (items != null)
            {
                this.items = items;
            } else
            {
                this.items = new ArrayList<String>();
            }
            this.context = context;
        }

        @Override
        public int getCount()
        {
            return items.size();
        }

        @Override
        public Object getItem(int position)
        {
            return items.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            TipsViewHolder holder;
            // Recycled rows reuse the TextView stored in the tag instead of looking it up again.
            if (convertView == null)
            {
                holder = new TipsViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_item_tip, null);
                holder.textView = (TextView) convertView.findViewById(R.id.tv_tip);
                convertView.setTag(holder);
            } else
            {
                holder = (TipsViewHolder) convertView.getTag();
            }
            final String text = items.get(position);
            holder.textView.setText(AmountFormat.convertString(text));

            // The click listener is set again on each bind, because a recycled row must capture
            // this bind's position and text.
            convertView.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    cardNoInput.setText(AmountFormat.convertString(text));
                    Logger.logDebug("*************value*************" + text);
                    selectedPosition = position;
                    // Moves the cursor to the start of the new text.
                    cardNoInput.setSelection(0);
                    if (popupWindow != null)
                    {
                        popupWindow.dismiss();
                    }
                    if (optionListener != null && selectedPosition == position)
                    {
                        optionListener.onOptionSelected(position);
                    }
                }
            });
            return convertView;
        }

        class TipsViewHolder
        {
            TextView textView;
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        dispatchTouchEvent(event);
        return super.onTouchEvent(event);
    }


    /**
     * The position passed is an index into the list given to setData.
     */
    public interface TipsOptionListener
    {
        void onOptionSelected(int position);
    }
}
