/*
 * Supplies the callback that QQShareUtil passes to the Tencent share call.
 */
package com.bratevel.share_library;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class QQShareUtil$BaseUiListener implements IUiListener {
    final QQShareUtil qqShareUtil;

    QQShareUtil$BaseUiListener(QQShareUtil qqShareUtil) {
        this.qqShareUtil = qqShareUtil;
    }

    /**
     * Completion, error and cancel all return without doing anything, so a share's outcome is
     * never reported back to the caller.
     */
    @Override // com.tencent.tauth.IUiListener
    public void onComplete(Object response) {
    }

    @Override // com.tencent.tauth.IUiListener
    public void onError(UiError e) {
    }

    @Override // com.tencent.tauth.IUiListener
    public void onCancel() {
    }
}
