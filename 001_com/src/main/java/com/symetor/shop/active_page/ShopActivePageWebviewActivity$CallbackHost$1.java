/*
 * Action callback belonging to ShopActivePageWebviewActivity.CallbackHost, with an empty
 * onComplete. Its only state is the reference to the enclosing host, passed in by the constructor.
 */
package com.symetor.shop.active_page;

import com.symetor.shop.common.ActionCallback;
import com.edog.ELibrary;

class ShopActivePageWebviewActivity$CallbackHost$1 implements ActionCallback {
    final ShopActivePageWebviewActivity.CallbackHost outer;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3NTIx");
    }

    ShopActivePageWebviewActivity$CallbackHost$1(ShopActivePageWebviewActivity.CallbackHost outer) {
        this.outer = outer;
    }

    @Override
    public void onComplete() {
    }
}
