/*
 * Fetches the article list for one magazine off the main thread and hands it to the fragment's
 * handlerArticle. If the server reports failure, it asks the fragment to hide the article section
 * instead.
 */
package com.bratevel.phone.fragment.bookstore;

import android.os.AsyncTask;

import com.bratevel.phone.bean.ArticleItemBean;

import java.util.ArrayList;

class MagDetailFragementArticleLoadTask
  extends AsyncTask<Void, Void, ArticleItemBean>
{
  final MagDetailFragement fragment;
  final String magId;
  
  MagDetailFragementArticleLoadTask(MagDetailFragement fragment, String magId)
  {
    this.fragment = fragment;
    this.magId = magId;
  }
  
  protected ArticleItemBean doInBackground(Void... params)
  {
    return this.fragment.dataManager.getArticleBeansBuyMagId(this.magId, true);
  }
  
  protected void onPostExecute(ArticleItemBean bean)
  {
    super.onPostExecute(bean);
    // A null result or a cancelled task leaves the article section as it is.
    if (isCancelled() || bean == null) {
      return;
    }
    if (bean.status == 1) {
      this.fragment.handlerArticle((ArrayList) bean.mArticleList);
    } else {
      // 8 is the value of View.GONE, the same number the overdue task passes for a failed first
      // page.
      this.fragment.setArtcleVisiable(8);
    }
  }
  
  protected void onPreExecute()
  {
    super.onPreExecute();
  }
}
