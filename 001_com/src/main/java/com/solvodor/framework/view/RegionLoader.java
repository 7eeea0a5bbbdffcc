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
  public String queryRegion(Context context, String zone, String cityName, RegionCallback callback)
  {
    List<Province> regions = cachedRegions;
    if (regions != null)
    {
      String regionName = buildRegionName(zone, cityName, regions);
      if (regionName == null)
        regionName = zone;
      if (callback != null)
        callback.onSelected(regionName);
      return regionName;
    }
    new RegionLoadTask(context, zone, cityName, callback).execute(new String[0]);
    return null;
  }

  private String buildRegionName(String zone, String fullCityName, List<Province> regions)
  {
    if ((fullCityName == null) || (fullCityName.length() == 0))
      return null;
    String cityName = fullCityName.replace("市", "");
    for (Province province : regions)
    {
      if (province.getCities() == null)
        continue;
      for (City city : province.getCities())
      {
        if ((city.getName() != null) && (city.getName().replace("市", "").equals(cityName)))
        {
          // The prefix field of the given zone string is kept; without one the province id stands in.
          String prefix = province.getId();
          if (zone != null)
          {
            String[] zoneFields = zone.split("\\|");
            if ((zoneFields.length > 1) && (zoneFields[0].length() > 0))
              prefix = zoneFields[0];
          }
          return prefix + "|" + province.getId() + "|" + province.getName() + "|" + city.getId() + "|" + city.getName();
        }
      }
    }
    return null;
  }

  private void cacheRegions(List<Province> regions)
  {
    cachedRegions = regions;
  }

  /**
   * Receives the chosen region name as a single string.
   */
  public static abstract interface RegionCallback
  {
    public abstract void onSelected(String regionName);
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
    public RegionLoadTask(Context context, String parentCode, String parentName, RegionLoader.RegionCallback callback)
    {
      this.context = context;
      this.parentCode = parentCode;
      this.parentName = parentName;
      this.callback = callback;
    }

    /**
     * Arguments passed to execute are not read by loadRegions; its inputs come from the
     * constructor.
     */
    protected Object doInBackground(Object[] params)
    {
      return loadRegions((String[])params);
    }

    protected void onPostExecute(Object taskResult)
    {
      // Always receives null, because loadRegions returns null; the outcome travels in result.
      onRegionsLoaded((Integer)taskResult);
    }

    protected Integer loadRegions(String... params)
    {
      // Provinces are published and cached only when the load succeeds and returns a non-empty
      // list; otherwise result stays null.
      LoadResult loadResult = com.symetor.common.ui.region.RegionLoader.getInstance(this.context).loadRegions();
      if (loadResult.isSuccess())
      {
        List provinces = (List)loadResult.getData();
        if ((provinces != null) && (provinces.size() > 0))
        {
          // The shared static list is replaced before caching and name building.
          NTPListActivity.provinces = provinces;
          cacheRegions(provinces);
          this.result = buildRegionName(this.parentCode, this.parentName, provinces);
        }
      }
      return null;
    }

    protected void onRegionsLoaded(Integer loadStatus)
    {
      if (this.callback != null)
        this.callback.onSelected(this.result != null ? this.result : this.parentCode);
    }
  }
}
