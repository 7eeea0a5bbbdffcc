/*
 * Keeps a three-page ViewPager in step with three tab labels. Tapping a label moves the pager, and
 * selecting a page either way gives the matching label its pressed icon and the other two their
 * normal ones. Pages one and three are separate inflations of the same layout. Selecting the third
 * page also launches ContractUs.
 */
package com.symetor.mobilepay;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinolin.main.R;

import java.util.ArrayList;

public class Service extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service);
		initViewPager();
		
		initViews();
		titleView.setText(R.string.service);
		findViewById(R.id.title2).setVisibility(View.GONE);
		
		// Each icon gets explicit bounds at its minimum size because setCompoundDrawables draws a
		// drawable with the bounds it already has. Without bounds, the tab icons would not show.
		tabIcon11Press = getResources().getDrawable(R.drawable.tab_icon11_press);
        tabIcon11Press.setBounds(
        		0, 
        		0,  
        		tabIcon11Press.getMinimumWidth(), 
        		tabIcon11Press.getMinimumHeight()
        );
		tabIcon11 = getResources().getDrawable(R.drawable.tab_icon11);
        tabIcon11.setBounds(
        		0, 
        		0,  
        		tabIcon11.getMinimumWidth(), 
        		tabIcon11.getMinimumHeight()
        );
		tabIcon10Press = getResources().getDrawable(R.drawable.tab_icon10_press);
        tabIcon10Press.setBounds(
        		0, 
        		0,  
        		tabIcon10Press.getMinimumWidth(), 
        		tabIcon10Press.getMinimumHeight()
        );
		tabIcon10 = getResources().getDrawable(R.drawable.tab_icon10);
        tabIcon10.setBounds(
        		0, 
        		0,  
        		tabIcon10.getMinimumWidth(), 
        		tabIcon10.getMinimumHeight()
        );
		tabIcon9Press = getResources().getDrawable(R.drawable.tab_icon9_press);
        tabIcon9Press.setBounds(
        		0, 
        		0,  
        		tabIcon9Press.getMinimumWidth(), 
        		tabIcon9Press.getMinimumHeight()
        );
		tabIcon9 = getResources().getDrawable(R.drawable.tab_icon9);
        tabIcon9.setBounds(
        		0, 
        		0,  
        		tabIcon9.getMinimumWidth(), 
        		tabIcon9.getMinimumHeight()
        );
		tabText1 = (TextView) findViewById(R.id.textView);
		tabText2 = (TextView) findViewById(R.id.textView2);
		tabText3 = (TextView) findViewById(R.id.textView3);
		// Each tab click sets all three icons, not only its own, so just one label looks pressed.
		// onPageSelected repeats the same three icon sets for swipes.
		tabText1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				tabText3.setCompoundDrawables(null, tabIcon9, null, null);
				tabText2.setCompoundDrawables(null, tabIcon10, null, null);
				tabText1.setCompoundDrawables(null, tabIcon11Press, null, null);
				viewPager.setCurrentItem(0);
			}
		});
		tabText2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				tabText3.setCompoundDrawables(null, tabIcon9, null, null);
				tabText2.setCompoundDrawables(null, tabIcon10Press, null, null);
				tabText1.setCompoundDrawables(null, tabIcon11, null, null);
				viewPager.setCurrentItem(1);
			}
		});
		tabText3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				tabText3.setCompoundDrawables(null, tabIcon9Press, null, null);
				tabText2.setCompoundDrawables(null, tabIcon10, null, null);
				tabText1.setCompoundDrawables(null, tabIcon11, null, null);
				viewPager.setCurrentItem(2);
			}
		});
	}
	
	ViewPager viewPager;
	ArrayList<View> pageViews;
	View pageView1;
	View pageView2;
	Drawable tabIcon11Press, tabIcon11, tabIcon10Press, tabIcon10, tabIcon9Press, tabIcon9;
	TextView tabText1, tabText2, tabText3;
	
	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		pageViews = new ArrayList<View>();
		
		LayoutInflater inflater = LayoutInflater.from(this);
		pageView1 = inflater.inflate(R.layout.view_service, null);
		pageView2 = inflater.inflate(R.layout.view_service2, null);
		pageViews.add(pageView1);
		pageViews.add(pageView2);		
		// The third page needs a fresh inflation because a View can have only one parent, and the
		// adapter adds each page's view to the pager while it is shown.
		pageView1 = inflater.inflate(R.layout.view_service, null);
		pageViews.add(pageView1);
		
		viewPager.setOnPageChangeListener(new PageChangeListener());
		
	    // 设置第一页
		viewPager.setCurrentItem(0);
		
		viewPager.setAdapter(new ViewListAdapter(pageViews));
	}
	
	class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Position 2 starts ContractUs each time it is selected, whether by swipe or by
			// tapping the third tab. The icons are switched first.
			switch(position) {
			case 0:
				tabText3.setCompoundDrawables(null, tabIcon9, null, null);
				tabText2.setCompoundDrawables(null, tabIcon10, null, null);
				tabText1.setCompoundDrawables(null, tabIcon11Press, null, null);
				break;
			case 1:
				tabText3.setCompoundDrawables(null, tabIcon9, null, null);
				tabText2.setCompoundDrawables(null, tabIcon10Press, null, null);
				tabText1.setCompoundDrawables(null, tabIcon11, null, null);
				break;
			case 2:
				tabText3.setCompoundDrawables(null, tabIcon9Press, null, null);
				tabText2.setCompoundDrawables(null, tabIcon10, null, null);
				tabText1.setCompoundDrawables(null, tabIcon11, null, null);
				Intent intent = new Intent(Service.this, ContractUs.class);
		        launchActivity(intent, false, 0);
		        break;
			}
		}
	}
	
	/**
	 * Serves the prepared page views rather than inflating pages on demand. A null list gives an
	 * empty pager.
	 */
	class ViewListAdapter extends PagerAdapter {
		ArrayList<View> pageViews;
		
		public ViewListAdapter (ArrayList<View> views) {
			if (views != null) {
				pageViews = views;
			} else {
				pageViews = new ArrayList<View>();
			}
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(pageViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The view itself is returned as the page key. That is why isViewFromObject compares
			// by identity and destroyItem removes that same view.
			container.addView(pageViews.get(position), 0);
			return pageViews.get(position);
		}

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
