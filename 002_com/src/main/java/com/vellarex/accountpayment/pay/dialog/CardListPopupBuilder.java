/*
 * Builds a popup that lists strings with cancel and OK buttons and shows it anchored at a given
 * view. The constructor inflates the layout, builds the adapter and wires the list and both
 * buttons to listener classes in this package. Those listeners get the builder itself and read its
 * adapter, dialog and callbacks through the static accessors. show() can be called repeatedly and
 * reuses the same dialog and content view.
 */
package com.vellarex.accountpayment.pay.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.symetor.common.ui.PopupDialog;

import java.util.List;
import com.brinolin.main.R;

public class CardListPopupBuilder {
    private Context context;
    private PopupDialog dialog;
    private View anchorView;
    private View contentView;
    private ListView listView;
    private CreditTypeAdapter adapter;

    private List<String> items;
    private AdapterView.OnItemClickListener itemClickListener;
    private View.OnClickListener buttonClickListener;

    // 供同包的点击监听类访问字段
    static CreditTypeAdapter adapterOf(CardListPopupBuilder builder) {
        return builder.adapter;
    }

    static AdapterView.OnItemClickListener itemClickListenerOf(CardListPopupBuilder builder) {
        return builder.itemClickListener;
    }

    static PopupDialog dialogOf(CardListPopupBuilder builder) {
        return builder.dialog;
    }

    static View.OnClickListener buttonClickListenerOf(CardListPopupBuilder builder) {
        return builder.buttonClickListener;
    }

    /**
     * @param context 上下文
     * @param anchorView 固定在某个view之上
     * @param items 列表内容
     * @param itemClickListener item点击监听
     * @param buttonClickListener button点击监听
     */
    public CardListPopupBuilder(Context context, View anchorView, List<String> items,
                                AdapterView.OnItemClickListener itemClickListener, View.OnClickListener buttonClickListener) {
        this.context = context;
        this.anchorView = anchorView;
        this.items = items;
        this.itemClickListener = itemClickListener;
        this.buttonClickListener = buttonClickListener;

        initView();
    }

    /**
     * The null checks keep an existing dialog, content view and list, but the adapter is rebuilt
     * from items on every call. An exception is printed and dropped, which can leave later fields
     * null.
     */
    private void initView() {
        try {
            if (dialog == null) dialog = new PopupDialog();
            if (contentView == null) {
                contentView = LayoutInflater.from(context).inflate(R.layout.popup_cardlist, null);
            }

            if (listView == null) {
                listView = (ListView) contentView.findViewById(R.id.cardlist_lv);
            }

            // The adapter is built over the caller's items list as passed, so the list shows those
            // strings in their order.
            adapter = new CreditTypeAdapter(context, items);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            // Each listener receives this builder and reaches the user callbacks through the
            // static accessors above.
            listView.setOnItemClickListener(new CardListItemClickListener(this));

            ((Button) contentView.findViewById(R.id.classify_bt_cancel)).setOnClickListener(new CardListCancelClickListener(this));

            ((Button) contentView.findViewById(R.id.classify_bt_ok)).setOnClickListener(new CardListConfirmClickListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public PopupDialog show() {
        // The dialog is null only if a previous initView failed before creating it, so this
        // retries the whole setup.
        if (dialog == null) initView();

        // Runs on every show, so whatever position was selected during an earlier showing is
        // replaced by -1 before the popup appears.
        adapter.setSelectedPosition(-1);

        // Returning the dialog lets the caller dismiss it or check it after it has been shown at
        // anchorView.
        dialog.showAt(anchorView, contentView);

        return dialog;
    }
}
