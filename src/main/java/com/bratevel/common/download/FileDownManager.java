/*
 * Queues FileDownLoad jobs and runs at most doMaxTask (2) at once on a shared thread pool.
 * downLists holds every queued job in order, and downMaps holds the running ones by key. Each
 * completion, error or cancel frees a slot and lets startTask() pull the first listed job still
 * needed and not running. As every job's listener, the manager forwards events to imanager and
 * icomplate when set.
 */
package com.bratevel.common.download;

import android.util.Log;

import com.bratevel.common.threadpool.ThreadPoolExecutorUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * FileDownManager 此类用于下载下载文件，它以list来暂时存放将要下载的文件。
 * 
 */
public class FileDownManager implements FileDownLoad.IFileDownLoad {
	private static LinkedList downLists;
	private static Map downMaps;
	private static FileDownManager fManager;
	private ThreadPoolExecutor executorService;
	private int doMaxTask = 2;
	private IFileDownManager imanager;
	private IFileDownManagerComplate icomplate;
	public static final int DOWN_NONE = -1;
	public static final int DOWN_PAUSE = 0;
	public static final int DOWN_ING = 1;
	public static final int DOWN_OVER = 2;
	public static final int DOWN_WAIT = 3;

	private FileDownManager() {
		executorService = ThreadPoolExecutorUtil.getThreadPoolExecutor();
		downLists = new LinkedList();
		downMaps = new HashMap();
	}

	/**
	 * Creates the instance lazily. After onDestroy clears fManager, the next call builds a new one
	 * with empty collections.
	 */
	public static FileDownManager getInstance() {
		log();
		if (fManager == null) {
			fManager = new FileDownManager();
		}
		return fManager;
	}

	public static void log() {
		if (downLists != null) {
			Log.e("msg", "downList.size" + downLists.size());
		}

	}

	/**
	 * Only queues the job; it waits until a freed slot or startAllTask picks it.
	 */
	public void addNormalTask(FileDownLoad task) {
		downLists.add(task);
		Log.e("mg", "addNormalTask : " + downLists.size());
	}

	/**
	 * When both slots are busy, the job stays queued until a slot frees.
	 */
	public void addTask(FileDownLoad task) {
		downLists.add(task);
		startTask(task);
	}

	public synchronized void removeListTask(String key) {
		FileDownLoad fLoad = getFileDownLoad(key);
		if (fLoad != null) {
			removeListTask(fLoad);
		}

	}

	public boolean getStartDown() {
		int task = 0;
		if (downMaps != null) {
			task = downMaps.size();
		}
		return task < doMaxTask;
	}

	public void setIFileDownManager(IFileDownManager imanager) {
		this.imanager = imanager;
		Log.e("mg", "setIFileDownManager  imanager..." + imanager);
	}

	public void setIFileDownManagerComplate(IFileDownManagerComplate icomplate) {
		this.icomplate = icomplate;
	}

	private void startTask() {
		FileDownLoad task = getFileDownLoad();
		if (task != null) {
			startTask(task);
		}
	}

	/**
	 * 暂停所有的任务
	 */
	public synchronized void stopAllTask() {
		// Clearing isNeedDown first keeps startTask() from picking any of these jobs again.
		// Running ones are then cancelled without starting others.
		if (!downLists.isEmpty()) {
			Iterator it = downLists.iterator();
			while (it.hasNext()) {
				FileDownLoad task = (FileDownLoad) it.next();
				task.setIsNeedDown(false);
				if (icomplate != null) {
					icomplate.updateStopStatus(task.getKey(), DOWN_PAUSE);
				}
			}
			cancelAllTask();
		}
	}

	/**
	 * Each job not already running is marked waiting and offered a slot. Past the two slots it
	 * stays queued and is picked as slots free.
	 */
	public void startAllTask() {
		if (!downLists.isEmpty()) {
			Iterator it = downLists.iterator();
			while (it.hasNext()) {
				FileDownLoad task = (FileDownLoad) it.next();
				if (!checkTaskStart(task.getKey())) {
					if (icomplate != null) {
						icomplate.updateStartStatus(task.getKey(), DOWN_WAIT);
					}
					task.setIsNeedDown(true);
					startTask(task);
				}
			}
		}
	}

	public void removeAllTask() {
		stopAllTask();
		downLists.clear();
	}

	/**
	 * For a running job, detaching the listener stops its remaining events reaching the manager,
	 * then its slot is freed and the next queued job starts. A job that is only queued is just
	 * marked not needed.
	 */
	public void cancelTask(String key) {
		FileDownLoad task = (FileDownLoad) downMaps.get(key);
		if (task != null) {
			task.cancelTask();
			task.setIFileDownLoad(null);
			removeMapTask(key);
			startTask();
		} else {
			task = getFileDownLoad(key);
			if (task != null) {
				task.setIsNeedDown(false);
			}
		}
	}

	private void cancelAllTask() {
		if (!downMaps.isEmpty()) {
			for (Iterator iterator = downMaps.values().iterator(); iterator
					.hasNext();) {
				FileDownLoad load = (FileDownLoad) iterator.next();
				load.cancelTask();
				load.setIFileDownLoad(null);
			}
			downMaps.clear();
		}
	}

	private void doTask(Runnable r) {
		executorService.execute(r);
	}

	/**
	 * The job is put in downMaps and given this listener before it is executed, so its prepareTask
	 * sees it as running. isStop is reset because each finished run leaves it true.
	 */
	public void startTask(FileDownLoad task) {
		if (!checkTask(task)) {
			downMaps.put(task.getKey(), task);
			task.setIFileDownLoad(this);
			task.setIsStop(false);
			doTask(task);
		}
	}

	public void startTask(String key) {
		FileDownLoad task = getFileDownLoad(key);
		if (task != null) {
			task.setIsNeedDown(true);
			startTask(task);
		}
	}

	/**
	 * Returns true to refuse. With a and b running, c is refused and stays queued, and a second
	 * start of a is refused too.
	 */
	private synchronized boolean checkTask(FileDownLoad task) {
		boolean isFull = false;
		if (downMaps.size() >= doMaxTask|| downMaps.containsKey(task.getKey())) {
			isFull = true;
			Log.e("mg", "???:"+downMaps.containsKey(task.getKey())+downMaps.size()+"   kkkk   "+task.getKey());
		}
		return isFull;
	}

	private boolean checkTaskStart(String key) {
		boolean isFull = false;
		if (downMaps.containsKey(key)) {
			isFull = true;
		}
		return isFull;
	}

	/**
	 * Returns the first queued job, in insertion order, that is still needed and whose run method
	 * is not executing.
	 */
	private FileDownLoad getFileDownLoad() {
		Iterator it = downLists.iterator();
		FileDownLoad task = null;
		while (it.hasNext()) {
			FileDownLoad task2 = (FileDownLoad) it.next();
			if (task2.getNeedDown() && task2.isNotDoTaskIng()) {
				task = task2;
				break;
			}
		}
		return task;
	}

	public synchronized FileDownLoad getFileDownLoad(String key) {
		Iterator it = downLists.iterator();
		FileDownLoad task = null;
		while (it.hasNext()) {
			FileDownLoad task2 = (FileDownLoad) it.next();
			if (task2.getKey().equals(key)) {
				task = task2;
				break;
			}
		}
		return task;
	}

	/**
	 * Running outranks waiting, which outranks paused, so these branches never return DOWN_NONE or
	 * DOWN_OVER.
	 */
	public int getTaskStutes(FileDownLoad task) {
		int stutes = DOWN_NONE;
		if (downMaps.containsKey(task.getKey())) {
			stutes = DOWN_ING;
		} else if (task.getNeedDown()) {
			stutes = DOWN_WAIT;
		} else {
			stutes = DOWN_PAUSE;
		}
		return stutes;
	}

	public synchronized void removeMapTask(String key) {
		downMaps.remove(key);
	}

	public synchronized void removeListTask(FileDownLoad fLoad) {
		downLists.remove(fLoad);
	}

	@Override
	public synchronized void complateTask(FileDownLoad downLoad) {
		String key = downLoad.getKey();
		if (icomplate != null) {
			icomplate.downSucceed(key);
		}

		if (imanager != null) {
			imanager.changeStatus(key, DOWN_OVER);
		}
		removeListTask(downLoad);
		removeMapTask(downLoad.getKey());
		startTask();
	}

	@Override
	public synchronized void loaderror(FileDownLoad downLoad, String msg) {
		Log.e("mg", "loaderror:  " + msg);
		if (icomplate != null) {
			icomplate.changeStatus(downLoad.getKey(), DOWN_PAUSE);
		}

		if (imanager != null) {
			imanager.loadError(downLoad.getKey(), msg);
		}
		cancelTask(downLoad.getKey());
	}

	@Override
	public void prepareTask(FileDownLoad fileDownLoad, String key) {
		int stutes = getTaskStutes(fileDownLoad);
		if (imanager != null) {
			imanager.changeStatus(key, stutes);
		}
		if (icomplate != null) {
			icomplate.changeStatus(key, stutes);
		}
	}

	@Override
	public void getprogress(String key, int progress, String progressStr) {
		// Progress is dropped unless the job is in downMaps and still needed.
		if (imanager != null && checkIsDown(key)) {
			imanager.getProgress(key, progress, progressStr);
		}
	}

	public boolean checkIsDown(String key) {
		return downMaps.containsKey(key)
				&& ((FileDownLoad) downMaps.get(key)).getNeedDown();
	}

	public void onDestroy() {
		stopAllTask();
		downLists.clear();
		downMaps.clear();
		executorService = null;
		fManager = null;
	}

	/**
	 * The job leaves the list first, so cancelTask either stops it when running or finds nothing
	 * more to do.
	 */
	public void deleteTask(String key) {
		removeListTask(key);
		cancelTask(key);
	}

	public interface IFileDownManager {
		void getProgress(String key, int i, String progressStr);

		void loadError(String key, String str);

		void changeStatus(String key, int stutes);
	}

	public interface IFileDownManagerComplate {
		void downSucceed(String key);

		void changeStatus(String key, int down_pause);

		void updateStopStatus(String key, int downPause);

		void updateStartStatus(String key, int downWait);
	}
}
