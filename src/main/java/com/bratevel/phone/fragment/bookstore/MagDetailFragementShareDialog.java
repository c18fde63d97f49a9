/*
 * ShareChooseDialog built with the given context that keeps a reference to the magazine detail
 * fragment.
 */
package com.bratevel.phone.fragment.bookstore;

import android.content.Context;

import com.bratevel.share_library.ShareChooseDialog;

class MagDetailFragementShareDialog
  extends ShareChooseDialog
{
  final MagDetailFragement fragment;
  
  MagDetailFragementShareDialog(MagDetailFragement fragment, Context context)
  {
    super(context);
    this.fragment = fragment;
  }
  
  public void choose(int index, String name) {}
}
