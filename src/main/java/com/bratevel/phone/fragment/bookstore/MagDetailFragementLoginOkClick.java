/*
 * Confirm-button handler for the fragment's login prompt; it opens the fragment's login screen.
 */
package com.bratevel.phone.fragment.bookstore;

import com.bratevel.phone.util.PublicDialogUtil;

class MagDetailFragementLoginOkClick
  implements PublicDialogUtil.OkClick
{
  final MagDetailFragement fragment;
  
  MagDetailFragementLoginOkClick(MagDetailFragement fragment)
  {
    this.fragment = fragment;
  }
  
  public void okClick()
  {
    this.fragment.showLoginFragment();
  }
}
