/*
 * Runs the app's page navigation from one singleton: it launches BaseFragment pages inside
 * NTCommonActivity and unwinds the stack of open NTActivity pages. launchFragment parks each
 * fragment in fragments under a unique key and sends the key as the "fragment" extra;
 * NTCommonActivity reads it in onCreate and removes it in onDestroy. NTActivity.onCreate appends
 * each page to activities through addActivity2, and finish and the back paths take it out through
 * removeActivity2, so the list is in open order with index 0 the oldest. The backTo family
 * finishes every page from a given index to the top.
 */
package com.solvodor.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.symetor.base.CcbBaseAct;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 应用内部导航管理器，该类定义了一般业务向系统发起的各种页面之间的跳转请求定义。
 */
public class ActivityManager2 {

  private static ActivityManager2 instance = null;

  /**
   * Fragments wait here, keyed by launch time in milliseconds, until NTCommonActivity picks them
   * up. A launch whose key is taken moves on to the next free key.
   */
  private Map<Long, BaseFragment> fragments = new ConcurrentHashMap<Long, BaseFragment>();

  /**
   * In open order: index i is the (i+1)-th registered page still open.
   */
  private List<NTActivity> activities = new ArrayList<NTActivity>();

  protected ActivityManager2() {
  }

  public synchronized static ActivityManager2 getInstance() {
    if (instance == null) {
      instance = new ActivityManager2();
    }
    return instance;
  }

  public BaseFragment getFragment(long id) {
    return fragments.get(id);
  }

  public void removeFragment(long id) {
    fragments.remove(id);
  }

  /**
   * requestCode 0 means a plain start. open, openPage, openView, startView, show, showFragment and
   * replace all launch through here.
   */
  public void startFragment(Context context, final BaseFragment fragment) {
    launchFragment(context, fragment, 0);
  }

  public void open(Context context, BaseFragment fragment) {
    startFragment(context, fragment);
  }

  public void openPage(Context context, BaseFragment fragment) {
    startFragment(context, fragment);
  }

  public void openView(Context context, BaseFragment fragment) {
    startFragment(context, fragment);
  }

  public void startView(Context context, BaseFragment fragment) {
    startFragment(context, fragment);
  }

  public void show(Context context, BaseFragment fragment) {
    startFragment(context, fragment);
  }

  public void showFragment(Context context, BaseFragment fragment) {
    startFragment(context, fragment);
  }

  /**
   * Opens the fragment in place of the current page, which is finished.
   */
  public void replace(Context context, BaseFragment fragment) {
    startFragment(context, fragment);
    if (context instanceof Activity) {
      ((Activity) context).finish();
    }
  }

  public void startFragmentForResult(Context context, final BaseFragment fragment) {
    launchFragment(context, fragment, -1);
  }

  private void launchFragment(Context context, final BaseFragment fragment, int requestCode) {
    context = context == null ? AppContext.getInstance().getContext() : context;
    // pages opened with the application's context go on top of the page shown now
    if (!(context instanceof Activity) && AppContext.getInstance().getCurrentActivity() != null) {
      context = AppContext.getInstance().getCurrentActivity();
    }
    Intent intent = new Intent(context, NTCommonActivity.class);
    // A context that is still not an Activity, because no current activity is known, needs
    // FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an activity from outside one.
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    if (fragment != null) {
      // Example: two launches in the same millisecond t; the first takes key t, the second finds
      // it taken and takes t+1. The check and the put share one synchronized block, so two
      // launches cannot claim the same key.
      long id = System.currentTimeMillis();
      synchronized (fragments) {
        while (fragments.containsKey(id)) {
          id++;
        }
        fragments.put(id, fragment);
      }
      intent.putExtra("fragment", id);
    }
    // The request code picks the start path: 0 uses plain startActivity, a positive code goes to
    // CcbBaseAct.startActivity with that code, and a negative one goes there with -1. The last two
    // cast context to CcbBaseAct, which throws ClassCastException for any other context.
    if (requestCode == 0) {
    	context.startActivity(intent);
    }
    if (requestCode > 0) {
    	((CcbBaseAct)context).startActivity(intent, requestCode);
    }
    if (requestCode<0) {
    	((CcbBaseAct)context).startActivity(intent, -1);
    }
    
  }

  /**
   * backTo2(0) finishes every registered page. Any Throwable is logged and not passed on.
   */
  public void backToHome(Activity activity) {
    try {
      backTo2(0);
    }
    catch (Throwable e) {
      Logger.warn("NTActivityManager", String.format("Failed to backToHome(%s)", activity));
    }
  }

  public void backToMenu2() {
    if (this.activities == null) {
      Logger.warn("NTActivityManager", String.format("Failed to backToMenu()"));
    }
    else {
      // page counts the pages up to and including the first with isMenu true, so that page stays
      // and everything above it is finished. Example: [A, B(menu), C, D] gives 2 and finishes C
      // and D. With no menu page the count equals the size and nothing is finished.
      int page = 0;
      synchronized (this.activities) {
        for (NTActivity activity : this.activities) {
          page++;
          if (activity.isMenu()) {
            break;
          }
        }
      }
      this.backTo2(page);
    }
  }

  public void backToEntrance2() {
    if (this.activities == null) {
      Logger.warn("NTActivityManager", String.format("Failed to backToEntrance()"));
    }
    else {
      // Same count as backToMenu2, stopping at the first page whose isEntrance is true.
      int page = 0;
      synchronized (this.activities) {
        for (NTActivity activity : this.activities) {
          page++;
          if (activity.isEntrance()) {
            break;
          }
        }
      }
      this.backTo2(page);
    }
  }

  public void backToId2(String id) {
    if (this.activities == null) {
      Logger.warn("NTActivityManager", String.format("Failed to backToId()"));
    }
    else if (id == null) {
      Logger.warn("NTActivityManager", String.format("Failed to backToId()"));
    }
    else {
      // Same count as backToMenu2, stopping at the first page whose getTag equals id.
      int page = 0;
      synchronized (this.activities) {
        for (NTActivity activity : this.activities) {
          page++;
          if (id.equals(activity.getTag())) {
            break;
          }
        }
      }
      this.backTo2(page);
    }
  }

  public void backTo2(int page) {
    if (this.activities == null) {
      Logger.warn("NTActivityManager", String.format("Failed to backTo(%s)", page));
    }
    else {
      synchronized (this.activities) {
        // An index below 0 or above the size does nothing, and an index equal to the size finishes
        // nothing. The pages to close are copied out first because NTActivity.finish removes the
        // page from activities through removeActivity2 while this loop runs.
        if (page >= 0 && page <= this.activities.size()) {
          List<NTActivity> others = new ArrayList<NTActivity>(this.activities.subList(page,
            this.activities.size()));
          for (; !others.isEmpty();) {
            NTActivity activity = others.remove(0);
            // Pages already finishing are skipped, so none is finished twice.
            if (activity != null && !activity.isFinishing()) {
              activity.finish();
            }
          }
          this.activities.removeAll(others);
        }
      }
    }
  }

  public void backTo2WithCallback(int page, Runnable callback) {
    try {
      this.backTo2(page);
    }
    finally {
      // The callback sits in finally, so it runs even when backTo2 throws.
      if (callback != null) {
        callback.run();
      }
    }
  }

  public void backTo(int page) {
    backTo2(page);
  }

  public void execute(int page, Runnable callback) {
    backTo2WithCallback(page, callback);
  }

  public void backTo(int page, Runnable callback) {
    backTo2WithCallback(page, callback);
  }

  public void backToLevelThen(int page, Runnable callback) {
    backTo2WithCallback(page, callback);
  }

  /**
   * Finishes the given number of pages from the top of the stack.
   */
  public void backSteps(int steps) {
    synchronized (this.activities) {
      // Example: 5 pages and steps 2 give backTo2(3), which finishes the top two. steps larger
      // than the size clamp to 0 and finish every page.
      backTo2(Math.max(0, this.activities.size() - steps));
    }
  }

  public void closeActivity(Activity activity) {
    activity.finish();
  }

  public void backToPrevious() {
    List<NTActivity> previous = activities;
    // Finishes the second-newest page and leaves the newest. NTActivity.onResume uses this for its
    // "finishPrevious" extra. With fewer than two registered pages, get throws
    // IndexOutOfBoundsException.
    NTActivity activity = previous.get(previous.size() - 2);
    activity.finish();
    
  }
  
  
  public void addActivity2(NTActivity activity) {
    // A null activity is logged and not added.
    if (this.activities != null && activity != null) {
      this.activities.add(activity);
    }
    else {
      Logger.warn("NTActivityManager", String.format("Failed to addActivity(%s)", activity));
    }
  }

  public void removeActivity2(NTActivity activity) {
    if (this.activities != null && activity != null) {
      this.activities.remove(activity);
    }
    else {
      Logger.warn("NTActivityManager",
        String.format("Failed to removeActivity(%s)", activity));
    }
  }
}
