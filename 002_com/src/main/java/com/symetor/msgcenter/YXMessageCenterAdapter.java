/*
 * Feeds the message center list, where each YXMessageBean wraps a DownloadMsgBean whose content is
 * JSON. Each row shows the text, a formatted time, an unread dot, a checkbox and per-row read and
 * delete actions. Every list given to the constructor, setList or setItems passes through
 * sortOrderByTime. That step drops entries with null beans or unparsable content, removes
 * duplicates by title plus seq, sorts with YXBeanSortUtil and copies the result into items. Row
 * actions write to the database and call the YXMessageCenterActivity instance captured once in the
 * constructor.
 */
package com.symetor.msgcenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.android.yxpush.b.DownloadMsgBean;
import com.symetor.android.yxpush.b.SessionStore;
import com.symetor.base.CcbApplication;
import com.symetor.btwapview.crypto.HashUtil;
import com.symetor.common.log.Logger;
import com.symetor.common.prefs.PrefsReader;
import com.symetor.msgcenter.bean.YXMessageBean;
import com.symetor.msgcenter.msgdb.YXDBUtil;
import com.symetor.msgcenter.util.YXBeanSortUtil;
import com.symetor.msgcenter.util.YXDateUtil;
import com.symetor.utils.AppHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渲染消息中心的listview
 */
public class YXMessageCenterAdapter extends BaseAdapter {
	/**
	 * Cleared and refilled in place for non-empty input, but replaced by a new list for null or
	 * empty input, so a reference taken earlier from getItems then no longer tracks the adapter.
	 */
	private List<YXMessageBean> items = new ArrayList<YXMessageBean>();
	private Context context;

	// 消息中心，是否显示checkbox
	private Boolean isShowCheckBox = false;
	private Boolean setCheckBox = false;
	private Boolean isSetRead = false;
	/**
	 * When false, the red dot is GONE whatever the read state.
	 */
	private boolean isShowRedDot = true;
	private Boolean isSetDelete = false;
	private YXMessageCenterActivity mYXMessageCenterActivity;

	static class ViewHolder {
		TextView newsFlashTimeTV;
		TextView newsFlashJiantouTV;
		TextView newsFlashContentTV;
		CheckBox newsFlashCheckBox;
		TextView newsFlashRedHot;
		TextView newsXian;
		LinearLayout newsLayout;
		TextView newsFlashRead;
		TextView newsFlashDelete;
	}

	public YXMessageCenterAdapter(Context context, List<YXMessageBean> items) {
		this.context = context;
		// The filters remove entries from the caller's list itself; the survivors are then copied
		// into items, so the caller's list object is not kept.
		sortOrderByTime(items);
		mYXMessageCenterActivity=YXMessageCenterActivity.getInstance();
	}

	/**
	 * itemId is not used; the whole list is redrawn.
	 */
	public void update(int itemId) {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 只负责排序，不做新增操作，新增操作在 setItems()
	 * 
	 * @param items
	 */
	public void setList(List<YXMessageBean> items) {
		// Does the same as setItems and the constructor: filter, dedupe, sort, replace.
		sortOrderByTime(items);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not used, so all listeners and
		// visibilities are set fresh each time.
		final ViewHolder vh = new ViewHolder();
		View view = LayoutInflater.from(context).inflate(
				R.layout.yx_message_center_item, null);
		setViewHolder(vh, view);
		view.setTag(vh);
		
		DownloadMsgBean detailBean = null;

		detailBean = items.get(position).getMsgBean();

		if (detailBean != null) {
			if (!TextUtils.isEmpty(detailBean.getContent())) {
				// 判断是否是标准的json串
				JSONObject allJson = null;
				try {
					// The text comes from newmsg.detail[0].content when "newmsg" exists, otherwise
					// from top-level "content"; e.g. {"content":"B"} shows B. Any parse error is
					// logged and leaves the text unset.
					allJson = new JSONObject(detailBean.getContent());
				} catch (JSONException e) {
					Logger.error("json异常" + e.toString());
				}
				if (allJson != null) {
					JSONObject newMsgJson = null;
					try {
						newMsgJson = allJson.getJSONObject("newmsg");// 解析newMsg这一层
					} catch (JSONException e) {
						Logger.error(e.toString());
					}
					String detailContent = "";
					if (newMsgJson != null) {
						try {
							JSONArray detailArr = newMsgJson
									.getJSONArray("detail"); // 解析detail对应的array
							detailContent = detailArr.getJSONObject(0)
									.getString("content");
							vh.newsFlashContentTV.setText(detailContent);
						} catch (JSONException e) {
							Logger.error(e.toString());
						}
					} else {
						try {
							detailContent = allJson.getString("content");// 解析content
							vh.newsFlashContentTV.setText(detailContent);
						} catch (JSONException e) {
							Logger.error(e.toString());
						}
					}
				}
			}
			if (!TextUtils.isEmpty(detailBean.getTime())) {
				String detail_dateTime;
				// Converts the yyyyMMddHHmmss time to yyyy/MM/dd HH:mm:ss by reformatting with
				// dashes and then replacing them.
				detail_dateTime = YXDateUtil.getStrByDate(
						YXDateUtil.getDateByString(detailBean.getTime(),
								"yyyyMMddHHmmss"),
						"yyyy-MM-dd HH:mm:ss");
				detail_dateTime = detail_dateTime.replaceAll("-", "/");
				vh.newsFlashTimeTV.setText(detail_dateTime);// 设置时间
			}
			vh.newsFlashJiantouTV.setVisibility(View.VISIBLE);
		}

		// The mark-read label shows for any isRead value other than "1".
		if ("1".equals((items.get(position).getMsgBean().getIsRead()))) {
			vh.newsFlashRead.setVisibility(View.GONE);
		} else {
			vh.newsFlashRead.setVisibility(View.VISIBLE);
		}
		vh.newsFlashRead.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Marks the bean read in memory, hands the item to the activity to store the
				// change, then hides the label and redraws.
				DownloadMsgBean detailBean = items.get(position).getMsgBean();
				detailBean.setIsRead("1");
				mYXMessageCenterActivity.updateMsgStatus(items.get(position));
				vh.newsFlashRead.setVisibility(View.GONE);
				notifyDataSetChanged();
			}
		});

		vh.newsFlashDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flags only this row as chosen, so the loop below deletes exactly one message;
				// e.g. with three items and position 1 the flags are false, true, false and items
				// 0 and 2 are kept.
				int iCount = items.size();
				boolean[] newsItemChoiceBooleanArray = new boolean[iCount];
				int position1 = 0;
				for (position1 = 0; position1 < iCount; position1++) {
					if (position1 == position) {
						newsItemChoiceBooleanArray[position1] = true;
					} else {
						newsItemChoiceBooleanArray[position1] = false;
					}
				}
				List<YXMessageBean> showTempDataStampList = new ArrayList<YXMessageBean>();

				// Without a logged-in user id, the one saved in the USER_ID prefs at the last
				// login is used for the database keys.
				String userid = CcbApplication.jsonResults().getLoginUserId();
				String lastStoreUserid = new PrefsReader(context, "USER_ID",
						0).getString("userId", "");
				// 未登录时使用本地最近一次登录的userID
				if (AppHelper.isNullOrEmpty(userid)) {
					Logger.debug("========= 非登录状态，读取本地userID : "
							+ lastStoreUserid);
					userid = lastStoreUserid;
				}
				for (int i = 0; i < iCount; i++) {
					boolean isCheck = newsItemChoiceBooleanArray[i];
					if (isCheck) {
						SessionStore ss = SessionStore
								.getInstance(context);
						// The stored row is deleted by session mbshid, user id, message type and
						// seq.
						YXDBUtil.getInstance(context)
								.deleteItemByMsgSeq(ss.getMbshid(), userid,
										items.get(i).getMsgBean().getType(),
										items.get(i).getMsgBean().getSeq());

						// When a message's title equals the hash of the user id, it is also
						// recorded through saveThousandMsgDeleted.
						if (items.get(i).getMsgBean().getTitle()
								.equalsIgnoreCase(HashUtil.hash(userid))) {
							YXDBUtil.getInstance(context)
									.saveThousandMsgDeleted(userid,
											items.get(i).getMsgBean());
						}
					} else {
						showTempDataStampList.add(items.get(i));
					}
				}
				// items is refilled in place so the adapter keeps its list object, and the
				// activity receives the same kept list.
				items.clear();
				items.addAll(showTempDataStampList);
				notifyDataSetChanged();
				mYXMessageCenterActivity.updateItems(showTempDataStampList);
			}
		});

		// 未读消息显示小红点
		if (!items.isEmpty() && items.size() > position) {
			// The isShowRedDot block further down sets this same view again, and its result is
			// what shows.
			if ("0".equals(items.get(position).getMsgBean().getIsRead())) {
				vh.newsFlashRedHot.setVisibility(View.VISIBLE);
			} else {
				vh.newsFlashRedHot.setVisibility(View.INVISIBLE);
			}
		}
		vh.newsFlashCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every checkbox click enables the delete button; the read button is enabled only
				// if some checked item is unread ("0"). Neither is disabled here.
				mYXMessageCenterActivity.setBtnDeleteClickable();
				if (vh.newsFlashCheckBox.isChecked()) {
					items.get(position).setCheck(true);
				} else {
					items.get(position).setCheck(false);
				}
				for (int i = 0; i < items.size(); i++) {
					if (items.get(i).isCheck()
							&& "0".equalsIgnoreCase(items.get(i).getMsgBean()
									.getIsRead())) {
						mYXMessageCenterActivity.setBtnReadClickable();
						break;
					}
				}

			}
		});

		// 是否显示Checkbox
		if (isShowCheckBox) {
			vh.newsFlashCheckBox.setVisibility(View.VISIBLE);
			// The checked state comes from the bean, so a redraw keeps the user's selections.
			vh.newsFlashCheckBox.setChecked(items.get(position).isCheck());// 设置checkbox的选中效果
		} else {
			vh.newsFlashCheckBox.setVisibility(View.GONE);
		}

		if (isShowRedDot) {
			if (!items.isEmpty() && items.size() > position) {
				if ("0".equals(items.get(position).getMsgBean().getIsRead())) {
					vh.newsFlashRedHot.setVisibility(View.VISIBLE);// 未读--展示
				} else {
					vh.newsFlashRedHot.setVisibility(View.INVISIBLE);// 已读--不显示
				}
			}
		} else {
			vh.newsFlashRedHot.setVisibility(View.GONE);
		}
		// In edit mode the per-row read and delete actions are hidden, overriding the visibility
		// set above.
		if(mYXMessageCenterActivity.getIsEdit()){
			vh.newsFlashRead.setVisibility(View.GONE);
			vh.newsFlashDelete.setVisibility(View.GONE);
		}

		return view;
	}

	private void setViewHolder(ViewHolder vh, View view) {
		vh.newsFlashContentTV = (TextView) view
				.findViewById(R.id.yx_news_flash_content);
		vh.newsFlashTimeTV = (TextView) view.findViewById(R.id.yx_news_flash_time);
		vh.newsFlashJiantouTV = (TextView) view
				.findViewById(R.id.yx_news_flash_jiantou);
		vh.newsFlashCheckBox = (CheckBox) view
				.findViewById(R.id.yx_news_flash_checkbox);
		vh.newsFlashRedHot = (TextView) view
				.findViewById(R.id.yx_news_flash_redhot);
		vh.newsXian = (TextView) view.findViewById(R.id.yx_news_xian);
		vh.newsLayout = (LinearLayout) view
				.findViewById(R.id.yx_news_flash_top_linear);
		vh.newsFlashRead = (TextView) view.findViewById(R.id.yx_news_flash_read);
		vh.newsFlashDelete = (TextView) view.findViewById(R.id.yx_news_flash_del);
	}

	public List<YXMessageBean> getItems() {
		return items;
	}

	public void setItems(List<YXMessageBean> items) {  // 新增消息的时候, 调用setItems
		sortOrderByTime(items);
	}

	private void sortOrderByTime(List<YXMessageBean> item) {
		// Null or empty input takes the else branch and installs a new empty list.
		if (item != null && item.size() != 0) {
			Logger.debug("===items===" + item.size());
			List<YXMessageBean> tempItems = removeNotLegalItem(item);
			tempItems = removeDuplicate(tempItems);
			Logger.debug("===items===" + tempItems.size());
			Collections.sort(tempItems, new YXBeanSortUtil());
			items.clear();    //清除原items
			items.addAll(tempItems);
			Logger.debug("===items===" + items.size());
			notifyDataSetChanged();
		} else {
			items = new ArrayList<YXMessageBean>();
			notifyDataSetChanged();
		}
	}

	/**
	 * 去重算法，如果已存在，则移除，目前应用于渲染消息列表时，判定重复数据
	 * 
	 * @param listall
	 * @return
	 */
	private List<YXMessageBean> removeDuplicate(List<YXMessageBean> listall) {
		// Keeps the first item for each title+seq key. j runs downward so a removal at j does not
		// shift indices still to be checked; e.g. keys A1, B2, A1 become A1, B2.
		if (listall == null || listall.size() == 0) {
			return new ArrayList<YXMessageBean>();
		} else {
			try {
				for (int i = 0; i < listall.size() - 1; i++) {
					for (int j = listall.size() - 1; j > i; j--) {
						if ((listall.get(i).getMsgBean().getTitle()
								+ listall.get(i).getMsgBean().getSeq())
								.equals(listall.get(j).getMsgBean().getTitle()
										+ listall.get(j).getMsgBean().getSeq())) {
							listall.remove(j);
						}
					}
				}
				return listall;
			} catch (Exception e) {
				// On an exception the list is returned as far as it was deduplicated.
				Logger.error(e.toString());
				return listall;
			}

		}
	}

	/**
	 * 去除item中不合法的单元，如果遇到异常情况应该移除，目前应用于渲染消息列表时，判定不合法数据
	 * 
	 * @param listall
	 * @return 合法的items
	 */
	private List<YXMessageBean> removeNotLegalItem(List<YXMessageBean> listall) {
		if (listall == null || listall.size() == 0) {
			return new ArrayList<YXMessageBean>();
		} else {
			try {
				// After each removal i is stepped back so the element that slides into slot i is
				// still checked. The parsed JSON is discarded; an entry stays only if its content
				// is non-empty and parses as a JSON object.
				for (int i = 0; i < listall.size(); i++) {
					DownloadMsgBean tempBean = listall.get(i).getMsgBean();
					if (tempBean == null) {
						listall.remove(i);
						i--;
					} else {
						if (!TextUtils.isEmpty(tempBean.getContent())) {
							// 这里判断是否是标准的json串，不是就移除
							JSONObject allJson = null;
							try {
								allJson = new JSONObject(
										tempBean.getContent());
							} catch (JSONException e) {
								Logger.error("json异常" + e.toString());
								listall.remove(i);
								i--;
							}
						} else {
							listall.remove(i);
							i--;
						}
					}

				}
				return listall;
			} catch (Exception e) {
				Logger.error(e.toString());
				return listall;
			}

		}

	}

	/**
	 * Both visibility setters redraw at once so every row picks up the new flag.
	 */
	public void setIsShowCheckBox(Boolean isShowCheckBox) {
		this.isShowCheckBox = isShowCheckBox;
		notifyDataSetChanged();
	}
	
	public void setIsShowRedDot(Boolean isShowRedDot) {
		this.isShowRedDot = isShowRedDot;
		notifyDataSetChanged();
	}

}
