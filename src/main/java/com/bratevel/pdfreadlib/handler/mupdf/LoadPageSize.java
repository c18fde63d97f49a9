/*
 * Loads page sizes from MuPDFCore in background PageSizeTasks, at most one pending task per page
 * index, and keeps each result in mPageSizes. taskArray marks the indexes that have a pending
 * task; PageSizeTask stores the size, reports it through ILoadPageSize and then removes its entry.
 */
package com.bratevel.pdfreadlib.handler.mupdf;

import android.graphics.PointF;
import android.util.SparseArray;

import com.artifex.mupdfdemo.MuPDFCore;

public class LoadPageSize {
    private static final String TAG = LoadPageSize.class.getName();

    public LoadPageSize(MuPDFCore core, ILoadPageSize iload) {
        this.core = core;
        this.iload = iload;
    }

    private final MuPDFCore core;

    SparseArray taskArray = new SparseArray();

    ILoadPageSize iload;

    SparseArray mPageSizes = new SparseArray();

    /**
     * Runs on the task's background thread: it returns the stored size if there is one, else asks
     * the core.
     */
    final PointF getCachePointF(int index) {
        PointF size = null;
        if (mPageSizes != null) {
            size = (PointF) mPageSizes.get(index);
        }
        if (size == null && core != null) {
            size = core.getPageSize(index);
        }
        return size;
    }

    private boolean ischeckTask(int index) {
        return taskArray.get(index) == null;
    }

    /**
     * Cancels every pending task and drops all stored sizes, so later loads start over.
     */
    public void clearData(boolean recycle) {
        for (int i = 0; i < taskArray.size(); i++) {
            PageSizeTask task = (PageSizeTask) taskArray.valueAt(i);
            if (task != null) {
                task.cancel(true);
            }
        }
        taskArray.clear();
        mPageSizes.clear();
    }

    /**
     * Returns null until the task for that index has finished.
     */
    public PointF getPointFByIndex(int index) {
        return (PointF) mPageSizes.get(index);
    }

    public void loadNormalPageSize(int index) {
        if (ischeckTask(index)) {
            PageSizeTask task = new PageSizeTask(this, index);
            task.execute();
            taskArray.put(index, task);
        }
    }
}
