/*
 * Shows a fixed two-entry menu in a ListView through AccMetalsMenuAdapter, under the default title
 * bar.
 */
package com.symetor.foreign.accmetals;

import android.os.Bundle;
import android.widget.ListView;

import com.symetor.base.CcbBaseAct;
import com.symetor.setting.RequestHelper;
import com.symetor.transfer.phonetophone.TransferPhoneToPhoneMainActivity;
import com.brinolin.main.R;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AccMetalsInfoListAct extends CcbBaseAct {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.foreign_accmetals_info_list_layout);
		initView();
	}

	private void initView() {
		super.useDefaultTitle(
                RequestHelper.getString2(R.string.foreign_accmetals_info_notice_menu_title), false, true);
		ListView listView = (ListView) findViewById(R.id.accmetals_info_listview);
		// The adapter gets this activity as its context, along with the newly built list.
		listView.setAdapter(new AccMetalsMenuAdapter(this, buildMenuItems()));
	}

	private List<AccMetalsListMenuMoudel> buildMenuItems() {
		// The list is built fresh on each call and wrapped as synchronized; entries are added in
		// order, reference first, then market.
		List<AccMetalsListMenuMoudel> menuItems = Collections.synchronizedList(new LinkedList<AccMetalsListMenuMoudel>());

		AccMetalsListMenuMoudel reference = new AccMetalsListMenuMoudel();
		reference.setTitle("参考资讯");
		reference.setPageName("参考资讯");
		reference.setFlag("http://www.baidu.com");
		reference.setType(R.drawable.gray_small_icon_invest_zhgjs);
		reference.setIconRes(3);
		menuItems.add(reference);
		
		AccMetalsListMenuMoudel market = new AccMetalsListMenuMoudel();
		market.setTitle("市场行情");
		market.setPageName("市场行情");
		market.setFlag("http://www.baidu.com");
		market.setType(R.drawable.gray_small_icon_invest_zhgjs);
		// Only the market entry sets a target activity; the reference entry leaves it unset.
		market.setTargetActivity(TransferPhoneToPhoneMainActivity.class);
		market.setIconRes(3);
		menuItems.add(market);
		
		return menuItems;
	}
}
