/*
 * Shows a confirm/cancel dialog over an Activity. showDialog stores the callback, inflates the
 * layout, sets the message and registers this object as the listener for both buttons. onClick
 * then routes by view id: OK runs the callback and dismisses, while Cancel cancels. Each call
 * creates a new Dialog and replaces the field.
 */
package com.bratevel.phone.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.bratevel.mobileforxiju.reader.R;

/**
 * 新增对话框类
 */
public class PublicDialogUtil implements OnClickListener {

    /**
     * 有确认的事件
     */
    public interface OkClick {
        void okClick();
    }

    private Activity act;
    private Dialog dialog;
    private OkClick okClick;

    public PublicDialogUtil(Activity act) {
        this.act = act;
    }

    public void showDialog(String tipMsg, OkClick okClick) {
        this.okClick = okClick;
        dialog = new Dialog(act, R.style.commondialog1);
        View contentView = LayoutInflater.from(act).inflate(R.layout.view_public_dialog, null);
        TextView textView = (TextView) contentView.findViewById(R.id.commondialog_tipmsg);
        contentView.findViewById(R.id.commondialog_ok).setOnClickListener(this);
        contentView.findViewById(R.id.commondialog_cancel).setOnClickListener(this);
        textView.setText(tipMsg);
        dialog.show();
        // The content view is attached after show(), on the same Dialog instance.
        dialog.setContentView(contentView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commondialog_ok:
                // If no callback was given, the dismiss inside this check is skipped, so pressing
                // OK leaves the dialog open.
                if (okClick != null) {
                    okClick.okClick();
                    dialog.dismiss();
                }
                break;
            case R.id.commondialog_cancel:
                if (dialog != null) {
                    dialog.cancel();
                }
                break;

            default:
                break;
        }
    }

}
