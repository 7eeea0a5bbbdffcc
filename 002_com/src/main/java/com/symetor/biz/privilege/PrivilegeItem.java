/*
 * Holds one privilege entry, filled in by the parser with a name, an image path and a target URL,
 * and builds its list row. createView inflates the row once and caches it, detaching it from any
 * old parent on later calls so it can be added again. The icon comes from ShopImageStore when a
 * local copy exists; otherwise a request is queued and imageHandler sets the downloaded drawable
 * and saves it. getClickListener opens the target URL in a web view titled with the name.
 */
package com.symetor.biz.privilege;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.symetor.base.net.DrawableGetOperation;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.btwapview.config.StringTable;
import com.symetor.common.log.Logger;
import com.symetor.mobile_ccbwebview.WebViewLauncher;
import com.brinolin.main.R;

/**
 * 优惠信息的一个条目。<br>
 * 
 */
public class PrivilegeItem {

	private String name;
	private String imageName;
	private String goUrl;

	/**
	 * No setter changes it; it appears only in toString.
	 */
	private String type = "web";

	/**
	 * Cached row; loadImage and imageHandler both look up the icon in it, so createView must run
	 * before either.
	 */
	private View itemView;

	public View createView(Context ctx) {

		if (itemView != null) {

			ViewGroup parent = (ViewGroup) itemView.getParent();

			if (parent != null) {
				parent.removeView(itemView);
			}

			return itemView;
		}

		itemView = LayoutInflater.from(ctx).inflate(
				R.layout.theme_lay_list_item_style2_common, null);
		TextView title = ((TextView) itemView
				.findViewById(R.id.theme_style2_title_txtv));
		title.setText(name);
		loadImage();
		return itemView;
	}

	/**
	 * 获取将此优惠点击的listener。
	 */
	public View.OnClickListener getClickListener() {
		return new View.OnClickListener() {
			public void onClick(View v) {
				Logger.info(PrivilegeItem.this.toString());
				WebViewLauncher lncher = new WebViewLauncher(v.getContext());
				lncher.setTitle(name);
				lncher.openUrlWithCloseButton(goUrl, false, false,
						true);
			}
		};
	}

	private void loadImage() {
		Drawable drawable = ShopImageStore.loadImage(imageName);

		if (drawable != null) {
			Logger.info("使用本地图片:" + imageName);
			itemView.findViewById(R.id.theme_style2_icon_ibtn).setBackgroundDrawable(
					drawable);
		} else {
			
			// The URL is the app key, then "/mbs/", then the image name; for example "a/b.png"
			// gives key + "/mbs/a/b.png".
			String prevUrl = StringTable.getAppKey() + "/mbs/";
			String url = prevUrl + imageName;
			Logger.info("下载地址=" + url);
			final RequestInfo cmd = new RequestInfo();
			cmd.offline = true;
			cmd.url = url;
			cmd.showDialog = false;
			// The queue reports back to imageHandler, which casts cmd.result to Drawable, so the
			// parser class named below must produce one.
			cmd.handler = imageHandler;
			cmd.parserClass = DrawableGetOperation.class.getName();
			RequestQueue.getInstance().submit(cmd);
		}
	}

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * this item; a null result is only logged and the row keeps no icon.
	 */
	private Handler imageHandler = new Handler() {
		public void handleMessage(Message msg) {
			Logger.info("Open::imageHandler handleMessage");
			RequestInfo cmd = (RequestInfo) msg.obj;
			if (cmd.result != null) {
				Drawable drawable = (Drawable) cmd.result;
				if (drawable != null) {
					View image = itemView.findViewById(R.id.theme_style2_icon_ibtn);
					image.setBackgroundDrawable(drawable);
					// Saved after display, so the next lookup of the same imageName finds the file
					// and skips the download.
					ShopImageStore.saveImage(imageName, drawable);
					Logger.info("存储图片:" + imageName);
				}
			} else {
				Logger.error("null cmd._rspObject");
			}
		};
	};

	@Override
	public String toString() {
		return "\tname_param=" + name + "\n" + "\tsrc_param=" + imageName + "\n"
				+ "\tgo_param=" + goUrl + "\n" + "\ttype=" + type;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public void setGoUrl(String goUrl) {
		this.goUrl = goUrl;
	}

}
