package com.bratevel.phone.fragment.bookstore;

import android.content.Context;

import com.bratevel.share_library.ShareChooseDialog;

class MagDetailFragementClosure6
  extends ShareChooseDialog
{
  final MagDetailFragement fragment;
  
  MagDetailFragementClosure6(MagDetailFragement fragment, Context context)
  {
    super(context);
    this.fragment = fragment;
  }
  
  public void choose(int index, String name) {}
}
