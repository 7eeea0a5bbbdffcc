/*
 * A Runnable that keeps one chat controller; loading the class first passes a fixed string to the
 * library's i1.
 */
package com.symetor.onlineservice.chat;

import com.edog.ELibrary;

class AClosure7 implements Runnable
{
    final BaseChatController controller;
    AClosure7(BaseChatController controller)
    {
        this.controller = controller;
    }
    @Override
    public void run()
    {
    }
    static
    {
        ELibrary.getLibrary().i1("MjY4NDM3Mjcz");
    }
}
