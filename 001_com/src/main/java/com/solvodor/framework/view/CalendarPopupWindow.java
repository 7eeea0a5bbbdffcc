package com.solvodor.framework.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

import com.symetor.common.ui.calendar.EbsSingleCalendar;
import com.brinolin.main.R;
import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.util.TextFormatter;

/**
 * Full-screen popup showing a single-date calendar; the selection goes back through the listener.
 */
public class CalendarPopupWindow extends PopupWindow
{
  private Activity activity;
  private View anchorView;
  private String defaultDate;
  private EbsSingleCalendar calendar;
  private FrameworkCallbacks.ResultListener listener;
  private String selectedDate;
  private final String placeholder = "";

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4NzIw");
  }

  public CalendarPopupWindow(Activity paramActivity, FrameworkCallbacks.ResultListener paramResultListener, String paramString)
  {
    super(paramActivity);
    this.listener = paramResultListener;
    this.defaultDate = paramString;
    this.activity = paramActivity;
    // -1 is MATCH_PARENT, so the popup covers the whole window in both directions.
    setWidth(-1);
    setHeight(-1);
    // Colour 0 makes the background fully transparent.
    setBackgroundDrawable(new ColorDrawable(0));
    setAnimationStyle(R.style.nt_slide);
    // Focusable lets the popup take key events such as Back; outside touches do not dismiss it.
    setFocusable(true);
    setOutsideTouchable(false);
    initLayout();
    // Runs after initLayout, so the formatting reaches the content view that initLayout set.
    TextFormatter.apply(getContentView());
  }

  protected void initLayout()
  {
  }

  public static void show(FrameworkCallbacks.ResultListener paramResultListener, String paramString)
  {
  }

  public EbsSingleCalendar getCalendar()
  {
    return null;
  }

  public void setCalendar(EbsSingleCalendar paramEbsSingleCalendar)
  {
  }
}
