/*
 * Maps a stored background flag to a page background. The flag is read as an integer string from
 * the themebackgroud_v2 preferences under backgroudFlag and defaults to 4. applyHomeBackground
 * sets the matching drawable on a view and returns the flag. resolveBackgroundId turns a flag into
 * a drawable id looked up by name. The two mappings differ: applyHomeBackground sends flags 1 to 4
 * to bg2 through bg5 and any other flag to bg1, while resolveBackgroundId sends 0 to bg1 and
 * unknown flags to 0.
 */
package com.symetor.setting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.symetor.common.log.Logger;
import com.symetor.common.prefs.PrefsReader;
import com.symetor.utils.AppHelper;
import com.symetor.utils.BitmapUtils2;
import com.brinolin.main.R;

public class ThemeBackgroundHelper
{
  public ThemeBackgroundHelper() {}
  
  public static int applyHomeBackground(View view, Context context)
  {
    // Stays 0 when the view or context is null, so such a call returns 0 without applying
    // anything.
    int backgroundFlag = 0;
    if ((view == null) || (context == null)) {
      Logger.error("setHomeBackground::setPageBackground->null");
    } else {
      // A stored value that is not an integer makes parseInt throw NumberFormatException out of
      // this method.
      backgroundFlag = Integer.parseInt(new PrefsReader(context, "themebackgroud_v2", 0).getString("backgroudFlag", "4"));
      switch (backgroundFlag) {
      case 1: 
        // For example, flag 1 loads bg2 and wraps it in a BitmapDrawable.
        view.setBackgroundDrawable(new BitmapDrawable(BitmapUtils2.loadBitmap(context, R.drawable.bg2, 2)));
        break;
      
      case 2: 
        view.setBackgroundDrawable(new BitmapDrawable(BitmapUtils2.loadBitmap(context, R.drawable.bg3, 2)));
        break;
      
      case 3: 
        view.setBackgroundDrawable(new BitmapDrawable(BitmapUtils2.loadBitmap(context, R.drawable.bg4, 2)));
        break;
      
      case 4: 
        view.setBackgroundDrawable(new BitmapDrawable(BitmapUtils2.loadBitmap(context, R.drawable.bg5, 2)));
        break;
      // flag 65529 selects the user's own background image
      case 65529: 
        Bitmap bitmap = AppHelper.loadThemeBackground();
        view.setBackgroundDrawable(new BitmapDrawable(bitmap));
        break;
      // Any other flag, including 0, falls back to bg1.
      default: 
        view.setBackgroundDrawable(new BitmapDrawable(BitmapUtils2.loadBitmap(context, R.drawable.bg1, 2)));
      }
    }
    
    // Returns the flag that was read, so after the stored value 2 the caller gets 2 and the view
    // shows bg3.
    return backgroundFlag;
  }
  


  public static int getThemeBackgroundFlag(Context context)
  {
    // Same read as in applyHomeBackground, with the same default of 4.
    return Integer.parseInt(new PrefsReader(context, "themebackgroud_v2", 0).getString("backgroudFlag", "4"));
  }
  
  public static int getCurrentBackgroundId(Context context) {
    int flag = getThemeBackgroundFlag(context);
    // With nothing stored the flag is 4, so this returns the id of bg5.
    return resolveBackgroundId(context, flag);
  }
  
  public static int resolveBackgroundId(Context context, int backgroundFlag) {
    int backgroundId = 0;
    String packageName = context.getPackageName();
    switch (backgroundFlag) {
    case 0: 
      // getIdentifier searches the app's own package by name and returns 0 when no such drawable
      // exists.
      backgroundId = context.getResources().getIdentifier("bg1", "drawable", packageName);
      break;
    case 1: 
      backgroundId = context.getResources().getIdentifier("bg2", "drawable", packageName);
      break;
    case 2: 
      backgroundId = context.getResources().getIdentifier("bg3", "drawable", packageName);
      break;
    case 3: 
      backgroundId = context.getResources().getIdentifier("bg4", "drawable", packageName);
      break;
    case 4: 
      backgroundId = context.getResources().getIdentifier("bg5", "drawable", packageName);
      break;
    case 65529: 
      // For this flag the result is the flag itself, not a resource id.
      backgroundId = 65529;
    }
    // Flags without a case leave the result at 0.
    return backgroundId;
  }
}
