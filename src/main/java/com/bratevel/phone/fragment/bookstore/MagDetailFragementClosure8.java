package com.bratevel.phone.fragment.bookstore;

import com.bratevel.phone.util.PublicDialogUtil;

class MagDetailFragementClosure8
  implements PublicDialogUtil.OkClick
{
  final MagDetailFragement fragment;
  
  MagDetailFragementClosure8(MagDetailFragement fragment)
  {
    this.fragment = fragment;
  }
  
  public void okClick()
  {
    this.fragment.showLoginFragment();
  }
}
