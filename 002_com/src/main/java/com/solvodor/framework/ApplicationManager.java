/*
 * Holds app-wide setup and lifecycle broadcasting in a singleton created when the class loads.
 * init(Application) prepares AppContext and the map manager. init(AppEventListener) stores the one
 * event listener that getEventListener returns. Listeners added with addListener are held weakly;
 * exit2 sends them onExit and logout2 sends them onLogout, and each pass drops the entries whose
 * listener has been collected.
 */
package com.solvodor.framework;

import android.app.Application;

import com.solvodor.framework.map.MapManager;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class ApplicationManager {

  /**
   * Created when the class loads, so getInstance needs no lock.
   */
  private static final ApplicationManager instance = new ApplicationManager();

  private final List<Object> exitListeners = new ArrayList<Object>();

  private AppEventListener eventListener;
  /**
   * Weak references do not keep a listener alive, so its owner must hold it for as long as it
   * should be notified.
   */
  private final List<WeakReference<ApplicationListener>> logoutListeners = new ArrayList<WeakReference<ApplicationListener>>();

  private ApplicationManager() {
  }

  public static ApplicationManager getInstance() {
    return instance;
  }

  public void init(Application ctx) {
    // This must run before anything that reads AppContext, such as PaymentRequestManager's
    // constructor. MapManager.getInstance is called so the instance is created now; the return
    // value is not kept.
    AppContext.init(ctx);
    MapManager.getInstance();
  }

  /**
   * Registers the listener for application and service lifecycle events.
   */
  public void init(AppEventListener listener) {
    // A later call replaces the stored listener; there is only ever one.
    this.eventListener = listener;
  }

  public AppEventListener getEventListener() {
    return this.eventListener;
  }

  public void addListener(ApplicationListener l) {
    if (l != null) {
      synchronized (this.logoutListeners) {
        this.logoutListeners.add(new WeakReference<ApplicationListener>(l));
      }
    }
  }

  public void exit2() {
    Logger.debug("NTApplicationManager", "exit()...");
    synchronized (this.logoutListeners) {
      // The walk runs from last to first so that remove(i) on a cleared reference shifts only
      // entries already visited. Listeners are therefore told newest first.
      for (int i = this.logoutListeners.size() - 1; i >= 0; i--) {
        WeakReference<ApplicationListener> ref = this.logoutListeners.get(i);
        if (ref != null && ref.get() != null) {
          ApplicationListener listener = ref.get();
          // A listener that throws is logged, and the remaining listeners are still notified.
          try {
            listener.onExit();
          }
          catch (Throwable e) {
            Logger.error("NTApplicationManager", "Failed to execute onExit on " + listener,
              e);
          }
        }
        else {
          this.logoutListeners.remove(i);
        }
      }
    }
  }

  public void logout2() {
    Logger.debug("NTApplicationManager", "logout()...");
    synchronized (this.logoutListeners) {
      // Same backward walk and pruning as exit2, calling onLogout.
      int i = this.logoutListeners.size() - 1;
      Logger.debug("NTApplicationManager",
        String.format("Current listener size[%s]", this.logoutListeners.size()));
      for (; i >= 0; i--) {
        WeakReference<ApplicationListener> ref = this.logoutListeners.get(i);
        Logger.debug("NTApplicationManager",
          String.format("Current listener[%s]", ref));
        if (ref != null && ref.get() != null) {
          ApplicationListener listener = ref.get();
          try {
            listener.onLogout();
          }
          catch (Throwable e) {
            Logger.error("NTApplicationManager", "Failed to execute onLogout on " + listener,
              e);
          }
        }
        else {
          this.logoutListeners.remove(i);
        }
      }
    }
  }
}
