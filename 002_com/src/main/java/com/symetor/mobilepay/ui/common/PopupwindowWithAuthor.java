/*
 * Shows a chosen card number in masked form, with a popup list of all numbers. setData stores the
 * raw strings, resets the selection to 0 and shows the first entry masked. Clicking the container
 * opens the popup through showDropDown. A row click, or setSelection, updates selectedPosition and
 * the masked text, then notifies the PopupOptionListener. getText returns the selected raw number
 * with spaces and any "(" suffix removed, while getShowText returns the masked text on screen. All
 * display paths mask through maskCardNo.
 */
package com.symetor.mobilepay.ui.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brinolin.main.R;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class PopupwindowWithAuthor extends LinearLayout
{
    LinearLayout container;
    TextView titleView;
    TextView cardNoText;
    ImageView dropdownArrow;
    ListView optionList;
    PopupWindow popupWindow;

    PopupOptionListener optionListener;
    ArrayList<String> data;

    Context context;
    /**
     * Index into data of the current choice. setData resets it to 0, and it is never
     * range-checked.
     */
    int selectedPosition = 0;

    public PopupwindowWithAuthor(Context context)
    {
        super(context);
        this.context = context;
        initView(context);
    }

    public PopupwindowWithAuthor(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    public PopupwindowWithAuthor(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    public int getSelectedItemPosition()
    {
        return selectedPosition;
    }

    public void setText(String text)
    {
        cardNoText.setText(text);
    }

    /**
     * Needs data set and holding an entry at position, or data.get throws. The listener runs
     * before the shown text is updated.
     */
    public void setSelection(int position)
    {
        selectedPosition = position;
        optionList.setSelection(position);
        if (optionListener != null)
        {
            optionListener.onOptionSelected(selectedPosition);
            // The chosen position stays after the callback, so getSelectedItemPosition and getText
            // refer to the chosen entry.
            selectedPosition = position;
        }
        cardNoText.setText(maskCardNo(data.get(position)));
    }

    public void setOnOptionSelectedListerner(PopupOptionListener listener)
    {
        this.optionListener = listener;
        // Fires at once with the current position, so the caller learns the initial choice. A null
        // listener throws NullPointerException.
        this.optionListener.onOptionSelected(selectedPosition);
    }

    /**
     * 初始化控件
     */
    void initView(Context context)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_popupwindow_author, this);

        container = (LinearLayout) findViewById(R.id.container);
        cardNoText = (TextView) findViewById(R.id.tv_cardNo);
        dropdownArrow = (ImageView) findViewById(R.id.dropdown_arrow);

        View popupView = inflater.inflate(R.layout.layout_popup_common, null);
        optionList = (ListView) popupView.findViewById(R.id.listview_item_popup);
        titleView = (TextView) popupView.findViewById(R.id.tv_title_popup);

        popupWindow = new PopupWindow(context);
        popupWindow.setFocusable(true);

        int[] location = new int[2];
        dropdownArrow.getLocationOnScreen(location);

        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_search);
        int imageWidth = bmp.getWidth();
        int x = location[0] - (imageWidth / 2);
        Animation animation = new TranslateAnimation(0, x, 0, 0);
        animation.setFillAfter(true);
        animation.setDuration(0);

        popupWindow.setContentView(popupView);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        // The non-null background drawable, with outside-touchable, lets a touch outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        container.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showDropDown(v);
            }
        });
    }

    /**
     * Replaces the container's built-in listener, which opened the dropdown. A caller that sets
     * its own listener must call showDropDown itself to keep the popup working.
     */
    @Override
    public void setOnClickListener(OnClickListener l)
    {
        container.setOnClickListener(l);
    }

    /**
     * For "1234 5678(abc)" the part before "(" is taken and spaces removed, giving "12345678". For
     * "1234 5678" only the spaces are removed.
     */
    public String getText()
    {
        String str_cardNo;
        // data must be non-null, so setData has to run first. An empty list yields "".
        if (data.size() != 0)
        {
            if (data.get(selectedPosition).indexOf("(") == -1)
            {
                str_cardNo = data.get(selectedPosition).replaceAll(" ", "");
            } else
            {
                str_cardNo = data.get(selectedPosition)
                        .substring(0, data.get(selectedPosition).indexOf("("))
                        .replaceAll(" ", "");
            }
        } else
        {
            str_cardNo = "";//没有数据时返回空字符串
        }
        return str_cardNo;
    }

    public String getShowText()
    {
        return cardNoText.getText().toString();
    }

    public void setTitle(String title)
    {
        titleView.setText(title);
    }

    public void setTitle(int titleId)
    {
        titleView.setText(getResources().getString(titleId));
    }

    public void setData(ArrayList<String> data)
    {
        this.data = data;
        // The reset keeps an index from a previous, longer list from reaching past the end of this
        // one.
        selectedPosition = 0;
        MaskedAdapter adapter = new MaskedAdapter(data, context);
        optionList.setAdapter(adapter);

        // A null or empty list leaves the previously shown text in place.
        if (data != null && data.size() > 0)
        {
            String maskedCardNo = maskCardNo(data.get(0));
            cardNoText.setText(maskedCardNo);
        }
    }

    private class MaskedAdapter extends BaseAdapter
    {
        ArrayList<String> items;
        Context context;

        public MaskedAdapter(ArrayList<String> items, Context context)
        {
            // A null list becomes an empty one, so getCount returns 0.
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
            MaskedViewHolder holder;
            if (convertView == null)
            {
                holder = new MaskedViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_item_tip, null);
                holder.textView = (TextView) convertView.findViewById(R.id.tv_tip);
                convertView.setTag(holder);
            } else
            {
                holder = (MaskedViewHolder) convertView.getTag();
            }
            // Masked once per bind and captured, so the click shows exactly what the row displays.
            final String masked = maskCardNo(items.get(position));

            holder.textView.setText(masked);
            // Set again on each bind, because recycled rows must capture the current position and
            // masked text.
            convertView.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    cardNoText.setText(masked);
                    selectedPosition = position;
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

        class MaskedViewHolder
        {
            TextView textView;
        }

    }

    /**
     * Example: "1234 5678 9012 3456(abc)" gives the prefix "1234567890123456" (16 digits), which
     * becomes "123456 **** 3456(abc)". Null or "" gives "".
     */
    private String maskCardNo(String cardNo)
    {
        String masked;
        if (cardNo == null || cardNo.equals(""))
        {
            masked = "";
            return masked;
        }
        String str_cardNo;
        if (cardNo.indexOf("(") == -1)
        {
            str_cardNo = cardNo;
        } else
        {
            str_cardNo = cardNo.substring(0, cardNo.indexOf("("));
        }
        str_cardNo = str_cardNo.replaceAll(" ", "");
        // Only a stripped length of 13 to 19 is masked. Other lengths return the input unchanged,
        // spaces and suffix included; for example, "1234 5678" stays as it is.
        if (str_cardNo.length() >= 13 && str_cardNo.length() <= 19)
        {
            // Keeps the first six and last four characters. The 13-character minimum guarantees
            // that the two parts do not overlap.
            masked = str_cardNo.substring(0, 6)
                    + " **** "
                    + str_cardNo.substring(str_cardNo.length() - 4, str_cardNo.length());

            // The suffix is taken from the original string, "(" included, so any spaces inside it
            // are kept.
            if (cardNo.indexOf("(") != -1)
            {
                masked += cardNo.substring(cardNo.indexOf("("));
            }
            return masked;
        } else
        {
            masked = cardNo;
        }

        return masked;
    }

    //下拉框
    public void showDropDown(View v)
    {
        // Anchored below v. There is no empty-data check here, so the popup can open with zero
        // rows.
        popupWindow.showAsDropDown(v);
    }

    public interface PopupOptionListener
    {
        void onOptionSelected(int position);
    }
}
