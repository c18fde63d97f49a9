/*
 * Shows a swipeable full-screen viewer for a list of images handed over through static ProvideData
 * fields, one page per media item, and lets the user save the current page to the system gallery.
 * onCreate copies the shared bean and builds a MyImageViewGroup whose callbacks ask the activity
 * to start or drop a load task per page. Tasks are kept in picMap by page index, run on a thread
 * pool, and post progress-bar and bitmap updates back through myHandler. finish clears the shared
 * fields, so each opening needs a fresh handover.
 */
package com.bratevel.phone.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratevel.com.common.loadbitmap.BitmapLoadUtil;
import com.bratevel.common.img.view.MyImageViewGroup;
import com.bratevel.common.threadpool.ThreadPoolExecutorUtil;
import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.newtoreader.view.MyReadLayout;
import com.bratevel.phone.bean.ListItemSubMediaBean;
import com.bratevel.phone.util.ConstantUtil;
import com.bratevel.phone.util.ProvideData;
import com.bratevel.phone.util.ToastUtil;

import java.io.File;
import java.util.List;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

/**
 * 阅读角新架构阅读图片方法
 */
public class NewImageReadActivity extends SwipeBackActivity{

	@Override
	public void finish() {
		super.finish();
		// Clearing after super.finish means a later onCreate without a new handover sees a null
		// bean and closes at once.
		ProvideData.imgbean = null;
		ProvideData.magId = null;
	}

	/**
	 * Maps page index to its MyLoadPicRunnable; a null entry means no task is registered for that
	 * page.
	 */
	private SparseArray picMap = new SparseArray();
	boolean isLoadAFinal;
	private ImageView downIv;

	public List itemmedias;
	MyImageViewGroup viewgroup;
	int type;
	TextView pageTv;
	private TextView titleTv;

	/**
	 * 根据页码删除下载的任务
	 * 
	 * @param which
	 */
	final void deprecatedPicTask(int which) {
		// Cancelling only sets a flag the worker checks before posting its bitmap, so a download
		// already under way still runs to the end.
		MyLoadPicRunnable runnable = getByArray(which);
		if (runnable != null)
			runnable.cancelTask();
		picMap.put(which, null);
	}

	private MyLoadPicRunnable getByArray(int which) {
		return (MyLoadPicRunnable) picMap.get(which);
	}

	/**
	 * 根据页码添加下载的任务
	 * 
	 * @param which
	 */
	final void loadPic(int which) {
		String url = getUrl(which);
		if (TextUtils.isEmpty(url))
			return;
		// Keeps at most one registered task per page; repeated loadData calls for a page with a
		// live entry do nothing.
		if (getByArray(which) == null) {
			MyLoadPicRunnable runnable = new MyLoadPicRunnable(this, url, which);
			ThreadPoolExecutorUtil.doTask(runnable);
			picMap.put(which, runnable);
		}
	}

	/**
	 * 下载完删除下载的任务
	 * 
	 * @param which
	 */
	final void loadPicComplete(int which) {
		deprecatedPicTask(which);
	}

	boolean isOffline = false;
	private String magId = null;

	public String getMd5Url(String url) {
		return ConstantUtil.getMD5(url);
	}

	/**
	 * A type of 0 returns the item's width w and any other value its height h; an out-of-range
	 * page gives 0.
	 */
	public int getSize(int which, int type) {
		if (which >= 0 && which < itemmedias.size())
			return type == 0 ? ((ListItemSubMediaBean) itemmedias.get(which)).w : ((ListItemSubMediaBean) itemmedias.get(which)).h;
		return 0;
	}

	public String getOfflinePath(int which) {
		// The folder is "tw" plus magId and the file name is the MD5 of the page URL, so magId
		// "12" looks in folder "tw12".
		return ConstantUtil.getArtcleFileMedia("tw" + magId, getMd5Url(getUrl(which)));
	}

	public String getUrl(int which) {
		// Out-of-range pages give null, which makes loadPic skip them.
		if (which >= 0 && which < itemmedias.size())
			return ((ListItemSubMediaBean) itemmedias.get(which)).url;
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.gc();
		if (ProvideData.imgbean == null || ProvideData.imgbean.itemmedias == null) {
			finish();
			return;
		}

		isLoadAFinal = getIntent().getBooleanExtra("isLoadAFinal", true);
		isOffline = MyReadLayout.READ_FLAG == 3;
		setContentView(R.layout.activity_new_read_img);
		itemmedias = ProvideData.imgbean.itemmedias;
		type = ProvideData.imgbean.type;
		magId = ProvideData.magId;
		// Offline mode needs READ_FLAG 3 and also a magId, because offline paths are built from
		// it.
		isOffline = isOffline && !TextUtils.isEmpty(magId);
		int index = ProvideData.imgbean.index;
		final int size = itemmedias.size();

		Log.e("mg", "itemmedias... " + itemmedias.size());
		RelativeLayout contlayout = (RelativeLayout) findViewById(R.id.read_img_control_main_rl);
		titleTv = (TextView) findViewById(R.id.read_img_title_tv);
		pageTv = (TextView) findViewById(R.id.read_img_page_tv);

		
		downIv = (ImageView) findViewById(R.id.read_img_down_iv);
		downIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					String url;
					if(isOffline){
						url = getOfflinePath(viewgroup.getMyCurScreen());
					}else{
						// Page 0 is read from BitmapLoadUtil's own cache path; other pages from
						// the file the load task downloads into.
						int index = viewgroup.getMyCurScreen();
						if(index == 0){
							url = BitmapLoadUtil.getBitmapLocalPath
								(getApplicationContext(), getUrl(index)); 
						}else{
							url = ConstantUtil.getImageFilePath(getUrl(index));
						}
						
					}
					Bitmap bmp = BitmapLoadUtil.getBitmapByFilePath(url);
					if(bmp != null){
						// insertImage copies the bitmap into MediaStore and returns a URI string
						// shown in the toast; nothing is shown when no bitmap was found, and
						// errors are only logged.
						String file = MediaStore.Images.Media.insertImage(getContentResolver(), bmp, null, null);
						ToastUtil.show(getApplicationContext(), "保存成功,路径："+file);
					}
					
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
		
		viewgroup = new MyImageViewGroup(this) {

			@Override
			public void showOrhideView() {
				
			}

			@Override
			public void showCurrPage(int which, boolean visiable) {
				
			}

			@Override
			public void deprecatedData(int which) {
				deprecatedPicTask(which);
			}

			@Override
			public void loadData(int which) {
				loadPic(which);
			}

			@Override
			public void openCurrPage(int which) {
				// Page numbers are shown 1-based, so which 0 of 5 pages displays "1/5".
				pageTv.setText((which + 1) + "/" + size);
			}

		};
		// -1 is MATCH_PARENT for both width and height.
		contlayout.addView(viewgroup, -1, -1);
		pageTv.setText((index + 1) + "/" + size);
		viewgroup.setInfo(index, size);
	}

	/**
	 * Built during field initialization on the main thread, so runnables posted by pool threads
	 * touch views on the UI thread.
	 */
	Handler myHandler = new Handler();

	class MyLoadPicRunnable implements Runnable {

		final NewImageReadActivity activity;
		private String url;
		int index;
		private boolean isCancel;

		public MyLoadPicRunnable(NewImageReadActivity activity,
				String url, int index) {
			this.activity = activity;
			this.isCancel = false;
			this.url = url;
			this.index = index;
		}

		public void cancelTask() {
			isCancel = true;
			Thread.interrupted();
		}

		@Override
		public void run() {
			
			myHandler.post(new Runnable() {
				@Override
				public void run() {
					activity.viewgroup.handlerLoadBar(index, true);
				}
			});
			String url;
			Bitmap bitmap;
			// Lookup order: offline file, or the loader's cache when isLoadAFinal; then the file
			// at getImageFilePath; then that file is deleted, downloaded afresh and read; last,
			// for type 6, one more BitmapLoadUtil.getBitmap attempt.
			if (activity.isOffline) {
				url = getOfflinePath(index);
				bitmap = BitmapLoadUtil.getBitmapByFilePath(url);
			} else {
				url = ConstantUtil.getImageFilePath(this.url);
				bitmap = activity.isLoadAFinal ? BitmapLoadUtil.getBitmap(activity.getApplicationContext(), this.url, null) : null;
			}
			if (bitmap == null) {
				 url = ConstantUtil.getImageFilePath(this.url);
				 bitmap = BitmapLoadUtil.getBitmapByFilePath(url);
			}
			// The delay is 200 ms when a bitmap was found before any download, and 0 when a
			// download was needed.
			int time = bitmap == null ? 0 : 200;
			if (bitmap == null) {
				new File(url).delete();
				BitmapLoadUtil.downLoadImagefromUrl(this.url, url);
				bitmap = BitmapLoadUtil.getBitmapByFilePath(url);
			}
			if (bitmap == null && activity.type == 6) {
				bitmap = BitmapLoadUtil.getBitmap(activity.getApplicationContext(), this.url, null);
			}
			
			// A cancelled task skips setBitmap but still hides the load bar below.
			if(!isCancel){
				final Bitmap fbitmap = bitmap;
				myHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						activity.viewgroup.setBitmap(fbitmap, index);
					}
				}, time);
			}
			myHandler.post(new Runnable() {
				@Override
				public void run() {
					activity.viewgroup.handlerLoadBar(index, false);
					// The identity check stops a stale task, cancelled and replaced by a reload of
					// the same page, from removing the newer task's entry.
					if (activity.getByArray(index) == MyLoadPicRunnable.this)
						activity.loadPicComplete(index);
				}
			});
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// The back key is consumed here and routed straight to finish, which also clears the
			// shared handover fields.
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
