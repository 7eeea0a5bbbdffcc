/*
 * Lists payable periods for the chosen business and lets the user pick one before confirming.
 * onCreate must call loadRecords before bindViews: loadRecords fills records and sizes randomIds,
 * and bindViews builds the rows, which preselects item 0 and sets selectedIndex, before it reads
 * records.get(selectedIndex). Each item pairs a summary row, holding a hand-managed radio button
 * and a toggle icon, with a hidden detail block. The shared itemViews, randomIds and selectedIndex
 * fields tie the click listeners together. The confirm button forwards the incoming extras merged
 * with the selected record to RecieveComfirmInfoActivity.
 */
package com.vellarex.mobilepayment.ysh;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.symetor.common.listener.DensityUtil;
import com.brinolin.main.R;
import com.vellarex.mobilepayment.ysh.util.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * 缴费信息确认收款
 * 
 */
public class RecieveFillInfoActivity extends BaseActivity {

	private TextView paySumView, barNumberView, barTimesView, payerView;
	private LinearLayout listContainer;
	/**
	 * Every record needs barNumber, barTimes, payContent, paySum and mention, since buildList
	 * calls toString on each of them.
	 */
	private List<Map<String,String>> records = new ArrayList<Map<String,String>>();
	private Context context = this;
	/**
	 * -1 until buildItemRow checks item 0; afterwards it is the index of the checked radio button.
	 */
	private int selectedIndex = -1;
	/**
	 * One wrapper layout per item in list order; index i here matches records index i and the
	 * detail block with view ID i.
	 */
	private List<View> itemViews = new ArrayList<View>();
	private int [] randomIds;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recieve_fill_info);
		try {
			loadRecords();
			initTitleBar("收银台", null);
			bindViews();
		} catch (Exception e) {
			AppLogger.warn("RecieveFillInfoActivity", "异常信息："+e.getStackTrace());
		}
	}

	/**
	 * Three fixed period records with the same amount, 12.00, and different bill numbers and
	 * periods.
	 */
	private void loadRecords() {//加载数据
		Map<String,String> tmp1 = new HashMap<String,String>();
		tmp1.put("barNumber","12309");
		tmp1.put("barTimes", "第09期");
		tmp1.put("payContent", "编号123月期次09 ");
		tmp1.put("paySum", "12.00");
		tmp1.put("mention", "232");
		records.add(tmp1);
		
		Map<String,String> tmp2 = new HashMap<String,String>();
		tmp2.put("barNumber","12310");
		tmp2.put("barTimes", "第10期");
		tmp2.put("payContent", "编号123月期次10 ");
		tmp2.put("paySum", "12.00");
		tmp2.put("mention", "232");
		records.add(tmp2);
		
		Map<String,String> tmp3 = new HashMap<String,String>();
		tmp3.put("barNumber","12311");
		tmp3.put("barTimes", "第11期");
		tmp3.put("payContent", "编号123月期次11 ");
		tmp3.put("paySum", "12.00");
		tmp3.put("mention", "232");
		records.add(tmp3);
		
		// Sized here, after all records are added, so buildList has one slot per record.
		randomIds = new int[records.size()];
	}

	private void bindViews() {
		listContainer = (LinearLayout) findViewById(R.id.ysh_recieve_fill_info_list);
		// buildList runs first because building item 0 sets selectedIndex to 0; the lookup a few
		// lines below depends on it.
		listContainer.addView(buildList(records));
		
		barNumberView = (TextView) findViewById(R.id.ysh_recieve_fill_info_bar_number);
		barTimesView = (TextView) findViewById(R.id.ysh_recieve_fill_info_bar_times);
		payerView = (TextView) findViewById(R.id.ysh_recieve_fill_info_payer);
		paySumView = (TextView) findViewById(R.id.ysh_recieve_fill_info_pay_sum);
		barNumberView.setText(getIntent().getStringExtra("barNumber"));
		barTimesView.setText(getIntent().getStringExtra("barTimes"));
		payerView.setText(getIntent().getStringExtra("payer"));
		// Shows the amount of the record at selectedIndex, which is 0 at this point, so 12.00 from
		// the first sample record.
		paySumView.setText(records.get(selectedIndex).get("paySum"));
	}

	/* (non-Javadoc)
	 * @see com.vellarex.mobilepayment.ysh.BaseActivity#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int a = v.getId();
		
		// Back closes this screen, then applies the back transition.
		if(a==R.id.ysh_recieve_fill_info_back){
			this.finish();
			applyBackTransition();
		}else if(v.getId() == R.id.ysh_action_bar_right_btn){//确认按钮
			Intent intent = new Intent(context,RecieveComfirmInfoActivity.class);
			// 首页的输入与选中的一期交给确认页
			intent.putExtras(getIntent());
			// Record entries are added after the copied extras, so same-named keys are
			// overwritten: barNumber and barTimes from the first page become the record's, e.g.
			// 12309 and 第09期 for item 0.
			for (Map.Entry<String, String> field : records.get(selectedIndex).entrySet()) {
				intent.putExtra(field.getKey(), field.getValue());
			}
			startActivity(intent);
			applyForwardTransition();
		}
	}

	/**
	 * Builds one vertical layout holding, per record, a summary row followed by a detail block
	 * that starts hidden; every wrapper is also appended to itemViews, which the click listeners
	 * index by position.
	 */
	public View buildList(final List<Map<String,String>> listData) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		
		for(int i = 0;i < listData.size(); i++){//为每一项的单选按钮生成随机ID
			Random random = new Random();
			// Each value falls in the range 100 to 199 and is drawn again while an earlier item
			// holds it, since a click checks every radio button with its ID.
			randomIds[i] = random.nextInt(100)+100;
			for (int j = 0; j < i; j++) {
				if (randomIds[j] == randomIds[i]) {
					randomIds[i] = random.nextInt(100)+100;
					// Setting j to -1 restarts the scan at 0 after the loop's increment, so a
					// redrawn value is checked against every earlier ID again. E.g. if item 0
					// holds 150 and item 1 draws 150, item 1 redraws and is rechecked from item 0.
					j = -1;
				}
			}
		}
		
		for (int i = 0; i < listData.size(); i++) {//一条完整的数据包括：业务名称、价格、期次
			LinearLayout tmpLayout = new LinearLayout(context);
			tmpLayout.setOrientation(LinearLayout.VERTICAL);
			
			Map<String,String> unit = listData.get(i);
			
			// The summary row shows barNumber and barTimes and receives the item's radio ID; the
			// detail block gets view ID i so the listeners can find it.
			LinearLayout row = buildItemRow(unit.get("barNumber").toString(), unit.get("barTimes").toString(),i,randomIds[i]);
			LinearLayout detailRow = buildDetailLayout(unit.get("payContent").toString(),unit.get("paySum").toString(),unit.get("mention").toString(),i);
			detailRow.setVisibility(View.GONE);
			
			// Every item except the last gets the center background on both parts; the last item's
			// detail block gets the bottom background.
			if(i<listData.size()-1){//设置数据列表的背景
				row.setBackgroundResource(R.drawable.ysh_item_center_bg);
				detailRow.setBackgroundResource(R.drawable.ysh_item_center_bg);
			}else{
				detailRow.setBackgroundResource(R.drawable.ysh_item_bottom_bg);
			}
			
			tmpLayout.addView(row);
			tmpLayout.addView(detailRow);
			
			layout.addView(tmpLayout);
			itemViews.add(tmpLayout);
		}
		return layout;
	}
	
	/**
	 * Detail block with one 50.5 dp line for each label and value pair: content, amount and
	 * remark. Its view ID is the item position, which the radio and toggle listeners pass to
	 * findViewById on the item's wrapper.
	 */
	private LinearLayout buildDetailLayout(String payContent,String paySum,String mention,int posInList){
		LinearLayout detailLayout = new LinearLayout(context);
		detailLayout.setId(posInList);
		detailLayout.setOrientation(LinearLayout.VERTICAL);
		
		String [] tips = new String[]{"付款内容:","付款金额:","备注:"};
		String [] contents = new String[]{payContent,paySum,mention};
		
		// One params object is shared by all three labels, giving each a 5 dp left and 10 dp right
		// margin; labels are fixed at 65 dp and right-aligned so the values line up.
		LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		labelParams.setMargins(DensityUtil.dipToPx(context, 5), 0, DensityUtil.dipToPx(context, 10), 0);
		
		for(int i = 0;i<tips.length;i++){
			LinearLayout inner = new LinearLayout(context);
			AbsListView.LayoutParams innerParams = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,DensityUtil.dipToPx(context, 50.5f));
			inner.setGravity(Gravity.CENTER_VERTICAL);
			inner.setLayoutParams(innerParams);
			inner.setOrientation(LinearLayout.HORIZONTAL);
			
			TextView label = new TextView(context);
			label.setTextAppearance(context, R.style.Ysh_text_style);
			label.setText(tips[i]);
			label.setLayoutParams(labelParams);
			label.setWidth(DensityUtil.dipToPx(context, 65));
			label.setGravity(Gravity.RIGHT);
			
			TextView content = new TextView(context);
			content.setText(contents[i]);
			content.setTextAppearance(context, R.style.Ysh_text_style);
			
			inner.addView(label);
			inner.addView(content);
			
			detailLayout.addView(inner);
		}
		
		return detailLayout;
	}

	/**
	 * 数据列表的项目生成,限于每一个缴费期的项目生成
	 * @param fromAccount
	 * @param toAccount
	 * @param posInList
	 */
	@SuppressWarnings({ "deprecation", "rawtypes", "unchecked" })
	private LinearLayout buildItemRow(String fromAccount, String toAccount, final int posInList,int rId) {
		// Builds the summary row: radio button, two equal-weight texts and a toggle icon.
		LinearLayout linearLayout = new LinearLayout(context);
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				DensityUtil.dipToPx(context, 50.5f));
		// The negative top margin pulls each row 2 dp up over the item above it.
		layoutParam.setMargins(0, -DensityUtil.dipToPx(context, 2), 0, 0);
		linearLayout.setLayoutParams(layoutParam);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout row = new LinearLayout(context);
		AbsListView.LayoutParams rowParams = new AbsListView.LayoutParams(
				LayoutParams.MATCH_PARENT, DensityUtil.dipToPx(context, 50.5f));

		linearLayout.setGravity(Gravity.CENTER_VERTICAL);
		row.setLayoutParams(rowParams);
		row.setBackgroundResource(R.drawable.ysh_item_center_bg);

		LinearLayout.LayoutParams radioParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		radioParams.setMargins(DensityUtil.dipToPx(context, 15), 0, 0, 0);
		RadioButton radio = new RadioButton(context);
		radio.setLayoutParams(radioParams);
		// The listener matches the clicked button against randomIds by this ID; detail blocks use
		// IDs 0 to 2 for the three records, below the 100 to 199 radio range.
		radio.setId(rId);
		// The first item is checked when built, which gives selectedIndex its starting value of 0.
		if (posInList == 0) {
			radio.setChecked(true);
			selectedIndex = 0;
		}
		// The radio buttons sit in separate row layouts rather than one group, so this listener
		// enforces the single selection itself.
		radio.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int a = v.getId();//获取RadioButton的ID
				// The radio whose ID equals the clicked one is checked and its position is taken
				// from its detail block's ID; every other radio is unchecked. E.g. clicking item
				// 2's radio sets selectedIndex to 2 and unchecks items 0 and 1.
				for (int i = 0; i < records.size(); i++) {//检索每一个数据列表项目
					View unitInList = itemViews.get(i);
					View detailRow = unitInList.findViewById(i);
					RadioButton radio = (RadioButton) unitInList.findViewById(randomIds[i]);
					if (a == radio.getId()) {
						radio.setChecked(true);
						selectedIndex = detailRow.getId();
						AppLogger.info("RecieveFillInfoActivity", "当前选中项是listData的第" + selectedIndex
								+ "项");
						Map<String,String> selectedRecord = records.get(selectedIndex);
						Set eset = selectedRecord.entrySet();
						// Logs each key and value of the selected record.
						for (Iterator iter = eset.iterator(); iter.hasNext();) {//显示选中项的所有信息
							Map.Entry entry = (Map.Entry) iter.next();
							String key = (String) entry.getKey();
							String val = (String) entry.getValue();
							AppLogger.info("RecieveFillInfoActivity", key + " ： "
									+ val + "\n");
						}
						continue;
					} else
						radio.setChecked(false);
				}
			}
		});

		LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		TextView fromView = new TextView(context);
		fromView.setText(fromAccount);
		fromView.setTextAppearance(context, R.style.Ysh_text_style);
		fromView.setGravity(Gravity.CENTER_HORIZONTAL);

		fromView.setGravity(Gravity.CENTER_HORIZONTAL);
		fromView.setSingleLine();
		// Width 0 with weight 1 on both texts splits the row's free space evenly between them.
		labelParams.width = 0;
		labelParams.weight = 1;
		labelParams.setMargins(DensityUtil.dipToPx(context, 10), 0,
				DensityUtil.dipToPx(context, 2), 0);
		fromView.setLayoutParams(labelParams);

		LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		TextView toView = new TextView(context);
		toView.setText(toAccount);
		toView.setGravity(Gravity.CENTER_VERTICAL);
		toView.setGravity(Gravity.CENTER_HORIZONTAL);
		toView.setSingleLine();

		valueParams.width = 0;
		valueParams.weight = 1;
		valueParams.setMargins(DensityUtil.dipToPx(context, 2), 0,
				DensityUtil.dipToPx(context, 10), 0);
		toView.setTextAppearance(context, R.style.Ysh_text_style);
		toView.setLayoutParams(valueParams);
		
		LinearLayout.LayoutParams moreParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		
		final ImageView more = new ImageView(context);
		more.setImageResource(R.drawable.ysh_more_info_selector);
		moreParams.height = DensityUtil.dipToPx(context, 30);
		moreParams.width = DensityUtil.dipToPx(context, 30);
		moreParams.setMargins(0, 0, DensityUtil.dipToPx(context, 20), 0);
		more.setLayoutParams(moreParams);
		// Only one detail block is open at a time: the tapped item's becomes visible and every
		// other one is hidden, and tapping the same icon again keeps it open.
		more.setOnClickListener(new View.OnClickListener() {//设置数据列表项更多画面的切换
			
			public void onClick(View v) {
				for (int i = 0;i < itemViews.size(); i++) {
					View unitInList = itemViews.get(i);
					View detailRow = unitInList.findViewById(i);
					if(i == posInList){
						detailRow.setVisibility(View.VISIBLE);
					}else{
						detailRow.setVisibility(View.GONE);
					}
				}
			}
		});
		
		linearLayout.addView(radio);
		linearLayout.addView(fromView);
		linearLayout.addView(toView);
		linearLayout.addView(more);

		return linearLayout;
	}
}
