/*
 * A Runnable that pairs a chat controller with an integer status. Both are final and fixed when
 * the object is built.
 */
package com.symetor.onlineservice.chat;

import com.edog.ELibrary;

class AClosure4 implements Runnable
{
    final BaseChatController controller;
    final int status;
    AClosure4(BaseChatController controller, int status)
    {
        this.controller = controller;
        this.status = status;
    }
    @Override
    public void run()
    {
    }
    static
    {
        ELibrary.getLibrary().i1("MjY4NDM3Mjcw");
    }
}
