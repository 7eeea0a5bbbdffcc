/*
 * Shows a list of named on/off switches, each row a label and a toggle, with a background whose
 * rounding depends on the row's place in the list. The state is kept twice: in each
 * YXMsgSettingBean and in mState, a list of "1"/"0" strings at the same indices built by the
 * constructor. When a toggle changes, TBOnCheckListen writes the new value to both and redraws.
 * getListState hands the string list to callers.
 */
package com.symetor.msgcenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.symetor.msgcenter.bean.YXMsgSettingBean;
import com.brinolin.main.R;

import java.util.ArrayList;
import java.util.List;

public class YXMsgSettingAdapter extends BaseAdapter {
    private Context mContext;
    private List<YXMsgSettingBean> mList;
    /**
     * "1" or "0" per row at the same index as mList; null when the list given was null or empty,
     * until getListState creates one.
     */
    private List<String> mState;
    /**
     * Shared by all rows; it holds the holder of whichever row was bound last.
     */
    private ViewHolder holder = null;
    private LayoutInflater mInflater;
    private LinearLayout linearLayoutBtn;

    public YXMsgSettingAdapter(Context context, List<YXMsgSettingBean> mList) {
        this.mContext = context;
        this.mList = mList;
        mInflater = LayoutInflater.from(mContext);
        // 初始化状态数据
        initStateList(mList);
    }

    @Override
    public int getCount() {
        return mList != null && mList.size() > 0 ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position is its own view type, so ListView passes back only a convertView made for this
     * same position, which keeps the position given to the toggle listener at inflation correct.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * The view type count must be at least one, hence 1 for an empty list.
     */
    @Override
    public int getViewTypeCount() {
        return mList != null && mList.size() > 0 ? mList.size() : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.yx_activity_msg_item, null);
            linearLayoutBtn = (LinearLayout) convertView.findViewById(R.id.ll_msg_switch_item);
            holder.switchSetTV = (TextView) convertView.findViewById(R.id.tv_msg_switch_set);
            holder.switchToggleButton = (ToggleButton) convertView.findViewById(R.id.tbtn_msg_switch);
            holder.viewBtn = linearLayoutBtn;
            holder.switchToggleButton.setOnCheckedChangeListener(new TBOnCheckListen(position));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A single row is rounded at top and bottom; with three rows, row 0 is rounded at the top,
        // row 1 not at all and row 2 at the bottom.
        if(mList.size() != 1) {
            if(position == 0) {
                holder.viewBtn.setBackgroundResource(R.drawable.yx_listview_top_round);
            }else if(position == (mList.size() - 1)){
                holder.viewBtn.setBackgroundResource(R.drawable.yx_listview_bottom_round);
            }else {
                holder.viewBtn.setBackgroundResource(R.drawable.yx_listview_no_round);
            }
        }else {
            holder.viewBtn.setBackgroundResource(R.drawable.yx_listview_bottom_and_top_round);
        }
        YXMsgSettingBean mTemp = mList.get(position);
        if (mTemp != null) {
            // set switch
            if (!TextUtils.isEmpty(mTemp.getSwitchName())) {
                holder.switchSetTV.setText(mTemp.getSwitchName());
                holder.switchSetTV.setVisibility(View.VISIBLE);
            } else {
                holder.switchSetTV.setVisibility(View.INVISIBLE);
            }
            // Only "1" turns the toggle on; any other, empty or null state turns it off.
            // setChecked fires TBOnCheckListen when the state changes, which writes the same value
            // back and redraws.
            if (!TextUtils.isEmpty(mTemp.getSwitchState())) {
                if ("1".equals(mTemp.getSwitchState())) {
                    holder.switchToggleButton.setChecked(true);
                } else {
                    holder.switchToggleButton.setChecked(false);
                }
            } else {
                holder.switchToggleButton.setChecked(false);
            }
        }
        return convertView;
    }

    public final class ViewHolder {
        public TextView switchSetTV;
        public ToggleButton switchToggleButton;
        public LinearLayout viewBtn;
    }

    /**
     * Returns the mState field itself, so later toggles show up in a list obtained earlier; a null
     * or empty state list is replaced by a new empty one.
     */
    public List<String> getListState() {
        if (mState == null || mState.size() == 0) {
            mState = new ArrayList<String>();
        }
        return mState;
    }

    /**
     * 初始化状态数据
     */
    private void initStateList(List<YXMsgSettingBean> listData) {
        // Null beans and empty states count as "0"; for example, states "1", "" and "0" give "1",
        // "0", "0".
        if (listData != null && listData.size() > 0) {
            mState = new ArrayList<String>();
            mState.clear();
            for (int i = 0; i < listData.size(); i++) {
                if (listData.get(i) != null && !TextUtils.isEmpty(listData.get(i).getSwitchState())) {
                    if ("1".equals(listData.get(i).getSwitchState())) {
                        // Index i always equals the current size here, so add(i, ...) appends.
                        mState.add(i, "1");
                    } else {
                        mState.add(i, "0");
                    }
                } else {
                    mState.add(i, "0");
                }
            }
        }
    }

    /**
     * Copies the checked state of the toggle in the shared holder field into mState at the
     * position given when the listener was made.
     */
    class TButtonListener implements View.OnClickListener {
        private int position;

        public TButtonListener(int pos) {
            position = pos;
        }

        @Override
        public void onClick(View v) {
            if (holder.switchToggleButton.isChecked()) {
                mState.set(position, "1");
            } else {
                mState.set(position, "0");
            }
        }
    }

    /**
     * Made with the row's position when the row view is inflated; getItemViewType keeps that view
     * at that position.
     */
    class TBOnCheckListen implements android.widget.CompoundButton.OnCheckedChangeListener {

        private int position;

        public TBOnCheckListen(int pos) {
            position = pos;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            YXMsgSettingBean msgSetting = mList.get(position);
            if (isChecked) {
                mState.set(position, "1");
                msgSetting.setSwitchState("1");
                // Puts the same bean back at its index, since it was already changed in place.
                mList.set(position, msgSetting);
            } else {
                mState.set(position, "0");
                msgSetting.setSwitchState("0");
                mList.set(position, msgSetting);
            }
            // Redraws so the rows bind again from the updated beans.
            notifyDataSetChanged();
        }
    }
}
