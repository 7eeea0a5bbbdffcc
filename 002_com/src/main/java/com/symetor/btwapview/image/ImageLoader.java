/*
 * Resolves an image name to a drawable in layers: a soft-reference memory map, then the file
 * cache, then bundled resources matched by name, then an optional network download, and finally a
 * default icon. load returns a memory hit at once. Otherwise it starts a worker thread, whose
 * result is cached and posted through a Handler so that the callback runs on the thread that
 * called load. Access to the map is synchronized on the map itself because worker threads write to
 * it.
 */
package com.symetor.btwapview.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.symetor.btwapview.config.StringTable;
import com.symetor.btwapview.domain.BTCRequest;
import com.symetor.btwapview.http.HttpRequester;
import com.brinolin.main.R;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 异步加载图像工具类。首先从缓存中查找，然后从远程服务器加载
 *
 */
public class ImageLoader 
{
	//软引用缓存
	private HashMap<String, SoftReference<Drawable>> cache;
	private Context context;
	/**
	 * Holds the flag from the latest load call; the one-argument fetchDrawable reads it.
	 */
	private boolean forceNetwork = false;
	public ImageLoader(Context context){
		this.cache=new HashMap<String, SoftReference<Drawable>>();
		this.context = context;
	}	
	/**
	 * 异步加载图像方法
	 * @param imageName 图像名称
	 * @param callback 回调接口
	 * @return 返回内存中缓存的图像
	 */
	public Drawable load(final String imageName, final ImageCallback callback, final boolean forceNetwork){
		this.forceNetwork = forceNetwork;
		//如果缓存过就从缓存中取出数据
		synchronized (cache) {
			if(cache.containsKey(imageName)){
				SoftReference<Drawable> softReference=cache.get(imageName);
				// The garbage collector may have cleared the soft reference under memory pressure;
				// the image is then loaded again.
				Drawable drawable=softReference.get();
				if(drawable!=null){
					return drawable;
				}
			}
		}
		
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				callback.onImageLoaded((Drawable) message.obj, imageName, forceNetwork);
			}
		};
		new Thread(){
			public void run() {
				Drawable drawable = fetchDrawable(imageName, forceNetwork);
				synchronized (cache) {
					// fetchDrawable falls back to the default icon when nothing else is found, so
					// even a fallback is cached under this name, and later calls return it without
					// trying again.
					cache.put(imageName, new SoftReference<Drawable>(drawable));
				}
				Message message = handler.obtainMessage(0, drawable);
				handler.sendMessage(message);
			}
		}.start();
		// Null tells the caller to show a placeholder and wait for the callback.
		return null;
	}
	
	//gridView载入图标机制
	public Drawable fetchDrawable(String imageName) {
		// Fetches synchronously on the caller's thread, using the network flag from the most
		// recent load call.
		return fetchDrawable(imageName, this.forceNetwork);
	}

	private Drawable fetchDrawable(String imageName, boolean forceNetwork) {
		Drawable drawable = null;
		
		// A null name skips every lookup and yields the default icon.
		if(imageName == null) return context.getResources().getDrawable(R.drawable.default_menu);

		//以imageName为查找键
		ImageFileCache imageCache = new ImageFileCache();	
		// Names that end in neither .png nor .jpg get ".png" appended, so "menu" becomes
		// "menu.png" for the file lookup, the resource table below and the download.
		if(!imageName.endsWith(".png") && !imageName.endsWith(".jpg"))imageName = imageName + ".png";		
		drawable = imageCache.loadDrawable(imageName);
		
		if(drawable == null){
			//根据文件名，直接查询资源ID，然后从手机上加载图标
			if("chaxunfuwu.png".equals(imageName)){
				drawable = context.getResources().getDrawable(R.drawable.chaxunfuwu);				
			} else if("mingxichaxun.png".equals(imageName)){
				drawable = context.getResources().getDrawable(R.drawable.mingxichaxun);				
			} else if("shoujidaoshoujizhuanzhang.png".equals(imageName)){
				drawable = context.getResources().getDrawable(R.drawable.shoujidaoshoujizhuanzhang_blue);				
			} else if("zhuanzhanghuikuan.png".equals(imageName)){
				drawable = context.getResources().getDrawable(R.drawable.zhuanzhanghuikuan);				
			} else if("jiaofeizhifu.png".equals(imageName)){
				drawable = context.getResources().getDrawable(R.drawable.jiaofeizhifu);				
			} else if("xinyongka.png".equals(imageName)){
				drawable = context.getResources().getDrawable(R.drawable.xinyongka);				
			} else if("touzilicai.png".equals(imageName)){
				drawable = context.getResources().getDrawable(R.drawable.touzilicai);				
			} else if("zhanghuguanli.png".equals(imageName)){
				drawable = context.getResources().getDrawable(R.drawable.zhanghuguanli);				
			} else if("xiugaimima.png".equals(imageName)){
				drawable = context.getResources().getDrawable(R.drawable.xiugaimima);				
			} else if("jiaofei.png".equals(imageName)){
				drawable = context.getResources().getDrawable(R.drawable.jiaofei);				
			} else if("xincunguan.png".equals(imageName)){
				drawable = context.getResources().getDrawable(R.drawable.xincunguan);				
			} else if("teyuequkuan.png".equals(imageName)){
				drawable = context.getResources().getDrawable(R.drawable.teyuequkuan);				
			} else if("beiyong.png".equals(imageName)){
				drawable = context.getResources().getDrawable(R.drawable.beiyong);				
			} else if("/mbs/query/image/waihui.png".equals(imageName)){
				drawable = context.getResources().getDrawable(R.drawable.waihui);				
			} else if("/mbs/query/image/zhihuangjin.png".equals(imageName)){
				drawable = context.getResources().getDrawable(R.drawable.zhihuangjin);				
			}
			
			//强制到网络上取回图标
			if(drawable == null && forceNetwork){
				BTCRequest request = new BTCRequest();
				// Names starting with "http" are used as the URL unchanged; any other name is
				// prefixed with the value of StringTable.getAppKey().
				if(imageName.startsWith("http")){
					request.setUrl(imageName);
				} else {
					request.setUrl(StringTable.getAppKey() + imageName);
				}				
				HttpRequester requester = new HttpRequester(context);
				requester.setTimeout(45000);
				requester.setMustParamEnabled(false);
				Map<String, Object> result = requester.requestForStream(request);
				// Only a "200" result code with a non-null stream is decoded; the decoded image is
				// then written to the file cache, so the next lookup finds it without the network.
				if(result != null && "200".equals(result.get("RESULT_CODE"))){					
					InputStream is =(InputStream)result.get("RESULT_VALUE");
					if(is != null){
						drawable = Drawable.createFromStream(is, imageName);
						imageCache.saveDrawable(imageName, drawable); //缓存						
					}
				}
			}						
		}		
		
		// Covers a missing file, no resource match, a download that is disabled or fails, and a
		// stream that cannot be decoded.
		if(drawable == null){
			drawable = context.getResources().getDrawable(R.drawable.default_menu);	
		}
		
		return drawable;
	}	
    //回调接口，画图完成后显示。
	public interface ImageCallback {
		/**
		 * Runs on the thread that called load. It receives the fetched drawable, the name as
		 * passed to load (before any ".png" suffix is added) and the network flag.
		 */
		public void onImageLoaded(Drawable imageDrawable, String imageUrl, boolean refresh);
	}
}
