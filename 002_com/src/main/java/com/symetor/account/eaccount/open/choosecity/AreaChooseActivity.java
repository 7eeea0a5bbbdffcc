/*
 * Lets the user pick a city from a two-level list fetched with transaction PYX008. onStartConn
 * makes the first request with an empty areaId, and the returned areas fill groupMap keyed by
 * position. Tapping a scale-2 group that has no children stores it in selectedGroup and requests
 * again, and that response becomes the group's children. A scale-3 group or any child ends the
 * screen through finish(choice). groupMap is the same map the adapter reads, so each change shows
 * after notifyDataSetChanged.
 */
package com.symetor.account.eaccount.open.choosecity;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.common.log.Logger;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AreaChooseActivity
        extends CcbBaseAct {

    private ExpandableListView listView;

    /**
     * Keys are list positions 0..n-1, because the adapter looks groups up by position and counts
     * them by map size.
     */
    private Map<Integer, CityChoice> groupMap = new HashMap<Integer, CityChoice>();
    private AreaExpandableAdapter adapter;
    /**
     * Position of the currently expanded group, or -1 before any expansion; used to keep at most
     * one group open.
     */
    private int selectedGroupIndex;
    /**
     * Null until a scale-2 group is tapped. It decides whether a request and its response concern
     * the top level or that group's children. Shown code never clears it once set.
     */
    private CityChoice selectedGroup;

    public AreaChooseActivity()
    {
        selectedGroupIndex = -1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.merchant_area_choose);
        useDefaultTitle("选择城市" ,false,true);
        this.listView = ((ExpandableListView) findViewById(R.id.areas_listview));
        this.adapter = new AreaExpandableAdapter(this.mContext, this.groupMap);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
        {
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
            {
                CityChoice choice = (CityChoice) AreaChooseActivity.this.adapter.getChild(groupPosition, childPosition);
                AreaChooseActivity.this.finish(choice);
                return true;
            }
        });
        this.listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
        {
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
            {
                CityChoice selected = (CityChoice) AreaChooseActivity.this.adapter.getGroup(groupPosition);
                // Returning false lets the list expand or collapse the group itself; true is
                // returned only when the screen is already finishing on a scale-3 group.
                boolean flag = false;
                if (selected.getScale() == 3)
                {
                    AreaChooseActivity.this.finish(selected);
                    flag = true;
                }
                else if (selected.getScale() == 2)
                {
                    List<CityChoice> children = selected.getChildren();
                    // Children are fetched only once per group. The group opens right away with
                    // zero rows and fills in when the response calls notifyDataSetChanged.
                    if (children == null || children.size() <= 0)
                    {
                        selectedGroup = selected;
                        loadAreas();
                    }
                }
                return flag;
            }
        });
        this.listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener()
        {
            public void onGroupExpand(int groupPosition)
            {
                // Example: with group 2 open, expanding group 5 collapses 2 and records 5.
                if (AreaChooseActivity.this.selectedGroupIndex >= 0 && AreaChooseActivity.this.selectedGroupIndex != groupPosition)
                {
                    AreaChooseActivity.this.listView.collapseGroup(AreaChooseActivity.this.selectedGroupIndex);
                }
                AreaChooseActivity.this.selectedGroupIndex = groupPosition;
                AreaChooseActivity.this.listView.setSelectedGroup(groupPosition);
            }
        });
        AppHelper.hideActivityKeyboard(this);
    }

    @Override
    public void onStartConn() {
        loadAreas();
    }

    void loadAreas()
    {
        Map<String, String> params = new HashMap();
        // Empty areaId requests the top level; otherwise the selected group's int id is sent as
        // decimal text, e.g. 12 becomes "12".
        params.put("areaId", this.selectedGroup == null ? "" : new StringBuilder().append(this.selectedGroup.getAreaId()).toString());
        params.put("txCode", "PYX008");
        RequestHelper.sendRequest(this, this.responseCallback, params);
    }

    private EbsBaseHandler responseCallback = new EbsBaseHandler()
    {
        @Override
        protected void handleRightJson(JSONObject json)
                throws JSONException
        {
            Logger.error(json.toString());
            // Only the first element of the "response" array is read. Any status other than "01"
            // shows the server's error from result and stops before the list changes.
            JSONObject jBody = json.getJSONArray("response").getJSONObject(0);
            JSONObject jResult = jBody.getJSONObject("result");
            String status = jBody.getString("status");
            if (!"01".equals(status))
            {
                RequestHelper.showErrorDialog(jResult);
                doAfter200(false);
                return;
            }
            JSONArray areaList = jResult.getJSONArray("areaList");
            List<CityChoice> children = new ArrayList();
            for (int i = 0; i < areaList.length(); i++)
            {
                JSONObject obj = areaList.getJSONObject(i);
                CityChoice child = new CityChoice();
                child.setIndex(i);
                child.setAreaName(obj.getString("areaName"));
                child.setAreaId(obj.getInt("areaId"));
                child.setScale(obj.getInt("scale"));
                // On the top-level load each area goes into groupMap under its position i,
                // replacing whatever was at that key. The stored index lets a later child load
                // find its group.
                if (selectedGroup == null)
                {
                    groupMap.put(i, child);
                }
                else
                {
                    children.add(child);
                }
            }
            if (selectedGroup != null)
            {
                // The group is found again through its stored index, which is the groupMap key set
                // during the top-level load.
                CityChoice selected = groupMap.get(selectedGroup.getIndex());
                selected.setChildren(children);
            }
            adapter.notifyDataSetChanged();
            // Keeps the expanded group in view after refresh; before any expansion this passes -1.
            listView.setSelectedGroup(selectedGroupIndex);
            doAfter200(true);
        }
    };
}
