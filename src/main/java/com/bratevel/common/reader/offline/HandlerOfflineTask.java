/*
 * Loads an offline magazine's article data on an AsyncTask and unpacks the stored archive when
 * that data can't be read yet. Progress goes to an IHandlerOffineTask callback. handlerPreExecute
 * runs before the background work. Afterwards the callback gets handlerPostExecute with the bean,
 * which may be null, or handlerCancelled if the task reports itself cancelled at that point. Only
 * the latest request is kept in the shared task field.
 */
package com.bratevel.common.reader.offline;

import android.os.AsyncTask;
import android.util.Log;

import com.bratevel.common.handler.ZipFileHandler;
import com.bratevel.phone.bean.FristInfoSubBean;
import com.bratevel.phone.manger.LoadDataManager;
import com.bratevel.phone.util.ConstantUtil;

public class HandlerOfflineTask {

	private AsyncTask loadJxArticalBeanListTask;
	private void cancelLoadJxArticalBeanListTask() {
		if (loadJxArticalBeanListTask != null) {
			loadJxArticalBeanListTask.cancel(true);
		}
		loadJxArticalBeanListTask = null;
	}

	public void decodeFile(String path) {
		ZipFileHandler.decodeFile(path);
	}

	public void loadJxArticalList(final IHandlerOffineTask ihandler, final LoadDataManager lManager, final String magId) {
		// Cancelling first interrupts an earlier load that is still running before its field is
		// replaced.
		cancelLoadJxArticalBeanListTask();
		loadJxArticalBeanListTask = new AsyncTask<Void, Void, FristInfoSubBean>() {
			@Override
			protected FristInfoSubBean doInBackground(Void... params) {
				FristInfoSubBean mFristBean = lManager.getOfflineMagazine(magId);
				// A null bean means the magazine isn't readable yet. The code decodes the archive,
				// unzips it into the directory keyed by "tw" plus magId and queries again. If the
				// result is still null, it runs the whole decode, unzip and query once more.
				if (mFristBean == null) {
					String fileNamePath = ConstantUtil.getArtcleFileNamePath("tw" + magId);
					decodeFile(fileNamePath);
					String fileZipPath = ConstantUtil.getArtcleFileZipDir("tw" + magId);
					boolean flag = ZipFileHandler.unZipAllFile(fileNamePath, fileZipPath, magId);
					Log.e("msg", "flag..." + flag);
					mFristBean = lManager.getOfflineMagazine(magId);
					if(mFristBean == null){
						decodeFile(fileNamePath);
						flag = ZipFileHandler.unZipAllFile(fileNamePath, fileZipPath, magId);
						Log.e("msg", "flag..." + flag);
						mFristBean = lManager.getOfflineMagazine(magId);
						
					}
					decodeFile(fileNamePath);
				
				}
				return mFristBean;
			}

			@Override
			protected void onPostExecute(FristInfoSubBean result) {
				super.onPostExecute(result);
				if (isCancelled()) {
					if (ihandler != null) {
						ihandler.handlerCancelled();
					}
					return;
				}
				if (ihandler != null) {
					ihandler.handlerPostExecute(result);
				}
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if (ihandler != null) {
					ihandler.handlerPreExecute();
				}
			}
		};
		loadJxArticalBeanListTask.execute(new Void[0]);
	}

	public static interface IHandlerOffineTask {
		public void handlerPreExecute();

		public void handlerPostExecute(FristInfoSubBean result);

		public void handlerCancelled();
	}

}
