/*
 * Caches the title, image and progress views of one grid cell layout, so each is normally looked
 * up by id only once. Each getter searches the root view on first use and keeps the result; a null
 * result is searched for again on the next call.
 */
package com.symetor.btwapview.image;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinolin.main.R;

/**
 * 实现ViewHolder设计模式
 *
 */
public class ViewHolder {
	private View rootView; //列表项布局的根View
	private TextView titleView;	
	private ImageView imageView;
	private ProgressBar progressBar;
	
	public ViewHolder(View rootView){
		this.rootView = rootView;
	}
	
	public TextView getTitleView(){
		if(titleView == null){
			titleView = (TextView)rootView.findViewById(R.id.tv_gridrecord_title);
		}
		return titleView;
	}
	
	public ImageView getImageView(){
		if(imageView == null){
			imageView = (ImageView)rootView.findViewById(R.id.iv_gridrecord_image);
		}
		return imageView;
	}
	
	public ProgressBar getProgressBar(){
		if(progressBar == null){
			progressBar = (ProgressBar)rootView.findViewById(R.id.pb_gridrecord_busying);
		}
		return progressBar;
	}

}
