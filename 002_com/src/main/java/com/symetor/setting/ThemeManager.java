/*
 * Singleton that keeps the selected theme id in the THEME preferences and a Resources.Theme built
 * from the matching style. It also reapplies ThemeBinding lists registered for each activity. init
 * must run first, because it sets appContext, prefs and theme. setTheme stores the new id, reloads
 * ThemeIconMapping data, applies the new style and walks every registered activity. Activities
 * stay in a list and a map until unregisterActivity removes them.
 */
package com.symetor.setting;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.Log;

import com.symetor.menu.ThemeIconMapping;
import com.brinolin.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ThemeManager
{
  private static String PREFS_NAME = "THEME";
  private static String KEY_THEME_ID = "THEMEID";
  /**
   * Maps a theme id to a style resource; init fills in ids 0 and 1.
   */
  private Map<Integer, Integer> styleIds = new HashMap<>();
  
  private int themeId;
  private Resources.Theme theme;
  private Context appContext;
  private SharedPreferences prefs;
  /**
   * Registering the same activity again replaces its bindings in this map but adds a second entry
   * to the activities list.
   */
  private Map<Activity, List<ThemeBinding>> activityBindings = new HashMap<>();
  private List<Activity> activities = new ArrayList<>();
  
  ThemeManager() {}
  
  /**
   * The holder class is loaded on the first call, which creates the single instance lazily.
   */
  public static ThemeManager getInstance() { return ThemeManagerHolder.instance; }
  
  public void init(Context context)
  {
    try {
      appContext = context.getApplicationContext();
      prefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
      // With nothing stored, the theme id defaults to 1.
      themeId = prefs.getInt(KEY_THEME_ID, 1);
      theme = appContext.getResources().newTheme();
      styleIds.put(Integer.valueOf(0), Integer.valueOf(R.style.theme_style_0));
      styleIds.put(Integer.valueOf(1), Integer.valueOf(R.style.theme_style_1));
      // The style ids must be in the map before this line, because getThemeStyleRes looks up
      // themeId there.
      theme.applyStyle(getThemeStyleRes(), true);
    } catch (Exception e) {
      e.printStackTrace(); }
  }
  
  public void setTheme(int themeId) {
    try {
      this.themeId = themeId;
      // commit writes synchronously, so the new id is stored before the icon resources reload.
      prefs.edit().putInt(KEY_THEME_ID, themeId).commit();
      
      ThemeIconMapping.loadThemeResources();
      ThemeIconMapping.loadRootMenus();
      // applyStyle with force true overwrites attributes already set on the theme, so the new
      // style replaces the old one's values.
      theme.applyStyle(getThemeStyleRes(), true);
      applyAllActivities();
    } catch (Exception e) {
      e.printStackTrace(); }
  }
  
  public int getThemeId() {
    return themeId;
  }

  public int getThemeIndex() {
    return getThemeId();
  }
  
  public int getThemeStyleRes() {
    // Only ids present in styleIds resolve; for any other id, get returns null and unboxing throws
    // NullPointerException.
    return styleIds.get(Integer.valueOf(themeId)).intValue();
  }
  
  public int resolveAttrId(int attrId, Context context) { int result = -1;
    try {
      // Reads from the given context's theme, unlike getAttrResId, which uses the manager's own
      // theme.
      TypedArray array = context.getTheme().obtainStyledAttributes(new int[] { attrId });
      result = array.getResourceId(0, -1);
      array.recycle();
    } catch (Exception e) {
      e.printStackTrace();
      result = -1;
    }
    return result;
  }
  
  public int getAttrResId(int attrId) {
    int result = -1;
    try {
      TypedArray array = theme.obtainStyledAttributes(new int[] { attrId });
      // getResourceId returns the -1 default when the theme does not set the attribute to a
      // resource.
      result = array.getResourceId(0, -1);
      array.recycle();
    } catch (Exception e) {
      e.printStackTrace();
      result = -1;
    }
    return result;
  }
  
  public int getColorValue(int attrId) {
    int result = -1;
    try {
      // The argument goes straight to getColor, so it must be a colour resource id, and a failure
      // leaves -1.
      result = appContext.getResources().getColor(attrId);
    } catch (Exception e) {
      e.printStackTrace(); }
    return result;
  }
  
  public ColorStateList getColorStateList2(int resId)
  {
    ColorStateList colorStateList = null;
    try {
      colorStateList = appContext.getResources().getColorStateList(resId);
    } catch (Exception e) {
      e.printStackTrace(); }
    // Null when the resource cannot be loaded.
    return colorStateList;
  }
  

  public void registerActivity(Activity activity, List<ThemeBinding> bindings)
  {
    activities.add(activity);
    activityBindings.put(activity, bindings);
    // Bindings are applied at once, so a new activity shows the current theme without waiting for
    // setTheme.
    applyActivity(activity);
  }
  
  public void unregisterActivity(Activity activity) {
    activities.remove(activity);
    // Removes the first matching list entry and the map entry, so a later setTheme finds no
    // bindings for that activity.
    activityBindings.remove(activity);
  }
  
  public List<ThemeBinding> getBindings(Activity activity) {
    return activityBindings.get(activity);
  }
  
  private void applyAllActivities() {
    // Activities are applied in registration order.
    for (Iterator<Activity> itActivity = activities.iterator(); itActivity.hasNext();) {
      Activity activity = itActivity.next();
      Log.e("dev", "apply activity " + activity.getClass());
      applyActivity(activity);
    }
  }
  
  private void applyActivity(Activity activity) {
    List<ThemeBinding> list = getBindings(activity);
    // An activity without registered bindings yields null and is skipped.
    if (list != null) {
      for (Iterator<ThemeBinding> itBinding = list.iterator(); itBinding.hasNext();) {
        ThemeBinding binding = itBinding.next();
        Log.e("dev", "apply view " + binding.view);
        binding.apply();
      }
    }
  }
  
  private static class ThemeManagerHolder {
    private static final ThemeManager instance = new ThemeManager();
    
    private ThemeManagerHolder() {}
  }
}
