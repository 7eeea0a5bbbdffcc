/*
 * Shows a list of named on/off switches like YXMsgSettingAdapter, and also treats row 0 as a main
 * switch whose state goes to a ToggleCallBack. Each bean's switch state and the "1"/"0" list
 * mState are kept in step by TBOnCheckListen, which also reports row 0 changes to the callback.
 * getView reports false each time row 0 is bound in the off state, so the callback hears the main
 * switch's state both when loading and when the user toggles.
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

public class YXMsgSettingAdapterV1 extends BaseAdapter {
    private Context mContext;
    private List<YXMsgSettingBean> mList;
    private List<String> mState;
    private ViewHolder holder = null;
    private LayoutInflater mInflater;
    private LinearLayout linearLayoutBtn;
    /**
     * Required: it is called with no null check whenever row 0 is bound in the off state or
     * toggled.
     */
    private ToggleCallBack toggleCallBack;

    public YXMsgSettingAdapterV1(Context context, List<YXMsgSettingBean> mList,ToggleCallBack toggleCallBack) {
        this.mContext = context;
        this.mList = mList;
        mInflater = LayoutInflater.from(mContext);
        this.toggleCallBack = toggleCallBack;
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

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a recycled view only returns to the position
        // whose listener it carries.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // The view type count must be at least one, hence 1 for an empty list.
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
        // A single row is rounded at top and bottom; with four rows, row 0 is rounded at the top,
        // rows 1 and 2 not at all and row 3 at the bottom.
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
            // Only "1" turns the toggle on. Each time row 0 is bound in the off state, including
            // from an empty or null state, the callback hears false again, so it can fire on every
            // redraw.
            if (!TextUtils.isEmpty(mTemp.getSwitchState())) {
                if ("1".equals(mTemp.getSwitchState())) {
                    holder.switchToggleButton.setChecked(true);
                } else {
                    holder.switchToggleButton.setChecked(false);
                    if(position == 0){
                        toggleCallBack.toggleChange(false);
                    }
                }
            } else {
                holder.switchToggleButton.setChecked(false);
                if(position == 0){
                    toggleCallBack.toggleChange(false);
                }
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
     * Returns the mState field itself, or a new empty list when it is null or empty.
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
        // Null beans and empty states count as "0"; for example, states "", "1" give "0", "1".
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
     * Made with the row's position when the row view is inflated.
     */
    class TBOnCheckListen implements android.widget.CompoundButton.OnCheckedChangeListener {

        private int position;

        public TBOnCheckListen(int pos) {
            position = pos;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            YXMsgSettingBean msgSetting = mList.get(position);
            // The callback runs before mState and the bean change, so it sees the old stored state
            // alongside the new isChecked.
            if(position == 0){
                toggleCallBack.toggleChange(isChecked);
            }
            if (isChecked) {
                mState.set(position, "1");
                msgSetting.setSwitchState("1");
                mList.set(position, msgSetting);
            } else {
                mState.set(position, "0");
                msgSetting.setSwitchState("0");
                mList.set(position, msgSetting);
            }
            // Redraws, which binds row 0 again and may call the callback once more with false.
            notifyDataSetChanged();
        }
    }

    /**
     * Told the checked state of row 0 when it is toggled, and false whenever row 0 is bound in the
     * off state.
     */
    public interface ToggleCallBack{
        void toggleChange(boolean isChecked);
    }
}
