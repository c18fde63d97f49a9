package com.bratevel.phone.base;

import android.app.Activity;

/**
 * 普通画面的基类
 */
public class BaseActivity extends Activity {
}
