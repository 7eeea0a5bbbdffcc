package com.solvodor.framework;

/**
 * Framework-wide constants.
 */
public class FrameworkConstants {

  /**
   * How query results are shown: as a list or on the map.
   */
  public enum ResultMode {
    LIST, MAP
  }
}
