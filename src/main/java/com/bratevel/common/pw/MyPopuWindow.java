/*
 * Wraps PopupWindow so that a plain dismiss call, from the framework or from code, only notifies
 * the IMyPopuWindow listener; the window actually closes through superdismiss.
 */
package com.bratevel.common.pw;

import android.view.View;
import android.widget.PopupWindow;

public class MyPopuWindow extends PopupWindow {

    public MyPopuWindow(View contentView, int width, int height,
            boolean focusable) {
        super(contentView, width, height, focusable);

    }

    public interface IMyPopuWindow {
        public void idismiss();
    }

    public IMyPopuWindow ipopw;

    @Override
    public void dismiss() {
        // With no listener set, dismiss does nothing and the window stays open.
        if (ipopw != null) {
            ipopw.idismiss();
        }
    }

    public void setIMyPopuWindow(IMyPopuWindow ipopw) {
        this.ipopw = ipopw;
    }

    public void superdismiss() {
        super.dismiss();
    }
}
