/*
 * Produces preview bitmaps of PDF pages through three tiers: a weak in-memory map, JPEG files in a
 * previewcache folder beside the document, and rendering with MuPDFCore at mPreviewSize. loadBmp
 * queues a BitmapWorkerTask that goes through getCacheBitmapByIndex and may render, while
 * getBitmapByIndex only reads memory and optionally disk. In two-page display, a display index
 * maps to a pair of pages wrapped in a PDFPVPageBean. mPreviewSize must be known before anything
 * is rendered; it is set from page 0 by the worker task or from the first bitmap found.
 */
package com.bratevel.pdfreadlib.handler.mupdf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.util.Log;
import android.util.SparseArray;

import com.artifex.mupdfdemo.MuPDFCore;
import com.artifex.mupdfdemo.MuPDFCore.Cookie;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.util.WeakHashMap;

public class LoadPreviewBmp {

    private static final String TAG = LoadPreviewBmp.class.getName();

    public LoadPreviewBmp(MuPDFCore core, ILoadBitmap iload, int size) {
        this.mCore = core;
        this.iload = iload;
        this.size = size;
        // The cache folder is created up front, so the later file writes don't have to check for
        // it.
        mPath = mCore.getFileDirectory() + "/previewcache/";
        File f = new File(mPath);
        if (!f.exists()) {
            f.mkdirs();
        }
    }

    MuPDFCore mCore;
    Point mPreviewSize;

    /**
     * Keys are boxed page indexes held weakly, so entries can vanish after garbage collection; the
     * page is then read from disk again or rendered again.
     */
    WeakHashMap mBitmapCache = new WeakHashMap();

    /**
     * Maps a display index to its pending BitmapWorkerTask, so loadBmp skips indexes that already
     * have a task.
     */
    SparseArray taskArray = new SparseArray();

    ILoadBitmap iload;
    int size;
    private String mPath;
    /**
     * Set by clearData; when true, newly rendered bitmaps are kept in memory but not written to
     * disk.
     */
    boolean recycle;

    /**
     * getCache allows reading the disk file and isSave allows rendering; rendering is reached only
     * when getCache is also true and nothing was found.
     */
    private Bitmap getBitmapBool(int index, boolean getCache, boolean isSave) {
        Bitmap bm = null;
        try {
            if (mBitmapCache == null) {
                return null;
            }
            bm = (Bitmap) mBitmapCache.get(index);
            if (bm == null) {
                if (getCache) {
                    // The file name is the page index plus an underscore, for example
                    // previewcache/3_ for page 3.
                    final String filename = mPath + index + "_";
                    File file = new File(filename);
                    try {
                        if (file.exists() && file.canRead()) {
                            bm = BitmapFactory.decodeFile(filename);
                            mBitmapCache.put(index, bm);

                            // The first bitmap seen fixes the preview size, so later renders match
                            // the size of the files already on disk.
                            if (mPreviewSize == null) {
                                mPreviewSize = new Point();
                                mPreviewSize.x = bm.getWidth();
                                mPreviewSize.y = bm.getHeight();
                                if (iload != null) {
                                    iload.getPreviewPoint(mPreviewSize);
                                }
                            }
                            // If decoding yields null, control falls through to the render step
                            // below, since bm is still null.
                            if (bm == null) {
                                Log.d(TAG, "getBitmapBool bitmap == null --> ");
                            } else {
                                return bm;
                            }
                        }
                    } catch (Exception e) {
                        // A file that fails to decode is deleted, so the page is rendered and
                        // saved again.
                        e.printStackTrace();
                        bm = null;
                        file.delete();
                    } catch (Error e) {
                        // Errors thrown while decoding, such as running out of memory, also delete
                        // the file.
                        e.printStackTrace();
                        file.delete();
                    }
                    if (isSave && bm == null) {
                        try {
                            if (mPreviewSize != null) {
                                if (mCore != null) {
                                    bm = Bitmap.createBitmap(mPreviewSize.x,
                                            mPreviewSize.y,
                                            Bitmap.Config.ARGB_8888);
                                    Cookie cookie = mCore.getCookie();
                                    mCore.drawSinglePage(index, bm,
                                            mPreviewSize.x, mPreviewSize.y,
                                            cookie);
                                    try {
                                        if (!recycle) {
                                            FileOutputStream out = new FileOutputStream(file);
                                            try {
                                                // Saved as JPEG at quality 95; the stream is closed
                                                // even if compress throws.
                                                bm.compress(
                                                        Bitmap.CompressFormat.JPEG,
                                                        95,
                                                        out);
                                            } finally {
                                                out.close();
                                            }
                                        }
                                        if (mBitmapCache != null) {
                                            mBitmapCache.put(index, bm);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // A failed write deletes the partial file; the rendered
                                        // bitmap is still returned but is not put in the memory
                                        // cache.
                                        file.delete();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                if (mPreviewSize == null) {
                    mPreviewSize = new Point();
                    mPreviewSize.x = bm.getWidth();
                    mPreviewSize.y = bm.getHeight();
                    if (iload != null) {
                        iload.getPreviewPoint(mPreviewSize);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bm;
    }

    /**
     * 根据索引获取 bitmap
     */
    final PDFPVPageBean getCacheBitmapByIndex(int index) {
        // A display index maps to pages as follows. In single mode index n is page n. Otherwise
        // index 0 is page 0 alone and index n is pages 2n-1 and 2n, so index 3 shows pages 5 and
        // 6. A bitmap missing everywhere is rendered.
        PDFPVPageBean lpb = new PDFPVPageBean();
        if (mCore.getDisplayPages() == 1) {
            lpb.setLeftBh(getCachedBitmap(index));
        } else {
            if (index == 0) {
                lpb.setLeftBh(getCachedBitmap(index));
            } else if (mCore.getDisplayPages() == 2 && mCore.countSinglePages() / 2 == index) {
                lpb.setLeftBh(getCachedBitmap(2 * index - 1));
            } else {
                lpb.setIslandscape(mCore.getDisplayPages() == 2);
                Bitmap leftbmp = getCachedBitmap(index == 0 ? index : 2 * index - 1);
                Bitmap rightbmp = getCachedBitmap(index == 0 ? index + 1 : 2 * index);
                // A pair with either half missing yields null, while a lone page can yield a bean
                // whose bitmap is null.
                if (leftbmp == null || rightbmp == null) {
                    return null;
                }
                lpb.setLeftBh(leftbmp);
                lpb.setRightBh(rightbmp);
            }
        }
        return lpb;
    }

    private Bitmap getCachedBitmap(int index) {
        return getBitmapBool(index, true, true);
    }

    /**
     * Hex MD5 of the string, taking only the low byte of each char. Each digest byte gives two
     * lowercase digits, so 0x0a becomes 0a, and a failure returns an empty string.
     */
    public static String getMD5(String content) {
        String result = "";
        try {

            MessageDigest m = MessageDigest.getInstance("MD5");
            char[] charArray = content.toCharArray();
            byte[] bytes = new byte[charArray.length];
            for (int i = 0; i < charArray.length; i++) {
                bytes[i] = (byte) charArray[i];
            }
            byte[] mbs = m.digest(bytes);
            StringBuffer sbf = new StringBuffer();
            for (int i = 0; i < mbs.length; i++) {
                int value = mbs[i] & 0xff;
                if (value < 16) {
                    sbf.append("0");
                }
                sbf.append(Integer.toHexString(value));
            }
            result = sbf.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Never renders: isSave here only decides whether the disk file may be read.
     */
    private Bitmap handlerBitmap(int index, boolean isSave) {
        return getBitmapBool(index, isSave, false);
    }

    private boolean ischeckTask(int index) {
        return taskArray.get(index) == null;
    }

    /**
     * Cancels every queued task and forgets it, so loadBmp can queue those indexes again.
     */
    public void cancelTask() {
        if (taskArray != null) {
            int size = taskArray.size();
            for (int index = 0; index < size; index++) {
                BitmapWorkerTask task = (BitmapWorkerTask) taskArray
                        .valueAt(index);
                if (task != null) {
                    task.cancel(true);
                }
            }
            taskArray.clear();
        }
    }

    /**
     * Unlike cancelTask, this does not cancel tasks that are already running, so they still notify
     * the listener when they finish.
     */
    public void clearData(boolean recycle) {
        Log.w("ww", "-------->LoadPreviewBmap:::recycle:::" + recycle);
        this.recycle = recycle;
        taskArray.clear();
        mBitmapCache.clear();
    }

    public int countSinglePages() {
        return mCore.countSinglePages();
    }

    /**
     * Uses the same page mapping as getCacheBitmapByIndex, but returns null whenever a needed
     * bitmap is not already in memory or, when isSave is true, on disk.
     */
    public synchronized PDFPVPageBean getBitmapByIndex(int index, boolean isSave) {
        PDFPVPageBean lpb = new PDFPVPageBean();
        if (mCore.getDisplayPages() == 1) {
            Bitmap bitmap = handlerBitmap(index, isSave);
            if (bitmap != null) {
                lpb.setLeftBh(bitmap);
            } else {
                lpb = null;
            }
        } else {
            if (index == 0) {
                Bitmap bitmap = handlerBitmap(index, isSave);
                if (bitmap != null) {
                    lpb.setLeftBh(bitmap);
                } else {
                    lpb = null;
                }
            } else if (mCore.getDisplayPages() == 2 && mCore.countSinglePages() / 2 == index) {
                Bitmap rightbmp = handlerBitmap(2 * index - 1, isSave);
                if (rightbmp != null) {
                    lpb.setLeftBh(rightbmp);
                } else {
                    lpb = null;
                }
            } else {
                lpb.setIslandscape(mCore.getDisplayPages() == 2);
                Bitmap leftbmp = handlerBitmap(index == 0 ? index : 2 * index - 1,isSave);
                Bitmap rightbmp = handlerBitmap(index == 0 ? index + 1 : 2 * index,isSave);
                if (leftbmp == null || rightbmp == null) {
                    lpb = null;
                } else {
                    lpb.setLeftBh(leftbmp);
                    lpb.setRightBh(rightbmp);
                }
            }
        }
        return lpb;
    }

    public boolean getDisplayPages() {
        return mCore.getDisplayPages() == 2;
    }

    public String getPath() {
        return mPath;
    }

    /**
     * The task is registered before it starts, so a second call for the same index is skipped.
     */
    public void loadBmp(int index, Object obj) {
        if (ischeckTask(index)) {
            BitmapWorkerTask task = new BitmapWorkerTask(this, index,obj);
            taskArray.put(index, task);
            task.execute();
        }
    }
}
