/*
 * Feeds a ListView from parallel lists of icons, labels, extra infos and edit-mode flags, with one
 * row per icon. getView inflates a row layout only when no view is recycled and caches its child
 * views in a ViewHolder tag for reuse. For rows whose edit flag is set, a MenuItem extra info that
 * is already a favourite shows a protection overlay in place of the check mark; other such rows
 * show the check mark according to the checked array, which setChecked updates.
 */
package com.symetor.biz.favor;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.common.log.Logger;
import com.symetor.menu.MenuItem;
import com.brinolin.main.R;

import java.util.List;

public class FavorItemAdapter extends BaseAdapter {

	private static class ViewHolder {
		ImageView icon;
		TextView label;
		ImageView checkMark;
	}

	private List<Drawable> icons;

	private List<String> labels;
	
	private List<? extends Object> extraInfos;
	
	private List<Boolean> editModes;
	
	private Context context;

	/**
	 * One flag per row, sized from icons at construction; setChecked indexes it directly, so
	 * positions must stay below that original icon count.
	 */
	private boolean[] checked;

	FavorItemAdapter(Context context, List<Drawable> icons , List<String> labels , List<? extends Object> extraInfos,List<Boolean> editModes) {
		// Only icons and labels are checked for null; labels, extra infos and edit modes must each
		// hold at least getCount() entries, since getView reads them by position.
		if (icons != null && labels != null) {
			this.extraInfos=extraInfos;
			this.icons = icons;
			this.labels = labels;
			this.context = context;
			this.editModes=editModes;
			checked = new boolean[icons.size()];
		} else
			throw new NullPointerException("数组 null Pointer");
	}

	public int getCount() {
		return icons.size();
	}

	public Object getItem(int position) {
		return labels.get(position);
	}
	
	public Object getExtraInfo(int position) {
		if(extraInfos!=null){
			return extraInfos.get(position);
		}else{
			return null;
		}
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.common_textview_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.item_icon);
			holder.label = (TextView) convertView.findViewById(R.id.item_text);
			holder.checkMark = (ImageView) convertView
					.findViewById(R.id.check_mark);
			convertView.setTag(holder);
		}

		// holder is still null only when convertView was recycled, so the cached holder is read
		// back from its tag.
		if (holder == null) {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.icon.setBackgroundDrawable(icons.get(position));
		holder.label.setText(labels.get(position));
		
		// The check mark and overlay are updated only for rows whose edit flag is true.
		if(editModes.get(position)){
			boolean checkFlag=false;
			if(extraInfos !=null){
				Object extraInfo=extraInfos.get(position);
				if(extraInfo instanceof MenuItem ){// 最爱图标是否显示为选中
					MenuItem item= (MenuItem) extraInfo;
					checkFlag=item.isFavor();
					if(checkFlag){
						Logger.info(( item).getName()+" 已添加到我的最爱");
					}else{
						Logger.info(item.getName()+" XXXX未添加");
					}
				}else{
					Logger.info("extraInfo 非 AbstractMenu");
				}
			}
			if(!checkFlag){
				holder.checkMark.setBackgroundResource(R.drawable.pitch);
				if (!checked[position]) {
					holder.checkMark.setVisibility(View.INVISIBLE);
				} else {
					holder.checkMark.setVisibility(View.VISIBLE);
				}
				convertView.findViewById(R.id.favor_protect_view).setVisibility(View.GONE);
			}else{//已添加到最爱
				holder.checkMark.setVisibility(View.GONE);
				convertView.findViewById(R.id.favor_protect_view).setVisibility(View.VISIBLE);
			}
		}
		
		return convertView;
	}

	public void setChecked(int position, boolean status) {
		this.checked[position] = status;
	}

}
