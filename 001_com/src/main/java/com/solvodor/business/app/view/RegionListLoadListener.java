/*
 * Supplies the region list to the region page. onSelect loads the provinces on a background thread
 * and then switches to the UI thread. There it either reports a failure or annotates each city
 * before returning the provinces to the caller's listener.
 */
package com.solvodor.business.app.view;

import android.app.Activity;

import com.symetor.common.ui.region.City;
import com.symetor.common.ui.region.LoadResult;
import com.symetor.common.ui.region.PinyinUtils;
import com.symetor.common.ui.region.Province;
import com.symetor.common.ui.region.RegionLoader;
import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.data.SelectionListener;
import com.solvodor.framework.exception.FrameworkException;

import java.util.List;

class RegionListLoadListener
  implements SelectionListener
{
  final RegionPickClickListener outer;

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4MzMx");
  }

  RegionListLoadListener(RegionPickClickListener outer)
  {
    this.outer = outer;
  }

  /**
   * Returns at once, and the listener is called later on the UI thread with either the provinces
   * or an error.
   */
  public void onSelect(final FrameworkCallbacks.ResultListener listener)
  {
    final Activity activity = this.outer.activity;
    new Thread(new Runnable()
    {
      public void run()
      {
        // Loading runs off the UI thread, and runOnUiThread delivers the outcome so that the
        // listener can touch views.
        final LoadResult result = RegionLoader.getInstance(activity).loadRegions();
        activity.runOnUiThread(new Runnable()
        {
          public void run()
          {
            if (!result.isSuccess())
            {
              // On failure the result is null and the error carries the message.
              listener.onResult(null, new FrameworkException("获取地区列表失败"));
              return;
            }
            List<Province> provinces = (List<Province>) result.getData();
            // 城市按首字母分组，并带上所属省份，选定区县时据此组成省份
            for (Province province : provinces)
            {
              for (City city : province.getCities())
              {
                // The area code holds PinyinUtils.getInitialLetter of the city name, and
                // englishName and abbreviation hold the province name and id.
                city.setAreaCode(PinyinUtils.getInitialLetter(city.getName()));
                city.setEnglishName(province.getName());
                city.setAbbreviation(province.getId());
              }
            }
            listener.onResult(provinces, null);
          }
        });
      }
    }).start();
  }
}
