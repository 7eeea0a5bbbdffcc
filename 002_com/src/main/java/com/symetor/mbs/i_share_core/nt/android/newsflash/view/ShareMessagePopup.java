/*
 * Popup that lists share messages, page by page. setData appends one NewsPage to the list the
 * adapter reads, swapping the old load-more marker for a new one when more pages exist. A tap on
 * the marker asks NewsFlashPresenter for nextPage, and a tap on a message asks for its content by
 * item id. On dismiss the list is emptied and the presenter's close message is sent.
 */
package com.symetor.mbs.i_share_core.nt.android.newsflash.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.symetor.mbs.i_share_core.nt.android.newsflash.presenter.NewsFlashPresenter;
import com.symetor.mbs.i_share_core.nt.android.newsflash.model.NewsInfo;
import com.symetor.mbs.i_share_core.nt.android.newsflash.model.NewsPage;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ResourceUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述 分享消息列表的展示
 */
public class ShareMessagePopup extends NewsflashMenuPopup {

    private NewsflashListAdapter adapter;
    private List<Object> items;
    /**
     * Next page number as a string, derived from the last accepted page. It is null before any
     * setData.
     */
    private String nextPage;

    public ShareMessagePopup(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        super.initView();
        // nt_share_newsflash_menu_message 布局的属性拟合
        titleView.setText(ResourceUtil2.getString("nt_share_title_share_msg_window"));

        items = new ArrayList<Object>();
        adapter = new NewsflashListAdapter(context, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only setData adds a String, always at the end, to mark that more pages exist.
                if (adapter.getItem(i) instanceof String) {      // 用户请求更多消息
                    NewsFlashPresenter.getInstance().loadNewsPage(nextPage);
                } else {                                        // 用户选择请求显示消息内容
                    // Rows are redrawn before the tapped message's content is requested.
                    adapter.notifyDataSetChanged();
                    NewsInfo newsInfo = (NewsInfo) adapter.getItem(i);
                    NewsFlashPresenter.getInstance().loadNewsContent(newsInfo.getLink());
                }
            }
        });
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The list is emptied so a later setData begins with no old rows, but the adapter
                // is not told here.
                items.clear();
                NewsFlashPresenter.getInstance().sendCloseMessage();
            }
        });
    }

    /**
     * 设置绑定的数据
     */
    public void setData(NewsPage newsPage) {
        // Null input or a blank page or countPage string is logged and otherwise ignored.
        if (newsPage == null || "".equals(newsPage.getPage().trim()) || "".equals(newsPage.getCountPage().trim())) {
            Logger.log(tag, "\u6570\u636e\u6709\u8bef\uff0c\u7ed1\u5b9a\u6570\u636e\u5931\u8d25\uff01");
        } else {
            // The trailing marker is removed before appending, so a marker never sits between two
            // pages of messages.
            if (!items.isEmpty()) {
                if (items.get(items.size() - 1) instanceof String) {
                    items.remove(items.size() - 1);
                }
            }

            // 准备下一页数据的参数
            nextPage = (Integer.parseInt(newsPage.getPage()) + 1) + "";

            List<NewsPage.NewsItem> newsItemList = newsPage.getItems();
            // Each news item's content fills both title and summary, and its item id becomes the
            // link used on click.
            for (int i = 0; i < newsItemList.size(); i++) {
                NewsInfo newsInfo = new NewsInfo();
                newsInfo.setTitle(newsItemList.get(i).getContent());
                newsInfo.setSummary(newsItemList.get(i).getContent());
                newsInfo.setLink(newsItemList.get(i).getItemId());
                items.add(newsInfo);
            }
            if (newsPage.getCountPage() == null || "".equals(newsPage.getCountPage().trim())) {

            } else if (Integer.parseInt(nextPage) <= Integer.parseInt(newsPage.getCountPage().trim())) {
                items.add(new String("more"));
            }
            adapter.notifyDataSetChanged();
        }
    }

}
