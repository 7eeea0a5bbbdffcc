/*
 * Request listener created inside an anonymous class of ShopActivePageWebviewActivity. Both
 * callbacks have empty bodies, so success and failure results passed to it are dropped.
 */
package com.symetor.shop.active_page;

import com.symetor.shop.common.network.IRequestListener;
import com.edog.ELibrary;

class ShopActivePageWebviewActivity$2$1 implements IRequestListener {
    final ShopActivePageWebviewActivity$2 outer;

    static {
        // Runs once, when the class is first loaded.
        ELibrary.getLibrary().i1("MjY4NDM3NTIw");
    }

    ShopActivePageWebviewActivity$2$1(ShopActivePageWebviewActivity$2 outer) {
        this.outer = outer;
    }

    @Override
    public void requestSuccess(String response) {
    }

    @Override
    public void failure() {
    }
}
