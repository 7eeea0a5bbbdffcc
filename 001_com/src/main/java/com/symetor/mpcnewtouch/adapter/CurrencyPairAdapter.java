/*
 * Shows currency-pair quotes from three sections in one list, with positions running through
 * list1, then list2, then list3. updateData records each section's buy and sale prices by row
 * index before copying in the new lists. getView compares each row's current prices with that
 * record to colour rises and falls. getView2 and getItemId2 map the same position to a section
 * header title and a section id of 0 to 2. The priceFormat field is reassigned for every row
 * drawn, so isZeroText parses with whatever format the most recent row chose.
 */
package com.symetor.mpcnewtouch.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.symetor.mpcnewtouch.adapter.listview.RowListAdapter;
import com.symetor.mpcnewtouch.model.DataSnapshot;
import com.symetor.mpcnewtouch.util.TradeConfig;
import com.symetor.mpcnewtouch.util.SkinManager;
import com.symetor.mpcnewtouch.util.TextHighlighter;
import com.jalnerix.app.quote.R;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: CurrencyPairAdapter
 * @Description:  货币对行情的adapter
 */
public class CurrencyPairAdapter extends BaseAdapter implements RowListAdapter {
    private static final int RED_COLOR = Color.parseColor("#cc0000");// 涨价时的颜色
    private static final int GREEN_COLOR = Color.parseColor("#00cc00");// 跌价时的颜色
    private static final int GRAY_COLOR = Color.parseColor("#EEEEEE");
    private static final int NAVY_COLOR = Color.parseColor("#173859");
    private LayoutInflater inflater;
    /**
     * The three sections in display order. Each is this adapter's own ArrayList, filled by copying
     * the caller's elements, so adding to or removing from the caller's lists changes nothing here
     * until updateData copies them again.
     */
    private ArrayList<DataSnapshot> list1;
    private ArrayList<DataSnapshot> list2;
    private ArrayList<DataSnapshot> list3;

    private int defaultTextColor;
    /**
     * Shared by every row and overwritten inside getView, so at any moment it holds the format
     * picked for the last row drawn. isZeroText relies on it still matching the text it is asked
     * to parse.
     */
    private DecimalFormat priceFormat = new DecimalFormat("0.00");
    /**
     * Header titles indexed by section: entry 0 for list1 rows, 1 for list2 rows, 2 for list3
     * rows, as chosen in getView2.
     */
    private String[] sectionTitles = {"自选货币对", "外币货币对",
            "外币/人民币货币对"};
    private Context context;

    // 当前主题模式
    private int themeMode = 0;

    // 上次买入和卖出的价格，用于和当前比较，判断涨跌，变色
    private Map<Integer, Double> previousBuy1 = new HashMap<Integer, Double>();
    /**
     * All six maps are keyed by row index within their own section, not by pair name. If a
     * section's order changes between updates, a row is compared with whichever pair held that
     * index in the previous snapshot.
     */
    private Map<Integer, Double> previousSale1 = new HashMap<Integer, Double>();

    private Map<Integer, Double> previousBuy2 = new HashMap<Integer, Double>();
    private Map<Integer, Double> previousSale2 = new HashMap<Integer, Double>();

    private Map<Integer, Double> previousBuy3 = new HashMap<Integer, Double>();
    private Map<Integer, Double> previousSale3 = new HashMap<Integer, Double>();


    /**
     * Copies the three lists element by element and reads the theme once through refreshTheme. The
     * previous-price maps start empty, so until the first updateData every row is drawn in the
     * theme's normal price colour.
     */
    public CurrencyPairAdapter(Context context, ArrayList<DataSnapshot> list1, ArrayList<DataSnapshot> list2,
                               ArrayList<DataSnapshot> list3, DecimalFormat priceFormat) {
        this.defaultTextColor = context.getResources().getColor(R.color.list_item_default_color);
        this.inflater = LayoutInflater.from(context);
        this.list1 = new ArrayList<DataSnapshot>();
        this.list2 = new ArrayList<DataSnapshot>();
        this.list3 = new ArrayList<DataSnapshot>();
        for (int i = 0; i < list1.size(); i++) {
            this.list1.add(list1.get(i));
        }
        for (int i = 0; i < list2.size(); i++) {
            this.list2.add(list2.get(i));
        }
        for (int i = 0; i < list3.size(); i++) {
            this.list3.add(list3.get(i));
        }
        this.context = context;
        refreshTheme();
    }

    /**
     * getView reads only this field, so a skin change reaches rows drawn after this call and not
     * rows already on screen.
     */
    public void refreshTheme() {
        themeMode = SkinManager.loadSkin(context);
    }

    /**
     * Snapshots the outgoing prices of every row, section by section, before replacing the lists.
     * Example: if list2 row 0 showed buy 6.8120 and the new list2 row 0 has 6.8150, that buy price
     * turns red on its next draw. Passing the same data twice makes the snapshot equal the current
     * prices, so every row goes back to the neutral colour.
     */
    public void updateData(ArrayList<DataSnapshot> list1, ArrayList<DataSnapshot> list2, ArrayList<DataSnapshot> list3) {
        previousBuy1.clear();
        previousSale1.clear();
        for (int i = 0; i < this.list1.size(); i++) {
            double pb = this.list1.get(i).getBuyPrice();
            double ps = this.list1.get(i).getSalePrice();
            previousBuy1.put(i, pb);
            previousSale1.put(i, ps);
        }

        previousBuy2.clear();
        previousSale2.clear();
        for (int i = 0; i < this.list2.size(); i++) {
            double pb = this.list2.get(i).getBuyPrice();
            double ps = this.list2.get(i).getSalePrice();
            previousBuy2.put(i, pb);
            previousSale2.put(i, ps);
        }

        previousBuy3.clear();
        previousSale3.clear();
        for (int i = 0; i < this.list3.size(); i++) {
            double pb = this.list3.get(i).getBuyPrice();
            double ps = this.list3.get(i).getSalePrice();
            previousBuy3.put(i, pb);
            previousSale3.put(i, ps);
        }

        // The clears must come after the snapshot loops. Those loops read the old prices from
        // these same lists, and clearing first would leave every map empty, so no row would change
        // colour.
        this.list1.clear();
        this.list2.clear();
        this.list3.clear();
        for (int i = 0; i < list1.size(); i++) {
            this.list1.add(list1.get(i));
        }
        for (int i = 0; i < list2.size(); i++) {
            this.list2.add(list2.get(i));
        }
        for (int i = 0; i < list3.size(); i++) {
            this.list3.add(list3.get(i));
        }
    }

    /**
     * Kept on the header view's tag so a recycled header row reuses its label without another
     * findViewById.
     */
    private class HeaderHolder {
        private TextView headerLabel;
    }

    /**
     * Builds the section header for a flat position. A position inside list1's range gets title 0,
     * inside list2's range title 1, inside list3's range title 2, and anything beyond hides the
     * label. Example: with list1 size 3 and list2 size 4, position 5 lies in 3..6 and shows title
     * 1.
     */
    @Override
    public View getView2(int position, View convertView, ViewGroup parent) {
        HeaderHolder holder;
        if (convertView == null) {
            holder = new HeaderHolder();
            convertView = inflater.inflate(R.layout.acc_foreign_market_list_head_item, null);
            holder.headerLabel = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        } else {
            holder = (HeaderHolder) convertView.getTag();
        }

        if (position < list1.size()) {
            holder.headerLabel.setVisibility(View.VISIBLE);
            holder.headerLabel.setText(sectionTitles[0]);
        } else if (position >= list1.size() && position < (list1.size() + list2.size())) {
            holder.headerLabel.setVisibility(View.VISIBLE);
            holder.headerLabel.setText(sectionTitles[1]);
        } else if (position >= list1.size() + list2.size() && position < (list1.size() + list2.size() + list3.size())) {
            holder.headerLabel.setVisibility(View.VISIBLE);
            holder.headerLabel.setText(sectionTitles[2]);
        } else {
            holder.headerLabel.setVisibility(View.GONE);
        }
        // Runs for both fresh and recycled header views and ignores themeMode, so the title bar
        // looks the same in both themes.
        View titleHead = convertView.findViewById(R.id.ll_foreign_currency_pair_title);
        // 外汇中的自选货币对，外币货币对，外币/人民币货币对固定为深蓝背景色
        titleHead.setBackgroundColor(Color.parseColor("#245ab1"));
        return convertView;
    }

    @Override
    public int getCount() {
        return list1.size() + list2.size() + list3.size();
    }

    /**
     * Turns the flat position into a section and an index by subtracting the sizes of earlier
     * sections. With sizes 3, 4 and 2, position 5 returns list2.get(2), position 8 returns
     * list3.get(1), and position 9 or higher returns null.
     */
    @Override
    public Object getItem(int position) {
        if (position < list1.size()) {
            return list1.get(position);
        } else if (position >= list1.size() && position < (list1.size() + list2.size())) {
            return list2.get(position - list1.size());
        } else if (position >= list1.size() + list2.size() && position < (list1.size() + list2.size() + list3.size())) {
            return list3.get(position - list1.size() - list2.size());
        } else {
            return null;
        }

    }

    /**
     * Uses the same three ranges as getItem and returns -1 for any position past the last section.
     */
    @Override
    public long getItemId2(int position) {
        // 按所属分组返回分组id
        if (position < list1.size()) {
            return 0;
        } else if (position >= list1.size() && position < (list1.size() + list2.size())) {
            return 1;
        } else if (position >= list1.size() + list2.size() && position < (list1.size() + list2.size() + list3.size())) {
            return 2;
        } else {
            return -1;
        }
    }

    /**
     * Plain flat index; the section a row belongs to comes from getItemId2.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    private class CurrencyViewHolder {
        TextView metalName;
        TextView metalNameBottom;
        TextView buyPrice;
        TextView salePrice;
    }

    /**
     * Parses the view's text with the priceFormat field as getView last set it. Text such as
     * "0.0000" parses to 0 and gives true. Text that does not begin with a number, such as "--",
     * makes parse throw ParseException and gives false.
     */
    private boolean isZeroText(TextView view) {
        try {
            return 0 == priceFormat.parse(view.getText().toString()).doubleValue();
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * Resolves the flat position to a section row, reading its name, bottom name, prices and
     * decimals, plus the matching previous prices. It then fills a fresh or recycled row view.
     * Rows with no bottom name show dashes in the default colour. Other rows get formatted prices,
     * coloured by their movement against the snapshot, and then the theme colours.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (position < list1.size() + list2.size() + list3.size()) {
            String name = null;
            double lastBuyPrice, lastSalePrice;
            String nameBottom = null;
            int decimals = 0;
            double buyPrice = 0;
            double salePrice = 0;
            if (position < list1.size()) {
                name = list1.get(position).getName();
                nameBottom = list1.get(position).getBottomName();
                buyPrice = list1.get(position).getBuyPrice();
                list1.get(position).getBuyChange();
                salePrice = list1.get(position).getSalePrice();
                list1.get(position).getLabel();
                decimals = list1.get(position).getDecimals();
                // A row with no snapshot entry, such as a row index that did not exist at the last
                // updateData, gets -1. The colouring below treats -1 as no change.
                lastBuyPrice = previousBuy1.get(position) == null ? -1 : previousBuy1.get(position);
                lastSalePrice = previousSale1.get(position) == null ? -1 : previousSale1.get(position);
            } else if (position >= list1.size() && position < (list1.size() + list2.size())) {
                name = list2.get(position - list1.size()).getName();
                nameBottom = list2.get(position - list1.size()).getBottomName();
                buyPrice = list2.get(position - list1.size()).getBuyPrice();
                list2.get(position - list1.size()).getBuyChange();
                salePrice = list2.get(position - list1.size()).getSalePrice();
                list2.get(position - list1.size()).getLabel();
                decimals = list2.get(position - list1.size()).getDecimals();
                // Indices into list2 and its two maps are the flat position minus list1's size.
                lastBuyPrice = previousBuy2.get(position - list1.size()) == null ? -1 : previousBuy2.get(position
                        - list1.size());
                lastSalePrice = previousSale2.get(position - list1.size()) == null ? -1 : previousSale2.get(position
                        - list1.size());
            } else if (position >= list1.size() + list2.size() && position < (list1.size() + list2.size() + list3.size())) {
                name = list3.get(position - list1.size() - list2.size()).getName();
                nameBottom = list3.get(position - list1.size() - list2.size()).getBottomName();
                buyPrice = list3.get(position - list1.size() - list2.size()).getBuyPrice();
                list3.get(position - list1.size() - list2.size()).getBuyChange();
                salePrice = list3.get(position - list1.size() - list2.size()).getSalePrice();
                list3.get(position - list1.size() - list2.size()).getLabel();
                decimals = list3.get(position - list1.size() - list2.size()).getDecimals();
                // Indices into list3 and its maps subtract the sizes of both earlier sections.
                lastBuyPrice = previousBuy3.get(position - list1.size() - list2.size()) == null ? -1 : previousBuy3
                        .get(position - list1.size() - list2.size());
                lastSalePrice = previousSale3.get(position - list1.size() - list2.size()) == null ? -1 : previousSale3
                        .get(position - list1.size() - list2.size());

            } else {
                buyPrice = 0;
                salePrice = 0;
                lastBuyPrice = 0;
                lastSalePrice = 0;
            }

            // Names found in TradeConfig.pairJpyCny take TradeConfig.formatSixDp, names in
            // TradeConfig.pairList take formatTwoDp, and all others take formatFourDp. When
            // TradeConfig.enabled is false, this choice is replaced further down by a pattern
            // built from the row's decimals.
            if (TradeConfig.pairJpyCny.indexOf(name) > -1) {
                priceFormat = TradeConfig.formatSixDp;
            } else if (TradeConfig.pairList.indexOf(name) > -1) {
                priceFormat = TradeConfig.formatTwoDp;
            } else {
                priceFormat = TradeConfig.formatFourDp;
            }

            final CurrencyViewHolder holder;
            // Only a newly inflated view has its prices filled here. A recycled view only gets its
            // name reset. Both paths then reach the shared block below, which sets prices, colours
            // and theme again.
            if (convertView == null) {
                holder = new CurrencyViewHolder();
                convertView = inflater.inflate(R.layout.waihuilist_select_item, null);
                holder.metalName = (TextView) convertView.findViewById(R.id.metal_name);
                holder.buyPrice = (TextView) convertView.findViewById(R.id.buy_price);
                holder.salePrice = (TextView) convertView.findViewById(R.id.sale_price);
                holder.metalNameBottom = (TextView) convertView.findViewById(R.id.metal_name_botton);
                holder.metalName.setText(name);
                if (nameBottom != null) {
                    holder.metalNameBottom.setText(nameBottom);

                    if (TradeConfig.enabled) {
                        holder.buyPrice.setText(
                                TextHighlighter.highlight(context, priceFormat.format(buyPrice) + ""),
                                BufferType.SPANNABLE);
                        holder.salePrice.setText(
                                TextHighlighter.highlight(context, priceFormat.format(salePrice) + ""),
                                BufferType.SPANNABLE);
                    } else {
                        // Building the pattern from zeroPad(decimals) also replaces the shared
                        // priceFormat field, so the isZeroText checks just below parse with the
                        // same pattern that produced the text.
                        priceFormat = new DecimalFormat(TradeConfig.getInstance().zeroPad(decimals));
                        holder.buyPrice.setText(
                                TextHighlighter.highlight(context, priceFormat.format(buyPrice) + ""),
                                BufferType.SPANNABLE);
                        holder.salePrice.setText(
                                TextHighlighter.highlight(context, priceFormat.format(salePrice) + ""),
                                BufferType.SPANNABLE);
                    }
                    // Reads back the formatted text, parsed with the same format; a zero
                    // price becomes "--".
                    if (isZeroText(holder.buyPrice)) {
                        holder.buyPrice.setText("--");
                    }

                    if (isZeroText(holder.salePrice)) {
                        holder.salePrice.setText("--");
                    }
                } else {
                    holder.metalNameBottom.setText("--");
                }

                convertView.setTag(holder);
            } else {
                holder = (CurrencyViewHolder) convertView.getTag();
                holder.metalName.setText(name);
            }

            final double prevBuy = lastBuyPrice;
            final double prevSale = lastSalePrice;
            final double currentSalePrice = salePrice;
            final double currentBuyPrice = buyPrice;
            if (nameBottom != null) {
                holder.metalNameBottom.setText(nameBottom);

                /* 买入开始 */
                // 涨价
                if (prevBuy != -1 && currentBuyPrice > prevBuy) {
                    holder.buyPrice.setTextColor(RED_COLOR);
                }
                // 跌价
                else if (prevBuy != -1 && currentBuyPrice < prevBuy) {
                    holder.buyPrice.setTextColor(GREEN_COLOR);
                }
                // 持平
                else {
                    holder.buyPrice.setTextColor(themeMode == 0 ? Color.BLACK : Color.WHITE);
                }

                // The pattern is rebuilt on every call when TradeConfig.enabled is false, so a
                // recycled view follows the current row's decimals rather than those of the row it
                // last showed.
                if (TradeConfig.enabled) {
                    holder.buyPrice.setText(TextHighlighter.highlight(context, priceFormat.format(buyPrice) + ""),
                            BufferType.SPANNABLE);
                } else {
                    priceFormat = new DecimalFormat(TradeConfig.getInstance().zeroPad(decimals));
                    holder.buyPrice.setText(TextHighlighter.highlight(context, priceFormat.format(buyPrice) + ""),
                            BufferType.SPANNABLE);
                }
                /* 买入结束 */

                /* 出售开始 */
                // 涨价
                if (prevSale != -1 && currentSalePrice > prevSale) {
                    holder.salePrice.setTextColor(RED_COLOR);

                }
                // 跌价
                else if (prevSale != -1 && currentSalePrice < prevSale) {
                    holder.salePrice.setTextColor(GREEN_COLOR);
                }
                // 持平
                else {
                    holder.salePrice.setTextColor(themeMode == 0 ? Color.BLACK : Color.WHITE);
                }

                if (TradeConfig.enabled) {
                    holder.salePrice.setText(TextHighlighter.highlight(context, priceFormat.format(salePrice) + ""),
                            BufferType.SPANNABLE);
                } else {
                    priceFormat = new DecimalFormat(TradeConfig.getInstance().zeroPad(decimals));
                    holder.salePrice.setText(TextHighlighter.highlight(context, priceFormat.format(salePrice) + ""),
                            BufferType.SPANNABLE);
                }
                // The zero checks run after both prices are written. A zero buy or sale price is
                // shown as "--" while keeping the text colour chosen above.
                if (isZeroText(holder.buyPrice)) {
                    holder.buyPrice.setText("--");
                }

                if (isZeroText(holder.salePrice)) {
                    holder.salePrice.setText("--");
                }
            } else {
                // Rows without a bottom name reset both price colours to the default, so a
                // recycled view does not keep the previous row's red or green.
                holder.metalNameBottom.setText("--");
                holder.buyPrice.setText("--");
                holder.salePrice.setText("--");
                holder.buyPrice.setTextColor(defaultTextColor);
                holder.salePrice.setTextColor(defaultTextColor);
            }

            // 设置主题色
            convertView.setBackgroundColor(themeMode == 0 ? Color.WHITE : Color.BLACK);
            // Backgrounds and name colours are applied last on every call, so they follow the
            // current themeMode for fresh and recycled views alike. The price text colours set
            // above are left as they are.
            holder.buyPrice.setBackgroundColor(themeMode == 0 ? Color.WHITE : Color.BLACK);
            holder.salePrice.setBackgroundColor(themeMode == 0 ? Color.WHITE : Color.BLACK);
            holder.metalName.setTextColor(themeMode == 0 ? Color.BLACK : Color.WHITE);
            holder.metalNameBottom.setTextColor(themeMode == 0 ? Color.BLACK : Color.WHITE);
        }
        // A position at or past getCount skips all binding and returns convertView as it was
        // passed in, which may be null.
        return convertView;
    }
}
