package com.solvodor.framework;

import android.content.Intent;

/**
 * Application and service lifecycle events registered through ApplicationManager.init.
 */
public interface AppEventListener {

  void onLowMemory();

  boolean onBeforeStart();

  boolean onBeforeServiceStart(Intent serviceIntent);

  void onBeforeServiceDestroy();

  void onAfterServiceDestroy();

  void onNetworkStatusChanged(int state, int lastState);
}
