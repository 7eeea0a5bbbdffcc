/*
 * Shows one quote row per DataSnapshot, taking each row's display name from a parallel names list
 * at the same index. updateData records the outgoing buy and sale prices by index, and getView
 * colours each price by comparing it with that record. Static TradeConfig settings pick the price
 * format and the row layout. For market type 3 with CommodityQuotePage name style 1, the name is
 * split across two lines. The shared priceFormat field is reassigned as rows are drawn, and
 * themeMode from SkinManager picks light or dark colours.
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

import com.symetor.mpcnewtouch.activity.CommodityQuotePage;
import com.symetor.mpcnewtouch.model.DataSnapshot;
import com.symetor.mpcnewtouch.util.TradeConfig;
import com.symetor.mpcnewtouch.util.DoubleUtil;
import com.symetor.mpcnewtouch.util.SkinManager;
import com.symetor.mpcnewtouch.util.TextHighlighter;
import com.jalnerix.app.quote.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 报价列表适配器
 */
public class MetalPriceAdapter extends BaseAdapter {


    /**
     * Adapter for the quote list: one row per DataSnapshot, with buy and sale prices coloured by
     * their move since the previous updateData call.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * The adapter's own copy of the caller's items. names, by contrast, keeps the caller's list
     * object, and names.get(position) must stay aligned with items.
     */
    private List<DataSnapshot> items;
    private static final int RED_COLOR = Color.parseColor("#cc0000");// 涨价时的颜色
    private static final int GREEN_COLOR = Color.parseColor("#00cc00");// 跌价时的颜色
    private int defaultTextColor;
    private ArrayList<String> names;
    private int lastPosition;
    /**
     * Starts as the constructor's format. getView overwrites it for primary periods 0 to 2 and
     * whenever TradeConfig.enabled is false, so under any other period a row can inherit the
     * format left by the row drawn before it.
     */
    private DecimalFormat priceFormat = new DecimalFormat("0.00");
    /**
     * Keyed by row index and filled only by updateData. Before the first update both maps are
     * empty, so every price starts in the theme's normal colour.
     */
    private Map<Integer, Double> previousBuyPrices = new HashMap<Integer, Double>();
    private Map<Integer, Double> previousSalePrices = new HashMap<Integer, Double>();
    private int themeMode; // 主题模式

    /**
     * Copies items element by element, keeps names and priceFormat as given, and reads the theme
     * once. Until updateData runs, no price can show as a rise or a fall.
     */
    public MetalPriceAdapter(Context context, List<DataSnapshot> items, ArrayList<String> names, DecimalFormat priceFormat) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = new ArrayList<DataSnapshot>();
        for (int i = 0; i < items.size(); i++) {
            this.items.add(items.get(i));
        }
        this.names = names;
        defaultTextColor = context.getResources().getColor(R.color.list_item_default_color);
        this.priceFormat = priceFormat;
        themeMode = SkinManager.loadSkin(context);
        lastPosition = 0;
    }

    /**
     * Records each outgoing item's prices under its index before replacing the items and the names
     * list. Example: if row 2 showed sale 1850.30 and the new row 2 has 1849.90, that sale price
     * turns green on its next draw.
     */
    public void updateData(List<DataSnapshot> items, ArrayList<String> names) {
        previousBuyPrices.clear();
        previousSalePrices.clear();

        for (int i = 0; i < this.items.size(); i++) {
            double pb = this.items.get(i).getBuyPrice();
            double ps = this.items.get(i).getSalePrice();
            previousBuyPrices.put(i, pb);
            previousSalePrices.put(i, ps);
        }
        this.items.clear();
        for (int i = 0; i < items.size(); i++) {
            this.items.add(items.get(i));
        }
        this.names = names;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Like ArrayList.get, this throws for a position outside items.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (position < items.size()) {
            // The name comes from names at the same position as the item, so names needs at least
            // items.size() entries.
            String name = names.get(position);
            String str = null;
            String strBottom = null;
            int decimals = items.get(position).getDecimals();

            // 名称拆分为上下两行显示
            if(TradeConfig.getInstance().getMarketType() == 3){
                if (name != null && CommodityQuotePage.getInstance().getNameStyle() == 1) {
                    // A name of 7 characters or fewer fills the top line and leaves the
                    // bottom line empty.
                    int split = Math.min(7, name.length());
                    str = name.substring(0, split);
                    strBottom = name.substring(split, name.length());
                }
            }
            // Primary period 0 uses TradeConfig.formatTwoDp and period 1 uses formatFourDp. Period
            // 2 chooses by pair list, with names in pairJpyCny taking formatSixDp and names in
            // pairList formatTwoDp. Any other period leaves priceFormat unchanged.
            if (TradeConfig.getPrimaryPeriod() == 0) {
                priceFormat = TradeConfig.formatTwoDp;
            } else if (TradeConfig.getPrimaryPeriod() == 1) {
                priceFormat = TradeConfig.formatFourDp;
            } else if (TradeConfig.getPrimaryPeriod() == 2) {
                if (TradeConfig.pairJpyCny.indexOf(name) > -1) {
                    priceFormat = TradeConfig.formatSixDp;
                } else if (TradeConfig.pairList.indexOf(name) > -1) {
                    priceFormat = TradeConfig.formatTwoDp;
                } else {
                    priceFormat = TradeConfig.formatFourDp;
                }
            }

            final MetalViewHolder holder;
            if (convertView == null) {
                holder = new MetalViewHolder();
                // The secondary period is read only when a view is inflated. A recycled view keeps
                // the layout it was built with even if the period has changed since.
                if (TradeConfig.getSecondaryPeriod() == 0) {
                    convertView = inflater.inflate(R.layout.list_select_item_dlj, null);
                } else if (TradeConfig.getSecondaryPeriod() == 1 || TradeConfig.getSecondaryPeriod() == 2) {
                    convertView = inflater.inflate(R.layout.list_select_item_gjs, null);
                } else {
                    convertView = inflater.inflate(R.layout.list_select_item, null);
                }

                holder.metalName = (TextView) convertView.findViewById(R.id.metal_name);

                // Visibility of the top name line is decided only at inflation, so recycled views
                // keep whatever was decided then.
                if (TradeConfig.getInstance().getMarketType() == 3) {
                    if(CommodityQuotePage.getInstance().getNameStyle() == 1){
                        holder.metalName.setVisibility(View.VISIBLE);
                    }else{
                        holder.metalName.setVisibility(View.GONE);
                    }
                }else{
                    holder.metalName.setVisibility(View.GONE);
                }

                holder.metalNameBottom = (TextView) convertView.findViewById(R.id.metal_name_botton);
                holder.buyPrice = (TextView) convertView.findViewById(R.id.buy_price);
                holder.salePrice = (TextView) convertView.findViewById(R.id.sale_price);

                if (name != null) {
                    if(TradeConfig.getInstance().getMarketType() == 3){
                        if (CommodityQuotePage.getInstance().getNameStyle() == 1) {
                            holder.metalName.setText(str);
                            holder.metalNameBottom.setText(strBottom);

                        } else {
                            holder.metalNameBottom.setText(name);
                        }
                    }else {
                        holder.metalNameBottom.setText(name);
                    }

                    if (TradeConfig.enabled) {
                        holder.buyPrice.setText(TextHighlighter.highlight(context, priceFormat.format(items.get(position).getBuyPrice()) + ""),
                                BufferType.SPANNABLE);
                        holder.salePrice.setText(TextHighlighter.highlight(context, priceFormat.format(items.get(position).getSalePrice()) + ""),
                                BufferType.SPANNABLE);
                    } else {
                        priceFormat = new DecimalFormat(TradeConfig.getInstance().zeroPad(decimals));
                        // With zero decimals, the raw double is shown through string
                        // concatenation, so 1850.5 becomes "1850.5" and 1850.0 becomes "1850.0".
                        if (decimals == 0) { // 不格式化
                            holder.buyPrice.setText(TextHighlighter.highlight(context, items.get(position).getBuyPrice() + ""),
                                    BufferType.SPANNABLE);
                            holder.salePrice.setText(TextHighlighter.highlight(context, items.get(position).getSalePrice() + ""),
                                    BufferType.SPANNABLE);
                        } else {
                            holder.buyPrice.setText(
                                    TextHighlighter.highlight(context, priceFormat.format(items.get(position).getBuyPrice()) + ""),
                                    BufferType.SPANNABLE);
                            holder.salePrice.setText(
                                    TextHighlighter.highlight(context, priceFormat.format(items.get(position).getSalePrice()) + ""),
                                    BufferType.SPANNABLE);
                        }
                    }
                    // Commas are swapped for dots so that a price formatted with a comma decimal
                    // separator, such as "0,00", parses as 0 and is replaced by "--".
                    if (0 == Double.parseDouble(holder.buyPrice.getText().toString().replace(',', '.'))) {
                        holder.buyPrice.setText("--");
                    }

                    if (0 == Double.parseDouble(holder.salePrice.getText().toString().replace(',', '.'))) {
                        holder.salePrice.setText("--");
                    }
                } else {
                    holder.metalNameBottom.setText("--");
                }

                convertView.setTag(holder);
            } else {
                holder = (MetalViewHolder) convertView.getTag();
            }

            final int currentPosition = position;
            DataSnapshot item = items.get(position);
            final double buyPrice = item.getBuyPrice();
            final double salePrice = item.getSalePrice();

            // This block runs for fresh and recycled views alike. It rewrites the name and prices
            // set during inflation and adds the price colours, so a recycled view never shows the
            // previous row's values.
            if (name != null) {
                if(TradeConfig.getInstance().getMarketType() == 3){
                    if (CommodityQuotePage.getInstance().getNameStyle() == 1) {
                        holder.metalName.setText(str);
                        holder.metalNameBottom.setText(strBottom);

                    } else {
                        holder.metalNameBottom.setText(name);
                    }
                }else{
                    holder.metalNameBottom.setText(name);
                }

                if (TradeConfig.enabled) {
                    holder.buyPrice.setText(TextHighlighter.highlight(context, priceFormat.format(items.get(position).getBuyPrice()) + ""),
                            BufferType.SPANNABLE);
                    holder.salePrice.setText(TextHighlighter.highlight(context, priceFormat.format(items.get(position).getSalePrice()) + ""),
                            BufferType.SPANNABLE);
                } else {
                    priceFormat = new DecimalFormat(TradeConfig.getInstance().zeroPad(decimals));
                    if (decimals == 0) { // 不格式化
                        holder.salePrice.setText(
                                TextHighlighter.highlight(context, items.get(position).getSalePrice() + ""), BufferType.SPANNABLE);
                        holder.buyPrice.setText(
                                TextHighlighter.highlight(context, items.get(position).getBuyPrice() + ""), BufferType.SPANNABLE);
                    } else {
                        holder.salePrice.setText(
                                TextHighlighter.highlight(context, priceFormat.format(items.get(position).getSalePrice()) + ""),
                                BufferType.SPANNABLE);
                        holder.buyPrice.setText(
                                TextHighlighter.highlight(context, priceFormat.format(items.get(position).getBuyPrice()) + ""),
                                BufferType.SPANNABLE);
                    }
                }

                // 买入
                if (previousBuyPrices.get(currentPosition) != null) {
                    // A rise from a previous price that DoubleUtil.isApproxEqual treats as 0.0
                    // stays in the normal colour rather than red, so a price arriving after a zero
                    // shown as "--" is not flagged. Example: previous 0.0 and current 1850.2 stays
                    // black on the light theme. A missing snapshot entry is also neutral.
                    if (buyPrice > previousBuyPrices.get(currentPosition)) {
                        if (DoubleUtil.isApproxEqual(previousBuyPrices.get(currentPosition), 0.0)) {
                            holder.buyPrice.setTextColor(themeMode == 0 ? Color.BLACK : Color.WHITE);
                        } else {
                            holder.buyPrice.setTextColor(RED_COLOR);
                        }
                    } else if (buyPrice < previousBuyPrices.get(currentPosition)) {
                        holder.buyPrice.setTextColor(GREEN_COLOR);
                    } else {
                        holder.buyPrice.setTextColor(themeMode == 0 ? Color.BLACK : Color.WHITE);
                    }
                } else {
                    holder.buyPrice.setTextColor(themeMode == 0 ? Color.BLACK : Color.WHITE);
                }
                // 卖出
                if (previousSalePrices.get(currentPosition) != null) {
                    // The sale price follows the same rules as the buy price, comparing against
                    // its own snapshot map.
                    if (salePrice > previousSalePrices.get(currentPosition)) {
                        if (DoubleUtil.isApproxEqual(previousSalePrices.get(currentPosition), 0.0)) {
                            holder.salePrice.setTextColor(themeMode == 0 ? Color.BLACK : Color.WHITE);
                        } else {
                            holder.salePrice.setTextColor(RED_COLOR);
                        }

                    } else if (salePrice < previousSalePrices.get(currentPosition)) {
                        holder.salePrice.setTextColor(GREEN_COLOR);
                    } else {
                        holder.salePrice.setTextColor(themeMode == 0 ? Color.BLACK : Color.WHITE);
                    }
                } else {
                    holder.salePrice.setTextColor(themeMode == 0 ? Color.BLACK : Color.WHITE);
                }
                // The zero checks come after colouring, so a "--" keeps the colour chosen above.
                if (0 == Double.parseDouble(holder.buyPrice.getText().toString().replace(',', '.'))) {
                    holder.buyPrice.setText("--");
                }

                if (0 == Double.parseDouble(holder.salePrice.getText().toString().replace(',', '.'))) {
                    holder.salePrice.setText("--");
                }
            } else {
                // A missing name blanks the row and resets both price colours to the default,
                // which also clears any red or green left on a recycled view.
                holder.metalNameBottom.setText("--");
                holder.buyPrice.setText("--");
                holder.salePrice.setText("--");
                holder.buyPrice.setTextColor(defaultTextColor);
                holder.salePrice.setTextColor(defaultTextColor);
            }

            // Only secondary period 0 sets the name drawable. Names containing "(T" get
            // R.drawable.yanqi and the rest get R.drawable.xianhuo. Under other periods the name
            // line keeps whatever drawable it already had.
            if (TradeConfig.getSecondaryPeriod() == 0) {
                // A null name gets the spot drawable.
                if (name != null && name.indexOf("(T") > -1) {
                    holder.metalNameBottom.setCompoundDrawablesWithIntrinsicBounds(R.drawable.yanqi, 0, 0, 0);
                } else {
                    holder.metalNameBottom.setCompoundDrawablesWithIntrinsicBounds(R.drawable.xianhuo, 0, 0, 0);
                }
            }

            // 设置主题色
            holder.metalName.setTextColor(themeMode == 0 ? Color.BLACK : Color.WHITE);
            // Name colours and the row background are reapplied on every call. Price backgrounds,
            // unlike in the currency-pair adapter, are left to the layout.
            holder.metalNameBottom.setTextColor(themeMode == 0 ? Color.BLACK : Color.WHITE);
            convertView.setBackgroundColor(themeMode == 0 ? Color.WHITE : Color.BLACK);
        }
        // Positions past items.size() skip all binding and return convertView as it was passed in.
        return convertView;
    }

    private class MetalViewHolder {
        TextView metalName;
        TextView metalNameBottom;
        TextView buyPrice;
        TextView salePrice;
    }

    /**
     * Rereads the skin into themeMode. Rows drawn after this call use it, and rows already on
     * screen keep their colours until they are drawn again.
     */
    public void refreshTheme() {
        themeMode = SkinManager.loadSkin(context);
    }

}
