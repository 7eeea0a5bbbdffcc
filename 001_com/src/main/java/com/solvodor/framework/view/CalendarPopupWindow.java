/*
 * Full-screen popup that lets the user pick one day and hands it to a ResultListener. show() finds
 * the current activity, builds the window and shows it against that activity's decor view. The
 * constructor sizes and styles the window, then calls initLayout, which puts a cancel/confirm bar
 * above an EbsSingleCalendar. Day taps only write selectedDate; the confirm handler reads that
 * field later, so the two callbacks share state through it. Cancel closes the window and reports
 * nothing.
 */
package com.solvodor.framework.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.symetor.common.ui.calendar.OnDayClickListener;

import com.symetor.common.ui.calendar.EbsSingleCalendar;
import com.brinolin.main.R;
import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.TextFormatter;

public class CalendarPopupWindow extends PopupWindow
{
  /**
   * Host activity; every view built in initLayout uses it as its context.
   */
  private Activity activity;
  /**
   * Decor view the popup is shown against; only show() sets it.
   */
  private View anchorView;
  /**
   * Date to preselect; it is used only when it has the form digits-digits-digits.
   */
  private String defaultDate;
  private EbsSingleCalendar calendar;
  /**
   * May be null, in which case confirm just closes the popup.
   */
  private FrameworkCallbacks.ResultListener listener;
  /**
   * Null until a day is tapped; each tap overwrites it, so after two taps only the second day is
   * kept.
   */
  private String selectedDate;
  private final String placeholder = "";

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4NzIw");
  }

  public CalendarPopupWindow(Activity activity, FrameworkCallbacks.ResultListener listener, String defaultDate)
  {
    super(activity);
    this.listener = listener;
    this.defaultDate = defaultDate;
    this.activity = activity;
    // -1 is MATCH_PARENT, so together with the next line the popup covers the full width and
    // height.
    setWidth(-1);
    setHeight(-1);
    // Color 0 is fully transparent, so only the white root layout is visible.
    setBackgroundDrawable(new ColorDrawable(0));
    setAnimationStyle(R.style.nt_slide);
    // Focusable so the popup receives key input, such as the back key.
    setFocusable(true);
    // Taps outside the content never close the popup; only its own controls or keys do.
    setOutsideTouchable(false);
    // initLayout must run first: getContentView() returns null until setContentView is called
    // inside it, and TextFormatter.apply works on that view.
    initLayout();
    TextFormatter.apply(getContentView());
  }

  /**
   * Title bar with 取消 / 确定 above the calendar; 确定 passes the picked date (yyyy-MM-dd) to the
   * listener, and nothing when no day was picked.
   */
  protected void initLayout()
  {
    LinearLayout root = new LinearLayout(this.activity);
    root.setOrientation(LinearLayout.VERTICAL);
    root.setBackgroundColor(Color.WHITE);
    LinearLayout titleBar = new LinearLayout(this.activity);
    titleBar.setOrientation(LinearLayout.HORIZONTAL);
    Button cancelButton = new Button(this.activity);
    cancelButton.setText("取消");
    // Cancel only dismisses; a tapped day is dropped and the listener is not called.
    cancelButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        dismiss();
      }
    });
    Button confirmButton = new Button(this.activity);
    confirmButton.setText("确定");
    confirmButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        // Dismissing before the callback means the popup is already closed whatever the listener
        // does.
        dismiss();
        if (selectedDate != null && listener != null)
          listener.onResult(selectedDate, null);
      }
    });
    View spacer = new View(this.activity);
    titleBar.addView(cancelButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    // Width 0 with weight 1 lets the spacer take all free width, pushing cancel to the left edge
    // and confirm to the right.
    titleBar.addView(spacer, new LinearLayout.LayoutParams(0, 1, 1.0F));
    titleBar.addView(confirmButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    // A null AttributeSet, since the calendar is built in code rather than inflated from XML.
    this.calendar = new EbsSingleCalendar(this.activity, null);
    this.calendar.setAllSelected(true);
    // selectDate reads yyyy-M-d; any other default shows the current month.
    this.calendar.selectDate(this.defaultDate != null && this.defaultDate.matches("\\d+-\\d+-\\d+") ? this.defaultDate : null);
    // The day callback only records the date; it neither closes the popup nor notifies, so the
    // user can change the pick before confirming.
    this.calendar.setOnGridViewClickCallBack(new OnDayClickListener()
    {
      public void onClick(String date)
      {
        selectedDate = date;
      }
    });
    root.addView(this.calendar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    setContentView(root);
  }

  /**
   * Shows the calendar over the current activity, anchored at the bottom of its window.
   */
  public static void show(FrameworkCallbacks.ResultListener listener, String defaultDate)
  {
    // With no current activity the call returns at once and the listener is never called.
    Activity activity = AppContext.getInstance().getCurrentActivity();
    if (activity == null)
      return;
    CalendarPopupWindow window = new CalendarPopupWindow(activity, listener, defaultDate);
    window.anchorView = activity.getWindow().getDecorView();
    // Bottom gravity with offsets 0,0; because the popup matches the parent in both directions it
    // fills the window.
    window.showAtLocation(window.anchorView, Gravity.BOTTOM, 0, 0);
  }

  public EbsSingleCalendar getCalendar()
  {
    return this.calendar;
  }

  /**
   * Replaces only the field; the calendar already placed in the content layout stays on screen.
   */
  public void setCalendar(EbsSingleCalendar calendar)
  {
    this.calendar = calendar;
  }
}
