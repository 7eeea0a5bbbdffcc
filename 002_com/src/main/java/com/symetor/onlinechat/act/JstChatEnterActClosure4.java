/*
 * Callback for the chat-history query of a JstChatEnterAct. On success it previews the first
 * record, while an empty list or a failure switches the screen with null time and content. A
 * redirect is handled by simulating a tap on the activity's chat button.
 */
package com.symetor.onlinechat.act;

import com.symetor.onlinechat.model.ChatHistory;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ToastUtil;

import java.util.List;

/**
 * 历史聊天记录查询回调
 */
class JstChatEnterActClosure4 extends FrameworkCallbacks.NAv3ResponseCallback<ChatHistory> {
    final JstChatEnterAct activity;

    JstChatEnterActClosure4(JstChatEnterAct act) {
        this.activity = act;
    }

    /* 模拟点击聊天按钮 */
    @Override
    protected void onRedirect() {
        JstChatEnterAct.getChatButton(activity).performClick();
    }

    @Override
    protected void onSuccess(ChatHistory response) {
        // The progress indicator is dismissed before the records are examined, so it closes
        // whether or not any records exist.
        ToastUtil.dismissProgress();
        List<ChatHistory.Record> records = response.getRecords();
        if (records.size() <= 0) {// 说明没聊天记录
            Logger.log("JstChatEnterAct", "你暂未开通此服务！");
            JstChatEnterAct.changeToSelect(activity, null, null);
        } else {// 用第一条记录预览
            // Only the time and content of record 0 are passed as the preview; later records are
            // not read here.
            String time = ((ChatHistory.Record) response.getRecords().get(0)).getTime();
            String content = ((ChatHistory.Record) response.getRecords().get(0)).getContent();
            // 在界面上显示聊天记录
            JstChatEnterAct.changeToSelect(activity, time, content);
        }
    }

    @Override
    protected void onFailure(FrameworkException error) {
        // 查询失败时不带聊天记录切换界面
        JstChatEnterAct.changeToSelect(activity, null, null);
    }
}
