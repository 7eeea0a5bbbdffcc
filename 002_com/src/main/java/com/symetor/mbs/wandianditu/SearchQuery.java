/*
 * Holds one search's criteria and the results loaded so far, page by page. Setters that change
 * criteria call resetPaging, returning to page 1 with no results, while setRadiusSilently and
 * setPageNo leave paging alone. mergeBranchResult accumulates pages, and toJson and fromJson
 * persist only mode, branch type, radius and area for CacheManager.
 */
package com.symetor.mbs.wandianditu;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.symetor.mbs.wandianditu.MapTypes.BranchType;
import com.symetor.mbs.wandianditu.MapTypes.SearchMode;
import com.symetor.mbs.wandianditu.model.Area;
import com.symetor.mbs.wandianditu.model.Branch;
import com.solvodor.framework.util.Logger;

public class SearchQuery implements Serializable {

	private static final long serialVersionUID = 4255799910998433290L;

	private SearchMode searchMode = SearchMode.SURROUNDING;

	/**
	 * 网点类型
	 */
	private BranchType branchType = BranchType.OUTLETS;

	/**
	 * 检索半径
	 */
	private int radius = 5000;

	/**
	 * 关键字
	 */
	private String keyword = "";

	/**
	 * 关注区域
	 */
	private transient Area area;

	/**
	 * 中心点经纬度
	 */
	private Branch center;

	/**
	 * 页号，从“1”开始
	 */
	private int pageNo = 1;

	/**
	 * Results accumulated across pages; null means nothing is loaded for the current criteria.
	 */
	private PagedResult branchResult;

	private boolean loading = false;

	public SearchQuery () {
    }

	public Area getArea () {
    	return this.area;
    }

    public BranchType getBranchType () {
    	return this.branchType;
    }

	public Branch getCenter () {
    	return this.center;
    }

	public int getRadius () {
    	return this.radius;
    }

	public String getKeyword () {
    	return this.keyword;
    }

	public int getPageNo () {
    	return this.pageNo;
    }

	public PagedResult getBranchResult () {
    	return this.branchResult;
    }

	public SearchMode getSearchMode () {
    	return this.searchMode;
    }

	public boolean isLoading () {
		return this.loading;
	}

	public void resetPaging () {
		this.loading = false;
		this.pageNo = 1;
		this.branchResult = null;
	}

	public void setArea (Area area) {
    	this.area = area;
    	this.resetPaging ();
    }

	public void setBranchType (BranchType branchType) {
    	this.branchType = branchType;
    	this.resetPaging ();
    }

	public void setCenter (Branch center) {
    	this.center = center;
    	this.resetPaging ();
    }

	public void setRadius (int radius) {
    	this.radius = radius;
    	this.resetPaging ();
    }

	public void setRadiusSilently (int radius) {
		this.radius = radius;
	}

	public void setKeyword (String keyword) {
    	this.keyword = keyword;
    	this.resetPaging ();
    }

	public void setPageNo (int pageNo) {
    	this.pageNo = pageNo;
    }

	/**
	 * A null result clears the list, and the first result is stored as is. When the incoming page
	 * is later than the stored one, its result list is replaced by old plus new: stored page 1
	 * with 10 results and incoming page 2 with 10 gives page 2 with 20. An equal or earlier page
	 * replaces the stored result. The incoming object is kept and changed in place.
	 */
	public void mergeBranchResult (PagedResult branchResult) {
		if (branchResult == null) {
			this.branchResult = null;
			return;
		}
		
		if (this.branchResult == null) {
			this.branchResult = branchResult;
			return;
		}
		
		// a later page is appended to the results already loaded
		if(branchResult.getPage() > this.branchResult.getPage()){
			List results = new ArrayList();
			if(this.branchResult.getResults() != null)
				results.addAll(this.branchResult.getResults());
			if(branchResult.getResults() != null)
				results.addAll(branchResult.getResults());
			
			branchResult.setResults(results);
		}
		
		this.branchResult = branchResult;
	}

	public void setSearchMode (SearchMode searchMode) {
		this.searchMode = searchMode;
		this.resetPaging ();
	}

	@Override
	public String toString () {
		StringBuilder sb = new StringBuilder ();
		sb.append ("Query {");
		sb.append ("type:").append (searchMode.name ());
		sb.append (", branchTypetype:").append (branchType.name ());
		sb.append (", radius:").append (radius);
		sb.append (", keyWord:").append (keyword);
		// A null area prints as 0 and a null center as (0, 0); the center prints longitude first.
		sb.append (", area:").append (area == null ? 0 : area.getId ());
		sb.append (", center:").append (
				center == null ? "(0, 0)" : ("(" + center.getLongitude () + ", " + center
						.getLatitude () + ")"));
		sb.append (", pageNo:").append (pageNo);
		sb.append ("}");
		return sb.toString ();
	}

	/**
	 * Keyword, center, page and results are not written, so a reloaded query starts with an empty
	 * keyword and no center. Enums are written as ordinals.
	 */
	public String toJson () {
		JSONObject result = new JSONObject ();
		try {
			if (this.searchMode != null) {
				result.put ("type", this.searchMode.ordinal ());
			}
			if (this.branchType != null) {
				result.put ("branchType", this.branchType.ordinal ());
			}
			result.put ("radius", radius);
			if (this.area != null) {
				result.put ("area", this.area.toJsonString ());
			}
		} catch (JSONException e) {
			Logger.error("Query", "toJsonString failed", e);
		}
		return result.toString ();
	}

	/**
	 * A missing type or branchType reads as ordinal 0 (SURROUNDING and OUTLETS), and a missing
	 * radius as 5000. An out-of-range ordinal throws, since only JSONException is caught. Values
	 * go through the setters, so paging is reset, and area is replaced by a new Area even when the
	 * key is missing.
	 */
	public void fromJson (String s) {
		try {
			JSONObject root = new JSONObject (s);
			this.setSearchMode (SearchMode.values ()[root.optInt ("type")]);
			this.setBranchType (BranchType.values ()[root.optInt ("branchType")]);
			this.setRadius (root.optInt ("radius", 5000));
			Area area = new Area ();
			area.fromJsonString (root.optString ("area"));
			this.setArea (area);
		} catch (JSONException e) {
			Logger.error("Query", "fromJsonString failed", e);
		}
	}
}
