/*
 * Fills a GridView with one icon and one title per item, reusing cell views through a holder
 * stored in each view's tag. For each position it asks the image loader for the item's image. A
 * drawable already in memory is shown at once; otherwise a placeholder is shown and the loader's
 * callback swaps in the real image later. The callback finds its target by a tag built from the
 * image name plus the position, so a recycled view that now shows another item is not overwritten.
 */
package com.symetor.btwapview.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.symetor.android.mif.R;
import com.symetor.btwapview.config.LayoutConfig;

import java.util.List;

/**
 * GridView数据适配器，用来显示图标及标题文字
 *
 */
public class ImageGridAdapter extends ArrayAdapter<GridItem>{

	/**
	 * Set once from the list size at construction; later changes to the list do not change the
	 * count reported to the grid.
	 */
	private int count = 0;
	private Context context;
	
	private GridView gridView;
	
	/**
	 * One loader per adapter, so its memory cache is shared by every cell of this grid.
	 */
	private ImageLoader loader; 
	public ImageGridAdapter(Activity activity, Context context, List<GridItem> itemsList, GridView gridView){
		super(activity, 0, itemsList);
		this.gridView = gridView;
		this.context = context;
		this.count = itemsList.size();
		loader = new ImageLoader(this.context);
	}		
	@Override
	public int getCount(){
		return this.count;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent){
		Activity activity = (Activity) getContext();
		
		// 步骤1. 重用convertView
		if(convertView == null){
			// Inflated with a null parent; the holder is then stored as the view's tag so later
			// calls skip the id lookups.
			convertView = activity.getLayoutInflater().inflate(LayoutConfig.iconResL, null);			
			// 步骤2. 实例化ViewHolder
			ViewHolder holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}		
		ViewHolder holder = (ViewHolder) convertView.getTag();
				
		// The first cell differs from the others only in the placeholder resource shown while its
		// image loads.
		if(position == 0){
			{
				final GridItem item = getItem(position);
				String imgName = item.getImageName();
				boolean refresh = item.isRefresh();
				// 步骤3. 设置显示图标
				ImageView imageView = holder.getImageView();
				// The tag for image "menu.png" at position 3 is "menu.png3"; the callback searches
				// the grid for exactly this tag.
				imageView.setTag(imgName + position);
				final ProgressBar progressBar = holder.getProgressBar();
				
				Drawable cachedImage = loader.load(imgName, new ImageLoader.ImageCallback() {
					@Override
					public void onImageLoaded(Drawable imageDrawable, String imgName, boolean refresh) {												
						//获得以图片名加位置为Tag的ImageView控件
						ImageView updatedView = (ImageView)gridView.findViewWithTag(imgName + position);						
						// Null means the cell was recycled for another item or scrolled out of
						// view, so the late image is dropped.
						if(updatedView != null){
							updatedView.setImageDrawable(imageDrawable);
							if(progressBar != null){
								progressBar.setVisibility(View.INVISIBLE);								
							}
						}
					}
				}, refresh);
				
				// Null means the load goes on in a background thread, so a placeholder is shown
				// until the callback runs.
				if(cachedImage == null){
					imageView.setImageResource(R.drawable.icon);
				} else {
					imageView.setImageDrawable(cachedImage);
				}
				
				// 步骤4. 显示栏目标题
				holder.getTitleView().setText(item.getLabel());
			}
		} else {
			final GridItem item = getItem(position);
			String imgName = item.getImageName();
			boolean refresh = item.isRefresh();
			// 步骤3. 设置显示图标
			ImageView imageView = holder.getImageView();
			imageView.setTag(imgName + position);
			final ProgressBar progressBar = holder.getProgressBar();
			
			Drawable cachedImage = loader.load(imgName, new ImageLoader.ImageCallback() {
				@Override
				public void onImageLoaded(Drawable imageDrawable, String imgName, boolean refresh) {												
					//获得以图片名加位置为Tag的ImageView控件
					ImageView updatedView = (ImageView)gridView.findViewWithTag(imgName + position);						
					if(updatedView != null){
						updatedView.setImageDrawable(imageDrawable);
						if(progressBar != null){
							progressBar.setVisibility(View.INVISIBLE);								
						}
					}
				}
			}, refresh);
			
			if(cachedImage == null){
				imageView.setImageResource(com.brinolin.main.R.drawable.default_menu);
			} else {
				imageView.setImageDrawable(cachedImage);
			}
			
			// 步骤4. 显示栏目标题
			holder.getTitleView().setText(item.getLabel());
		}		
		return convertView;
	}
}
