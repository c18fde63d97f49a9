/*
 * Single click listener that routes taps on the detail page by view id to fragment actions. These
 * are toggling the synopsis, opening comments or more articles, going back, favorite, follow and
 * share.
 */
package com.bratevel.phone.fragment.bookstore;

import android.view.View;

import com.bratevel.mobileforxiju.reader.R;

class MagDetailFragementViewClick
  implements View.OnClickListener
{
  final MagDetailFragement fragment;
  
  MagDetailFragementViewClick(MagDetailFragement fragment)
  {
    this.fragment = fragment;
  }
  
  public void onClick(View view)
  {
    switch (view.getId())
    {
    // Both the expand label and the synopsis text toggle the synopsis.
    case R.id.fr_detail_zhankai_tv: 
      this.fragment.showHiddeJianjie();
      break;
    case R.id.fr_detail_jianjie_tv: 
      this.fragment.showHiddeJianjie();
      break;
    case R.id.fr_detail_more_comment_tv: 
      // Both comment entries need a loaded subBean, and showComment is set only after the comment
      // fragment is shown.
      if (this.fragment.subBean != null)
      {
        this.fragment.showCommentFragment(this.fragment.subBean.magazineId);
        this.fragment.showComment = true;
      }
      break;
    case R.id.fr_detail_comment_ll: 
      if (this.fragment.subBean != null)
      {
        this.fragment.showCommentFragment(this.fragment.subBean.magazineId);
        this.fragment.showComment = true;
      }
      break;
    case R.id.at_detail_more_tv: 
      // More articles is also ignored until subBean is loaded.
      if (this.fragment.subBean != null) {
        this.fragment.showMoreArticleFragment(this.fragment.subBean.magazineId);
      }
      break;
    case R.id.title_left_iv: 
      this.fragment.goBack();
      break;
    case R.id.at_detail_store_iv: 
      this.fragment.addOrDeleteFavorite();
      break;
    case R.id.at_detail_follow_iv: 
      this.fragment.addOrDeleteFollow();
      break;
    case R.id.at_detail_share_iv: 
      this.fragment.share();
      break;
    default: 
      break;
    }
  }
}
