/*
 * Shows a shared-web-page message as a card with a title, a thumbnail and a summary. createView
 * removes the __shareWeb__ markers from the content, decodes the rest with Codec into JSON, and
 * reads sharetitle, shareimg, sharecontent and shareurl into fields. The thumbnail appears only if
 * ChatManager already has it cached; otherwise a load is started. The card's minimum width comes
 * from the main activity's screen width.
 */
package com.symetor.onlineservice.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.onlineservice.ChatManager;
import com.symetor.onlineservice.connection.ChatBridge;
import com.symetor.onlineservice.connection.ConnectCallback;
import com.symetor.onlineservice.model.ChatMessage;
import com.brinolin.main.R;
import com.edog.ELibrary;
import com.solvodor.framework.util.Codec;
import com.solvodor.framework.util.Logger;

import org.json.JSONObject;

public class ShareWebMessageView extends ChatMessageView {

  private static final String TAG = ShareWebMessageView.class.getSimpleName();
  /**
   * Filled by createView. They stay null if the content is null or if any step of decoding or
   * parsing throws.
   */
  private String shareTitle;
  private String shareContent;
  private String shareImage;
  private String shareUrl;
	
  public ShareWebMessageView(Context context, ChatMessage message) {
    super(context, message);
  }
  
	@SuppressLint("NewApi")
	@Override
	public View createView() {
	    View view = inflater.inflate(R.layout.jst_url_message_view, null);
		TextView title = (TextView) view.findViewById(R.id.title);
		ImageView thumb = (ImageView) view.findViewById(R.id.thumb);
		TextView summary = (TextView) view.findViewById(R.id.summary);
		
		String content = message.content;
		Logger.debug(TAG, "全文["+content+"]");
		
		if (content != null) {
			// replace removes every marker, including any inside the payload, not just the two at
			// the ends.
			content = content.replace("__shareWeb__", "");
			Logger.debug(TAG, "密文["+content+"]");
			try {
				// new String(bytes) uses the platform's default charset.
				byte[] bytes = Codec.decode(content.getBytes(), 0);
				String json = new String(bytes);
				Logger.debug(TAG, "明文["+json+"]");
				JSONObject jsonObject = new JSONObject(json);
				
				// optString with an empty default turns a missing key into an empty string rather
				// than null.
				shareTitle = jsonObject.optString("sharetitle", "");
				shareImage = jsonObject.optString("shareimg", "");
				shareContent = jsonObject.optString("sharecontent", "");
				shareUrl = jsonObject.optString("shareurl", "");
			} catch (Exception e) {
				//消息格式错误
				//忽略此异常
			}
		}
		
		// setText with null shows empty text, so a failed decode gives a blank card.
		title.setText(shareTitle);
		summary.setText(shareContent);
		
		// TextUtils.isEmpty treats both null and empty as absent, so nothing is done for an image
		// unless shareimg has a value.
		if (!TextUtils.isEmpty(shareImage)) {
			Bitmap bitmap = ChatManager.getInstance().loadCachedBitmap(shareImage);
			
			if (bitmap == null) {
				// On a cache miss, the thumbnail keeps its layout default for the rest of this
				// call while a load is started.
				ChatManager.getInstance().loadImage(shareImage, new ConnectCallback() {
					static {
						ELibrary.getLibrary().i1("MjY4NDM3MzQz");
					}
					
					@Override
					public void onSuccess() {
					}
					
					@Override
					public void onFailure() {
					}
					
					@Override
					public void onCancel() {
						
					}
				});
			} else {
				thumb.setImageBitmap(bitmap);
			}
		}
		
	    view.setOnClickListener(new View.OnClickListener() {
	        static {
	          ELibrary.getLibrary().i1("MjY4NDM3MzQ0");
	        }

	        @Override
	        public void onClick(View v) {
	        }
	      });

			Point point = new Point();
			CcbApplication.jsonResults().mainActivity.getWindowManager()
			.getDefaultDisplay().getSize(point);
			// densityDpi / 160 is the dp-to-pixel scale, so this is 27 dp in pixels. At densityDpi
			// 480 it is 3 * 27 = 81 px.
			float oriL = CcbApplication.jsonResults().mainActivity.getResources()
					.getDisplayMetrics().densityDpi / 160.0f * 27.0f;

			// Minimum width is the screen width less that margin, for example 1080 - 81 = 999 px.
			// Both are measured on the main activity, not on this view's context.
			view.setMinimumWidth((int) (point.x - oriL));
			
	        view.setLongClickable(true);
	        view.setOnLongClickListener(new View.OnLongClickListener() {
	          static {
	            ELibrary.getLibrary().i1("MjY4NDM3MzQ2");
	          }

	          @Override
	          public boolean onLongClick(View v) {
				return false;
	          }
	        });
	        return view;
	}
	
}
