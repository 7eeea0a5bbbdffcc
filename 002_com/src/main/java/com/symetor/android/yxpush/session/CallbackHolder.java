/*
 * Turns the remote push service's message and notification callbacks into PushDataBean objects and
 * hands each one to a single hook that subclasses can override.
 */
package com.symetor.android.yxpush.session;

import com.symetor.android.yxpush.aidl.MsgCallback;
import com.symetor.android.yxpush.aidl.PushDataBean;

/**
 * 回调器
 * @ClassName: CallbackHolder  
 */
public class CallbackHolder {
    
    /**
     * Never assigned in this class.
     */
    private static CallbackHolder instance = null;
    
    /**
     * 远程push服务的消息回调: 收到的消息与通知转为PushDataBean交onReceive
     */
    public static class Listener extends MsgCallback.Stub {

        @Override
        public void onMessage(String msgData) {
            // Plain messages get only their content. No type is set here, unlike onNotify, which
            // marks its beans "notify".
            PushDataBean bean = new PushDataBean();
            bean.setContent(msgData);
            onReceive(bean);
        }

        @Override
        public void onNotify(String notifyData) {
            PushDataBean bean = new PushDataBean();
            bean.setType("notify");
            bean.setContent(notifyData);
            onReceive(bean);
        }

        /**
         * Both callbacks end here. The body is empty, so a subclass must override it to do
         * anything with the bean.
         */
        public void onReceive(PushDataBean pushDataBean) {
        }
    }
}
