/*
 * Base for named layers: a(int, controller) binds a layer id and a controller, and the visibility
 * setter and c() pass that id to the controller's b() object only once the id is non-zero and a
 * controller is set.
 */
package com.baidu.platform.comapi.map.a;

import android.os.Bundle;

import com.baidu.platform.comapi.map.base.k;

/*!
 \brief 图层基础接口类.
 
 描述了图层的一些基本信息。
 */
public abstract class e extends k{

    com.baidu.platform.comapi.map.base.e b = null;
    String c = null;
    
    /**
     * 获得图层的名称
     *
     * @return 返回图层的名称
     */
    public String a() {
        return c;
    }

    /**
     * 设置图层id和地图控制对象
     *
     * @param layerID
     *            ， 图层id
     * @param mapController
     *            地图控制对象
     */
    public void a( int layerID , com.baidu.platform.comapi.map.base.e mapController){
        this.mLayerID = layerID;
        this.b = mapController;
    }
    
    /**
     * 设置图层的名称
     *
     * @param name
     *            ， 名称
     */
    public void a(String name) {
        // A null name is ignored, so the previous name is kept.
        if(name != null)
        	this.c = name;
    }
    
    /**
     * 设置图层是否可见
     *
     * @param isVisible
     *            ， 是否可见
     */
    public void a(boolean isVisible){
    	// This does nothing until a(int, controller) has bound a non-zero id and a controller.
    	if(mLayerID != 0 && b != null)
    		b.b().a( mLayerID , isVisible );
    }
    
    /**
     * 获得图层的附加信息
     *
     * @return 返回图层的附加信息
     */
    public Bundle b() {
        return null;
    }
    
    public void c(){
        if(mLayerID != 0 && b != null){
        	b.b().b(mLayerID);
        }
    }
    
    public int d(){
    	return mType;
    }
}
