/*
 * Downloads pending messages for one mbshid through a Y90000 request, parses the XML reply into
 * message beans, stores and broadcasts them by type, and then acknowledges them with a Y11000
 * reply on a new thread. run() drives the whole path synchronously on the calling thread: request,
 * onPostExecute, saveDataAndNotice, then the handlers for normal, online and AA-order messages.
 * The outcome goes to MsgCallBackInterface.hasFinish, whose second argument is true only when the
 * reply carried no RETURN_CODE or RETURN_MSG tag. mMbshid, mEncrypt and the callback must be set
 * before run().
 */
package com.symetor.msgcenter.requset;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.symetor.android.yxpush.b.DownloadMsgBean;
import com.symetor.android.yxpush.session.SharedPrefsHelper;
import com.symetor.android.yxpush.session.XmlParser;
import com.symetor.common.log.Logger;
import com.symetor.msgcenter.bean.YXMessageBean;
import com.symetor.msgcenter.msgdb.YXDBUtil;
import com.symetor.msgcenter.util.MsgCallBackInterface;
import com.symetor.msgcenter.util.YXMessageBroadcast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class YXPullDownRefreshTask implements Runnable {
    /**
     * When this marker appears in an online message's content, handJsonMsg returns a fixed label
     * instead of parsing the JSON.
     */
    private static final String URL_SHARE_REG = "__shareWeb__";
    private Context mContext;
    private int curIndex = 0;
    /**
     * Holds the last parsed batch; it is replaced on each successful parse and keeps its previous
     * contents when parsing throws.
     */
    private List<DownloadMsgBean> mList = new ArrayList<DownloadMsgBean>();
    private Handler mHandler;
    private String mMbshid;
    private String mEncrypt;
    private MsgCallBackInterface msgCallBackInterface;

    public MsgCallBackInterface getMsgCallBackInterface() {
        return msgCallBackInterface;
    }

    public void setMsgCallBackInterface(MsgCallBackInterface msgCallBackInterface) {
        this.msgCallBackInterface = msgCallBackInterface;
    }

    public Handler getHandler() {
        return mHandler;
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    public int getCurIndex() {
        return curIndex;
    }

    public void setCurIndex(int curIndex) {
        this.curIndex = curIndex;
    }

    /**
     * 获取mMbshid
     *
     * @return 输出mMbshid参数
     */
    public String getMbshid() {
        return mMbshid;
    }

    /**
     * 设置mMbshid
     *
     * @param mbshid 输入mbshid
     */
    public void setMbshid(String mbshid) {
        mMbshid = mbshid;
    }

    /**
     * 获取mEncrypt
     *
     * @return 输出mEncrypt参数
     */
    public String getEncrypt() {
        return mEncrypt;
    }

    /**
     * 设置mEncrypt
     *
     * @param encrypt 输入encrypt
     */
    public void setEncrypt(String encrypt) {
        mEncrypt = encrypt;
    }

    public YXPullDownRefreshTask(Context context) {
        mContext = context;
    }

    /**
     * Sorts the batch into three lists and passes them to the three handlers; an empty or null
     * batch does nothing.
     */
    private void saveDataAndNotice(List<DownloadMsgBean> sourceList) {
        if (sourceList == null || sourceList.size() == 0) {
            return;
        }
        List<DownloadMsgBean> list = new ArrayList<DownloadMsgBean>();
        List<DownloadMsgBean> onlineList = new ArrayList<DownloadMsgBean>();
        List<DownloadMsgBean> newAAOrderList = new ArrayList<DownloadMsgBean>();
        // Type 011 goes only to the online list. Type 014 is kept only for subtype 26 and goes to
        // both the AA and normal lists. Type 001 always goes to the normal list, and also to the
        // AA list when its subtype is 26. Type 002 goes to the normal list, and any other type is
        // dropped.
        for (DownloadMsgBean msgBean : sourceList) {
            msgBean.setIsRead("0");
            msgBean.setLink("0");
            // Every bean is marked unread and its title field is overwritten with mMbshid before
            // storage.
            msgBean.setTitle(mMbshid);
            if ("011".equals(msgBean.getType())) {
                onlineList.add(msgBean);
            } else if ("014".equals(msgBean.getType())) {
                // The subtype comes from the JSON content; for example, type "014" with content
                // {"newmsg":{"type":"26"}} gives "01426".
                String detailType = msgBean.getType() + getSubType(msgBean.getContent());
                Logger.debug("===detailType===" + detailType);
                if ("01426".equals(detailType)) {
                    newAAOrderList.add(msgBean);
                    list.add(msgBean);
                }
            } else if ("001".equals(msgBean.getType())) {
                String detailType = msgBean.getType() + getSubType(msgBean.getContent());
                Logger.debug("===detailType===" + detailType);
                if ("00126".equals(detailType)) {
                    newAAOrderList.add(msgBean);
                }
                list.add(msgBean);
            } else if ("002".equals(msgBean.getType())) {
                list.add(msgBean);
            }
        }
        // Normal messages are handled first, so they are saved and broadcast before online and AA
        // notifications go out.
        handlerNormalMsg(list);
        handlerOnlineMsg(onlineList);
        handlerAAMsg(newAAOrderList);
    }

    /**
     * 处理消息
     */
    private String handJsonMsg(String type, String result) {
        String content = "";
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(result)) {
            return content;
        }
        if ("011".equals(type) && (result.contains(URL_SHARE_REG))) {
            return "网页";

        }

        JSONObject jObject = null;
        try {
            jObject = new JSONObject(result);
        } catch (JSONException e) {
            Logger.error(e.toString());
            return content;

        }

        JSONObject jd = null;
        try {
            jd = jObject.getJSONObject("newmsg");
        } catch (JSONException e) {
            Logger.error(e.toString());
        }
        if (jd != null) {
            try {
                content = jd.getJSONArray("detail").getJSONObject(0).getString("content");
            } catch (JSONException e) {
                Logger.error(e.toString());
            }
        } else {
            try {
                content = jObject.getString("content");
            } catch (JSONException e) {
                Logger.error(e.toString());
            }
        }
        return content;
    }

    private String getStrByLength(String str, int length) {
        byte[] b = str.getBytes();
        int char_num = 0;
        int byte_sum = 0;
        for (int i = 0; i < b.length; i++) {
            if (b[i] >= 0) {
                byte_sum++;
            } else {
                byte_sum += 2;
                i++;
            }
            char_num++;
            if (byte_sum >= length) {
                if (byte_sum % 2 != 0 && (b[byte_sum - 1]) < 0) {
                    char_num--;
                }
                str = str.substring(0, char_num >= str.length() ? str.length() : char_num);
                break;
            }
        }
        return str;

    }


    /**
     * Despite its name, this is a plain method called from run() on the same thread. An empty
     * response, or one with a RETURN_CODE or RETURN_MSG, reports hasFinish(true, false) and stops.
     * Otherwise success is reported before the messages are even parsed.
     */
    public void onPostExecute(String s) {
        Logger.error("===result===" + s);
        if (TextUtils.isEmpty(s)) {
            if (msgCallBackInterface != null) {
                msgCallBackInterface.hasFinish(true, false);
            }
            return;
        }
        XmlParser parser = new XmlParser(mContext);
        String returnCode = parser.getFirstTagText(s, "RETURN_CODE");
        String returnMsg = parser.getFirstTagText(s, "RETURN_MSG");

        if (TextUtils.isEmpty(returnCode) && TextUtils.isEmpty(returnMsg)) {
            if (msgCallBackInterface != null) {
                msgCallBackInterface.hasFinish(true, true);
            }
            try {
                // Curly-quote entities are replaced with plain double quotes before the QUERYORDER
                // entries are parsed.
                String tempXmlStr = s.replaceAll("&ldquo;", "\"").replaceAll("&rdquo;", "\"");
                mList = parser.parseMessages(tempXmlStr, "QUERYORDER");
            } catch (Exception e) {
                Logger.error(e.toString());
            }
        } else {
            if (msgCallBackInterface != null) {
                msgCallBackInterface.hasFinish(true, false);
            }
            return;
        }
        // Nothing is saved or acknowledged for an empty batch; otherwise the Y11000 reply starts
        // on its own thread only after the local save and broadcasts have finished.
        if (mList.size() > 0) {
            saveDataAndNotice(mList);
            // 回复消息
            MsgReplyY11000 msgReplyY11000 = new MsgReplyY11000(mContext, mList);
            new Thread(msgReplyY11000).start();
        }
    }

    @Override
    public void run() {
        Logger.debug("===Y90000 run ===");
        // Without an mbshid, no request is made and the callback gets hasFinish(true, false).
        if (TextUtils.isEmpty(mMbshid)) {
            if (msgCallBackInterface != null) {
                msgCallBackInterface.hasFinish(true, false);
            }
            return;
        }
        MsgDownloadY90000 msgDownloadY90000 = new MsgDownloadY90000(mContext);
        // Blocks until the Y90000 response string arrives; the result goes straight to
        // onPostExecute on this same thread.
        String result = msgDownloadY90000.requestY90000(mMbshid, mEncrypt);
        onPostExecute(result);

    }

    /**
     * Reads the subtype the same way handJsonMsg reads text: newmsg.type if newmsg exists,
     * otherwise the top-level type. Empty or unparseable input returns an empty string, so the
     * combined detail type is just the outer type and never matches the subtype-26 checks.
     */
    private String getSubType(String result) {
        String subType = "";
        if (TextUtils.isEmpty(result)) {
            return subType;
        }
        JSONObject jObject = null;
        try {
            jObject = new JSONObject(result);
        } catch (JSONException e) {
            Logger.error(e.toString());
            return subType;

        }

        JSONObject jd = null;
        try {
            jd = jObject.getJSONObject("newmsg");
        } catch (JSONException e) {
            Logger.error(e.toString());
        }
        if (jd != null) {
            try {
                subType = jd.getString("type");
            } catch (JSONException e) {
                Logger.error(e.toString());
            }
        } else {
            try {
                subType = jObject.getString("type");
            } catch (JSONException e) {
                Logger.error(e.toString());
            }
        }
        return subType;
    }

    /**
     * 一般消息处理
     */
    private void handlerNormalMsg(List<DownloadMsgBean> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        List<DownloadMsgBean> list4Jump = new ArrayList<DownloadMsgBean>();
        for (int i = 0; i < list.size(); i++) {
            YXMessageBean msg = new YXMessageBean();
            msg.setMsgBean(list.get(i));
            //收到新消息
            Intent heardbarintent = new Intent("com.symetor.msgcenter.onresume");
            // setPackage limits the broadcast to receivers in this app.
            heardbarintent.setPackage(mContext.getPackageName());
            heardbarintent.putExtra("msg",msg);
            heardbarintent.putExtra("type", 1);
            mContext.sendBroadcast(heardbarintent);
            String detailType = list.get(i).getType()
                    + getSubType(list.get(i).getContent());
            Logger.debug("===detailtype===" + detailType);
            // AA orders (00126, 01426) are left out here because handlerAAMsg notifies each of
            // them separately.
            if (!"00126".equals(detailType)
                    && !"01426".equals(detailType)) {
                list4Jump.add(list.get(i));
            }
        }

        Intent homebarintent = new Intent("com.symetor.home.resume");
        homebarintent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(homebarintent);

        // Every normal message, AA orders included, is saved to the database before the
        // notification is raised.
        YXDBUtil.getInstance(mContext).saveMsg(mMbshid,list);
        if (list4Jump.size() != 0) {
            // Only the last eligible message is notified; for example, with [002 A, 00126 B] the
            // notification uses A's content.
            String json = list4Jump.get(list4Jump.size() - 1)
                    .getContent();
            String msgType = list4Jump.get(list4Jump.size() - 1).getType();
            String title = handJsonMsg(msgType, json);
            if (!TextUtils.isEmpty(title)) {
                YXMessageBroadcast util = new YXMessageBroadcast();
                util.hasIntent(mContext, msgType, title, null);
            }
        }
    }


    private void handlerOnlineMsg(List<DownloadMsgBean> list) {
        if (list == null || list.size() == 0) {
            return;
        }

        // Stores the number of online messages in this batch, replacing any earlier count rather
        // than adding to it.
        SharedPrefsHelper.putEncryptedInt(mContext, "online_num", list.size());

        SharedPrefsHelper.putEncryptedInt(mContext, "isRedDotShowed", 999);
        // 收到在线消息
        String json = list.get(list.size() - 1)
                .getContent();
        String title = handJsonMsg("011", json);

        if (!TextUtils.isEmpty(title)) {
            YXMessageBroadcast util = new YXMessageBroadcast();
            util.hasIntent(mContext, "011", title, null);
        }
        //发送广播显示小红点

        Intent intent = new Intent();
        // The red-dot broadcast is sent even when no notification title could be extracted.
        intent.setAction("action_rad");
        intent.setPackage(mContext.getPackageName());
        intent.putExtra("isShowRedDot",true);
        intent.putExtra("who","1");

        mContext.sendBroadcast(intent);
        Intent intent2 = new Intent();


    }

    /**
     * Unlike the other handlers, this one gives every AA-order message its own notification and
     * passes the bean itself to hasIntent. The type passed is always "014", even for orders of
     * type 001.
     */
    private void handlerAAMsg(List<DownloadMsgBean> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            String json = list.get(i)
                    .getContent();
            String title = handJsonMsg("014", json);

            if (!TextUtils.isEmpty(title)) {
                YXMessageBroadcast util = new YXMessageBroadcast();
                util.hasIntent(mContext, "014", title, list.get(i));
            }
        }

    }


}
