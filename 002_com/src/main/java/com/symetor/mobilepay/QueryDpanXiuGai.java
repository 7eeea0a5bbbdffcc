/*
 * Queries the server for the binding record of every local HCE card and of each card number the
 * card manager puts in unionCardNos, then lists the successful replies one page at a time.
 * onCreate binds the views, loads the HCE records and calls startQuery. startQuery runs
 * LoadCardsThread, which fills unionCardNos, builds one CardInfo per card with the HCE cards
 * first, and loads the first page. loadCards counts a page's requests in pendingRequests and posts
 * one what=0 message per card. The handler sends each request and takes each reply as what=1; when
 * pendingRequests reaches zero, what=2 shows the page or rolls it back.
 */
package com.symetor.mobilepay;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.symetor.cache.CardListCache;
import com.symetor.adapters.AccountStatusAdapter;
import com.symetor.hce.PBOCHCE.keyupdate.PbocRequestSender;
import com.symetor.hce.PBOCHCE.storage.CardRecord;
import com.symetor.helper.AmountFormat;
import com.symetor.helper.DialogHelper;
import com.symetor.helper.LoadingDialog;
import com.symetor.mobilepay.dependent.common.CardInfo;
import com.symetor.mobilepay.dependent.logging.Logger;
import com.symetor.mobilepay.message.CardRequests;
import com.symetor.mobilepay.message.XmlResponseParser;
import com.symetor.mobilepay.ui.common.CustomListView;
import com.symetor.model.AccountInfo;
import com.symetor.payment.CardEntry;
import com.symetor.payment.CardManager;
import com.symetor.payment.ChannelLabels;
import com.brinolin.main.R;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/* 发送数据，并做回调，成功后信息展示在列表 */
public class QueryDpanXiuGai extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_cards);

        initViews6();
        initListView();   //列表栏，显示查询信息
        startQuery();
    }
    /* 初始化按钮，标题 */
    private void initViews6() {
        titleText = (TextView) findViewById(R.id.title_text);
        rightText = (TextView) findViewById(R.id.text);
        titleText.setText("卡绑定关系查询");
        rightText.setVisibility(View.GONE);
        backButton12 = (ImageButton) findViewById(R.id.backButton);
        if (null != backButton12) {
            backButton12.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }
    /* 查询并获取卡信息，填充*/
    private List<CardRecord> hceCards;   //内部本地保存卡信息
    private CustomListView listView;
    /**
     * Sets the list to load-more only, and each load-more gesture calls loadMore for the next
     * page. It also snapshots the local HCE records into hceCards, which every index calculation
     * below depends on, so it must run before startQuery.
     */
    private void initListView() {
        listView = (CustomListView) findViewById(R.id.list);
        listView.setCanRefresh(false);   //禁止刷新
        listView.setMoveToFirstItemAfterRefresh(false);
        listView.setOnLoadListener(new CustomListView.OnLoadListener() { //加载监听，加载更多卡
            public void onLoad() {
                loadMore();
            }
        });
        hceCards = CardRecord.listAll(this);    //获取本地所有hce卡
    }
    private ImageButton backButton12;
    private TextView titleText;
    private TextView rightText;

    /* 开始查询 */
    private void startQuery() {
        // The query starts if there is a local HCE card or a cached bank card entry. With neither,
        // the user is told to apply for a card, and the activity closes when the dialog button is
        // pressed.
        if (hceCards.size() > 0 || CardListCache.primaryCache.size() > 0) {  //有卡才查询
            LoadingDialog.showDialog(QueryDpanXiuGai.this, "正在查询，请稍候...", false);
            new LoadCardsThread().start();
        } else {
            DialogHelper.showWithCallback(QueryDpanXiuGai.this, "您还未持有移动支付卡，请先申请移动支付卡",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
        }
    }
    private class LoadCardsThread extends Thread {   //加载卡线程
        public void run() {
            super.run();
            //查询其他卡，填充unionCardNos
            CardManager.fillAccountList(QueryDpanXiuGai.this, unionCardNos, "3", safeManager, false);
            // cardInfos is filled in a fixed order. Indices below hceCards.size() are HCE cards
            // and get their number now. Higher indices map to unionCardNos at i - hceCards.size()
            // and get their number in loadCards. Example: 2 HCE and 3 other cards give HCE at 0–1
            // and unionCardNos 0–2 at 2–4.
            for (int i = 0; i < hceCards.size() + unionCardNos.size(); i++) {
                CardInfo card = new CardInfo();
                /* 为每张卡建立CardInfo */
                if (i < hceCards.size()) {    // 先是本地hce卡
                    card.category = ChannelLabels.hceLabel;  //hce的类别
                    card.cardNo = hceCards.get(i).cardNo;  //hce卡号
                    cardInfos.add(card);   //添加card信息，包括卡类别和卡号
                }
                else {
                    card.category = ChannelLabels.sdCardLabel;    //i超过hceCards容量，即表示到其他卡那里了
                    cardInfos.add(card);   //此处card包括卡类别
                }
            }
            // Both lists can be empty here even though startQuery passed, because startQuery also
            // accepts a non-empty primaryCache. Message 3 then closes the loading dialog with a
            // notice.
            if (unionCardNos.size() == 0 && hceCards.size() == 0) {
                Message msg = handler.obtainMessage();   //两处都没有
                msg.what = 3;
                handler.sendMessage(msg);
            } else {
                loadMore();	//加载更多
            }
        }
    }

    /**
     * A page holds pageSize cards, or whatever remains when fewer are left. Example with 7 cards:
     * the first call loads 5, the second loads 7 - 5 = 2, and a third finds 0 and shows the
     * no-more-cards toast. loadCards uses loadedCount as its starting offset, so the increment has
     * to come after it.
     */
    private void loadMore() {
        int more;   //更多
        if (hceCards.size() + unionCardNos.size() < loadedCount + pageSize) {   //最后一次
            more = hceCards.size() + unionCardNos.size() - loadedCount;
        } else {
            more = pageSize;
        }
        if (more == 0) {
            Toast.makeText(QueryDpanXiuGai.this, "你没有更多卡片", Toast.LENGTH_SHORT).show();
            listView.onLoadMoreComplete();
        }
        lastLoadCount = more;
        loadCards(more);   //加载更多
        loadedCount += lastLoadCount;   //已加载
    }

    private void loadCards(int count) {   //发送请求，填充至相应布局
        // A fresh newCards per page means case 2 appends only this page's replies to resultCards.
        newCards = new ArrayList<AccountInfo>();
        int offset = loadedCount;     // 已加载。。。
        synchronized (this) {     //多线程同步
            // The whole page is counted before any request is posted, so that case 1 can
            // recognise the last outstanding reply when the count reaches zero.
            pendingRequests += count;
        }
        for (int i = 0; i < count; i++) {
            CardInfo card = cardInfos.get(i + offset);  //当前卡信息
            if (card.category.equals(ChannelLabels.sdCardLabel)) {  //SD卡
                // A non-HCE card takes its number from unionCardNos with spaces removed. The first
                // cached bank card entry whose aid equals that number lends its label, and the
                // CardInfo is stored under that entry's key.
                card.cardNo = unionCardNos.get(i + offset - hceCards.size()).replaceAll(" ", "");  //从unionCardNos取卡号（去掉空格）
                for (String key : bankCardMap.keySet()) {    //在缓存中查找对应的卡
                    if (bankCardMap.get(key).aid.equals(card.cardNo)) {
                        card.label = bankCardMap.get(key).label;
                        CardInfo.store(key, card);
                        break;
                    }
                }
            }
            // The request is not sent here. It is posted to the handler as what=0 with the
            // cardInfos index in obj.
            Message msg = new Message();
            msg.what = 0;
            msg.obj = i + offset;
            handler.sendMessage(msg);

        }
    }

    // 成员变量 列表相关
    private final int maxRetries = 3;
    /**
     * Any failed reply in a page clears this flag, and case 2 sets it back to true after finishing
     * that page.
     */
    private boolean queryOk = true;   //查询成功
    private final int pageSize = 5;   //每次加载的卡数
    private int lastLoadCount = 0;    //上次加载的卡数
    private int loadedCount = 0;      //已加载的卡数
    /**
     * Counts the replies the current page still waits for. loadCards raises it and case 1 lowers
     * it, both under the activity's lock.
     */
    private int pendingRequests = 0;  //挂起的请求
    Handler handler;
    private ArrayList<CardInfo> cardInfos = new ArrayList<CardInfo>();
    private HashMap<String, CardEntry> bankCardMap = CardListCache.primaryCache;
    private ArrayList<String> unionCardNos = new ArrayList<String>();  //其他卡信息
    /**
     * Holds the successful rows of every page so far; case 2 builds a new adapter over the whole
     * list each time.
     */
    private ArrayList<AccountInfo> resultCards = new ArrayList<AccountInfo>();
    private ArrayList<AccountInfo> newCards = new ArrayList<AccountInfo>();
    private String defaultCardType = ChannelLabels.hceLabel;

    {
        // The handler is created in an instance initializer, so it exists before onCreate and is
        // bound to the looper of the thread that constructs the activity.
        handler = new Handler() {   //内部类，显示返回的卡信息
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0: {    //发送查询请求
                        // obj is the cardInfos index. An HCE card is sent through
                        // PbocRequestSender with its stored number, and any other card through
                        // CardRequests with its unionCardNos number, spaces removed. Both get this
                        // handler and code 1, and case 1 reads the reply as a String in obj.
                        CardInfo card = cardInfos.get((Integer) msg.obj);
                        if (card.category.equals(ChannelLabels.hceLabel)) {   //本地hce卡
                            PbocRequestSender.sendMobilePayRequest(getApplication(), handler, 1, card.cardNo);
                        } else {  //SD卡
                            CardRequests.queryAccountInfo(unionCardNos.get((Integer) msg.obj - hceCards.size())
                                    .replaceAll(" ", ""), QueryDpanXiuGai.this, handler, 1, cardInfos.get((Integer) msg.obj)); //发送请求
                        }
                        Logger.logInfo("发送请求" + (Integer) msg.obj);
                        break;
                    }
                    case 1: {   //处理返回数据，保存至newCards
                        Logger.logInfo("接受数据");
                        try {
                            XmlResponseParser parser = new XmlResponseParser();
                            HashMap<String, String> map = parser.parse2(new ByteArrayInputStream(((String) msg.obj).getBytes()));  //解析接受的Response保存至map
                            // A reply has three outcomes. With the success code in transaction_re,
                            // a non-empty CRD_NO adds a row. A RETURN_MSG field has its text
                            // shown. Anything else, including a null map or a parse exception,
                            // counts as a failed query.
                            if (map != null && map.containsKey("transaction_re")) {    //返回了交易结果码
                                if ("000000000000".equals(map.get("transaction_re"))) {   //长度为12*0字符
                                    AccountInfo accountInfo = new AccountInfo();   //查找成功
                                    if (!TextUtils.isEmpty(map.get("CRD_NO"))) {   //卡号不为空
                                        accountInfo.setCurrencyName(AmountFormat.formatCardNumber(map.get("DCRD_NO")));
                                        accountInfo.setBranchName(AmountFormat.formatCardNumber(map.get("CRD_NO")));
                                        accountInfo.setCardType(map.get("MAP_STS"));
                                        // The holder label follows the card the reply names
                                        // (DCRD_NO): a local HCE card or else an SD card.
                                        accountInfo.holderName = "龙卡SD卡";    //SD卡
                                        for (CardRecord hceCard : hceCards) {
                                            if (hceCard.cardNo.equals(map.get("DCRD_NO"))) {   //本地hce
                                                accountInfo.holderName = "龙卡云闪付";
                                            }
                                        }
                                        newCards.add(accountInfo);   //增加卡信息
                                    }
                                    else {
                                        // Dialogs appear only while pendingRequests is still 1,
                                        // which means this is the page's last outstanding reply.
                                        // So a page raises at most one of these dialogs.
                                        if (pendingRequests == 1) {
                                            DialogHelper.show(QueryDpanXiuGai.this, "查询失败，请重试");
                                        }
                                    }
                                } else {   //查找不成功
                                    if (pendingRequests == 1) {
                                        DialogHelper.show(QueryDpanXiuGai.this, "查询失败，请重试");
                                    }
                                    queryOk = false;   //查询失败
                                }
                            } else if (map != null && map.containsKey("RETURN_MSG")) {
                                if (pendingRequests == 1) {
                                    DialogHelper.show(QueryDpanXiuGai.this, map.get("RETURN_MSG"));
                                }
                                queryOk = false;
                            } else {   //非以上两种情况，错误
                                if (pendingRequests == 1) {
                                    DialogHelper.show(QueryDpanXiuGai.this, "查询失败，请重试");
                                }
                                queryOk = false;
                            }
                        } catch (Exception ex) {   //解析异常
                            ex.printStackTrace();
                            if (pendingRequests == 1) {
                                DialogHelper.show(QueryDpanXiuGai.this, "查询失败，请重试");
                            }
                            queryOk = false;
                        }
                        // The decrement comes after handling so the checks above still count this
                        // reply as outstanding. At 0, every reply of the page is in and case 2
                        // finishes the page.
                        synchronized (QueryDpanXiuGai.this) {
                            pendingRequests--;   //挂起的请求--
                        }
                        if (pendingRequests == 0) {    //所有请求都已返回
                            Logger.logInfo("search send flush message");
                            sendEmptyMessage(2);
                        }
                        break;
                    }
                    case 2: {  //列表加载更多的显示处理
                        LoadingDialog.dismissLoading();
                        if (queryOk) {
                            Logger.logInfo(QueryDpanXiuGai.this.loadedCount + ":" + QueryDpanXiuGai.this.lastLoadCount);
                            resultCards.addAll(newCards);   //结果卡-增加新的卡


                            AccountStatusAdapter adapter = new AccountStatusAdapter(QueryDpanXiuGai.this, resultCards);
                            listView.setAdapter(adapter);  //结果卡加入列表
                        } else {
                            DialogHelper.show(QueryDpanXiuGai.this, "查询中断，请重试");
                            // On failure the page's rows are not added, and loadedCount drops by
                            // lastLoadCount so the next load-more asks for the same cards.
                            // Example: after a failed second page of 5, loadedCount goes from 10
                            // back to 5 and lastLoadCount becomes 5.
                            loadedCount -= lastLoadCount;    //回退已加载数
                            if (loadedCount >= pageSize) {
                                lastLoadCount = pageSize;
                            } else {
                                lastLoadCount = 0;
                            }
                        }
                        listView.onLoadMoreComplete();
                        // Once every card is loaded, further load-more gestures are switched off.
                        if (hceCards.size() + unionCardNos.size() == loadedCount) {    //到最后
                            listView.setAutoLoadMore(false);
                            listView.setCanLoadMore(false);
                        }
                        listView.onRefreshComplete();
                        queryOk = true;
                        break;
                    }
                    case 3: {
                        LoadingDialog.dismissLoading();
                        Toast.makeText(QueryDpanXiuGai.this, "无卡数据", Toast.LENGTH_LONG).show();
                    }
                }
            }
        };
    }

}
