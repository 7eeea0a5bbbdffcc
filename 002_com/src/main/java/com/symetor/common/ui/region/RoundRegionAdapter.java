/*
 * Lays out a grouped list in which each row's background corners depend on its place in its group:
 * top-rounded for a group's first row, bottom-rounded for its last, square in between, and rounded
 * on both ends when it stands alone. computePositionTypes walks the group sizes that subclasses
 * report through getSectionCount and getSectionSize, and stores one style per flat list position
 * in positionTypes. getView looks that style up, maps the flat position back to a group and an
 * index with locateSection, shows the element's name, and shows the group title above a group's
 * first row. notifyDataSetChanged recomputes the styles before the list redraws.
 */
package com.symetor.common.ui.region;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.common.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 圆角listView的adapter实现<br>
 * 根据传来的数据动态调整第一行和最后一行item的背景圆角。<br>
 *
 */
public abstract class RoundRegionAdapter extends BaseAdapter {

	// adapter的tag
	private String adapterTag = "EbsRoundListViewAdapter";
	// 第一行
	final Integer POS_FIRST = 1;

	// 最后一行
	final Integer POS_LAST = 2;

	// 中间行
	final Integer POS_MIDDLE = 3;

	// 只有一行
	final Integer POS_ONLY = 4;

	// 整个list条目数量
	private int itemCount = 0;

	// 当前定位到的条目所在的section
	private int sectionIndex = 0;

	// 当前定位到的条目在section中的位置
	private int itemIndexInSection = 0;

	// 存放数据的list，list中的每个元素为一个section，每个section中的每个元素为一个cell
	protected List<List<Object>> sections;

	Context context;

	// 用于记录整个list的itemPosition,和该item应显示为什么圆角type
	Map<Integer, Integer> positionTypes;
	/**
	 * Group titles are indexed like sections. They may be null, and then every header is left
	 * blank.
	 */
	protected List<String> titles;
	/**
	 * 构造函数
	 * 
	 * @param sections
	 *            所有的数据
	 * @param context
	 *            上下文
	 * @param titles
	 *            每个section的标题
	 */
	public RoundRegionAdapter(List<List<Object>> sections, Context context,List<String> titles) {
		this.sections = sections;
		this.context = context;
		positionTypes = new HashMap<Integer, Integer>();
		this.titles = titles;
		// Runs the subclass's getSectionCount and getSectionSize from inside this constructor,
		// before the subclass constructor body, so those methods can only use state that is
		// already set at that point.
		computePositionTypes();
	}

	@Override
	public int getCount() {
		// Counts the elements actually held in sections. This can differ from the sum of
		// getSectionSize, and computePositionTypes handles a mismatch in either direction.
		return countItems();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the data; getChildItem returns the element at a
		// position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// 创建视图缓存对象
			holder = new ViewHolder();
			// 加载布局
			convertView = LayoutInflater.from(context).inflate(
					R.layout.ebs_region_list_title, null);
			holder.valueText = (TextView) convertView
					.findViewById(R.id.textValue);
			holder.sectionHeader = (TextView)convertView.findViewById(R.id.sectionHeader);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// 该条目应使用的圆角类型
		int pos = positionTypes.get(position);

		// Must run before the element lookup below, because locateSection writes the
		// itemIndexInSection field that the lookup reads. This local sectionIndex shadows the
		// field of the same name. The unboxing of positionTypes.get just above fails if a position
		// has no entry.
		int sectionIndex = locateSection(position);

		List<Object> section = sections.get(sectionIndex);
		// 设置条目的文字显示
		Object o = section.get(itemIndexInSection);
		// Only Province and City elements set the text; any other element type leaves whatever
		// text the recycled view already shows.
		if (o instanceof Province) {
			holder.valueText.setText(String.valueOf(((Province)o).getName()));
		} else if (o instanceof City) {
			holder.valueText.setText(String.valueOf(((City)o).getName()));
		}
		// 宽度充满父布局，高度为自适应
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		
		// 设置上边距为-2，其余边距为0
		params2.setMargins(0, -2, 0, 0);
		// Cases 1 to 4 are POS_FIRST, POS_LAST, POS_MIDDLE and POS_ONLY. Last and middle rows keep
		// the -2 top margin, so each overlaps the row above. First and lone rows reset the margin
		// to 0 and show the header.
		switch (pos) {
		case 1:
			holder.valueText.setBackgroundResource(R.drawable.ebs_region_top_round); // 加载上圆角背景
			holder.sectionHeader.setVisibility(View.VISIBLE);
			params2.setMargins(0, 0, 0,
					0);
			// 设置子条目的布局参数
			holder.valueText.setLayoutParams(params2);
			break;
		case 2:
			holder.valueText
					.setBackgroundResource(R.drawable.ebs_region_bottom_round); // 加载下圆角背景
			// 设置子条目的布局参数
			holder.valueText.setLayoutParams(params2);
			holder.sectionHeader.setVisibility(View.GONE);
			break;
		case 3:
			holder.valueText.setBackgroundResource(R.drawable.ebs_region_no_round); // 加载无圆角背景
			holder.sectionHeader.setVisibility(View.GONE);
			// 设置子条目的布局参数
			holder.valueText.setLayoutParams(params2);
			break;
		case 4:
			holder.valueText
					.setBackgroundResource(R.drawable.ebs_region_bottom_and_top_round); // 加载上下圆角背景
			holder.sectionHeader.setVisibility(View.VISIBLE);
			params2.setMargins(0, 0, 0,
					0);
			// 设置子条目的布局参数
			holder.valueText.setLayoutParams(params2);
			break;
		}
		// Only a group's first row or a lone row shows a title, taken from titles at the group's
		// index. Every other row blanks the header, so a recycled view does not keep an old title.
		if(titles != null&&(pos == 1 || pos ==4)){
			String title = titles.get(sectionIndex);
			holder.sectionHeader.setText(title);
		}else{
			holder.sectionHeader.setText("");
		}
		return convertView;
	}

	/**
	 * 计算列表总共有多少条数据，并生成每条数据要显示使用什么样式背景
	 * */
	public void computePositionTypes() {
		// pos counts the rows placed in the second phase below, which styles data beyond what
		// getSectionSize reports.
		int pos = 0;
		itemCount = countItems();
		int itemPos = 0;// item在列表中的相对位置
		int sectionCount = getSectionCount();
		// 计算每个item应使用什么样的背景圆角
		if (sectionCount == 0)
			return;
		// Entries are written for positions 0 to itemCount - 1 and never removed, so after a
		// recompute any keys past a smaller new count keep their old values.
		for (int section = 0; section < sectionCount; section++) {
			int sectionSize = getSectionSize(section);
			for (int index = 0; index < sectionSize; ++index) {
				// Stops filling once itemCount rows are styled, which happens when getSectionSize
				// claims more rows than sections holds. This break ends only the current group.
				if (itemPos == itemCount) {
					break;
				}
				if (index == 0 && sectionSize == 1) {
					// 如果只有一个条目则采用上下圆角背景
					positionTypes.put(itemPos++, POS_ONLY);
					break;
				}
				if (index == 0) {
					// 如果是某个section的第一条则采用上圆角背景
					positionTypes.put(itemPos++, POS_FIRST);
				} else if (index == sectionSize - 1) {
					// 如果是某个section的最后一条则采用下圆角背景
					positionTypes.put(itemPos++, POS_LAST);
				} else {
					// 不是上边两种情况的则采用无圆角背景
					positionTypes.put(itemPos++, POS_MIDDLE);
				}
			}
		}

		// When itemCount is 0, no row was styled and key -1 is absent, so the method stops here.
		if (positionTypes.get(itemPos - 1) == null) // 数据源中该position对应的值为null
			return;
		boolean firstComplete = true;
		int lastType = positionTypes.get(itemPos - 1);
		// If the walk stopped in the middle of a group, its last styled row is closed as a lone
		// row. For example, itemCount 2 with one group sized 3 gives FIRST at 0 and MIDDLE at 1,
		// and then 1 becomes ONLY. firstComplete then marks that any surplus run gets no first
		// row.
		if (lastType == POS_FIRST || lastType == POS_MIDDLE) {
			// 最后一个已计算的条目改为上下圆角背景
			positionTypes.put(itemPos - 1, POS_ONLY);
			firstComplete = false;
		}
		// Rows that sections holds beyond the reported group sizes form one extra run styled by
		// the loop below.
		int surplusPos = itemCount - itemPos;
		if (itemPos >= itemCount) {
			return;
		}
		// For example, itemCount 4 with one group sized 2 gives FIRST and LAST to rows 0 and 1.
		// surplusPos is then 2, so row 2 gets FIRST and row 3 gets LAST. When firstComplete is
		// false, the run's first row is MIDDLE instead, and a surplus of exactly 1 gets ONLY.
		while (true) {
			if (pos == surplusPos) {
				return;
			}
			if (surplusPos == 1) {
				// 如果只有一个条目则采用上下圆角背景
				positionTypes.put(itemPos++, POS_ONLY);
				return;
			}
			if (pos == 0 && firstComplete) {
				// 如果是第一条则采用上圆角背景
				positionTypes.put(itemPos++, POS_FIRST);
			} else if (pos == surplusPos - 1) {
				// 如果是最后一条则采用下圆角背景
				positionTypes.put(itemPos++, POS_LAST);
			} else {
				// 不是上边两种情况的则采用无圆角背景
				positionTypes.put(itemPos++, POS_MIDDLE);
			}
			++pos;
		}

	}

	/**
	 * 根据当条目的position定位该条目属于第几组数据，同时标记该item在section中的位置
	 * 
	 * @param position
	 *            item位置
	 * */
	private int locateSection(int position) {
		int index = 0;
		int size;
		int sectionCount = getSectionCount();
		// Adds group sizes until the running total passes position. For example, sizes 3 and 2
		// with position 4 reach total 5 in group 1, with index 4 - 3 = 1 inside it.
		for (int section = 0; section < sectionCount; section++) {
			size = getSectionSize(section);
			index += size; // index记录当前section的最大值
			if (index > position) {
				// 如果当前子条目的position小于index说明该条目应属于当前组
				sectionIndex = section;
				itemIndexInSection = position - (index - size);
				return section;
			}
		}

		// A position past every group returns sectionCount and leaves both fields unchanged.
		return sectionCount;
	}

	/**
	 * 获取子条目
	 * */
	public Object getChildItem(int position) {
		if (sections != null) {
			// Called for its side effect on sectionIndex and itemIndexInSection. Any failure in
			// the lookup is printed and null is returned.
			locateSection(position);
			try {
				return sections.get(sectionIndex).get(itemIndexInSection);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	abstract public int getSectionCount();

	abstract public int getSectionSize(int section);

	/**
	 * 列表数据变化时重新计算条目的类型
	 * */
	@Override
	public void notifyDataSetChanged() {
		// Recomputes the styles first, so the redraw that super triggers reads the new ones.
		computePositionTypes();
		super.notifyDataSetChanged();
	}

	protected static class ViewHolder {

		TextView valueText;
		
		TextView sectionHeader;
	}

	/**
	 * 计算列表中一共有多少data
	 * */
	private int countItems() {
		// Returns 0 when sections is null, and in that case leaves itemCount as it was.
		int count = 0;
		if (sections != null) {
			for (List<Object> list : sections) {
				count += list.size();
			}

			itemCount = count;
		}
		return count;
	}
}
