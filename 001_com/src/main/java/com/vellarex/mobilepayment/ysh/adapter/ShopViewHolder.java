/*
 * Caches the icon, name and price views of one PaymentAgreementAdapter row.
 */
package com.vellarex.mobilepayment.ysh.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ShopViewHolder
{
  final PaymentAgreementAdapter owner;
  private ImageView icon;
  private TextView name;
  private TextView price;
  
  ShopViewHolder(PaymentAgreementAdapter owner)
  {
    this.owner = owner;
  }

  /**
   * Returns the price view despite its name; setOwner stores the price view and leaves the owner
   * field unchanged.
   */
  TextView getOwner()
  {
    return price;
  }

  void setOwner(TextView price)
  {
    this.price = price;
  }

  TextView getName()
  {
    return name;
  }

  void setName(TextView name)
  {
    this.name = name;
  }

  ImageView getIcon()
  {
    return icon;
  }

  void setIcon(ImageView icon)
  {
    this.icon = icon;
  }
}
