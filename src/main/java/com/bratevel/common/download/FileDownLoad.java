/*
 * Runs one HTTP download into fileName on a worker thread. run creates the file, then takes the
 * whole-body path or the resumed range path according to isResume. Both paths poll isStop between
 * reads and report each whole-percent change. When the received bytes reach the expected length,
 * they decrypt the file and report completion through the registered IFileDownLoad. cancelTask,
 * called from another thread, sets the flags that the read loop and the manager's scheduling check
 * read.
 */
package com.bratevel.common.download;

import android.content.Context;
import android.util.Log;

import com.android.dooland.AndroidCode;
import com.bratevel.com.common.loadbitmap.BitmapLoadUtil;
import com.bratevel.phone.des.DES;
import com.bratevel.phone.util.CommonBaseUtil;
import com.bratevel.phone.util.ConstantUtil;
import com.bratevel.util_library.FileSizeUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

public class FileDownLoad implements Runnable {
	private String key;
	private Context mContext;
	private String url;
	private String fileName;
	private boolean isResume;
	private int timeOut;
	private boolean isStop = false;
	private boolean isNeedDown = true;
	private IFileDownLoad idown;
	private int doTaskIng = 0;

	/**
	 * The url is passed through DES.decryptDES before use, and timeout is in seconds for both
	 * connect and read.
	 */
	public FileDownLoad(Context context, String key, String url,
			String fileName, boolean isResume, int timeout) {
		mContext = context;
		this.key = key;
		this.fileName = fileName;
		this.isResume = isResume;
		timeOut = timeout;
		setIsStop(false);
		setIsNeedDown(true);
		doTaskIng = 0;
		this.url = DES.decryptDES(url);
		Log.e("mg", "fileName:   " + fileName + "   url:" + this.url);
	}

	/**
	 * Takes a plain url and fixes the key to 001, a 40-second timeout and a non-resumed download.
	 */
	public FileDownLoad(Context context, String url, String filename) {
		mContext = context;
		key = "001";
		fileName = filename;
		isResume = false;
		timeOut = 40;
		setIsStop(false);
		setIsNeedDown(true);
		doTaskIng = 0;
		this.url = url;
	}

	private void startTask() {
		if (idown != null) {
			idown.prepareTask(this, key);
		}
	}

	/**
	 * The read loop exits at its next check, and with isNeedDown false the manager no longer picks
	 * this job.
	 */
	public void cancelTask() {
		setIsStop(true);
		setIsNeedDown(false);
	}

	public void setIsStop(boolean isStop) {
		this.isStop = isStop;
	}

	public void setIsNeedDown(boolean isNeedDown) {
		this.isNeedDown = isNeedDown;
	}

	public void setIFileDownLoad(IFileDownLoad idown) {
		this.idown = idown;
	}

	private void complateTask() {
		if (idown != null) {
			idown.complateTask(this);
		}
	}

	private HttpURLConnection getHttpURLConnection(String url)
			throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url)
				.openConnection();
		conn.setConnectTimeout(timeOut * 1000);
		conn.setReadTimeout(timeOut * 1000);
		return conn;
	}

	/**
	 * Clearing isNeedDown after notifying keeps the manager's next-task scan from picking this job
	 * again.
	 */
	private void loaderror(String msg) {
		if (idown != null) {
			idown.loaderror(this, msg);
		}
		setIsNeedDown(false);
	}

	private void loadprogress(String key, int progress, String progressStr) {
		if (idown != null) {
			idown.getprogress(key, progress, progressStr);
		}
	}

	/**
	 * Truncates to a whole percent: 512 of 2048 bytes gives 0.25, so 25.
	 */
	private int getProgress(long loadLength, long totalLength) {
		float f = (float) loadLength * 1.0f / (float) totalLength;
		int progress = (int) (f * 100);
		return progress;
	}
	
	public String transitionSize(long loadLength, long totalLength) {
		return FileSizeUtil.transitionSize(loadLength, totalLength);
	}

	/**
	 * The body is collected in memory and written to fileName only after the loop ends, so a
	 * stopped download still writes what it received.
	 */
	public void downNormalFile() {
		int progress = 0;
		long length = 0;
		long fileStart = 0;
		boolean isOver = false;
		int lastProgress = -1;
		// only a download that was stopped skips decryption and completion
		boolean stopped = false;
		startTask();
		try {
			ByteArrayOutputStream baos =new ByteArrayOutputStream();
			byte[] buffer = new byte[1024 * 1024 * 1];//1M
			HttpURLConnection connection = getHttpURLConnection(url);
			length = connection.getContentLength();
			FileOutputStream fos = new FileOutputStream(fileName);
			BufferedInputStream bis = new BufferedInputStream(connection.getInputStream());
			int readCount= 0;
			while (!isStop && (readCount = bis.read(buffer)) != -1) {
				baos.write(buffer, 0, readCount);
				fileStart += readCount;
				progress = getProgress(fileStart, length);
				String progressStr = transitionSize(fileStart, length);
				// Reporting only when the whole percent changes limits the listener to one call
				// per percent.
				if (progress != lastProgress) {
					loadprogress(key, progress, progressStr);
					lastProgress = progress;
				}
			}
			if (fileStart >= length) {
				isOver = true;
			}
			fos.write(baos.toByteArray());
			fos.flush();
			bis.close();
			fos.close();
			stopped = isStop;
		} catch (Exception e) {
			e.printStackTrace();
			loaderror(e.getMessage());
		} finally {
			// Runs on every outcome, so getTaskStatus reads false once this method returns.
			setIsStop(true);
		}
		if (stopped) {
			return;
		}

		if (isOver) {
			decryptPTPFile(key);
		}
		if (length <= fileStart) {
			complateTask();
		}
	}

	/**
	 * Continues the download from the end of the existing file using a range request.
	 */
	public void downResumeFile() {
		startTask();
		int progress = 0;
		long length = 0;
		long fileStart = 0;
		boolean isOver = false;
		String progressStr=null;
		HttpURLConnection conn = null;
		// only a download that was stopped skips decryption and completion
		boolean stopped = false;
		try {
			// A refused download is turned into an exception so the catch reports it through
			// loaderror, with progressStr still null.
			if(!BitmapLoadUtil.isAllowDown(mContext)){
				throw new Exception();
			}
			RandomAccessFile raf = new RandomAccessFile(new File(fileName),
					"rw");
			// Both counters start at the bytes already on disk, and the seek makes new data append
			// to them.
			fileStart = raf.length();
			length = raf.length();
			raf.seek(fileStart);
			Log.e("mg", "fileStart : "+fileStart);
			conn = getHttpURLConnection(url);
			conn.setRequestProperty("User-Agent", "NetFox");
			conn.setRequestProperty("RANGE", "bytes=" + fileStart + "-");
			byte[] b = new byte[1024 * 1024 * 1];
			InputStream is = conn.getInputStream();
			// A 200 answer instead of a partial one means the server sent the whole file, so the
			// file is truncated and the counts restart at zero.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				raf.setLength(0);
				fileStart = 0;
				length = 0;
			}
			// Expected total is the bytes on disk plus the remaining length: 3000 on disk and a
			// partial answer of 7000 gives 10000, so progress starts at 30.
			length += conn.getContentLength();
			int len;
			int lastProgress = -1;
			// When the file on disk is already longer than the total, nothing is read and 100
			// percent is reported.
			if (fileStart > length) {
				progressStr=transitionSize(length, length);
				loadprogress(key, 100, progressStr);
			}else{
				while (!isStop && (len = is.read(b)) != -1) {
					raf.write(b, 0, len);
					fileStart += len;
					progress = getProgress(fileStart, length);
					progressStr=transitionSize(fileStart, length);
					if (progress > 100) {
						break;
					}
					if (progress != lastProgress) {
						loadprogress(key, progress, progressStr);
						lastProgress = progress;
					}
				}
				// This branch also runs when the loop ended on isStop, so a stopped resume is
				// reported through loaderror with its current size.
				if (fileStart >= length) {
					isOver = true;
				} else {
						loaderror(progressStr);
				}
				Log.e("mg", "stop...progress"+progress);
			}
			is.close();
			raf.close();
			stopped = isStop;
		} catch (Exception e) {
			e.printStackTrace(); 
			loaderror(progressStr);
		}finally {
			if (conn != null) {
				conn.disconnect();
			}
			setIsStop(true);
		}
		if (stopped) {
			return;
		}
		Log.w("mg", "decode :  " + isOver);
		if (isOver) {
			decryptPTPFile(key);
		}
		if (length <= fileStart) {
			complateTask();
		}
		Log.w("mg", "thread..over");
	}
	
	 

	/**
	 * Picks the unit by powers of 1024 with one decimal: 1536 / 1024 = 1.5 gives 1.5 K. Zero is
	 * shown as 0.0 K.
	 */
	public String FormetFileSize(long fileS) {
		DecimalFormat df = new DecimalFormat("#.0");
		String fileSizeString = "";
		if (fileS == 0) {
			fileSizeString = "0.0 K";
		} else if (fileS < 1024) {
			fileSizeString = df.format((double) fileS) + " B";
		} else if (fileS < 1048576) {
			fileSizeString = df.format((double) fileS / 1024) + " K";
		} else if (fileS < 1073741824) {
			fileSizeString = df.format((double) fileS / 1048576) + " M";
		} else {
			fileSizeString = df.format((double) fileS / 1073741824) + " G";
		}
		return fileSizeString;
	}

	/**
	 * Keys starting with tw go to handlerTwDecryPt. Other files are processed in place by
	 * AndroidCode with a key derived from the device udid, skipped when the udid is null, and the
	 * returned flag is only logged.
	 */
	private void decryptPTPFile(String key) {
		if (key.startsWith("tw")) {
			handlerTwDecryPt(key);
		} else {
			String path = fileName;
			AndroidCode code = AndroidCode.getInstance();
			String udid = CommonBaseUtil.getUdid(mContext);
			if (udid != null) {
				String key2 = code.os(udid);
				String flag = code.optp(path, code.gs(), key2);
				Log.e("mg", "flag  : " + flag);
			}
		}
	}

	private void handlerTwDecryPt(String key) {
	}

	@Override
	public void run() {
		// doTaskIng stays 1 for the whole run, so the manager's next-task scan skips a job whose
		// thread is still running, even after cancellation.
		doTaskIng = 1;
		ConstantUtil.creatFile(fileName);
		if (isResume) {
			downResumeFile();
		} else {
			downNormalFile();
		}
		doTaskIng = 0;
	}

	public boolean getTaskStatus() {
		return !isStop;
	}

	public boolean isNotDoTaskIng() {
		return doTaskIng == 0;
	}

	public boolean getNeedDown() {
		return isNeedDown;
	}

	public String getKey() {
		return key;
	}

	/**
	 * Simulates a download with a delay of key times 200 ms per step, so key 001 takes about 20
	 * seconds. A non-numeric key ends in loaderror, and completion is reported only when all 100
	 * steps ran.
	 */
	public void testDown() {
		int progress = 0;
		startTask();
		try {
			if (isStop) {
				return;
			}
			for (int i = 0; i < 100; i++) {
				loadprogress(key, i, i / 100f + "");
				Thread.sleep(Integer.valueOf(key) * 200);
				if (isStop) {
					break;
				}
				progress = i;
			}
		} catch (Exception e) {
			e.printStackTrace();
			loaderror(e.getMessage());
		} finally {
			setIsStop(true);
		}
		if (progress == 99) {
			complateTask();
		}
		Log.w("mg", "thread..over");
	}

	public interface IFileDownLoad {

		void loaderror(FileDownLoad downLoad, String msg);

		void complateTask(FileDownLoad downLoad);

		void getprogress(String key, int progress, String progressStr);

		void prepareTask(FileDownLoad fileDownLoad, String key);

	}
}
