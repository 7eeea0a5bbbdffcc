/*
 * Holds the data for one grid cell: the image name the loader turns into an icon, the label shown
 * as the title, a request object, extra text lines, and a refresh flag that the adapter passes to
 * the loader to allow a network fetch.
 */
package com.symetor.btwapview.image;

import com.symetor.btwapview.domain.BTCRequest;

/**
 * GridView显示项目的数据类
 *
 */
public class GridItem {
	private String imageName; //image name	
	private String label; //menu name
	private BTCRequest request;
	private String subtitle;
	private String detail;
	private boolean refresh = false;
	
	public GridItem(String imageName, String label, BTCRequest request, boolean refresh, String subtitle, String detail) {		
		this.imageName = imageName;		
		this.label = label;
		this.request = request;
		this.refresh = refresh;
		this.subtitle = subtitle;
		this.detail = detail;
	}
	public boolean isRefresh(){return refresh;}		
	public BTCRequest getRequest(){return request;}	
	public String getImageName(){return imageName;}	
	public String getLabel(){return label;}	
	public String getSubtitle(){return subtitle;}	
	public String getDetail(){return detail;}
}
