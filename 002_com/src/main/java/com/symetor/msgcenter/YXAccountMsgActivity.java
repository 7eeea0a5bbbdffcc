/*
 * Shows the detail page for one account message. onCreate inflates the layout and initView binds
 * the views and the shared click listener. dealIntent then reads a serialized YXSubMsgBean from
 * the launching Intent under the key "yxsubmsgbean" and fills in the title, time and body. The
 * subType string picks the layout: "02" builds label/value rows through filterData and
 * YXCommonItemView, "03" and "05" also show the left button with a fixed label, and any other
 * value shows only the body text. The click listener reads the same subType field, so the left
 * button opens a menu entry only for "03" and "05".
 */
package com.symetor.msgcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.common.log.Logger;
import com.symetor.menu.MenuAction;
import com.symetor.msgcenter.bean.YXCommonInfo;
import com.symetor.msgcenter.bean.YXSubMsgBean;
import com.symetor.msgcenter.util.YXDateUtil;
import com.symetor.msgcenter.view.YXCommonItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 账户类消息详情页
 */
public class YXAccountMsgActivity extends YXBaseActivity {
	private TextView subTopContentTV;  //广播标题
	private TextView subTopTimeTV;   //广播时间
	private TextView subMsgCommonTV;  //广播文本内容
	private LinearLayout subMsgLinearLayout; //广播选项内容
	private Button bLeftBtn;  //左按钮
	private Button bRightBtn; //右按钮
	private Context mContext;
	private String subTopTitleName;  //广播标题
	private String subTopTitleTime;   //广播时间
	private String subType;   //广播类型
	private String subMsgContent;  //广播内容
	/**
	 * Only the "02" branch fills this list, and it is cleared first so rows from an earlier fill
	 * are not repeated.
	 */
	private List<YXCommonInfo> mCommonInfos = new ArrayList<YXCommonInfo>();
	
	//信用卡开卡激活常量
	private final String KKJH = "开卡激活";
	//信用卡查看账单常量
	private final String CKZD = "查看账单";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yx_master_subcard_detail);
		// Must come after setContentView, because initView looks up views in the inflated layout.
		initView();
	}

	private void initView() {
		// Set before initTitle, which reads a string through it.
		mContext = this;
		subTopContentTV = (TextView) findViewById(R.id.yx_detail_top_content);
		subTopTimeTV = (TextView) findViewById(R.id.yx_detail_top_time);
		subMsgCommonTV = (TextView) findViewById(R.id.yx_detail_banner_common_content);
		subMsgLinearLayout = (LinearLayout) findViewById(R.id.yx_detail_linearlayout);
		bLeftBtn = (Button) findViewById(R.id.detail_left_btn);
		bRightBtn = (Button) findViewById(R.id.detail_right_btn);
		// Both buttons share one listener, which branches on the view id; only the left button's
		// id leads to an action.
		bLeftBtn.setOnClickListener(listener);
		bRightBtn.setOnClickListener(listener);
		initTitle();
		// Runs last because it writes into the views found above; if the bean is missing, those
		// views keep their layout defaults.
		dealIntent(getIntent());
	}

	private void initTitle() {
		super.useDefaultTitle(mContext.getString(R.string.yx_title),
				false, false);
	}

	private void dealIntent(Intent data) {
		YXSubMsgBean bean = null;
		String result = "";
		try {
			// A failed read or cast is logged and leaves bean null, so none of the view filling
			// below runs.
			bean = (YXSubMsgBean) data.getSerializableExtra("yxsubmsgbean");  //从整体解析一个bean
		} catch (Exception e) {
			Logger.error(e.toString());
		}
		if (bean != null) {
			subTopTitleName = bean.getSubTopTitle();
			subTopTitleTime = bean.getSubTopTime();
			subType = bean.getSubType();
			subMsgContent = bean.getContent();
			if (!TextUtils.isEmpty(subTopTitleName)) {  //广播标题
				subTopContentTV.setText(subTopTitleName);
				subTopContentTV.setVisibility(View.VISIBLE);
			} else {
				// An empty title falls back to a string resource, so whenever a bean arrived the
				// title view is visible.
				subTopContentTV.setText(this.getResources().getString(R.string.yx_detail_top_title));
				subTopContentTV.setVisibility(View.VISIBLE);
			}
			
			if (!TextUtils.isEmpty(subTopTitleTime)) {
				try {
					// Parses the yyyyMMddHHmmss form and reprints it as yyyy-MM-dd HH:mm:ss, then
					// replaces the dashes, giving yyyy/MM/dd HH:mm:ss; a parse failure hides the
					// time view instead.
					result = YXDateUtil.getStrByDate(YXDateUtil.getDateByString(subTopTitleTime, "yyyyMMddHHmmss"), "yyyy-MM-dd HH:mm:ss");
					result = result.replaceAll("-", "/");
					subTopTimeTV.setText(result);
					subTopTimeTV.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					Logger.error(e.toString());
					subTopTimeTV.setVisibility(View.GONE);
				}
			}
			
			if (!TextUtils.isEmpty(subType)) {
			
				mCommonInfos.clear();
				if ("02".equals(subType)) {  //交易明细
					String tranCurr = bean.getTranCurr();
					String tranTime = bean.getTranTime();
					String tranType = bean.getTranType();
					String tranAmt = bean.getTranAmt();
					String tranDesc = bean.getTranDesc();
					String tran_credit = bean.getTran_credit();
					String tran_debt = bean.getTran_debt();
					// Unlike the other branches, the body is set only when non-empty here, since
					// the rows below carry the details.
					if (!TextUtils.isEmpty(subMsgContent)) {
						subMsgCommonTV.setText(subMsgContent);
						subMsgCommonTV.setVisibility(View.VISIBLE);
					}
					
					if (!TextUtils.isEmpty(tranCurr)) {
						mCommonInfos.add(filterData("交易币种:", tranCurr, null));
					}
					
					if (!TextUtils.isEmpty(tranTime)) {
						mCommonInfos.add(filterData("交易时间:", tranTime, null));
					}
					
					if (!TextUtils.isEmpty(tranType)) {
						mCommonInfos.add(filterData("交易类型:", tranType, null));
					}
					
					if (!TextUtils.isEmpty(tranAmt)) {
						// The amount is the only row given a color value ("-1"); every other row
						// passes null.
						mCommonInfos.add(filterData("交易金额:", tranAmt, "-1"));
					}
					
					if (!TextUtils.isEmpty(tranDesc)) {
						mCommonInfos.add(filterData("交易描述:", tranDesc, null));
					}
					
					if (!TextUtils.isEmpty(tran_credit)) {
						mCommonInfos.add(filterData("可用额度:", tran_credit, null));
					}
					
					if (!TextUtils.isEmpty(tran_debt)) {
						mCommonInfos.add(filterData("账单未还:", tran_debt, null));
					}
					
					// All collected rows become one view appended to the container, so an empty
					// list still adds that view.
					View view = YXCommonItemView.getItemTextView(this, mCommonInfos);
					subMsgLinearLayout.addView(view);
					
				} else if ("03".equals(subType)) {  //信用卡开卡激活
					subMsgCommonTV.setText(subMsgContent);
					subMsgCommonTV.setVisibility(View.VISIBLE);
					// The label comes from a constant; the listener later picks the menu id from
					// the same subType.
					bLeftBtn.setText(KKJH);
					bLeftBtn.setVisibility(View.VISIBLE);
					
				} else if ("05".equals(subType)) {  //欠费 查看账单
					subMsgCommonTV.setText(subMsgContent);
					subMsgCommonTV.setVisibility(View.VISIBLE);
					bLeftBtn.setText(CKZD);
					bLeftBtn.setVisibility(View.VISIBLE);
				} else {
					// Unknown subtypes fall back to showing only the body text.
					subMsgCommonTV.setText(subMsgContent);
					subMsgCommonTV.setVisibility(View.VISIBLE);
				}
				
			} else {
				subMsgCommonTV.setText(subMsgContent);
				subMsgCommonTV.setVisibility(View.VISIBLE);
			}
			
		}
	}
	
	/**
	 * 生成一条列表信息
	 */
	public static YXCommonInfo filterData(String name, String content, String color) {
		// Builds a new YXCommonInfo per call with the three values as given, with no checks, so
		// null name or content passes through.
		YXCommonInfo commonInfo = new YXCommonInfo();
		commonInfo.setName(name);
		commonInfo.setContent(content);
		commonInfo.setColor(color);
		
		return commonInfo;
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The right button is registered too, but clicks on it fall through with no effect.
			if (v.getId() == R.id.detail_left_btn) {
				if (!TextUtils.isEmpty(subType)) {
					if ("05".equals(subType)) {
						MenuAction.startMenuById(YXAccountMsgActivity.this,
								"xinyongka_debts");   //查看账单
						
					} else if ("03".equals(subType)) {
						MenuAction.startMenuById(YXAccountMsgActivity.this,
								"xinyongka_kaika");   //开卡激活
					}
				}
			}
		}
		
	};
}
