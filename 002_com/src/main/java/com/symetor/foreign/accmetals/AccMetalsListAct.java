/*
 * Builds the menu for this metals screen and hands it to a ListView through AccMetalsMenuAdapter.
 * The menu holds four entries, built once in onCreate from values in the shared
 * CcbApplication.jsonResults() object. The balance and position entries each carry a request map,
 * an extra map and a flag decoded from StringTable. The pending-order and trade entries carry no
 * maps. They point to AccMetalsOrderQueryAct and use the sub-title "0" or "1" to mark which query
 * they stand for. The two map fields are only scratch holders: each is given a new map before the
 * second group is filled, so every entry keeps its own maps.
 */
package com.symetor.foreign.accmetals;

import android.os.Bundle;
import android.widget.ListView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.btwapview.config.StringTable;
import com.symetor.setting.RequestHelper;
import com.brinolin.main.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 贵金属_积存金列表页
 */
public class AccMetalsListAct extends CcbBaseAct {

    /**
     * Holds the extra map built most recently. It is reassigned and never cleared, so an entry
     * that already got the earlier map keeps it unchanged.
     */
    private HashMap<String, String> secondaryParams = null;
    /**
     * Holds the request map built most recently. Like secondaryParams, it is swapped for a new map
     * rather than cleared, so the balance entry's request is not overwritten by the position
     * request.
     */
    private HashMap<String, String> requestParams = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because initViews looks up lv_menu in it.
        setContentView(R.layout.ccb_foreign_accmetals_list);
        initViews();
    }

    private void initViews() {
        super.useDefaultTitle(RequestHelper.getString2(R.string.transfer_metals), false, true);
        ListView menuView = (ListView) findViewById(R.id.lv_menu);
        // The list is built once here, and its insertion order is the order the rows are shown in.
        menuView.setAdapter(new AccMetalsMenuAdapter(this, buildMenuItems()));
    }

    private List<AccMetalsListMenuMoudel> buildMenuItems() {
        // This is a LinkedList wrapped for synchronized access, and entries are appended in
        // display order: balance, pending orders, trades, position.
        List<AccMetalsListMenuMoudel> data = Collections.synchronizedList(new LinkedList<AccMetalsListMenuMoudel>());

        //余额查询
        requestParams = new HashMap<>();
        // SFC410 is the balance transaction. Each value is read from the shared session object at
        // build time, so the list shows whatever that object held when this screen was created.
        // Some of these values are stored by AccMetalsNoticeAct just before it opens this screen.
        requestParams.put("TXCODE", "SFC410");
        requestParams.put("FUNDID", CcbApplication.jsonResults().getFundId());
        requestParams.put("BRANCHID", CcbApplication.jsonResults().getBranchId());
        requestParams.put("CRD_CAL_FLG", CcbApplication.jsonResults().getBondFlag());
        requestParams.put("MBSKEY", CcbApplication.jsonResults().getMbsKey());

        // Most request values are repeated here. The branch id is put in twice, under BRANCHID and
        // under BRANCHCODE.
        secondaryParams = new HashMap<>();
        secondaryParams.put("FUNDID", CcbApplication.jsonResults().getFundId());
        secondaryParams.put("BRANCHID", CcbApplication.jsonResults().getBranchId());
        secondaryParams.put("FUNDBRANCHID", CcbApplication.jsonResults().getFundBranchId());
        secondaryParams.put("BONDFLAG", CcbApplication.jsonResults().getBondFlag());
        secondaryParams.put("BRANCHCODE", CcbApplication.jsonResults().getBranchId());
        secondaryParams.put("TODAY", CcbApplication.jsonResults().getToday());
        secondaryParams.put("MONTHONE", CcbApplication.jsonResults().getMonthOne());
        secondaryParams.put("YESTERDAY", CcbApplication.jsonResults().getYesterday());
        secondaryParams.put("FUNDQUERYSTART", CcbApplication.jsonResults().getFundQueryStart());
        secondaryParams.put("fundViewFlag", CcbApplication.jsonResults().getFundViewFlag());

        AccMetalsListMenuMoudel balance = new AccMetalsListMenuMoudel();
        balance.setTitle("余额查询");
        // type receives a drawable resource id here, while iconRes receives a small number: 2 for
        // the entries that carry request maps, 1 for the entries that open AccMetalsOrderQueryAct.
        balance.setType(R.drawable.yuechaxun);
        balance.setIconRes(2);
        // The position entry and AccMetalsOrderQueryAct's query button use this same decoded flag.
        balance.setFlag(StringTable.decode(StringTable.encodedTable2));
        balance.setRequestParams(requestParams);
        balance.setExtraParams(secondaryParams);
        data.add(balance);

        AccMetalsListMenuMoudel order = new AccMetalsListMenuMoudel();
        order.setTitle("挂单查询");
        order.setType(R.drawable.weituochaxun);
        // This entry has no request or extra maps, so any use of it relies on targetActivity and
        // subTitle alone.
        order.setTargetActivity(AccMetalsOrderQueryAct.class);
        order.setIconRes(1);
        // "0" matches the pending-order mode of AccMetalsOrderQueryAct, which uses that mode for
        // any type value other than "1".
        order.setSubTitle("0");
        data.add(order);

        AccMetalsListMenuMoudel trade = new AccMetalsListMenuMoudel();
        trade.setTitle("成交查询");
        trade.setType(R.drawable.chengjiaochaxun);
        trade.setTargetActivity(AccMetalsOrderQueryAct.class);
        trade.setIconRes(1);
        // "1" is the only type value that AccMetalsOrderQueryAct treats as a trade query.
        trade.setSubTitle("1");
        data.add(trade);

        // A new map is used here so that the balance entry's SFC410 map stays as it was.
        requestParams = new HashMap<>();
        requestParams.put("TXCODE", "SFC440");
        requestParams.put("FUNDID", CcbApplication.jsonResults().getFundId());
        requestParams.put("BRANCHID", CcbApplication.jsonResults().getBranchId());
        requestParams.put("CRD_CAL_FLG", CcbApplication.jsonResults().getBondFlag());
        requestParams.put("MBSKEY", CcbApplication.jsonResults().getMbsKey());
        // Unlike the balance request, the position request (SFC440) adds FUNDTYPE, NEXTPAGE,
        // PAGE_FLAGE and TXFLAG.
        requestParams.put("FUNDTYPE", "2");
        requestParams.put("NEXTPAGE", "FSFC440QRY");
        requestParams.put("PAGE_FLAGE", "0");
        requestParams.put("TXFLAG", "1");

        // The content is the same as the first extra map, but this is a separate instance owned by
        // the position entry.
        secondaryParams = new HashMap<>();
        secondaryParams.put("FUNDID", CcbApplication.jsonResults().getFundId());
        secondaryParams.put("BRANCHID", CcbApplication.jsonResults().getBranchId());
        secondaryParams.put("FUNDBRANCHID", CcbApplication.jsonResults().getFundBranchId());
        secondaryParams.put("BONDFLAG", CcbApplication.jsonResults().getBondFlag());
        secondaryParams.put("BRANCHCODE", CcbApplication.jsonResults().getBranchId());
        secondaryParams.put("TODAY", CcbApplication.jsonResults().getToday());
        secondaryParams.put("MONTHONE", CcbApplication.jsonResults().getMonthOne());
        secondaryParams.put("YESTERDAY", CcbApplication.jsonResults().getYesterday());
        secondaryParams.put("FUNDQUERYSTART", CcbApplication.jsonResults().getFundQueryStart());
        secondaryParams.put("fundViewFlag", CcbApplication.jsonResults().getFundViewFlag());

        AccMetalsListMenuMoudel position = new AccMetalsListMenuMoudel();
        position.setTitle("持仓查询");
        position.setIconRes(2);
        position.setType(R.drawable.chicangchaxun);
        position.setFlag(StringTable.decode(StringTable.encodedTable2));
        position.setRequestParams(requestParams);
        position.setExtraParams(secondaryParams);
        data.add(position);

        // Always returns exactly four entries. None are filtered out, even when a session value is
        // missing.
        return data;
    }

}
