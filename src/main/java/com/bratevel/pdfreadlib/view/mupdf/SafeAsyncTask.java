package com.bratevel.pdfreadlib.view.mupdf;

import android.os.AsyncTask;

/**
 * 后台任务
 */
public abstract class SafeAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
