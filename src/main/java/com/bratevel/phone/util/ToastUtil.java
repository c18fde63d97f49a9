/*
 * Shows a short Toast: a String is shown as text and an Integer is used as a string resource id.
 * Any other type, or null, is ignored.
 */
package com.bratevel.phone.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast提示显示类 <br/>
 *
 */
public class ToastUtil {

    public static void show(Context context, Object object) {
        if (object instanceof String) {
            Toast.makeText(context, String.valueOf(object), Toast.LENGTH_SHORT).show();
        } else if (object instanceof Integer) {
            Toast.makeText(context, Integer.parseInt(String.valueOf(object)), Toast.LENGTH_SHORT).show();
        }
    }

}
