package com.symetor.thousand.ad;

import android.content.Context;

import com.symetor.android.yxpush.b.DownloadMsgBean;
import com.symetor.common.log.Logger;
import com.symetor.msgcenter.msgdb.YXDBUtil;
import com.symetor.store.StoreSnackBarManager;
import com.symetor.ui.widget.snackbar.SnackBarItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 千人千面白名单用户的提示条入口：本地收集的提示之后展示该用户未读的优惠消息（投放结果保存在消息中心）
 */
public class ThousandManager {
	private static ThousandManager instance = null;
	private Context context;

	private ThousandManager(Context context) {
		this.context = context;
	}

	public static synchronized ThousandManager getInstance(Context context) {
		if (instance == null) {
			instance = new ThousandManager(context);
		}
		return instance;
	}

	public void show(String userId) {
		Logger.debug("===千人千面 show, userId===" + userId);
		List<SnackBarItem> items = new ArrayList<SnackBarItem>();
		List<DownloadMsgBean> offers = YXDBUtil.getInstance(context).getThousandMsgBeans(userId, "002", 0, 10);
		for (int i = 0; offers != null && i < offers.size(); i++) {
			if ("1".equals(offers.get(i).getIsRead())) {
				continue;
			}
			try {
				JSONObject offer = new JSONObject(offers.get(i).getContent());
				SnackBarItem item = new SnackBarItem();
				item.setTitle(offer.getString("content"));
				item.setContent(offer.getString("content"));
				item.setPicUrl(offer.getString("picurl"));
				item.setSubType(Integer.parseInt(offer.getString("subtype")));
				items.add(item);
			} catch (Exception e) {
				Logger.error(e.toString());
			}
		}
		StoreSnackBarManager.getInstance(context).show(items);
	}
}
