/*
 * Deletes one shelf item in the background after a swipe-menu delete. The row has already been
 * removed from the adapter, so no reload follows.
 */
package com.bratevel.phone.fragment.bookself;

import android.os.AsyncTask;

import com.bratevel.phone.bean.OfflineMagSubBean;

class BookselfDeleteOneTask extends AsyncTask<Void, Void, Void> {

    final BookselfHomeFragment f;

    final OfflineMagSubBean item;

    BookselfDeleteOneTask(BookselfHomeFragment f, OfflineMagSubBean item) {
        this.f = f;
        this.item = item;
    }

    @Override
    protected Void doInBackground(Void... params) {
        f.delete(item);
        return null;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // The popup closes only when nothing is left selected. A swipe delete during a
        // multi-select therefore keeps the move/delete bar open.
        if (f.adapter.selectData.isEmpty()) {
            f.hideDeleteMovePw();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

}
