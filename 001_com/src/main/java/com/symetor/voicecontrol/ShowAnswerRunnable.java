package com.symetor.voicecontrol;

import com.edog.ELibrary;

/**
 * Runnable posted to the UI thread after a robot query; it adds the answer to the chat.
 */
class ShowAnswerRunnable implements Runnable
{
  final InterlocutionActivity owner;

  // ELibrary hook for this class
  static
  {
    ELibrary.getLibrary().i1("MjY4NDM3NzQ3");
  }

  ShowAnswerRunnable(InterlocutionActivity owner)
  {
    this.owner = owner;
  }
  
  public void run()
  {
    InterlocutionActivity.addRobotMessage(owner, InterlocutionActivity.answerOf(owner));
  }
}
