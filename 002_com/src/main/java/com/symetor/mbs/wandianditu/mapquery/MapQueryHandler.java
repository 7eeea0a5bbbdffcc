/*
 * Receives UI messages posted by the map components and dispatches each msg.what code to the
 * activity it was built with, to the activity stored in MapStateHolder, or to ToastUtil. Several
 * codes cast the bound activity to CCBBranchMapMainActivity, so only that screen can take them;
 * the radius code checks the type and also serves POISurroundingActivity. Each msg.obj is cast to
 * the type its code expects.
 */
package com.symetor.mbs.wandianditu.mapquery;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.symetor.mbs.wandianditu.SearchQuery;
import com.symetor.mbs.wandianditu.app.MapStateHolder;
import com.symetor.mbs.wandianditu.model.BaseEntity2;
import com.symetor.mbs.wandianditu.model.Notice;
import com.symetor.mbs.wandianditu.model.ServiceResult;
import com.symetor.mbs.wandianditu.view.ATMDetailActivity;
import com.symetor.mbs.wandianditu.view.AbsctractMapActivity;
import com.symetor.mbs.wandianditu.view.AreaChooserAdapter;
import com.symetor.mbs.wandianditu.view.OutletsDetailActivity;
import com.symetor.mbs.wandianditu.view.POISurroundingActivity;
import com.symetor.mbs.wandianditu.view.QueryActivity;
import com.symetor.mbs.wandianditu.view.SelfServiceBankDetailActivity;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.ToastUtil;

/**
 * 网点地图统一消息回调
 */
public class MapQueryHandler extends Handler {
	/**
	 * Screen this handler was made for; CCBBranchMapMainActivity makes a new one in initData and
	 * in onResume.
	 */
	private final QueryActivity activity;
	public MapQueryHandler(QueryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 1010:// 更新顶部"我的位置"地址
				((CCBBranchMapMainActivity) activity).updateLocationStatus((String) msg.obj);
				break;
			case 1020:// 显示城市选择气泡
				activity.showCityPicker();
				break;
			case 3000:// 显示加载提示
				ToastUtil.showLoading("正在通讯获取数据，请稍候...");
				break;
			case 3010: {
				// Code 3010 carries a FrameworkException, whose message is shown after the loading
				// toast is dismissed.
				FrameworkException error = (FrameworkException) msg.obj;
				ToastUtil.dismissLoading();
				ToastUtil.showError(error.getMessage());
			}
				break;
			case 3020:// 网点详情
				showDetail((BaseEntity2) msg.obj);
				break;
			case 3030: {// 路径规划(路径规划数据处理成功)
				// Route results go to the session's current activity, not to the bound one, and
				// are drawn only when it is an AbsctractMapActivity; the loading toast is
				// dismissed either way.
				Activity activity = MapStateHolder.getInstance()
						.getActivity();
				if (activity != null && activity instanceof AbsctractMapActivity) {
					((AbsctractMapActivity) activity).showRoute((MKDrivingRouteResult) msg.obj);
				}
				ToastUtil.dismissLoading();
			}
				break;
			case 3040:// 网点查询数据处理成功(服务端成功返回数据)
				((CCBBranchMapMainActivity) activity).onQueryResult((SearchQuery) msg.obj);
				ToastUtil.dismissLoading();
				break;
			case 3050://显示搜索记录
				((CCBBranchMapMainActivity) activity).bindBackButton();
				break;
			case 8000:// 城市列表点击刷新回调
			case -8000:// 城市选择
				((AreaChooserAdapter) msg.obj).notifyDataSetChanged();
				ToastUtil.dismissLoading();
				break;
			case -3000:
				// Code -3000 only hides the loading toast.
				ToastUtil.dismissLoading();
				break;
			case 9000:
				((CCBBranchMapMainActivity) activity).startSearch((String) msg.obj);
				break;
			case 9998://刷新半径
				if (activity instanceof CCBBranchMapMainActivity) {
					((CCBBranchMapMainActivity) activity).onRadiusChanged((Integer) msg.obj);
				} else if (activity instanceof POISurroundingActivity) {
					((POISurroundingActivity) activity).refreshRadius((Integer) msg.obj);
				}
				break;
		}
	}

	/**
	 * 根据网点具体类型将其详情跳转分类
	 * 
	 * @param branch
	 */
	private void showDetail(BaseEntity2 branch) {
		Intent intent;
		// A ServiceResult opens the ATM detail screen, a Notice opens the self-service bank
		// screen, and any other entity opens the outlet screen; each is started from the session's
		// current activity, with the entity under the "branch" extra.
		if (branch instanceof ServiceResult) {
			intent = new Intent(
					MapStateHolder.getInstance().getActivity(),
					ATMDetailActivity.class);
		} else if (branch instanceof Notice) {
			intent = new Intent(
					MapStateHolder.getInstance().getActivity(),
					SelfServiceBankDetailActivity.class);
		} else {
			intent = new Intent(
					MapStateHolder.getInstance().getActivity(),
					OutletsDetailActivity.class);
		}
		intent.putExtra("branch", branch);
		ToastUtil.dismissLoading();
		MapStateHolder.getInstance().getActivity()
				.startActivity(intent);
	}

}
