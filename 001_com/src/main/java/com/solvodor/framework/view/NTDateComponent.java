/*
 * Compound form field: a title label on the left and a button showing a date string on the right.
 * Title and date are read from custom XML attributes in the constructor. Tapping the button opens
 * CalendarPopupWindow with the current date as the default, and a confirmed day comes back through
 * setDate, which updates both the field and the button text. In the layout editor the child views
 * are never built, so setDate and setTitle then change only the fields.
 */
package com.solvodor.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.exception.FrameworkException;

public class NTDateComponent extends RelativeLayout
{
  private TextView dateLabel = null;
  private Button dateButton = null;
  private String title = null;
  /**
   * Current date text; it is also the calendar's default, so a reopened calendar starts at the
   * last confirmed day.
   */
  private String date = null;
  /**
   * Created during field initialization, before the constructor body, so it exists when initViews
   * attaches it.
   */
  private View.OnClickListener dateClickListener=new View.OnClickListener()
  {
    static
    {
      ELibrary.getLibrary().i1("MjY4NDM4NzA2");
    }

    public void onClick(View view)
    {
      // The picked day replaces the shown date.
      CalendarPopupWindow.show(new FrameworkCallbacks.ResultListener()
      {
        public void onResult(Object result, FrameworkException e)
        {
          // Only an error-free, non-null result changes the date; otherwise the shown date stays
          // as it was.
          if (e == null && result != null)
            setDate(result.toString());
        }
      }, date);
    }
  };

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4NzA3");
  }

  public NTDateComponent(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    // Both attributes are read from a custom namespace by URI; a missing attribute yields null, so
    // the label or button starts with no text.
    this.title = attrs.getAttributeValue("http://schemas.symetor.com/custom", "title");
    this.date = attrs.getAttributeValue("http://schemas.symetor.com/custom", "date");
    // Views are not built in the layout editor, leaving dateLabel and dateButton null, which is
    // why the setters check for null.
    if (!isInEditMode())
      initViews();
  }

  public String getDate()
  {
    return this.date;
  }

  /**
   * Title label on the left, date button on the right; a tap on the button opens the calendar.
   */
  private void initViews()
  {
    this.dateLabel = new TextView(getContext());
    this.dateLabel.setText(this.title);
    RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    labelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    labelParams.addRule(RelativeLayout.CENTER_VERTICAL);
    addView(this.dateLabel, labelParams);
    this.dateButton = new Button(getContext());
    this.dateButton.setText(this.date);
    // One shared listener instance; it reads date when tapped, so the calendar always opens at the
    // current value.
    this.dateButton.setOnClickListener(this.dateClickListener);
    RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);
    addView(this.dateButton, buttonParams);
  }

  public void setDate(String date)
  {
    this.date = date;
    if (this.dateButton != null)
      this.dateButton.setText(date);
  }

  public void setTitle(String title)
  {
    this.title = title;
    if (this.dateLabel != null)
      this.dateLabel.setText(title);
  }

  public TextView getDateLabel()
  {
    return this.dateLabel;
  }

  /**
   * Replaces only the field; the old label stays in the layout, and later setTitle calls go to the
   * new view.
   */
  public void setDateLabel(TextView dateLabel)
  {
    this.dateLabel = dateLabel;
  }

  public Button getDateButton()
  {
    return this.dateButton;
  }

  /**
   * Replaces only the field; the old button stays in the layout with its click listener, and later
   * setDate calls go to the new one.
   */
  public void setDateButton(Button dateButton)
  {
    this.dateButton = dateButton;
  }
}
