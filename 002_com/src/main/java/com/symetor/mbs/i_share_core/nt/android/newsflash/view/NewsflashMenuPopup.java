/*
 * Abstract popup with a title bar and a single list, inflated from
 * nt_share_newsflash_menu_message. Subclasses override initView, call super first, and then set
 * titleView's text and wire listView. The left title-bar button dismisses the popup and the right
 * one is hidden.
 */
package com.symetor.mbs.i_share_core.nt.android.newsflash.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.solvodor.framework.util.ResourceUtil2;

/**
 * @描述 只包括一个标题栏和一个ListView布局的Popup
 */
public abstract class NewsflashMenuPopup extends BaseNewsflashPopup {

    protected TextView titleView; // 标题
    protected ListView listView;
    private Button backButton; // 返回按钮
    protected Context context;

    public NewsflashMenuPopup(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * Runs from the constructor, before a subclass's own field initializers execute. A subclass
     * field declared with an initializer would overwrite whatever its initView override assigned.
     */
    protected void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(ResourceUtil2.getLayoutId("nt_share_newsflash_menu_message"), null);
        this.setContentView(view);

        View button = view.findViewById(ResourceUtil2.getId("btn_title_bar_right"));
        button.setVisibility(View.INVISIBLE);
        titleView = (TextView) view.findViewById(ResourceUtil2.getId("lbl_titlebar_title"));
        listView = (ListView) view.findViewById(ResourceUtil2.getId("newsflash_menu"));

        backButton = (Button) view.findViewById(ResourceUtil2.getId("btn_title_bar_left"));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}
