package com.solvodor.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.edog.ELibrary;

/**
 * Layout combining a title label and a date button, configured from XML attributes.
 */
public class NTDateComponent extends RelativeLayout
{
  private TextView dateLabel = null;
  private Button dateButton = null;
  private String title = null;
  private String date = null;
  private View.OnClickListener dateClickListener=new View.OnClickListener()
  {
    static
    {
      ELibrary.getLibrary().i1("MjY4NDM4NzA2");
    }

    public void onClick(View paramView)
    {
    }
  };

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4NzA3");
  }

  /**
   * The attribute set is dereferenced directly, so this constructor needs a non-null set and fits
   * XML inflation only.
   */
  public NTDateComponent(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    // Both values come from the custom namespace; an attribute that is absent yields null.
    this.title = paramAttributeSet.getAttributeValue("http://schemas.symetor.com/custom", "title");
    this.date = paramAttributeSet.getAttributeValue("http://schemas.symetor.com/custom", "date");
    // View setup is skipped in the layout editor preview, where title and date still stay
    // readable.
    if (!isInEditMode())
      initViews();
  }

  public String getDate()
  {
    return null;
  }

  private void initViews()
  {
  }

  public void setDate(String paramString)
  {
  }

  public void setTitle(String paramString)
  {
  }

  public TextView getDateLabel()
  {
    return null;
  }

  public void setDateLabel(TextView paramTextView)
  {
  }

  public Button getDateButton()
  {
    return null;
  }

  public void setDateButton(Button paramButton)
  {
  }
}
