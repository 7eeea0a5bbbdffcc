package com.symetor.voicecontrol;

import com.edog.ELibrary;

/**
 * Runnable that holds its InterlocutionActivityClosure5 owner; run has no body.
 */
class InterlocutionActivityClosure5x1 implements Runnable
{
  final InterlocutionActivityClosure5 owner;

  // ELibrary hook for this class
  static
  {
    ELibrary.getLibrary().i1("MjY4NDM3NzQ3");
  }

  InterlocutionActivityClosure5x1(InterlocutionActivityClosure5 owner)
  {
    this.owner = owner;
  }
  
  public void run() {}
}
