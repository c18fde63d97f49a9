package com.bratevel.phone.fragment.bookstore;

import android.view.View;

import com.bratevel.phone.util.OpenTargetActivityUtils;
import com.bratevel.phone.util.ProvideData;

import java.util.ArrayList;

class MagDetailFragementClosure12
  implements View.OnClickListener
{
  final MagDetailFragement fragment;
  final ArrayList mArticleList;
  
  MagDetailFragementClosure12(MagDetailFragement fragment, ArrayList mArticleList)
  {
    this.fragment = fragment;
    this.mArticleList = mArticleList;
  }
  
  public void onClick(View view)
  {
    int position = Integer.parseInt("" + view.getTag());
    ProvideData.ibLists = this.mArticleList;
    OpenTargetActivityUtils.openNewSweepReaderActivity(this.fragment.act, position);
  }
}
