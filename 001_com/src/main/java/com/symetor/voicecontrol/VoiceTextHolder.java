package com.symetor.voicecontrol;

import com.edog.ELibrary;

import java.util.ArrayList;

/**
 * Holds a name, a text and a list of items; only the list is created here.
 */
public class VoiceTextHolder
{
  private ArrayList<String> items = null;
  private String name = null;
  private String text = null;

  // ELibrary hook for this class
  static
  {
    ELibrary.getLibrary().i1("MjY4NDM3NzQ4");
  }
  
  public VoiceTextHolder()
  {
    this.items = new ArrayList();
  }
  
  /**
   * Always returns null, whatever the input.
   */
  public String resolve(String input)
  {
    return null;
  }
}
