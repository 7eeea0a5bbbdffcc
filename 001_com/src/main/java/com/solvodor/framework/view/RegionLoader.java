package com.solvodor.framework.view;

import android.content.Context;
import android.os.AsyncTask;

import com.symetor.common.ui.region.City;
import com.symetor.common.ui.region.LoadResult;
import com.symetor.common.ui.region.Province;
import com.edog.ELibrary;

import java.util.List;

/**
 * Loads the region list in the background and reports a region name through RegionCallback.
 */
public class RegionLoader
{
  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4NzE2");
  }

  /** Region list kept after the first successful load. */
  private static List<Province> cachedRegions = null;

  /**
   * Resolves the city name into a zone string "prefix|provinceId|provinceName|cityId|cityName".
   * With the region list cached the answer is given at once and also returned; otherwise the list
   * is loaded in the background, the callback gets the answer, and null is returned. When the
   * city is not found the given zone string is passed on unchanged.
   */
  public String queryRegion(Context paramContext, String paramString1, String paramString2, RegionCallback paramRegionCallback)
  {
    List<Province> localList = cachedRegions;
    if (localList != null)
    {
      String str = buildRegionName(paramString1, paramString2, localList);
      if (str == null)
        str = paramString1;
      if (paramRegionCallback != null)
        paramRegionCallback.onSelected(str);
      return str;
    }
    new RegionLoadTask(paramContext, paramString1, paramString2, paramRegionCallback).execute(new String[0]);
    return null;
  }

  private String buildRegionName(String paramString1, String paramString2, List<Province> paramList)
  {
    if ((paramString2 == null) || (paramString2.length() == 0))
      return null;
    String cityName = paramString2.replace("市", "");
    for (Province province : paramList)
    {
      if (province.getCities() == null)
        continue;
      for (City city : province.getCities())
      {
        if ((city.getName() != null) && (city.getName().replace("市", "").equals(cityName)))
        {
          // The prefix field of the given zone string is kept; without one the province id stands in.
          String prefix = province.getId();
          if (paramString1 != null)
          {
            String[] arrayOfString = paramString1.split("\\|");
            if ((arrayOfString.length > 1) && (arrayOfString[0].length() > 0))
              prefix = arrayOfString[0];
          }
          return prefix + "|" + province.getId() + "|" + province.getName() + "|" + city.getId() + "|" + city.getName();
        }
      }
    }
    return null;
  }

  private void cacheRegions(List<Province> paramList)
  {
    cachedRegions = paramList;
  }

  /**
   * Receives the chosen region name as a single string.
   */
  public static abstract interface RegionCallback
  {
    public abstract void onSelected(String paramString);
  }

  /**
   * Background load: doInBackground runs on a worker thread, onPostExecute on the main thread.
   */
  private class RegionLoadTask extends AsyncTask
  {
    Context context;
    RegionLoader.RegionCallback callback;
    String parentName;
    String parentCode;
    String result = null;

    static
    {
      ELibrary.getLibrary().i1("MjY4NDM4NzE1");
    }

    /**
     * Code comes before name here, the reverse of the field declarations; swapping the arguments
     * mixes them up silently.
     */
    public RegionLoadTask(Context paramContext, String paramString1, String paramString2, RegionLoader.RegionCallback paramRegionCallback)
    {
      this.context = paramContext;
      this.parentCode = paramString1;
      this.parentName = paramString2;
      this.callback = paramRegionCallback;
    }

    /**
     * Arguments passed to execute are not read by loadRegions; its inputs come from the
     * constructor.
     */
    protected Object doInBackground(Object[] paramArrayOfObject)
    {
      return loadRegions((String[])paramArrayOfObject);
    }

    protected void onPostExecute(Object paramObject)
    {
      // Always receives null, because loadRegions returns null; the outcome travels in result.
      onRegionsLoaded((Integer)paramObject);
    }

    protected Integer loadRegions(String... paramArrayOfString)
    {
      // Provinces are published and cached only when the load succeeds and returns a non-empty
      // list; otherwise result stays null.
      LoadResult localLoadResult = com.symetor.common.ui.region.RegionLoader.getInstance(this.context).loadRegions();
      if (localLoadResult.isSuccess())
      {
        List localList = (List)localLoadResult.getData();
        if ((localList != null) && (localList.size() > 0))
        {
          // The shared static list is replaced before caching and name building.
          NTPListActivity.provinces = localList;
          cacheRegions(localList);
          this.result = buildRegionName(this.parentCode, this.parentName, localList);
        }
      }
      return null;
    }

    protected void onRegionsLoaded(Integer paramInteger)
    {
      if (this.callback != null)
        this.callback.onSelected(this.result != null ? this.result : this.parentCode);
    }
  }
}
