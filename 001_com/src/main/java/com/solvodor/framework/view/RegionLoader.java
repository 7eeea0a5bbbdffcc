package com.solvodor.framework.view;

import android.content.Context;
import android.os.AsyncTask;

import com.symetor.common.ui.region.LoadResult;
import com.symetor.common.ui.region.Province;
import com.symetor.common.ui.region.RegionRepository;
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

  public String queryRegion(Context paramContext, String paramString1, String paramString2, RegionCallback paramRegionCallback)
  {
    return null;
  }

  private String buildRegionName(String paramString1, String paramString2, List<Province> paramList)
  {
    return null;
  }

  private void cacheRegions(List<Province> paramList)
  {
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
      LoadResult localLoadResult = RegionRepository.getInstance(this.context).loadRegions();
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
    }
  }
}
