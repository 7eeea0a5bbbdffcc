package com.vellarex.mobilepayment.ysh.gcard;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.common.billicon.ServiceItem;
import com.solvodor.framework.exception.FrameworkException;
import com.vellarex.accountpayment.pay.utils.NetbankInterface;
import com.vellarex.mobilepayment.ysh.BaseOtherPayActivity;
import com.vellarex.mobilepayment.ysh.config.util.JsonResponseParser;
import com.vellarex.mobilepayment.ysh.model.BillInfo;
import com.vellarex.mobilepayment.ysh.model.ResponseResult;
import com.vellarex.mobilepayment.ysh.util.RegionStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏点卡：先选游戏，再选面值，然后进入缴费确认
 */
public class GCardActivity extends BaseOtherPayActivity implements AdapterView.OnItemClickListener {

	/** 确认页按点卡方式显示（卡类型、面值、现价） */
	public static final int BILL_FLAG_GAME_CARD = 1048560;

	private ListView listView;
	private TextView hintView;
	private List<GCardItem> games;
	private List<GCardItem> products;
	private GCardItem selectedGame;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ysh_gcard_main);
		ServiceItem item = (ServiceItem) getIntent().getSerializableExtra("billtype");
		if (item != null) {
			billType = item;
		}
		city = RegionStore.getSavedRegion(this);
		initTitleBar(billType.getName() == null ? "游戏点卡" : billType.getName(), null);
		hintView = (TextView) findViewById(R.id.ysh_gcard_hint);
		listView = (ListView) findViewById(R.id.ysh_gcard_list);
		listView.setOnItemClickListener(this);
		new LoadTask(null).execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (selectedGame == null) {
			selectedGame = games.get(position);
			new LoadTask(selectedGame).execute();
		} else {
			startPayment(products.get(position));
		}
	}

	@Override
	public void onBackPressed() {
		// 在面值列表时先回到游戏列表
		if (selectedGame != null && games != null) {
			selectedGame = null;
			showGames();
		} else {
			super.onBackPressed();
		}
	}

	private void showGames() {
		List<String> names = new ArrayList<String>();
		for (GCardItem game : games) {
			names.add(game.getGameName());
		}
		hintView.setText("请选择游戏");
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	private void showProducts() {
		List<String> names = new ArrayList<String>();
		for (GCardItem product : products) {
			names.add(product.getProductName() + "  " + product.getProductPrice() + "元");
		}
		hintView.setText(selectedGame.getGameName() + "：请选择面值");
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	private void startPayment(GCardItem product) {
		billDetail.setRequestId(billType.getName());
		billDetail.setOrderNo(selectedGame.getGameCode());
		billDetail.setAmount(product.getAmount());
		billDetail.getExtras().put("bill_name", selectedGame.getGameName());
		billDetail.getExtras().put("productName", product.getProductName());
		billDetail.getExtras().put("productPrice", product.getProductPrice());
		billDetail.getExtras().put("amount", product.getAmount());
		billMerchant.setOrderId(billType.getCode());
		billMerchant.setAmount(product.getProductCode());
		billMerchant.setDisplayName(selectedGame.getGameName());
		billMerchant.setStatus("3");
		billMerchant.setTitle(billType.getCode());
		BillInfo billInfo = new BillInfo();
		billInfo.setAmount(product.getAmount());
		startConfirmActivity(BILL_FLAG_GAME_CARD, billInfo);
	}

	/**
	 * game 为空时查询游戏列表，否则查询该游戏的面值
	 */
	private class LoadTask extends AsyncTask<Void, Void, ResponseResult> {

		private final GCardItem game;

		LoadTask(GCardItem game) {
			this.game = game;
		}

		@Override
		protected ResponseResult doInBackground(Void... params) {
			try {
				if (game == null) {
					return JsonResponseParser.parseGameCards(NetbankInterface.requestNYX001(GCardActivity.this, "1", "", "1", "1", "", ""));
				}
				return JsonResponseParser.parseProducts(NetbankInterface.requestNYX002(GCardActivity.this, game.getGameCode(), "1", "1"));
			} catch (FrameworkException e) {
				ResponseResult result = new ResponseResult();
				result.setSuccess(false);
				result.setMessage(e.getMessage());
				return result;
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(ResponseResult result) {
			if (result == null || !result.isSuccess()) {
				if (game != null) {
					selectedGame = null;
				}
				showMessageDialog(pickMessage(result, "查询结果为空！"), game == null);
				return;
			}
			if (game == null) {
				games = (List<GCardItem>) result.getPayload();
				showGames();
			} else {
				products = (List<GCardItem>) result.getPayload();
				showProducts();
			}
		}
	}
}
