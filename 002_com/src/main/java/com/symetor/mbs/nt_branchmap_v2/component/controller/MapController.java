/*
 * Keeps one shared, eagerly created controller for the branch map screens. It holds the current
 * location, the selected branch entry, the surrounding query handler, the layouts and a stack of
 * open map pages. Route actions go through BranchQueryExecutor, using the current activity when
 * AppHelper reports it is the main activity and otherwise the context saved by MapSession.start.
 * processRouteResult hands a driving route to the current map activity and hides the loading
 * indicator. Each page must be registered with pushPage as it opens so that closeAllPages can
 * finish all of them together.
 */
package com.symetor.mbs.nt_branchmap_v2.component.controller;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.symetor.base.CcbActGroup;
import com.symetor.base.CcbBaseAct;
import com.symetor.common.ui.region.City;
import com.symetor.mbs.nt_branchmap_v2.component.AbsctractMapActivity;
import com.symetor.mbs.nt_branchmap_v2.component.BranchQueryExecutor;
import com.symetor.mbs.nt_branchmap_v2.component.model.BranchEntry;
import com.symetor.mbs.nt_branchmap_v2.component.model.GeoLocation;
import com.symetor.mbs.nt_branchmap_v2.component.surrounding.ActivityMessageHandler;
import com.symetor.utils.AppHelper;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import com.brinolin.main.R;

public class MapController {
    /**
     * Created when the class loads; the private constructor leaves getInstance as the only way to
     * obtain the controller.
     */
    private static final MapController instance = new MapController();
    private GeoLocation location;
    public boolean routeRunning;
    public boolean routeShown;
    private ActivityMessageHandler surroundingQuery;

    public int maxPages;
    private BranchEntry branchEntry;
    private LinearLayout topLayout;
    private LinearLayout bottomLayout;

    /**
     * Pages in the order they were pushed, oldest first; closeAllPages walks a copy from index 0
     * and then empties this list.
     */
    private List<CcbBaseAct> pageStack = new ArrayList<CcbBaseAct>();

    public static MapController getInstance() {
        return instance;
    }

    private MapController() {
    }

    /**
     * Opens the branch page for entry with the current activity when it is the main activity;
     * otherwise it uses the context stored by MapSession.start, which is null if start has not
     * run.
     */
    public void showRoute(BranchEntry entry) {
        if (AppHelper.isInMainActivity(AppContext.getInstance().getCurrentActivity())) {
            BranchQueryExecutor.getInstance().openBranchPage(entry, AppContext.getInstance().getCurrentActivity());
        } else {
            BranchQueryExecutor.getInstance().openBranchPage(entry, MapSession.getInstance().getContext());
        }
    }

    /**
     * Shows the loading indicator before the detail query starts: with no argument when the
     * current activity is the main activity, otherwise bound to the current activity.
     */
    public void updateRoute(BranchEntry entry) {
        if (AppHelper.isInMainActivity(AppContext.getInstance().getCurrentActivity()))
            ToastUtil.showLoading();
        else
            ToastUtil.showLoading(AppContext.getInstance().getCurrentActivity());
        BranchQueryExecutor.getInstance().queryDetail(entry);
    }

    /**
     * The loading indicator is hidden even when the current activity is null or is not an
     * AbsctractMapActivity; in that case the route is not shown.
     */
    public void processRouteResult(final MKDrivingRouteResult r) {
        Logger.log("NewBankBranchMapController", "processRouteQueryResult[" + r.getNumPlan() + "]");
        Activity act = AppContext.getInstance().getCurrentActivity();
        if (act != null && act instanceof AbsctractMapActivity) {
            ((AbsctractMapActivity) act).showRoute(r);
        }
        ToastUtil.hideLoading();
    }

    /**
     * Must be called for each map page that closeAllPages should finish; pushing the same page
     * twice stores it twice.
     */
    public void pushPage(CcbBaseAct act) {
        pageStack.add(act);
    }

    /**
     * Removes the most recently pushed page; on an empty stack it does nothing.
     */
    public void popPage() {
        if (pageStack.size() > 0) {
            pageStack.remove(pageStack.size() - 1);
        }
    }

    /**
     * Drops every 市 character and shortens what is left to two characters plus an ellipsis, so a
     * four-character name becomes its first two characters followed by …, while a two-character
     * name is shown whole. A null name leaves the TextView unchanged.
     */
    public void showCityName(City city, TextView tv_cityName) {
        String cityName = city.getName();
        if (cityName != null) {
            cityName = cityName.replace("市", "");
            String str = (cityName.length() > 2 ? cityName.substring(0, 2) + "…" : cityName);
            tv_cityName.setText(str);
        }
    }

    public void closeAllPages() {
        // Works on a copy so the loops can remove entries as they go, while pageStack itself is
        // cleared only at the end.
        List<CcbBaseAct> tmpPages = new ArrayList<CcbBaseAct>(pageStack.subList(0, pageStack.size()));

        // In embedded mode a single page is finished with the no-animation resource; with several
        // pages each is closed from oldest to newest, through its CcbActGroup parent when it has
        // one and with a plain finish otherwise.
        if (MapSession.getInstance().isEmbedded()) {
            if (tmpPages.size() == 1) {
                Logger.log("NewBankBranchMapController", "===地图只有一页。。。关闭");
                CcbBaseAct act = tmpPages.remove(0);
                if (act != null && !act.isFinishing()) {
                    // exit animation resource id
                    act.finish(null, R.anim.nt_branchmap_v2_no_anim);
                }
            } else {
                while (!tmpPages.isEmpty()) {
                    CcbBaseAct act = tmpPages.remove(0);
                    // Null entries and pages that are already finishing are skipped in every
                    // branch.
                    if (act != null && !act.isFinishing()) {
                        if (act.getParent() != null && act.getParent() instanceof CcbActGroup) {
                            Logger.log("NewBankBranchMapController", "===关闭框架-内-地图页面");
                            ((CcbActGroup) act.getParent()).destroyActivity(act.getId(), false);
                        } else {
                            Logger.log("NewBankBranchMapController", "===关闭框架-外-地图页面");
                            act.finish();
                        }
                    }

                }
            }

        } else {
            // Outside embedded mode pages are finished oldest first; the flag is true only for the
            // last one left, which is the most recently pushed page, so that page gets the
            // no-animation resource and the earlier ones get -1.
            while (!tmpPages.isEmpty()) {
                boolean firstPage = (tmpPages.size() == 1);
                CcbBaseAct act = tmpPages.remove(0);
                if (act != null && !act.isFinishing()) {
                    if (firstPage) {
                        act.finish(null, R.anim.nt_branchmap_v2_no_anim);
                    } else {
                        act.finish(null, -1);
                    }
                }
            }
        }

        // Cleared unconditionally, so skipped null or finishing pages are forgotten as well.
        pageStack.clear();
    }

    public LinearLayout getTopLayout() {
        return topLayout;
    }

    public void setTopLayout(LinearLayout topLayout) {
        this.topLayout = topLayout;
    }

    public BranchEntry getBranchEntry() {
        return branchEntry;
    }

    public void setBranchEntry(BranchEntry branchEntry) {
        this.branchEntry = branchEntry;
    }

    public void setBottomLayout(LinearLayout bottomLayout) {
        this.bottomLayout = bottomLayout;
    }

    public void setLocation(GeoLocation location) {
        this.location = location;
    }

    public GeoLocation getLocation() {
        return location;
    }

    public void setSurroundingQuery(ActivityMessageHandler surroundingQuery) {
        this.surroundingQuery = surroundingQuery;
    }

    public ActivityMessageHandler getSurroundingQuery() {
        return surroundingQuery;
    }
}
