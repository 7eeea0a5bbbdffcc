/*
 * Supplies the five tab views of a navigation indicator: getView inflates or reuses a TextView,
 * sets its title from tabTitles and its background from tabIcons[0], which the constructor picks
 * from the skin loaded for the context. setMinuteTabName replaces the fifth title, then calls
 * notifyChanged.
 */
package com.symetor.mpcnewtouch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.symetor.mpcnewtouch.util.SkinManager;
import com.symetor.mpcnewtouch.view.navigate.NavigateTabs.TabAdapterBase;
import com.jalnerix.app.quote.R;

public class MainTabAdapter extends TabAdapterBase {
        /**
         * getCount returns this array's length, so the indicator shows five tabs, one per title.
         */
        private String[] tabTitles = {"分时", "日线", "周线", "月线", "分钟"};
        private int[] tabIcons = {
            R.drawable.tab_selector,
            R.drawable.more_selector
        };
        private int themeMode = 1;
        private LayoutInflater inflater;
        
        public MainTabAdapter(Context context){
        	inflater = LayoutInflater.from(context);
        	themeMode = SkinManager.loadSkin(context);
        	// A loaded skin of 0 picks the day selector; any other value keeps the default
        	// selector.
        	if(themeMode == 0){
            	tabIcons[0] = R.drawable.tab_selector_day;
        	}else{
            	tabIcons[0] = R.drawable.tab_selector;
        	}
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView;
            // The cast assumes the inflated layout's root is a TextView.
            if (convertView == null) {
                textView = (TextView) inflater.inflate(R.layout.more_line_tab_main, parent, false);
            } else {
                textView = (TextView) convertView;
            }
            textView.setText(tabTitles[position]);
            textView.setBackgroundResource(tabIcons[0]);
            return textView;
        }
        
        public void setMinuteTabName(String timeRange){
        	// Index 4 is the last tab; only this adapter instance's array changes.
        	tabTitles[4] = timeRange;
        	notifyChanged();
        }
    }
