/*
 * Feeds a list of BranchInfo rows to an Android list view, showing each branch's node name in one
 * text view per row. Recycled row views keep their TextView in a ViewHolder stored as the view
 * tag, so the lookup runs once per inflated row.
 */
package com.symetor.openservice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import com.brinolin.main.R;

public class BranchAdapter extends BaseAdapter {
	private List<BranchInfo> branches;
	LayoutInflater inflater;

	public BranchAdapter(Context context, List<BranchInfo> paramBranches) {
		inflater = LayoutInflater.from(context);
		this.branches = paramBranches;
	}

	@Override
	public int getCount() {
		return branches.size();
	}

	@Override
	public Object getItem(int position) {
		return branches.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final BranchInfo branch = branches.get(position);
		ViewHolder holder;
		// findViewById only runs when a fresh row is inflated; a recycled convertView gets its
		// holder back from the tag and just has its text replaced.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.open_service_branch_list_item, null);
			holder = new ViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.nameText);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nameText.setText(branch.getNodeName());
		return convertView;
	}

	private class ViewHolder {
		TextView nameText;
	}
}
