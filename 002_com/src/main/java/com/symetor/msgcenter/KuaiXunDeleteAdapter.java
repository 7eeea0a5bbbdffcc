/*
 * Backs the deletion list: one row per message, with each checkbox state held in a boolean array
 * that runs parallel to the message list. The message list and status maps are the activity's own
 * lists, so the array is grown whenever the list grows, before rows are bound. Row taps and
 * allDelete change the flags, and row taps report full selection through the callback. delete then
 * marks the chosen messages -1 in the local table, applies preference and local-message side
 * effects for certain txIds, and returns the unchosen items.
 */
package com.symetor.msgcenter;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.base.CcbApplication;
import com.symetor.common.log.Logger;
import com.symetor.common.prefs.PrefsReader;
import com.symetor.localmsg.LocalSysMsgDao;
import com.symetor.newfalsh.db.FlashDatabase;
import com.symetor.utils.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义的klist适配器
 */
public class KuaiXunDeleteAdapter extends BaseAdapter {

	// 上下文
	private Context context;
	// 数据集合
	private ArrayList<JSONObject> ccblist;
	/**
	 * Maps holding txId and status; delete walks this list by index alongside ccblist and
	 * isDelete.
	 */
	private ArrayList<HashMap<String, String>> redlist;
	// 用来控制CheckBox的选中状况
	private boolean[] isDelete = null;
	private int currentPosition = 0;

	/**
	 * Select-all state of the button; set by the caller and by isChoseAll, but not by allDelete.
	 */
	private boolean isDeleteAll;

	/**
	 * Opened lazily by update and closed at the end of delete.
	 */
	private FlashDatabase mydb;

	private KuaiXunCallBack mCallBack;

	/**
	 * 构造方法
	 */
	public KuaiXunDeleteAdapter(Context context, ArrayList<JSONObject> ccblist,
			ArrayList<HashMap<String, String>> redlist, int currentPosition) {
		super();
		// 上下文
		this.context = context;
		// 数据集合
		this.ccblist = ccblist;

		this.redlist = redlist;
		this.currentPosition = currentPosition;
		// 初始化CheckBox的选中状况,只有当前位置为选中
		isDelete = new boolean[ccblist.size()];
		// Only currentPosition starts checked; an out-of-range position leaves every row
		// unchecked.
		for (int i = 0; i < isDelete.length; i++) {
			if (i == currentPosition) {
				isDelete[i] = true;
			}
			else {
				isDelete[i] = false;
			}
		}
	}

	/**
	 * 获取列表项的个数
	 */
	public int getCount() { // 返回ccblist的长度
		return ccblist.size();
	}

	/**
	 * Grows the flag array before the list redraws, so getView can index it for items appended
	 * since the last draw.
	 */
	public void notifyDataSetChanged() {
		changeStates();
		super.notifyDataSetChanged();
	}

	/**
	 * 获取当前项数据
	 */
	public Object getItem(int position) {
		// 得到ccblist当前项的数据JSONObject类型
		return ccblist.get(position);
	}

	/**
	 * 获取当前项id
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 主要用来生成每项的视图
	 * 
	 * @param pos
	 *            当前项索引
	 * @param view
	 *            View对象
	 * @param parent
	 *            ViewGroup对象
	 * @return 生成注入数据后的项视图
	 */

	public View getView(final int pos, View view, ViewGroup parent) {
		final ViewHolder vh;

		if (view == null) {
			vh = new ViewHolder();
			// 加载并获取项视图
			view = LayoutInflater.from(context).inflate(R.layout.newflash_adpter, null);
			// 实例化vh对象即holder
			setViewHolder(vh, view);
			// 将vh对象set到view对象的Tag中(与之绑定)
			view.setTag(vh);
		}
		else {
			// 直接取出之前绑定的vh
			vh = (ViewHolder) view.getTag();
		}

		try {
			// Resizing here as well keeps isDelete[pos] in range when the list has grown without a
			// notify.
			changeStates();
			// 根据isDelete判断当前项的选中状态
			if (isDelete[pos]) {
				// 选中设置vh的checkbox选中
				vh.newsFlashCheck.setChecked(true);
				isDelete[pos] = true;
			}
			else {
				// 未选中设置vh的checkbox为未选中
				vh.newsFlashCheck.setChecked(false);
				isDelete[pos] = false;
			}
			// 设置当前项点击事件监听器
			view.setOnClickListener(new View.OnClickListener() {
				// Toggles the checkbox and the flag for this pos. Each bind installs a new
				// listener, so a recycled view acts on its current position.
				public void onClick(View v) {
					// 获取当前CheckBox的选中值
					if (vh.newsFlashCheck.isChecked()) { // 选中
						vh.newsFlashCheck.setChecked(false);
						isDelete[pos] = false;

					}
					else { // 未选中
						vh.newsFlashCheck.setChecked(true);
						isDelete[pos] = true;
					}
					// 通知列表刷新数据
					if (mCallBack != null) {
						// isChoseAll also stores its answer in isDeleteAll, so the button's next
						// click goes the right way.
						mCallBack.hasChoseAll(isChoseAll());
					}
					notifyDataSetChanged();
				}
			});
			// 绑定数据
			vh.newsFlashContentText.setText(ccblist.get(pos).getString("txTitle"));
			// If either key is missing, the exception is logged and the rest of the binding is
			// skipped, but the view is still returned.
			vh.newsFlashTimeText.setText(ccblist.get(pos).getString("content"));
		}
		catch (JSONException e) {
			Logger.error(e.toString());
		}

		return view;
	}

	private void changeStates() {
		int size1 = ccblist.size();
		int size2 = isDelete.length;
		// New entries start unchecked: with 5 flags and 8 items, the first 5 are copied and items
		// 6 to 8 are false.
		if (size1 != size2) {
			Logger.debug("isDelete.length before[" + size2 + "]");
			boolean[] newIsDelete = new boolean[size1];
			System.arraycopy(isDelete, 0, newIsDelete, 0, size2);
			isDelete = newIsDelete;
			Logger.debug("isDelete.length after[" + isDelete.length + "]");
		}
	}

	/**
	 * 设置ViewHolder
	 */
	private void setViewHolder(ViewHolder vh, View view) {
		// 获取项视图内的组件
		vh.newsFlashContentText = (TextView) view.findViewById(R.id.newsflash__content_text);
		vh.newsFlashTimeText = (TextView) view.findViewById(R.id.newsFlash__time);
		vh.newsFlashCheck = (CheckBox) view.findViewById(R.id.newsflash_checkBox);
	}

	/**
	 * 全部选中或全部取消选中
	 */
	public void allDelete(boolean flag) {
		// 取出数据中isDelete
		if (isDelete != null) {
			for (int i = 0; i < isDelete.length; i++) {
				if (flag) {
					// 所有是否要删除的属性都设置为 true 删除
					isDelete[i] = true;
				}
				else {
					// 将isDelete置为false
					isDelete[i] = false;
				}
			}
		}

		// 通知列表刷新数据
		notifyDataSetChanged();
	}

	/**
	 * 
	 * 删除数据
	 */
	public Bundle delete() {
		// Loops over redlist's size and reads isDelete and ccblist at the same index, so the three
		// lists are expected to line up.
		int size = redlist.size();
		ArrayList<JSONObject> rtnList = new ArrayList<JSONObject>();
		ArrayList<HashMap<String, String>> rtnRedList = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < size; i++) {
			HashMap<String, String> newsFlashHashMap = redlist.get(i);
			if (isDelete[i]) {
				try {
					// txId -6 in a chosen item sets the login_integrated flags; -1 below sets
					// privateMsgFlag and bind_click. Each block catches its own failure, so the
					// rest of the item is still handled.
					if ((ccblist.isEmpty() == false) && (ccblist.get(i) != null)) {
						if ("-6".equals(ccblist.get(i).get("txId"))) {

							PrefsReader pr = new PrefsReader(CcbApplication.jsonResults(), "login_integrated", 0);
							pr.openEditor().putBoolean("login_integrated_del", true).commit();
							pr.openEditor().putBoolean("login_integrated_click", true).commit();
						}
					}
				}
				catch (Exception e) {
					Logger.error(e.toString());
				}

				try {
					if ((ccblist.isEmpty() == false) && (ccblist.get(i) != null)) {
						if ("-1".equals(ccblist.get(i).get("txId"))) {

							PrefsReader pr = new PrefsReader(CcbApplication.jsonResults(), "privateMsgFlag", 0);
							pr.openEditor().putBoolean("isDelete", true).commit();
							PrefsReader bprs = new PrefsReader(CcbApplication.jsonResults(), "bind_set", 0);
							bprs.openEditor().putBoolean("bind_click", true).commit();
						}
					}
				}
				catch (Exception e) {
					Logger.error(e.toString());
				}

				String txId = newsFlashHashMap.get("txId");
				// A chosen entry with a txId gets its local row marked -1, which the activity
				// later reads as already deleted. -2, -3 and -4 are then hidden with hideCurrent,
				// and -5 with hideGlobal.
				if (!AppHelper.isNullOrEmpty(txId)) {
					update(Integer.parseInt(txId), newsFlashHashMap.get("status"));
					LocalSysMsgDao dao = new LocalSysMsgDao(context);
					if ("-2".equals(txId)) {

						dao.hideCurrent("-2");
					}
					else if ("-3".equals(txId)) {

						dao.hideCurrent("-3");
					}
					else if ("-4".equals(txId)) {

						dao.hideCurrent("-4");
					}
					else if ("-5".equals(txId)) {

						dao.hideGlobal("-5");
					}
					dao.close();
				}
			}
			else {
				// Unchosen items keep their order, and ccblist items and maps stay paired in the
				// returned lists.
				rtnList.add(ccblist.get(i));
				rtnRedList.add(newsFlashHashMap);
			}
		}

		Bundle data = new Bundle();
		data.putSerializable("list", rtnList);
		data.putSerializable("redList", rtnRedList);

		// Closes the connection opened by update, so a later update reopens it.
		if (mydb != null) {
			mydb.close();
			mydb = null;
		}
		return data;
	}

	/**
	 * Opens the database on first use and sets only the first row found for txId to -1. No row
	 * is created when txId is unknown.
	 */
	private void update(int txId, String status) {
		if (mydb == null) {
			mydb = new FlashDatabase(context, "com.symetor.flash.db", 1);
		}
		Cursor cs = mydb.queryByTxId(txId);
		if (cs.getCount() != 0) {
			while (cs.moveToNext()) {
				int _id = cs.getInt(0);
				Logger.error("update========================" + _id + "txId=" + txId);
				mydb.updateRecord(_id, "-1", txId);
				// 跳出当前循环
				break;
			}
		}
		if (cs != null) {
			cs.close();
		}
	}

	static class ViewHolder {
		// 显示标题
		TextView newsFlashContentText;
		// 显示内容
		TextView newsFlashTimeText;
		// 用于标记是否被选中删除
		CheckBox newsFlashCheck;
	}

	public boolean isDeleteAll() {
		return isDeleteAll;
	}

	public void setDeleteAll(boolean isDeleteAll) {
		this.isDeleteAll = isDeleteAll;
	}

	/**
	 * 判断是否所有的都被选中
	 */
	private boolean isChoseAll() {
		// An empty list counts as all chosen.
		boolean isChoseAll = true;
		for (int i = 0; i < isDelete.length; i++) {
			if (!isDelete[i]) {
				isChoseAll = false;
				break;
			}
		}
		setDeleteAll(isChoseAll);
		return isChoseAll;
	}

	public interface KuaiXunCallBack {
		/**
		 * @param hasChoseAll
		 *            : true: 如果当前状态是删除全部选择状态，就改为 取消选择的字眼 false:
		 *            如果当前是删除取消选择状态，就改为全部选择的字眼。
		 */
		public void hasChoseAll(boolean hasChoseAll);

	}

	/**
	 * Only one callback is kept; a later call replaces it.
	 */
	public void setCallBack(KuaiXunCallBack callBack) {
		this.mCallBack = callBack;
	}
}
