/*
 * Shows a titled grid of day-of-month checkboxes, some of which are disabled. dayValues holds 1 to
 * 31 followed by four zeros that pad it to 35 entries, and disabledDays holds the day numbers to
 * draw disabled. The adapter is only created on the first global layout, once the grid has a
 * measured width. Until then setSelecttion does nothing, while the day-list setters still update
 * the lists and refresh the grid only if the adapter exists. XML attributes can supply the title
 * and an int-array resource of disabled days.
 */
package com.symetor.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.common.listener.DisplayUtils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class MbsCreditCardDatePicker extends LinearLayout {

    private String title;

    /**
     * Day numbers drawn as disabled. They are matched by value against dayValues entries, not by
     * position.
     */
    private List<Integer> disabledDays = Collections.synchronizedList(new LinkedList<Integer>());

    private DayAdapter adapter = null;

    private TextView titleView = null;

    /**
     * This list belongs to this picker alone; when setDisabledDays(..., false) changes it, other
     * instances are not affected.
     */
    private List<Integer> dayValues = Collections.synchronizedList(new LinkedList<Integer>());

    {

        // i runs from 1 to 35. Values 1 to 31 are added as themselves and 32 to 35 as 0, which
        // getView draws as empty, disabled cells.
        for (int i = 1; i < 36; i++) {

            if (i > 31) {
                dayValues.add(0);
            } else {
                dayValues.add(i);
            }
        }
    }

    // Used by DayCheckListener to reach the date select listener
    static OnDateSelectListener listenerOf(MbsCreditCardDatePicker picker) {
        return picker.listener;
    }

    public MbsCreditCardDatePicker(Context context) {
        super(context);
        title = "";
        init(context, null);
    }

    public MbsCreditCardDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        title = "";
        init(context, attrs);
    }

    public MbsCreditCardDatePicker(Context context, AttributeSet attrs,
                                   int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        title = "";
        init(context, attrs);
    }

    /**
     * Replaces the disabled set wholesale, so an empty list enables every non-zero day. If the
     * adapter does not exist yet, the new set is picked up when it is first built.
     */
    public void setEnablefalselist(List<Integer> eanblefalse) {

        disabledDays.clear();
        disabledDays.addAll(eanblefalse);

        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }
    
    /**
     * When replace is false, each listed day is also overwritten with 0 in this picker's day list.
     * That blanks the day for good, because nothing here puts the number back.
     */
    public void setDisabledDays(List<Integer> disables, boolean replace) {
        if (replace) {
            this.setEnablefalselist(disables);
        } else {
            disabledDays.clear();
            disabledDays.addAll(disables);
            int size = disabledDays.size();
            for (int i = 0; i < size; i++) {
                // indexOf finds the first match only; since each of 1 to 31 appears once, that is
                // the day's own cell. For example, disabling 15 sets position 14 to 0. Passing 0
                // matches a padding cell and changes nothing.
                if (dayValues.contains(disabledDays.get(i))) {
                    int indexOf = dayValues.indexOf(disabledDays.get(i));
                    dayValues.set(indexOf, 0);
                }
            }

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

    }

    private void init(Context context, AttributeSet attrs){

        View view = LayoutInflater.from(getContext()).inflate(R.layout.mbs_view_date_picker, null);
        final GridView gridView = (GridView)view.findViewById(R.id.gridview);
        gridView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed first, so the adapter is built only once and not on
                // every later layout pass.
                gridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // The column width is the measured width divided by the column count; for example,
                // 700 px over 7 columns gives 100 px. getView uses this as each cell's height, so
                // the cells come out square.
                adapter = new DayAdapter(gridView.getMeasuredWidth() / gridView.getNumColumns());
                gridView.setAdapter(adapter);
            }
        });
        addView(view);

        // 15 dp of padding, converted to pixels for the screen density.
        int padding = DisplayUtils.dp2px(this.getContext(), 15);
        this.setPadding(padding, padding, padding, padding);

        titleView = (TextView)(view.findViewById(com.symetor.common.R.id.tv_title));

        if(attrs != null){
            TypedArray typedArray = context.obtainStyledAttributes(attrs, com.brinolin.main.R.styleable.Ccb_Custom);
            
            // Ccb_Custom entries are read by index: index 3 is the title string and index 4 is the
            // disabled-days array resource.
            String _title = typedArray.getString(3);
            this.title = _title;
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }
            
            // -1 means the attribute is absent, in which case no array is loaded.
            int ids = typedArray.getResourceId(4, -1);

            if(-1 != ids){
                
                int[] enablefalseArr = this.getResources().getIntArray(ids);

                int len = enablefalseArr.length;
                for(int i = 0; i < len; i++){
                    // The values are appended to disabledDays rather than replacing what is
                    // already there.
                    disabledDays.add(enablefalseArr[i]);
                }
            }

            // recycle hands the TypedArray back to the framework, so it must not be used after
            // this point.
            typedArray.recycle();
        }
    }
    
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        // titleView can be null if the layout lacks tv_title; the title field is stored either
        // way.
        if(this.titleView != null)
            this.titleView.setText(title);
    }
    
    /**
     * Ignored until the first layout pass has built the adapter.
     */
    public void setSelecttion(int daySelected) {
        if (this.adapter != null) {
            this.adapter.setSelectedDay(daySelected);
        }
    }

    class DayAdapter extends BaseAdapter{

        private int columnWidth = 0;

        public DayAdapter(int width){
            columnWidth = width;
        }

        /**
         * Compared by value with dayValues entries. A value of 0 never checks a cell, because zero
         * cells are disabled.
         */
        private int selectedDay;
        
        public void setSelectedDay(int day) {
            this.selectedDay = day;
            DayAdapter.this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return dayValues.size();
        }

        @Override
        public Object getItem(int position) {
            return dayValues.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            final ViewGroup parent) {

            // A new CheckBox is built on every call because convertView is not reused, so each
            // refresh rebuilds all cells.
            CheckBox cboxDay = new CheckBox(getContext());
            // A cell is disabled when its day is in disabledDays or is 0, whether that 0 is
            // padding or a blanked day.
            if(disabledDays.contains(dayValues.get(position)) || dayValues.get(position) == 0){
                cboxDay.setEnabled(false);
            }
            cboxDay.setGravity(Gravity.CENTER);
            cboxDay.setButtonDrawable(null);
            cboxDay.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
                    (  columnWidth == 0) ? LayoutParams.MATCH_PARENT: columnWidth));

            cboxDay.setButtonDrawable(getResources().getDrawable(
                    com.symetor.common.R.color.transparent));

            cboxDay.setBackgroundResource(com.brinolin.main.R.drawable.credit_card_datepicker_item_style);

            /* Day 的文字颜色 */
            cboxDay.setTextColor(getResources()
                        .getColorStateList(R.color.ydzf_select_days_color));

            cboxDay.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dimen_16sp));
            cboxDay.setText( ( dayValues.get(position) == 0) ? "" :String.valueOf(dayValues.get(position)));
            // The listener is attached before the setChecked call below, so restoring the
            // selection also reaches DayCheckListener.
            cboxDay.setOnCheckedChangeListener(new DayCheckListener(this, parent, position, cboxDay));

            // Only an enabled cell whose day equals selectedDay is checked. For example,
            // selectedDay 15 checks position 14 unless day 15 is disabled.
            if (this.selectedDay == dayValues.get(position)) {
                if (cboxDay.isEnabled()) {
                    cboxDay.setChecked(true);
                }

            }

            return cboxDay;
        }
    }

    /**
     * 日期选择监听器
     */
    public interface OnDateSelectListener {
        void onDateSelect(int month, View view, int selectIndex);
    }

    /**
     * DayCheckListener reaches this through listenerOf; it stays null until
     * setOnDateSelectListener is called.
     */
    private OnDateSelectListener listener = null;

    public void setOnDateSelectListener(OnDateSelectListener listener) {
        this.listener = listener;
    }
}
