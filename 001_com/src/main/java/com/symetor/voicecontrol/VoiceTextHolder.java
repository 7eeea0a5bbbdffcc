package com.symetor.voicecontrol;

import com.edog.ELibrary;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The robot's reply: its name, the answer text and the questions it offers.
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
   * Reads the robot's reply {"name","text","items"} and returns the text to show, the offered
   * questions one a line after it; null when the reply can't be read.
   */
  public String resolve(String input)
  {
    try
    {
      JSONObject reply = new JSONObject(input);
      name = reply.optString("name");
      text = reply.optString("text");
      StringBuilder answer = new StringBuilder(text);
      JSONArray list = reply.optJSONArray("items");
      for (int i = 0; list != null && i < list.length(); i++)
      {
        items.add(list.getString(i));
        answer.append("\n").append(i + 1).append(". ").append(list.getString(i));
      }
      return answer.toString();
    }
    catch (JSONException e)
    {
      return null;
    }
  }
}
