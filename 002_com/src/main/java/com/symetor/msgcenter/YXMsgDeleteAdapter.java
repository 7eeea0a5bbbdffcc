/*
 * Shows a list of messages, each with a checkbox, and deletes the checked ones. The isDelete array
 * holds one flag per row at the same index as ccblist. The constructor checks one row in advance.
 * A row click or allDelete changes the flags, and after a click the CallBack hears whether every
 * row is now checked. delete() then removes each checked message from the database through
 * YXDBUtil and returns the unchecked ones in a Bundle. Each row shows the message text, taken from
 * the JSON content, and its timestamp in a new format.
 */
package com.symetor.msgcenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.symetor.android.yxpush.b.DownloadMsgBean;
import com.symetor.android.yxpush.b.SessionStore;
import com.symetor.base.CcbApplication;
import com.symetor.common.log.Logger;
import com.symetor.msgcenter.bean.YXMessageBean;
import com.symetor.msgcenter.msgdb.YXDBUtil;
import com.symetor.msgcenter.util.YXDateUtil;
import com.brinolin.main.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YXMsgDeleteAdapter extends BaseAdapter {
    /**
     * Rows shown by the adapter and the messages that delete() works through, read by index
     * alongside isDelete.
     */
    private List<YXMessageBean> ccblist;
    private Context context;
    /**
     * One check flag per row at the same index as ccblist; it stays null when the constructor gets
     * a null or empty list, and its length is fixed then, so it lines up with ccblist only while
     * that list keeps the same size.
     */
    private boolean isDelete[] = null;
    private CallBack mCallBack;
    /**
     * Set only through setDeleteAll, which isChoseAll calls after each row click; allDelete does
     * not change it.
     */
    private boolean isDeleteAll;

    /**
     * Only the row at chosedPositin starts checked, and a value outside 0 to size-1, such as -1,
     * leaves every row unchecked; with five messages and chosedPositin 2 the flags start as false,
     * false, true, false, false.
     */
    public YXMsgDeleteAdapter(Context context, List<YXMessageBean> ccblist, int chosedPositin) {
        this.context = context;
        this.ccblist = ccblist;
        if (ccblist != null && ccblist.size() != 0) {
            isDelete = new boolean[ccblist.size()];
            for (int i = 0; i < isDelete.length; i++) {
                if (i == chosedPositin) {
                    isDelete[i] = true;
                } else {
                    isDelete[i] = false;
                }
            }
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        if (ccblist != null && ccblist.size() != 0) {
            return ccblist.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        if (ccblist != null && ccblist.size() != 0) {
            return ccblist.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.yx_activity_msg_delete_item, null);
            setViewHolder(vh, convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        try {
            // A recycled row view keeps the checkbox state of the row it showed before, so each
            // bind sets it again from the flag for this position.
            if (isDelete[position]) {
                vh.newsFlashCheck.setChecked(true);
                isDelete[position] = true;
            } else {
                vh.newsFlashCheck.setChecked(false);
                isDelete[position] = false;
            }
            final YXMessageBean yxMessageBean = ccblist.get(position);
            final DownloadMsgBean msgBean = yxMessageBean.getMsgBean();
            // 消息内容
            vh.newsFlashContentText.setText(getMsgContent(msgBean.getContent()));
            // 消息日期
            vh.newsFlashTimeText.setText(getMsgTime(msgBean.getTime()));
            // The anonymous click listener needs an effectively final reference to the holder.
            final ViewHolder finalVh = vh;
            // The listener is replaced on every bind, so the position and message bean it captures
            // belong to the row now shown.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click flips the checkbox, the flag and the bean's own check field
                    // together, keeping the three in step.
                    if (finalVh.newsFlashCheck.isChecked()) {
                        finalVh.newsFlashCheck.setChecked(false);
                        isDelete[position] = false;
                        yxMessageBean.setCheck(false);
                    } else {
                        finalVh.newsFlashCheck.setChecked(true);
                        isDelete[position] = true;
                        yxMessageBean.setCheck(true);
                    }
                    // The callback gets the result of isChoseAll, which also updates isDeleteAll,
                    // so a select-all control can follow single clicks.
                    if (mCallBack != null) {
                        mCallBack.hasChoseAll(isChoseAll());
                    }
                    notifyDataSetChanged();
                }
            });
        } catch (Exception _e) {
            Logger.error(_e.toString());
        }
        return convertView;
    }

    private void setViewHolder(ViewHolder vh, View convertView) {
        vh.newsFlashContentText = (TextView) convertView.findViewById(R.id.tv_msg_delete_content);
        vh.newsFlashTimeText = (TextView) convertView.findViewById(R.id.tv_msg_delete_time);
        vh.newsFlashCheck = (CheckBox) convertView.findViewById(R.id.cb_msg_delete_item);
    }

    /**
     * Sets every flag to isChose and redraws; unlike a row click it leaves the beans' check
     * fields, isDeleteAll and the callback alone.
     */
    public void allDelete(boolean isChose) {
        if (isDelete != null) {
            for (int i = 0; i < isDelete.length; i++) {
                if (isChose) {
                    isDelete[i] = true;
                } else {
                    isDelete[i] = false;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Removes checked messages from the database and returns the unchecked ones under the key
     * "list" so the caller can rebuild its view. With no rows, isDelete is null and an empty list
     * is returned.
     */
    public Bundle delete() {
        int len = isDelete == null ? 0 : isDelete.length;
        List<YXMessageBean> list = new ArrayList<YXMessageBean>();
        for (int i = 0; i < len; i++) {
            if (isDelete[i]) {
                // A checked row whose msgBean is null is neither deleted from the database nor put
                // in the returned list.
                if (ccblist.get(i).getMsgBean() != null) {
                    // The database row is found by membership id, login user id, message type and
                    // sequence number.
                    YXDBUtil.getInstance(context).deleteItemByMsgSeq(SessionStore.getInstance(context).getMbshidRaw(), CcbApplication.jsonResults().getLoginUserId(), ccblist.get(i).getMsgBean().getType(), ccblist.get(i).getMsgBean().getSeq());
                    // The title is compared with the login user id without regard to case, and on
                    // a match the whole message bean is also recorded through
                    // saveThousandMsgDeleted.
                    if (ccblist.get(i).getMsgBean().getTitle().equalsIgnoreCase(CcbApplication.jsonResults().getLoginUserId())) {
                        //删除的是千万级消息，需要记录一下
                        YXDBUtil.getInstance(context).saveThousandMsgDeleted(CcbApplication.jsonResults().getLoginUserId(), ccblist.get(i).getMsgBean());
                    }
                }
            } else {
                // Unchecked rows keep their original order in the returned list.
                list.add(ccblist.get(i));
            }
        }
        Bundle bundle = new Bundle();
        // The cast holds because the list is an ArrayList, which is Serializable.
        bundle.putSerializable("list", (Serializable) list);
        return bundle;
    }

    public boolean isDeleteAll() {
        return isDeleteAll;
    }

    public void setDeleteAll(boolean deleteAll) {
        isDeleteAll = deleteAll;
    }

    /**
     * Returns true only when every row is checked. The delete-all flag is set when all are checked
     * and cleared otherwise.
     */
    private boolean isChoseAll() {
        boolean isAllChose = true;
        // Only reached from a row click, so rows exist and isDelete is not null; the loop stops at
        // the first unchecked flag.
        for (int i = 0; i < isDelete.length; i++) {
            if (isDelete[i] == false) {
                isAllChose = false;
                break;
            }
        }
        setDeleteAll(isAllChose);
        return isAllChose;
    }

    /**
     * Holds a row's three child views so findViewById runs once per inflated view.
     */
    static class ViewHolder {
        TextView newsFlashContentText;
        TextView newsFlashTimeText;
        CheckBox newsFlashCheck;
    }

    /**
     * 全选按钮回调
     */
    public interface CallBack {
        /**
         * Receives true when every row is checked after a click, otherwise false.
         */
        void hasChoseAll(boolean b);
    }

    public void setCallBack(CallBack callback) {
        this.mCallBack = callback;
    }

    /**
     * Input that is not JSON is returned unchanged. JSON with a "newmsg" object gives the content
     * of the first entry in its "detail" array, and other JSON gives the top-level "content". Null
     * or empty input, or any missing key, gives "". For example, {"content":"hi"} and
     * {"newmsg":{"detail":[{"content":"hi"}]}} both give hi.
     */
    private String getMsgContent(String mContent) {
        String mesContent = "";
        if (!TextUtils.isEmpty(mContent)) {
            JSONObject json = null;
            try {
                json = new JSONObject(mContent);
            } catch (JSONException e) {
                Logger.error(e.toString());
                return mContent;
            }
            //第1层新消息
            JSONObject jsonObject = null;
            JSONObject jsonObjectDetail = null;
            JSONArray jsonArray = null;
            try {
                // getJSONObject throws when "newmsg" is absent, so jsonObject stays null and the
                // plain format is read below.
                jsonObject = json.getJSONObject("newmsg");
            } catch (JSONException e) {
                Logger.error(e.toString());
            }
            if (jsonObject != null) {
                try {
                    jsonArray = jsonObject.getJSONArray("detail");
                    jsonObjectDetail = jsonArray.getJSONObject(0);
                    mesContent = jsonObjectDetail.getString("content");
                } catch (JSONException e) {
                    Logger.error(e.toString());
                }
            } else {
                try {
                    mesContent = json.getString("content");
                } catch (JSONException e) {
                    Logger.error(e.toString());
                }
            }
        }
        return mesContent;
    }

    /**
     * 消息列表日期
     */
    private String getMsgTime(String mTime) {
        String time = "";
        if (!TextUtils.isEmpty(mTime)) {
            try {
                Date date = YXDateUtil.getDateByString(mTime, "yyyyMMddHHmmss");
                time = YXDateUtil.getStrByDate(date, "yyyy-MM-dd HH:mm:ss");
                time = time.replaceAll("-", "/");
            } catch (Exception e) {
                Logger.error(e.toString());
            }
        }
        return time;
    }
}
