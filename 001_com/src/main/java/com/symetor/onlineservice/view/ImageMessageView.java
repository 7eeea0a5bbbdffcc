/*
 * Shows a picture message, using the message content as the key into PictureCache. For an outgoing
 * message (direction 0) the cached picture is shown at once. For any other direction the picture
 * is first downloaded if missing, and it is shown only when that download succeeds. postView does
 * the cache read and the image update on the main thread and keeps the result in the bitmap field.
 * showPicture opens a full-screen scalable dialog for a bitmap. If showing it on this context
 * fails, it tries again once with the application's main activity.
 */
package com.symetor.onlineservice.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.symetor.base.CcbApplication;
import com.symetor.onlineservice.cache.PictureCache;
import com.symetor.onlineservice.connection.ChatBridge;
import com.symetor.onlineservice.connection.ConnectCallback;
import com.symetor.onlineservice.model.ChatMessage;
import com.brinolin.main.R;
import com.edog.ELibrary;
import com.solvodor.framework.util.Logger;

/**
 * 生成图片消息显示视图。
 */
public class ImageMessageView extends ChatMessageView {
  private static final String TAG = ImageMessageView.class.getSimpleName();
  /**
   * Last bitmap read by postView, written on the main thread. It is null before the first read,
   * and also when the cache has no picture.
   */
  private Bitmap bitmap = null;

  public ImageMessageView(Context context, ChatMessage message) {
    super(context, message);
  }

  @Override
  public View createView() {
	  View view = null;
	  // Inflated without a parent, so the caller must attach the returned view.
	  ImageView imageView = (ImageView) this.inflater.inflate(R.layout.jst_picture_message_view, null);
	    if (this.message.direction == 0) {
	        // 图片已下载情况下，发送方可以直接显示原始图
	        postView(imageView);
	      } else {
	        // If the download fails or is cancelled, the image view keeps whatever its layout
	        // shows at first. postView moves the update onto the main looper, so this callback may
	        // be called from any thread.
	        PictureCache.getInstance().downloadIfMissing(message.content, new ConnectCallback() {
	          static {
	            ELibrary.getLibrary().i1("MjY4NDM3MzMw");
	          }

	          @Override
	          public void onSuccess() {
	            postView(imageView);
	          }
	
	          @Override
	          public void onFailure() {
	          }
	
	          @Override
	          public void onCancel() {
	          }
	        });
	      }
	    // 为大图添加点击事件
	        imageView.setOnClickListener(new View.OnClickListener() {
	          static {
	            ELibrary.getLibrary().i1("MjY4NDM3MzMx");
	          }
	
	          @Override
	          public void onClick(View v) {
	          }
	        });
	
	        imageView.setLongClickable(true);
	        imageView.setOnLongClickListener(new View.OnLongClickListener() {
	          static {
	            ELibrary.getLibrary().i1("MjY4NDM3MzMz");
	          }
	
	          @Override
	          public boolean onLongClick(View v) {
	            return false;
	          }
	        });
	    
	    view = imageView;
	    return view;
  }

  /**
   * Places a ScalableImageContainer, centred, inside ll_viewArea of the progress_dialog layout and
   * uses that as the dialog content, then shows it. Any Throwable from show is logged, and the
   * whole content is rebuilt against the main activity for one more try. A failure on that second
   * try is only logged.
   */
  private void showPicture(Bitmap bitmap) {
    PictureDialog.PictureDialogHolder dialogHolder = new PictureDialog.PictureDialogHolder(context);
    View view = inflater.inflate(R.layout.progress_dialog, null);
    LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.ll_viewArea);
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    params.gravity = Gravity.CENTER;
    ScalableImageContainer sic = new ScalableImageContainer(context, bitmap);
    linearLayout.addView(sic, params);
    dialogHolder.setContent(view);

    try {
      dialogHolder.show();
    } catch (Throwable t) {
      Logger.error(TAG, "Failed to show picture dialog, use _mainActivity", t);
      
      // The views are inflated again because the first ones are already attached to the failed
      // dialog's content layout. A view can have only one parent.
      dialogHolder = new PictureDialog.PictureDialogHolder(CcbApplication.jsonResults().mainActivity);
      view = inflater.inflate(R.layout.progress_dialog, null);
      linearLayout = (LinearLayout) view.findViewById(R.id.ll_viewArea);
      params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
      params.gravity = Gravity.CENTER;
      sic = new ScalableImageContainer(CcbApplication.jsonResults().mainActivity, bitmap);
      linearLayout.addView(sic, params);
      dialogHolder.setContent(view);
      
      try {
        dialogHolder.show();
      } catch (Throwable t1) {
        Logger.error(TAG, "Failed to show picture dialog", t1);
      }
    }

    // Copied to a final local so the anonymous listener can capture the holder from the last
    // attempt. sic also refers to that attempt's container.
    final PictureDialog.PictureDialogHolder finalDialogHolder = dialogHolder;
    sic.setOnClickListener(new View.OnClickListener() {
      static {
        ELibrary.getLibrary().i1("MjY4NDM3MzM0");
      }

      @Override
      public void onClick(View v) {
        finalDialogHolder.dismiss();
      }
    });
  }

  private void postView(final ImageView imageView) {
    // A new main-looper Handler is made on each call. run executes later on the UI thread, so
    // createView returns before the image is set.
    final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    mainThreadHandler.post(new Runnable() {
      static {
        ELibrary.getLibrary().i1("MjY4NDM3MzM1");
      }

      @Override
      public void run() {
        bitmap = PictureCache.getInstance().getPicture(message.content, true);

        if (bitmap != null) {
          imageView.setImageBitmap(bitmap);
        } else {
          // When the cache has no bitmap, the broken-image drawable is shown instead of leaving
          // the view empty.
          imageView.setImageResource(R.drawable.adp_image_receive_broken);
        }
      }
    });
  }
}
