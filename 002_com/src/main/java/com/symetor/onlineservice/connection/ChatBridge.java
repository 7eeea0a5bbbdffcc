/*
 * Drives a chat session through a hidden WebView that loads a generated HTML page pulling the DWR
 * scripts from the chat server. Outgoing commands become javascript: URLs calling MosPhone
 * functions, each ending in a callback that reports back through report(), while server events
 * arrive at callJs8Flash and go on to the ChatListener. Commands sent before the page has produced
 * an event are queued and replayed by heartbeat(), which also re-arms a timer that reloads the
 * page after a silent period. WebView calls and result callbacks are posted to a main-thread
 * handler, and pending callbacks sit in a concurrent map until they are answered or time out.
 */
package com.symetor.onlineservice.connection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.symetor.common.config.UrlConfig;
import com.symetor.common.safe.SafeHelper;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;

/**
 * 通讯管理器
 */

public class ChatBridge {
    private static final String TAG = ChatBridge.class.getSimpleName();

    /** 代理页面地址 */
    private static final String PROXY_HOST = UrlConfig.getVchatHttpUrl();

    /**
     * Built once, when the class is initialized, so the client id and token inside it are the
     * values current at that moment; the values are quoted and comma-joined as JavaScript string
     * arguments for MosPhone.onPageLoad in the page below.
     */
    private static final String PAGE_LOAD_PARAMS = "'" + AppContext.getClientId() + "','0760','01','com.chinamworld.main','" + SafeHelper.getSafeToken()+"'";

    /**
     * Field separator inside event data; extractParameters and the acknowledgement code in
     * callJs8Flash split on it.
     */
    public static final String PARAMETER_DELIMITER = "#";

    /**
     * 60000 ms before an unanswered callback receives "-99"; used for every command except
     * connect.
     */
    public static final long SEND_TIMEOUT = 1000 * 60;

    /**
     * 180000 ms (three minutes): the silence limit for the page heartbeat, and the result timeout
     * of the connect command.
     */
    private static final long HEARTBEAT_TIMEOUT = 1000 * 60 * 3;

    /**
     * Format string with three %s slots, which initialize() fills with the current time so the
     * script URLs differ on each load and bypass caches. The page's callJs8Flash unescapes its
     * second and third arguments before calling the Java method of that name, and an exception in
     * onload goes to onLoadException instead.
     */
    private static final String PROXY_INITIALIZATION_HTML =
            "<html><head>"
                    + "<script type=\"text/javascript\" src=\"/dwr/dwr/engine.js?t=%s\"></script>"
                    + "<script type=\"text/javascript\" src=\"/dwr/dwr/util.js?t=%s\"></script>"
                    + "<script type=\"text/javascript\" src=\"/dwr/dwr/interface/MosPhone.js?t=%s\"></script>"
                    + "<script type=\"text/javascript\">"

                    + "function callJs8Flash(a,b,c){window.chat.callJs8Flash(a,unescape(b),unescape(c))}"

                    + "window.onload=function(){"
                    + "try{"
                    + "dwr.engine._pathToDwrServlet=\"/dwr/dwr\","
                    + "MosPhone._path=\"/dwr/dwr\","
                    + "MosPhone.onPageLoad(" + PAGE_LOAD_PARAMS + "),"
                    + "dwr.engine.setActiveReverseAjax(!0),"
                    + "dwr.engine.setNotifyServerOnPageUnload(!0)"
                    + "}catch(e){"
                    + "chat.onLoadException(e)"
                    + "}"
                    + "};"
                    + "</script></head></html>";
    private Context context = null;
    /** 回调 */
    private ChatListener receiver = null;

    private WebView browser = null;

    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Pending result callbacks keyed by send time in ms plus a sequence number; a key is removed
     * by report() or by the timeout, whichever comes first, so each callback fires at most once.
     */
    private Map<String, ResultCallback> listeners = new ConcurrentHashMap<>();

    /** 回调序号 */
    private final AtomicLong callbackSeq = new AtomicLong();

    /** 任务队列 */
    private Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    /** 同步标志 */
    private AtomicBoolean proxyInitialized = new AtomicBoolean(false);

    /** IM已建立 */
    private AtomicBoolean connected = new AtomicBoolean(false);

    /** 代理页面心跳检测定时器 */
    private Runnable heartbeatChecker = new Runnable() {
        @Override
        public void run() {
            // Runs only after heartbeat() has armed it and no bridge event has arrived for
            // HEARTBEAT_TIMEOUT; it reloads the page but leaves the ready flag set.
            Logger.debug(TAG, "呼叫初始化超时_重新加载js");
            initialize();
        }
    };
    /**
     * Consecutive "1" results seen by report(); any other result resets it, and so does PageLoaded
     * when a listener exists.
     */
    private int failTimes;

    /**
     * 构造
     */
    @SuppressLint("NewApi")
    public ChatBridge(Context c, ChatListener r) {
        context = c;
        receiver = r;
        // The WebView is never added to a layout; it only hosts the page script, and its settings
        // must be in place before initialize() loads the page.
        browser = new WebView(context);
        browser.setWebChromeClient(new WebChromeClient());
        browser.getSettings().setDomStorageEnabled(true);
        browser.getSettings().setJavaScriptEnabled(true);
        browser.getSettings().setAllowFileAccess(true);
        browser.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);	//不使用缓存
        // Exposes this object's @JavascriptInterface methods to the page as window.chat, the name
        // that the generated HTML and each command's callback call.
        browser.addJavascriptInterface(this, "chat");
        initialize();
    }

    /**
     * JS加载或者解析异常
     */
    @JavascriptInterface
    public void onLoadException(String exception) {
        // Called from the catch block in the page's onload. It cancels any pending load on the
        // main thread, then calls onReload and onLoadFailed, in that order; the ready and
        // connected flags are left unchanged.
        Logger.debug(TAG, "onLoadException(" + exception + ")...");
        handler.post(new Runnable() {
            @Override
            public void run() {
                browser.loadUrl("javascript:void(0)");	//取消正在加载的JS文件
            }
        });
        if (null != receiver) {
            Logger.debug(TAG, "加载js失败。。。");
            receiver.onReload();
            receiver.onLoadFailed();
        } else {
            Logger.debug(TAG, "接收器不存在。。。");
        }
    }

    /**
     * 通讯后台返回处理结果
     */
    @JavascriptInterface
    public void report(String seqnum, String result) {
        // Called by the callback appended to each command, with the key that send() generated. A
        // third "1" in a row calls onReload and returns before the pending callback is looked up.
        // "-1" clears both flags and reloads the page, and the callback still receives "-1".
        Logger.debug(TAG, "消息发送结果：消息序号="+seqnum+",结果="+result);
        if("1".equals(result)){
            failTimes++;
            Logger.debug(TAG, "连续发送失败次数 = "+failTimes);
            if(failTimes >= 3 && null != receiver){
                Logger.debug(TAG, "连续发送失败3次，重新加载js");
                receiver.onReload();
                return;
            }
        }else{
            Logger.debug(TAG, "非连续返回1，计数清零");
            failTimes = 0;
        }
        if ("-1".equals(result)) {	//没加载好，需要重新加载
            proxyInitialized.set(false);
            connected.set(false);
            initialize();
        }
        ResultCallback cb = listeners.remove(seqnum);
        if (null != cb) {
            // Reverses the escaping done for sendMsg; "&amp;" goes last so "&amp;lt;" becomes
            // "&lt;" and not "<".
            final String res = result.replace("&lt;", "<").replace("&gt;", ">").replace("&nbsp;", " ").replace("&#92;", "\\")
                    .replace("&#39;", "'").replace("&quot;", "\"").replace("&amp;", "&");;
            final ResultCallback func = cb;
            // The callback runs on the main thread, not on the bridge thread that called report().
            handler.post(new Runnable() {
                @Override
                public void run() {
                    func.onResult(res);
                }
            });
        }
    }

    @JavascriptInterface
    public void receiveLogFromJS(String data){
        Logger.debug(TAG,"===js日志："+data+"===");
    }

    /**
     * 呼叫事件回调函数
     *
     * @param data 参数内容，格式为用#号分割的字符串，如：key1#key2#key3
     */
    @JavascriptInterface
    public void callJs8Flash(final String events, final String data, final String jky) {
        // Every event, including an unknown name, first counts as a heartbeat, which marks the
        // page ready and runs queued sends before the event is dispatched. Unknown names reach no
        // listener method.
        Logger.debug(TAG, String.format("callJs8Flash(%s, %s, %s)", events, data, jky));
        heartbeat();
        if ("PageLoaded".equals(events)) {
            Logger.debug(TAG, "网页加载完成");
            if (null != receiver) {
            	failTimes = 0;
                receiver.onPageLoaded();
            }
        } else if ("ConnectError".equals(events)) {
            Logger.warn(TAG, "连接服务器失败");
            if (null != receiver) {
                receiver.onConnectError2();
            }
        } else if ("AgentBusy".equals(events)) {
            Logger.warn(TAG, "系统没可用端口");
            if (null != receiver) {
                receiver.onAgentBusy2(data);
            }
        } else if("NonWorkTime".equals(events)){
            Logger.warn(TAG, "非工作时间");
            if(null != receiver){
                receiver.onNonWorkTime2(data);
            }
        } else if ("AgentNotExist".equals(events)) {
            Logger.warn(TAG, "客服不存在");
            if (null != receiver) {
                receiver.onAgentNotExist2();
            }
        } else if ("NonAgentLogined".equals(events)) {
            Logger.warn(TAG, "客服不在线");
            if (null != receiver) {
                receiver.onNonAgentLogined2(data);
            }
        } else if ("Prompt".equals(events)) {
            Logger.warn(TAG, "提示语");
            if (null != receiver) {
                receiver.onPrompt2(data);
            }
        } else if ("onUaImAgentBusy".equals(events)){
            Logger.warn(TAG,"客服人员忙");
            if (null != receiver){
                receiver.onUaAgentBusy(data);
            }
        } else if ("OverMaxWaitingPersons".equals(events)){
            Logger.warn(TAG,"客户的请求超过了最大等待人数");
            if (null != receiver){
                receiver.onQueueFull();
            }
        }else if ("WelMsgRobot".equals(events)) {
            Logger.debug(TAG, "机器人欢迎语= " + data);
            // The robot greeting marks the session connected, as IMEstablished does.
            connected.set(true);
            if (null != receiver) {
                receiver.onRobotWelcome(data, jky);
            }
        }else if ("AnsRobot".equals(events)) {
            Logger.debug(TAG, "机器人答案= " + data);
            if (null != receiver) {
                receiver.onRobotAnswer(data, jky);
            }
        } else if ("IMEstablished".equals(events)) {
            // The flag is set before the listener runs, so isConnected() already returns true
            // inside onImEstablished.
            connected.set(true);
            if (null != receiver) {
                receiver.onImEstablished(data);
            }
        } else if ("IMArrived".equals(events)) {
            if (null != receiver) {
                receiver.onImArrived(data);
            }
        } else if ("MsgDelivered".equals(events)) {
            if (null != receiver) {
                receiver.onMsgDelivered(data, jky);
            }
        } else if ("SendMsgFail".equals(events)) {
            if (null != receiver) {
                receiver.onSendMsgFail();
            }
        } else if ("IMReceived".equals(events)) {
            if(null != receiver) {
                // Same entity reversal as in report(), with "&amp;" last, then every <br> in any
                // letter case becomes a newline. Example: "a&amp;lt;b<BR>c" becomes "a&lt;b", a
                // newline, then "c".
                String temp = jky.replace("&lt;", "<").replace("&gt;", ">").replace("&nbsp;", " ").replace("&#92;", "\\")
                        .replace("&#39;", "'").replace("&quot;", "\"").replace("&amp;", "&");
                temp= Pattern.compile("<br>", Pattern.CASE_INSENSITIVE)
                        .matcher(temp).replaceAll("\n");           //有br换成\n
                receiver.onImReceived(data, temp);
            }
            // The acknowledgement is sent even when there is no listener, carrying only the first
            // field. String.split drops trailing empty fields, so data "#" gives an empty array
            // and nothing is acknowledged.
            String[] params = data.split(PARAMETER_DELIMITER);
            if (params.length > 0) {
                send("msgReceived", "", params[0]);
            }
        } else if("IMAReceived".equals(events)){
            if (null != receiver) {
            	String temp = jky.replace("&lt;", "<").replace("&gt;", ">").replace("&nbsp;", " ").replace("&#92;", "\\")
                        .replace("&#39;", "'").replace("&quot;", "\"").replace("&amp;", "&");
               temp= Pattern.compile("<br>", Pattern.CASE_INSENSITIVE)
                               .matcher(temp).replaceAll("\n");           //有br换成\n
                receiver.onImaReceived(data, temp);
            }
            String[] params = data.split(PARAMETER_DELIMITER);
            // Needs at least two fields and sends them in reverse order: "a#b" sends
            // msgReceived('b','a').
            if(params.length > 1){
                send("msgReceived", "", params[1], params[0]);
            }
        }else if("IMGReceived".equals(events)){
            if(null != receiver){
                receiver.onImgReceived(data,jky);
            }
            // The whole data string is acknowledged, unsplit and unescaped.
            send("msgReceived", "", data);
        }else if ("IMClosed".equals(events)) {
            connected.set(false);
            if (null != receiver) {
                receiver.onImClosed(data, jky);
            }
        } else if ("leaveMsgSuccess".equals(events)) {
            if (null != receiver) {
                receiver.onLeaveMsgSuccess();
            }
        } else if ("leaveMsgFailed".equals(events)) {
            if (null != receiver) {
                receiver.onLeaveMsgFailed(data);
            }
        } else if("offlineMsgFailed".equals(events)){
            if (null != receiver) {
                receiver.onOfflineMsgFailed(data, jky);
            }
        }
    }

    /**
     * 执行指令，参数为字符串列表
     */
    public void call(String cmd, List<String> p, final ResultCallback cb) {
        // A null or empty list sends the command with the result callback as its only argument.
        if (null == p || p.isEmpty()) {
            send(cmd, cb);
        } else {
            send(cmd, cb, p.toArray(new String[p.size()]));
        }
    }

    /**
     * 执行指令，可变数量参数
     */
    public void send(String cmd, String cmdkey, ResultCallback cb, String... p) {
        // A null or empty cmd does nothing. If the page is not ready, this same call is queued and
        // the page reloaded, and heartbeat() replays it on the next event. Otherwise a javascript:
        // URL is built that calls MosPhone.<cmd> with each parameter in single quotes, followed by
        // a callback reporting under a fresh key. For example, send("sendMsg", cb, "a b") loads
        // javascript:MosPhone.sendMsg('a&nbsp;b',function(result){chat.report('K',result);}).
        Logger.debug(TAG, String.format("send(%s, %s)...", cmd, Arrays.toString(p)));
        if (!TextUtils.isEmpty(cmd)) {
            if (!proxyInitialized.get()) {
                tasks.offer(new Runnable() {
                    @Override
                    public void run() {
                        send(cmd, cmdkey, cb, p);
                    }
                });
                // Each send made while the page is not ready triggers its own reload; the queued
                // tasks replay in the order they were offered.
                initialize();
            } else {
                StringBuilder c = new StringBuilder();
                c.append("javascript:MosPhone.").append(cmd).append("(");
                int i = 0;
                if (p != null && p.length > 0) {
                    for (String param : p) {
                        if (i > 0) {
                            c.append(",");
                        }

                        //替换
                        if ("sendMsg".equals(cmd)) {
                            // "&" is replaced first so that the entities produced by later steps
                            // are not escaped again, and newlines are replaced last so the "<" of
                            // "<br>" stays literal. Example: "x<y z" becomes "x&lt;y&nbsp;z". The
                            // result contains no quote or backslash, so it fits inside single
                            // quotes.
                            param = param.replace("&", "&amp;")
                                    .replace("<", "&lt;")
                                    .replace(">", "&gt;")
                                    .replace(" ", "&nbsp;")
                                    .replace("\\", "&#92;")
                                    .replace("'", "&#39;")
                                    .replace("\"", "&quot;")
                                    .replace("\n", "<br>");
                        } else if (param != null) {
                            // 转义后才能放进单引号的JS字符串
                            param = param.replace("\\", "\\\\").replace("'", "\\'");
                        }

                        Logger.debug(TAG, "p[" + param + "]");
                        // A null parameter outside sendMsg is appended as the text null, inside
                        // the quotes.
                        c.append("'").append(param).append("'");
                        i++;
                    }
                }
                // Separates the last parameter from the callback; with no parameters, the callback
                // is the only argument.
                if (i > 0) {
                    c.append(",");
                }
                // The sequence number keeps keys distinct for sends in the same millisecond.
                String key = Long.toString(System.currentTimeMillis()) + callbackSeq.incrementAndGet();
                // The key holds only digits, so it needs no escaping inside the quotes.
                c.append("function(result){chat.report('").append(key).append("',result);})");
                Logger.debug(TAG, "command[" + c.toString() + "]");
                // Without a callback, the key is neither stored nor timed, and report() finds
                // nothing under it.
                if (null != cb) {
                    listeners.put(key, cb);
                    long span = "connect".equals(cmd) ? HEARTBEAT_TIMEOUT : SEND_TIMEOUT;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Whichever of report() and this timer removes the key first wins; the
                            // timer delivers "-99".
                            ResultCallback s = listeners.remove(key);
                            if (null != s) {
                                s.onResult("-99");
                            }
                        }
                    }, span);
                }
                final StringBuilder command = c;
                // The callback and its timer are registered before the load is posted, so even an
                // immediate report() finds its key.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        browser.loadUrl(command.toString());
                    }
                });
            }
        }
    }

    /**
     * 执行指令，可变数量参数
     */
    public void send(String cmd, String cmdKey, String... p) {
        // No result callback, so nothing is registered or timed out.
        send(cmd, cmdKey, null, p);
    }

    /**
     * 执行指令，可变数量参数
     */
    public void send(String cmd, ResultCallback cb, String... p) {
        send(cmd, null, cb, p);
    }

    /**
     * 重新加载通信网页
     */
    public void initialize() {
        // Only reloads the page; the ready and connected flags keep their values, so sends still
        // go straight to the WebView. reinitialize() and the "-1" path clear them first.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The base URL makes the relative /dwr script paths resolve against the chat
                // server.
                browser.loadDataWithBaseURL(
                        PROXY_HOST,
                        String.format(
                                PROXY_INITIALIZATION_HTML,
                                System.currentTimeMillis(),
                                System.currentTimeMillis(),
                                System.currentTimeMillis()),
                        "text/html",
                        "utf-8",
                        null);
            }
        });
    }

    /**
     * 页面心跳检测
     */
    private void heartbeat() {
        // The first event after a reset only sets the ready flag. The timer is armed from the
        // second event on, and each later event pushes it back another HEARTBEAT_TIMEOUT.
        if (proxyInitialized.get()) {
            handler.removeCallbacks(heartbeatChecker);
            handler.postDelayed(heartbeatChecker, HEARTBEAT_TIMEOUT);
        }
        proxyInitialized.set(true);
        // Replays queued sends on the calling bridge thread; with the flag now set, they take the
        // ready branch instead of queuing again.
        while (!tasks.isEmpty()) {
            Runnable r = tasks.poll();
            if (null != r) {
                r.run();
            }
        }
    }

    /**
     * 切分参数
     */
    public static List<String> extractParameters(String data) {
        // Unlike String.split, keeps empty and trailing fields: "a##b#" gives ["a", "", "b", ""],
        // "" gives [""], and null gives an empty list.
        List<String> r = new ArrayList<>();
        if (null != data) {
            int i = 0;
            int index;
            while ((index = data.indexOf(PARAMETER_DELIMITER, i)) > -1) {
                r.add(data.substring(i, index));
                i = index + PARAMETER_DELIMITER.length();
            }
            r.add(data.substring(i, data.length()));
            Logger.debug(TAG, "Parameters length [" + r.size() + "]");
        }
        return r;
    }

    /**
     * IM是否已建立
     */
    public boolean isConnected() {
        return connected.get();
    }

    /**
     * 更新当前连接状态
     */
    public void setConnected(boolean connected) {
        // Overrides the flag that bridge events and reloads otherwise maintain.
        this.connected.set(connected);
    }

    /**
     * 重新加载网页
     */
    public void reinitialize() {
        Logger.debug(TAG, "重新初始化网页。。。");

        // With the ready flag cleared, sends issued from now on queue until the reloaded page
        // raises its first event.
        proxyInitialized.set(false);
        connected.set(false);
        initialize();
    }
}
