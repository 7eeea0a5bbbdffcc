/*
 * Lazily created, process-wide holder for a popup's selected order, label map and order page, plus
 * showPopup, which opens an OrderPopupWindow at the bottom of an activity. The fields have no
 * synchronization beyond getInstance, so readers get whatever was set last, or null before any
 * setter runs.
 */
package com.symetor.mbs.personalassert.data;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import com.symetor.mbs.personalassert.model.AssetDetail;
import com.symetor.mbs.personalassert.util.OrderPopupWindow;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.PagedResult;

import java.util.Map;

public class OrderPopupHelper {
    private static OrderPopupHelper instance = null;
    /**
     * Static and overwritten on every showPopup, so only the latest window is referenced; earlier
     * ones are not dismissed here.
     */
    private static OrderPopupWindow popupWindow = null;
    
    private AssetDetail selectedOrder = null;
    private Map<String,String> nameMap;
	private PagedResult<AssetDetail> orderList;
	
	public static synchronized OrderPopupHelper getInstance() {
        if (instance == null) {
            instance = new OrderPopupHelper();
        }
        return instance;
    }
    public AssetDetail getSelectedOrder() {
		return selectedOrder;
	}

	public void setSelectedOrder(AssetDetail selectedOrder) {
		this.selectedOrder = selectedOrder;
	}
	public Map<String, String> getNameMap() {
		return nameMap;
	}
	public void setNameMap(Map<String, String> nameMap) {
		this.nameMap = nameMap;
	}
	public PagedResult<AssetDetail> getOrderList() {
		return orderList;
	}

	public void setOrderList(PagedResult<AssetDetail> orderList) {
		this.orderList = orderList;
	}
	
	public void showPopup(Activity activity,FrameworkCallbacks.FieldListener listener,String title){
		popupWindow= new OrderPopupWindow(activity, listener,title);
		// Anchoring to the decor view places the popup at the bottom of the whole window, with
		// zero x and y offsets.
		View mainView = activity.getWindow().getDecorView();
		popupWindow.showAtLocation(mainView, Gravity.BOTTOM, 0, 0);
	}

}
