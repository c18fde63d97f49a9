package com.bratevel.phone.activity;

import android.app.Activity;

/**
 * 文章详情画面
 */
public class ArticleDetailActivity extends Activity {
}
