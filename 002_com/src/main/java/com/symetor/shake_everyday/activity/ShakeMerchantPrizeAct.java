/*
 * Lists the prizes a user holds with one merchant, split into a redeemable section and an expired
 * section, and opens a detail screen for a tapped prize. initViews reads the merchant summary from
 * the launching intent under "prize" and builds one shared response handler. onStartConn then
 * sends the SYJ006 request for that merchant. The handler clears the container and rebuilds it
 * from the response, or shows the server's error text instead. When onResult receives "delFlag" it
 * sets the deleted flag and asks for the list again, and handleBack passes "delFlag" on to this
 * screen's own caller.
 */
package com.symetor.shake_everyday.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.BaseRequestHandler;
import com.symetor.btwapview.ui.widget.LinearLayoutForListView;
import com.symetor.btwapview.ui.widget.MapListAdapter;
import com.symetor.common.log.Logger;
import com.symetor.setting.RequestHelper;
import com.symetor.shake_everyday.lottery.ShakeHelper;
import com.symetor.shake_everyday.lottery.ShakeJsonParser;
import com.symetor.shake_everyday.mode.PrizeItem;
import com.symetor.shake_everyday.mode.PrizeLists;
import com.symetor.shake_everyday.mode.PrizeSummary;
import com.symetor.shake_everyday.mode.ResultMessage;
import com.brinolin.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 展示商家对应的奖品列表（可兑换或已过期）
 */
public class ShakeMerchantPrizeAct extends CcbBaseAct {

	/**
	 * Merchant summary taken from the intent extra "prize"; its merchant id is sent with every
	 * SYJ006 request, so it must be set before onStartConn runs.
	 */
	private PrizeSummary prize;// 商家
	private Context context;// 使用的Context对象
	/**
	 * Every section, list and message is appended here in order; both handler paths clear it
	 * first, so a reload replaces the content instead of stacking a second copy under the first.
	 */
	private LinearLayout prizeContainer = null;// 礼品容器，如果blank则为text，否则为listView
	/**
	 * One handler instance serves the first request and every reload that onResult triggers.
	 */
	private BaseRequestHandler callback = null;// 请求回调
	/**
	 * Set when onResult sees "delFlag" and never reset, so one redemption during this screen's
	 * life is enough for handleBack to report "delFlag" upward.
	 */
	private boolean deleted = false;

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
		prize = (PrizeSummary) getIntent().getSerializableExtra("prize");

		// Both paths end with doAfter200(true), including the case where rendering threw and was
		// only logged.
		callback = new BaseRequestHandler() {

			@Override
			protected void handleRightJson(JSONObject json) throws JSONException {
				try {
					// A reload arrives while the earlier sections are still attached, so they are
					// removed before showPrizes appends new ones.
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
				// The server message is shown as a one-line list in place of the prizes; the
				// container is cleared first.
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
	 * 向服务端发请求，获取商家对应的礼品信息
	 */
	private void requestPrizes() {
		// TXCODE picks the server transaction, MERCHANTID comes from the summary and PASSFLAG is
		// always "0"; the reply is delivered to callback.
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("TXCODE", "SYJ006");
		params.put("MERCHANTID", prize.getMerchantId());
		params.put("PASSFLAG", "0");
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
		// Records whether any section was drawn; if both lists are null or empty, the single "no
		// prize to exchange" message is shown instead.
		boolean flag = false;
		PrizeLists prizes = ShakeJsonParser.parsePrizes(result);

		// Each item becomes one map with its name under "text", in list order, so row position n
		// in the adapter is item n in the click handler. For example, [A, B] gives [{text=A},
		// {text=B}], and tapping row 1 opens B.
		List<PrizeItem> primary = prizes.getPrimaryList();
		if (primary != null && primary.size() > 0) {// 可兑换礼品
			flag = true;
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			Map<String, String> map = null;
			for (PrizeItem i : primary) {
				map = new HashMap<String, String>();
				map.put("text", i.getName());
				list.add(map);
			}
			showValidPrizes(primary, list);
		}
		// Built the same way as the redeemable list; when both lists are non-empty, this section
		// is appended below the first.
		List<PrizeItem> secondary = prizes.getSecondaryList();
		if (secondary != null && secondary.size() > 0) {// 过期礼品
			flag = true;
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			Map<String, String> map = null;
			for (PrizeItem i : secondary) {
				map = new HashMap<String, String>();
				map.put("text", i.getName());
				list.add(map);
			}
			showExpiredPrizes(secondary, list);
		}
		if (!flag) {
			showMessage(context.getResources().getString(R.string.no_prize_to_exchange));
		}
	}

	/**
	 * Shows the text as a one-row list in the trends item layout, with a 40-pixel top margin; it
	 * is used both for the empty case and for server errors.
	 */
	private void showMessage(String message) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<String, String>();
		map.put("text", message);
		list.add(map);
		LinearLayoutForListView lv = new LinearLayoutForListView(context);
		MapListAdapter adapter = new MapListAdapter(context, list, R.layout.module_items_imagetext_trends,
				new String[] { "text" }, new int[] { R.id.items_trends_text });
		lv.setScrollContainer(false);
		lv.setVerticalScrollBarEnabled(false);
		lv.setDivider(R.drawable.bar_dotted_line, 1);
		// Uses setAdapter, while the prize sections use setAdapterNoBg.
		lv.setAdapter(adapter);

		LinearLayout.LayoutParams manager = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		manager.setMargins(0, 40, 0, 0);
		prizeContainer.addView(lv, manager);
	}

	/**
	 * 展示可兑换礼品
	 * 
	 * @param mapList
	 */
	private void showValidPrizes(final List<PrizeItem> items, List<Map<String, String>> mapList) {

		// 标题
		TextView title = new TextView(context);
		title.setText(context.getResources().getString(R.string.can_exchange_prize));
		title.setTextColor(getResources().getColor(com.symetor.common.R.color.black));
		// getDimension already returns pixels, so the size is applied in pixel units to avoid
		// scaling it twice.
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_14));
		title.setPadding(0, 26, 0, 26);
		LinearLayout.LayoutParams manager = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		prizeContainer.addView(title, manager);

		// 虚线
		View line = new View(context);
		line.setBackgroundResource(R.drawable.bar_dotted_line);
		manager = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 4);
		prizeContainer.addView(line, manager);

		// 奖品列表
		LinearLayoutForListView lv = new LinearLayoutForListView(context);
		MapListAdapter adapter = new MapListAdapter(context, mapList, R.layout.module_items_imagetext_arrow,
				new String[] { "text" }, new int[] { R.id.items_imagetext_arrow_text });
		lv.setScrollContainer(false);
		lv.setVerticalScrollBarEnabled(false);
		lv.setDivider(R.drawable.bar_dotted_line, 1);
		lv.setAdapterNoBg(adapter);
		manager = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		prizeContainer.addView(lv, manager);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Relies on items and the adapter's map list having the same length and order; the
				// chosen PrizeItem goes to the detail screen under "validOrExpirePrize".
				PrizeItem item = items.get(position);
				Intent intent = new Intent(ShakeMerchantPrizeAct.this, ShakeMerchantPrizeDetailAct.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("validOrExpirePrize", item);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	/**
	 * 展示已过期礼品
	 * 
	 * @param mapList
	 */
	private void showExpiredPrizes(final List<PrizeItem> items, List<Map<String, String>> mapList) {

		// 标题
		TextView title = new TextView(context);
		// Same title, dotted line and list layout as the redeemable section, with only the title
		// text changed; taps go to the same detail screen under the same key.
		title.setText(context.getResources().getString(R.string.prize_expired));
		title.setTextColor(getResources().getColor(com.symetor.common.R.color.black));
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_14));
		title.setPadding(0, 26, 0, 26);
		LinearLayout.LayoutParams manager = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		prizeContainer.addView(title, manager);

		// 虚线
		View line = new View(context);
		line.setBackgroundResource(R.drawable.bar_dotted_line);
		manager = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 4);
		prizeContainer.addView(line, manager);

		// 奖品列表
		LinearLayoutForListView lv = new LinearLayoutForListView(context);
		MapListAdapter adapter = new MapListAdapter(context, mapList, R.layout.module_items_imagetext_arrow,
				new String[] { "text" }, new int[] { R.id.items_imagetext_arrow_text });
		lv.setScrollContainer(false);
		lv.setVerticalScrollBarEnabled(false);
		lv.setDivider(R.drawable.bar_dotted_line, 1);
		lv.setAdapterNoBg(adapter);
		manager = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		prizeContainer.addView(lv, manager);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PrizeItem item = items.get(position);
				Intent intent = new Intent(ShakeMerchantPrizeAct.this, ShakeMerchantPrizeDetailAct.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("validOrExpirePrize", item);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onResult(Object data) {
		// Any value other than "delFlag" is ignored; a non-String value would fail the cast.
		if (data != null) {
			String value = (String) data;
			if ("delFlag".equals(value)) {
				this.deleted = true;
				// Reloads through the same callback, which clears the old sections before drawing
				// the new list.
				requestPrizes();
			}
		}
	}

	@Override
	public boolean handleBack(String back, int code, KeyEvent event) {
		// Returns true so the back key is consumed here, and finishes with "delFlag" when a prize
		// was redeemed so the calling list can reload as well.
		if (deleted) {
			finish("delFlag");
		} else {
			finish(null);
		}
		return true;
	}

}
