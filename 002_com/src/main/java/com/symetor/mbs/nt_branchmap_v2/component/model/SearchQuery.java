/*
 * Serializable branch search request made of the type, branch category, city, center point,
 * radius, keyword and page number, plus the accumulated SearchResult. Changing a filter through
 * its setter resets paging, so the next search starts at page 1 with no result, while setPageNo
 * and setType keep the current pages. setResult appends a later page to the stored items.
 */
package com.symetor.mbs.nt_branchmap_v2.component.model;

import com.symetor.common.ui.region.City;
import com.symetor.mbs.nt_branchmap_v2.component.MapEnums.BankCategory;
import com.symetor.mbs.nt_branchmap_v2.component.MapEnums.QueryType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchQuery implements Serializable {
    private static final long serialVersionUID = 4255799910998433290L;

    /**
     * Transient, so it is null after deserialization; toString prints 0 for it in that case.
     */
    private transient City area;
    /**
     * Defaults: surrounding search, outlet category, radius 5000, empty keyword, page 1.
     */
    private QueryType type = QueryType.SURROUNDING;
    private BankCategory branchKind = BankCategory.OUTLETS;
    private GeoLocation center;
    private int radius = 5000;
    private String keyword = "";
    private int pageNo = 1;
    private boolean loadingMore = false;
    private SearchResult result;

    public City getArea() {
        return area;
    }

    public BankCategory getBranchKind() {
        return branchKind;
    }

    public GeoLocation getCenter() {
        return center;
    }

    public int getRadius() {
        return radius;
    }

    public String getKeyword() {
        return keyword;
    }

    public int getPageNo() {
        return pageNo;
    }

    public SearchResult getResult() {
        return result;
    }

    public QueryType getType() {
        return type;
    }

    /**
     * Returns to page 1, drops the stored result and clears loadingMore; setArea, setBranchKind,
     * setCenter, setRadius and setKeyword call it after storing their value.
     */
    public void resetPaging() {
        loadingMore = false;
        this.pageNo = 1;
        this.result = null;
    }

    public void setArea(City area) {
        this.area = area;
        resetPaging();
    }

    public void setBranchKind(BankCategory kind) {
        this.branchKind = kind;
        resetPaging();
    }

    public void setCenter(GeoLocation center) {
        this.center = center;
        resetPaging();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        resetPaging();
    }

    /**
     * A null result clears the stored one, and the first result is stored as it is. For a later
     * result the items are merged only when its pageSize is larger than the stored one: stored
     * pageSize 10 with 10 items and new pageSize 20 with 10 items gives a new list of 20, old
     * items first. Otherwise the incoming result replaces the stored one without merging.
     */
    public void setResult(SearchResult result) {
        if (result == null) {
            this.result = null;
        } else if (this.result == null) {
            this.result = result;
        } else {
            //合并分页数据
            if (result.getPageSize() > this.result.getPageSize()) {
                List<Serializable> items = new ArrayList<Serializable>();
                if (this.result.getItems() != null) {
                    items.addAll(this.result.getItems());
                }

                if (result.getItems() != null) {
                    items.addAll(result.getItems());
                }
                // The merged list is written into the incoming result object, which then becomes
                // the stored result.
                result.setItems(items);
            }
            this.result = result;
        }
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
        resetPaging();
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setType(QueryType type) {
        this.type = type;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Query {");
        sb.append("type:").append(type.name());
        sb.append(", branchTypetype:").append(this.branchKind.name());

        sb.append(", radius:").append(radius);
        sb.append(", keyWord:").append(keyword);
        sb.append(", area:").append(area == null ? 0 : area.getId());
        // The center is printed as (longitude, latitude).
        sb.append(", center:").append(center == null ? "(0, 0)" :
                "(" + center.getLongitude() + ", " + center.getLatitude() + ")");
        sb.append(", pageNo:").append(pageNo);
        sb.append("}");
        return sb.toString();
    }

}
