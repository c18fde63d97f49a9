/*
 * Downloads a file on a background AsyncTask, writing it to a temporary path first and then
 * copying it to its final path. The IDownListener passed to startTask gets the final path once the
 * file is in place, and the IAsynTaskOnline given to the constructor gets success or failure on
 * the UI thread. startTask first cancels any task this instance started before. The isStop flag is
 * shared by cancelTask and the read loop, so a cancellation ends the download early and discards
 * the partial file. The isMag argument chooses between magazine and book paths.
 */
package com.bratevel.pdfreadlib.online.down;

import android.os.AsyncTask;
import android.util.Log;

import com.bratevel.pdfreadlib.online.down.OnlineDownManager.Data;
import com.bratevel.pdfreadlib.utils.ConstantUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AsyncTaskToOnline {

    private AsyncTask downTask;
    /**
     * Set by cancelTask and checked on each pass of the read loop; it is reset to false when a new
     * background run begins.
     */
    boolean isStop = false;
    /**
     * Type flag passed back to both listeners.
     */
    int flag = -1;

    public AsyncTaskToOnline(IAsynTaskOnline iTask,int typeFlag) {
        this.iTask = iTask;
        this.flag = typeFlag;
        Log.e("mg","AsyncTaskToOnline:  " + flag);
    }

    /**
     * 开启异步任务
     *
     * @param idown
     * @param data
     * @param isMag
     */
    public void startTask(final IDownListener idown, final String magId,
                          final Data data, final boolean isMag) {

        cancelTask();
        downTask = new AsyncTask<String, Void, Integer>() {

            protected Integer doInBackground(String... params) {
                isStop = false;
                String url = params[0];
                String tempPath = "";
                String path = "";
                if (isMag) {
                    tempPath = ConstantUtil.getMagOnlineTempByUrl(magId, url);
                    path = ConstantUtil.getMagOnlineByUrl(magId, url);
                } else {
                    tempPath = ConstantUtil.getBookOnlineTempByUrl(magId, url);
                    path = ConstantUtil.getBookOnlineByUrl(magId, url);
                }
                // The result is 0 for success and -1 for failure, and onPostExecute turns it into
                // the boolean given to completeTask.
                return downFile(url, tempPath, path, idown,data.page);
            }

            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                if (iTask != null)
                    iTask.completeTask(result == 0 ? true : false, data,flag);
            }

        };

        downTask.execute(new String[]{data.url});
    }

    public interface IAsynTaskOnline {
        void completeTask(boolean isComplete, Data data,int flag);
    }

    public interface IDownListener {
        void downComplete(String path,String page,int flag);
    }

    IAsynTaskOnline iTask;

    /**
     * 下载
     *
     * @param url
     * @param tempPath
     * @param path
     */
    final int downFile(String url, String tempPath, String path, IDownListener idown,String page) {
        boolean isCopy = true;

        File downFile = new File(path);
        // Only when the flag is 1 is an existing final file reported as done at once, so the
        // download is skipped.
        if (downFile.exists()&&flag==1) {
            if (idown!=null){
                idown.downComplete(path,page,flag);
            }
            return 0;
        }

        HttpURLConnection connection = null;
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            URL u = new URL(url);
            connection = (HttpURLConnection) u.openConnection();
            long length = 0;
            long size = connection.getContentLength();

            // The download goes ahead only on HTTP 200 with a non-zero length. getContentLength
            // returns -1 when the length is unknown, and that value still passes this check.
            if (connection.getResponseCode() == 200 && size != 0) {
                // 判断文件是否存在，不存在新建
                File f = new File(tempPath);
                String t = f.getParent();
                File ff = new File(t);
                if (!ff.exists()) {
                    ff.mkdirs();
                }

                FileOutputStream file = new FileOutputStream(tempPath);
                BufferedInputStream bis = new BufferedInputStream(
                        connection.getInputStream());
                // The body is collected in memory and written to the temp file in one go after the
                // loop.
                while ((!isStop)) {
                    int len = bis.read(b);
                    if (len == -1)
                        break;
                    buffer.write(b, 0, len);
                    length += len;
                }
                file.write(buffer.toByteArray());
                file.flush();
                bis.close();
                file.close();

                // A stop request, or fewer bytes than announced, discards the temp file: for
                // example, 500 bytes read against a size of 1000 is rejected. With an unknown size
                // of -1, the length part of the check never triggers.
                if (isStop || length < size) {
                    File deleteFile = new File(tempPath);
                    deleteFile.delete();
                    isCopy = false;
                } else {
                    // Without a listener, the temp file stays in place, nothing is copied, and the
                    // method still returns success.
                    if (idown != null) {
                        // A copy result of -1 counts as failure, so the final file is deleted
                        // while the temp file is kept.
                        if (ConstantUtil.copyFile(tempPath, path) == -1) {
                            Log.e("mg","error....");
                            // 如果拷贝失败
                            File deleteFile = new File(path);
                            deleteFile.delete();
                            isCopy = false;
                        } else {
                            File deleteFile = new File(tempPath);
                            deleteFile.delete();
                            idown.downComplete(path, page, flag);
                        }
                    }
                }
            } else {
                isCopy = false;
            }
        } catch (Exception e) {
            // Any exception removes the temp file and makes the method return -1.
            e.printStackTrace();
            File deleteFile = new File(tempPath);
            deleteFile.delete();
            isCopy = false;
        } finally {
            if (connection != null)
                connection.disconnect();
        }

        return isCopy ? 0 : -1;
    }

    /**
     * 取消任务
     */
    public void cancelTask() {
        if (downTask != null) {
            // cancel(true) may interrupt the worker thread, and isStop also ends the read loop at
            // its next check.
            downTask.cancel(true);
            isStop = true;
        }
        downTask = null;
    }
}
