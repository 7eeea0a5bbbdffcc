package com.solvodor.framework;

/**
 * The activity manager under its other name; getInstance returns the ActivityManager2 singleton.
 */
public class AppActivityManager extends ActivityManager2 {

  private AppActivityManager() {
  }
}
