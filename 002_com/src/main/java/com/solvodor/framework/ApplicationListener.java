package com.solvodor.framework;

/**
 * Receives the application's exit and logout events from ApplicationManager.
 */
public interface ApplicationListener {

  void onExit();

  void onLogout();
}
