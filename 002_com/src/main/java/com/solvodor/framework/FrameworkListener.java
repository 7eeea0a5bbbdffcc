package com.solvodor.framework;

/**
 * Success or failure of a framework operation.
 */
public interface FrameworkListener {

  void onSuccess();

  void onFailure();
}
