/*
 * Inflates the turnplate panel layout, finds its title, subtitle, scroll area, TurnPlate and
 * centre header views, and sizes and offsets them from dimension resources. setTurnplate copies a
 * Turnplate source's title and subtitle into the text views and passes its views to
 * TurnPlate.setViews, which rebuilds the plate and spins it once. The other setters change
 * offsets, height, centre listeners and centre drawables, and attachTo adds the inflated root to a
 * parent.
 */
package com.symetor.comm.ui.turnplate;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.symetor.comm.ui.ViewLayoutParams;
import com.brinolin.main.R;

/** 转盘控件
 *	@简述	转盘区域,可以旋转多角星(P角星) */
public class TurnPlatePanel{

	private Context context;
	
	private View rootView;
	
	private TextView titleView;
	
	private TextView subtitleView;
	
	private TurnPlate turnPlate;
	
	private ScrollView scrollView;
	
	private View headerView;
	
	/** 转盘中间区域的No.2角星*/
	private View centerView;
	
	/** 转盘中间区域的No.2角星中的文本*/
	private TextView centerLabel;
	
	/** 转盘中间区域的No.1角星(最大角星) */
	private View centerButton;
	
	/** 转盘的数据源 */
	private Turnplate data;

	/**
	 * The dimension setters run last because they edit the layout params of the scroll view and
	 * header, which must be found first.
	 */
	public TurnPlatePanel(Context context) {
		this.context = context;
		rootView = LayoutInflater.from(context).inflate(R.layout.turnplate_whole2, null);
		this.titleView 		= (TextView)rootView.findViewById(R.id.turn_plate_panel_title_view);
		this.subtitleView 	= (TextView) this.rootView.findViewById(R.id.turn_plate_panel_subtitle_view);
		this.turnPlate 		= (TurnPlate)rootView.findViewById(R.id.turn_plate);
		this.scrollView 	= (ScrollView)this.rootView.findViewById(R.id.scroll_view);
		{
			this.scrollView.setVerticalScrollBarEnabled(false);
		}
		
		this.headerView 	= this.rootView.findViewById(R.id.turn_plate_panel_header_view);
		this.centerView 	= this.headerView.findViewById(R.id.center_view);
		this.centerLabel 	= (TextView) this.headerView.findViewById(R.id.center_label);
		this.centerButton 	= this.headerView.findViewById(R.id.center_button);
		
		{//adptive window dimens
			Resources res = context.getResources();
			setPanelHeight(res.getDimensionPixelSize(R.dimen.turnplate_text_height));
			this.setDxOffset(res.getDimensionPixelOffset(R.dimen.turnplate_dxref));
			this.setRadiusOffset(res.getDimensionPixelSize(R.dimen.turnplate_rc2c));
		}
	}
	
	/** 设置角星控件的数据源*/
	public void setTurnplate(Turnplate data)throws Exception{
		// A null source is ignored and the panel keeps its current content. If getViews throws,
		// the titles are already updated but the plate keeps its old children.
		if(data!=null){
			this.data = data;
			titleView.setText(data.getTitle());
			subtitleView.setText(data.getSubtitle());
			turnPlate.setViews(data.getViews());
		}
	}
	
	/** 设置p角星的左边距 */
	public void setDxOffset(int dx){
		// The plate's x offset is replaced, but the header margin is added to, so calling this
		// twice moves the header twice as far.
		turnPlate.setDxRef(dx);
		ViewGroup.MarginLayoutParams headViewLP = (ViewGroup.MarginLayoutParams)headerView.getLayoutParams();
		headViewLP.leftMargin+=dx;
	}
	
	/** 设置p角星半径 */
	public void setRadiusOffset(int dd)
	{
		// The offset changes both the touch radius and the distance of each child from the centre,
		// from the plate's next measure onward.
		this.turnPlate.setRc2c(dd);
	}
	
	/** 转盘控件的可显示高度 */
	public void setPanelHeight(int panelHeight){
		ViewGroup.LayoutParams scrollViewLP = scrollView.getLayoutParams();
		{
			// Only the params object is changed; the new height shows once the scroll view is laid
			// out again.
			scrollViewLP.height = panelHeight;
		}
	}
	
	/** 将角星控件布局到父视图中 */
	public void attachTo(ViewGroup parent){
		parent.addView(this.rootView,ViewLayoutParams.panelParams);
	}
	
	/** 设置点击事件 */
	public void setClickListener(View.OnClickListener listener){
		// A null listener is ignored, so this cannot clear a listener already set.
		if(centerButton!=null && listener!=null){
			centerButton.setOnClickListener(listener);
		}
	}
	
	/** 设置长按事件 */
	public void setLongClickListener(View.OnLongClickListener listener){
		if(centerButton!=null && listener!=null){
			centerButton.setOnLongClickListener(listener);
		}
	}
	
	/** 转盘中间的头像与遮罩
	 * @param centerDrawable 中间控件（头像）
	 * @param maskDrawable 遮罩（阴影背景）
	 * @param centerText 星星中的文本 */
	public void setImages(Drawable centerDrawable, Drawable maskDrawable, String centerText){
		// The arguments are reordered: the mask goes to centerView as its background and the
		// centre drawable to centerButton.
		setCenter(maskDrawable, centerDrawable, centerText);
	}

	/** 角星的背景
	 * @param shadowDrawable 阴影背景
	 * @param centerDrawable 角星背景(中间控件) 
	 * @param centerText 星星中的文本*/
	public void setCenter(Drawable shadowDrawable,Drawable centerDrawable ,String centerText){
		// Any null argument leaves that part as it is.
		if(shadowDrawable!=null){
			this.centerView.setBackgroundDrawable(shadowDrawable);
		}
		
		if(centerDrawable!=null){
			this.centerButton.setBackgroundDrawable(centerDrawable);
		}
		
		if(centerText!=null){
			this.centerLabel.setText(centerText);
		}
	}
}
