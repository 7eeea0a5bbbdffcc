/*
 * Lists the user's prizes grouped by merchant and opens the merchant prize list when a row is
 * tapped. onStartConn sends the SYJ003 request, and the shared callback clears the container and
 * renders the parsed summaries or the server's error text. Each row shows an icon chosen from the
 * merchant id, the prize name and a count. When onResult receives "delFlag" from the merchant
 * screen, the whole list is requested again and rebuilt.
 */
package com.symetor.shake_everyday.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.BaseRequestHandler;
import com.symetor.btwapview.ui.widget.LinearLayoutForListView;
import com.symetor.btwapview.ui.widget.MapListAdapter;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.log.Logger;
import com.symetor.setting.RequestHelper;
import com.symetor.shake_everyday.lottery.ShakeHelper;
import com.symetor.shake_everyday.lottery.ShakeJsonParser;
import com.symetor.shake_everyday.mode.PrizeSummary;
import com.symetor.shake_everyday.mode.ResultMessage;
import com.brinolin.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 展示我的奖品页面
 * 
 */

public class ShakeMyPrizeAct extends CcbBaseAct {

	/**
	 * The module_act container; it is cleared before each render so that reloads replace the list.
	 */
	private LinearLayout prizeContainer;
	private BaseRequestHandler callback = null;
	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.module_act);
		context = this;
		initViews();
	}

	private void initViews() {
		this.useDefaultTitle(RequestHelper.getString2(R.string.common2), false, true);
		prizeContainer = (LinearLayout) findViewById(R.id.module_xml);
		
		callback = new BaseRequestHandler() {

			// A render failure is only logged, and doAfter200(true) still runs.
			@Override
			protected void handleRightJson(JSONObject json) throws JSONException {
				try {
					if (prizeContainer.getChildCount() != 0) {
						prizeContainer.removeAllViews();
					}
					String result = json.toString();
					showPrizes(result);
				} catch (Exception e) {
					Logger.error(e.toString());
				}
				doAfter200(true);
			}

			@Override
			protected void showErrorInfo(ResultMessage error) {
				// Earlier content is cleared before the error text is added.
				prizeContainer.removeAllViews();
				showMessage(error.getMsg());
				doAfter200(true);
			}

		};
	}
	
	@Override
	public void onStartConn() {
		requestPrizes();
	}

	/**
	 * 向服务端发请求，获取我的所有奖品信息
	 */
	private void requestPrizes(){
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("TXCODE", "SYJ003");
		ShakeHelper.startLotteryWithContext(context, params, 0, callback, true);		
	}

	/**
	 * 呈现所有礼品
	 * 
	 * @param result
	 *            展现json字符串
	 * @throws Exception
	 */
	private void showPrizes(String result) throws Exception {
		// Declared final so the click listener can index it; rows are built in the same order, so
		// row n is summary n.
		final List<PrizeSummary> list = ShakeJsonParser.parseBusinesses(result);
		if (list != null && list.size() > 0) {// 存在奖品
			// 奖品图标名称
			Map<String, String> imageNames = new HashMap<String, String>();
			imageNames.put("1", "week_prize_icon_dz");
			imageNames.put("2", "week_prize_icon_mobile_money");
			imageNames.put("3", "week_prize_icon_ipad_mini");

			List<Map<String, Object>> prizes = new ArrayList<Map<String, Object>>();
			Map<String, Object> item = null;
			for (PrizeSummary s : list) {
				boolean flag = false;
				item = new HashMap<String, Object>();
				// Scans for the entry whose key equals the merchant id and stops at the first
				// match. For id "2" the drawable named week_prize_icon_mobile_money is looked up
				// and converted to a Bitmap; for id "7" nothing matches and the default icon is
				// used.
				Iterator<Map.Entry<String, String>> ite = imageNames.entrySet().iterator();
				while (ite.hasNext()) {
					Map.Entry<String, String> entry = ite.next();
					if (entry.getKey().equals(s.getMerchantId())) {
						try {
							Drawable d = this.context.getResources().getDrawable(
									BtwapUtils.getDrawableId(this.context, entry.getValue()));
							Bitmap b = BtwapUtils.drawableToStream(d);
							item.put("image", b);
							flag = true;
						} catch (Exception e) {
							// If the drawable cannot be resolved or converted, flag is reset so
							// the row still gets the default icon.
							Logger.error(e.toString());
							flag = false;
						}
						break;
					}
				}
				if(!flag){
					item.put("image", R.drawable.week_prize_icon_default);
				}
				// The keys "image", "prizeName" and "num" match the three view ids passed to the
				// adapter, in the same order.
				item.put("prizeName", s.getPrizeName());
				item.put("num", s.getNum());
				prizes.add(item);
			}
			
			LinearLayoutForListView lv = new LinearLayoutForListView(this.context);
			lv.setScrollContainer(false);
			lv.setVerticalScrollBarEnabled(false);
			lv.setDivider(R.drawable.bar_dotted_line, 1);
			LinearLayout.LayoutParams manager = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// The list view is attached before its adapter is set; rows appear once setAdapterNoBg
			// runs.
			prizeContainer.addView(lv, manager);
			MapListAdapter adapter = new MapListAdapter(this.context, prizes, R.layout.shake_prize_summary_item, new String[] {
				"image", "prizeName", "num" }, new int[] { R.id.shake_image,
				R.id.shake_prize_name, R.id.number });
			lv.setAdapterNoBg(adapter);

			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					PrizeSummary summary = list.get(position);
					Intent intent = new Intent(ShakeMyPrizeAct.this, ShakeMerchantPrizeAct.class);
					Bundle bundle = new Bundle();
					// The summary is passed under "prize", which ShakeMerchantPrizeAct reads for
					// its merchant id.
					bundle.putSerializable("prize", summary);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
		} else {// 无奖品
			showMessage(this.context.getResources().getString(R.string.shake_no_prize));
		}
	}

	/**
	 * Shows the text as a one-row list with a 40-pixel top margin, both when there are no prizes
	 * and for server errors.
	 */
	private void showMessage(String message) {
		LinearLayoutForListView lv = new LinearLayoutForListView(context);
		lv.setScrollContainer(false);
		lv.setVerticalScrollBarEnabled(false);
		LinearLayout.LayoutParams manager = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		manager.setMargins(0, 40, 0, 0);
		prizeContainer.addView(lv, manager);
		Map<String, String> map = new HashMap<String, String>();
		map.put("text", message);

		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		list.add(map);
		
		MapListAdapter adapter = new MapListAdapter(context, list, R.layout.module_items_imagetext_trends,
				new String[] { "text" }, new int[] { R.id.items_trends_text });
		lv.setDivider(R.drawable.bar_dotted_line, 1);
		lv.setAdapter(adapter);
	}

	@Override
	public void onResult(Object data) {
		// Only "delFlag" triggers a reload; the merchant screen sends it from handleBack after a
		// redemption.
		if(data != null){
			String value = (String) data;
			if("delFlag".equals(value)){
				requestPrizes();
			}
		}
	}

}
