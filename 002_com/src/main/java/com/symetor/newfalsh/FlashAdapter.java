package com.symetor.newfalsh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.common.log.Logger;
import com.symetor.common.prefs.PrefsReader;
import com.symetor.localmsg.LocalSysMsgDao;
import com.symetor.msgcenter.YXMessageCenterActivity;
import com.symetor.newfalsh.db.FlashDatabase;
import com.jalnerix.app.quote.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闪银适配器
 */
public class FlashAdapter extends BaseAdapter implements OnClickListener{
	
	/**
	 * These are the activity's own lists, not copies, so changes the activity makes show up on the
	 * next notifyDataSetChanged.
	 */
	private ArrayList<JSONObject> items;
	private ArrayList<HashMap<String, String>> statuses;
	private Context context;
	private LayoutInflater inflater;
	private Boolean showCheckBoxes = false; //是否显示多选框
	private Boolean showDeleteButtons = false; //是否显示删除按钮
	private Boolean deleteMode = false;
	private boolean showUnreadDot = true; //是否显示未读
	/**
	 * Keyed by list position, not txId, so entries refer to different items after the list shifts.
	 */
	public HashMap<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>(); //多选框发生改变则记录
	private Boolean btnReadClickable = false; //标记"标为已读"按钮是否可点击
	private YXMessageCenterActivity messageCenterActivity;

	/**
	 * dbHelper is accepted but never stored.
	 */
	public FlashAdapter(Context context, ArrayList<JSONObject> items, ArrayList<HashMap<String, String>> statuses, FlashDatabase dbHelper) {
		super();
		this.context = context;
		this.items = items;
		this.statuses = statuses;
		try {
			this.messageCenterActivity = YXMessageCenterActivity.getInstance();
		} catch (RuntimeException e) {
			// NewFlashActivity (快讯) builds it too, also before any message center was opened
		}
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Changes only the in-memory status; the stored row is updated by the caller.
	 */
	public void markRead(int position){
		HashMap<String, String> statusMap = statuses.get(position);
		statusMap.remove("status");
		statusMap.put("status", "1");
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void updateData(ArrayList<JSONObject> newItems, ArrayList<HashMap<String, String>> newStatuses){
		this.items = newItems;
		this.statuses = newStatuses;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder = new ViewHolder();
		// Inflates a new view on every call and never reuses convertView, so listeners and holder
		// state are always new.
		convertView = inflater.inflate(R.layout.news_flash_listvie_item,parent,false);
		bindViews(holder,convertView);
		convertView.setTag(holder);
		
		//闪银详情标为已读
		if(statuses.get(position).get("status").equals("1")){ //获取已读状态的闪银
			holder.flashMarkToRead.setVisibility(View.GONE);
		}else{
			holder.flashMarkToRead.setVisibility(View.VISIBLE);
		}
		
		holder.flashMarkToRead.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				PrefsReader BindReader = new PrefsReader(CcbApplication.jsonResults(), "bind_set", Context.MODE_PRIVATE);
				PrefsReader loginIntegratedReader = new PrefsReader(CcbApplication.jsonResults(), "login_integrated", Context.MODE_PRIVATE);
				if("0".equals(statuses.get(position).get("status").toString())){ //点击未读闪银表示已读
					String txId = null;
					try {
						txId = items.get(position).getString("txId");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					LocalSysMsgDao localSysDao = new LocalSysMsgDao(CcbApplication.jsonResults().appContext);
					// Negative txIds are local system entries, each with its own read bookkeeping,
					// and not server items.
					if("-1".equals(txId)){
						if("0".equals(statuses.get(position).get("status").toString())){
							FlashManager.record(FlashType.TYPE_NEWSETBINDINFO, 1);
							// Assumes the message center activity exists; getInstance is read once
							// when the adapter is built.
							messageCenterActivity.update(Integer.parseInt(txId), position);
						}
						BindReader.openEditor().putBoolean("bind_click", true).commit();
					}else if("-2".equals(txId)){
						if("0".equals(statuses.get(position).get("status").toString())){
							//在这里描绘消息为已读的轨迹
							localSysDao.markRead("-2");
							FlashManager.record(FlashType.TYPE_VOICE_FINGERPRINT, 1);
							messageCenterActivity.update(Integer.parseInt(txId), position);
						}
					}else if("-3".equals(txId)){
						if("0".equals(statuses.get(position).get("status").toString())){
							//在这里描绘消息为已读的轨迹
							localSysDao.markRead("-3");
							FlashManager.record(FlashType.TYPE_CCBSTORE, 1);
							messageCenterActivity.update(Integer.parseInt(txId), position);
						}
					}else if("-4".equals(txId)){
						if("0".equals(statuses.get(position).get("status").toString())){
							//在这里描绘消息为已读的轨迹
							localSysDao.markRead("-4");
							FlashManager.record(FlashType.TYPE_CCBCOCKPIT, 1);
							messageCenterActivity.update(Integer.parseInt(txId), position);
						}
					}else if("-5".equals(txId)){
						if("0".equals(statuses.get(position).get("status").toString())){
							//在这里描绘消息为已读的轨迹
							localSysDao.markGlobalRead("-5");
							FlashManager.record(FlashType.TYPE_THEME, 1);
							messageCenterActivity.update(Integer.parseInt(txId), position);
						}
					}else if("-6".equals(txId)){
						if("0".equals(statuses.get(position).get("status").toString())){
							FlashManager.record(FlashType.TYPE_CCBLOGININTEGRATED, 1);
							messageCenterActivity.update(Integer.parseInt(txId), position);
						}
						loginIntegratedReader.openEditor().putBoolean("login_integrated_click", true).commit();
					}else{
						messageCenterActivity.update(Integer.parseInt(txId), position);
					}
					//记录闪银详情已被点击
					FlashManager.record(FlashType.TYPE_NEWSETBINDINFO, 1);
					
					holder.flashMarkToRead.setVisibility(View.GONE);
					notifyDataSetChanged();
				}
			}
		});
		holder.flashDelete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				messageCenterActivity.setDelete(position);
				notifyDataSetChanged();
			}
		});
		// deleteMode is never set to true in this class, so this block does not run here.
		if(deleteMode){
			messageCenterActivity.setDelete();
			notifyDataSetChanged();
		}
		try {
			if(!statuses.isEmpty() && statuses.size() > position){
				//获取未读的闪银
				if("0".equals(statuses.get(position).get("status").toString())){
					holder.voiceListItemStatus.setVisibility(View.VISIBLE);
				}else{
					holder.voiceListItemStatus.setVisibility(View.INVISIBLE);
				}
			}
			holder.voiceListItemTitle.setText(items.get(position).getString("txTitle"));
			holder.voiceListItemDesc.setText(items.get(position).getString("content"));
			
		} catch (JSONException e) {
			Logger.error(e.toString());
		}
		/**
		 * 闪银multiple check box状态记录
		 */
		holder.flashCheckBox.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 删除按钮可点击；有选中的未读闪银时标为已读按钮可点击
				messageCenterActivity.setBtnDeleteClickable();
				if(holder.flashCheckBox.isChecked()){
					checkedStates.put(position, true);
				}else{
					checkedStates.put(position, false); 
				}
				// Walks keys from 0 up to the map size and assumes positions are filled without
				// gaps; a missing key makes get() return null and throws on unboxing.
				for(int index=0; index<checkedStates.size(); index++){
					if(checkedStates.get(index) && ("0".equalsIgnoreCase(statuses.get(index).get("status").toString()))){
						messageCenterActivity.setBtnReadClickable();
						break;
					}
				}
			}
		});

		if (showCheckBoxes) {
			// 设置多选CheckBox
			holder.flashCheckBox.setVisibility(View.VISIBLE);
			if (!checkedStates.containsKey(position)) {
				checkedStates.put(position, false);
			}
			// A position not seen before defaults to unchecked when check mode is on.
			holder.flashCheckBox.setChecked(checkedStates.get(position));
		} else {
			holder.flashCheckBox.setVisibility(View.GONE);
		}

		if (showUnreadDot) {
			//是否显示未读
			if(!statuses.isEmpty() && statuses.size() > position){
				//获取未读的闪银
				if("0".equals(statuses.get(position).get("status").toString())){
					holder.voiceListItemStatus.setVisibility(View.VISIBLE);
				}else{
					holder.voiceListItemStatus.setVisibility(View.INVISIBLE);
				}
			}
		} else {
			holder.voiceListItemStatus.setVisibility(View.GONE);
		}
		// In edit mode the per-row buttons are hidden, whatever was set above (快讯 has no edit mode).
		if(messageCenterActivity != null && messageCenterActivity.getIsEdit()){
			holder.flashMarkToRead.setVisibility(View.GONE);
			holder.flashDelete.setVisibility(View.GONE);
		}
		return convertView;
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.delete) {
			Logger.error("删除");
		}
		
	}
	
	private void bindViews(ViewHolder holder, View convertView) {
		holder.voiceListItemTitle = (TextView) convertView.findViewById(R.id.ccb_flash_list_item_title);
		holder.voiceListItemDesc = (TextView) convertView.findViewById(R.id.ccb_flash_list_item_desc);
		holder.voiceListItemStatus = (TextView) convertView.findViewById(R.id.ccb_flash_list_item_status);
		holder.flashCheckBox = (CheckBox) convertView.findViewById(R.id.flash_checkbox);
		holder.flashMarkToRead = (TextView) convertView.findViewById(R.id.ccb_flash_adapter_btn_markRead);
		holder.flashDelete = (TextView) convertView.findViewById(R.id.ccb_flash_adapter_btn_delete);
	}

	/**
	 * 显示多选框
	 * @param isShow
	 */
	public void setCheckMode(Boolean isShow){
		this.showCheckBoxes = isShow;
		notifyDataSetChanged();
	}
	
	/**
	 * 是否显示未读
	 * @param isShow
	 */
	public void setUnreadDotVisible(Boolean isShow){
		this.showUnreadDot = isShow;
		notifyDataSetChanged();
	}
	
	static class ViewHolder {
		TextView voiceListItemTitle;
		TextView voiceListItemDesc;
		TextView voiceListItemStatus;
		CheckBox flashCheckBox;
		TextView flashMarkToRead; //标为已读
		TextView flashDelete; //删除
	}

}
