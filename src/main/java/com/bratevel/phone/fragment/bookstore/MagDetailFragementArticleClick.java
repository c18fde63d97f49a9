/*
 * Opens the sweep reader at the tapped article, whose position is stored in the view's tag.
 */
package com.bratevel.phone.fragment.bookstore;

import android.view.View;

import com.bratevel.phone.util.OpenTargetActivityUtils;
import com.bratevel.phone.util.ProvideData;

import java.util.ArrayList;

class MagDetailFragementArticleClick
  implements View.OnClickListener
{
  final MagDetailFragement fragment;
  final ArrayList mArticleList;
  
  MagDetailFragementArticleClick(MagDetailFragement fragment, ArrayList mArticleList)
  {
    this.fragment = fragment;
    this.mArticleList = mArticleList;
  }
  
  public void onClick(View view)
  {
    // The tag is turned into text and parsed, so a null or non-numeric tag makes parseInt throw
    // NumberFormatException.
    int position = Integer.parseInt("" + view.getTag());
    // The whole list is published through ProvideData.ibLists before the activity starts, and the
    // position indexes into it.
    ProvideData.ibLists = this.mArticleList;
    OpenTargetActivityUtils.openNewSweepReaderActivity(this.fragment.act, position);
  }
}
