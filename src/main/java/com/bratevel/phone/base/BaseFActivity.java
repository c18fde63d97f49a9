package com.bratevel.phone.base;

import android.support.v4.app.FragmentActivity;

/**
 * 含Fragment画面的基类
 */
public class BaseFActivity extends FragmentActivity {
}
