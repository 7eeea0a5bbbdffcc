/*
 * Holds one area from the server: its id, name, scale level, its position in the top-level
 * response, and an optional list of sub-areas filled by a later request. Implementing Serializable
 * lets it be placed in an Intent or Bundle. getCityId and getCityName return the area id and area
 * name under another name.
 */
package com.symetor.account.eaccount.open.choosecity;

import java.io.Serializable;
import java.util.List;

public class CityChoice implements Serializable {
    private static final long serialVersionUID = 7689995552707940655L;
    /**
     * The selection screen treats 3 as a directly chosen area and 2 as a group whose children are
     * loaded on tap.
     */
    private int scale;
    /**
     * Null until the sub-area request for this entry succeeds.
     */
    private List<CityChoice> children;
    private String areaName;
    /**
     * Position in the top-level response, used as this entry's key in the selection screen's group
     * map.
     */
    private int index;

    public int getScale()
    {
        return this.scale;
    }

    public void setScale(int scale)
    {
        this.scale = scale;
    }

    public List<CityChoice> getChildren() { return this.children; }


    public void setChildren(List<CityChoice> children)
    {
        this.children = children;
    }

    private int areaId;
    public int getAreaId() { return this.areaId; } 
    public String getAreaName() { return this.areaName; }
    public int getCityId() { return getAreaId(); }
    public String getCityName() { return getAreaName(); }

    public int getIndex()
    {
        return this.index;
    }

    public void setAreaId(int areaId)
    {
        this.areaId = areaId;
    }

    public void setAreaName(String areaName)
    {
        this.areaName = areaName;
    }

    public void setIndex(int index) { this.index = index; }
}
