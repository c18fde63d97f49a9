/*
 * Migrates offline data from an older install on a background AsyncTask while a progress bar moves
 * forward in fixed stages. Old offline records are read through MagazineDao and saved into the new
 * database, and then the old database file is deleted. Downloaded files are copied to their new
 * paths and the old directory is removed. Text-image records are then serialized for MainActivity
 * to pick up. When the task completes it opens MainActivity and finishes; the back key is ignored
 * meanwhile so the user cannot leave mid-migration.
 */
package com.bratevel.phone.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.ProgressBar;

import com.bratevel.common.db.DBHanlderDao;
import com.bratevel.common.dbold.MagazineDao;
import com.bratevel.common.handler.FileHandler;
import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.phone.base.BaseActivity;
import com.bratevel.phone.bean.OfflineMagSubBean;
import com.bratevel.phone.util.ConstantUtil;
import com.bratevel.phone.util.PreferencesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 从旧版本升级时执行（处理旧版本的数据）：将旧数据库中的离线数据导入新数据库，
 * 再遍历所有OfflineMagSubBean，处理旧文件
 */
public class InitDataActivity extends BaseActivity {
	FileHandler fileHandler = new FileHandler();
	Activity act;
	File file;
	ProgressBar progressBar;
	private AsyncTask handTask;
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act = this;
		setContentView(R.layout.activity_initdata);
		initView();
	}

	// 屏蔽掉返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initView() {
		progressBar = (ProgressBar) findViewById(R.id.at_initdata_pb);
		String DbFilePath = ConstantUtil.getOldDirPath() + File.separator+ "bratevel_db";
		file = new File(DbFilePath);
		handlerData();
	}
	//更新进度栏进度
	private void uadateProgress(final int progress) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				progressBar.setProgress(progress);
			}
		});
	}

	private void handlerData() {
		// Cancels any earlier run so only one migration task is live.
		cancleTask();
		handTask = new AsyncTask<Void, Integer, Void>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				super.onProgressUpdate(values);
				progressBar.setProgress(values[0]);
			}

			@Override
			protected Void doInBackground(Void... params) {
				PreferencesUtil.setNeedLogin(act, true);
				// Stages: 10 before the database, 30 after it, up to 40 more spread over the
				// files, then 75, 90 and 100.
				publishProgress(10);
				List list = handlerDb(file);
				publishProgress(30);
				handlerFile(list);
				publishProgress(75);
				// 清除旧的pdf
				fileHandler.delete(ConstantUtil.getOldDirPath());
				publishProgress(90);
				checkTwSave(list);
				publishProgress(100);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				goToMain();
			}
		};
		handTask.execute(new Void[0]);
	}

	/* 处理数据库 */
	final List handlerDb(File dbfile) {
		MagazineDao dao = new MagazineDao(getApplicationContext());
		ArrayList<OfflineMagSubBean> list = dao.getOldOfflineMagSubBean();
		DBHanlderDao saveDaoHandler = DBHanlderDao.getInstance(getApplicationContext());
		saveDaoHandler.saveOfflineMagSubBean(list);
		//遍历完毕，删除原来数据库
		dbfile.delete();
		return list;
	}

	/* 处理文件 */
	final void handlerFile(List list) {
		if (!list.isEmpty()) {
			// Integer division spreads the 40-point share over the records: 3 records give 13 each
			// (39 in total), while more than 40 records give 0 each.
			int addNumber = 40 / list.size();//40%的进度占用进度栏 
			for (int i = 0; i < list.size(); i++) {
				OfflineMagSubBean ofs = (OfflineMagSubBean) list.get(i);
				// 当前进度栏，加上增长进度
				uadateProgress(progressBar.getProgress() + addNumber);
				// Only state 2 records have a file to copy; fileType 1 uses the plain file id for
				// the old file name, other types a "b_" prefixed id.
				if (ofs.getState() == 2) {
					// 处理pdf
					int filetype = ofs.getFileType();
					String pdfpath = ofs.getPath();
					String filename = filetype == 1 ? ConstantUtil.getOldFileNamePath(ofs.getFileId()):ConstantUtil.getOldFileNamePath("b_" + ofs.getFileId());
					String topath = pdfpath;

					fileHandler.copyFile(filename, topath);
				}
			}
		}
	}

	// 处理完跳入下个画面
	final void goToMain() {
		startActivity(new Intent(act, MainActivity.class));
		finish();
	}

	/* 检查是保存 */
	protected void checkTwSave(List list) {
		// 检查含有图文的对象
		List sList = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			OfflineMagSubBean ofs = (OfflineMagSubBean) list.get(i);
			// fileType 1 records are the ones saved for MainActivity.handlerOldofflineTw to
			// process.
			if (ofs.getFileType() == 1)
				sList.add(ofs);
		}
		if (!sList.isEmpty()) {
			// 特殊处理：离线图文
			fileHandler.saveObject(sList, ConstantUtil.getOldOfflinePath());
		}
	}

	private void cancleTask() {
		if (handTask != null) {
			handTask.cancel(true);
		}
		handTask = null;
	}

}
