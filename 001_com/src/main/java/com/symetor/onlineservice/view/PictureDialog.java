/*
 * Full-screen dialog for viewing a picture. Its holder builds the dialog from
 * scalable_image_dialog, stretches the window to match the parent, and adds the caller's views to
 * the layout's content area. Callers create a holder, call setContent, call show, and call dismiss
 * when done. A touch-down that reaches the dialog cancels it, and the menu key cancels it when
 * cancelOnMenu is set. showPictureDialog is the static entry point: it builds and shows a scalable
 * image and falls back to the main activity when showing on the given context throws.
 */
package com.symetor.onlineservice.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.symetor.base.CcbApplication;
import com.brinolin.main.R;
import com.edog.ELibrary;
import com.solvodor.framework.util.Logger;

public class PictureDialog extends Dialog {
  private static final String TAG = PictureDialog.class.getSimpleName();

  /**
   * Defaults to false, so the menu key cancels the dialog only after this has been set to true.
   */
  private boolean cancelOnMenu;
  private boolean cancelOnTouch = true;

  public static class PictureDialogHolder {
    private PictureDialog dialog;
    private LinearLayout contentLayout;
    private View contentView;

    static {
      ELibrary.getLibrary().i1("MjY4NDM3MzM4");
    }

    /**
     * The layout is set first so that findViewById can find R.id.content, which setContent relies
     * on. The window's width and height are then set to match the parent.
     */
    public PictureDialogHolder(Context context) {
      dialog = new PictureDialog(context);
      dialog.setContentView(R.layout.scalable_image_dialog);
      WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
      lp.width = WindowManager.LayoutParams.MATCH_PARENT;
      lp.height = WindowManager.LayoutParams.MATCH_PARENT;
      dialog.getWindow().setAttributes(lp);
      contentLayout = (LinearLayout) dialog.findViewById(R.id.content);
      // Tapping outside the window also cancels the dialog.
      dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Appends rather than replaces, so two calls stack two views in the content layout. A view
     * that already has a parent cannot be added and makes addView throw.
     */
    public void setContent(View contentView) {
      this.contentView = contentView;
      contentLayout.addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
          LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Exceptions from show are logged here and rethrown, so a caller's catch block sees them.
     */
    public void show() {
      try {
        dialog.show();
      } catch (RuntimeException e) {
        Logger.error(TAG, "Failed to show picture dialog", e);
        throw e;
      }
    }

    public void dismiss() {
      dialog.dismiss();
    }
  }

  protected PictureDialog(Context context, int theme) {
    super(context, theme);
  }

  protected PictureDialog(Context context) {
    this(context, R.style.custom_dialog);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The key event still goes to the superclass after cancel, and the superclass's return value
    // decides whether the event is consumed.
    if (keyCode == KeyEvent.KEYCODE_MENU && cancelOnMenu) {
      cancel();
    }

    return super.onKeyDown(keyCode, event);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Each ACTION_DOWN that reaches the dialog cancels it and is consumed. Every other action
    // returns false.
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      cancel();
      return true;
    }

    return false;
  }

  /**
   * The given context must be an Activity, because ScalableImageContainer casts it. Any other
   * context throws before a dialog appears. The inflater is taken from this context and is reused
   * in the fallback.
   */
  public static void showPictureDialog(Context context, Bitmap bitmap) {
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    PictureDialogHolder dialogHolder = new PictureDialogHolder(context);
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
      
      // The fallback builds the holder and the container on the main activity but inflates with
      // the original context's inflater. A second failure is logged and not rethrown.
      dialogHolder = new PictureDialogHolder(CcbApplication.jsonResults().mainActivity);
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

    // Holds the holder from the last attempt so the click listener can dismiss it.
    final PictureDialog.PictureDialogHolder finalDialogHolder = dialogHolder;
    sic.setOnClickListener(new View.OnClickListener() {
      static {
        ELibrary.getLibrary().i1("MjY4NDM3MzM3");
      }

      @Override
      public void onClick(View v) {
        finalDialogHolder.dismiss();
      }
    });
  }
}
