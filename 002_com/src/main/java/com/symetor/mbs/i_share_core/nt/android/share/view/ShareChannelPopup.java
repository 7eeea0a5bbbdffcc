/*
 * Shows the share channel picker as a popup. The enabled channels are filtered by the current
 * options, split into pages of two grid rows, and shown in a ViewPager with one dot indicator per
 * page. A tap on a grid item records that channel's position in the filtered list and dismisses
 * the popup, while the cancel button clears the position and dismisses. The dismiss listener is
 * the one place that reports back to the host controller: it calls selectChannel with the
 * position, or cancel2 when none was chosen.
 */
package com.symetor.mbs.i_share_core.nt.android.share.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.symetor.mbs.i_share_core.nt.android.picture.ActivityHolder;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ResourceUtil2;
import com.symetor.mbs.i_share_core.nt.android.util.TextUtil;
import com.symetor.mbs.i_share_core.nt.android.share.ShareConfig.ShareChannelType;
import com.symetor.mbs.i_share_core.nt.android.share.controller.ShareController;

import java.util.ArrayList;
import java.util.List;

/**
 * 渠道选择弹出窗
 */
public class ShareChannelPopup extends BaseSharePopupWindow {

    /**
     * Position of the chosen channel in the filtered list built by initPages, not its enum
     * ordinal. -1 means nothing was chosen and makes the dismiss listener report a cancel. A
     * dismissal that goes through neither a grid tap nor the cancel button leaves the value
     * unchanged.
     */
    private int selectedIndex = -1;

    private LayoutInflater inflater;

    private View panelView;
    private ViewPager viewPager;

    private ImageView[] indicators=null ;// 定义指示点
    private LinearLayout indicatorLayout=null ;// 定义指示点的布局
    /**
     * Two grid rows per page, so this is twice the column count. It is set in initPages and read
     * by item clicks to turn a position within a page back into a position in the full list.
     */
    private int itemsPerPage;// 每页的项目数

    public ShareChannelPopup(ShareController host) {
        super(host);
        initViews();
    }

    private void initViews() {
        inflater = (LayoutInflater) host.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        panelView = inflater.inflate(ResourceUtil2.getLayoutId("nt_share_share_channel_panel"), null, false);
        setContentView(panelView);

        Button btnCancel = (Button) panelView.findViewById(ResourceUtil2.getViewId("nt_share_btn_share_cancel"));
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset before dismissing so the dismiss listener takes the cancel branch even if
                // a value was set earlier.
                selectedIndex = -1;
                dismiss();
            }
        });

        viewPager = (ViewPager) panelView.findViewById(ResourceUtil2.getViewId("viewPager"));

        // Pages are built after panelView is set because initIndicators looks up the indicator row
        // inside it.
        initPages(viewPager);

        // Both outcomes are reported here, after the window closes, so a grid tap and the cancel
        // button each only set selectedIndex and call dismiss.
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Logger.log(windowTag, "onDismiss()");
                if (selectedIndex == -1) {
                    ShareChannelPopup.this.host.cancel2();
                } else {
                    ShareChannelPopup.this.host.selectChannel(selectedIndex);
                }
            }
        });
    }

    private void initPages(ViewPager viewPager) {

        //容纳所有Views的集合
        List<View> views = new ArrayList<>();

        //用户类型为2时不显示任何渠道
        boolean onlyServer = ActivityHolder.getInstance().getOptions() != null &&
                ActivityHolder.getInstance().getOptions().getUserType() == 2;
        //满足显示条件的渠道
        List<ShareChannelType> channels = new ArrayList<>();
        for (ShareChannelType type : ShareChannelType.values()) {
            if (!type.isEnabled()) continue;
            // With user type 2 every type is skipped, so the list stays empty and no page or
            // indicator is created.
            if (onlyServer) continue;
            // SERVER is only shown when the options allow server sharing; with no options set,
            // SERVER is not shown.
            if (type != ShareChannelType.SERVER ||
                    (ActivityHolder.getInstance().getOptions() != null &&
                    ActivityHolder.getInstance().getOptions().isServerShareEnabled())) {
                channels.add(type);
            }
        }

        //根据列数设置每页项数
        int numberColumns = new AutoColumnGridView(host.getActivity()).getNumberColumns();
        // Example: 4 columns give 8 items per page, so 10 channels fill page 0 with positions 0 to
        // 7 and page 1 with positions 8 and 9.
        itemsPerPage = 2 * numberColumns;

        //计算页数
        int pages = pageCount(channels.size(), itemsPerPage);

        //构造所有View
        for (int i = 0; i < pages; i++) {
            AutoColumnGridView gridView = new AutoColumnGridView(host.getActivity());
            //当前页对应的渠道
            List<ShareChannelType> pageChannels = new ArrayList<>();
            // Takes the slice from i * itemsPerPage up to (i + 1) * itemsPerPage, clipped to the
            // list end, so only the last page can be short.
            for (int j = i * itemsPerPage;
                 j < i * itemsPerPage + itemsPerPage && j < channels.size();
                 j++) {
                pageChannels.add(channels.get(j));
            }
            //绑定到GridView
            bindGridPage(gridView, pageChannels, i);
            views.add(gridView);
        }

        // One dot per page; the array is sized before initIndicators fills it and before the page
        // listener can index into it.
        indicators = new ImageView[views.size()];

        //初始化指示点
        initIndicators();

        ViewListPagerAdapter adapter = new ViewListPagerAdapter(views);
        viewPager.setAdapter(adapter);

        // Keeps the dots in step with the page shown.
        viewPager.setOnPageChangeListener(new PageChangeListener());

    }

    /**
     * 计算页数
     *
     * @param elements  元素总个数
     * @param pageSize  每页元素个数
     * @return 页数
     */
   private int pageCount(int elements, int pageSize) {
        // Ceiling division: 16 items at 8 per page give 2 pages, 17 give 3, and 0 give 0. pageSize
        // must be positive, because a zero page size throws ArithmeticException at the modulo.
        return elements % pageSize == 0 ?
                elements / pageSize + 1 - 1 :
                elements / pageSize + 1;
   }

    /**
     * 初始化指示点
     */
    private void initIndicators() {
        indicatorLayout = (LinearLayout) panelView.findViewById(ResourceUtil2.getViewId("viewPagerLayout"));
        for (int i = 0; i < indicators.length; i++) {// 循环加入指示点
            ImageView iv = new ImageView(panelView.getContext());
            // Each dot is 14 by 10 dp, and 4 dp of right padding spaces it from the next dot.
            iv.setLayoutParams(new ViewGroup.LayoutParams((int)TextUtil.dpToPx(14), (int)TextUtil.dpToPx(10)));// 每个指示点宽高
            iv.setPadding(0, 0, (int)TextUtil.dpToPx(4), 0);
            indicators[i] = iv;
            if (i == 0) {// 默认选中第一个点
                indicators[i].setImageResource(ResourceUtil2.getDrawableId("nt_share_sharewindow_pageview_indicator_focus"));
            } else {// 其余为未选中
                indicators[i].setImageResource(ResourceUtil2.getDrawableId("nt_share_sharewindow_pageview_indicator_blur"));
            }
            indicatorLayout.addView(indicators[i]);
        }
    }

    /**
     * 绑定GridView一页
     *
     * @param gridView  GridView
     * @param pageChannels  页对应的渠道
     */
    private void bindGridPage(GridView gridView,
                              final List<ShareChannelType> pageChannels,
                              final int page) {
        // page is captured so the click handler can map a position inside this grid back to the
        // full filtered list.
        gridView.setAdapter(new ShareGridAdapter(inflater, pageChannels));

        // 设置选择器为透明
        gridView.setSelector(new ColorDrawable(0));

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logger.log(windowTag, "choose[" + position + "]");
                // Example: with 8 items per page, the third item on page 1 gives 1 * 8 + 2 = 10.
                selectedIndex = page * itemsPerPage + position;
                dismiss();
            }
        });
    }

    /**
     * Renders one page of channels as an icon plus a label. getItem and getItemId return
     * placeholders because clicks are resolved by position alone.
     */
    private static class ShareGridAdapter extends BaseAdapter {

        /**
         * Resolved once, when the class is first initialized, and shared by every adapter
         * instance.
         */
        private static final int itemLayoutId = ResourceUtil2.getLayoutId("nt_share_share_grid_item");
        private final LayoutInflater inflater;
        private final List<ShareChannelType> channels;

        public ShareGridAdapter(LayoutInflater inflater, List<ShareChannelType> channels) {
            this.inflater = inflater;
            this.channels = channels;
        }

        @Override
        public int getCount() {
            return channels.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh view is inflated on every call; convertView is not reused.
            View view = inflater.inflate(itemLayoutId, parent, false);
            // The item is made non-clickable and non-focusable so that touches reach the GridView
            // and fire its OnItemClickListener instead of being taken by the item view.
            view.setEnabled(false);
            view.setClickable(false);
            view.setFocusable(false);
            view.setFocusableInTouchMode(false);

            ShareChannelType type = channels.get(position);

            ImageView ivIcon = (ImageView) view.findViewById(ResourceUtil2.getViewId("nt_share_share_grid_item_icon"));
            ivIcon.setImageResource(type.getStyleResId());

            TextView tvName = (TextView) view.findViewById(ResourceUtil2.getViewId("nt_share_share_grid_item_name"));
            tvName.setText(type.getLabel());

            return view;
        }
    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
                // Marks the selected page's dot as focused and every other dot as blurred. arg0 is
                // the new page index and stays within indicators because there is exactly one dot
                // per page.
                indicators[arg0].setImageResource(ResourceUtil2.getDrawableId("nt_share_sharewindow_pageview_indicator_focus"));
            for (int i = 0; i < indicators.length; i++) {
                if (arg0 != i) {
                    indicators[i].setImageResource(ResourceUtil2.getDrawableId("nt_share_sharewindow_pageview_indicator_blur"));
                }
            }
        }
    }
}
