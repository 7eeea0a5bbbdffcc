/*
 * Holds the shared state of one map session: the event listener, query handler, location client,
 * selected map result, display mode, current activity and current location. Most methods are plain
 * accessors, and the later ones are alternative names that delegate to them, so an alias and its
 * target always read and write the same field. Only getListener and setListener are synchronized.
 */
package com.symetor.mbs.wandianditu;

import android.app.Activity;

import com.baidu.location.LocationClient;
import com.symetor.mbs.wandianditu.MapTypes.DisplayMode;
import com.symetor.mbs.wandianditu.mapquery.MapQueryHandler;
import com.symetor.mbs.wandianditu.model.Branch;

import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

public class MapSession {

    private MapEventListener listener = null;
    
    private MapQueryHandler queryExecutor;
    private LocationClient locationClient;

    private Branch mapResult;
    private DisplayMode resultMode;

    /**
     * A set rather than a list, so a listener is notified at most once per setActivity.
     */
    private final Set<ActivityListener> activityListeners = new HashSet<ActivityListener>();
    
    private Activity activity;

    private Branch currentBranch;

    private final Stack<Exception> errors = new Stack<Exception>();

    /**
     * getClickListener and getQueueClickListener return this same listener, and setController sets
     * it.
     */
    public synchronized MapEventListener getListener() {
        return listener;
    }

    public synchronized void setListener(
            MapEventListener listener) {
        this.listener = listener;
    }
    
    public Branch getMapResult () {
    	return this.mapResult;
    }

    public Activity getActivity() {
        return activity;
    }

    public MapQueryHandler getQueryExecutor() {
        return this.queryExecutor;
    }
    
    public LocationClient getLocationClient () {
        return this.locationClient;
    }

    public DisplayMode getResultMode() {
        return this.resultMode;
    }

    public void setMapResult (Branch result) {
    	this.mapResult = result;
    }
    
    /**
     * Stores the activity first, then notifies every listener in activityListeners in HashSet
     * order, which is unspecified. register and setCurrentActivity go through here too.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
        for (ActivityListener listener : this.activityListeners) {
            listener.onActivitySet (activity);
        }
    }

    public void setQueryExecutor(MapQueryHandler queryExecutor) {
        this.queryExecutor = queryExecutor;
    }

    public void setResultMode (DisplayMode mode) {
        this.resultMode = mode;
    }

    /**
     * currentBranch backs both getCurrentLocation and getCenter, so the map centre is always the
     * current location.
     */
    public void setCurrentBranch (Branch branch) {
        this.currentBranch = branch;
    }

    /**
     * 当前位置（定位成功后由控制器设置）
     */
    public Branch getCurrentLocation () {
        return this.currentBranch;
    }

    public Branch getCenter () {
        return this.currentBranch;
    }

    public void setSelectedBranch (Branch branch) {
        setMapResult(branch);
    }

    public Activity getCurrentActivity() {
        return getActivity();
    }

    public void setCurrentActivity(Activity activity) {
        setActivity(activity);
    }

    public void register(Activity activity) {
        setActivity(activity);
    }

    public MapQueryHandler getHandler() {
        return getQueryExecutor();
    }

    public void setQueryHandler(MapQueryHandler queryHandler) {
        setQueryExecutor(queryHandler);
    }

    public DisplayMode getDisplayMode() {
        return getResultMode();
    }

    public void setDisplayMode(DisplayMode mode) {
        setResultMode(mode);
    }

    public MapEventListener getClickListener() {
        return getListener();
    }

    public MapEventListener getQueueClickListener() {
        return getListener();
    }

    public void setController(MapEventListener controller) {
        setListener(controller);
    }
}
