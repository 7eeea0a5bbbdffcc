/*
 * Builds a map view. The constructor installs a d handler and a c$a projection over a_5. a(h.a_2)
 * adds the map, its, mappoi and itsevent layers through a_5, throwing a RuntimeException if any
 * add returns 0, then sets up the compass, the logo and the popup overlay in that order. b(x, y)
 * keeps the compass position in p and q and, once the compass object o exists, pushes it as a JSON
 * command. i() hands out the projection built in the constructor.
 */
package com.baidu.platform.comapi.map.a;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import com.baidu.platform.comapi.map.Projection;
import com.baidu.platform.comapi.map.base.e$a;
import com.baidu.platform.comapi.map.base.h;

import java.io.InputStream;

/**
 * Map view that adds the base map layers, the compass, the logo
 * and the popup overlay.
 */
public class c_2 extends com.baidu.platform.comapi.map.base.a_2 {

	public f m;
	c$a k;
	b_2 o;
	p l;
	
	/**
	 * n holds the compass layer id; p and q hold the compass position set by l() and b(int, int).
	 */
	int n;
	int p;
	int q;

	public c_2(Context context) {
		this(context, null);
	}

	public c_2(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		a(new d(this));
		
		k = new c$a(a_5);
		
		a_5.a(e$a.a);
	}

	/**
	 * Adds the logo overlay, picking the image by screen density.
	 */
	private void j() {
		try {
			AssetManager am = d.getAssets();
			
			InputStream input_stream;
			// A q() value of 180 or more selects the high-density image.
			if(com.baidu.platform.comapi.d.b_2.q() >= 180){
				input_stream = am.open("logo_h.png");//hdpi
			}else{
				input_stream = am.open("logo_l.png");//mdpi
			}
				
			if (input_stream != null) {
				Bitmap bmp = BitmapFactory.decodeStream(input_stream);
				input_stream.close();

				o overlayItem = new o();
				overlayItem.b(bmp);
				
				l = new p(this);
				getOverlays().add(l);
				l.a(overlayItem);
				
				com.baidu.platform.comjni.map.basemap.a_2 basemap = a_5.b();
				basemap.b(l.mLayerID);
				bmp.recycle();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds the popup overlay.
	 */
	private void k() {
		m = new f(this);
		getOverlays().add(m);
		a_5.a_5 = m.mLayerID;
	}

	/**
	 * Adds the compass layer and places it.
	 */
	private void l() {
		com.baidu.platform.comjni.map.basemap.a_2 basemap = a_5.b();
		int id = basemap.a(0, 0, "compass");

		// An id of 0 means the compass layer was not created, so o stays null and the later b(p,
		// q) only stores the position.
		if (id != 0) {
			n = id;
			basemap.b(id, true);
			basemap.a(id, true);

			o = new b_2(20);
			o.a(id, this.b());

			b.a(o);
		}
		
		// The default position scales by E, so an E of 1.5 gives 54 by 60.
		p = (int)(36 * com.baidu.platform.comapi.d.b_2.E);
		q = (int)(40 * com.baidu.platform.comapi.d.b_2.E);
		
		b(p, q);
	}

	@Override
	public void a(h.a_2 cb) {
		super.a(cb);

		if (a_5.a("map") == 0) {
			throw new RuntimeException("add base map layer failed");
		}

		if (a_5.a("its") == 0) {
			throw new RuntimeException("add its layer failed");
		}
		
		if (a_5.a("mappoi") == 0) {
			throw new RuntimeException("add poimark layer failed");
		}

		if(a_5.a("itsevent")==0){
			throw new RuntimeException("add itsevent layer failed");
		}
		
		l();
		j();
		k();
	}

	/**
	 * Sets the compass position.
	 */
	public void b(int x, int y) {
		p = x;
		q = y;

		// For 54 and 60 this yields {"dataset":[{"x":54,"y":60,"hidetime":1000}]}.
		String command = String
				.format("{\"dataset\":[{\"x\":%d,\"y\":%d,\"hidetime\":1000}]}",
						p, q);

		if (o != null) {
			o.a(command);
			o.c();
		}
	}

	@Override
	public Projection i() {
		return k;
	}
}
