/*
 * Shows the inter-bank fund collection product description page with the shared collection title
 * and default title bar.
 */
package com.symetor.transfer.interbankfundcollection;

import android.os.Bundle;

import com.symetor.base.CcbBaseAct;
import com.symetor.setting.RequestHelper;
import com.brinolin.main.R;

/**
 * 跨行资金归集产品介绍
 */

public class CollectionProductDescription extends CcbBaseAct{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collection_product_description);
		initTitle();
	}
	
	/**
	 * 初始化title
	 */
	private void initTitle() {
		super.useDefaultTitle(RequestHelper.getString2(R.string.collection_title), false, true);
	}
	
}
