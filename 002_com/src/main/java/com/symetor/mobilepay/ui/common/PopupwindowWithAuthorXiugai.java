/*
 * Builds a card-selection field whose tap opens a popup holding up to three card lists (SD, SIM,
 * SANXIN) and several channel options. setItems fills the lists and shows the first entry of the
 * list matching payTypeHolder.type, with the middle digits of card numbers masked. A tap on a list
 * row records selectedPosition and deviceType, updates the field and notifies selectListener;
 * getText later reads the entry back from the list that deviceType picks, without masking, spaces
 * or remark. The option rows instead write a value into AppContext.DEVICE.type, and the transfer
 * row also calls the NfcClickListener. setItems must run before setSelection or getText, since
 * both read the item lists.
 */
package com.symetor.mobilepay.ui.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.symetor.mpcnewtouch.util.DensityUtil;
import com.symetor.mobilepay.dependent.a.a.c.pboc.PbocConfig;
import com.symetor.app.AppContext;
import com.symetor.payment.ChannelLabels;
import com.brinolin.main.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Inflates popupwindowlayout into itself as the visible field and keeps a separately inflated
 * authorlayout_xiugai view as the popup content.
 */
@SuppressLint("NewApi")
public class PopupwindowWithAuthorXiugai extends LinearLayout implements
		View.OnClickListener {
	/**
	 * Shows the whole masked entry when it has no "(" remark; otherwise it is hidden and
	 * selectedLayout shows the entry split in two.
	 */
	TextView selectedText;// 选中的文字
	LinearLayout sdTitleView;
	ImageView arrowImage;
	TextView title;
	TextView sdTitle;
	ListView sdList;
	TextView simTitle;
	ListView simList;
	TextView sanxinTitle;
	ListView sanxinList;
	PopupWindow popupWindow;
	Context context;
	ArrayList<String> sdItems;
	ArrayList<String> simItems;
	ArrayList<String> sanxinItems;
	/**
	 * Index into whichever list was last used; setItems resets it to 0 and a row tap sets it to
	 * that row's adapter position.
	 */
	int selectedPosition = 0;
	OnItemSelectListener selectListener;
	private LinearLayout optionLayoutOne;
	private LinearLayout optionLayoutTwo;
	private LinearLayout zhuanzhangLayout;//转账
	private int deviceType;
	/**
	 * Built from AppContext.DEVICE.type when the view is created; setItems uses its type to choose
	 * which list supplies the first shown entry.
	 */
	PbocConfig payTypeHolder = new PbocConfig(AppContext.DEVICE.type);
	private List<String> supportPay=AppContext.keys;
	
	private LinearLayout selectedLayout;
	private TextView selectedPrefix;
	private TextView selectedSuffix;
	private String flowType;
	private Activity activity;
	private TextView hintText;
	/**
	 * Counts the option rows init made visible; setFlowType lowers it when it hides the transfer
	 * row.
	 */
	private int selectableNumber = 0;
	NfcClickListener mListener;
	
	public interface OnItemSelectListener {
		public void onItemSelected(int position);
	}

	public PopupwindowWithAuthorXiugai(Context context) {
		super(context);
		init(context);
	}

	public PopupwindowWithAuthorXiugai(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PopupwindowWithAuthorXiugai(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public int getSelectedItemPosition() {
		return this.selectedPosition;
	}
	/**
	 * Shows the given text as is, with no masking, and hides the split prefix/suffix display.
	 */
	public void setText(String text){
		selectedText.setVisibility(View.VISIBLE);
		selectedLayout.setVisibility(View.GONE);
		selectedText.setText(text);
	}
	/**
	 * Works on sdItems only: scrolls sdList, notifies the listener, then shows the masked SD
	 * entry; position must be a valid index into sdItems.
	 */
	public void setSelection(int position) {
		selectedPosition = position;
		sdList.setSelection(position);
		if (selectListener != null) {
			selectListener.onItemSelected(position);
		}
		String text = sdItems.get(position);
		selectedText.setText(maskCardNumber(text));
		
	}

	/**
	 * With postInvoke true the listener is called at once with the current position, so it must
	 * not be null then.
	 */
	public void setSelectListener(boolean postInvoke,
			OnItemSelectListener listener) {
		selectListener = listener;
		if (postInvoke) {
			selectListener.onItemSelected(selectedPosition);
		}
	}

	/**
	 * Called by every constructor, so the view tree, popup and option rows exist before any public
	 * method runs.
	 */
	void init(Context context) {
		this.context = context;
		LayoutInflater factor = LayoutInflater.from(context);
		factor.inflate(R.layout.popupwindowlayout, this); // 整个窗体
		this.sdTitleView = (LinearLayout) this.findViewById(R.id.sd_title_view); // 弹出框隐射区域
		this.selectedText = (TextView) this.findViewById(R.id.selectedText); // 文本框内选中过的文本区域
		this.arrowImage = (ImageView) this.findViewById(R.id.arrowImage); // 文本框右边得箭头区域
		this.selectedLayout = (LinearLayout) this.findViewById(R.id.tv_arrowImage);
		this.selectedPrefix = (TextView) this.findViewById(R.id.selected_prefix);
		this.selectedSuffix = (TextView) this.findViewById(R.id.selected_suffix);
		
		// Inflated with a null parent because it becomes the PopupWindow's content, not a child of
		// this view.
		View pupopView = factor.inflate(R.layout.authorlayout_xiugai, null); // 弹出框窗体布局
		this.sdTitle = (TextView) pupopView.findViewById(R.id.sd_title);
		this.sdList = (ListView) pupopView.findViewById(R.id.sd_list);
		this.simTitle = (TextView) pupopView.findViewById(R.id.sim_title);
		this.simList = (ListView) pupopView.findViewById(R.id.sim_list);
		this.sanxinTitle = (TextView) pupopView.findViewById(R.id.sanxin_title);
		this.sanxinList = (ListView) pupopView.findViewById(R.id.sanxin_list);
		this.title = (TextView) pupopView.findViewById(R.id.title); // 标题头部
	
		this.optionLayoutOne=(LinearLayout)pupopView.findViewById(R.id.nfc_option_layout_one);
		this.optionLayoutTwo=(LinearLayout)pupopView.findViewById(R.id.nfc_option_layout_two);
		this.zhuanzhangLayout=(LinearLayout)pupopView.findViewById(R.id.zhuanzhang_layout);
		this.hintText = (TextView) pupopView.findViewById(R.id.hint_nfc_notAll_supported);
		// An option row is shown and made clickable only when AppContext.keys holds its channel
		// label; each one shown adds one to selectableNumber.
		if(supportPay.contains(ChannelLabels.pbocBluetoothLabel)){
			this.optionLayoutOne.setVisibility(View.VISIBLE);
			this.optionLayoutOne.setOnClickListener(this);
			selectableNumber ++;
		}
		if(supportPay.contains(ChannelLabels.pbocUsbLabel)){
			this.optionLayoutTwo.setVisibility(View.VISIBLE);
			this.optionLayoutTwo.setOnClickListener(this);
			selectableNumber ++;
		} 
		// The transfer row is always shown here, so after init selectableNumber is between 1 and
		// 3.
		this.zhuanzhangLayout.setVisibility(View.VISIBLE);
		this.zhuanzhangLayout.setOnClickListener(this);
		selectableNumber ++;
		// Focusable and outside-touchable with a background drawable set, so a tap outside the
		// popup closes it and focus goes to the popup while it is open.
		popupWindow = new PopupWindow(context);
		this.popupWindow.setFocusable(true);
		int[] a = new int[2];
		this.arrowImage.getLocationOnScreen(a);
		Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.ic_action_search);
		int iw = bitmap.getWidth();
		int deltaX = a[0] - iw / 2;
		Animation animation = new TranslateAnimation(0, deltaX, 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(0);
		popupWindow.setContentView(pupopView);// 设置菜单的布局
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Tapping the field opens the popup under it.
		this.sdTitleView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {
					// Hides the soft keyboard from the focused view first so it does not cover the
					// popup; any exception here, such as a context that is not an Activity, is
					// swallowed so the popup still opens.
					InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm != null && imm.isActive()) {
						View focusedView = ((Activity) context).getCurrentFocus();
						if (focusedView != null) {
							imm.hideSoftInputFromWindow(focusedView.getApplicationWindowToken(), 2);
						}
					}
				} catch (Exception e) {

				}
				popupWindow.showAsDropDown(v);
			}
		});
	}

	

	/**
	 * Returns the selected entry with its "(" remark and all spaces removed, from the list
	 * deviceType picks; e.g. "6222 0212 3456 7890(x)" gives "6222021234567890". An empty list or
	 * any other deviceType gives "".
	 */
	public String getText() {
		String t = "";
		if (deviceType == 0) {
			if(sdItems.size()!=0){
				int index = this.sdItems.get(this.selectedPosition).indexOf("(");
				if(index==-1)
					t = this.sdItems.get(this.selectedPosition).replaceAll(" ", "");
				else
					t = this.sdItems.get(this.selectedPosition).substring(0,index).replaceAll(" ", "");
			}
			
		} else if(deviceType ==16 ){
			if(simItems.size()!=0){
				int index = this.simItems.get(this.selectedPosition).indexOf("(");
				if(index==-1)
				t = this.simItems.get(this.selectedPosition).replaceAll(" ", "");
				else
				t = this.simItems.get(this.selectedPosition).substring(0, this.simItems.get(this.selectedPosition).indexOf("(")).replaceAll(" ", "");
			}
			
		} else if(deviceType == 16777216){
			if(sanxinItems.size()!=0){
				int index = this.sanxinItems.get(this.selectedPosition).indexOf("(");
				if(index==-1){
					t = this.sanxinItems.get(this.selectedPosition).replaceAll(" ", "");
				}else{
					t = this.sanxinItems.get(this.selectedPosition).substring(0, this.sanxinItems.get(this.selectedPosition).indexOf("(")).replaceAll(" ", "");
				}
				
			}
			
		}
		return t;
	}
	
	public String getShowText(){
		return selectedText.getText().toString();
		
	}

	public void setTitle(String t) {
		this.title.setText(t);
	}

	public void setTitle(int resourceId) {
		this.title.setText(this.getResources().getString(resourceId));
	}

	/**
	 * Lists that are null or empty hide their title and list view; the others get header and
	 * footer views, a touch listener, an adapter and a fitted height.
	 */
	public void setItems(ArrayList<String> sdItems,
			ArrayList<String> simItems,ArrayList<String> sanxinItems) {
		this.sdItems = sdItems;
		this.simItems = simItems;
		this.sanxinItems=sanxinItems;
		// Resets the selection to the first entry, matching the entry shown below.
		selectedPosition = 0;
		if (sdItems != null && sdItems.size() > 0) {
			addHeaderFooter(sdList);
			sdList.setOnTouchListener(new PopupListTouchListener(sdList,sdItems));
			PopupListAdapter pa = new PopupListAdapter(sdItems, this.context,"SD");
			sdList.setAdapter(pa);
			setListViewHeightBasedOnChildren(sdList);
		} else {
			this.sdTitle.setVisibility(View.GONE);
			sdList.setVisibility(View.GONE);
		}
		if (simItems != null && simItems.size() > 0) {
			addHeaderFooter(simList);
			simList.setOnTouchListener(new PopupListTouchListener(simList,simItems));
			PopupListAdapter pa = new PopupListAdapter(simItems,this.context,"SIM");
			simList.setAdapter(pa);
			setListViewHeightBasedOnChildren(simList);
		} else {
			this.simTitle.setVisibility(View.GONE);
			simList.setVisibility(View.GONE);
		}
		if (sanxinItems != null && sanxinItems.size() > 0) {
			addHeaderFooter(sanxinList);
			sanxinList.setOnTouchListener(new PopupListTouchListener(sanxinList,sanxinItems));
			PopupListAdapter pa = new PopupListAdapter(sanxinItems,this.context,"SANXIN");
			sanxinList.setAdapter(pa);
			setListViewHeightBasedOnChildren(sanxinList);
		} else {
			this.sanxinTitle.setVisibility(View.GONE);
			sanxinList.setVisibility(View.GONE);
		}
		// Only the list matching payTypeHolder.type supplies the shown entry; if that list is
		// empty the field text is left unchanged.
		if(payTypeHolder.type==0){
			if (sdItems != null && sdItems.size() > 0) {
				String t  = maskCardNumber(sdItems.get(0));
				selectedText.setText(t);
				String lastItem = sdItems.get(0);
				int index = lastItem.indexOf("(");
				// With a remark, e.g. "6222021234567890(x)", prefix shows "(x)" and suffix shows
				// the masked "622202 **** 7890".
				if (index != -1) {
					selectedText.setVisibility(View.GONE);
					selectedLayout.setVisibility(View.VISIBLE);
					selectedPrefix.setText(lastItem.substring(index));
					selectedSuffix.setText(t.substring(0, t.indexOf("(")));
				}
			}
		}else if(payTypeHolder.type==16){
			if (simItems != null && simItems.size() > 0) {
				deviceType = 16;
				String t  = maskCardNumber(simItems.get(0));
				selectedText.setText(t);
				String lastItem = simItems.get(0);
				int index = lastItem.indexOf("(");
				if (index != -1) {
					selectedText.setVisibility(View.GONE);
					selectedLayout.setVisibility(View.VISIBLE);
					selectedPrefix.setText(lastItem.substring(index));
					selectedSuffix.setText(t.substring(0, t.indexOf("(")));
				}
			}
		}else if(payTypeHolder.type==16777216){
			if (sanxinItems != null && sanxinItems.size() > 0) {
				deviceType = 16777216;
				String t  = maskCardNumber(sanxinItems.get(0));
				selectedText.setText(t);
				String lastItem = sanxinItems.get(0);
				int index = lastItem.indexOf("(");
				if (index != -1) {
					selectedText.setVisibility(View.GONE);
					selectedLayout.setVisibility(View.VISIBLE);
					selectedPrefix.setText(lastItem.substring(index));
					selectedSuffix.setText(t.substring(0, t.indexOf("(")));
				}
			}
		}
	}

	
	/**
	 * 对卡号中间部分进行笔屏蔽处理 6位 **** 后四位
	 */
	private String maskCardNumber(String cardNum) {
		String rtnCardNum = "";
		String cardNumTmp = "";
		String cardNumRemark = "";
		// Null or empty input gives "" rather than throwing.
		if (cardNum == null || cardNum.equals("")) {
			return rtnCardNum;
		}
		//去除中文描述
		int index = cardNum.indexOf("(");
		// Strips the remark from the first "(" and all spaces, then only 13 to 19 remaining
		// characters count as a card number.
		if(index == -1){
			cardNumTmp = cardNum;
		}else{
			cardNumTmp = cardNum.substring(0, cardNum.indexOf("("));
		}
		cardNumTmp = cardNumTmp.replaceAll(" ", "");

		if (cardNumTmp.length() >= 13 && cardNumTmp.length() <= 19) {
			// 显示卡信息后面的括号中的内容
			if (cardNum.indexOf("(") != -1) {
				cardNumRemark = cardNum.substring(cardNum.indexOf("("));
				// E.g. "6222 0212 3456 7890(x)" becomes "622202 **** 7890(x)": first six digits, "
				// **** ", last four, then the original remark.
				rtnCardNum = cardNumTmp.substring(0, 6)
						+ " **** "
						+ cardNumTmp.substring(cardNumTmp.length() - 4,
								cardNumTmp.length()) + cardNumRemark;
				return rtnCardNum;
			} else {
				rtnCardNum = cardNumTmp.substring(0, 6)
						+ " **** "
						+ cardNumTmp.substring(cardNumTmp.length() - 4,
								cardNumTmp.length());
				return rtnCardNum;
			}
		} else {
			// Values of other lengths, e.g. a 12-digit string, are returned unchanged, with spaces
			// and remark kept.
			return cardNum;
		}
	}

	/**
	 * Opens the popup under a caller-chosen view instead of the field's own title area.
	 */
	public void showDropDown(View holderView) {
		this.popupWindow.showAsDropDown(holderView);
	}

	public int getDeviceType() {
		return deviceType;
	}
	
	/**
	 * A new view inflated from the header layout is added as header and another as footer, for
	 * every list that has items.
	 */
	public void addHeaderFooter(ListView listview) {// 用于占用listview的头作为下边距
		listview.addHeaderView(LayoutInflater.from(context).inflate(R.layout.listview_header_line, null));// 在listview前面加个头
		listview.addFooterView(LayoutInflater.from(context).inflate(R.layout.listview_header_line, null));
	}

	// 手动设定listview高度并动态计算
	public void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}
		ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
		// Five or more items (the header and footer not counted) cap the list at 100dp so it scrolls
		// inside the popup; fewer items are measured so the list shows them all without scrolling.
		if (listAdapter.getCount() - listView.getHeaderViewsCount() - listView.getFooterViewsCount() >= 5) {
			layoutParams.height = DensityUtil.dpToPx(context, 100);
		} else {
			int totalHeight = 0;
			for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
				// listAdapter.getCount()返回数据项的数目
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0); // 计算子项View 的宽高
				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			}
			// Adds n-1 dividers to the summed row heights. The adapter returned by the list also
			// holds the header and footer, so they are counted and the whole list shows.
			layoutParams.height = totalHeight+ listView.getDividerHeight()* (listAdapter.getCount() - 1);// listView.getDividerHeight()获取子项间分隔符占用的高度
		}

		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(layoutParams);
	}
	
	/**
	 * Lets a list scroll inside its scrollable parent and hands the drag to the parent once the
	 * list reaches its top or bottom.
	 */
	class PopupListTouchListener implements OnTouchListener {

		/**
		 * Y position of the last ACTION_DOWN; each ACTION_MOVE compares against it to find the
		 * drag direction.
		 */
		private int firstTouch;
		private ListView listView;
		private ArrayList<String> items;

		public PopupListTouchListener(ListView listView,ArrayList<String> items) {
			this.listView = listView;
			this.items = items;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int lastTouch;
			boolean bool = true;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				this.firstTouch = (int) event.getY();
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				lastTouch = (int) event.getY();
				if (lastTouch > firstTouch) {// 向下滑动
					int first = this.listView.getFirstVisiblePosition();
					if (first == 0) {// 滚到顶部了
						bool = false;
					}
				} else if (lastTouch < firstTouch) {// 向上滑动
					int last = this.listView.getLastVisiblePosition();
					// 加上一个头部视图
					if (last == this.items.size() + 1) {
						bool = false;
					}
				}
				break;
			}
			default: {
				bool = true;
				break;
			}
			}
			// true keeps the parent from stealing the drag; false at an edge lets the parent
			// scroll instead.
			this.listView.getParent().requestDisallowInterceptTouchEvent(bool);
			// Returns false so the ListView still handles the event and scrolls itself.
			return false;
		}
	}

	/**
	 * One adapter per list; selectType tells a row tap which deviceType value to record.
	 */
	private class PopupListAdapter extends BaseAdapter {
		ArrayList<String> items;
		Context context;
		String selectType;
		/**
		 * selectType is only stored when items is non-null; with null items it stays null and row
		 * taps leave deviceType as it was.
		 */
		public PopupListAdapter(ArrayList<String> items, Context context,String selectType) {
			if (items != null) {
				this.items = items;
				this.selectType = selectType;
			} else {
				this.items = new ArrayList<String>();
			}
			this.context = context;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return this.items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses convertView through the ViewHolder tag, but a new click listener is attached
			// each time so it captures this row's position and text.
			ViewHolder vh = null;
			if (convertView == null) {
				vh = new ViewHolder();
				LayoutInflater factor = LayoutInflater.from(this.context);
				convertView = factor.inflate(
						R.layout.item, null);
				vh.textView = (TextView) convertView.findViewById(R.id.tv_item);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// Rows show masked numbers; getText reads the unmasked entry from the list instead.
			final String text = maskCardNumber(items.get(position));
			vh.textView.setText(text);
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Records which list was tapped so getText reads the same list that
					// selectedPosition indexes.
					if("SD".equalsIgnoreCase(selectType)){
						deviceType = 0;
					} else if ("SIM".equalsIgnoreCase(selectType)){
						deviceType = 16;
					} else if ("SANXIN".equalsIgnoreCase(selectType)){
						deviceType = 16777216;
					}
					selectedText.setText(text);
					
					// The raw entry supplies the remark for the prefix, while the masked text
					// supplies the number part for the suffix.
					String originText =items.get(position);
					int index =originText.indexOf("(");
					if(index != -1){
						selectedText.setVisibility(View.GONE);
						selectedLayout.setVisibility(View.VISIBLE);
						selectedPrefix.setText(originText.substring(originText.indexOf("(")));
						selectedSuffix.setText(text.substring(0, text.indexOf("(")));
					} else {
						selectedText.setVisibility(View.VISIBLE);
						selectedLayout.setVisibility(View.GONE);
					}
					// Set before the popup closes and the listener runs, so the listener sees the
					// new position in getSelectedItemPosition.
					selectedPosition = position;
					if(popupWindow!=null)
						popupWindow.dismiss();
					if(PopupwindowWithAuthorXiugai.this.selectListener!=null){
						if (PopupwindowWithAuthorXiugai.this.selectedPosition == position){
							PopupwindowWithAuthorXiugai.this.selectListener.onItemSelected(position);
						}
					}
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView textView;
		}
	}

	/**
	 * Option rows only close the popup and set AppContext.DEVICE.type; none of them changes
	 * selectedPosition or deviceType.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.nfc_option_layout_one:
			popupWindow.dismiss();
			AppContext.DEVICE.type = 1048576;
			break;
		case R.id.nfc_option_layout_two:
			popupWindow.dismiss();
			AppContext.DEVICE.type = 65536;
			break;
		case R.id.zhuanzhang_layout:
			popupWindow.dismiss();
			// The only option that also calls the NfcClickListener, if one is set.
			AppContext.DEVICE.type = 4096;
			if(mListener!=null){
				mListener.onNfcClick();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * flowType must not be null. "zhuanzhang" hides the transfer row; e.g. with neither channel
	 * label present the count drops from 1 to 0 and the hint is hidden too.
	 */
	public void setFlowType(Activity activity,String flowType){
		this.activity=activity;
		this.flowType=flowType;
		if(flowType.equals("zhuanzhang")){
			zhuanzhangLayout.setVisibility(View.GONE);
			selectableNumber--;
			if (selectableNumber <=0){
				hintText.setVisibility(View.GONE);
			}
		}
	}
	public interface NfcClickListener{
		public void onNfcClick();
	}
	public void setNFCOnclickListener(NfcClickListener listener){
		mListener = listener;
	}

}
