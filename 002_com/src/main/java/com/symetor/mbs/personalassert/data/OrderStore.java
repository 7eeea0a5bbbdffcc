/*
 * Process-wide holder for a page of executable orders and the currently selected order, shared by
 * whichever screens call getInstance. openOrderWindow returns to ExecutionOrderWindowActivity
 * through ActivityManager2 and then empties the store, while openOrderList returns to the list and
 * leaves the store as it is.
 */
package com.symetor.mbs.personalassert.data;

import com.symetor.mbs.personalassert.model.AssetDetail;
import com.symetor.mbs.personalassert.view.buyfund.ExecutionOrderListActivity;
import com.symetor.mbs.personalassert.view.buyfund.ExecutionOrderWindowActivity;
import com.solvodor.framework.ActivityManager2;
import com.solvodor.framework.PagedResult;

/**
 * 保存可执行订单列表和当前选中的订单。
 */
public class OrderStore {

    private static OrderStore instance = null;

    private PagedResult<AssetDetail> orderList;
    private AssetDetail selectedOrder = null;
    
    public AssetDetail getSelectedOrder() {
		return selectedOrder;
	}

	public void setSelectedOrder(AssetDetail selectedOrder) {
		this.selectedOrder = selectedOrder;
	}

	/**
	 * Synchronized, so concurrent first calls still create only one shared instance.
	 */
	public static synchronized OrderStore getInstance() {
        if (instance == null) {
            instance = new OrderStore();
        }
        return instance;
    }

    /**
     * Public, so new OrderStore() makes an instance separate from the one getInstance shares.
     */
    public OrderStore() {
    }	
	public PagedResult<AssetDetail> getOrderList() {
		return orderList;
	}

	public void setOrderList(PagedResult<AssetDetail> orderList) {
		this.orderList = orderList;
	}
    
    /**
     * 打开订单窗口。
     */
    public void openOrderWindow() {        
        ActivityManager2.getInstance().backToId2(ExecutionOrderWindowActivity.class.getName());    
        // Cleared after navigating, so both getters return null until the next setter call.
        clear();
    }
    
    /**
     * 清空保留的信息。
     */
    public void clear() {
        orderList = null;
        selectedOrder = null;
    }
    
    /**
     * 打开订单列表。
     */
    public void openOrderList() {        
        // Keeps both fields, so the list screen it returns to can still read the stored page.
        ActivityManager2.getInstance().backToId2(ExecutionOrderListActivity.class.getName());        
    }    
}
